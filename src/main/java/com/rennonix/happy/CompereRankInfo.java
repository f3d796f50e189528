/*
 * Holds one row of the COMPERE_RANK_INFO table as a mutable object with thirteen nullable wrapper
 * fields, so every column, the key included, can be absent. CompereRankInfoDao fills it through
 * the full constructor when loading a row and through the setters when refreshing an existing
 * instance. It reads the object back through the getters when binding insert or update statements.
 */
package com.rennonix.happy;

/**
 * Entity mapped to table "COMPERE_RANK_INFO".
 */
public class CompereRankInfo extends RankInfo {

    /**
     * Null until the row is inserted; CompereRankInfoDao then writes the SQLite row id here, so a
     * freshly built object can be inserted without choosing a key.
     */
    private Long id;
    private Long uid;
    private Integer score;
    private Integer version;
    private Integer rankType;
    private String name;
    private Integer viewCount;
    private Integer channelId;
    /**
     * Stored as 1 or 0 in an INTEGER column, while null is kept as SQL NULL, so the field has
     * three states rather than two; isPublishing follows the same rule.
     */
    private Boolean liked;
    private String topLeftImageUrl;
    private String imageUrl;
    private Integer level;
    private Boolean isPublishing;

    public CompereRankInfo() {
    }

    public CompereRankInfo(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is the column order 0 to 12 that CompereRankInfoDao.readEntity passes
     * positionally, so reordering two parameters of the same type, such as the two String URLs,
     * would silently swap their values on load.
     */
    public CompereRankInfo(Long id, Long uid, Integer score, Integer version, Integer rankType, String name, Integer viewCount, Integer channelId, Boolean liked, String topLeftImageUrl, String imageUrl, Integer level, Boolean isPublishing) {
        this.id = id;
        this.uid = uid;
        this.score = score;
        this.version = version;
        this.rankType = rankType;
        this.name = name;
        this.viewCount = viewCount;
        this.channelId = channelId;
        this.liked = liked;
        this.topLeftImageUrl = topLeftImageUrl;
        this.imageUrl = imageUrl;
        this.level = level;
        this.isPublishing = isPublishing;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getRankType() {
        return rankType;
    }

    public void setRankType(Integer rankType) {
        this.rankType = rankType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public String getTopLeftImageUrl() {
        return topLeftImageUrl;
    }

    public void setTopLeftImageUrl(String topLeftImageUrl) {
        this.topLeftImageUrl = topLeftImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Boolean getIsPublishing() {
        return isPublishing;
    }

    public void setIsPublishing(Boolean isPublishing) {
        this.isPublishing = isPublishing;
    }

}
