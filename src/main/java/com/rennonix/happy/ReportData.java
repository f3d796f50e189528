/*
 * Plain holder for one row of the REPORT_DATA table: six nullable fields with getters and setters
 * and no logic. ReportDataDao fills it from a cursor through the six-argument constructor or the
 * setters, and reads it through the getters when binding an insert or update. A null id lets
 * SQLite assign the row id, which the DAO then writes back with setId.
 */
package com.rennonix.happy;

/**
 * Entity mapped to table "REPORT_DATA".
 */
public class ReportData {

    private Long id;
    private String key;
    private String value;
    private Integer time;
    private Integer ip;
    private Integer version;

    public ReportData() {
    }

    public ReportData(Long id) {
        this.id = id;
    }

    public ReportData(Long id, String key, String value, Integer time, Integer ip, Integer version) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.time = time;
        this.ip = ip;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getIp() {
        return ip;
    }

    public void setIp(Integer ip) {
        this.ip = ip;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

}
