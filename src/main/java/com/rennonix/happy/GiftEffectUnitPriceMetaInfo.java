/*
 * Holds one unit price level with optional minimum and maximum prices and a gift_meta_version that
 * links it to a GiftListInfo. After __setDaoSession supplies a session, getGiftListInfo loads the
 * linked object lazily. delete, update and refresh forward to the GiftEffectUnitPriceMetaInfoDao,
 * and throw DaoException when there is no session. setGiftListInfo and getGiftListInfo keep the
 * cached object, its resolved key and gift_meta_version in step.
 */
package com.rennonix.happy;

import de.greenrobot.dao.DaoException;

/** 
 * Entity with a to-one relationship to GiftListInfo.
 */
public class GiftEffectUnitPriceMetaInfo {

    private Long unitPriceLevel;
    private Integer minUnitPrice;
    private Integer maxUnitPrice;
    private Long gift_meta_version;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GiftEffectUnitPriceMetaInfoDao myDao;

    private GiftListInfo giftListInfo;
    /**
     * The key the cached giftListInfo was loaded for, compared with gift_meta_version on each
     * access.
     */
    private Long giftListInfo__resolvedKey;


    public GiftEffectUnitPriceMetaInfo() {
    }

    public GiftEffectUnitPriceMetaInfo(Long unitPriceLevel) {
        this.unitPriceLevel = unitPriceLevel;
    }

    public GiftEffectUnitPriceMetaInfo(Long unitPriceLevel, Integer minUnitPrice, Integer maxUnitPrice, Long gift_meta_version) {
        this.unitPriceLevel = unitPriceLevel;
        this.minUnitPrice = minUnitPrice;
        this.maxUnitPrice = maxUnitPrice;
        this.gift_meta_version = gift_meta_version;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getGiftEffectUnitPriceMetaInfoDao() : null;
    }

    public Long getUnitPriceLevel() {
        return unitPriceLevel;
    }

    public void setUnitPriceLevel(Long unitPriceLevel) {
        this.unitPriceLevel = unitPriceLevel;
    }

    public Integer getMinUnitPrice() {
        return minUnitPrice;
    }

    public void setMinUnitPrice(Integer minUnitPrice) {
        this.minUnitPrice = minUnitPrice;
    }

    public Integer getMaxUnitPrice() {
        return maxUnitPrice;
    }

    public void setMaxUnitPrice(Integer maxUnitPrice) {
        this.maxUnitPrice = maxUnitPrice;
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
        // A changed gift_meta_version, for example after setGift_meta_version, makes the cache
        // stale and triggers a new load. A null key leaves the resolved key null, so it is looked
        // up again on every call.
        if (giftListInfo__resolvedKey == null || !giftListInfo__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GiftListInfoDao targetDao = daoSession.getGiftListInfoDao();
            // The database lookup happens outside the lock; only storing the result is
            // synchronized.
            GiftListInfo giftListInfoNew = targetDao.load(__key);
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
            // Assigning the relation overwrites gift_meta_version with the target's version. For
            // example, a GiftListInfo with version 7 sets both the key and the resolved key to 7,
            // so the next get needs no lookup.
            gift_meta_version = giftListInfo == null ? null : giftListInfo.getGift_meta_version();
            giftListInfo__resolvedKey = gift_meta_version;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checks myDao, which __setDaoSession sets together with daoSession.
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
