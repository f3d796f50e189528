/*
 * Shows the home page's top tab: a pull-to-refresh channel list, a banner for a followed host who
 * is live, a friend red-packet entry and the daily red-packet-rain drag control. A refresh goes
 * through requestTopPage, which starts requests on several controllers taken from Box. Some
 * replies come back through callbacks, others as bus events that the @Subscribe methods handle
 * only while the view is attached; both fill NewTopListAdapter and the like banner. The list
 * position is kept in HomeView's static fields so a rebuilt view can restore it, and refreshTime
 * limits how often selecting the tab reloads.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.AnniversaryController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.drag.DayDayRainPannelView;
import com.rennonix.happy.drag.GuideView;
import com.rennonix.happy.drag.RainRedPackageController;
import com.rennonix.happy.drag.TopSmallDragView;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LikeCompereView;
import com.rennonix.happy.widget.LikeCompereView_;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_top_view)
public class TopView extends FrameLayout implements PageSelectable {


    private static final String TAG = "hc." + TopView.class.getSimpleName();
    @ViewById(R.id.hcHostListView)
    RecyclerView hcHostList;

    @ViewById FrameLayout hcLikeCompereLay;

    @ViewById DayDayRainPannelView hcDayDayRainPannelView;

    @ViewById FrameLayout hcContent;
    @ViewById ImageButton hcTopBtn;

    @ViewById SwipeRefreshLayout hcSwipeLayout;
    @ViewById FrameLayout hcFriendRedPacketLayout;

    boolean isEnd = false;

    public TopView(Context context) {
        super(context);
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    WrapContentLinearLayoutManager linearLayoutManager;
    NewTopListAdapter topListAdapter;
    /**
     * Stays true while no error cell is shown, so repeated failures add the error cell only once.
     */
    boolean isFirstGet = true;

    @Subscribe
    void on(OP.HideDragGuide op) {
        hcGuideView.setVisibility(GONE);
        L.saveVisitHomeDragGuide(Box.get(UserController.class).getUserId(), "TopView");
    }

    @Subscribe
    void on(OP.UpdateSetting op) {
        refreshDayDayRainSetting();
    }

    /**
     * Shows the drag control only when the rain feature is enabled; the guide appears only on the
     * user's first visit, and both are hidden when the feature is off.
     */
    void refreshDayDayRainSetting() {

        if (Box.get(RainRedPackageController.class).isEnableDayDayRain()) {
            hcTopSmallDragView.setVisibility(View.VISIBLE);
            if (L.isFirstVisitHomeDragGuide(Box.get(UserController.class).getUserId(), "TopView")) {
                hcGuideView.setVisibility(View.VISIBLE);
            }
        } else {
            hcTopSmallDragView.setVisibility(View.GONE);
            hcGuideView.setVisibility(View.GONE);
        }
    }

    @ViewById GuideView hcGuideView;

    @AfterViews
    void onAfterView() {
        refreshDayDayRainSetting();
        hcTopSmallDragView.setPannelView(hcDayDayRainPannelView);
        requestFriendRedPacketNum();
        Log.d(TAG, "onAfterView: ");
        if (firstDrawTopView) {
            StatController.start("FirstDrawTopView");
        }

        if (L.isFirstDownload("downLoadImageUrl")) {
            HcImageLoader.testLoadImage("http://cdn.example/img/user/20170301/test.jpg");
            L.saveFirstDownload("downLoadImageUrl");
        }
        // FrameLayout skips onDraw by default, and the first-draw timing in onDraw depends on it
        // being called.
        setWillNotDraw(false);
        topListAdapter = new NewTopListAdapter();
        topListAdapter.tryLoadCache(getContext());
        initViews();
        initEvents();

        // Tracks drag state for onSelect and saves the settled position into HomeView for the next
        // view to restore.
        hcHostList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        hasscrollFlag = true;
                        // The top button appears only once row 30 or later is visible, and it
                        // stays hidden while the friend red-packet entry is shown, so the two
                        // never overlap.
                        if (linearLayoutManager.findLastVisibleItemPosition() >= 30) {
                            hcTopBtn.setVisibility(isShowFriendRedPacket ? GONE : VISIBLE);
                        }
                        if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                            hcTopBtn.setVisibility(GONE);
                        }
                        // Uses the first attached child; its top can be negative when partly
                        // scrolled off, and that value is saved as the offset to restore.
                        View topView = linearLayoutManager.getChildAt(0);
                        if (topView != null) {
                            HomeView.TOP_CURRENT_SELECT_OFFSET = topView.getTop();

                            //通过getPosition(Viewchild)获取的是绝对position，而firstVisibleItemPosition是相对position(以比如recycleview中header什么的也算一项)
                            HomeView.TOP_CURRENT_SELECT_ITEM = linearLayoutManager.getPosition(topView);
                            System.out.println("onScrollStateChanged: " + "HomeView.TOP_CURRENT_SELECT_OFFSET "+ HomeView.TOP_CURRENT_SELECT_OFFSET + " " + "HomeView.TOP_CURRENT_SELECT_ITEM " + HomeView.TOP_CURRENT_SELECT_ITEM);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        hasscrollFlag = false;
                        scrollFlag = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrollFlag = false;
                        break;


                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Stays -1 when the list has no children, so an empty list never counts as
                // scrolled to the top.
                int top = -1;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    top = recyclerView.getChildAt(0).getTop();
                }
                if (top == 0) {
                    hcSwipeLayout.setEnabled(true);
                } else {
                    hcSwipeLayout.setEnabled(true);
                }
            }
        });
    }

    private void initViews() {
        hcSwipeLayout.setColorSchemeResources(R.color.hc_green_b_1, R.color.hc_green_b_1,
                                              R.color.hc_green_b_1);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Replaces the adapter created in onAfterView; this one is the adapter the list actually
        // shows.
        topListAdapter = new NewTopListAdapter();

        //去除recycleview边缘的渐隐效果
        hcHostList.setVerticalFadingEdgeEnabled(false);
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hcHostList.setLayoutManager(linearLayoutManager);
        hcHostList.setAdapter(topListAdapter);

        // Restores the position saved by the scroll listener, e.g. item 5 with offset -40 puts row
        // 5 forty pixels above the top edge.
        linearLayoutManager.scrollToPositionWithOffset(HomeView.TOP_CURRENT_SELECT_ITEM, HomeView.TOP_CURRENT_SELECT_OFFSET);
    }

    private void initEvents() {
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the saved position first means later restores and onSelect treat the
                // list as being at the top. Turning auto-refresh off makes requestTopPage log the
                // manual-refresh stat.
                hcSwipeLayout.setRefreshing(true);
                HomeView.TOP_CURRENT_SELECT_ITEM = 0;
                HomeView.TOP_CURRENT_SELECT_OFFSET = 0;
                setViewInitPos(0);
                setAutoRefresh(false);
                setGridViewPos(0);
                requestTopPage();
            }
        });
    }

    /**
     * Holds the delayed replay of the red-packet shake; it is stopped on detach so no replay runs
     * after the view leaves the window.
     */
    Task showRedPacket = Task.create();

    void addShowRedPacketAnim() {
        // Rocks the icon between 10 and -10 degrees around its centre, 40 ms per swing; 6 reversed
        // repeats give 7 swings, about 280 ms in all.
        RotateAnimation animation = new RotateAnimation(10, -10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(40);
        animation.setRepeatCount(6);
        animation.setRepeatMode(Animation.REVERSE);
        hcRedPacketAnimView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Replays the shake once, 2 seconds later. showCounts goes from 0 to 1 here, so
                // the second run's end schedules nothing more; resetting showCounts to 0 allows
                // one more replay.
                if (showCounts <= 0) {
                    ++showCounts;
                    showRedPacket.oneShot(2 * 1000, new Task.TaskFunc() {
                        @Override
                        public Task.Result exec() {
                            Log.d(TAG, "exec: showRedPacket:" + showCounts);
                            addShowRedPacketAnim();
                            return null;
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bus subscriptions only live while attached, so events that arrive while detached are not
        // handled by this view.
        UIBus.register(this);

        ResultBus.register(this);

        // A saved position of item 0 with offset 0 means the user was at the top, so the list is
        // scrolled back there.
        if (HomeView.TOP_CURRENT_SELECT_ITEM == 0 && HomeView.TOP_CURRENT_SELECT_OFFSET == 0) {
            setGridViewPos(0);
        }

        StatController.event("TopPageEnt_view");
        showCounts = 0;
        Log.d(TAG, "onAttachedToWindow: ");
    }

    void refreshTopList() {
        Box.get(HomePageController.class).requestTopList();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        ResultBus.unregister(this);
        Log.d(TAG, "onDetachedFromWindow: ");
        // Cancels a pending replay and resets the count so the next attach starts a fresh
        // two-shake cycle.
        showRedPacket.stop();
        showCounts = 0;
    }


    @Subscribe
    void on(OP.TopViewHeigh op) {
        op.setResult(getHeight());
    }

    @ViewById TextView hcFriendRedPacketNumText;

    boolean isShowFriendRedPacket;

    private Hc.HC_FriendRedPacketGetReadyCntRsp cntRsp;

    /**
     * Asks for the count of ready friend red packets; on success it stores the reply for the click
     * handler and decides whether the entry and its shake are shown.
     */
    public void requestFriendRedPacketNum() {
        AnniversaryController anniversaryController = Box.get(AnniversaryController.class);
        anniversaryController.requestFriendRedPacketNum(1, new ICallback<Hc.HC_FriendRedPacketGetReadyCntRsp>() {
            @Override
            public void onSuccess() {
                showCounts=0;
                Hc.HC_FriendRedPacketGetReadyCntRsp result = getResult();
                isShowFriendRedPacket = result.show;
                cntRsp = result;
                if (isShowFriendRedPacket) {//显示之前 播放
                    addShowRedPacketAnim();
                }
                hcFriendRedPacketLayout.setVisibility(isShowFriendRedPacket ? VISIBLE : GONE);
                hcFriendRedPacketNumText.setText(Integer.toString(result.cnt));
                // The number badge is hidden when the count is zero or negative, while the entry
                // itself still follows the reply's show flag.
                hcFriendRedPacketNumText.setVisibility(result.cnt <= 0 ? GONE : VISIBLE);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    boolean isAutoRefresh;

    public void setAutoRefresh(boolean autoRefresh) {
        isAutoRefresh = autoRefresh;
    }

    @Override
    public void onSelect() {
        if (!needRefresh()) {
            if (HomeView.TOP_CURRENT_SELECT_ITEM == 0 && HomeView.TOP_CURRENT_SELECT_OFFSET == 0) {
                setGridViewPos(0);
            }
            return;
        } else {
            if (isAutoRefresh && scrollFlag) {
                return;
            }
            requestTopPage();

        }
    }

    void requestTopPage() {
        // Removes the old like banner before the new like and publishing replies rebuild it.
        hcLikeCompereLay.removeAllViews();
        requestFriendRedPacketNum();
        Box.get(NewHomePageController.class).requestTopPageEnt(null, true);
        Box.get(NewHomePageController.class).requestTopPageEntNew(true, true);
        Box.get(RainRedPackageController.class).requestRedPacketRainNoticeBoard();
        requestLikeList();
        // Only manual refreshes are counted; onRefresh clears isAutoRefresh before calling here.
        if (!isAutoRefresh) {
            StatController.event("TopView");
        }
    }

    boolean needRefresh() {
        // refreshTime is in seconds and diff is in whole minutes, e.g. 125 s since the last update
        // gives 2. Before the first update refreshTime is 0, so the first check always reports
        // stale.
        long curTime = System.currentTimeMillis() / 1000;
        long diff = (curTime - refreshTime) / 60;
        return diff >= HomeView.REFRESH_TIME;
    }

    /**
     * Fills both lists while reusing work: it does nothing while either request is still running,
     * replays a cached reply when one exists, and otherwise starts a new request.
     */
    void refreshTopPage() {
        NewHomePageController newHomePageController = Box.get(NewHomePageController.class);
        if (newHomePageController != null && !newHomePageController.isRequestingLastTopPageEntNew() && !newHomePageController.isRequestingLastTopPageEnt()) {
            if (newHomePageController.getLastTopPageEntRsp() != null) {
                // Calls the event handler directly with the cached reply; that handler clears the
                // controller's copy, so the cache is used only once.
                on(newHomePageController.getLastTopPageEntRsp());
            } else {
                newHomePageController.requestTopPageEnt(new ICallback<Hc.HC_GetTopPageEntRsp>() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();

                    }
                }, isAutoRefresh);

            }
            if (newHomePageController.getLastTopPageEntNewRsp() != null) {
                // The true flag clears the new list before adding the cached channel ids.
                topListAdapter.addAmuseNewList(true, newHomePageController.getLastTopPageEntNewRsp().list.channelIdList);
            } else {
                newHomePageController.requestTopPageEntNew(true, false);
            }

        }
    }

    @Subscribe
    void on(OP.UpdateCompere op) {
        if (op.channelIds == null) {
            return;
        }
        // FROM_TOP_NEW_PAGE adds to the new list, clearing it first when isClearAll is set.
        // FROM_TOP_PAGE replaces the main list.
        if (op.fromType == NewHomePageController.FROM_TOP_NEW_PAGE) {
            topListAdapter.addAmuseNewList(op.isClearAll, CollectionUtils.toArray(op.channelIds));
        }

        if (op.fromType == NewHomePageController.FROM_TOP_PAGE) {
            topListAdapter.setChannelList(CollectionUtils.toArray(op.channelIds));
        }
        // Stamps the update time in seconds; needRefresh measures staleness from this moment.
        refreshTime = (int) (System.currentTimeMillis() / 1000);
    }

    private boolean scrollFlag; // true:正在滑动。 false:停止滑动
    boolean hasTopChannelList;

    @Subscribe
    void on(Hc.HC_GetLikedListRsp rsp) {
        // With no liked hosts there is no live banner to look up, so it goes straight to loading
        // the channel lists.
        if (rsp.likedList == null || rsp.likedList.length == 0) {
            refreshTopPage();
        } else {
            requestPublishingUser();
        }
    }


    @Subscribe
    void on(OP.UpdateLikeUser op) {
        // 主播通告
        if (op.userType == LikeController.LIKE_CompereType) {
            // A count of zero sends a request for the guild list. The current result is still
            // shown at once, and the guild reply replaces it when it arrives.
            if (op.publishCompere == 0) {//如果没有数据，则请求公会数据
                requestGuildPublishingList();
            }
            setPublishResult(op);
        }
    }

    void requestGuildPublishingList() {
        Box.get(LikeController.class).requestGuildPublishingList(new ICallback<OP.UpdateLikeUser>() {
            @Override
            public void onSuccess() {
                setPublishResult(getResult());
            }
        });
    }

    void setPublishResult(OP.UpdateLikeUser op) {
        // Passes uid 0 when the list is empty, so the banner gets the count without a host.
        addLikeView(op.uids.size() > 0 ? op.uids.get(0) : 0, op.publishCompere, op.userType);
    }

    void addLikeView(int uid, int compereNum, int compereType) {
        // Clearing first keeps at most one like banner in the layout.
        hcLikeCompereLay.removeAllViews();
        LikeCompereView compereView = LikeCompereView_.build(getContext());
        compereView.bind(uid, compereNum, compereType);
        hcLikeCompereLay.addView(compereView);
    }


    boolean hasscrollFlag = false;

    @Subscribe
    void on(Hc.HC_GetTopPageEntRsp rsp) {
        hcContent.setBackgroundColor(L.color(R.color.hc_white));
        // Clears the controller's cached reply so refreshTopPage will not replay this same
        // response.
        Box.get(NewHomePageController.class).setLastTopPageEntRsp(null);

        // Stops the spinner on both success and failure, since either ends the refresh that
        // requestLikeList or onRefresh started.
        hcSwipeLayout.setRefreshing(false);
        Log.d(TAG, "on() called with: setGridViewPos()" + "rsp = [" + rsp + "]");
        int ret = rsp.baseRsp.ret;
        // A non-zero ret is a failure. The error cell is added once, until a success removes it.
        if (ret != 0) {
            hasTopChannelList = false;
            if (isFirstGet) {
                isFirstGet = false;
                homePageEmptyCell = HomePageEmptyCell_.build(getContext());
                homePageEmptyCell.bind("网络异常, 加载失败", this);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(homePageEmptyCell, layoutParams);
            }
        } else {
            // After a failure, the first success removes the error cell and resets isFirstGet, so
            // a later failure can add it again.
            if (homePageEmptyCell != null) {
                homePageEmptyCell.setVisibility(GONE);
                hcContent.setBackgroundColor(L.color(R.color.hc_white));
                removeView(homePageEmptyCell);
                homePageEmptyCell = null;
                isFirstGet = true;
            }

            topListAdapter.setBannerUrl(rsp.url);
            topListAdapter.setIsEnd(rsp.isEnd);
            topListAdapter.setChannelList(rsp.channelList);
            if (rsp.channelList != null) {
                Log.d(TAG, "channelList size" + rsp.channelList.length);
            }


            // A null or empty channel list still counts as a success but shows a gray background,
            // and hasTopChannelList records that no channels are present.
            if (rsp.channelList == null || 0 == rsp.channelList.length) {
                hasTopChannelList = false;
                hcContent.setBackgroundColor(L.color(R.color.hc_gray_b_1));

            } else {
                hasTopChannelList = true;
            }
            NewTopListAdapter.trySave();
            topListAdapter.notifyDataSetChanged();
        }
    }

    void requestPublishingUser() {
        // Both outcomes call refreshTopPage, so the channel lists load whether or not the
        // publishing lookup succeeds.
        Box.get(LikeController.class).requestPublishingUser(new ICallback<Hc.HC_QueryPublishingRsp>() {
            @Override
            public void onSuccess() {
                refreshTopPage();
                Hc.HC_QueryPublishingRsp result = getResult();
                int[] uidPubishingList = result.uidPubishingList;
                if (uidPubishingList != null && uidPubishingList.length != 0) {
                    // Shows the first publishing host and the number of hosts publishing; with
                    // none it uses the guild's list instead.
                    addLikeView(uidPubishingList[0], uidPubishingList.length, LikeController.LIKE_CompereType);
                } else {
                    requestGuildPublishingList();
                }
            }

            @Override
            public void onFailed() {
                refreshTopPage();
                super.onFailed();
            }
        });
    }


    void requestLikeList() {
        LikeController likeController = Box.get(LikeController.class);
        if (likeController != null) {
            // Turns on the spinner for refreshes that did not come from a pull; the top-page reply
            // turns it off.
            if (!hcSwipeLayout.isRefreshing()) {
                hcSwipeLayout.setRefreshing(true);
            }
            // An empty controller means the likes were never loaded, so they are requested first;
            // otherwise the known like count picks the next step.
            if (likeController.isEmpty()) {
                likeController.requestLikeList();
            } else {
                if (likeController.getLikeNum() != 0) {
                    requestPublishingUser();
                } else {
                    refreshTopPage();
                }
            }
        }
    }

    public static final int FROM_TOP_PAGE = 0;
    public static final int FROM_TOP_NEW_PAGE = 1;
    public static final int FROM_GAME_PAGE = 2;
    /**
     * Static, so the first-draw timing runs only once for all TopView instances: it starts in
     * onAfterView and ends in the first onDraw.
     */
    static boolean firstDrawTopView = true;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstDrawTopView) {
            StatController.end("FirstDrawTopView");
            firstDrawTopView = false;
        }
    }

    @Click
    void hcTopBtnClicked() {
        hasscrollFlag = false;
        setGridViewPos(0);
    }

    private void setGridViewPos(int pos) {
        // FROYO is API level 8; smooth scrolling is used from that level up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            hcHostList.smoothScrollToPosition(pos);
        } else {
            hcHostList.scrollToPosition(pos);
        }
    }

    private void setViewInitPos(int pos) {
        // Moves the list only when the user has not scrolled since the last top-button tap or
        // drag, and the saved offset is zero.
        if (!hasscrollFlag && HomeView.TOP_CURRENT_SELECT_OFFSET == 0 && HomeView.TOP_CURRENT_SELECT_OFFSET == 0) {
            System.out.println("setViewInitPos");
            setGridViewPos(pos);
        }
    }


    HomePageEmptyCell homePageEmptyCell = null;
    int showCounts = 0;

    int refreshTime = 0;


    int curPublishingNum = 0;

    Handler handler = new Handler();
    boolean firstOpenTab = true;

    @ViewById TopSmallDragView hcTopSmallDragView;

    public int getScollYDistance() {
        // Estimates the scroll distance by treating every row above as the height of the first
        // visible row, e.g. position 3, height 200 and top -50 give 650.
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }


    @Click void hcFriendRedPacketLayoutClicked() {
        // Ignores rapid repeat taps. Once the activity has ended it opens the rules page;
        // otherwise it tries to join a channel, marking the top page as the source.
        if (L.isFastClick()) return;
        if (isShowFriendRedPacket) {
            if (cntRsp.activityEnd) {
                PluginEntrance.getInstance().callUrl(L.JumpFriendsRedPacketRule, new ICallback() {
                    @Override
                    public void onSuccess() {

                    }
                });
            } else {
                Box.get(ChannelController.class).tryJoinChannelWithFriendRedPacket(getContext(), FROM_TOP_PAGE, Box.get(UserController.class).getUserId(),0,true);
            }
        }
    }

    @ViewById ImageView hcRedPacketAnimView;

    @Subscribe
    void on(OP.UpdateEveryDayRedPaketBoard op) {
        hcDayDayRainPannelView.bind();
    }
}
