/*
 * Holds one gift effect row: an id, a name, an image URL and a gift_meta_version value that also
 * serves as the foreign key to a GiftListInfo. Once the DAO attaches a DaoSession through
 * __setDaoSession, the entity can lazily load its related GiftListInfo and call delete, update and
 * refresh on itself. While it is detached, those calls throw DaoException. The cached relation and
 * its resolved key are compared with gift_meta_version, so a changed key triggers a reload.
 */
package com.rennonix.happy;

import de.greenrobot.dao.DaoException;

/** 
 * Entity mapped to table "GIFT_EFFECT_INFO".
 */
public class GiftEffectInfo {

    private Long giftEffectId;
    private String giftEffectName;
    private String giftEffectImageUrl;
    private Long gift_meta_version;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GiftEffectInfoDao myDao;

    private GiftListInfo giftListInfo;
    /**
     * Holds the gift_meta_version value that the cached giftListInfo was loaded for.
     * getGiftListInfo compares it with the current key to tell whether the cache is stale.
     */
    private Long giftListInfo__resolvedKey;


    public GiftEffectInfo() {
    }

    public GiftEffectInfo(Long giftEffectId) {
        this.giftEffectId = giftEffectId;
    }

    public GiftEffectInfo(Long giftEffectId, String giftEffectName, String giftEffectImageUrl, Long gift_meta_version) {
        this.giftEffectId = giftEffectId;
        this.giftEffectName = giftEffectName;
        this.giftEffectImageUrl = giftEffectImageUrl;
        this.gift_meta_version = gift_meta_version;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity for the active-entity
        // methods below.
        myDao = daoSession != null ? daoSession.getGiftEffectInfoDao() : null;
    }

    public Long getGiftEffectId() {
        return giftEffectId;
    }

    public void setGiftEffectId(Long giftEffectId) {
        this.giftEffectId = giftEffectId;
    }

    public String getGiftEffectName() {
        return giftEffectName;
    }

    public void setGiftEffectName(String giftEffectName) {
        this.giftEffectName = giftEffectName;
    }

    public String getGiftEffectImageUrl() {
        return giftEffectImageUrl;
    }

    public void setGiftEffectImageUrl(String giftEffectImageUrl) {
        this.giftEffectImageUrl = giftEffectImageUrl;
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
        // The lookup runs again whenever the key has changed since the last load. It also runs on
        // every call while the key is null, because the resolved key then stays null.
        if (giftListInfo__resolvedKey == null || !giftListInfo__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GiftListInfoDao targetDao = daoSession.getGiftListInfoDao();
            GiftListInfo giftListInfoNew = targetDao.load(__key);
            // The object and its key are stored together under the lock, so another thread never
            // sees a related object paired with a different key.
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
            // Setting the relation also rewrites the foreign key from the target's
            // gift_meta_version, and null clears both. With a non-null target, the next
            // getGiftListInfo returns this object without a database lookup.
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
