/*
 * Tab page that lists the user's betting history, keyed by this view's id. A refresh calls
 * BetController.requestMyBettingHistory with that id. The reply arrives as an OP.UpdateBetReward
 * event on UIBus and is applied only if its type matches the id, either filling the adapter or
 * showing an empty placeholder. Refreshes are triggered by the first draw, a swipe, and onSelect.
 * The view listens on the bus only while attached to a window.
 */
package com.rennonix.happy.bet.rewardDetail;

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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.bet.BetController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.homepage.HomePageEmptyCell;
import com.rennonix.happy.homepage.HomePageEmptyCell_;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.bet_reward_detail_listview)
public class BetNearlyRewardListView  extends FrameLayout implements PageSelectable {
    private static final String TAG = "hc.BetRewardDeatilView";
    @ViewById(R.id.hcSwipeLayout)
    SwipeRefreshLayout hcSwipeLayout;
    @ViewById(R.id.hcBetRewardListView)
    RecyclerView hcBetRewardListView;

    @ViewById
    ViewGroup hcAddEmptyFrame;

    public int curIndex =0;


    /**
     * Created with the view id after the views are bound; it must exist before initRecyclerView
     * attaches it.
     */
    BetRewardDetailListViewAdapter rewardListAdapter;

    Handler handler = new Handler();

    WrapContentLinearLayoutManager linearLayoutManager;
    /**
     * Placeholder shown when a load returns no rows; null while the list has data.
     */
    HomePageEmptyCell homePageEmptyCell=null;

    public BetNearlyRewardListView(Context context) {
        super(context);
    }

    public BetNearlyRewardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetNearlyRewardListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BetNearlyRewardListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @AfterViews
    void onAfterView() {
        // FrameLayout skips onDraw by default; clearing this flag lets onDraw run, and the first
        // automatic load depends on it.
        setWillNotDraw(false);
        // The adapter is created before initViews because initRecyclerView sets it on the list.
        rewardListAdapter = new BetRewardDetailListViewAdapter(getId());
        initViews();
        initEvents();
    }

    private void initViews() {
        hcSwipeLayout.setColorSchemeResources(
                R.color.hc_green_b_1,
                R.color.hc_green_b_1,
                R.color.hc_green_b_1
        );

        initRecyclerView();
    }

    private void initRecyclerView() {
        hcBetRewardListView.setVerticalFadingEdgeEnabled(false);
        // Vertical list, not reversed.
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hcBetRewardListView.setLayoutManager(linearLayoutManager);

        hcBetRewardListView.setAdapter(rewardListAdapter);
    }

    private void initEvents() {
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner is cleared in on() when any reward event arrives.
                hcSwipeLayout.setRefreshing(true);
                refreshRewardPage();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so replies only reach an attached
        // view.
        UIBus.register(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);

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

    @Override
    public void onSelect() {
        // Reloads each time the page is selected.
        refreshRewardPage();
    }

    void updateList(List<Hc.HC_PersonalBettingHistoryInfo> rewardMetaInfos) {
        // A null or empty result builds a new placeholder and replaces whatever the frame held.
        // The adapter is not updated, so rows from an earlier load stay in it.
        if (rewardMetaInfos==null||rewardMetaInfos.size()==0) {
            homePageEmptyCell = HomePageEmptyCell_.build(getContext());
            homePageEmptyCell.bind("暂无数据", this, false);
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            hcAddEmptyFrame.removeAllViews();
            hcAddEmptyFrame.addView(homePageEmptyCell,layoutParams);
        } else {
            // With data present, any placeholder is removed and dropped before the list is handed
            // to the adapter.
            if (homePageEmptyCell!=null){
                homePageEmptyCell.setVisibility(GONE);
                hcAddEmptyFrame.removeAllViews();
                homePageEmptyCell = null;
            }
            rewardListAdapter.setBettingHistory(rewardMetaInfos);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Makes the automatic load happen only on the first draw.
     */
    boolean firstOpenTab = true;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstOpenTab) {
            firstOpenTab = false;
            // The refresh is scheduled once through Task rather than run inside the draw pass, and
            // a stat event is sent with it.
            Task.create().oneShot(10L, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    refreshRewardPage();
                    StatController.event("FirstSelectTabDraw");
                    return Task.Result.Stop;
                }
            });
        }
    }

    void refreshRewardPage() {
        BetController betController = Box.get(BetController.class);
        // If no controller is available, nothing is requested and a swipe spinner stays on.
        if (betController != null) {
            // The view id tags the request so the reply can be matched back to this page.
            betController.requestMyBettingHistory(getId());
        }
    }

    @Subscribe
    void on(OP.UpdateBetReward op) {
        // The spinner is cleared before the type check, so a reply meant for another page also
        // stops it.
        hcSwipeLayout.setRefreshing(false);
        if(op.type==getId()){
            updateList(op.bettingHistoryInfos);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
