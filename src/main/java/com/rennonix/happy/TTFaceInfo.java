/*
 * Plain holder for one TTFACE_INFO row: uid is the primary key, with url, md5 and lastTime as
 * nullable fields and only getters and setters. TTFaceInfoDao builds it from cursor rows and reads
 * it when binding writes; a null uid lets the insert assign one.
 */
package com.rennonix.happy;

/**
 * Entity mapped to table "TTFACE_INFO".
 */
public class TTFaceInfo {

    private Long uid;
    private String url;
    private String md5;
    private Long lastTime;

    public TTFaceInfo() {
    }

    public TTFaceInfo(Long uid) {
        this.uid = uid;
    }

    public TTFaceInfo(Long uid, String url, String md5, Long lastTime) {
        this.uid = uid;
        this.url = url;
        this.md5 = md5;
        this.lastTime = lastTime;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

}
