/*
 * Shows the ranking page: a pull-to-refresh list of ranking rows plus a floating banner that
 * smooth-scrolls the list to the current user's own header row. Rank data is held by the
 * RankController got from Box. onSelect and pull-to-refresh call requestRankList, and the answer
 * comes back as an OP.UpdateRankList event on UIBus, which this view receives only while attached.
 * The top row and its pixel offset are saved in HomeView's static fields on each scroll-state
 * change and restored when the list is set up, so a rebuilt view reopens at the same place.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;
import com.rennonix.happy.widget.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_rank_view)
public class RankView extends FrameLayout implements PageSelectable {

    @ViewById
    ImageView hcFastUserBanner;

    @ViewById
    SwipeRefreshLayout hcSwipeLayout;

    @ViewById(R.id.hcRankListview)
    RecyclerView hcRankList;

    WrapContentLinearLayoutManager linearLayoutManager;

    RankListAdapter rankListAdapter;

    /**
     * Cleared by the first failed response, so the error cell is added at most once per view
     * instance.
     */
    boolean isFirstGet = true;

    public RankView(Context context) {
        super(context);
    }

    public RankView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RankView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RankView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the @Subscribe handler runs only
        // while the view is attached.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        linearLayoutManager.findLastVisibleItemPosition();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

    }

    /**
     * True until the first delayed banner refresh has run; that run passes firstInit true, which
     * skips both hide checks in refreshBannerTitle.
     */
    boolean first = true;
    @Override
    public void onSelect() {
        StatController.event("RankView");
        // A list the controller already holds is shown at once, and a fresh one is requested on
        // every selection either way.
        if (Box.get(RankController.class).getRankList() != null) {
            refreshRankList();
        }
        Box.get(RankController.class).requestRankList();
    }

    /**
     * Pixel size from a dimension resource; the banner's top margin is capped at list height minus
     * this value.
     */
    int rankUserTitleHeightShow = 0;

    @AfterViews
    void onAfterViews() {
        rankUserTitleHeightShow = (int) L.dimen(R.dimen.hc_rank_user_title_hight_show);
        rankListAdapter = new RankListAdapter();
        initViews();
        initEvents();

        hcRankList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                    // The first attached child is the topmost row on screen; initRecyclerView
                    // later restores its position and top with scrollToPositionWithOffset.
                    View topView = linearLayoutManager.getChildAt(0);
                    if (topView != null)
                    {
                        HomeView.RANK_CURRENT_SELECT_OFFSET = topView.getTop();
                        HomeView.RANK_CURRENT_SELECT_ITEM = linearLayoutManager.getPosition(topView);
                        Log.d("rankview", "onScrollStateChanged: " +
                                " HomeView.RANK_CURRENT_SELECT_ITEM =="+HomeView.RANK_CURRENT_SELECT_ITEM+ "RANK_CURRENT_SELECT_OFFSET = "+ HomeView.RANK_CURRENT_SELECT_OFFSET);
                    }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                refreshBannerTitle(false);
            }
        });
    }

    private void initViews() {
        hcSwipeLayout.setColorSchemeResources(R.color.hc_green_b_1, R.color.hc_green_b_1, R.color.hc_green_b_1);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // This adapter replaces the one created in onAfterViews and is the instance attached to
        // the list and used by the rest of the class.
        rankListAdapter = new RankListAdapter();
        hcRankList.setVerticalFadingEdgeEnabled(false);
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hcRankList.setLayoutManager(linearLayoutManager);
        hcRankList.setAdapter(rankListAdapter);
        // Reopens at the row and offset saved by the scroll listener, or at the top once a
        // pull-to-refresh has zeroed them.
        linearLayoutManager.scrollToPositionWithOffset(HomeView.RANK_CURRENT_SELECT_ITEM, HomeView.RANK_CURRENT_SELECT_OFFSET);
    }

    /**
     * Puts space pixels below every item and no side insets, so with the first-item rule below all
     * gaps are equal.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildPosition(view) == 0)
                outRect.top = space;
        }
    }

    private void initEvents() {
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Zeroing the saved position makes a rebuilt view open at the first row; the
                // spinner stays on until the update event clears it.
                HomeView.RANK_CURRENT_SELECT_ITEM = 0;
                HomeView.RANK_CURRENT_SELECT_OFFSET = 0;
                hcSwipeLayout.setRefreshing(true);
                Box.get(RankController.class).requestRankList();
            }
        });
    }

    /**
     * Places hcFastUserBanner relative to the user's header row from the adapter; runs on every
     * scroll step and once after each data refresh.
     */
    void refreshBannerTitle(boolean firstInit) {
        RankHeader userHead = rankListAdapter.getUserRankHeader();
        if (userHead == null) {

            if (!firstInit) {
                LinearLayoutManager layoutManager = (LinearLayoutManager)hcRankList.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                // NO_POSITION (-1) means no row is laid out, so there is nothing to point at.
                if (position < 0) {
                    hcFastUserBanner.setVisibility(View.INVISIBLE);
                    return;
                }
                SectionedRecyclerViewAdapter.SectionIndex sect = rankListAdapter.pos2SectionIndex(position);
                // The banner hides once the first visible row is past section 0.
                if (sect.section > 0) {
                    hcFastUserBanner.setVisibility(View.INVISIBLE);
                    return;
                }
            }
            hcFastUserBanner.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hcFastUserBanner.getLayoutParams();
            int h = hcRankList.getHeight();
            // With list height 1500 and rankUserTitleHeightShow 120, the top margin is 1380.
            lp.topMargin = h-rankUserTitleHeightShow;
            hcFastUserBanner.setLayoutParams(lp);

        } else {
            int top = userHead.getTop();
            hcFastUserBanner.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hcFastUserBanner.getLayoutParams();
            int h = hcRankList.getHeight();
            // Caps the header's top at h minus rankUserTitleHeightShow: with 1500 and 120, a top
            // of 800 stays 800, 1700 becomes 1380, and -60 stays -60.
            top = h - rankUserTitleHeightShow < top ? h - rankUserTitleHeightShow : top;
            lp.topMargin = top;

            // A capped top inside 0 to h hides the banner, so of the examples above only -60
            // leaves it visible, at margin -60.
            if (lp.topMargin >= 0 && lp.topMargin < hcRankList.getHeight()) {
                hcFastUserBanner.setVisibility(View.INVISIBLE);
            } else {
                hcFastUserBanner.setVisibility(View.VISIBLE);
            }
            hcFastUserBanner.setLayoutParams(lp);

        }
    }

    HomePageEmptyCell homePageEmptyCell = null;

    @Subscribe
    void on(OP.UpdateRankList rsp) {
        hcSwipeLayout.setRefreshing(false);
        // Only whether rankList is null is read from the event; on success the rows come from
        // RankController, not from rsp.
        int ret = rsp.rankList == null? 3 : 0;
        if (ret != 0) {
            // Only the first failure adds the full-size error cell; a later failure leaves the
            // view unchanged.
            if (isFirstGet) {
                isFirstGet = false;
                homePageEmptyCell = HomePageEmptyCell_.build(getContext());
                homePageEmptyCell.bind("网络异常, 加载失败", this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                addView(homePageEmptyCell, lp);
            }
        } else {

            if (homePageEmptyCell != null) {
                removeView(homePageEmptyCell);
                homePageEmptyCell = null;
            }

            refreshRankList();
        }
    }

    /**
     * Pushes the controller's list into the adapter, then re-places the banner from a one-shot
     * Task given 500 as its delay rather than inline.
     */
    void refreshRankList() {
        rankListAdapter.updateRankList(Box.get(RankController.class).getRankList());
        Task.create().oneShot(500, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                refreshBannerTitle(first);
                first = false;
                return null;
            }
        });
    }

    @Click
    void hcFastUserBannerClicked() {
        // SNAP_TO_START ends the scroll with the user's header row aligned to the list's top; the
        // direction vector comes from the layout manager.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)hcRankList.getLayoutManager();
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(hcRankList.getContext()){
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return linearLayoutManager.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        linearSmoothScroller.setTargetPosition(rankListAdapter.getUserTopHeaderPosition());
        linearLayoutManager.startSmoothScroll(linearSmoothScroller);
    }

}
