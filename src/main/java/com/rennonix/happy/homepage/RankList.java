/*
 * Keeps ranking lists for each rank type in memory and mirrors the compere, user and new-star
 * lists in the local greenDAO database, guarded by a per-type version record. The constructor
 * loads the version row with key 1 or starts from a default record. For each of six rank types,
 * updateRankRsp either rebuilds the list from the response when the server version is newer, or
 * reloads the stored rows into memory when the local version is above 1. Rebuilding runs
 * resetList, then addInfo with a CreateFactory that turns each protobuf entry into a database
 * entity, then addToDB, which replaces that type's rows. Channel contribution ranks take a
 * separate path and keep the protobuf entries only in memory.
 */
package com.rennonix.happy.homepage;

import com.rennonix.happy.CompereRankInfo;
import com.rennonix.happy.CompereRankInfoDao;
import com.rennonix.happy.DaoSession;
import com.rennonix.happy.RankInfo;
import com.rennonix.happy.RankVersion;
import com.rennonix.happy.UserRankInfo;
import com.rennonix.happy.UserRankInfoDao;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.db.DBManager;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.model.proto.Hc.HC_ChannelRankInfo;
import com.rennonix.happy.model.proto.Hc.HC_CompereRankInfo;
import com.rennonix.happy.model.proto.Hc.HC_GetChannelRankRsp;
import com.rennonix.happy.model.proto.Hc.HC_GetRankRsp;
import com.rennonix.happy.model.proto.Hc.HC_UserRankInfo;
import com.rennonix.happy.widget.LogUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankList {

    /**
     * Keyed by the type constants below. resetList clears and reuses the same list object for a
     * type, so a list already handed out by getRankInfoList changes in place when that type is
     * rebuilt from a response.
     */
    Map<Integer, List<RankInfo>> rankTypeMap = new HashMap<>();
    /**
     * Filled only by toChannelUserRankInfoList and emptied only by clearChannelRankType; nothing
     * here writes it to the database.
     */
    Map<Integer, List<HC_ChannelRankInfo>> channelRankTypeMap = new HashMap<>();

    /**
     * Last version seen for each rank type. A version of 1 or less means there is no usable list,
     * so that type is neither rebuilt from a response nor reloaded from the database.
     */
    public RankVersion rankVersion;
    String compereDesc = "";
    String userDesc = "";
    String starDesc = "";

    /**
     * These values are map keys and are also stored in each entity's RankType column, so changing
     * one would stop matching rows already saved.
     */
    public static final int CompereDailyType = 1;
    public static final int CompereWeeklyType = 2;
    public static final int UserDailyType =      4;
    public static final int UserWeeklyType =     5;
    public static final int NewStarDailyType =   6;
    public static final int NewStarWeeklyType =  7;
    public static final int ContributionDailyType =   8;
    public static final int ContributionWeeklyType =   9;


    public String getCompereDesc() {
        return compereDesc;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public String getStarDesc() {
        return starDesc;
    }

    /**
     * Loads the single version row stored under key 1. If that row is missing, a default record is
     * built in memory only and is first written at the end of updateRankRsp.
     */
    public RankList() {
        DaoSession ds = Box.get(DBManager.class).getDaoSession();
        long rowId = 1;
        rankVersion = ds.getRankVersionDao().load(rowId);
        if (rankVersion == null)
            rankVersion = new RankVersion(rowId, 1, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1, 0);

    }

    <DAO extends AbstractDao> void loadToDB(int type, DAO dao, Property typeField, Property scoreField) {
        // Reads this type's stored rows, highest score first, and puts that new list in the map in
        // place of the old one instead of refilling it.
        List infos = dao.queryBuilder().where(typeField.eq(type)).orderDesc(scoreField).list();
        rankTypeMap.put(type, infos);
    }
    /**
     * Description texts are taken from every response. Each type then follows the same rule: with
     * a stored compere daily version of 3, a response version of 5 rebuilds from the response and
     * records 5, while a response version of 3 or lower reloads the rows saved earlier. A stored
     * version of 1 or less with no newer response leaves that type out of memory.
     */
    void updateRankRsp(HC_GetRankRsp rankRsp) {
        compereDesc = rankRsp.compereRankDescription;
        userDesc = rankRsp.userRankDescription;
        starDesc = rankRsp.newStarRankDescription;
        DaoSession ds;
        if (rankVersion.getCompereDailyRankVersion() < rankRsp.compereDailyRankVersion) {
            rankVersion.setCompereDailyRankVersion(rankRsp.compereDailyRankVersion);
            // The version is raised before the rebuild, so it is recorded even when the response
            // list is null or the database write fails.
            toCompereRankInfoList(rankRsp.compereDailyRank, CompereDailyType, rankRsp.compereDailyRankVersion);
        } else if (rankVersion.getCompereDailyRankVersion() > 1) {
            ds = Box.get(DBManager.class).getDaoSession();
            loadToDB(CompereDailyType,ds.getCompereRankInfoDao(), CompereRankInfoDao.Properties.RankType, CompereRankInfoDao.Properties.Score);
        }
        if (rankVersion.getCompereWeeklyRankVersion() < rankRsp.compereWeeklyRankVersion) {
            rankVersion.setCompereWeeklyRankVersion(rankRsp.compereWeeklyRankVersion);
            toCompereRankInfoList(rankRsp.compereWeeklyRank, CompereWeeklyType, rankRsp.compereWeeklyRankVersion);
        } else if (rankVersion.getCompereWeeklyRankVersion() > 1) {
            ds = Box.get(DBManager.class).getDaoSession();
            loadToDB(CompereWeeklyType, ds.getCompereRankInfoDao(), CompereRankInfoDao.Properties.RankType, CompereRankInfoDao.Properties.Score);
        }
        if (rankVersion.getUserDailyRankVersion() < rankRsp.userDailyRankVersion) {
            rankVersion.setUserDailyRankVersion(rankRsp.userDailyRankVersion);
            toUserRankInfoList(rankRsp.userDailyRank, UserDailyType, rankRsp.userDailyRankVersion);
        } else if (rankVersion.getUserDailyRankVersion() > 1) {
            ds = Box.get(DBManager.class).getDaoSession();
            loadToDB(UserDailyType, ds.getUserRankInfoDao(), UserRankInfoDao.Properties.RankType, UserRankInfoDao.Properties.Score);
        }
        if (rankVersion.getUserWeeklyRankVersion() < rankRsp.userWeeklyRankVersion) {
            rankVersion.setUserWeeklyRankVersion(rankRsp.userWeeklyRankVersion);
            toUserRankInfoList(rankRsp.userWeeklyRank, UserWeeklyType, rankRsp.userWeeklyRankVersion);
        } else if (rankVersion.getUserWeeklyRankVersion() > 1) {
            ds = Box.get(DBManager.class).getDaoSession();
            loadToDB(UserWeeklyType, ds.getUserRankInfoDao(), UserRankInfoDao.Properties.RankType, UserRankInfoDao.Properties.Score);
        }
        // New-star ranks use the compere entity and table, and only their type value keeps them
        // apart.
        if (rankVersion.getNewStarDailyRankVersion() < rankRsp.newStarDailyRankVersion) {
            rankVersion.setNewStarDailyRankVersion(rankRsp.newStarDailyRankVersion);
            toCompereRankInfoList(rankRsp.newStarDailyRank, NewStarDailyType, rankRsp.newStarDailyRankVersion);
        } else if (rankVersion.getNewStarDailyRankVersion() > 1) {
            ds = Box.get(DBManager.class).getDaoSession();
            loadToDB(NewStarDailyType, ds.getCompereRankInfoDao(), CompereRankInfoDao.Properties.RankType, CompereRankInfoDao.Properties.Score);
        }
        if (rankVersion.getNewStarWeeklyRankVersion() < rankRsp.newStarWeeklyRankVersion) {
            rankVersion.setNewStarWeeklyRankVersion(rankRsp.newStarWeeklyRankVersion);
            toCompereRankInfoList(rankRsp.newStarWeeklyRank, NewStarWeeklyType, rankRsp.newStarWeeklyRankVersion);
        } else if (rankVersion.getNewStarWeeklyRankVersion() > 1) {
            ds = Box.get(DBManager.class).getDaoSession();
            loadToDB(NewStarWeeklyType, ds.getCompereRankInfoDao(), CompereRankInfoDao.Properties.RankType, CompereRankInfoDao.Properties.Score);
        }
        // The whole record is written back under key 1 with insertOrReplace because the row may
        // not exist yet. This also saves any contribution versions the channel overload has set.
        ds = Box.get(DBManager.class).getDaoSession();
        ds.getRankVersionDao().insertOrReplace(rankVersion);
    }

    /**
     * Returns the map's own list, or else a new empty list that is not stored, so adding to that
     * empty result has no lasting effect.
     */
    public List<RankInfo> getRankInfoList(int type) {
        List<RankInfo> rankInfoList = rankTypeMap.get(type);
        if (rankInfoList == null) rankInfoList = new ArrayList<>();
        return rankInfoList;
    }
    public List<HC_ChannelRankInfo> getChannelRankInfos(int type) {
        List<HC_ChannelRankInfo> rankInfoList = channelRankTypeMap.get(type);
        if (rankInfoList == null) rankInfoList = new ArrayList<>();
        return rankInfoList;
    }

    /**
     * Does nothing for versions of 1 or less. Otherwise it clears the in-memory list, refills it
     * from the response, and writes it over that type's database rows.
     */
    void toCompereRankInfoList(HC_CompereRankInfo[] rankinfoList, int type, int version) {
        if (version > 1) {
            List<CompereRankInfo> infoList = resetList(type);
            // A null array still clears memory and deletes the type's stored rows, which leaves
            // the type empty.
            if (rankinfoList != null) addInfo(rankinfoList, type, version, infoList, new CreateFactory<HC_CompereRankInfo>() {
                @Override
                public RankInfo create(HC_CompereRankInfo info, int type, int version) {
                    // Yields null for an entry without compereInfo, and addInfo leaves that entry
                    // out of the list.
                    return info.compereInfo != null ? new CompereRankInfo(null, Long.valueOf(info.uid), info.score, version, type, info.compereInfo.name, info.compereInfo.viewCount, info.compereInfo.channelId, info.compereInfo.liked, info.compereInfo.topLeftImageUrl, info.compereInfo.imageUrl, info.compereInfo.level, info.compereInfo.isPublishing) : null;
                }
            });
            CompereRankInfoDao dao = Box.get(DBManager.class).getDaoSession().getCompereRankInfoDao();
            addToDB(infoList, type, dao, CompereRankInfoDao.Properties.RankType);
        }
    }
    /**
     * The array must not be null. It is copied into a new, modifiable list that replaces any
     * earlier one for the type.
     */
    void toChannelUserRankInfoList(HC_ChannelRankInfo[] rankInfoList, int type, int version) {
        channelRankTypeMap.put(type, new ArrayList<>(Arrays.asList(rankInfoList)));
    }

    /**
     * Same flow as toCompereRankInfoList, but it builds user entities and writes them to the user
     * rank table.
     */
    void toUserRankInfoList(HC_UserRankInfo[] rankinfoList, int type, int version) {
        if (version > 1) {
            List<UserRankInfo> infoList = resetList(type);
            if (rankinfoList != null) addInfo(rankinfoList, type, version, infoList, new CreateFactory<HC_UserRankInfo>() {
                @Override
                public RankInfo create(HC_UserRankInfo item, int type, int version) {
                    // Tail-light values are turned into a JSON string by MsgUtil.intsToJson when
                    // present; otherwise the entity gets an empty string.
                    String jsonTail = "";
                    if (UserType.getUserTailLight(item.userInfo) != null)
                        jsonTail = MsgUtil.intsToJson(UserType.getUserTailLight(item.userInfo));
                    // Unlike the compere factory, this one keeps every entry. item.userInfo is
                    // read without a check, so each entry must carry it.
                    return new UserRankInfo(null, Long.valueOf(item.uid), item.score, version, type, item.userInfo.name, item.userInfo.level, item.userInfo.imageUrl, Long.valueOf(item.userInfo.gid), item.userInfo.gimageUrl,
                            item.userInfo.isCompere, item.userInfo.isVip, item.userInfo.isMember, item.userInfo.nobilityLevel, jsonTail, UserType.isBlackCard(item.userInfo));
                }
            });
            UserRankInfoDao dao = Box.get(DBManager.class).getDaoSession().getUserRankInfoDao();
            addToDB(infoList, type, dao, UserRankInfoDao.Properties.RankType);
        }
    }
    /**
     * Channel ranks are not compared with stored versions: any version above 1 replaces the
     * in-memory list. The version is copied into rankVersion but not saved here.
     */
    public void updateRankRsp(HC_GetChannelRankRsp rankRsp) {
        if(rankRsp.contributionDailyRankVersion > 1) {
            rankVersion.setContributionDailyRankVersion(rankRsp.contributionDailyRankVersion);
            toChannelUserRankInfoList(rankRsp.contributionDailyRank, ContributionDailyType, rankRsp.contributionDailyRankVersion);
        }

        if(rankRsp.contributionWeeklyRankVersion > 1) {
            rankVersion.setContributionWeeklyRankVersion(rankRsp.contributionWeeklyRankVersion);
            toChannelUserRankInfoList(rankRsp.contributionWeeklyRank, ContributionWeeklyType, rankRsp.contributionWeeklyRankVersion);
        }
    }

    /**
     * Turns one protobuf entry into an entity; returning null drops that entry in addInfo.
     */
    interface CreateFactory<T> {
        RankInfo create(T item, int type, int version);
    }

    <T> void addInfo(T[] rankInfoList, int type, int version, List infoList, CreateFactory<T> factory) {
        // Keeps the response order and appends to infoList in place; that list is the map's own
        // list from resetList.
        if (rankInfoList != null) {
            for (int i = 0; i < rankInfoList.length; i++) {
                T info = rankInfoList[i];
                RankInfo rankInfo = factory.create(info, type, version);
                if (rankInfo != null) infoList.add(rankInfo);
            }
        }
    }

    /**
     * Clears the list in place rather than replacing it, so anyone holding the list sees it empty
     * and then refilled.
     */
    List resetList(int type) {
        List<RankInfo> infoList = rankTypeMap.get(type);
        if (infoList == null) {
            infoList = new ArrayList<>();
            rankTypeMap.put(type, infoList);
        }
        infoList.clear();
        return infoList;
    }

    <T, DAO extends AbstractDao<T, ?>> void addToDB(List<T> infoList, int type, DAO dao, Property typeField) {
        // Deletes every row of this type and then inserts the new list. Any exception is logged
        // and swallowed, so the in-memory list stays as rebuilt even when the database write
        // fails.
        try {
            QueryBuilder where = dao.queryBuilder().where(typeField.eq(type));
            where.buildDelete().executeDeleteWithoutDetachingEntities();
            dao.insertInTx(infoList);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Empties only the channel lists; other ranks and all versions are kept.
     */
    void clearChannelRankType() {
        channelRankTypeMap.clear();
    }
}
