/*
 * Holds an amount level with a minimum and a maximum amount, plus a gift_meta_version that links
 * it to a GiftListInfo. Once a DaoSession is attached through __setDaoSession, getGiftListInfo
 * loads the linked GiftListInfo lazily by that key and caches it. delete, update and refresh
 * forward to this type's own DAO, and without a session all four of these calls throw
 * DaoException. The link setter and the cached lookup update the cached object and its key
 * together under the object's lock.
 */
package com.rennonix.happy;

import de.greenrobot.dao.DaoException;

/** 
 * Entity with a to-one relationship to GiftListInfo.
 */
public class GiftEffectAmountMetaInfo {

    private Long amountLevel;
    private Integer minAmount;
    private Integer maxAmount;
    private Long gift_meta_version;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GiftEffectAmountMetaInfoDao myDao;

    private GiftListInfo giftListInfo;
    /**
     * The gift_meta_version value that the cached giftListInfo was loaded for or set with; a
     * differing value means the cache is stale.
     */
    private Long giftListInfo__resolvedKey;


    public GiftEffectAmountMetaInfo() {
    }

    public GiftEffectAmountMetaInfo(Long amountLevel) {
        this.amountLevel = amountLevel;
    }

    public GiftEffectAmountMetaInfo(Long amountLevel, Integer minAmount, Integer maxAmount, Long gift_meta_version) {
        this.amountLevel = amountLevel;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.gift_meta_version = gift_meta_version;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGiftEffectAmountMetaInfoDao() : null;
    }

    public Long getAmountLevel() {
        return amountLevel;
    }

    public void setAmountLevel(Long amountLevel) {
        this.amountLevel = amountLevel;
    }

    public Integer getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(Integer minAmount) {
        this.minAmount = minAmount;
    }

    public Integer getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(Integer maxAmount) {
        this.maxAmount = maxAmount;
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
        // Reloads when nothing has been resolved yet or the key has changed, e.g. cached for 7
        // while the field is now 8. A null key leaves the resolved key null, so every call made
        // while the key is null queries again.
        if (giftListInfo__resolvedKey == null || !giftListInfo__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GiftListInfoDao targetDao = daoSession.getGiftListInfoDao();
            GiftListInfo giftListInfoNew = targetDao.load(__key);
            // The load runs outside the lock; only the pair of assignments is guarded, so the
            // object and its key change together.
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
            // Keeps the foreign key in step with the object and, for a non-null object, marks it
            // resolved, so the next get returns it without a load.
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
