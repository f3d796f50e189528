/*
 * Shows the game page's channel list in a RecyclerView with pull-to-refresh, a back-to-top button
 * and a slot that holds one liked-compere view. A refresh clears the slot, asks LikeController for
 * the liked list and asks NewHomePageController for game channels. A refresh starts from a swipe,
 * or from onSelect once the interval has passed. Answers arrive as UIBus events, which reach this
 * view only between attach and detach. Channel ids go into the adapter, and a non-empty liked list
 * leads to a publishing-user lookup that falls back to the guild list. The scroll position lives
 * in HomeView's static fields, so it outlives any single instance of this view.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LikeCompereView;
import com.rennonix.happy.widget.LikeCompereView_;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_latest_view)
public class LatestView extends FrameLayout implements PageSelectable {

    @ViewById
    SwipeRefreshLayout hcSwipeLayout;

    @ViewById(R.id.hcLatestGridView)
    RecyclerView hcLatestList;

    @ViewById
    ImageButton hcTopBtn;

    @ViewById
    FrameLayout hcLikeCompereLay;

    /**
     * Runs once the views are bound. setWillNotDraw(false) lets onDraw run for this FrameLayout.
     * The adapter must exist before initViews, because initRecyclerView attaches it and may set
     * its banner url.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @AfterViews
    void onAfterView() {
        this.setWillNotDraw(false);
        latestListAdapter = new NewlatestListAdapter();
        initViews();
        initEvents();
    }

    private static final String TAG = "hc.TopView";
    NewlatestListAdapter latestListAdapter;
    GridLayoutManager layoutManager;
    WrapContentLinearLayoutManager linearLayoutManager;
    boolean isFirstGet = true;
    /**
     * True only while the user is dragging the list; onSelect skips an auto refresh while it is
     * set.
     */
    private boolean scrollFlag;
    /**
     * When true, refreshLatestPage logs no stat event and passes true to the channel request; a
     * swipe refresh sets it back to false.
     */
    boolean isAutoRefresh;
    private int lastVisibleItemPosition = 0;
    /**
     * Seconds since the epoch of the last accepted FROM_GAME_PAGE update; it stays 0 until then,
     * so the first needRefresh returns true.
     */
    int refreshTime = 0;

    public void setAutoRefresh(boolean autoRefresh) {
        isAutoRefresh = autoRefresh;
    }

    /**
     * Splits the gap between items by position parity: even positions get space/2 on the right,
     * odd ones get space/2 on the left. If hc_icon_h_space were 20 px, space would be 10 and each
     * side would get 5.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space / 2;
            outRect.right = 0;
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = 0;
                outRect.right = space / 2;
            }
        }
    }

    public LatestView(Context context) {
        super(context);

    }

    public LatestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LatestView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initViews() {
        // Passing the same colour three times makes the refresh spinner a single colour.
        hcSwipeLayout.setColorSchemeResources(R.color.hc_green_b_1, R.color.hc_green_b_1, R.color.hc_green_b_1);
        initRecyclerView();
    }

    boolean firstOpenTab = true;

    /**
     * Shows the spinner if it is not already showing and asks LikeController for the liked list,
     * which comes back as HC_GetLikedListRsp. Without a controller nothing is shown or requested.
     */
    void requestLikeList() {
        LikeController likeController = Box.get(LikeController.class);
        if (likeController != null) {
            if (!hcSwipeLayout.isRefreshing())
                hcSwipeLayout.setRefreshing(true);
            likeController.requestLikeList();
        }
    }

    void addLikeView(int uid, int compereNum, int compereType) {
        // Clearing first keeps at most one compere view in the slot.
        hcLikeCompereLay.removeAllViews();
        LikeCompereView likeCompereView = LikeCompereView_.build(getContext());
        likeCompereView.bind(uid, compereNum, compereType);
        hcLikeCompereLay.addView(likeCompereView);
    }

    private void initRecyclerView() {
        layoutManager = new GridLayoutManager(getContext(), 1);
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hcLatestList.setVerticalFadingEdgeEnabled(false);
        hcLatestList.addItemDecoration(new SpaceItemDecoration((int) L.dimen(R.dimen.hc_icon_h_space) / 2));
        hcLatestList.setLayoutManager(linearLayoutManager);
        hcLatestList.setAdapter(latestListAdapter);
        // Reuses a cached top-page entry for the banner url. With none cached it requests one, and
        // the HC_GetTopPageEntRsp handler fills the banner later.
        NewHomePageController homePageController = Box.get(NewHomePageController.class);
        if (homePageController != null && homePageController.getLastTopPageEntRsp() != null) {
            latestListAdapter.setBannerUrl(homePageController.getLastTopPageEntRsp().url);
        } else if (homePageController != null)
            homePageController.requestTopPageEntNew(true, false);
        // Restores the position saved by the idle-scroll handler; for example, item 12 with offset
        // -40 puts item 12's top 40 px above the list's top.
        linearLayoutManager.scrollToPositionWithOffset(HomeView.LATEST_CURRENT_SELECT_ITEM, HomeView.LATEST_CURRENT_SELECT_OFFSET);
    }

    private void initEvents() {
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe clears the saved position, so later attaches and selects scroll to the
                // top, and it marks the refresh as manual so refreshLatestPage logs it.
                HomeView.LATEST_CURRENT_SELECT_ITEM = 0;
                HomeView.LATEST_CURRENT_SELECT_OFFSET = 0;
                hcSwipeLayout.setRefreshing(true);
                setAutoRefresh(false);
                setGridViewPos(0);
                refreshLatestPage();
            }
        });
        hcLatestList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {

                switch (scrollState) {
                    // 当不滚动时
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        // The button appears once item 30 or later is visible. The next check runs
                        // after it, so when item 0 is visible the button is hidden even in that
                        // case.
                        if (linearLayoutManager.findLastVisibleItemPosition() >= 30) {
                            hcTopBtn.setVisibility(View.VISIBLE);
                        }

                        if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                            hcTopBtn.setVisibility(View.GONE);
                        }

                        // Saves the first child's top and adapter position into HomeView's
                        // statics, which initRecyclerView, onAttachedToWindow and onSelect read.
                        View firstView = linearLayoutManager.getChildAt(0);
                        if (firstView != null) {
                            HomeView.LATEST_CURRENT_SELECT_OFFSET = firstView.getTop();
                            HomeView.LATEST_CURRENT_SELECT_ITEM = linearLayoutManager.getPosition(firstView);
                        }

                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 是当屏幕停止滚动时为0；当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；
                        // 由于用户的操作，屏幕产生惯性滑动时为2
                        scrollFlag = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrollFlag = false;
                        break;
                }
            }

        });
    }

    @Click
    void hcTopBtnClicked() {
        setGridViewPos(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a cleared saved position (both 0) scrolls to the top; otherwise the restored
        // position is kept. Registering here pairs with the unregister in onDetachedFromWindow.
        if (HomeView.LATEST_CURRENT_SELECT_ITEM == 0 && HomeView.LATEST_CURRENT_SELECT_OFFSET == 0)
            setGridViewPos(0);
        StatController.event("TopPageGame_view");
        UIBus.register(this);
    }

    void refreshLatestList() {
        HomePageController controller = Box.get(HomePageController.class);
        controller.requestTopList();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    private void setGridViewPos(int pos) {
        // Both branches move to pos; smooth scrolling is used from FROYO on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) { // Android- SDK2.2,版本支持平滑最佳位置
            hcLatestList.smoothScrollToPosition(pos);
        } else { // Android- SDK2.2之前不支持平滑.
            hcLatestList.scrollToPosition(pos);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.d("hasWindowFocus", "onWindowFocusChanged: ==" + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d("hasWindowFocus", "onWindowFocusChanged: ==" + hasWindowFocus);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onSelect() {
        // If no refresh is due, only a cleared saved position scrolls to the top. If one is due,
        // it runs unless it is an auto refresh while the user is dragging.
        if (!needRefresh()) {
            if (HomeView.LATEST_CURRENT_SELECT_ITEM == 0 && HomeView.LATEST_CURRENT_SELECT_OFFSET == 0) {
                setGridViewPos(0);
            }
        } else {
            if (!(isAutoRefresh && scrollFlag)) {
                refreshLatestPage();
            }
        }
    }

    @Subscribe
    void on(Hc.HC_GetLikedListRsp rsp) {
        // A null or empty liked list stops here, which leaves the slot blank because
        // refreshLatestPage emptied it.
        if (rsp.likedList != null && rsp.likedList.length != 0) {
            requestPublishingUser();
        }
    }

    void requestPublishingUser() {
        LikeController likeController = Box.get(LikeController.class);
        likeController.requestPublishingUser(new ICallback<Hc.HC_QueryPublishingRsp>() {
            @Override
            public void onSuccess() {
                Hc.HC_QueryPublishingRsp rsp = getResult();
                int[] listdata = rsp.uidPubishingList;
                // With no publishing uid, falls back to the guild list. Otherwise it shows the
                // first uid with the total count as LIKE_CompereType.
                if (listdata == null || listdata.length == 0) {
                    requestGuildPublishingList();
                } else {
                    addLikeView(listdata[0], listdata.length, LikeController.LIKE_CompereType);
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
            }
        });
    }


    void setPublishResult(OP.UpdateLikeUser op) {
        // Shows the first uid of op.uids, or 0 when that list is empty, with op.publishCompere as
        // the count.
        addLikeView(op.uids.size() > 0 ? op.uids.get(0) : 0, op.publishCompere, op.userType);
    }

    boolean needRefresh() {
        // Counts elapsed whole minutes since refreshTime. With refreshTime 1000 and now 1300,
        // pastTime is 5, and 119 seconds truncates to 1. A refresh is due once this reaches
        // HomeView.REFRESH_TIME.
        final long now = System.currentTimeMillis() / 1000;
        long pastTime = (now - refreshTime) / 60;
        if (pastTime >= HomeView.REFRESH_TIME) {
            return true;
        } else {
            return false;
        }
    }


    void requestGuildPublishingList() {
        LikeController likeController = Box.get(LikeController.class);
        // Only success is handled here; the result goes through setPublishResult the same way an
        // UpdateLikeUser event does.
        likeController.requestGuildPublishingList(new ICallback<OP.UpdateLikeUser>() {
            @Override
            public void onSuccess() {
                setPublishResult(getResult());

            }
        });
    }

    @Subscribe
    void on(OP.UpdateLikeUser op) {

        // Only LIKE_CompereType is handled. A count of 0 also triggers the guild request, but this
        // op is still shown right away.
        if (op.userType == LikeController.LIKE_CompereType) {
            if (op.publishCompere == 0) {
                requestGuildPublishingList();
            }
            setPublishResult(op);
        }

    }

    void refreshLatestPage() {
        // The stat event is logged only for a manual refresh. Clearing the slot first drops the
        // old compere view while new like results are fetched.
        if (!isAutoRefresh) {
            StatController.event("LatestView");
        }
        hcLikeCompereLay.removeAllViews();
        requestLikeList();
        NewHomePageController homePageController = Box.get(NewHomePageController.class);
        if (homePageController != null)
            homePageController.requestGameCompereChannel(true, isAutoRefresh);
    }


    @Subscribe
    void on(OP.UpdateCompere op) {
        // Only FROM_GAME_PAGE belongs to this list. An empty list with isClearAll clears it and
        // returns before refreshTime is updated. An empty list without isClearAll changes nothing
        // but still updates refreshTime.
        if (op.fromType == NewHomePageController.FROM_GAME_PAGE) {
            // The spinner stops for every game-page update, including the clearing path that
            // returns early.
            hcSwipeLayout.setRefreshing(false);
            List<Integer> channelList = op.channelIds;
            if (channelList == null || channelList.size() == 0) {
                if (op.isClearAll) {
                    latestListAdapter.clearChannelList();
                    latestListAdapter.notifyDataSetChanged();
                    return;
                }
            } else {
                if (op.isClearAll) {
                    latestListAdapter.clearChannelList();
                }
                latestListAdapter.addChannelId(channelList);
                latestListAdapter.notifyDataSetChanged();
            }
            // Truncating to int seconds matches the arithmetic in needRefresh.
            refreshTime = (int) (System.currentTimeMillis() / 1000);
        }
    }


    @Subscribe
    void on(Hc.HC_GetTopPageEntRsp rsp) {
        if (rsp != null) {
            // Re-rendering after the url change makes the new banner show.
            latestListAdapter.setBannerUrl(rsp.url);
            latestListAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    void on(Hc.HC_GetGamePublishingListRsp rsp){
        if(rsp == null) return;
        // Passes the list's end flag to the adapter; a response without a list leaves the flag
        // unchanged.
        if(rsp.list != null){
            latestListAdapter.setIsEnd(rsp.list.isEnd);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
