/*
 * Holds one gift group row (id, name, image URL and a version number) and, once attached, lazily
 * loads the GiftListInfo whose key equals this row's gift_meta_version. GiftMetaGroupInfoDao calls
 * __setDaoSession on attach; that supplies the session for the relation lookup and the DAO behind
 * delete, update and refresh, which throw DaoException until then. getGiftListInfo caches the
 * target with the key it was loaded for, and setGiftListInfo keeps that cache and the foreign key
 * in step.
 */
package com.rennonix.happy;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "GIFT_META_GROUP_INFO".
 */
public class GiftMetaGroupInfo {

    private Long giftGroupId;
    private String giftGroupName;
    private String giftGroupImageUrl;
    /**
     * Doubles as the foreign key of the GiftListInfo relation: getGiftListInfo loads by this value
     * and setGiftListInfo overwrites it.
     */
    private Long gift_meta_version;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GiftMetaGroupInfoDao myDao;

    private GiftListInfo giftListInfo;
    /**
     * Key the cached giftListInfo belongs to; a mismatch with gift_meta_version forces a reload.
     */
    private Long giftListInfo__resolvedKey;

    public GiftMetaGroupInfo() {
    }

    public GiftMetaGroupInfo(Long giftGroupId) {
        this.giftGroupId = giftGroupId;
    }

    public GiftMetaGroupInfo(Long giftGroupId, String giftGroupName, String giftGroupImageUrl, Long gift_meta_version) {
        this.giftGroupId = giftGroupId;
        this.giftGroupName = giftGroupName;
        this.giftGroupImageUrl = giftGroupImageUrl;
        this.gift_meta_version = gift_meta_version;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getGiftMetaGroupInfoDao() : null;
    }

    public Long getGiftGroupId() {
        return giftGroupId;
    }

    public void setGiftGroupId(Long giftGroupId) {
        this.giftGroupId = giftGroupId;
    }

    public String getGiftGroupName() {
        return giftGroupName;
    }

    public void setGiftGroupName(String giftGroupName) {
        this.giftGroupName = giftGroupName;
    }

    public String getGiftGroupImageUrl() {
        return giftGroupImageUrl;
    }

    public void setGiftGroupImageUrl(String giftGroupImageUrl) {
        this.giftGroupImageUrl = giftGroupImageUrl;
    }

    public Long getGift_meta_version() {
        return gift_meta_version;
    }

    public void setGift_meta_version(Long gift_meta_version) {
        this.gift_meta_version = gift_meta_version;
    }

    /** To-one relationship, resolved on first access. */
    public GiftListInfo getGiftListInfo() {
        Long __key = this.gift_meta_version;
        // A null resolved key always fails this test, so an entity with a null gift_meta_version
        // goes back to the DAO on every call. Example: resolved key 5 and version 6 loads target
        // 6.
        if (giftListInfo__resolvedKey == null || !giftListInfo__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GiftListInfoDao targetDao = daoSession.getGiftListInfoDao();
            GiftListInfo giftListInfoNew = targetDao.load(__key);
            // Only the paired assignment is locked, so synchronized readers never see a new target
            // with an old key.
            synchronized (this) {
                giftListInfo = giftListInfoNew;
            	giftListInfo__resolvedKey = __key;
            }
        }
        return giftListInfo;
    }

    public void setGiftListInfo(GiftListInfo giftListInfo) {
        synchronized (this) {
            this.giftListInfo = giftListInfo;
            // Copies the target's version into this entity's foreign key and marks it resolved, so
            // the next getGiftListInfo skips the database; null clears both.
            gift_meta_version = giftListInfo == null ? null : giftListInfo.getGift_meta_version();
            giftListInfo__resolvedKey = gift_meta_version;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

}
