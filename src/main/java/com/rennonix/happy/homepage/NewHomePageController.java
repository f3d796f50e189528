/*
 * Loads and caches home page data for three list types: the top page, the new top page and the
 * game page. The top page is fetched whole: one request returns its channel ids, then one batch
 * request fills topMainPageMap with their items. The new and game lists are paged: each page of
 * channel ids is appended to a per-type HomepageDataInfo in homePageDataMap, and item details are
 * fetched lazily in batches of up to 50 ids. Reads through getMainPageItem preload the next 12
 * positions and fetch the next page near the list end. List changes and failures reach the UI as
 * OP.UpdateCompere events tagged with the list type, and online counts are cached per flag.
 */
package com.rennonix.happy.homepage;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.StatController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewHomePageController extends ControllerBase {
    /**
     * These type codes key homePageDataMap and tag each OP.UpdateCompere, so the UI can tell which
     * list an update belongs to.
     */
    public static final int FROM_TOP_PAGE = 0;
    public static final int FROM_TOP_NEW_PAGE = 1;
    public static final int FROM_GAME_PAGE = 2;
    private static final String TAG = "hc.HomePageController";
    /**
     * Set to the last id of the most recent non-empty top page channel list; an empty list leaves
     * the previous value in place.
     */
    int lastChannelId = 0;

    /**
     * Page size sent with both paged channel-list requests.
     */
    private int MaxListSize = 500;

    Hc.HC_GetTopPageEntRsp lastTopPageEntRsp = null;
    Hc.HC_GetTopPageEntNewRsp lastTopPageEntNewRsp;

    public Hc.HC_GetTopPageEntRsp getLastTopPageEntRsp() {
        return lastTopPageEntRsp;
    }

    public Hc.HC_GetTopPageEntNewRsp getLastTopPageEntNewRsp() {
        return lastTopPageEntNewRsp;
    }

    boolean isRequestingLastTopPageEntNew = false;
    /**
     * True from the moment requestTopPageEnt sends its request until its success or failure
     * callback runs.
     */
    boolean isRequestingLastTopPageEnt = false;

    public boolean isRequestingLastTopPageEntNew() {
        return isRequestingLastTopPageEntNew;
    }

    public boolean isRequestingLastTopPageEnt() {
        return isRequestingLastTopPageEnt;
    }

    public void setLastTopPageEntNewRsp(Hc.HC_GetTopPageEntNewRsp lastTopPageEntNewRsp) {
        this.lastTopPageEntNewRsp = lastTopPageEntNewRsp;
    }

    public void setLastTopPageEntRsp(Hc.HC_GetTopPageEntRsp lastTopPageEntRsp) {
        this.lastTopPageEntRsp = lastTopPageEntRsp;
    }

    public String getBannerUrl() {
        return lastTopPageEntRsp != null ? lastTopPageEntRsp.url : "";
    }

    /**
     * The first top page load runs as an auto refresh, so it records no StatController timing and
     * has no callback.
     */
    public NewHomePageController() {
        requestTopPageEnt(null,true);
    }

    int newCompereNum = 0;

    Map<Integer, Hc.HC_MainPageItem> topMainPageMap = new HashMap<>();
    /**
     * Tracks one channel of a paged list: its loaded item, which stays null until a batch fetch
     * fills it, its position in channelIdList, and when the item was last set.
     */
    class MainPageIndex {
        public MainPageIndex(Hc.HC_MainPageItem mainPageItem, int index) {
            this.mainPageItem = mainPageItem;
            this.index = index;
            updateTime();
        }
        void updateTime() {
            lastUpdateTime = System.currentTimeMillis();
        }

        Hc.HC_MainPageItem mainPageItem;
        int index = 0;
        long lastUpdateTime = 0;

        public void setMainPageItem(Hc.HC_MainPageItem mainPageItem) {
            this.mainPageItem = mainPageItem;
            updateTime();
        }

        public Hc.HC_MainPageItem getMainPageItem() {
            return mainPageItem;
        }
    }

    /**
     * Holds the flag of the latest requestTopPageEnt call; the batch fetch callbacks read this
     * field, not their own argument, to decide whether to record timing.
     */
    boolean isAutoRefresh;

    public void requestTopPageEnt(final ICallback<Hc.HC_GetTopPageEntRsp> callback,final boolean isAutoRefresh) {
        this.isAutoRefresh = isAutoRefresh;
        if (!isAutoRefresh) {
            StatController.start("HC_GetTopPageEntReq");
        }
        Hc.HC_GetTopPageEntReq protoReq = getProtoReq(Hc.HC_GetTopPageEntReq.class);
        isRequestingLastTopPageEnt = true;
        req(protoReq, new ReqCallback<Hc.HC_GetTopPageEntRsp>() {
            @Override
            public void on() {
                // The item fetch for these ids starts before the response is stored below, so its
                // UI update can arrive independently of the callback.
                requestTopMainPageCompere(rsp.channelList);
                if (!isAutoRefresh) {
                    StatController.end("HC_GetTopPageEntReq");
                }
                isRequestingLastTopPageEnt = false;
                // With an empty list lastChannelId keeps its earlier value.
                if (rsp.channelList.length > 0) {
                    lastChannelId = rsp.channelList[rsp.channelList.length - 1];
                }
                lastTopPageEntRsp = rsp;

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                isRequestingLastTopPageEnt = false;
                super.failed(baseRsp);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Searches topMainPageMap first, then every paged list's loaded items, and returns the first
     * compereInfo whose uid matches. Both are hash maps, so if several items share the uid, which
     * one is returned is not fixed. Returns null when nothing matches or no item is loaded yet.
     */
    public Hc.HC_CompereInfo getPropagandaCompereInfo(int compereId) {

        if (topMainPageMap != null) {

            for (Hc.HC_MainPageItem item : topMainPageMap.values()) {
                if (item.compereInfo != null) {
                    if (item.compereInfo.uid == compereId) {
                        return item.compereInfo;
                    }
                }
            }

            // Channels whose item is still unloaded have a null item and are skipped.
            if (homePageDataMap != null) {
                for (HomepageDataInfo homepageDataInfo : homePageDataMap.values()) {

                    Map<Integer, MainPageIndex> channelMap = homepageDataInfo.mainPageMap;
                    for (MainPageIndex mainPageIndex : channelMap.values()) {
                        if (mainPageIndex.getMainPageItem() != null
                            && mainPageIndex.getMainPageItem().compereInfo != null) {
                            if (mainPageIndex.getMainPageItem().compereInfo.uid == compereId) {
                                return mainPageIndex.getMainPageItem().compereInfo;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Fetches the next page of the new top page list, unless that list has reached its end or the
     * same page is already in flight. With isClearAll the stored paging state is cleared first.
     * The timing start is recorded even when no request is sent.
     */
    public void requestTopPageEntNew(boolean isClearAll,final boolean isAutoRefresh) {

        if (!isAutoRefresh) {
            StatController.start("HC_GetTopPageEntNewReq");
        }


        if (needRequestHomePageData(FROM_TOP_NEW_PAGE, isClearAll)) {

            HomepageDataInfo homepageDataInfo = homePageDataMap.get(FROM_TOP_NEW_PAGE);

            Hc.HC_GetTopPageEntNewReq protoReq = getProtoReq(Hc.HC_GetTopPageEntNewReq.class);
            // The page number is marked in flight before sending, so a second call made before the
            // response arrives sends no duplicate request.
            protoReq.page = homepageDataInfo.nextGetComperePage;
            homepageDataInfo.requestComperePageList.add(protoReq.page);
            protoReq.pageSize = MaxListSize;

            req(protoReq, new ReqCallback<Hc.HC_GetTopPageEntNewRsp>() {
                @Override
                public void on() {
                    if (!isAutoRefresh) {
                        StatController.end("HC_GetTopPageEntNewReq");
                    }
                    // A null list frees the page and sends the UI an empty id list, leaving the
                    // rest of the stored paging state untouched.
                    if (rsp.list == null) {
                        removeRequestPage(protoReq.page, FROM_TOP_NEW_PAGE);
                        UIBus.post(new OP.UpdateCompere(new ArrayList<Integer>(),true, FROM_TOP_NEW_PAGE));
                    } else {
                        // The final argument is true here because this branch runs only with a
                        // non-null list.
                        setHomePageDataRsp(FROM_TOP_NEW_PAGE, protoReq.page, isClearAll, rsp.list.channelIdList, rsp.list.isEnd, rsp.list != null);
                    }
                }

                @Override
                public void failed(Hc.HC_BaseRsp baseRsp) {
                    // Freeing the page lets the same page number be requested again on the next
                    // call; the UI gets a null id list with isClearAll false.
                    removeRequestPage(protoReq.page, FROM_TOP_NEW_PAGE);
                    super.failed(baseRsp);
                    UIBus.post(new OP.UpdateCompere(null,false, FROM_TOP_NEW_PAGE));
                }
            });
        }
    }

    /**
     * Creates the per-type entry on first use, so callers may read homePageDataMap.get(type) right
     * after this returns. Returns true only when the list is not at its end and its next page is
     * not already being requested.
     */
    boolean needRequestHomePageData(int type, boolean isClearAll) {
        HomepageDataInfo homepageDataInfo = homePageDataMap.get(type);
        if (homepageDataInfo == null) {
            // A new entry starts at page 0, with no channels and with nothing in flight or at its
            // end.
            homepageDataInfo = new HomepageDataInfo(0,new HashMap<Integer, MainPageIndex>(),
                    new ArrayList<Integer>(),new HashSet<Integer>(),new HashSet<Integer>(),false);
            homePageDataMap.put(type,homepageDataInfo);
        }

        if (isClearAll) {
            clearHomepageData(type);
        }
        return !homepageDataInfo.isGetCompereEnd
                && !homepageDataInfo.requestComperePageList.contains(homepageDataInfo.nextGetComperePage);
    }

    /**
     * Expects the entry for the type to exist, which needRequestHomePageData guarantees for any
     * page that was sent.
     */
    void removeRequestPage(int requestPage, int type) {
        HomepageDataInfo homepageDataInfo = homePageDataMap.get(type);
        homepageDataInfo.requestComperePageList.remove(requestPage);
    }

    /**
     * Upper bound on the number of channel ids in one batch item request.
     */
    final int NumOfOneTimeRequest = 50;
    Map<Integer, HomepageDataInfo> homePageDataMap = new HashMap<>();
    /**
     * Merges one page of channel ids into the list of the given type. New ids are appended with an
     * empty item slot, and the page counter advances. Item details are then requested from the
     * first newly added position. Duplicate ids are dropped, so each id keeps its first position.
     */
    void setHomePageDataRsp(int type, int reqPageIndex,
                            boolean isClearAll,
                            int[] topPageNewList,
                            boolean isEnd,
                            boolean isGetdata) {

        HomepageDataInfo homepageDataInfo = homePageDataMap.get(type);

        // The page is released first, whatever the outcome, so a later call may request it again.
        homepageDataInfo.requestComperePageList.remove(reqPageIndex);
        // The else branch runs when no data was received, or on page 0 with a null id list; a null
        // list on a later page changes nothing and posts nothing.
        if (isGetdata && (homepageDataInfo.nextGetComperePage != 0 || topPageNewList != null)) {

            if (topPageNewList != null) {
                // preSize is the position of the first id this page may add; for example, with 3
                // stored ids and a response of [9, 10, 11] where 9 is already stored, 10 lands at
                // index 3 and 11 at index 4.
                int preSize = homepageDataInfo.channelIdList.size();
                for (int channelId : topPageNewList) {
                    if (!homepageDataInfo.channelIdList.contains(channelId)) {
                        // The index is the size before the add, which equals the position the id
                        // is about to take in channelIdList.
                        homepageDataInfo.mainPageMap.put(channelId,new MainPageIndex(null,homepageDataInfo.channelIdList.size()));
                        homepageDataInfo.channelIdList.add(channelId);
                    }
                }

                homepageDataInfo.setGetCompereEnd(isEnd);
                // The counter moves on even when every id in the page was a duplicate.
                homepageDataInfo.nextGetComperePage++;

                if (topPageNewList.length > 0) {
                    // If the page held only duplicates, preSize equals the list size and the fetch
                    // below only logs that there is nothing to check.
                    tryCheckNextMainPageCompere(preSize, isClearAll, homepageDataInfo.channelIdList, homepageDataInfo.requestCompereIds, homepageDataInfo.mainPageMap, type);
                }


                homepageDataInfo.setGetCompereEnd(isEnd);
            }

        } else {
            // The UI still receives an update, with an empty id list, so it can stop waiting.
            UIBus.post(new OP.UpdateCompere(new ArrayList<Integer>(),isClearAll, type));
        }
    }

    void clearHomepageData(int type) {
        HomepageDataInfo homepageDataInfo = homePageDataMap.get(type);
        if (homepageDataInfo != null) {
            homepageDataInfo.clear();
        }
    }

    /**
     * Counts stored channel ids of the new top page list, including those whose item is not yet
     * loaded; 0 before its first request.
     */
    public int getNewCompereNum() {

        HomepageDataInfo homepageDataInfo = homePageDataMap.get(FROM_TOP_NEW_PAGE);
        return homepageDataInfo != null ? homepageDataInfo.getChannelIdList().size() : 0;
    }

    /**
     * Same paging flow as requestTopPageEntNew, for the game list; here a null list posts the
     * caller's isClearAll rather than true.
     */
    public void requestGameCompereChannel(boolean isClearAll, final boolean isAutoRefresh) {
        if (!isAutoRefresh) {
            StatController.start("HC_GetGreenComperePublishingListReq");
        }
        if (needRequestHomePageData(FROM_GAME_PAGE, isClearAll)) {

            HomepageDataInfo homepageDataInfo = homePageDataMap.get(FROM_GAME_PAGE);
            Hc.HC_GetGamePublishingListReq protoReq = getProtoReq(Hc.HC_GetGamePublishingListReq.class);
            protoReq.page = homepageDataInfo.nextGetComperePage;

            homepageDataInfo.requestComperePageList.add(protoReq.page);
            protoReq.pageSize = MaxListSize;
            req(protoReq, new ReqCallback<Hc.HC_GetGamePublishingListRsp>() {
                @Override
                public void on() {

                    if (!isAutoRefresh) {
                        StatController.end("HC_GetGreenComperePublishingListReq");
                    }
                    if (rsp.list == null) {
                        removeRequestPage(protoReq.page, FROM_GAME_PAGE);
                        UIBus.post(new OP.UpdateCompere(new ArrayList<Integer>(),isClearAll, FROM_GAME_PAGE));
                    } else {
                        setHomePageDataRsp(FROM_GAME_PAGE, protoReq.page, isClearAll, rsp.list.channelIdList, rsp.list.isEnd, rsp.list != null);
                    }
                }

                @Override
                public void failed(Hc.HC_BaseRsp baseRsp) {
                    removeRequestPage(protoReq.page, FROM_GAME_PAGE);
                    super.failed(baseRsp);
                    UIBus.post(new OP.UpdateCompere(null,false, FROM_GAME_PAGE));
                }
            });
        }
    }

    /**
     * How many positions after the one just read are checked for unloaded items.
     */
    final int PreLoadIndexNum = 12;

    /**
     * True only for a channel that is known to the list, is not already being fetched, and still
     * has no item. An id missing from the map is logged and reported as not needed, so no request
     * is made for it.
     */
    boolean needGetCompere(int channelId, Map<Integer, MainPageIndex> channelMap, Set<Integer> requestCompereIds) {
        if (requestCompereIds.contains(channelId)) {
            return false;
        } else {
            MainPageIndex mainPageIndex = channelMap.get(channelId);
            if (mainPageIndex == null) {
                Log.e(TAG, "needGetGreenCompere: sth wrong channelId:" + channelId);
            } else {
                if (mainPageIndex.getMainPageItem() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires requestTopPageEntNew to have run at least once, since that creates the entry read
     * here.
     */
    public Hc.HC_MainPageItem getTopEntNewMainPageItem(int channelId) {
        HomepageDataInfo homepageDataInfo = homePageDataMap.get(FROM_TOP_NEW_PAGE);
        return getMainPageItem(channelId, homepageDataInfo.channelIdList, homepageDataInfo.mainPageMap
                ,homepageDataInfo.isGetCompereEnd,homepageDataInfo.requestCompereIds, FROM_TOP_NEW_PAGE);
    }

    /**
     * Top page items come straight from the cache with no preloading; null until
     * requestTopMainPageCompere succeeds for that id.
     */
    public Hc.HC_MainPageItem getTopEntMainPageItem(int channelId) {
        return topMainPageMap.get(channelId);
    }

    /**
     * Requires requestGameCompereChannel to have run at least once, since that creates the entry
     * read here.
     */
    public Hc.HC_MainPageItem getGameMainPageItem(int channelId) {
        HomepageDataInfo homepageDataInfo = homePageDataMap.get(FROM_GAME_PAGE);
        return getMainPageItem(channelId, homepageDataInfo.channelIdList,
                homepageDataInfo.mainPageMap,homepageDataInfo.isGetCompereEnd
                ,homepageDataInfo.requestCompereIds, FROM_GAME_PAGE);
    }

    /**
     * Returns the loaded item for a channel, or null with a log if it is unknown or not yet
     * loaded. Each successful read also triggers preloading of the positions after this one.
     * Outside release builds no lookup or preloading happens at all.
     */
    Hc.HC_MainPageItem getMainPageItem(int channelId, List<Integer> channelIdList, Map<Integer, MainPageIndex> channelMap, boolean isGetCompereEnd, Set<Integer> requestCompereIds, int fromType) {
        MainPageIndex mainPageIndex = channelMap.get(channelId);

        Hc.HC_MainPageItem returnCompere = null;
        if (!DebugConst.isRelease) {
            // Outside release builds a placeholder item is built from the channel id
            returnCompere = new Hc.HC_MainPageItem();
            returnCompere.compereInfo = new Hc.HC_CompereInfo();
            returnCompere.compereInfo.channelId = channelId;
            returnCompere.compereInfo.name = String.valueOf(channelId);
            returnCompere.compereInfo.isPublishing = true;
            returnCompere.compereInfo.topLeftImageUrl = "";
            returnCompere.compereInfo.imageUrl = "";
            returnCompere.compereInfo.uid = 0;
            returnCompere.channelInfo = new Hc.HC_ChannelInfo();
            returnCompere.channelInfo.channelName = String.valueOf(channelId);
            returnCompere.channelInfo.channelId = channelId;
            return returnCompere;
        }

        if (mainPageIndex != null && mainPageIndex.mainPageItem != null) {
            if (mainPageIndex.index < channelIdList.size()) {
                // Preloading starts just after the read position, so scrolling forward keeps a
                // window of loaded items ahead of the reader.
                checkNext(mainPageIndex.index + 1, channelIdList, PreLoadIndexNum, isGetCompereEnd, requestCompereIds, channelMap, fromType);
            } else {
                Log.e(TAG, "getGreenCompere: sth wrong with index:" + mainPageIndex.index
                        + " size:" + channelIdList.size());
            }

            return mainPageIndex.mainPageItem;
        } else {
            Log.e(TAG, "getGreenCompere: sth wrong get channelId:" + channelId + " mainPageIndex:" + mainPageIndex);
            return null;
        }
    }

    /**
     * Scans up to preLoadIndexNum positions from minIndex. The first one needing its item starts a
     * batch fetch of up to 50 ids from that position, and the scan stops there. If none need an
     * item and the window reaches the list end, the next page is requested as an auto refresh. For
     * example, with 20 ids and minIndex 10, positions 10 to 19 are scanned, and since 10 + 12 >=
     * 20, a fully loaded window leads to a next-page request unless the list has ended.
     */
    void checkNext(int minIndex, List<Integer> channelIdList, int preLoadIndexNum, boolean isGetCompereEnd, Set<Integer> requestCompereIds, Map<Integer, MainPageIndex> channelMap, int fromType) {
        if (minIndex < channelIdList.size()) {
            int max =Math.min(channelIdList.size(),minIndex+preLoadIndexNum);
            for (int i = minIndex; i < max; i++) {

                int channelId = channelIdList.get(i);
                if (needGetCompere(channelId, channelMap, requestCompereIds)) {
                    tryCheckNextMainPageCompere(i, false, channelIdList, requestCompereIds, channelMap, fromType);
                    return;
                }
            }
            // isGetCompereEnd is the value captured when getMainPageItem was called.
            if (minIndex + preLoadIndexNum >= channelIdList.size()) {
                if (!isGetCompereEnd) {
                    if (fromType == FROM_TOP_NEW_PAGE) {
                        requestTopPageEntNew(false,true);
                    } else {
                        requestGameCompereChannel(false,true);
                    }
                }
            }
        } else {
            Log.e(TAG, "tryCheckCompere: not to check");
        }
    }



    /**
     * Takes up to NumOfOneTimeRequest positions from minIndex, fetches the items of those that
     * need one, and stores each returned item in its MainPageIndex. The collections passed in
     * belong to one list type and are changed in place by the callbacks. Nothing is sent when
     * every channel in the window is loaded or in flight.
     */
    void tryCheckNextMainPageCompere(int minIndex, boolean isClearAll, final List<Integer> channelIdList, final Set<Integer> requestCompereIds, final Map<Integer, MainPageIndex> channelMap, final int fromType) {
        if (minIndex < channelIdList.size()) {
            // tryFindList keeps every id in the window, loaded or not, and is what the UI receives
            // on success.
            List<Integer> tryFindList = new ArrayList<>();

            List<Integer> findList = new ArrayList<>(NumOfOneTimeRequest);
            for (int i = minIndex; i < Math.min(channelIdList.size(), minIndex + NumOfOneTimeRequest); i++) {
                tryFindList.add(channelIdList.get(i));
                int channelId = channelIdList.get(i);
                if (needGetCompere(channelId, channelMap, requestCompereIds)) {
                    if (!requestCompereIds.contains(channelId)) {
                        findList.add(channelId);
                    }
                }
            }
            if (findList.size() != 0) {
                if (!isAutoRefresh) {
                    StatController.start("HC_BatchGetMainPageItemReq");
                }
                final Hc.HC_BatchGetMainPageItemReq protoReq = getProtoReq(Hc.HC_BatchGetMainPageItemReq.class);
                protoReq.channelIdList = new int[findList.size()];
                for (int i = 0; i < findList.size(); i++) {
                    // Ids are marked in flight before sending, so an overlapping check from
                    // checkNext skips them and sends no second request.
                    requestCompereIds.add(findList.get(i));
                    protoReq.channelIdList[i] = findList.get(i);
                }
                req(protoReq, new ReqCallback<Hc.HC_BatchGetMainPageItemRsp>() {
                    @Override
                    public void on() {
                        if (!isAutoRefresh) {
                            StatController.end("HC_BatchGetMainPageItemReq");
                        }

                        // In-flight marks are cleared for every requested id, even those the
                        // response leaves out, so those can be requested again later.
                        for (int i = 0; i < protoReq.channelIdList.length; i++) {
                            requestCompereIds.remove(protoReq.channelIdList[i]);
                        }

                        // Items are matched by channelInfo.channelId, not by order; items without
                        // channel info or for an id no longer in the map are logged and skipped.
                        for (Hc.HC_MainPageItem item : rsp.itemList) {

                            if (item.channelInfo == null) {
                                Log.e(TAG, "on: no compere info");
                                continue;
                            }
                            int channelId = item.channelInfo.channelId;
                            MainPageIndex mainPageIndex = channelMap.get(channelId);
                            if (mainPageIndex == null) {
                                Log.e(TAG, "on: sth wrong + " + item.channelInfo);
                                continue;
                            }
                            mainPageIndex.setMainPageItem(item);
                        }
                        // The update carries the whole window and the caller's isClearAll, which
                        // is false when the fetch came from checkNext.
                        postUI(new OP.UpdateCompere(tryFindList, isClearAll,fromType));
                    }

                    @Override
                    public void failed(Hc.HC_BaseRsp baseRsp) {
                        // Only the in-flight marks are cleared, so a later read retries these ids;
                        // the UI gets no update.
                        super.failed(baseRsp);
                        for (int i = 0; i < protoReq.channelIdList.length; i++) {
                            requestCompereIds.remove(protoReq.channelIdList[i]);
                        }
                    }
                });
            }
        } else {
            Log.e(TAG, "tryCheckNextMainPageCompere: not to check");
        }
    }

    /**
     * Fetches items for the whole top page channel list in one request, with no 50-id limit. The
     * cache is rebuilt from scratch on each response, so it always holds the result of the latest
     * request.
     */
    public void requestTopMainPageCompere(final int[] channelIdList) {

        Hc.HC_BatchGetMainPageItemReq protoReq = getProtoReq(Hc.HC_BatchGetMainPageItemReq.class);
        protoReq.channelIdList = channelIdList;
        req(protoReq, new ReqCallback<Hc.HC_BatchGetMainPageItemRsp>() {
            @Override
            public void on() {

                if (!isAutoRefresh) {
                    StatController.end("HC_BatchGetMainPageItemReq");
                }

                // Clearing first drops items of channels missing from the new list.
                topMainPageMap.clear();

                for (Hc.HC_MainPageItem item : rsp.itemList) {

                    if (item.channelInfo == null) {
                        Log.e(TAG, "on: no compere info");
                        continue;
                    }
                    int channelId = item.channelInfo.channelId;
                    topMainPageMap.put(channelId,item);
                }
                // The UI gets all requested ids in their original order, including any the
                // response left out, always with isClearAll true.
                postUI(new OP.UpdateCompere(CollectionUtils.asList(channelIdList), true,FROM_TOP_PAGE));
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                super.failed(baseRsp);
                // On failure the cache is emptied and the UI gets an empty list, so stale top
                // items are not shown.
                topMainPageMap.clear();
                postUI(new OP.UpdateCompere(new ArrayList<Integer>(),true,FROM_TOP_PAGE));
            }
        });
    }

    /**
     * Latest online-count response per request flag; a newer response for the same flag replaces
     * the older one.
     */
    Map<Integer,Hc.HC_GetTopPageOnlineCountRsp> onlineCountRspMap = new HashMap<>();

    /**
     * Returns the cached count for the flag, or 0 if no response for it has arrived.
     */
    public int getCountRsp(int flag) {
        Hc.HC_GetTopPageOnlineCountRsp rsp = onlineCountRspMap.get(flag);
        return rsp == null ? 0 : rsp.count;
    }

    /**
     * Requests the online count for one flag, caches the response, and notifies the optional
     * callback; a failure leaves any earlier cached count in place.
     */
    public void requestTopPageOnlineCount(final int publishFlag, final ICallback<Hc.HC_GetTopPageOnlineCountRsp> callback) {

        Hc.HC_GetTopPageOnlineCountReq onlineCountReq = getProtoReq(Hc.HC_GetTopPageOnlineCountReq.class);
        onlineCountReq.flag = publishFlag;
        req(onlineCountReq, new ReqCallback<Hc.HC_GetTopPageOnlineCountRsp>() {
            @Override
            public void on() {

                // The cache is updated before the callback runs, so getCountRsp already returns
                // the new count inside onSuccess.
                onlineCountRspMap.put(publishFlag,rsp);
                if (callback != null) {
                    callback.setResult(rsp);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                super.failed(baseRsp);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

}
