/*
 * Builds a live-show left tab with two parts: a user card (avatar, styled name, coin balance and a
 * live level bar) and two horizontal compere lists for likes and history. Selecting the page sends
 * requests for experience, the like page and the coin balance. Experience and like-page results
 * reach this view only as UIBus events while it is attached; the coin balance comes back through a
 * callback. A channel user update that lists the current user re-runs the whole selection. The
 * buttons post return or exit events, open the store or start a charge, and a broadcaster must
 * confirm before leaving.
 */
package com.rennonix.happy.liveshow.lefttab;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.HomePageController;
import com.rennonix.happy.homepage.LikeHistoryAdapter;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MyConfirmDialog;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_live_show_left_tab_view)
public class LiveShowLeftTabViewOld extends FrameLayout implements PageSelectable {

    static boolean isFirstGetExpired = true;

    @ViewById
    TextView hcCoinNum;
    @ViewById
    TextView hcCoinName;
    @ViewById
    TextView hcOnlineCount;
    @ViewById
    ImageView hcUserImage;
    @ViewById
    Button hcStoreBtn;
    @ViewById
    TextView hcUserName;

    @ViewById
    View hcLikeFrame;
    @ViewById
    View hcHistoryFrame;
    @ViewById
    ImageView hc_icon_store;

    @ViewById
    View hcBottomLine;

    @ViewById
    TextView hcUserLevelTypeText;
    @ViewById
    LinearLayout hcExperienceLayout;
    @ViewById
    TextView hcUserLevelTextView;
    @ViewById
    TextView hcUserExperienceText;
    @ViewById
    TextView hcUserLevelImageView;

    boolean isGetLocation;
    Handler handler = new Handler();
    /**
     * Index 0 holds the like list and index 1 the history list; on(HC_GetLikePageRsp) relies on
     * this order when it fills compereAdapter[0] and compereAdapter[1].
     */
    RecyclerView[] compereList = new RecyclerView[2];
    LikeHistoryAdapter[] compereAdapter = new LikeHistoryAdapter[2];

    /**
     * Handed to each OP.TryShowRepayTips post together with the store button.
     */
    int[] location = new int[2];

    public LiveShowLeftTabViewOld(Context context) {
        super(context);
    }

    public LiveShowLeftTabViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveShowLeftTabViewOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveShowLeftTabViewOld(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        // Lists are fetched by id and stored in like-then-history order. Each gets its own adapter
        // in the live-show theme, a horizontal LinearLayoutManager and that adapter's own item
        // decoration.
        compereList[0] = (RecyclerView) findViewById(R.id.hcLikeList);
        compereList[1] = (RecyclerView) findViewById(R.id.hcHistoryList);
        for (int i = 0; i < compereList.length; i++) {
            RecyclerView list = compereList[i];
            compereAdapter[i] = new LikeHistoryAdapter();
            compereAdapter[i].setThemeType(LikeHistoryAdapter.ThemeType.ForLiveShow);
            list.setAdapter(compereAdapter[i]);
            list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            list.addItemDecoration(compereAdapter[i].createItemDecoration());
        }
        initPopupWindow();

        // The coin name is set here so the label is filled even before any balance request
        // completes.
        hcCoinName.setText(CoinUtil.getName());
    }

    void initPopupWindow() {
        hcStoreBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @Click
    void hcReturnBtnClicked() {
        UIBus.post(new OP.ReturnToLiveShow());
    }

    @Click
    void hcReturnHomeBtnClicked() {
        // A broadcaster gets a confirmation dialog before leaving; any other user quits the
        // channel and exits at once.
        if (Box.get(ChannelController.class).isSelfPublishing()) {
            MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                    .setTitle("直播结束")
                    .setMessage("确定结束直播退出直播间?")
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            ChannelController channelController = Box.get(ChannelController.class);
                            // Quitting and posting ExitLiveShow happen only while the channel id
                            // is nonzero; with a zero id, confirming just closes the dialog.
                            if (channelController.getChannelId() != 0) {
                                channelController.quitChannel(null, false, false);
                                UIBus.post(new OP.ExitLiveShow());
                            }
                        }
                    });
            MyConfirmDialog dialog = builder.create();
            dialog.show();
        } else {
            // Unlike the confirmed path, this branch quits and posts ExitLiveShow without checking
            // the channel id.
            Box.get(ChannelController.class).quitChannel(null, false, false);
            UIBus.post(new OP.ExitLiveShow());
        }
    }

    @Override
    public void onSelect() {
        // Both requests pass null callbacks, so their results are not handled here. This view
        // updates the level bar and lists only from the HC_GetExpInfoRsp and HC_GetLikePageRsp
        // events it subscribes to.
        Box.get(UserController.class).requestUserExp(null);
        Box.get(HomePageController.class).requestLikePage(null, true, false);
        // The coin balance is the one result taken by callback. Success shows the formatted price
        // of the returned integer, failure shows fixed placeholder text, and both reset the coin
        // name.
        Box.get(StoreController.class).requestTCoin(new ICallback<Integer>() {
            @Override
            public void onSuccess() {
                hcCoinNum.setText(CoinUtil.getPrice(getResult().intValue()));
                hcCoinName.setText(CoinUtil.getName());
            }

            @Override
            public void onFailed() {
                super.onFailed();
                hcCoinNum.setText("查询中");
                hcCoinName.setText(CoinUtil.getName());
            }
        });

        // The avatar is loaded by the current channel user's uid. The name is built by
        // MsgUtil.UserInfoBuilder with the admin, compere and member flags turned on and a gray
        // base color.
        Hc.HC_ChannelUser channelUser = Box.get(UserController.class).getChannelUser();
        HcImageLoader.loadUserImage(hcUserImage, channelUser.uid);
        CharSequence name = new MsgUtil.UserInfoBuilder(channelUser).importColor().showAdmin(true)
                .showCompere(true).showMember(true).enableColor(true)
                .color(L.color(R.color.hc_gray_f_4)).build();
        hcUserName.setText(name);
    }

    @Subscribe
    void on(Hc.HC_UpdateChannelUserInf inf) {
        // Any update listing the current user reloads the whole card through onSelect, which sends
        // all three requests again; break stops at the first match.
        for (Hc.HC_ChannelUser channelUser : inf.userList) {
            if (channelUser.uid == Box.get(UserController.class).getUserId()) {
                onSelect();
                break;
            }
        }
    }

    @Subscribe
    void on(Hc.HC_GetExpInfoRsp rsp) {
        setUserLevel(rsp);
    }

    void setUserLevel(Hc.HC_GetExpInfoRsp expInfoRsp) {
        // A null response changes nothing; otherwise the level section is filled and made visible.
        if (expInfoRsp != null) {
            hcUserLevelTypeText.setText("直播等级");
            hcUserLevelImageView.setText(MsgUtil.UserInfoBuilder.getUserLevelIcon(expInfoRsp.level, 0));
            setHcUserExperienceText(expInfoRsp.exp, expInfoRsp.expNeed);
            // Shows the next level and the experience still missing: level 4 with exp 30 and
            // expNeed 120 reads LV5 and 90.
            hcUserLevelTextView.setText(SpanUtils.concat("LV" + (expInfoRsp.level+1) + " 还需" + (expInfoRsp.expNeed - expInfoRsp.exp) + "成长值"));
            ViewUtils.batchSetVisibility(View.VISIBLE, hcExperienceLayout);
        }
    }

    /**
     * Receives current and needed experience. Width scales linearly: a userExperienceWidth of 200
     * with 30 of 120 gives 50.
     */
    void setHcUserExperienceText(int exp, int expNeed) {
        // The result is cast to int, so any fraction of a pixel is dropped. expNeed acts as the
        // full bar here, matching the remaining amount computed in setUserLevel.
        int width = (int) (L.dimen(R.dimen.userExperienceWidth) * exp / expNeed);
        ViewUtils.setSize(hcUserExperienceText, width, null);
    }

    @Subscribe
    void on(Hc.HC_GetLikePageRsp rsp) {
        // Responses with a nonzero ret are ignored entirely, leaving both lists, frames and the
        // divider as they were.
        if (rsp.baseRsp.ret == 0) {
            if (rsp.likeList.length == 0) {
                hcLikeFrame.setVisibility(View.GONE);
            } else {
                hcLikeFrame.setVisibility(View.VISIBLE);

                // The like list holds compere info only, so each entry is wrapped in an
                // HC_MainPageItem with a new blank channel info; the history list goes to its
                // adapter as is.
                ArrayList<Hc.HC_MainPageItem> likes = new ArrayList<>();
                for (int i = 0; i < rsp.likeList.length; i ++) {
                    Hc.HC_MainPageItem pageItem = new Hc.HC_MainPageItem();
                    pageItem.compereInfo = rsp.likeList[i];
                    pageItem.channelInfo = new Hc.HC_ChannelInfo();
                    likes.add(pageItem);
                }
                compereAdapter[0].setItems(likes);
            }

            if (rsp.historyList.length == 0) {
                hcHistoryFrame.setVisibility(View.GONE);
                // The repay tip is posted in the same way whether or not there is any history.
                UIBus.post(new OP.TryShowRepayTips(hcStoreBtn, true, location));
            } else {
                hcHistoryFrame.setVisibility(View.VISIBLE);

                UIBus.post(new OP.TryShowRepayTips(hcStoreBtn, true, location));

                compereAdapter[1].setItems(Arrays.asList(rsp.historyList));
            }

            // The divider is hidden only when both lists are empty; one or more entries in either
            // list shows it.
            if (rsp.historyList.length == 0 && rsp.likeList.length == 0) {
                hcBottomLine.setVisibility(View.GONE);
            } else {
                hcBottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Click
    void hcStoreBtnClicked() {
        StoreActivity.startForStore(getContext());
    }

    @Click
    void hcChargeBtnClicked() {
        BaseActivity.requestCharge(getContext());
    }

}
