/*
 * Holds one user's entry in a ranking as a plain bean extending RankInfo: sixteen nullable boxed
 * fields, three constructors and a getter and setter for each field, with no logic beyond storing
 * and returning values.
 */
package com.rennonix.happy;

public class UserRankInfo extends RankInfo {

    /**
     * Boxed Long, so null marks an id never assigned, as after the no-argument constructor.
     */
    private Long id;
    private Long uid;
    private Integer score;
    private Integer version;
    private Integer rankType;
    private String name;
    private Integer level;
    private String imageUrl;
    private Long gid;
    private String gimageUrl;
    /**
     * The flags are Boolean, not boolean, so each can be null as well as true or false.
     */
    private Boolean isCompere;
    private Boolean isVip;
    private Boolean isMember;
    private Integer nobilityLevel;
    private String tailLight;
    private Boolean blackCard;

    /**
     * Leaves every field null.
     */
    public UserRankInfo() {
    }

    /**
     * Sets only id; every other field stays null.
     */
    public UserRankInfo(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the field declaration order, so a call lists all sixteen positionally,
     * from id to blackCard.
     */
    public UserRankInfo(Long id, Long uid, Integer score, Integer version, Integer rankType, String name, Integer level, String imageUrl, Long gid, String gimageUrl, Boolean isCompere, Boolean isVip, Boolean isMember, Integer nobilityLevel, String tailLight, Boolean blackCard) {
        this.id = id;
        this.uid = uid;
        this.score = score;
        this.version = version;
        this.rankType = rankType;
        this.name = name;
        this.level = level;
        this.imageUrl = imageUrl;
        this.gid = gid;
        this.gimageUrl = gimageUrl;
        this.isCompere = isCompere;
        this.isVip = isVip;
        this.isMember = isMember;
        this.nobilityLevel = nobilityLevel;
        this.tailLight = tailLight;
        this.blackCard = blackCard;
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

    /**
     * Unboxing a null Integer or Long from these getters into a primitive throws
     * NullPointerException.
     */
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

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Long getGid() {
        return gid;
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }

    public String getGimageUrl() {
        return gimageUrl;
    }

    public void setGimageUrl(String gimageUrl) {
        this.gimageUrl = gimageUrl;
    }

    /**
     * Returns the Boolean itself; unboxing a null result into a boolean throws
     * NullPointerException.
     */
    public Boolean getIsCompere() {
        return isCompere;
    }

    public void setIsCompere(Boolean isCompere) {
        this.isCompere = isCompere;
    }

    public Boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(Boolean isVip) {
        this.isVip = isVip;
    }

    public Boolean getIsMember() {
        return isMember;
    }

    public void setIsMember(Boolean isMember) {
        this.isMember = isMember;
    }

    public Integer getNobilityLevel() {
        return nobilityLevel;
    }

    public void setNobilityLevel(Integer nobilityLevel) {
        this.nobilityLevel = nobilityLevel;
    }

    public String getTailLight() {
        return tailLight;
    }

    public void setTailLight(String tailLight) {
        this.tailLight = tailLight;
    }

    /**
     * blackCard is the only flag without the "is" prefix, so its accessors are getBlackCard and
     * setBlackCard.
     */
    public Boolean getBlackCard() {
        return blackCard;
    }

    public void setBlackCard(Boolean blackCard) {
        this.blackCard = blackCard;
    }

}
