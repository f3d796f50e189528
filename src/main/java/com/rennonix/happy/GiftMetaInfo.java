/*
 * Holds the fields of one gift (name, price, image URL, sort key, new and hot flags, a flag list,
 * intro text, send and receive experience, prop type, group id, version and a boundary string)
 * behind getters and setters. It extends GiftMetaBase and overrides getGiftId, getFlaglist,
 * getPropType, getGiftGroupId and getBoundaryObject, so code typed against GiftMetaBase reads
 * these fields. The boundary is kept as text and turned into an Hc.HC_GiftEffectExtraParameter
 * only when getBoundaryObject is called.
 */
package com.rennonix.happy;

import com.rennonix.happy.liveshow.gift.JsonMapperUtils;
import com.rennonix.happy.model.proto.Hc;

public class GiftMetaInfo extends GiftMetaBase {

    /**
     * Every field uses a wrapper type, so each can be null when it was never set.
     */
    private Long giftId;
    private String giftName;
    private Integer giftPrice;
    private String giftImageUrl;
    private Integer giftSortKey;
    private Boolean giftNewFlag;
    private Boolean giftHotFlag;
    /**
     * Exposed through the GiftMetaBase override getFlaglist.
     */
    private String flaglist;
    private String giftIntro;
    private Integer sendExp;
    private Integer recvExp;
    private Integer propType;
    /**
     * Returned through the GiftMetaBase override getGiftGroupId.
     */
    private Long giftGroupId;
    private Long gift_meta_version;
    /**
     * Raw text that getBoundaryObject parses; setBoundary changes what the next parse sees.
     */
    private String boundary;

    public GiftMetaInfo() {
    }

    public GiftMetaInfo(Long giftId) {
        this.giftId = giftId;
    }

    /**
     * Argument order matches the field order above; every field is assigned as given, with no
     * checks or defaults.
     */
    public GiftMetaInfo(Long giftId, String giftName, Integer giftPrice, String giftImageUrl, Integer giftSortKey, Boolean giftNewFlag, Boolean giftHotFlag, String flaglist, String giftIntro, Integer sendExp, Integer recvExp, Integer propType, Long giftGroupId, Long gift_meta_version, String boundary) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftPrice = giftPrice;
        this.giftImageUrl = giftImageUrl;
        this.giftSortKey = giftSortKey;
        this.giftNewFlag = giftNewFlag;
        this.giftHotFlag = giftHotFlag;
        this.flaglist = flaglist;
        this.giftIntro = giftIntro;
        this.sendExp = sendExp;
        this.recvExp = recvExp;
        this.propType = propType;
        this.giftGroupId = giftGroupId;
        this.gift_meta_version = gift_meta_version;
        this.boundary = boundary;
    }

    /**
     * Overrides a GiftMetaBase member, so callers holding a GiftMetaBase get this field.
     */
    @Override
    public Long getGiftId() {
        return giftId;
    }

    public void setGiftId(Long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public Integer getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(Integer giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    public void setGiftImageUrl(String giftImageUrl) {
        this.giftImageUrl = giftImageUrl;
    }

    public Integer getGiftSortKey() {
        return giftSortKey;
    }

    public void setGiftSortKey(Integer giftSortKey) {
        this.giftSortKey = giftSortKey;
    }

    public Boolean getGiftNewFlag() {
        return giftNewFlag;
    }

    public void setGiftNewFlag(Boolean giftNewFlag) {
        this.giftNewFlag = giftNewFlag;
    }

    public Boolean getGiftHotFlag() {
        return giftHotFlag;
    }

    public void setGiftHotFlag(Boolean giftHotFlag) {
        this.giftHotFlag = giftHotFlag;
    }

    @Override
    public String getFlaglist() {
        return flaglist;
    }

    public void setFlaglist(String flaglist) {
        this.flaglist = flaglist;
    }

    public String getGiftIntro() {
        return giftIntro;
    }

    public void setGiftIntro(String giftIntro) {
        this.giftIntro = giftIntro;
    }

    public Integer getSendExp() {
        return sendExp;
    }

    public void setSendExp(Integer sendExp) {
        this.sendExp = sendExp;
    }

    public Integer getRecvExp() {
        return recvExp;
    }

    public void setRecvExp(Integer recvExp) {
        this.recvExp = recvExp;
    }

    /**
     * Overrides a GiftMetaBase member and returns the stored propType, which may be null.
     */
    @Override
    public Integer getPropType() {
        return propType;
    }

    public void setPropType(Integer propType) {
        this.propType = propType;
    }

    @Override
    public Long getGiftGroupId() {
        return giftGroupId;
    }

    public void setGiftGroupId(Long giftGroupId) {
        this.giftGroupId = giftGroupId;
    }

    public Long getGift_meta_version() {
        return gift_meta_version;
    }

    public void setGift_meta_version(Long gift_meta_version) {
        this.gift_meta_version = gift_meta_version;
    }

    public String getBoundary() {
        return boundary;
    }

    public void setBoundary(String boundary) {
        this.boundary = boundary;
    }

    /** Parses the JSON boundary string into its proto parameter object. */
    @Override
    public Hc.HC_GiftEffectExtraParameter getBoundaryObject() {
        // Nothing is cached: each call parses the current boundary string again through
        // JsonMapperUtils.toObject.
        return JsonMapperUtils.toObject(boundary,Hc.HC_GiftEffectExtraParameter.class);
    }

}
