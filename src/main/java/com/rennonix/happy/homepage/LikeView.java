/*
 * The like page view: it adds a full-page MyInfoCell over its inflated layout, keeps the publish
 * button above it, and refreshes data whenever the page is selected or its window regains focus.
 * requestRefresh asks LikeController, FansController and UserController, all found through Box,
 * for fresh data, and binds user info and experience into MyInfoCell as callbacks arrive.
 * refreshLikeList copies the latest like-page response into LikeListAdapter. Bus events posted
 * through UIBus reach the Subscribe handlers only between attach and detach, and successful unlike
 * or purchase responses trigger another refresh.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.homepage.mychannel.FansController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.hc_like_view)
public class LikeView extends FrameLayout implements PageSelectable {

    final static private String TAG = "hc.LikeView";


    @ViewById
    SwipeRefreshLayout hcSwipeLayout;
    @ViewById(value = R.id.hcLikeListView)
    RecyclerView hcLikeList;
    MyInfoCell myInfoCell;
    WrapContentLinearLayoutManager linearLayoutManager;

    LikeListAdapter likeListAdapter;
    /**
     * One Task object shared by every onSelect call, which reuses it for the privilege post.
     */
    Task showPrivilegeTask = Task.create();
    HomePageEmptyCell homePageEmptyCell = null;

    @ViewById
    View hcCompereFrame;
    static boolean isFirstGet = true;






    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LikeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @AfterViews
    void onAfterView() {
        // Bound immediately with whatever user info is cached; requestRefresh rebinds it once
        // fuller info arrives.
        myInfoCell = MyInfoCell_.build(getContext());
        myInfoCell.bind(Box.get(UserController.class).getUserInfo());
        // FrameLayout draws later children on top, so the cell added here would cover the publish
        // button without the bringToFront call below.
        addView(myInfoCell);
        // The info cell covers the whole page; 开播 floats over it.
        findViewById(R.id.hcSelfPublishBtn).bringToFront();

    }


    private void getTabsWidth() {
        ViewTreeObserver vto = hcLikeList.getViewTreeObserver();
        // Returning true lets each draw pass go ahead. The listener is never removed, so it runs
        // before every draw of the list.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                hcLikeList.getHeight();
                return true;
            }
        });
    }

    private void initViews() {
        // The same colour is passed three times, so the refresh spinner shows a single colour
        // throughout.
        hcSwipeLayout.setColorSchemeResources(R.color.hc_green_b_1, R.color.hc_green_b_1, R.color.hc_green_b_1);
        initRecyclerView();

    }

    private void initRecyclerView() {
        likeListAdapter = new LikeListAdapter();
        hcLikeList.setVerticalFadingEdgeEnabled(false);
        // A vertical, non-reversed layout stacks the adapter's sections top to bottom in order.
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hcLikeList.setLayoutManager(linearLayoutManager);
        hcLikeList.setAdapter(likeListAdapter);

    }

    private void initEvents() {
        hcLikeList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The layout manager's first child is the topmost laid-out row; its top is
                // negative when partly scrolled off. For example, row 3 scrolled 40 px up stores
                // item 3 and offset -40 in the shared HomeView fields. The null check covers an
                // empty list.
                View view = linearLayoutManager.getChildAt(0);
                if (view != null) {
                    HomeView.USER_CURRENT_SELECT_OFFSET = view.getTop();
                    HomeView.USER_CURRENT_SELECT_ITEM = linearLayoutManager.getPosition(view);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh resets the shared scroll position to the top, and the spinner
                // is shown before the reload starts.
                HomeView.USER_CURRENT_SELECT_ITEM = 0;
                HomeView.USER_CURRENT_SELECT_OFFSET = 0;
                hcSwipeLayout.setRefreshing(true);
                requestRefresh();
            }
        });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so the Subscribe handlers only
        // receive events while the view is attached.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);

    }

    @Override
    public void onWindowFocusChanged(boolean windowHasFocus) {
        super.onWindowFocusChanged(windowHasFocus);
        // Gaining focus counts as a selection, so returning to the window refreshes the page and
        // schedules the privilege post again; losing focus does nothing.
        if (windowHasFocus) {
            onSelect();
        }
    }

    @Override
    public void onSelect() {
        StatController.event("LikeView");
        requestRefresh();
        // oneShot is called with 1000 and a callback that posts ShowPrivilege on UIBus; the
        // callback returns null.
        showPrivilegeTask.oneShot(1000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                UIBus.post(new OP.ShowPrivilege());
                return null;
            }
        });
    }


    void requestRefresh() {
        LikeController controller = Box.get(LikeController.class);
        if (controller != null) {
            // An empty controller fetches the list from the server; otherwise the cached like
            // count is posted on the bus instead of refetching.
            if (controller.isEmpty()) {
                controller.requestLikeList();
            }else {
                UIBus.post(new OP.UpdateLikeUserNum(controller.getLikeNum()));
            }
            FansController fansController = Box.get(FansController.class);
            // User info and experience are refreshed only when FansController is present, since
            // everything below sits inside this check.
            if (fansController != null) {
                fansController.requestMyFans(true);
                final UserController userController = Box.get(UserController.class);
                // Cached info that already carries compereInfo is bound directly; otherwise a
                // one-element uid array is fetched and only the entry matching the current uid is
                // bound.
                if (userController.getUserInfo() != null&&userController.getUserInfo().compereInfo!=null) {
                    if (myInfoCell != null) {
                        myInfoCell.bind(userController.getUserInfo());
                    }
                } else {
                    int[] userList = new int[1];
                    userList[0] = Box.get(UserController.class).getUserId();
                    userController.batchGetUserInfo(userList, new ICallback<Hc.HC_UserInfo[]>() {
                        @Override
                        public void onSuccess() {
                            // myInfoCell and the result are both checked because the callback may
                            // run after the request with no cell or no data.
                            if (myInfoCell!=null) {
                                if (getResult()!=null) {
                                    for (Hc.HC_UserInfo info :
                                            getResult()) {
                                        if (info.uid==userController.getUserId()) {
                                            myInfoCell.bind(info);
                                        }
                                    }
                                }
                            }

                        }
                    });
                }
                Box.get(UserController.class).requestUserExp(new ICallback<Hc.HC_GetExpInfoRsp>() {

                    @Override
                    public void onSuccess() {
                        if (myInfoCell!=null) {
                            myInfoCell.setHcUserExperienceText(getResult());
                        }

                    }
                });
            }
        }
    }


    void refreshLikeList() {
        HomePageController mainPageController = Box.get(HomePageController.class);
        Hc.HC_GetLikePageRsp rsp = mainPageController.getLastLikePage();
        // A null response keeps the adapter's previous lists, but the view is still notified
        // below.
        if (rsp != null) {
            likeListAdapter.setLikeList(rsp.likeList);
            likeListAdapter.setHotList(rsp.hotList);
            likeListAdapter.setExpiredMessage("");
        }

        // Required because the adapter setters do not notify the RecyclerView themselves.
        likeListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    void on(Hc.HC_UnlikeCompereRsp rsp) {
        // A ret of 0 is treated as success; other codes leave the page unchanged.
        if (rsp.baseRsp.ret == 0) {
            requestRefresh();
        }
    }

    @Subscribe
    void on(Hc.HC_GetFamilyChannelRsp rsp) {
        //todo 这里什么都没做啊
    }

    @Subscribe
    void on(Hc.HC_BuyStoreItemRsp rsp) {
        // As with unlike, only a ret of 0 triggers a refresh, so balances or privileges shown in
        // MyInfoCell update after a successful purchase.
        if (rsp.baseRsp.ret == 0) {
            requestRefresh();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Bound by method name to the view with id hcSelfPublishBtn, the button brought to the front
     * in onAfterView.
     */
    @Click
    void hcSelfPublishBtnClicked() {
        HappyCityActivity.doTryStartPublish(getContext(), false);
    }
}
