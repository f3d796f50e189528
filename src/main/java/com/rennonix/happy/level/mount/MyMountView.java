/*
 * Shows the owned-mounts screen: a title bar, a swipe-to-refresh wrapper, and a vertical list
 * driven by MyMountListAdapter. The views arrive through the generated subclass, and onAfterView
 * wires the adapter, the refresh listener and the title bar. A swipe, onSelect or
 * requestRefreshAndShowRefreshing starts a request to LevelController. refresh() later stops the
 * spinner and pushes LevelController's mount data for curLevel into the adapter. The view is
 * registered on UIBus only while it is attached to a window.
 */
package com.rennonix.happy.level.mount;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.widget.FloatTitleBar;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_mount_view)
public class MyMountView extends FrameLayout {
    private static final String TAG = "hc.MyMountView";
    static boolean isFirstGet = true;
    MyMountListAdapter mountListAdapter;
    WrapContentLinearLayoutManager linearLayoutManager;
    @ViewById
    SwipeRefreshLayout hcSwipeLayout;
    @ViewById(R.id.hcMountListView)
    RecyclerView hcMountList;
    @ViewById
    FloatTitleBar hcFloatTitleBar;
    @ViewById
    View hcCompereFrame;

    public MyMountView(Context context) {
        super(context);
    }

    public MyMountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyMountView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Runs from the generated subclass after the view fields are assigned. Calling initViews
     * earlier would dereference null views.
     */
    @AfterViews
    void onAfterView() {
        initViews();
    }

    private void initViews() {
        hcSwipeLayout.setColorSchemeResources(R.color.hc_green_b_1, R.color.hc_green_b_1, R.color.hc_green_b_1);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mountListAdapter = new MyMountListAdapter();
        hcMountList.setVerticalFadingEdgeEnabled(false);
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hcMountList.setLayoutManager(linearLayoutManager);
        hcMountList.setAdapter(mountListAdapter);
        // Events are wired last, so the title bar receives a list that already has its layout
        // manager and adapter.
        initEvents();
    }

    private void initEvents() {
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is set explicitly here and is turned off only in refresh().
                hcSwipeLayout.setRefreshing(true);
                requestRefresh();
            }
        });
        hcFloatTitleBar.setTitlteName("我的座驾");
        hcFloatTitleBar.setOnReturnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the activity's static selection before closing. The cast requires this
                // view to live in a MountsActivity.
                MountsActivity.CURRENT_SELECT_OFFSET = 0;
                MountsActivity.curSelectMountId = 0;
                ((MountsActivity)getContext()).finish();
            }
        });
        hcFloatTitleBar.setBannerColor(R.color.hc_80_trans_black);
        hcFloatTitleBar.setRecyclerView(hcMountList);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration in onDetachedFromWindow, so bus events reach
        // the view only while it is attached.
        UIBus.register(this);
    }

    public void requestRefreshAndShowRefreshing() {
        // Before the views are bound, hcSwipeLayout is null and the call does nothing, not even
        // the request.
        if (hcSwipeLayout != null) {
            hcSwipeLayout.setRefreshing(true);
            requestRefresh();
        }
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

    /**
     * Stays 0 until onSelect is called, so refresh() reads the data for level 0 until then.
     */
    int curLevel;
    public void onSelect(int level) {
        curLevel = level;
        requestRefresh();
    }

    /**
     * Only asks LevelController for the personal mount list; the adapter is not touched until
     * refresh() runs.
     */
    void requestRefresh() {
        LevelController levelController = Box.get(LevelController.class);
        levelController.requestPersonalMountList();
        Log.d(TAG, "requestRefresh: HC_GetPersonalMountListRsp");
    }

    public void refresh() {
        // The spinner stops even when the data turns out empty and the list is left unchanged.
        hcSwipeLayout.setRefreshing(false);
        LevelController levelController = Box.get(LevelController.class);
        LevelController.MountData data = levelController.getUnlockMountInfos(curLevel);
        refreshMountList(data);
    }

    void refreshMountList(LevelController.MountData data) {
        // The adapter keeps its old contents when data is null or has no locked ids, no personal
        // mounts and a null next id. Example: two empty lists with nextLockMountId 0 still update
        // the list, because 0 is not null.
        if (data != null && (data.futureLockMountIds.size() != 0 || data.personalMountInfos.size() != 0 || data.nextLockMountId != null)) {
            // All three setters run before a single notifyDataSetChanged, so the section count and
            // item types are computed from consistent data.
            mountListAdapter.setLockedList(data.futureLockMountIds);
            Log.d(TAG, "on: refreshMountList" + data.futureLockMountIds.size());
            mountListAdapter.setNextLockMountId(data.nextLockMountId);
            mountListAdapter.setMyMountList(data.personalMountInfos);
            Log.d(TAG, "on: refreshMountList" + data.personalMountInfos.size());
            mountListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
