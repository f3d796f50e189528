/*
 * Pager page that lists channel ids in a RecyclerView with pull-to-refresh and shows an
 * empty-state cell when there are none. Refreshes come from selection, a swipe or the first draw;
 * each asks HomePageController.requestMyChannel, passing the view's id. Results arrive as
 * OP.UpdateMyChannel on UIBus and are applied only when their type equals that id. The view
 * listens on the bus only while attached to a window.
 */
package com.rennonix.happy.homepage.mychannel;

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
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.homepage.HomePageController;
import com.rennonix.happy.homepage.HomePageEmptyCell;
import com.rennonix.happy.homepage.HomePageEmptyCell_;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.my_channel_list_view)
public class MyChannelListView extends FrameLayout implements PageSelectable {

    private static final String TAG = "hc.TopView";

    @ViewById(R.id.hcSwipeLayout)
    SwipeRefreshLayout hcSwipeLayout;

    @ViewById(R.id.hcChannelListView)
    RecyclerView hcChannelList;

    @ViewById
    ViewGroup hcAddEmptyFrame;

    public int curIndex = 0;
    UserChannelListAdapter channelListAdapter;
    Handler handler = new Handler();

    WrapContentLinearLayoutManager linearLayoutManager;


    /**
     * Holds the empty-state cell currently inside hcAddEmptyFrame, or null when the list is
     * showing.
     */
    HomePageEmptyCell homePageEmptyCell = null;


    public MyChannelListView(Context context) {
        super(context);
    }

    public MyChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyChannelListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @AfterViews
    void onAfterView() {
        // ViewGroups skip onDraw by default; clearing that flag lets onDraw run so the first-draw
        // refresh can fire.
        setWillNotDraw(false);

        // The adapter must exist before initViews, because initRecyclerView attaches it.
        channelListAdapter = new UserChannelListAdapter();

        initViews();
        initEvents();
    }

    private void initViews() {
        hcSwipeLayout.setColorSchemeResources(R.color.hc_green_b_1, R.color.hc_green_b_1,
                R.color.hc_green_b_1);
        initRecyclerView();
    }

    private void initRecyclerView() {

        hcChannelList.setVerticalFadingEdgeEnabled(false);

        linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hcChannelList.setLayoutManager(linearLayoutManager);
        hcChannelList.setAdapter(channelListAdapter);
    }

    private void initEvents() {
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off when any OP.UpdateMyChannel arrives.
                hcSwipeLayout.setRefreshing(true);
                refreshChannelPage();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with detach, so pages no longer on screen stop receiving bus
        // events.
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

    /////////////PageSelectable///////////////////////////////////////////
    @Override
    public void onSelect() {
        refreshChannelPage();
    }

    void refreshChannelPage() {
        // If no HomePageController is available, no request is sent.
        HomePageController homePageController = Box.get(HomePageController.class);
        if (homePageController != null) {
            // The id is the pager position set by MyChannelAdapter, used as the request type.
            homePageController.requestMyChannel(getId());
        }
    }

    /////////////Event///////////////////////////////////////////
    @Subscribe void on(OP.DismissEmptyView op) {
        // Empties the list and removes the empty-state cell, leaving a blank page.
        channelListAdapter.setChannelList(new ArrayList<Integer>());

        if (homePageEmptyCell != null) {
            homePageEmptyCell.setVisibility(GONE);
            hcAddEmptyFrame.removeAllViews();
            homePageEmptyCell = null;
        }
    }

    @Subscribe void on(OP.UpdateMyChannel op) {
        // Refreshing stops for every update, even one meant for another page; only a matching type
        // changes the list.
        hcSwipeLayout.setRefreshing(false);
        List<Integer> channelList = op.channelIds;
        if (op.type == getId()) {
            updateList(channelList);
        }

    }

    void updateList(List<Integer> channelList)
    {
        // For null or empty input a single empty-state cell is shown. An empty result also clears
        // the adapter list; a failed request (null) keeps it.
        if (channelList == null || channelList.size() == 0) {
            if (channelList != null) channelListAdapter.setChannelList(new ArrayList<Integer>());
            // Clearing the frame first keeps repeated empty results from stacking several cells.
            hcAddEmptyFrame.removeAllViews();
            homePageEmptyCell = HomePageEmptyCell_.build(getContext());
            homePageEmptyCell.bind("暂无频道", this, false);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            hcAddEmptyFrame.addView(homePageEmptyCell, layoutParams);
        } else {
            // The empty-state cell is hidden and detached before real data is shown.
            if (homePageEmptyCell != null) {
                homePageEmptyCell.setVisibility(GONE);
                hcAddEmptyFrame.removeAllViews();
                homePageEmptyCell = null;
            }

            channelListAdapter.setChannelList(channelList);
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

    //first visible
    boolean firstOpenTab = true;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the first draw schedules a one-shot task, delayed by 10, that refreshes the page
        // and logs a stat event; the flag is cleared at once so later draws schedule nothing.
        if (firstOpenTab) {
            Task.create().oneShot(10L, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    refreshChannelPage();

                    StatController.event("FirstSelectTabDraw");

                    return null;
                }
            });

            firstOpenTab = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
