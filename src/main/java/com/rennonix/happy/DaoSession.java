/*
 * Holds one greenDAO session over a single SQLiteDatabase for fifteen entity types. The
 * constructor first copies each DAO's configuration from the shared map and gives each copy its
 * own identity scope of the requested type. It then builds one DAO per copy with this session as
 * owner, and registers each DAO under its entity class so the base session can route calls made by
 * entity class. The getters hand out those same DAO instances for the session's lifetime, and
 * clear() empties the entity caches held in the copied configs.
 */
package com.rennonix.happy;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each DAO below is built from one of them, so the DAO and clear()
     * reach the same identity scope through it.
     */
    private final DaoConfig giftListInfoDaoConfig;
    private final DaoConfig giftEffectInfoDaoConfig;
    private final DaoConfig giftEffectUnitPriceMetaInfoDaoConfig;
    private final DaoConfig giftEffectAmountMetaInfoDaoConfig;
    private final DaoConfig giftMetaGroupInfoDaoConfig;
    private final DaoConfig comboMsgListDaoConfig;
    private final DaoConfig giftMetaInfoDaoConfig;
    private final DaoConfig userRankInfoDaoConfig;
    private final DaoConfig compereRankInfoDaoConfig;
    private final DaoConfig rankVersionDaoConfig;
    private final DaoConfig tTFaceInfoDaoConfig;
    private final DaoConfig reportDataDaoConfig;
    private final DaoConfig lottieFileInfoDaoConfig;
    private final DaoConfig promotionInfoDaoConfig;
    private final DaoConfig resourceDataDaoConfig;

    /**
     * Created once in the constructor and never reassigned, so every getter returns the same
     * instance for this session.
     */
    private final GiftListInfoDao giftListInfoDao;
    private final GiftEffectInfoDao giftEffectInfoDao;
    private final GiftEffectUnitPriceMetaInfoDao giftEffectUnitPriceMetaInfoDao;
    private final GiftEffectAmountMetaInfoDao giftEffectAmountMetaInfoDao;
    private final GiftMetaGroupInfoDao giftMetaGroupInfoDao;
    private final ComboMsgListDao comboMsgListDao;
    private final GiftMetaInfoDao giftMetaInfoDao;
    private final UserRankInfoDao userRankInfoDao;
    private final CompereRankInfoDao compereRankInfoDao;
    private final RankVersionDao rankVersionDao;
    private final TTFaceInfoDao tTFaceInfoDao;
    private final ReportDataDao reportDataDao;
    private final LottieFileInfoDao lottieFileInfoDao;
    private final PromotionInfoDao promotionInfoDao;
    private final ResourceDataDao resourceDataDao;

    /**
     * daoConfigMap must hold an entry for each of the fifteen DAO classes; a missing key yields
     * null and the clone() call throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope means the scope is set on this session's own copy, not
        // on the map entry that other sessions built from the same map also read.
        giftListInfoDaoConfig = daoConfigMap.get(GiftListInfoDao.class).clone();
        giftListInfoDaoConfig.initIdentityScope(type);

        giftEffectInfoDaoConfig = daoConfigMap.get(GiftEffectInfoDao.class).clone();
        giftEffectInfoDaoConfig.initIdentityScope(type);

        giftEffectUnitPriceMetaInfoDaoConfig = daoConfigMap.get(GiftEffectUnitPriceMetaInfoDao.class).clone();
        giftEffectUnitPriceMetaInfoDaoConfig.initIdentityScope(type);

        giftEffectAmountMetaInfoDaoConfig = daoConfigMap.get(GiftEffectAmountMetaInfoDao.class).clone();
        giftEffectAmountMetaInfoDaoConfig.initIdentityScope(type);

        giftMetaGroupInfoDaoConfig = daoConfigMap.get(GiftMetaGroupInfoDao.class).clone();
        giftMetaGroupInfoDaoConfig.initIdentityScope(type);

        comboMsgListDaoConfig = daoConfigMap.get(ComboMsgListDao.class).clone();
        comboMsgListDaoConfig.initIdentityScope(type);

        giftMetaInfoDaoConfig = daoConfigMap.get(GiftMetaInfoDao.class).clone();
        giftMetaInfoDaoConfig.initIdentityScope(type);

        userRankInfoDaoConfig = daoConfigMap.get(UserRankInfoDao.class).clone();
        userRankInfoDaoConfig.initIdentityScope(type);

        compereRankInfoDaoConfig = daoConfigMap.get(CompereRankInfoDao.class).clone();
        compereRankInfoDaoConfig.initIdentityScope(type);

        rankVersionDaoConfig = daoConfigMap.get(RankVersionDao.class).clone();
        rankVersionDaoConfig.initIdentityScope(type);

        tTFaceInfoDaoConfig = daoConfigMap.get(TTFaceInfoDao.class).clone();
        tTFaceInfoDaoConfig.initIdentityScope(type);

        reportDataDaoConfig = daoConfigMap.get(ReportDataDao.class).clone();
        reportDataDaoConfig.initIdentityScope(type);

        lottieFileInfoDaoConfig = daoConfigMap.get(LottieFileInfoDao.class).clone();
        lottieFileInfoDaoConfig.initIdentityScope(type);

        promotionInfoDaoConfig = daoConfigMap.get(PromotionInfoDao.class).clone();
        promotionInfoDaoConfig.initIdentityScope(type);

        resourceDataDaoConfig = daoConfigMap.get(ResourceDataDao.class).clone();
        resourceDataDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready; each receives this session, through
        // which a DAO such as GiftEffectAmountMetaInfoDao reaches sibling DAOs for joined loads.
        giftListInfoDao = new GiftListInfoDao(giftListInfoDaoConfig, this);
        giftEffectInfoDao = new GiftEffectInfoDao(giftEffectInfoDaoConfig, this);
        giftEffectUnitPriceMetaInfoDao = new GiftEffectUnitPriceMetaInfoDao(giftEffectUnitPriceMetaInfoDaoConfig, this);
        giftEffectAmountMetaInfoDao = new GiftEffectAmountMetaInfoDao(giftEffectAmountMetaInfoDaoConfig, this);
        giftMetaGroupInfoDao = new GiftMetaGroupInfoDao(giftMetaGroupInfoDaoConfig, this);
        comboMsgListDao = new ComboMsgListDao(comboMsgListDaoConfig, this);
        giftMetaInfoDao = new GiftMetaInfoDao(giftMetaInfoDaoConfig, this);
        userRankInfoDao = new UserRankInfoDao(userRankInfoDaoConfig, this);
        compereRankInfoDao = new CompereRankInfoDao(compereRankInfoDaoConfig, this);
        rankVersionDao = new RankVersionDao(rankVersionDaoConfig, this);
        tTFaceInfoDao = new TTFaceInfoDao(tTFaceInfoDaoConfig, this);
        reportDataDao = new ReportDataDao(reportDataDaoConfig, this);
        lottieFileInfoDao = new LottieFileInfoDao(lottieFileInfoDaoConfig, this);
        promotionInfoDao = new PromotionInfoDao(promotionInfoDaoConfig, this);
        resourceDataDao = new ResourceDataDao(resourceDataDaoConfig, this);

        // Maps each entity class to its DAO inside the base session; a new entity type needs a
        // config, a DAO field and a registration here, or generic calls for it find no DAO.
        registerDao(GiftListInfo.class, giftListInfoDao);
        registerDao(GiftEffectInfo.class, giftEffectInfoDao);
        registerDao(GiftEffectUnitPriceMetaInfo.class, giftEffectUnitPriceMetaInfoDao);
        registerDao(GiftEffectAmountMetaInfo.class, giftEffectAmountMetaInfoDao);
        registerDao(GiftMetaGroupInfo.class, giftMetaGroupInfoDao);
        registerDao(ComboMsgList.class, comboMsgListDao);
        registerDao(GiftMetaInfo.class, giftMetaInfoDao);
        registerDao(UserRankInfo.class, userRankInfoDao);
        registerDao(CompereRankInfo.class, compereRankInfoDao);
        registerDao(RankVersion.class, rankVersionDao);
        registerDao(TTFaceInfo.class, tTFaceInfoDao);
        registerDao(ReportData.class, reportDataDao);
        registerDao(LottieFileInfo.class, lottieFileInfoDao);
        registerDao(PromotionInfo.class, promotionInfoDao);
        registerDao(ResourceData.class, resourceDataDao);
    }

    /**
     * Drops the cached entity objects from every identity scope; database rows are untouched, and
     * later loads build fresh objects instead of returning earlier instances.
     */
    public void clear() {
        giftListInfoDaoConfig.getIdentityScope().clear();
        giftEffectInfoDaoConfig.getIdentityScope().clear();
        giftEffectUnitPriceMetaInfoDaoConfig.getIdentityScope().clear();
        giftEffectAmountMetaInfoDaoConfig.getIdentityScope().clear();
        giftMetaGroupInfoDaoConfig.getIdentityScope().clear();
        comboMsgListDaoConfig.getIdentityScope().clear();
        giftMetaInfoDaoConfig.getIdentityScope().clear();
        userRankInfoDaoConfig.getIdentityScope().clear();
        compereRankInfoDaoConfig.getIdentityScope().clear();
        rankVersionDaoConfig.getIdentityScope().clear();
        tTFaceInfoDaoConfig.getIdentityScope().clear();
        reportDataDaoConfig.getIdentityScope().clear();
        lottieFileInfoDaoConfig.getIdentityScope().clear();
        promotionInfoDaoConfig.getIdentityScope().clear();
        resourceDataDaoConfig.getIdentityScope().clear();
    }

    /**
     * Plain accessor, like the fourteen that follow; callers share this instance with every other
     * user of the session.
     */
    public GiftListInfoDao getGiftListInfoDao() {
        return giftListInfoDao;
    }

    public GiftEffectInfoDao getGiftEffectInfoDao() {
        return giftEffectInfoDao;
    }

    public GiftEffectUnitPriceMetaInfoDao getGiftEffectUnitPriceMetaInfoDao() {
        return giftEffectUnitPriceMetaInfoDao;
    }

    public GiftEffectAmountMetaInfoDao getGiftEffectAmountMetaInfoDao() {
        return giftEffectAmountMetaInfoDao;
    }

    public GiftMetaGroupInfoDao getGiftMetaGroupInfoDao() {
        return giftMetaGroupInfoDao;
    }

    public ComboMsgListDao getComboMsgListDao() {
        return comboMsgListDao;
    }

    public GiftMetaInfoDao getGiftMetaInfoDao() {
        return giftMetaInfoDao;
    }

    public UserRankInfoDao getUserRankInfoDao() {
        return userRankInfoDao;
    }

    public CompereRankInfoDao getCompereRankInfoDao() {
        return compereRankInfoDao;
    }

    public RankVersionDao getRankVersionDao() {
        return rankVersionDao;
    }

    public TTFaceInfoDao getTTFaceInfoDao() {
        return tTFaceInfoDao;
    }

    public ReportDataDao getReportDataDao() {
        return reportDataDao;
    }

    public LottieFileInfoDao getLottieFileInfoDao() {
        return lottieFileInfoDao;
    }

    public PromotionInfoDao getPromotionInfoDao() {
        return promotionInfoDao;
    }

    public ResourceDataDao getResourceDataDao() {
        return resourceDataDao;
    }

}
