/*
 * Plain holder for one RESOURCE_DATA row: a String key, which is the table's primary key, and a
 * String value. ResourceDataDao maps it to and from the table.
 */
package com.rennonix.happy;

/**
 * Entity mapped to table "RESOURCE_DATA".
 */
public class ResourceData {

    private String key;
    private String value;

    public ResourceData() {
    }

    public ResourceData(String key) {
        this.key = key;
    }

    public ResourceData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
