/*
 * Shows either the user's fans or the users they follow in one RecyclerView, chosen by the static
 * MyFansCell.curType. refreshPage asks FansController or LikeController for data. The results come
 * back as OP.UpdateFans or OP.UpdateLikeUser bus events, which set the title, swap an empty
 * placeholder in or out, and feed FansListAdapter. A refresh starts on pull-to-refresh, on page
 * selection, on a successful unlike response, and once after the first draw. Row taps arrive as
 * OP.ClickChannelUser and go to ChannelController. OP.OpenUserFloatView adds a user panel as a
 * child and hands it to KeyBackControler.
 */
package com.rennonix.happy.homepage.myfans;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.KeyBackControler;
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
import com.rennonix.happy.homepage.mychannel.FansController;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.UserFloatView;
import com.rennonix.happy.liveshow.UserFloatView_;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.my_fans_list_view)
public class MyFansListView  extends FrameLayout implements PageSelectable {

    private static final String TAG = "hc.TopView";

    Handler handler = new Handler();


    @ViewById(R.id.hcUserFansListView)
    RecyclerView hcFansList;

    @ViewById(R.id.hcSwipeLayout)
    SwipeRefreshLayout hcSwipeLayout;

    @ViewById
    ViewGroup hcAddEmptyFrame;
    @ViewById
    TextView hcCurTitleText;

    FansListAdapter fansListAdapter;

    ChannelController channelController;

        WrapContentLinearLayoutManager linearLayoutManager;


    private boolean scrollFlag; // 标记是否滑动

    @ViewById
    ImageButton hcTopBtn;

    public static int curIndex = 0;

    /**
     * At most one placeholder is held. The update handlers remove the old one before adding
     * another, and drop it when rows arrive.
     */
    HomePageEmptyCell homePageEmptyCell = null;


    public MyFansListView(Context context) {
        super(context);
    }

    public MyFansListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFansListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MyFansListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    /**
     * The adapter must exist before initRecyclerView attaches it. setWillNotDraw(false) is needed
     * because a FrameLayout otherwise skips onDraw, and onDraw starts the first refresh.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @AfterViews
    void onAfterView(){
        channelController = Box.get(ChannelController.class);

            setWillNotDraw(false);

        fansListAdapter = new FansListAdapter();

        initViews();
        initEvents();
    }

    private void initViews() {
        hcSwipeLayout.setColorSchemeResources(R.color.hc_green_b_1, R.color.hc_green_b_1,
                R.color.hc_green_b_1);

        initRecyclerView();
    }

    private void initRecyclerView() {
        hcFansList.setVerticalFadingEdgeEnabled(false);
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        hcFansList.setLayoutManager(linearLayoutManager);
        hcFansList.setAdapter(fansListAdapter);
    }
    /**
     * Stays true until the first onDraw schedules the initial refresh.
     */
    boolean firstOpenTab = true;

    private void initEvents() {
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until an update event for the current mode turns it off.
                hcSwipeLayout.setRefreshing(true);
                refreshPage();
            }
        });

        // The check runs only once, when the view is set up. curType must therefore be final
        // before that point, or the scroll-to-top button never gets its listener.
        if (MyFansCell.curType == MyFansCell.USER_FANS) {
            // 滑动监听，控制置顶按钮的显示
            hcFansList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int scrollState) {
                    switch (scrollState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            scrollFlag = false;
                            // Both checks run in order, so the hide wins. If the list settles with
                            // positions 0 to 31 visible, the last position (31) is at least 30,
                            // but the first is 0, so the button ends up GONE.
                            if (linearLayoutManager.findLastVisibleItemPosition() >= 30) {
                                hcTopBtn.setVisibility(View.VISIBLE);
                            }
                            if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                                hcTopBtn.setVisibility(View.GONE);
                            }

                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            scrollFlag = true;
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            scrollFlag = false;
                            break;
                        default:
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


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The @Subscribe handlers receive events only while the view is attached to a window.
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
        // Runs on every focus change, gained or lost, so an open user panel is removed either way.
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
    public void onSelect() {
        refreshPage();
    }

    @Subscribe
    void on(Hc.HC_UnlikeCompereRsp rsp) {
        // Only a zero ret triggers a refresh.
        if (rsp.baseRsp.ret == 0) {
            refreshPage();
        }
    }

    void refreshPage(){
        // Each controller is null-checked, so nothing is requested if Box holds none.
        if (MyFansCell.curType == MyFansCell.USER_FANS) {
            FansController fansController = Box.get(FansController.class);
            if (fansController != null) {
                fansController.requestMyFans(true);
            }

        }else {
            LikeController likeController  = Box.get(LikeController.class);
            if (likeController != null){
                likeController.requestLikeUser(false);
            }

        }

    }


    /**
     * 置顶
     */
    private void setViewPos(final int pos) {
        // The only caller passes 0, so both branches end at the top of the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            hcFansList.smoothScrollToPosition(pos);
        } else {
            hcFansList.scrollToPosition(0);
        }
    }

    /**
     * isClearAll replaces the rows, otherwise the page is appended. The title counts only this
     * event's uids. An empty result shows the placeholder; with isClearAll it also empties the
     * rows.
     */
    @Subscribe
    void on(OP.UpdateFans op) {
        // Both modes share one adapter, so fan updates are ignored while follows are shown.
        if (MyFansCell.curType == MyFansCell.USER_FANS) {
            hcSwipeLayout.setRefreshing(false);

            final List<Integer> myFans = op.uids;
            hcCurTitleText.setText(op.uids == null || op.uids.size() == 0 ? "我的粉丝(0)" : "我的粉丝(" + op.uids.size() + ")");
            if (myFans == null || myFans.size() == 0) {
                // The previous placeholder is removed first so repeated empty results do not stack
                // placeholders.
                if (homePageEmptyCell != null) hcAddEmptyFrame.removeView(homePageEmptyCell);
                homePageEmptyCell = HomePageEmptyCell_.build(this.getContext());
                homePageEmptyCell.bind("暂无任何粉丝", this, false);
                LayoutParams layoutParams  = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                hcAddEmptyFrame.addView(homePageEmptyCell, layoutParams);
                if (op.isClearAll) fansListAdapter.setChannelList(myFans);
            } else {
                // GONE is set before removal so the view disappears at once, and the reference is
                // cleared for the next empty result.
                if (homePageEmptyCell != null){
                    homePageEmptyCell.setVisibility(View.GONE);
                    hcAddEmptyFrame.removeView(homePageEmptyCell);
                    homePageEmptyCell = null;
                }

                if(op.isClearAll){
                    fansListAdapter.setChannelList(op.uids);
                } else {
                    fansListAdapter.addChannelList(op.uids);
                }

                hcSwipeLayout.setRefreshing(false);

            }
        }
    }

    @Subscribe
    void on(OP.UpdateLikeUser op) {
        if (MyFansCell.curType == MyFansCell.USER_FOLLOWER) {
            hcSwipeLayout.setRefreshing(false);
            final List<Integer> followers = op.uids;
            // Unlike fans mode, a non-empty title shows publishCompere and total from the event
            // rather than the list size. For example, publishCompere 3 and total 12 give 3/12.
            hcCurTitleText.setText(op.uids == null || op.uids.size() == 0 ? "我的关注(0)" : "我的关注("+op.publishCompere+"/"+op.total+")");
            if (followers == null || followers.size() == 0) {
                if (homePageEmptyCell != null) hcAddEmptyFrame.removeView(homePageEmptyCell);
                homePageEmptyCell = HomePageEmptyCell_.build(this.getContext());
                homePageEmptyCell.bind("暂无任何关注", this, false);
                LayoutParams layoutParams  = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                hcAddEmptyFrame.addView(homePageEmptyCell, layoutParams);
                // Follow updates always replace the rows, with no append path, so older rows go
                // even on an empty result.
                fansListAdapter.setChannelList(op.uids);
            } else {
                if (homePageEmptyCell != null){
                    homePageEmptyCell.setVisibility(View.GONE);
                    hcAddEmptyFrame.removeView(homePageEmptyCell);
                    homePageEmptyCell = null;
                }
                fansListAdapter.setChannelList(op.uids);
                hcSwipeLayout.setRefreshing(false);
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
        // The refresh is scheduled with a 10L delay through Task.oneShot. The flag is cleared
        // right away so later draws make no further requests. exec returns null.
        if (firstOpenTab == true) {
            Task.create().oneShot(10L, new Task.TaskFunc() {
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




    /**
     * Closes the hosting screen. The view's context must be an Activity, or the cast throws
     * ClassCastException.
     */
    @Click
    void hcReturnBtnClicked(){
        ((Activity)getContext()).finish();
    }

    @Subscribe
    void on(OP.OpenUserFloatView op) {
        // Any panel already shown is removed first, so only one is ever a child.
        findAndRemoveUserFloatView();
        UserFloatView userFloatView = UserFloatView_.build(this.getContext());
        // Registering the panel lets the activity's back key hide it through findAndHide.
        Box.get(KeyBackControler.class).put(userFloatView);
        if (userFloatView != null && op.targetUser!=null) {
            addView(userFloatView);
            userFloatView.refresh(op.targetUser, op.isCanChat, true, op.hc_getExpInfoRsp,false);
        }
    }

    /**
     * Removes the first UserFloatView child it finds and returns true, or returns false when there
     * is none.
     */
    boolean findAndRemoveUserFloatView() {

        boolean ret = false;
        if (this != null && this.getChildCount() != 0) {

            int cnt = this.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View child = this.getChildAt(i);
                if (child instanceof UserFloatView) {
                    // Returning right after removal means the shifted child indices are never
                    // read.
                    this.removeViewAt(i);
                    ret = true;
                    return ret;

                }
            }
        }
        return ret;
    }

    int curUid = 0;
    @Subscribe
    void on(OP.ClickChannelUser op){
        // isFromLiveShow is passed straight through. Rows from MyFansCell always send false.
        curUid = op.uid;
        channelController.openUserFloatView(op.uid, op.isFromLiveShow);
    }
}
