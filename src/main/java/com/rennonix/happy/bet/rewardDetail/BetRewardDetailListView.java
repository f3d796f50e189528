/*
 * A swipe-refreshable list page that asks BetController for betting history and shows it in a
 * sectioned RecyclerView, or shows an empty-state cell when the list comes back empty. After the
 * child views are bound, onAfterView creates the adapter for curIndex and wires up the
 * RecyclerView and the refresh listener. Requests carry the view's id as their type. Results
 * arrive later as OP.UpdateBetReward on UIBus, which this view receives only while attached to a
 * window, and only results whose type equals its id are applied. The first draw, each onSelect and
 * each swipe start a new request.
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
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.bet_reward_detail_listview)
public class BetRewardDetailListView extends FrameLayout implements PageSelectable {
    private static final String TAG = "hc.BetRewardDeatilView";

    @ViewById(R.id.hcSwipeLayout)
    SwipeRefreshLayout hcSwipeLayout;

    @ViewById(R.id.hcBetRewardListView)
    RecyclerView hcBetRewardListView;
    @ViewById
    ViewGroup hcAddEmptyFrame;

    BetRewardDetailListViewAdapter myRewardListAdapter;

    WrapContentLinearLayoutManager linearLayoutManager;

    /**
     * 0 selects the personal-result cells and empty state, and 1 selects the platform cells. The
     * adapter copies this value once in onAfterView, so changing it later has no effect on the
     * list.
     */
    public int curIndex=0;

    Handler handler = new Handler();
    /**
     * The personal empty cell is kept so that updateList can remove it from the frame once data
     * arrives.
     */
    MyResultEmptyCell myResultEmptyCell=null;
    PlatformEmptyCell platformEmptyCell=null;

    public BetRewardDetailListView(Context context) {
        super(context);
    }

    /**
     * This is the only constructor that sets curIndex; the others leave it at 0.
     */
    public BetRewardDetailListView(Context context,int index) {
        super(context);
        curIndex=index;
    }

    public BetRewardDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetRewardDetailListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BetRewardDetailListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void onAfterView() {
        // FrameLayout skips onDraw by default. Clearing willNotDraw lets onDraw run, and onDraw is
        // where the first refresh is scheduled.
        setWillNotDraw(false);
        // Created here rather than in a constructor so that it picks up the curIndex the
        // constructor has already stored.
        myRewardListAdapter = new BetRewardDetailListViewAdapter(curIndex);
        initViews();
        initEvents();
    }

    private void initViews() {
        hcSwipeLayout.setColorSchemeResources(new int[]{R.color.hc_green_b_1, R.color.hc_green_b_1, R.color.hc_green_b_1});

        initRecyclerView();
    }

    private void initRecyclerView() {
        hcBetRewardListView.setVerticalFadingEdgeEnabled(false);
        linearLayoutManager =
                new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hcBetRewardListView.setLayoutManager(linearLayoutManager);
        hcBetRewardListView.setAdapter(myRewardListAdapter);
    }

    private void initEvents() {
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays visible until on(UpdateBetReward) turns it off.
                hcSwipeLayout.setRefreshing(true);
                refreshRewardPage();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairing register with unregister ties bus delivery to attachment. A page that is
        // off-window receives no updates, and its next onSelect or swipe asks again.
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
        // Called when the page becomes the selected one; the history is reloaded on every
        // selection.
        refreshRewardPage();
    }

    /**
     * A null or empty list shows an empty state and leaves the adapter's previous rows unchanged.
     * For curIndex 0, a MyResultEmptyCell bound to BetController's modeTotalNums fills
     * hcAddEmptyFrame. A non-empty list removes that cell if present and passes the list to the
     * adapter.
     */
    void updateList(List<Hc.HC_PersonalBettingHistoryInfo> rewardMetaInfos) {
       if (rewardMetaInfos==null || rewardMetaInfos.size()==0){
            if (curIndex==0 ) {
                myResultEmptyCell = MyResultEmptyCell_.build(getContext());
                myResultEmptyCell.bind(Box.get(BetController.class).modeTotalNums);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Clearing the frame first stops repeated empty results from stacking several
                // empty cells.
                hcAddEmptyFrame.removeAllViews();
                hcAddEmptyFrame.addView(myResultEmptyCell,layoutParams);

            } else if ( curIndex==1) {
                platformEmptyCell = PlatformEmptyCell_.build(getContext());
            }
        }else{
            if (myResultEmptyCell!=null) {
                myResultEmptyCell.setVisibility(GONE);
                hcAddEmptyFrame.removeAllViews();
                myResultEmptyCell=null;
            }

            myRewardListAdapter.setBettingHistory(rewardMetaInfos);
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The refresh is posted as a one-shot Task instead of running inside onDraw. The flag is
        // cleared straight away so that later draws schedule nothing more.
        if (firstOpenTab) {
            Task.create().oneShot(10, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    refreshRewardPage();
                    StatController.event("FirstSelectTabDraw");
                    return Task.Result.Stop;
                }
            });

            firstOpenTab = false;
        }

    }


    /**
     * getId() is the page position set by BetRewardDetailAdapter, so page 0 requests type 0 and
     * page 1 requests type 1. Nothing is sent if Box.get returns null.
     */
    void refreshRewardPage(){
        BetController betController =  Box.get(BetController.class);
        if (betController!=null) {
            betController.requestMyBettingHistory(getId());
        }
    }

    @Subscribe
    void on(OP.UpdateBetReward op) {
        // The spinner stops on every update, even one meant for the other page, because every
        // attached page is registered on the same bus.
        hcSwipeLayout.setRefreshing(false);
        // For example, the page whose id is 1 ignores an update of type 0 apart from stopping its
        // spinner.
        if (op.type==getId()){
            updateList(op.bettingHistoryInfos);
        }
    }

    @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * Stays true until the first onDraw schedules the initial refresh.
     */
    boolean firstOpenTab=true;
}
