/*
 * Shows a two-column grid of either the user's fans or the users they follow, chosen by
 * MyLikeCell.curType, and keeps it current through bus events. refreshPage asks FansController or
 * LikeController for data, and the results come back as OP.UpdateFans or OP.UpdateLikeUser events.
 * Those handlers either fill LikeListAdapter or swap an empty-state cell into hcAddEmptyFrame. The
 * view receives these events only between onAttachedToWindow and onDetachedFromWindow, when it is
 * registered on UIBus and ResultBus. It also hosts one UserFloatView overlay, which it removes on
 * a window focus change and before it adds a new one.
 */
package com.rennonix.happy.homepage.mylike;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.homepage.HomePageEmptyCell;
import com.rennonix.happy.homepage.HomePageEmptyCell_;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.homepage.PublishChooseCell;
import com.rennonix.happy.homepage.mychannel.FansController;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserFloatView;
import com.rennonix.happy.liveshow.UserFloatView_;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.StatController;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.my_like_list_view)
public class MyLikeListView extends FrameLayout implements PageSelectable {
    private static final String TAG = "hc.TopView";
    Handler handler = new Handler();
    @ViewById(R.id.hcUserFansListView)
    RecyclerView hcFansList;
    public  static int curIndex = 0;
    @ViewById
    ImageButton hcTopBtn;
    @ViewById
    PublishChooseCell hcPublishChooseCell;
    LikeListAdapter likeListAdapter;

    /**
     * Non-null exactly while an empty-state cell is attached to hcAddEmptyFrame; every path that
     * adds one checks it first, so at most one is attached.
     */
    HomePageEmptyCell homePageEmptyCell = null;
    GridLayoutManager gridLayoutManager;
    @ViewById
    ViewGroup hcAddEmptyFrame;
    /**
     * True only while the list is in SCROLL_STATE_DRAGGING; idle and settling reset it to false.
     */
    private boolean scrollFlag;
    /**
     * Cleared on the first onDraw so the delayed first refresh is scheduled only once per
     * instance.
     */
    boolean firstOpenTab = true;
    @ViewById(R.id.hcSwipeLayout)
    SwipeRefreshLayout hcSwipeLayout;
    /**
     * Holds the uid of the most recent OP.ClickChannelUser event.
     */
    int curUid = 0;
    ChannelController channelController;
    public MyLikeListView(Context context) {
        super(context);
    }

    public MyLikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLikeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyLikeListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @AfterViews
    void onAfterView(){
        channelController = Box.get(ChannelController.class);
        setWillNotDraw(false);
        likeListAdapter = new LikeListAdapter();

        initViews();
        initEvents();
    }

    private void initViews() {
        hcSwipeLayout.setColorSchemeResources(R.color.hc_green_b_1, R.color.hc_green_b_1,
                R.color.hc_green_b_1);
        initRecyclerView();
    }
    private void initRecyclerView(){
        // Two spans per row. The lookup gives header positions the full span count, so a header at
        // position 0 gets 2 and fills its row, while each other item gets 1 and takes one column.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        hcFansList.setVerticalFadingEdgeEnabled(false);
        // Passes half of hc_icon_h_space, and the decoration halves it again. For a 40 px dimen,
        // space is 20 and each item gets a 10 px inset on one side.
        hcFansList.addItemDecoration(new SpaceItemDecoration(
                (int) L.dimen(R.dimen.hc_icon_h_space) / 2));
        hcFansList.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return likeListAdapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        hcFansList.setAdapter(likeListAdapter);
    }
    private void initEvents() {
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until an update handler calls setRefreshing(false).
                hcSwipeLayout.setRefreshing(true);
                refreshPage();
            }
        });
        // The scroll listener is attached only if curType is USER_FANS when the views are
        // initialised. A later change of curType neither adds nor removes it.
        if( MyLikeCell.curType == MyLikeCell.USER_FANS ){
            hcFansList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        // After a scroll comes to rest, the top button appears once item 30 or
                        // later is visible. The hide check runs second, so a list resting at
                        // position 0 keeps the button hidden even if item 30 is also visible.
                        if (gridLayoutManager.findLastVisibleItemPosition()
                                >= 30) {
                            hcTopBtn.setVisibility(View.VISIBLE);
                        }
                        if (gridLayoutManager
                                .findFirstVisibleItemPosition() == 0) {
                            hcTopBtn.setVisibility(View.GONE);

                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        scrollFlag = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrollFlag = false;
                        break;
                }
            }
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }
    /**
     * Insets even layout positions on the left and odd ones on the right by half the given space,
     * with no top or bottom offset.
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
            // With space 20, position 3 gets left 0 and right 10, and position 4 gets left 10 and
            // right 0. Integer division drops remainders, so space 5 gives 2.
            if(parent.getChildLayoutPosition(view) % 2 == 1) {
                outRect.left = 0;
                outRect.right = space / 2;
            }
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregistration in onDetachedFromWindow, so handlers only
        // run while the view is attached.
        UIBus.register(this);
        ResultBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        ResultBus.unregister(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Any open UserFloatView is removed whenever window focus changes, whether focus is gained
        // or lost.
        findAndRemoveUserFloatView();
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
    public void onSelect(){
        refreshPage();
    }
    @Subscribe
    void on(Hc.HC_UnlikeCompereRsp rsp){
        // Only a ret of 0 triggers a reload; any other value leaves the list as it is.
        if(rsp.baseRsp.ret == 0){
            refreshPage();
        }
    }
    void refreshPage(){
        // The controller is chosen by curType at call time. If Box has no controller, nothing is
        // requested and the swipe spinner is not cleared here. Results arrive later through the OP
        // update events.
        if(MyLikeCell.curType == MyLikeCell.USER_FANS){
        FansController fansController = Box.get(FansController.class);
        if (fansController != null)
            fansController.requestMyFans(true);
        }else {
            LikeController likeController = Box.get(LikeController.class);
            if(likeController != null)
                likeController.requestLikeUser(true);
        }
    }
    private void setViewPos(int pos) {
        // Uses a smooth scroll on API level 8 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            hcFansList.smoothScrollToPosition(pos);
        } else {
            hcFansList.scrollToPosition(0);
        }
    }
    @Subscribe
    void on(OP.UpdateFans op) {
        // The event is ignored unless the fans list is showing. An empty or null uid list shows
        // the empty cell and returns without changing the adapter. A non-empty list removes the
        // empty cell, then replaces the adapter contents when isClearAll is set, or appends to
        // them otherwise.
        if( MyLikeCell.curType == MyLikeCell.USER_FANS ) {
            hcSwipeLayout.setRefreshing(false);
            List<Integer> fansList = op.uids;
            if (fansList == null || fansList.size() == 0) {
                // Only one empty cell is shown at a time
                if (homePageEmptyCell == null) {
                    homePageEmptyCell = HomePageEmptyCell_.build(getContext());
                    homePageEmptyCell.bind("暂无任何粉丝", this, false);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    hcAddEmptyFrame.addView(homePageEmptyCell, layoutParams);
                }

                return;
            }
            if (homePageEmptyCell != null) {
                homePageEmptyCell.setVisibility(GONE);
                hcAddEmptyFrame.removeView(homePageEmptyCell);
                homePageEmptyCell = null;
            }

            if ( op.isClearAll ) {
                likeListAdapter.setChannelList(op.uids);

            } else {
                likeListAdapter.addChannelList(op.uids);
            }
            hcSwipeLayout.setRefreshing(false);
        }
    }
    @Subscribe
    void on(OP.UpdateLikeUser op){
        // Handles only the followed list, and only when showOnlyPublish is set and userType is
        // LIKE_CompereType. It then requests the guild publishing list and combines that result
        // with op.uids in the callback.
        if( MyLikeCell.curType == MyLikeCell.USER_FOLLOWER ) {
            hcSwipeLayout.setRefreshing(false);
            if(op.showOnlyPublish) {
                if(op.userType == LikeController.LIKE_CompereType){
                    Box.get(LikeController.class).requestGuildPublishingList(new ICallback<OP.UpdateLikeUser>() {
                        @Override
                        public void onSuccess() {
                            // The page counts as empty only when both op.uids and the guild result
                            // are null or empty. For example, op.uids [] with a guild result [5]
                            // gives isNull false, which leaves an empty channel list and a guild
                            // list of [5].
                            boolean isNull = true;
                            if((op.uids != null && op.uids.size() != 0) ||
                                    (getResult().uids != null && getResult().uids.size() != 0)) {
                                isNull = false;
                            }
                            setEmptyView(isNull);

                            if (!isNull) {
                                likeListAdapter.setChannelList(op.uids);
                                likeListAdapter.setGuildList(getResult().uids);
                                likeListAdapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                            boolean isNull = true;
                            // On failure the guild result may be null, so it is checked before its
                            // uids are read. Only op.uids is put into the adapter.
                            if ((op.uids != null && op.uids.size() != 0) ||
                                    (getResult() != null && getResult().uids != null && getResult().uids.size() != 0)) {
                                isNull = false;
                            }
                            setEmptyView(isNull);

                            if (!isNull) {
                                likeListAdapter.setChannelList(op.uids);
                                likeListAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }
                hcSwipeLayout.setRefreshing(false);
            }
        }
    }
    /**
     * When true, adds the follow empty cell once and clears the adapter. When false, only removes
     * the cell and leaves filling the adapter to the caller.
     */
    void setEmptyView(boolean isNull){
        if ( isNull ) {
            // Only one empty cell is shown at a time
            if (homePageEmptyCell == null) {
                homePageEmptyCell = HomePageEmptyCell_.build(getContext());
                homePageEmptyCell.bind("暂无任何关注", this, false);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                hcAddEmptyFrame.addView(homePageEmptyCell, layoutParams);
            }
            likeListAdapter.setChannelList(new ArrayList<Integer>());
            likeListAdapter.notifyDataSetChanged();
        }else{
            if (homePageEmptyCell != null) {
                homePageEmptyCell.setVisibility(GONE);
                hcAddEmptyFrame.removeView(homePageEmptyCell);
                homePageEmptyCell = null;
            }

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
        // Because the flag is cleared right after scheduling, later redraws do not schedule
        // another oneShot refresh or log the stat event again.
        if (firstOpenTab) {
            Task.create().oneShot(10, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    refreshPage();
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

    @Click
    void hcTopBtnClicked() {
        setViewPos(0);
    }
    @Click
    void hcReturnBtnClicked(){
        ((Activity)getContext()).finish();
    }

    @Click
    void hcStartPublishBtnClicked() {
        if (!L.isFastClick()) {
            hcPublishChooseCell.bind();
        }
    }
    @Subscribe
    void on(OP.OpenUserFloatView op) {
        findAndRemoveUserFloatView();
        final UserFloatView userFloatView = UserFloatView_.build(getContext());
        Box.get(KeyBackControler.class).put(userFloatView);
        if (userFloatView != null && op.targetUser != null) {
            addView(userFloatView);
            userFloatView.refresh(op.targetUser, op.isCanChat, true, op.hc_getExpInfoRsp, false);
        }
    }
    /**
     * Removes the first UserFloatView child it finds and returns true, or returns false if there
     * is none. It returns right after removeViewAt, so the shifted indices are never read.
     */
    boolean findAndRemoveUserFloatView() {
        if (this != null) {
            for (int i = 0, c = getChildCount(); i < c; i++) {
                if (getChildAt(i) instanceof UserFloatView) {
                    removeViewAt(i);
                    return true;
                }
            }
        }
        return false;
    }
    @Subscribe
    void on(OP.ClickChannelUser op) {
        // Records the uid, then passes the uid and the live-show flag to ChannelController to open
        // the user's float view.
        curUid = op.uid;
        channelController.openUserFloatView(op.uid, op.isFromLiveShow);
    }
}
