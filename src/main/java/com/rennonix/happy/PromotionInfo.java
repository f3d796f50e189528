/*
 * Holds one PROMOTION_INFO row: a key, a text payload, an update time and an activity id, all
 * nullable and mutable. PromotionInfoDao reads and writes it through the four-argument
 * constructor, the getters and the setters.
 */
package com.rennonix.happy;

/**
 * Entity mapped to table "PROMOTION_INFO".
 */
public class PromotionInfo {

    private Long id;
    private String jsonString;
    /**
     * PromotionInfoDao stores this as epoch milliseconds and builds a new Date on load, so only
     * the instant survives, not the object.
     */
    private java.util.Date updateTime;
    private Integer activityId;

    public PromotionInfo() {
    }

    public PromotionInfo(Long id) {
        this.id = id;
    }

    public PromotionInfo(Long id, String jsonString, java.util.Date updateTime, Integer activityId) {
        this.id = id;
        this.jsonString = jsonString;
        this.updateTime = updateTime;
        this.activityId = activityId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

}
