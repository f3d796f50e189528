/*
 * Talks to the server for the home page and keeps the results in fields. Each public request
 * method builds a proto request with getProtoReq and sends it with req. The ReqCallback stores the
 * response, updates shared state and then notifies an ICallback or posts an OP event through
 * UIBus. Two paged channel lists (the green compere list and the ent-new list) add ids to an
 * ordered list and to a map of MainPageIndex placeholders. tryCheckNextGreenCompere and checkNext
 * then fetch main page items in windows and fill those placeholders as they arrive. The
 * isAutoRefresh field and lastChannelId are shared by several request paths, so the order of calls
 * decides which value a later callback sees.
 */
package com.rennonix.happy.homepage;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.StatController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomePageController extends ControllerBase {
    /**
     * Channel id of the last entry in the latest top page, ent, ent-new or top list response that
     * had entries. requestTopList sends it as its cursor. It stays 0 until such a response
     * arrives.
     */
    int lastChannelId = 0;

    private static final String TAG = "hc.HomePageController";

    
    /**
     * Page size that requestTopPageEntNew with a callback sends. The boolean-only overload asks
     * for 500 per page instead.
     */
    private int MaxListSize = 20;

    /**
     * Last successful responses, null until the first success. A later success replaces the
     * earlier one.
     */
    Hc.HC_GetTopPageRsp lastTopPageRsp = null;
    Hc.HC_GetTopPageEntRsp lastTopPageEntRsp = null;
    Hc.HC_GetTopPageEntNewRsp lastTopPageEntNewRsp;

    
    /**
     * Set just before the request goes out and cleared in both on and failed, so it is true only
     * while a response is pending.
     */
    boolean isRequestingLastTopPage = false;
    boolean isRequestingLastTopPageEntNew = false;
    boolean isRequestingLastTopPageEnt = false;
    Hc.HC_GetFamilyChannel2Rsp familyChannel;
    Hc.HC_GetUserStoreItemExpirationTipsRsp tipRsp = null;
    Hc.HC_GetLikePageRsp lastLikePage = null;

    
    /**
     * Next page number to ask for. A clear-all resets it to 0, and it goes up by one only after a
     * response that carried a list.
     */
    int nextGetCompereGreenPage = 0;
    int nextGetTopPageEntNewPage = 0;
    /**
     * Maps a channel id to its position in the matching list and its main page item, which is
     * loaded later. Clear-all does not empty these maps, so when an id is added again its entry is
     * replaced by a new placeholder.
     */
    Map<Integer, MainPageIndex> greenChannelMap = new HashMap<>();
    Map<Integer, MainPageIndex> topPageEntNewChannelMap = new HashMap<>();

    /**
     * Channel ids in server order, with no duplicates. Uniqueness comes from the contains check
     * before each add.
     */
    List<Integer> greenList = new ArrayList<>();
    List<Integer> topPageEntNewList = new ArrayList<>();
    boolean isGetGreenCompereEnd = false;
    boolean isGetTopPageEntNewEnd = false;
    /**
     * Largest number of list positions one tryCheckNextGreenCompere window covers.
     */
    final int NumOfOneGetGreen = 50;
    /**
     * Channel ids whose main page item request is still pending. needGetGreenCompere skips them so
     * the same id is not fetched twice at once.
     */
    Set<Integer> isRequestingGreenCompereIds = new HashSet<>();
    Set<Integer> requestTopPageEntNewPageIds = new HashSet<>();

    /**
     * Written by requestTopPage, requestTopPageEnt and requestTopPageEntNew with a callback. Their
     * own callbacks read the captured parameter, which shadows this field. batchRequestChannel and
     * tryCheckNextGreenCompere read this field, so their stat timing follows whichever of those
     * three calls ran last.
     */
    boolean isAutoRefresh;
    /**
     * Page numbers whose list request is still pending. A page already in here makes a repeat call
     * return at once.
     */
    Set<Integer> isRequestGreenComperePage = new HashSet<>();
    Set<Integer> requestTopPageEntNewPageList = new HashSet<>();

    /**
     * Type codes that requestMyChannel switches on and passes back inside OP.UpdateMyChannel.
     */
    public static final int MY_CHANNEL = 0;//自己的表演
    public static final int OFFICIAL_CHANNEL = 1;//官方
    public static final int LATEST_CHANNEL = 2;//最近消费

    public Hc.HC_GetTopPageRsp getLastTopPageRsp() {
        return lastTopPageRsp;
    }

    /**
     * Number of list positions after the viewed one that checkNext scans for items still to load.
     */
    final int PreLoadIndexNum = 12;

    public boolean isRequestingLastTopPage() {
        return isRequestingLastTopPage;
    }

    public void setLastTopPageRsp(Hc.HC_GetTopPageRsp lastTopPageRsp) {
        this.lastTopPageRsp = lastTopPageRsp;
    }

    /**
     * Fires a top page request at once with auto refresh on, so no stat timing is recorded. With
     * no callback, the only effect is filling lastTopPageRsp and lastChannelId.
     */
    public HomePageController() {
        requestTopPage(null, true);
    }

    /**
     * On success, lastChannelId becomes the last id in channelList and the response is cached. The
     * callback gets onSuccess with no result set, so the data lives only in lastTopPageEntRsp. On
     * failure, the flag is cleared, the default ReqCallback handling runs, and then the callback
     * gets onFailed.
     */
    public void requestTopPageEnt(final ICallback<Hc.HC_GetTopPageEntRsp> rspICallback, boolean isAutoRefresh) {
        this.isAutoRefresh = isAutoRefresh;
        if (!isAutoRefresh) {
            StatController.start("HC_GetTopPageEntReq");
        }

        Hc.HC_GetTopPageEntReq req = getProtoReq(Hc.HC_GetTopPageEntReq.class);

        isRequestingLastTopPageEnt = true;
        req(req, new ReqCallback<Hc.HC_GetTopPageEntRsp>() {
            @Override
            public void on() {
                if(!isAutoRefresh) {
                    StatController.end("HC_GetTopPageEntReq");
                }
                isRequestingLastTopPageEnt = false;
                if (rsp.channelList.length > 0) {
                    lastChannelId = rsp.channelList[rsp.channelList.length - 1];
                }
                lastTopPageEntRsp = rsp;

                if (rspICallback != null) {
                    rspICallback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                isRequestingLastTopPageEnt = false;
                super.failed(baseRsp);
                if (rspICallback != null) {
                    rspICallback.onFailed();
                }
            }
        });
    }

    /**
     * Pages through the ent-new list in pages of MaxListSize. The last cached response decides
     * which page number is sent, and refreshAll drops that cache so the request starts again from
     * page 0.
     */
    public void requestTopPageEntNew(final ICallback<Hc.HC_GetTopPageEntNewRsp> rspICallback, boolean isAutoRefresh, boolean refreshAll) {
        this.isAutoRefresh = isAutoRefresh;
        if (!isAutoRefresh) {
            StatController.start("HC_GetTopPageEntReq");
        }

        Hc.HC_GetTopPageEntNewReq req = getProtoReq(Hc.HC_GetTopPageEntNewReq.class);

        isRequestingLastTopPageEntNew = true;
        if (refreshAll) {
            lastTopPageEntNewRsp = null;
        }

        if (refreshAll) {
            lastTopPageEntNewRsp = null;
        }
        // Sends the page value that the previous response's list carried. With no cache or no list
        // it sends 0. For example, a cached list.page of 3 sends page 3.
        req.page = (lastTopPageEntNewRsp == null || lastTopPageEntNewRsp.list == null) ? 0 : lastTopPageEntNewRsp.list.page;
        req.pageSize = MaxListSize;

        req(req, new ReqCallback<Hc.HC_GetTopPageEntNewRsp>() {
            @Override
            public void on() {
                if(!isAutoRefresh) {
                    StatController.end("HC_GetTopPageEntReq");
                }
                isRequestingLastTopPageEntNew = false;
                // Either list or channelIdList may be missing. lastChannelId then keeps its
                // earlier value, but the response is still cached.
                if (rsp.list != null && rsp.list.channelIdList != null) {
                    final int[] channelIdList = rsp.list.channelIdList;
                    if (channelIdList.length > 0) {
                        lastChannelId = channelIdList[channelIdList.length - 1];
                    }
                }

                lastTopPageEntNewRsp = rsp;

                if (rspICallback != null) {
                    rspICallback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                isRequestingLastTopPageEntNew = false;
                super.failed(baseRsp);
                if (rspICallback != null) {
                    rspICallback.onFailed();
                }
            }
        });
    }

    /**
     * On success, lastChannelId comes from the channelInfo of the last entry and falls back to 0
     * when that entry has no channelInfo. An empty channelList leaves lastChannelId as it was. The
     * response replaces lastTopPageRsp before the callback runs, so the callback can read it
     * through getLastTopPageRsp.
     */
    public void requestTopPage(final ICallback<Hc.HC_GetTopPageRsp> rspICallback, boolean isAutoRefresh) {
        this.isAutoRefresh = isAutoRefresh;
        
        if (!isAutoRefresh) {
            StatController.start("HC_GetTopPageReq");
        }

        Hc.HC_GetTopPageReq req = getProtoReq(Hc.HC_GetTopPageReq.class);
        isRequestingLastTopPage = true;

        req(req, new ReqCallback<Hc.HC_GetTopPageRsp>() {
            @Override
            public void on() {
                if (!isAutoRefresh) {
                    StatController.end("HC_GetTopPageReq");
                }
                isRequestingLastTopPage = false;
                if (rsp.channelList.length > 0) {
                    Hc.HC_ChannelInfo channelInfo = rsp.channelList[rsp.channelList.length - 1].channelInfo;
                    lastChannelId = channelInfo != null ? channelInfo.channelId : 0;
                }

                lastTopPageRsp = rsp;

                if (rspICallback != null) {
                    rspICallback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                isRequestingLastTopPage = false;
                super.failed(baseRsp);
                if (rspICallback != null) {
                    rspICallback.onFailed();
                }
            }
        });
    }

    /**
     * Uses lastChannelId as a cursor and moves it to the last entry of each response. No callback
     * is called and the list is not stored. If the last entry has no channelInfo, the cursor does
     * not move.
     */
    public void requestTopList() {
        Hc.HC_GetTopListReq req = getProtoReq(Hc.HC_GetTopListReq.class);
        req.lastChannelId = lastChannelId;
        req(req, new ReqCallback<Hc.HC_GetTopListRsp>() {
            @Override
            public void on() {
                if (rsp.channelList.length > 0 && rsp.channelList[rsp.channelList.length - 1].channelInfo != null) {
                    lastChannelId = rsp.channelList[rsp.channelList.length - 1].channelInfo.channelId;
                }
            }
        });
    }

    /**
     * Answers from tipRsp once one success is cached. Later calls call setResult and onSuccess at
     * once, without a network request. Before that, a success is cached and passed on. A failure
     * goes to the callback if there is one, and otherwise to the default ReqCallback handling.
     */
    public void requestExpirationTips(final ICallback<Hc.HC_GetUserStoreItemExpirationTipsRsp> callback) {
        if (tipRsp != null) {
            if (callback != null) {
                callback.setResult(tipRsp);
                callback.onSuccess();
            }
            return;
        }

        Hc.HC_GetUserStoreItemExpirationTipsReq req = getProtoReq(Hc.HC_GetUserStoreItemExpirationTipsReq.class);

        req(req, new ReqCallback<Hc.HC_GetUserStoreItemExpirationTipsRsp>() {
            @Override
            public void on() {
                tipRsp = rsp;

                if (callback != null) {
                    callback.setResult(rsp);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                if (callback != null) {
                    callback.onFailed();
                } else {
                    super.failed(baseRsp);
                }
            }
        });
    }

    public Hc.HC_GetLikePageRsp getLastLikePage() {
        return lastLikePage;
    }

    /**
     * Runs three steps in order. First LikeController.requestLikeUser, then a user info request
     * for the current user id, then the like page request. Each step starts only after the
     * previous one succeeds. A failure in the first two steps runs the default handling and then
     * calls onFailed on the callback.
     */
    public void requestLikePage(final ICallback callback, final boolean isNeedHistory, final boolean showPublishOnly) {
        LikeController likeController = Box.get(LikeController.class);
        likeController.requestLikeUser(showPublishOnly, new ICallback<OP.UpdateLikeUser>() {
            @Override
            public void onSuccess() {
                Hc.HC_GetLikePageReq req = getProtoReq(Hc.HC_GetLikePageReq.class);
                if (isNeedHistory) {
                    req.listMask = 7;
                } else {
                    req.listMask = 6;
                }

                Hc.HC_BatchGetUserInfoReq breq = getProtoReq(Hc.HC_BatchGetUserInfoReq.class);
                breq.userList = new int[]{Box.get(UserController.class).getUserId()};

                req(breq, new ReqCallback<Hc.HC_BatchGetUserInfoRsp>() {
                    @Override
                    public void on() {
                        Hc.HC_GetLikePageReq req = getProtoReq(Hc.HC_GetLikePageReq.class);
                        if (isNeedHistory) {
                            // Sends listMask 5 when isNeedHistory is true and 4 otherwise.
                            req.listMask = 5;
                        } else {
                            req.listMask = 4;
                        }

                        req(req, new ReqCallback<Hc.HC_GetLikePageRsp>() {
                            @Override
                            public void on() {
                                // Replaces the server's likeList with one slot per id in the
                                // like-user result, taken from LikeController's user cache. A slot
                                // is null when that user is not cached. For example, ids [7, 9]
                                // with only 7 cached give [compereInfo of 7, null].
                                OP.UpdateLikeUser result = getResult();
                                lastLikePage = rsp;
                                lastLikePage.likeList = new Hc.HC_CompereInfo[result.uids.size()];
                                LikeController likeController = Box.get(LikeController.class);
                                for (int i = 0; i < result.uids.size(); ++i) {
                                    Hc.HC_UserInfo info = likeController.getLikeUser(result.uids.get(i));
                                    lastLikePage.likeList[i] = info != null ? info.compereInfo : null;
                                }

                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        });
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

            @Override
            public void onFailed() {
                super.onFailed();
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    public Hc.HC_GetFamilyChannel2Rsp getFamilyChannel() {
        return familyChannel;
    }

    /**
     * Stores and passes on the response only when baseRsp.ret is 0. A reply with any other ret
     * reaches neither familyChannel nor the callback. On failure the callback is told before the
     * default handling runs.
     */
    public void requestFamilyChannelInfo(final ICallback<Hc.HC_GetFamilyChannel2Rsp> callback) {
        Hc.HC_GetFamilyChannel2Req req = getProtoReq(Hc.HC_GetFamilyChannel2Req.class);

        req(req, new ReqCallback<Hc.HC_GetFamilyChannel2Rsp>() {
            @Override
            public void on() {
                if (rsp.baseRsp.ret == 0) {
                    familyChannel = rsp;
                    if (callback != null) {
                        callback.setResult(rsp);
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                if (callback != null) {
                    callback.onFailed();
                }
                super.failed(baseRsp);
            }
        });
    }

    public void clearLastLikePage() {
        lastLikePage = null;
    }

    /**
     * Gets the ent-new channel id list in pages of 500. clearAll restarts at page 0 and empties
     * the list and the pending page set. Once a response reports isEnd, later calls send nothing
     * until the next clear-all. A page that is still pending is not asked for again.
     */
    public void requestTopPageEntNew(boolean isClearAll, boolean isAutoRefresh) {
        if (!isAutoRefresh) {
            StatController.start("HC_GetGreenComperePublishingListReq");
        }
        final boolean clearAll = isClearAll;
        if (isClearAll) {
            nextGetTopPageEntNewPage = 0;
            isGetTopPageEntNewEnd = false;
            topPageEntNewList.clear();
            requestTopPageEntNewPageList.clear();
        }
        if (!isGetTopPageEntNewEnd) {
            if (requestTopPageEntNewPageList.contains(nextGetTopPageEntNewPage)) {
                return;
            }
            final Hc.HC_GetTopPageEntNewReq protoReq = getProtoReq(Hc.HC_GetTopPageEntNewReq.class);
            protoReq.page = nextGetTopPageEntNewPage;
            requestTopPageEntNewPageList.add(protoReq.page);
            protoReq.pageSize = 500;
            req(protoReq, new ReqCallback<Hc.HC_GetTopPageEntNewRsp>() {
                @Override
                public void on() {
                    if (!isAutoRefresh) {

                        StatController.end("HC_GetGreenComperePublishingListReq");
                    }
                    requestTopPageEntNewPageList.remove(protoReq.page);
                    // A response with no list only does something on the first page, where it
                    // posts an empty list so the UI can show an empty state. The page counter does
                    // not move.
                    if (rsp.list == null) {
                        if (nextGetTopPageEntNewPage == 0) {
                            ArrayList<Integer> list= new ArrayList<>();
                            UIBus.post(new OP.UpdateTopPageEntNew(list, clearAll));
                        }
                    } else {
                        // New ids go to the end of the list, and each gets a placeholder that
                        // records its position. For example, a list [1, 5, 7] and a response [2,
                        // 5, 8] add 2 at position 3 and 8 at position 4. startIndex is then 3, the
                        // first new position, and it goes to tryCheckNextGreenCompere.
                        int startIndex = topPageEntNewList.size();
                        for (int id : rsp.list.channelIdList) {
                            if (!topPageEntNewList.contains(id)) {
                                topPageEntNewChannelMap.put(id, new MainPageIndex(null, topPageEntNewList.size()));
                                topPageEntNewList.add(id);
                            }
                        }
                        isGetTopPageEntNewEnd = rsp.list.isEnd;
                        ++nextGetTopPageEntNewPage;

                        if (rsp.list.channelIdList.length > 0) {
                            tryCheckNextGreenCompere(startIndex, clearAll);
                        }
                        isGetTopPageEntNewEnd = rsp.list.isEnd;
                    }
                }

                @Override
                public void failed(Hc.HC_BaseRsp baseRsp) {
                    requestTopPageEntNewPageList.remove(protoReq.page);
                    super.failed(baseRsp);

                    // A null list with clearAll false tells listeners the page request failed. An
                    // empty list would mean there are no channels.
                    UIBus.post(new OP.UpdateTopPageEntNew(null, false));
                }
            });
        }
    }
    
    /**
     * Gets the green compere channel ids in pages of 500. It uses the same rules as the ent-new
     * overload: reset on clearAll, stop after isEnd, and skip a page that is still pending. It
     * does not write the shared isAutoRefresh field.
     */
    public void requestGreenCompereChannel(boolean isClearAll, boolean isAutoRefresh) {
        if (!isAutoRefresh) {
            StatController.start("HC_GetGreenComperePublishingListReq");
        }
        final boolean clearAll = isClearAll;
        if (isClearAll) {
            nextGetCompereGreenPage = 0;
            isGetGreenCompereEnd = false;
            greenList.clear();
            isRequestGreenComperePage.clear();
        }
        if (!isGetGreenCompereEnd) {
            if (isRequestGreenComperePage.contains(nextGetCompereGreenPage)) {
                return;
            }
            final Hc.HC_GetGreenComperePublishingListReq protoReq = getProtoReq(Hc.HC_GetGreenComperePublishingListReq.class);
            protoReq.page = nextGetCompereGreenPage;
            isRequestGreenComperePage.add(protoReq.page);
            protoReq.pageSize = 500;
            req(protoReq, new ReqCallback<Hc.HC_GetGreenComperePublishingListRsp>() {
                @Override
                public void on() {
                    if (!isAutoRefresh) {

                    StatController.end("HC_GetGreenComperePublishingListReq");
                    }
                    isRequestGreenComperePage.remove(protoReq.page);
                    // An empty first page posts an empty list. An empty later page falls through:
                    // nothing is added, but isEnd is recorded and the page counter still goes up.
                    if (nextGetCompereGreenPage == 0 && rsp.channelIdList.length == 0) {
                        List<Integer> list= new ArrayList<>();
                        UIBus.post(new OP.UpdateCompere(list, clearAll));
                    } else {
                        int startIndex = greenList.size();
                        for (int id : rsp.channelIdList) {
                            if (!greenList.contains(id)) {
                                greenChannelMap.put(id, new MainPageIndex(null, greenList.size()));
                                greenList.add(id);
                            }
                        }
                        isGetGreenCompereEnd = rsp.isEnd;
                        ++nextGetCompereGreenPage;

                        if (rsp.channelIdList.length > 0) {
                            // Loads item details for the newly added part of greenList only,
                            // starting at the first new position.
                            tryCheckNextGreenCompere(startIndex, clearAll);
                        }
                        isGetGreenCompereEnd = rsp.isEnd;
                    }
                }

                @Override
                public void failed(Hc.HC_BaseRsp baseRsp) {
                    isRequestGreenComperePage.remove(protoReq.page);
                    super.failed(baseRsp);

                    // A null list tells listeners the request failed, as opposed to the empty list
                    // posted for no channels.
                    UIBus.post(new OP.UpdateCompere(null, false));
                }
            });
        }
    }

    /**
     * Returns true only when the id is not being fetched, has a map entry, and that entry has no
     * item yet. An id missing from the map is logged and gives false, so it is never fetched.
     */
    boolean needGetGreenCompere(int channelId, Map<Integer, MainPageIndex> channelMap, Set<Integer> compereIds) {
        // callers pass null to mean the green channel map and the in-flight request set
        if (channelMap == null) {
            channelMap = greenChannelMap;
        }
        if (compereIds == null) {
            compereIds = isRequestingGreenCompereIds;
        }
        if (!compereIds.contains(channelId)) {
            MainPageIndex mpi = channelMap.get(channelId);
            if (mpi == null) {
                Log.e(TAG , "needGetGreenCompere: sth wrong channelId:" + channelId);
            } else if (mpi.getMainPageItem() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the loaded item, or null (with a log) when the id has no entry or its item has not
     * arrived yet. Each successful read also starts preloading after the item's position. Reading
     * position 5 scans positions 6 to 17.
     */
    public Hc.HC_MainPageItem getGreenCompere(int channelId) {
        MainPageIndex mainPageIndex = greenChannelMap.get(channelId);

        if (mainPageIndex == null || mainPageIndex.mainPageItem == null) {
            Log.e(TAG, "getGreenCompere: sth wrong get channelId:" + channelId + " mainPageIndex:" + mainPageIndex);

            return null;
        }

        if (mainPageIndex.index >= greenList.size()) {
            Log.e(TAG , "getGreenCompere: sth wrong with index:"+mainPageIndex.index + " size:" + greenList.size());
        } else {
            checkNext(mainPageIndex.index + 1, greenList, PreLoadIndexNum, isGetGreenCompereEnd, null, null);
        }

        return mainPageIndex.mainPageItem;
    }

    /**
     * Scans up to preLoadIndexNum positions from index. The first id that still needs its item
     * starts one batch from that position, and the scan stops there. If everything in the window
     * is loaded and the window reaches the end of the list, the next page is requested as an auto
     * refresh. The null map and set arguments mean needGetGreenCompere uses the green defaults.
     */
    void checkNext(int index, List<Integer> cList, int preLoadIndexNum, boolean isGetGreenCompereEnd, Set<Integer> isRequestingGreenCompereIds, Map<Integer, MainPageIndex> greenMap) {
        // An index at or past the end returns here. Reading the very last position therefore never
        // asks for the next page from this method.
        if (index >= cList.size()) {
            Log.e(TAG, "tryCheckCompere: not to check");
            return;
        }

        for (int i = index; i < Math.min(cList.size(), index + preLoadIndexNum); ++i) {
            int channelId = cList.get(i);
            if (needGetGreenCompere(channelId, greenMap, isRequestingGreenCompereIds)) {
                tryCheckNextGreenCompere(i, false);
                return;
            }
        }

        // For example, size 20, index 10 and preload 12 scan positions 10 to 19. Because 22 >= 20,
        // the next page is fetched unless the end has been reached.
        if (index + preLoadIndexNum >= cList.size() && !isGetGreenCompereEnd) {
            requestGreenCompereChannel(false, true);
        }
    }
    
    /**
     * Callbacks waiting for a title, by channel id. Each one fires at most once, because
     * batchRequestChannel removes it after answering.
     */
    HashMap<Integer, ICallback<Hc.HC_MainPageItem>> channelTitleMap = new HashMap<>();
    Task getchannelTitleTask = Task.create();
    private List<Integer> channelIds = new ArrayList<>();

    /**
     * Groups title requests. The first call while getchannelTitleTask is not running schedules a
     * single run 200 ms later. Calls inside that window only add to the map and the id list, so
     * they go out in the same batch. Registering the same id twice keeps only the newer callback,
     * but the id is queued twice.
     */
    public void loadChannelTitle(int channelId, ICallback<Hc.HC_MainPageItem> callBack) {
        channelTitleMap.put(channelId, callBack);
        channelIds.add(channelId);

        if (!getchannelTitleTask.isRunning()) {
            getchannelTitleTask.oneShot(200L, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    reqChannelTitle();
                    return Task.Result.Stop;
                }
            });
        }
    }

    void reqChannelTitle() {
        if (channelTitleMap.size() != 0) {
            batchRequestChannel();
        }
    }

    public void removechannelTitleCallBack(int channelId) {
        channelTitleMap.remove(channelId);
        // The boxed Integer makes List.remove(Object) run, which removes the value.
        // List.remove(int) would remove by position.
        channelIds.remove(new Integer(channelId));
    }

    /**
     * Sends every queued id in one batch request. Each id is matched to a returned item by
     * channelInfo.channelId. A match gives setResult and onSuccess, no match gives onFailed. Ids
     * whose callback was removed are skipped.
     */
    public void batchRequestChannel() {
        if(!isAutoRefresh) {
            StatController.start("HC_BatchGetMainPageItemReq");
        }
        final Hc.HC_BatchGetMainPageItemReq protoReq= getProtoReq(Hc.HC_BatchGetMainPageItemReq.class);
        final int[] channels = CollectionUtils.toArray(channelIds);
        protoReq.channelIdList = channels;

        req(protoReq, new ReqCallback<Hc.HC_BatchGetMainPageItemRsp>() {
            @Override
            public void on() {
                if(!isAutoRefresh) {
                    StatController.end("HC_BatchGetMainPageItemReq");
                }
                for (int channelId : channels) {
                    Hc.HC_MainPageItem find = null;
                    if (rsp.itemList != null && rsp.itemList.length > 0){
                        for (Hc.HC_MainPageItem hcMainPageItem : rsp.itemList) {
                            if (channelId == hcMainPageItem.channelInfo.channelId){
                                find = hcMainPageItem;
                                break;
                            }
                        }
                    }

                    ICallback<Hc.HC_MainPageItem> callback = channelTitleMap.get(channelId);
                    if (callback != null) {
                        if (find != null) {
                            callback.setResult(find);
                            callback.onSuccess();
                        } else {
                            callback.onFailed();
                        }

                        channelTitleMap.remove(channelId);
                    }
                }
            }
        });
    }
    
    
    /**
     * Takes a window of up to NumOfOneGetGreen positions from greenIndex and collects the ids
     * whose items are still missing. It marks those ids as pending and fetches them in one batch.
     * For example, index 10 on a list of 30 covers positions 10 to 29. If 4 of those ids need
     * items, the request carries those 4, and the UI event carries all 20 ids of the window.
     */
    void tryCheckNextGreenCompere(int greenIndex, final boolean isClearAll) {
        if (greenIndex >= greenList.size()) {
            Log.e(TAG, "tryCheckNextMainPageCompere: not to check");
            return;
        }

        Map<Integer, MainPageIndex> greenMap = greenChannelMap;
        Set<Integer> isRequestingGreenCompereIds = this.isRequestingGreenCompereIds;
        final List<Integer> list = new ArrayList<>();

        final List<Integer> findList = new ArrayList<>(NumOfOneGetGreen);
        for (int i = greenIndex; i < Math.min(greenList.size(), greenIndex + NumOfOneGetGreen); ++i) {
            list.add(greenList.get(i));
            Integer channelId = greenList.get(i);
            if (needGetGreenCompere(channelId, greenMap, isRequestingGreenCompereIds)) {
                if (!isRequestingGreenCompereIds.contains(channelId)) {
                    findList.add(channelId);
                }
            }
        }
        if (findList.size() == 0) {
            return;
        } else {
            if(!isAutoRefresh) {
                StatController.start("HC_BatchGetMainPageItemReq");
            }
            final Hc.HC_BatchGetMainPageItemReq protoReq= getProtoReq(Hc.HC_BatchGetMainPageItemReq.class);
            protoReq.channelIdList = new int[findList.size()];
            for (int i = 0 ; i < findList.size(); i++) {
                isRequestingGreenCompereIds.add(findList.get(i));
                protoReq.channelIdList[i] = findList.get(i);
            }
            req(protoReq, new ReqCallback<Hc.HC_BatchGetMainPageItemRsp>() {
                @Override
                public void on() {
                    if(!isAutoRefresh) {
                        StatController.end("HC_BatchGetMainPageItemReq");
                    }
                    // Pending marks are cleared before the items are stored, so a later scan can
                    // fetch any id the server left out of the reply.
                    for (int i = 0; i < protoReq.channelIdList.length; ++i) {
                        isRequestingGreenCompereIds.remove(protoReq.channelIdList[i]);
                    }
                    for(Hc.HC_MainPageItem mainPageItem : rsp.itemList) {
                        if (mainPageItem.channelInfo == null) {
                            Log.e(TAG, "on: no compere info");
                        } else {
                            int channelId = mainPageItem.channelInfo.channelId;
                            MainPageIndex mainPageIndex = greenChannelMap.get(channelId);
                            if (mainPageIndex == null) {
                                Log.e(TAG, "on: sth wrong + " + mainPageItem.channelInfo);
                            } else {
                                // Fills the placeholder in place. getGreenCompere and
                                // needGetGreenCompere then see the item and its new timestamp.
                                mainPageIndex.setMainPageItem(mainPageItem);
                            }
                        }
                    }
                    postUI(new OP.UpdateCompere(list, isClearAll));
                }

                @Override
                public void failed(Hc.HC_BaseRsp baseRsp) {
                    super.failed(baseRsp);
                    // Clearing the marks on failure lets the next checkNext or page response try
                    // these ids again.
                    for (int i = 0; i < protoReq.channelIdList.length; ++i) {
                        isRequestingGreenCompereIds.remove(protoReq.channelIdList[i]);
                    }
                }
            });
        }
    }
    
    /**
     * Fetches items for the given ids and passes back the server's itemList as it is, with no
     * matching or reordering. On failure only the callback is told, and the default ReqCallback
     * handling is not called.
     */
    public void batchRequestChannel(int[] clist, final ICallback<Hc.HC_MainPageItem[]> iCallback) {
        if(!isAutoRefresh) {
            StatController.start("HC_BatchGetMainPageItemReq");
        }
        final Hc.HC_BatchGetMainPageItemReq protoReq= getProtoReq(Hc.HC_BatchGetMainPageItemReq.class);
        protoReq.channelIdList = clist;
        req(protoReq, new ReqCallback<Hc.HC_BatchGetMainPageItemRsp>() {
            @Override
            public void on() {
                if(!isAutoRefresh) {
                    StatController.end("HC_BatchGetMainPageItemReq");
                }
                if(iCallback != null) {
                    iCallback.setResult(rsp.itemList);
                    iCallback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                if(iCallback != null){
                    iCallback.onFailed();
                }
            }
        });
    }

    /**
     * Main page items posted through postMainPage, by channel id. Entries are added or replaced
     * but never removed.
     */
    Map<Integer, Hc.HC_MainPageItem> myChannelMap = new HashMap<>();
    /**
     * Admin type for each channel id from the latest MY_CHANNEL response. That response clears the
     * map before refilling it.
     */
    Map<Integer, Integer> channelAdminTypeMap = new HashMap<>();

    public Hc.HC_MainPageItem getMyChannel(int channelId) {
        return myChannelMap.get(channelId);
    }

    /**
     * Returns 5 for any cid not present in the latest MY_CHANNEL response.
     */
    public int getChannelAdminType(int cid) {
        Integer ret = channelAdminTypeMap.get(cid);
        if (ret == null) {
            return 5;
        }
        return ret;
    }

    /**
     * Passes back the set of channel ids that the server lists as publishing. On failure only the
     * callback is told.
     */
    public void requestChannelPublish(int[] channelIds, final ICallback<Set<Integer>> callback) {
        Log.d(TAG, "requestChannelPublish() called with: channelIds = [" + channelIds + "]);");
        Hc.HC_QueryPublishingReq req = getProtoReq(Hc.HC_QueryPublishingReq.class);
        req.cidList = channelIds;
        req(req, new ReqCallback<Hc.HC_QueryPublishingRsp>() {
            @Override
            public void on() {
                Set<Integer> ret = new HashSet<>();
                for (int cid : rsp.cidPubishingList) {
                    ret.add(cid);
                }
                if (callback != null) {
                    callback.setResult(ret);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Same as requestChannelPublish, but asks by user id and returns the publishing user ids.
     */
    public void requestComperePublish(int[] compereIds, final ICallback<Set<Integer>> callback) {
        Log.d(TAG, "requestComperePublish() called with: compereIds = [" + compereIds + "]);");
        Hc.HC_QueryPublishingReq req = getProtoReq(Hc.HC_QueryPublishingReq.class);
        req.uidList = compereIds;
        req(req, new ReqCallback<Hc.HC_QueryPublishingRsp>() {
            @Override
            public void on() {
                Set<Integer> uids = new HashSet<>();
                for (int uid : rsp.uidPubishingList) {
                    uids.add(uid);
                }
                if (callback != null) {
                    callback.setResult(uids);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Each known type ends in updateMyChannel. It gets a list of ids when there are channels, an
     * empty list when the server returns none, or null when a request fails. Any other type value
     * does nothing.
     */
    public void requestMyChannel(final int type) {
        Log.d(TAG, "requestMyBettingHistory() called with: type = [" + type + "]");
        switch (type) {
            case MY_CHANNEL: {
                final Hc.HC_GetMyChannelReq req = getProtoReq(Hc.HC_GetMyChannelReq.class);
                req(req, new ReqCallback<Hc.HC_GetMyChannelRsp>() {
                    @Override
                    public void on() {
                        channelAdminTypeMap.clear();
                        if (rsp.itemList.length == 0) {
                            List<Integer> list = new ArrayList<>();
                            updateMyChannel(list, type);
                        } else {
                            int[] cids = new int[rsp.itemList.length];
                            for (int i = 0; i < rsp.itemList.length; ++i) {
                                cids[i] = rsp.itemList[i].cid;

                                channelAdminTypeMap.put(cids[i], rsp.itemList[i].adminType);
                            }
                            // Also reached when the list is not empty. The admin types are
                            // recorded before the items are fetched, so getChannelAdminType can
                            // answer by the time the UI receives the list.
                            batchGetMainPage(type, cids);
                        }
                    }

                    @Override
                    public void failed(Hc.HC_BaseRsp baseRsp) {
                        updateMyChannel(null, type);
                    }
                });
                break;
            }
            case OFFICIAL_CHANNEL: {
                requestFamilyChannelInfo(new ICallback<Hc.HC_GetFamilyChannel2Rsp>() {
                    @Override
                    public void onSuccess() {
                        // The callback only runs when the family channel reply has ret 0. For any
                        // other ret, no update is posted for this type.
                        if (getResult().cidList.length == 0) {
                            List<Integer> list = new ArrayList<>();
                            updateMyChannel(list, type);
                        } else {
                            batchGetMainPage(type, getResult().cidList);
                        }
                    }

                    @Override
                    public void onFailed() {
                        updateMyChannel(null, type);
                    }
                });
                break;
            }
            case LATEST_CHANNEL: {
                // Refreshes MY_CHANNEL as well, which also renews channelAdminTypeMap. That
                // refresh runs on its own, and its event carries MY_CHANNEL, not this type.
                requestMyChannel(MY_CHANNEL);
                Hc.HC_GetLikePageReq req = getProtoReq(Hc.HC_GetLikePageReq.class);
                req.listMask = 1;
                req(req, new ReqCallback<Hc.HC_GetLikePageRsp>() {
                    @Override
                    public void on() {
                        if (rsp.historyList.length == 0) {
                            List<Integer> list = new ArrayList<>();
                            updateMyChannel(list, type);
                        } else {
                            // The history entries are already main page items, so they are posted
                            // directly without a batch fetch.
                            postMainPage(type, rsp.historyList);
                        }
                    }

                    @Override
                    public void failed(Hc.HC_BaseRsp baseRsp) {
                        updateMyChannel(null, type);
                    }
                });
                break;
            }
        }
    }

    /**
     * Listeners get null for a failed request and an empty list for no channels.
     */
    void updateMyChannel(List<Integer> list, int type) {
        Log.d(TAG, "updateMyChannel() called with: list = [" + list + "], type = [" + type + "]");
        UIBus.post(new OP.UpdateMyChannel(list, type));
    }

    /**
     * Caches each item and posts the ids in the array's order. Every item needs a non-null
     * channelInfo.
     */
    void postMainPage(final int type, Hc.HC_MainPageItem[] items) {
        List<Integer> list = new ArrayList<>();
        for (Hc.HC_MainPageItem item : items) {
            myChannelMap.put(item.channelInfo.channelId, item);
            list.add(item.channelInfo.channelId);
        }
        updateMyChannel(list, type);
    }

    /**
     * Moves the first item owned by the current user to the front. It then sorts the rest so
     * publishing items come first. Arrays.sort on objects is stable, so items in the same group
     * keep their order. For example, [A pub, B, Mine, C pub] becomes [Mine, B, A, C] after the
     * swap and [Mine, A, C, B] after the sort. When no item is the user's, the first item still
     * stays in place.
     */
    void batchGetMainPage(final int type, int[] cids) {
        batchRequestChannel(cids, new ICallback<Hc.HC_MainPageItem[]>() {
            @Override
            public void onSuccess() {
                UserController userController = Box.get(UserController.class);
                int myUid = userController.getUserId();
                final Hc.HC_MainPageItem[] items = getResult();
                for (int i = 0; i < items.length; i++) {
                    if (items[i].channelInfo.ownerUid == myUid && i != 0) {
                        Hc.HC_MainPageItem temp = items[i];
                        items[i] = items[0];
                        items[0] = temp;
                        break;
                    }
                }
                // With two or fewer items at most one item follows the first, so there is nothing
                // to sort.
                if (items.length > 2) {
                    Arrays.sort(items, 1, items.length, new Comparator<Hc.HC_MainPageItem>() {
                        @Override
                        public int compare(Hc.HC_MainPageItem lhs, Hc.HC_MainPageItem rhs) {
                            boolean lPub = lhs.compereInfo != null && lhs.compereInfo.isPublishing;
                            boolean rPub = rhs.compereInfo != null && rhs.compereInfo.isPublishing;
                            if (lPub == rPub) {
                                return 0;
                            }
                            return lPub ? -1 : 1;
                        }
                    });
                }
                postMainPage(type, items);
            }

            @Override
            public void onFailed() {
                updateMyChannel(null, type);
            }
        });
    }

    /**
     * Placeholder for one list entry. index is the position the id had when it was added.
     * mainPageItem stays null until a batch fills it. lastUpdateTime is set on creation and again
     * on each setMainPageItem.
     */
    class MainPageIndex {
        Hc.HC_MainPageItem mainPageItem;
        int index = 0;
        long lastUpdateTime = 0;

        public MainPageIndex(Hc.HC_MainPageItem hcMainPageItem, int index) {
            this.mainPageItem = hcMainPageItem;
            this.index = index;
            updateTime();
        }

        void updateTime() {
            lastUpdateTime = System.currentTimeMillis();
        }

        public void setMainPageItem(Hc.HC_MainPageItem mainPageItem) {
            this.mainPageItem = mainPageItem;
            updateTime();
        }

        public Hc.HC_MainPageItem getMainPageItem() {
            return mainPageItem;
        }
    }
}
