package com.rennonix.happy;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "GIFT_LIST_INFO".
 */
public class GiftListInfo {

    private Long gift_meta_version;
    private Boolean atom_update;
    private Integer giftVersion;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GiftListInfoDao myDao;

    private List<GiftEffectInfo> gift_effect_infos;
    /**
     * Each relation list is cached after its first query and stays as it is until the matching
     * reset method clears it.
     */
    private List<GiftEffectUnitPriceMetaInfo> unit_price_meta_infos;
    private List<GiftEffectAmountMetaInfo> amount_meta_infos;
    private List<GiftMetaGroupInfo> gift_group_infos;
    private List<ComboMsgList> combo_msg_list;

    public GiftListInfo() {
    }

    public GiftListInfo(Long gift_meta_version) {
        // gift_meta_version is the primary key. If it is null at insert, the DAO fills it with the
        // assigned rowid.
        this.gift_meta_version = gift_meta_version;
    }

    public GiftListInfo(Long gift_meta_version, Boolean atom_update, Integer giftVersion) {
        this.gift_meta_version = gift_meta_version;
        this.atom_update = atom_update;
        this.giftVersion = giftVersion;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getGiftListInfoDao() : null;
    }

    public Long getGift_meta_version() {
        return gift_meta_version;
    }

    public void setGift_meta_version(Long gift_meta_version) {
        this.gift_meta_version = gift_meta_version;
    }

    public Boolean getAtom_update() {
        return atom_update;
    }

    public void setAtom_update(Boolean atom_update) {
        this.atom_update = atom_update;
    }

    public Integer getGiftVersion() {
        return giftVersion;
    }

    public void setGiftVersion(Integer giftVersion) {
        this.giftVersion = giftVersion;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GiftEffectInfo> getGift_effect_infos() {
        if (gift_effect_infos == null) {
            // The detached check applies only before the list is loaded. An already cached list is
            // returned even without a session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GiftEffectInfoDao targetDao = daoSession.getGiftEffectInfoDao();
            // The query runs outside the lock. If two threads race, both query, the first result
            // stored wins and the other is discarded.
            List<GiftEffectInfo> gift_effect_infosNew = targetDao._queryGiftListInfo_Gift_effect_infos(gift_meta_version);
            synchronized (this) {
                if(gift_effect_infos == null) {
                    gift_effect_infos = gift_effect_infosNew;
                }
            }
        }
        return gift_effect_infos;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGift_effect_infos() {
        gift_effect_infos = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GiftEffectUnitPriceMetaInfo> getUnit_price_meta_infos() {
        // Lists rows of GIFT_EFFECT_UNIT_PRICE_META_INFO whose GIFT_META_VERSION equals this
        // entity's key. Edits to the returned list are not written back.
        if (unit_price_meta_infos == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GiftEffectUnitPriceMetaInfoDao targetDao = daoSession.getGiftEffectUnitPriceMetaInfoDao();
            List<GiftEffectUnitPriceMetaInfo> unit_price_meta_infosNew = targetDao._queryGiftListInfo_Unit_price_meta_infos(gift_meta_version);
            synchronized (this) {
                if(unit_price_meta_infos == null) {
                    unit_price_meta_infos = unit_price_meta_infosNew;
                }
            }
        }
        return unit_price_meta_infos;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUnit_price_meta_infos() {
        unit_price_meta_infos = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GiftEffectAmountMetaInfo> getAmount_meta_infos() {
        if (amount_meta_infos == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GiftEffectAmountMetaInfoDao targetDao = daoSession.getGiftEffectAmountMetaInfoDao();
            List<GiftEffectAmountMetaInfo> amount_meta_infosNew = targetDao._queryGiftListInfo_Amount_meta_infos(gift_meta_version);
            synchronized (this) {
                if(amount_meta_infos == null) {
                    amount_meta_infos = amount_meta_infosNew;
                }
            }
        }
        return amount_meta_infos;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAmount_meta_infos() {
        amount_meta_infos = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GiftMetaGroupInfo> getGift_group_infos() {
        if (gift_group_infos == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GiftMetaGroupInfoDao targetDao = daoSession.getGiftMetaGroupInfoDao();
            List<GiftMetaGroupInfo> gift_group_infosNew = targetDao._queryGiftListInfo_Gift_group_infos(gift_meta_version);
            synchronized (this) {
                if(gift_group_infos == null) {
                    gift_group_infos = gift_group_infosNew;
                }
            }
        }
        return gift_group_infos;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGift_group_infos() {
        gift_group_infos = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ComboMsgList> getCombo_msg_list() {
        if (combo_msg_list == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ComboMsgListDao targetDao = daoSession.getComboMsgListDao();
            List<ComboMsgList> combo_msg_listNew = targetDao._queryGiftListInfo_Combo_msg_list(gift_meta_version);
            synchronized (this) {
                if(combo_msg_list == null) {
                    combo_msg_list = combo_msg_listNew;
                }
            }
        }
        return combo_msg_list;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCombo_msg_list() {
        combo_msg_list = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity built with new and never
        // attached always throws here.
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
