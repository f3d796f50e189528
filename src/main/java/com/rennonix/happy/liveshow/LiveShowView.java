/*
 * Runs the overlay drawn over a live-room video stream: the host bar, online count, gift combo
 * strip, compere experience bar, red-packet rain, betting panels, anniversary panel, mission
 * pop-ups and many timed tips. Nearly all behaviour is event-driven. The view registers with UIBus
 * and ResultBus when attached, and each @Subscribe handler reacts to a channel, gift, publishing
 * or server event by toggling child views or handing work to controllers fetched from Box. Flags
 * such as isStartPublish, isRealStartPublish, isShowRedPacket, isInputState and curDelayTime are
 * written by some handlers and read by others, so the order in which events arrive changes what is
 * shown. Delayed work runs through Task fields that onDetachedFromWindow stops, and OP.QuitChannel
 * resets per-channel state before the next join.
 */
package com.rennonix.happy.liveshow;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.GiftEffectInfo;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.anniversary.AnniversaryController;
import com.rennonix.happy.anniversary.AnniversaryView;
import com.rennonix.happy.anniversary.AnniversaryView_;
import com.rennonix.happy.anniversary.GetFriendsRedPacketDetailInfo;
import com.rennonix.happy.anniversary.popupWindow.CryDialog;
import com.rennonix.happy.anniversary.popupWindow.CryView;
import com.rennonix.happy.anniversary.popupWindow.CryView_;
import com.rennonix.happy.bet.BetController;
import com.rennonix.happy.bet.BetFrameView;
import com.rennonix.happy.bet.BetFrameView_;
import com.rennonix.happy.bet.DetailInfo;
import com.rennonix.happy.bet.MarqueeScrollView;
import com.rennonix.happy.bet.OpenBettingView;
import com.rennonix.happy.bet.OpenBettingView_;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.drag.RainRedPackageController;
import com.rennonix.happy.drag.WeatherGuideView;
import com.rennonix.happy.drag.WeatherProgressCell;
import com.rennonix.happy.floatview.FloatServiceController;
import com.rennonix.happy.homepage.NotifyController;
import com.rennonix.happy.homepage.GiftDialog;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.homepage.PrivilegeMarqueeTextView;
import com.rennonix.happy.homepage.PromotionDialog;
import com.rennonix.happy.homepage.RankController;
import com.rennonix.happy.homepage.mission.QixiDayFrame;
import com.rennonix.happy.level.DiscountPopView;
import com.rennonix.happy.level.DiscountPopView_;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.MyMountTipsContent;
import com.rennonix.happy.level.MyMountTipsContent_;
import com.rennonix.happy.level.RewardEffectView;
import com.rennonix.happy.level.RewardEffectView_;
import com.rennonix.happy.level.RewardTips;
import com.rennonix.happy.level.RewardTips_;
import com.rennonix.happy.level.comperemission.CompereMissionController;
import com.rennonix.happy.level.comperemission.CompereMissionView;
import com.rennonix.happy.level.comperemission.CompereMissionView_;
import com.rennonix.happy.level.consume.ConsumeController;
import com.rennonix.happy.level.mission.MissionPopView;
import com.rennonix.happy.level.mission.MissionPopView_;
import com.rennonix.happy.level.rewardChild.GiftRewardView;
import com.rennonix.happy.level.rewardChild.GiftRewardView_;
import com.rennonix.happy.level.rewardChild.RewardGiftAdapter;
import com.rennonix.happy.level.showTips.LevelShowTipsManager;
import com.rennonix.happy.level.showTips.ShowAnniversaryAnimationManager;
import com.rennonix.happy.level.showTips.ShowContributeManager;
import com.rennonix.happy.level.showTips.ShowFloatViewManager;
import com.rennonix.happy.level.showTips.ShowJoinAnimationManager;
import com.rennonix.happy.level.test.TestActivity;
import com.rennonix.happy.level.treasure.TreasureChestActivity;
import com.rennonix.happy.liveshow.fansGift.CompereFansGiftView;
import com.rennonix.happy.liveshow.fansGift.CompereFansGiftView_;
import com.rennonix.happy.liveshow.fansGift.CompereFansTips;
import com.rennonix.happy.liveshow.fansGift.CompereFansTips_;
import com.rennonix.happy.liveshow.fansGift.FansGiftController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.ExpController;
import com.rennonix.happy.liveshow.gift.FastGiftLayout;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.liveshow.gift.NewGiftEffectHandler;
import com.rennonix.happy.liveshow.menu.LiveShowMenu;
import com.rennonix.happy.liveshow.menu.LiveShowMenu_;
import com.rennonix.happy.liveshow.redpack.RedPackageController;
import com.rennonix.happy.liveshow.redpack.RedPacketFrame;
import com.rennonix.happy.liveshow.redpack.RedPacketFrame_;
import com.rennonix.happy.liveshow.redpack.SendRedPacketDialog;
import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.mission.PopUpWindowControler;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.promotion.PromotionController;
import com.rennonix.happy.promotion.PromotionPage;
import com.rennonix.happy.redpacket.RedPacketGenerator;
import com.rennonix.happy.redpacket.RedPacketRainView;
import com.rennonix.happy.redpacket.RedPacketThreadGather;
import com.rennonix.happy.store.StoreTabType;
import com.rennonix.happy.test2.RedPacketBean;
import com.rennonix.happy.test2.RedPacketPopupWindow;
import com.rennonix.happy.util.FloatWinCompatHelper;
import com.rennonix.happy.widget.AtmosphereLampLayout;
import com.rennonix.happy.widget.GiftNumberDrawable;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.MyConfirmDialog;
import com.rennonix.happy.widget.SharePopupWindow;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.Tips;
import com.rennonix.happy.widget.TopFloatView;
import com.rennonix.happy.widget.TopFloatView_;
import com.rennonix.happy.widget.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EViewGroup(R.layout.hc_live_show_view)
public class LiveShowView extends FrameLayout implements SendRedPacketDialog.Builder.MyClickListener, PageSelectable {
    @ViewById(R.id.hc_talk_view)
    TalkView talkView;
    @ViewById
    View Content;
    @ViewById
    ImageButton hc_exit_btn;
    @ViewById(R.id.hc_video_top_layout)
    View videoTopLayout;

    @ViewById
    View hcHostBar;
    @ViewById
    View hcOperationBar;
    @ViewById
    ImageView hcHostLogo;
    @ViewById
    TextView hcHostNickName;
    @ViewById
    TextView hcOnlineCount;
    @ViewById
    LinearLayout hcLuckyTopView;
    @ViewById
    LinearLayout hcBroadcastLayout;
    @ViewById
    TextView hcBroadcastTextView;
    @ViewById
    LinearLayout hcCombLinearLayout;
    @ViewById
    ViewGroup hcLuxuryLayout;
    @ViewById
    LinearLayout hcBottomTipsLayout;
    @ViewById
    TextView hcFirstTips;
    @ViewById
    TextView hcFirstNoticeTips;
    @ViewById
    LinearLayout hcZbrwTips;
    @ViewById
    ImageView hcImgZbrw;
    @ViewById
    TextView hcTxtZbrwTips;
    @ViewById
    Button hcPublishNoticeBtn;
    @ViewById
    Button hcLiveShowSettingBtn;
    @ViewById
    View hcMidEffectLayout;
    @ViewById
    Button btnStart;

    @ViewById(R.id.hc_fast_gift_layout)
    FastGiftLayout fastGiftLayout;

    @ViewById
    ImageView hcLiveWatermarkImage;
    @ViewById
    WeatherProgressCell hcWeatherProgressView;
    @ViewById
    WeatherGuideView hcWeatherGuideView;

    @ViewById
    TextView hcCombCountsText;

    @ViewById
    TextView hcCombDecText;

    @ViewById
    View hcMinVideoFloatFrame;

    @ViewById
    LinearLayout hcJoinAnimationFragment;

    @ViewById
    FrameLayout hcEffectFragment;

    @ViewById
    ImageButton hcShowPromotionBtn;

    @ViewById
    FrameLayout hcLikeTipsFrame;

    @ViewById
    ImageView hcLikeTipsImageView;

    @ViewById
    ImageButton hcCompereFollowBtn;

    @ViewById
    FrameLayout hcExperienceFrame;

    @ViewById
    TextView hcCompereLevelImageView;

    @ViewById
    ViewGroup hcAddExperienceView;

    @ViewById
    ExperienceSpeciallyView hcExperienceSpeciallyView;

    @ViewById
    View hcExperienceImageView;

    @ViewById
    TextView hcExperienceValue;

    @ViewById
    Button hcCloseAnniversaryWindow;

    @ViewById
    ViewGroup hcOpenBettingViewContainer;

    @ViewById
    FrameLayout hcOpenAnniversaryBodyViewContainer;

    @ViewById
    Button hcCloseBetWindow;

    @ViewById
    FinishPublishView hcFinishPublishView;

    @ViewById
    RelativeLayout hcAnniversaryEffectContent;

    @ViewById
    RelativeLayout hcFloatViewContent;

    @ViewById
    RelativeLayout hcTipContent;

    @ViewById
    FrameLayout hcContributeBarContent;

    @ViewById
    ImageView hcContributeUser;

    @ViewById
    ImageView hcOpenGuardUser;

    @ViewById
    TextView hcDelayTimeTips;

    @ViewById
    FrameLayout hcShowDelayRedPacket;

    @ViewById
    FrameLayout hcSwitchChannelMask;

    @ViewById
    FrameLayout hcSwitchChannelGuide;

    @ViewById
    ImageView hcGotoStore;

    @ViewById
    RelativeLayout hcShowCompereMission;

    @ViewById
    QixiDayFrame hcQixiMissionFrame;

    @ViewById
    RoyalView hcRoyalView;

    @ViewById
    PrivilegeMarqueeTextView hcPrivilegeMarqueeTextView;

    @ViewById
    AtmosphereLampLayout hc_atmosphere_lamp_layout;

    @ViewById
    ImageView hcShowMissionRedDot;

    @ViewById
    RelativeLayout hcPopUpAngleViewGroup;

    @ViewById
    CountdownView hcCountdownView;

    /**
     * Not injected and never built here. showTopReward and hideTopReward act on it only while it
     * is non-null, and hideTopReward sets it back to null after its dismiss animation ends.
     */
    FrameLayout topBetRewardView;

    @ViewById
    RelativeLayout hcFansGiftContent;

    /**
     * Built from R.array.hc_sharelist when a publish starts, and indexed by shareType to label the
     * share target.
     */
    List<String> shareItems;
    /**
     * Created lazily on the first share click in newer plugin versions, then reused. It is
     * registered with KeyBackControler while it can be shown.
     */
    SharePopupWindow sharePopupWindow;

    @ViewById
    TextView hcTxtFansCount;
    @ViewById
    View hc_share_btn;

    private static final String TAG = "hc.LiveShowView";

    /**
     * Written only by the OP.ChangeInputState handler. While true, refreshFastGiftLayout hides the
     * combo strip and refreshQixiFrame hides the Qixi mission frame.
     */
    boolean isInputState = false;
    GiftDialog packageDialog;
    PromotionDialog promotionDialog = null;

    /**
     * FIFO of experience gains for the compere shown in the host bar. flushExperience drains it
     * one entry at a time so each gain gets its own animation. It is emptied on OP.QuitChannel.
     */
    ArrayDeque<OP.GiftExpUpdate> expList = new ArrayDeque<>();

    /**
     * Delays the start of the privilege marquee after a join. It is stopped on detach so the
     * marquee is not started on a torn-down view.
     */
    Task showPrivilegeTask = Task.create();

    NewGiftEffectHandler effectHandler;

    AnniversaryView anniversaryView;
    int curRedPackageId;
    /**
     * Holds the callback from the latest requestFriendRedPacketNum call. It is replaced on every
     * call and set to null when the channel is quit.
     */
    ICallback<Hc.HC_FriendRedPacketGetReadyCntRsp> iCallback;
    /**
     * True from the moment a type 2 or 3 red-packet rain starts until its end notice or a
     * detail-dialog close. While it is true, setWeatherProgressViewVisible keeps the weather
     * progress view hidden.
     */
    boolean isShowRedPacket;
    LevelShowTipsManager levelShowTipsManager;
    MissionPopView missionPopView;
    RedPacketGenerator redPacketGenerator;
    RedPacketRainView redPacketRainView;
    RedPacketThreadGather redPacketThreadGather;
    Hc.HC_UserStartPublishRsp rsp;
    Task compereUpgradeExpTask = Task.create();
    Task openMissionPopView = Task.create();
    boolean showGuideTips = true;
    /**
     * Field initializers run after the FrameLayout constructor, so getContext() is already set
     * here. Mode 0 is Context.MODE_PRIVATE. The store keeps the one-time flags showGuideTips,
     * showSettingTips and showNoticeTips.
     */
    SharedPreferences preferenceName = getContext().getSharedPreferences(DebugConst.preferenceName, 0);
    boolean hasSelect = false;
    int redPacketId = 0;
    /**
     * Handed to AnniversaryView through setiCallback. When it fires, it drops this view's
     * reference, so the next OP.StartAnniversary builds a fresh panel instead of re-showing the
     * old one.
     */
    ICallback removeAnniversaryCallBack = new ICallback() {
        @Override
        public void onSuccess() {
            anniversaryView = null;
        }
    };
    boolean isLandscape = false;
    Task delayShowTipsTask = Task.create();

    public LiveShowView(Context context) {
        super(context);
    }

    public LiveShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveShowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs once, after injection. The five show-tip managers and effectHandler are created here
     * because many later handlers call them without a null check. The managers are then rebuilt or
     * released by the resume and detach paths.
     */
    @AfterViews
    void onAfterViews() {
        // A shift channel hides the guard-store entry. INVISIBLE rather than GONE keeps its space
        // in the layout. The same rule is applied again on every channel join.
        if (Box.get(ChannelController.class).isShift()) {
            hcGotoStore.setVisibility(INVISIBLE);
        } else {
            hcGotoStore.setVisibility(VISIBLE);
        }

        // The right tab selection is static on LiveShowRightTabView, so each new overlay resets it
        // to the user rank tab.
        LiveShowRightTabView.setCurrSelectTab(LiveShowRightTabView.UserRank);

        hcRoyalView.init();
        levelShowTipsManager = new LevelShowTipsManager(getContext(), hcTipContent);
        showFloatViewManager = new ShowFloatViewManager(getContext(), hcFloatViewContent);
        showContributeManager = new ShowContributeManager(getContext(), hcContributeBarContent);
        showAnniversaryAnimationManager = new ShowAnniversaryAnimationManager(getContext(), hcAnniversaryEffectContent);
        showJoinAnimationManager = new ShowJoinAnimationManager(getContext(), hcJoinAnimationFragment);
        // Seeds the toggle state used by switchFloatView from the top layout's current visibility
        // instead of assuming it is hidden.
        isShowFloatView = ViewUtils.isVisible(videoTopLayout);
        effectHandler = new NewGiftEffectHandler(hcLuxuryLayout, hcEffectFragment);
        // The combo strip stays hidden until a successful HC_SendGiftRsp sets currShowFastGift.
        ViewUtils.batchSetVisibility(GONE,
                hcCombLinearLayout, fastGiftLayout, hcCombDecText);
        refresh();
        // curDelayTime starts at 0 and isStartPublish starts false, so on first layout
        // canShowDelayRedPacket returns false and the delay red-packet badge is hidden.
        refreshDelayTimeTips(curDelayTime);

        refreshRankTopBar(false);

        // Caches the follow button's screen position in location. The OP.FloatLike handler later
        // uses it to centre the like tip under the button.
        getViewLocation(hcCompereFollowBtn);

        redPacketBean = new RedPacketBean();
        redPacketBean = new RedPacketBean(100, 100, 600, 100);
        // The popup's click hands off to btnStartRain. That method builds packets only in
        // non-release builds, so in release the click just dismisses the popup.
        redPacketPopupWindow = new RedPacketPopupWindow(getContext(), redPacketBean, new OnClickListener() {
            @Override
            public void onClick(View v) {
                redPacketPopupWindow.set();
                btnStartRain();
                redPacketPopupWindow.dismiss();
            }
        });

        // Applies the red-dot state LevelController already holds, so badges are correct before
        // any OP.UpdateRedDot arrives.
        refreshRedDot(Box.get(LevelController.class).getRedDot());
    }

    /**
     * Builds and shows a CryDialog for a friend red-packet detail. pushRobbedFromFriends is passed
     * through unchanged to the dialog builder.
     */
    void showRedPacketDialog(GetFriendsRedPacketDetailInfo info, boolean pushRobbedFromFriends) {
        CryDialog.Builder builder = new CryDialog.Builder(getContext());
        CryDialog redPacketDialog = builder.create(info, pushRobbedFromFriends);
        redPacketDialog.show();
    }

    /**
     * Decides the weather progress view's visibility. It shows only when no rain is running,
     * day-day rain is enabled, the delay red-packet badge is not visible and the response still
     * has progress. For a self-publishing user it also needs isRealStartPublish.
     */
    @SuppressLint("WrongConstant")
    void setWeatherProgressViewVisible(Hc.HC_GetEveryDayRedPacketProgressRsp rsp) {
        Log.d(TAG, "setWeatherProgressViewVisible: ");
        RainRedPackageController rainRedPackageController = Box.get(RainRedPackageController.class);

        // The && order matters. OP.ShowRedPackage sets isShowRedPacket to true before passing null
        // here, so noDayDayRainProgress is never reached with a null response from that path.
        if (!isShowRedPacket && rainRedPackageController.isEnableDayDayRain() &&
                hcShowDelayRedPacket.getVisibility() != View.VISIBLE && !hcWeatherProgressView.noDayDayRainProgress(rsp)) {
            // For the publishing user the progress appears only after a real publish start, which
            // is set by OP.VideoStartPublish or OP.OpenDayDAyRedPacket. Viewers see it as soon as
            // the other conditions hold.
            if (Box.get(ChannelController.class).isSelfPublishing()) {
                hcWeatherProgressView.setVisibility(isRealStartPublish ? View.VISIBLE : View.GONE);
            } else {
                hcWeatherProgressView.setVisibility(View.VISIBLE);
            }
        } else {
            // Any failed condition hides both the guide and the progress view.
            hcWeatherGuideView.setVisibility(View.GONE);
            hcWeatherProgressView.setVisibility(View.GONE);
            // Non-release builds still show the progress view, even when the conditions above
            // fail.
            if (!DebugConst.isRelease) {
                hcWeatherProgressView.setVisibility(View.VISIBLE);
            }
        }
        Log.d(TAG, "setWeatherProgressViewVisible:" + hcWeatherProgressView.getVisibility());
    }


    /**
     * Uid of the user shown in the host bar, or 0 when the placeholder is shown. Experience events
     * are accepted only when their uid matches this value.
     */
    int curTopUid;

    /**
     * Writes into the shared location array instead of returning a new one, so callers read
     * location[0] and location[1] afterwards.
     */
    void getViewLocation(View view) {
        view.getLocationOnScreen(location);
    }

    @Subscribe
    void on(OP.HideDragLiveShowGuide op) {
        if (hcWeatherGuideView != null) {
            hcWeatherGuideView.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds the anniversary animation manager on resume: the old one is released first, and the
     * new one is created with setRunning(false). The angle pop-up windows are then shown again.
     */
    @Subscribe
    void on(OP.LiveShowViewResume op) {
        if (showAnniversaryAnimationManager != null) {
            showAnniversaryAnimationManager.release();
            showAnniversaryAnimationManager = null;
        }
        showAnniversaryAnimationManager = new ShowAnniversaryAnimationManager(getContext(), hcAnniversaryEffectContent);
        showAnniversaryAnimationManager.setRunning(false);
        Box.get(PopUpWindowControler.class).showPopupWindow(true, getContext(), hcPopUpAngleViewGroup);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        refresh();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Bus registration is tied to the window. Events posted while the view is detached do not
     * reach these handlers, and onDetachedFromWindow unregisters both buses.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        UIBus.register(this);
        ResultBus.register(this);

        Box.get(PopUpWindowControler.class).showPopupWindow(true, getContext(), hcPopUpAngleViewGroup);

    }

    /**
     * Tears the overlay down: it stops every pending Task and the countdown timer, releases the
     * tip managers and the rain thread gather, and unregisters the buses last. It also casts the
     * context to HappyCityActivity to reset its view-group manager, so the view must be hosted by
     * that activity. startTime measures how long the teardown takes, for the final log line.
     */
    @Override
    protected void onDetachedFromWindow() {
        long startTime = System.currentTimeMillis();
        super.onDetachedFromWindow();
        // Unbinds the weather progress view first, before the channel state below is reset.
        unBindWeatherProgress();
        isShowRedPacket = false;
        Log.d(TAG, "onDetachedFromWindow: new");
        effectHandler.release();
        delayShowTipsTask.stop();
        delayHideFloatView.stop();
        fadeMessageTask.stop();
        dalyRequestTask.stop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        hideFastGift.stop();
        upDataPrivilegeTask.stop();
        openMissionPopView.stop();
        compereMissionTips.stop();
        hasPopMissionTask.stop();
        delayShowTips.stop();
        showExpTask.stop();
        showPrivilegeTask.stop();
        UpdateRedPacketNumTask.stop();
        if (hcPrivilegeMarqueeTextView != null) {
            hcPrivilegeMarqueeTextView.release();
            hcPrivilegeMarqueeTextView = null;
        }

        ((HappyCityActivity) getContext()).getViewGroupManager().reset();

        delayRequsetFansPackageExpiration.stop();

        if (showJoinAnimationManager != null) {
            showJoinAnimationManager.release();
            showJoinAnimationManager = null;
        }
        if (levelShowTipsManager != null) {
            levelShowTipsManager.release();
            levelShowTipsManager = null;
        }

        if (showFloatViewManager != null) {
            showFloatViewManager.release();
            showFloatViewManager = null;
        }


        if (showContributeManager != null) {
            showContributeManager.release();
            showContributeManager = null;
        }


        if (showAnniversaryAnimationManager != null) {
            showAnniversaryAnimationManager.release();
            showAnniversaryAnimationManager = null;
        }
        closeRedPacketRainViewTask.stop();
        removeMountTipsTask.stop();
        hideDetailDialogTask.stop();
        if (redPacketThreadGather != null) {
            redPacketThreadGather.stop();
            redPacketThreadGather = null;
        }

        // These injected views are cleared and set to null here, and nothing in this class
        // re-injects them. A later handler call that reaches them would find null.
        hcExperienceSpeciallyView.clear();
        hcExperienceSpeciallyView = null;
        redPacketPopupWindow = null;
        hcRoyalView = null;

        // Unregistering comes after every release, so a handler cannot run between the releases
        // and the unregistration on this thread.
        UIBus.unregister(this);
        ResultBus.unregister(this);
        Log.d("Quit time LiveShowView onDetachedFromWindow", "" + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Toggles the operation bar using isShowFloatView. hideFloatView also cancels the pending
     * auto-hide.
     */
    void switchFloatView() {
        if (!isShowFloatView) {
            showFloatView();
        } else {
            hideFloatView();
        }
    }

    /**
     * Stores the new delay in curDelayTime before refreshing, because startCountDownTime counts
     * down from that field rather than from its argument.
     */
    @Subscribe
    void on(OP.RefreshDelayRedPacketSecond op) {
        curDelayTime = op.delaySecond;
        refreshDelayTimeTips(op.delaySecond);
    }

    /**
     * When the badge may show, one of two modes is chosen. If the configured show threshold is at
     * most the delay, a fixed text is shown; otherwise a live countdown runs. With a threshold of
     * 60: a delay of 90 shows the text, and a delay of 30 counts down from 30 s.
     */
    void refreshDelayTimeTips(double delaySecond) {
        CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
        // A hidden badge lets setWeatherProgressViewVisible pass its badge check again on its next
        // call.
        if (!canShowDelayRedPacket(delaySecond)) {
            hcShowDelayRedPacket.setVisibility(GONE);
        } else {
            hcShowDelayRedPacket.setVisibility(VISIBLE);
            setWeatherProgressViewVisible(Box.get(RainRedPackageController.class).getPacketProgressRsp());
            // The weather progress is re-evaluated first, so it hides now that the badge is
            // visible.
            if (compereMissionController.getShowDelayTimeValue() <= delaySecond) {
                hcDelayTimeTips.setText("即将发放");
            } else {
                startCountDownTime();
            }
        }
    }

    /**
     * Returns true only while the compere mission feature is on, a publish has started and the
     * delay is non-zero. A self compere with no delay red packets left also gets false.
     */
    boolean canShowDelayRedPacket(double delaySecond) {
        if (!Box.get(CompereMissionController.class).isEnableCompereMission() || !isStartPublish) {
            return false;
        }
        CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
        // An exact zero means no delay red packet is pending.
        if (delaySecond == 0) {
            return false;
        }
        // A self compere with a delay count of 0 gets false. Viewers are not affected by the
        // count.
        return !(Box.get(ChannelController.class).isSelfCompere() && compereMissionController.getDelayRedPacketCount() == 0);
    }

    /**
     * The single countdown behind the delay badge. It is replaced on each start and cancelled on
     * detach and on channel quit.
     */
    CountDownTimer timer;
    int curDelayTime = 0;

    private void startCountDownTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Counts down curDelayTime seconds, ticking every 10 ms so the hundredths in the text
        // change smoothly. The 1000L keeps the product in long arithmetic. A delay of 30 gives
        // 30000 ms.
        timer = new CountDownTimer(curDelayTime * 1000L, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // curDelayTime holds seconds
                curDelayTime = (int) (millisUntilFinished / 1000);
                // millisUntilFinished 12345 stores 12 in curDelayTime and shows
                // DateUtil.toSecondStr(12.345) followed by "s". Writing the remaining whole
                // seconds back lets a later refreshDelayTimeTips resume from the time left.
                hcDelayTimeTips.setText(DateUtil.toSecondStr(millisUntilFinished / 1000.0) + "s");
            }

            // At zero the badge is hidden, then the weather progress is re-evaluated, which can
            // now show it because the badge check passes.
            @Override
            public void onFinish() {
                hcDelayTimeTips.setText("00.00s");
                hcShowDelayRedPacket.setVisibility(GONE);

                setWeatherProgressViewVisible(Box.get(RainRedPackageController.class).getPacketProgressRsp());
                Log.d(TAG, "onFinish -- 倒计时结束");
                cancel();
            }
        };
        timer.start();
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07s" and 12 gives "12s".
     */
    void updateDisplay() {
        hcDelayTimeTips.setText((curDelayTime >= 10 ? curDelayTime : "0" + curDelayTime) + "s");
    }

    /**
     * True from a successful gift send until the combo duration runs out. refreshFastGiftLayout
     * shows the strip only while it is set.
     */
    boolean currShowFastGift = false;

    boolean isPlaying;

    /**
     * Gift id whose combo tips are loaded in tipList. A different last gift restarts the tip
     * rotation, and 0 means none has been seen since the last quit.
     */
    int curGiftId;

    /**
     * Entering text input hides the top layout and the operation bar, and leaving it slides the
     * top layout back. Both the combo strip and the Qixi frame read isInputState, so they are
     * refreshed after it changes.
     */
    @Subscribe
    void on(OP.ChangeInputState op) {
        isInputState = op.isInputState;

        if (op.isInputState) {
            hideTopLayout();
            hideFloatView();
        } else {
            showTopLayout();
        }
        refreshFastGiftLayout();
        refreshQixiFrame();
    }

    /**
     * Hides the Qixi frame during input, and otherwise rebinds it to PromotionController's current
     * mission page every time.
     */
    void refreshQixiFrame() {
        hcQixiMissionFrame.setVisibility(isInputState ? GONE : VISIBLE);
        PromotionController missionController = Box.get(PromotionController.class);
        hcQixiMissionFrame.bind(missionController.getMissionPage());
    }

    @Subscribe
    void on(OP.OpenBroadcastInf openBroadcastInf) {
        openBroadCastInf(openBroadcastInf.message, openBroadcastInf.uid);
    }

    /**
     * A null event is checked before its notice is read. Blank notices, shift channels and a
     * notice that is exactly "#" are ignored; the rest go to the front of the float-view queue.
     */
    @Subscribe
    void on(OP.UpdatePublishNotice inf) {
        if (inf == null||TextUtils.isEmpty(inf.notice.toString().trim())||Box.get(ChannelController.class).isShift()) {
            return;
        }
        if (inf.notice.length()==1&&inf.notice.substring(0,1).toString().equals("#")) {
            return;
        }
        showFloatViewManager.pushFirst(ShowFloatViewManager.getNoticeViewTips(inf),0);

    }

    /**
     * Lucky messages go through pushDate, while notices and bet rewards use pushFirst.
     */
    @Subscribe()
    void on(OP.LuckyMessageInf inf) {
        Log.d(TAG, "on: showFloatViewManager==MissionTopViewTips");
        showFloatViewManager.pushDate(ShowFloatViewManager.getLuckyTopTips(inf));
    }

    /**
     * Shows the broadcast bar with the sender avatar and rich text, then plays
     * hc_broadcast_dismiss and hides the bar when it ends.
     */
    void openBroadCastInf(String message, final int uid) {
        hcBroadcastLayout.setVisibility(View.VISIBLE);
        // Clearing the previous animation first lets a new broadcast restart the dismiss timing
        // instead of ending with the old one.
        hcBroadcastLayout.clearAnimation();
        CharSequence sysMsg = SpanUtils.getRichText(message);
        HcImageLoader.loadUserImage(hcOpenGuardUser, uid);
        hcBroadcastTextView.setText(sysMsg);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_broadcast_dismiss);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animator) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hcBroadcastLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hcBroadcastLayout.startAnimation(animation);
    }


    /**
     * Slides the top layout up by twice its height over 500 ms. Android still draws a child that
     * has a running animation even when it is not VISIBLE, so the view is set INVISIBLE first and
     * stays hidden once the slide ends.
     */
    void hideTopLayout() {
        if (videoTopLayout.getVisibility() == VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -videoTopLayout.getHeight() * 2);
            translateAnimation.setDuration(500);
            videoTopLayout.setVisibility(INVISIBLE);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            videoTopLayout.startAnimation(translateAnimation);
        }
    }

    /**
     * Mirrors hideTopLayout: the view is made visible and slides in from twice its height above.
     * It does nothing when the layout is already visible.
     */
    void showTopLayout() {
        if (videoTopLayout.getVisibility() != VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -videoTopLayout.getHeight() * 2, 0);
            translateAnimation.setDuration(500);
            videoTopLayout.setVisibility(VISIBLE);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            videoTopLayout.startAnimation(translateAnimation);
        }
    }

    /**
     * Closing happens only when hosted by HappyCityActivity. Any other host makes the exit button
     * do nothing.
     */
    @Click(R.id.hc_exit_btn)
    void onExitBtn() {
        if (getContext() instanceof HappyCityActivity) {
            ((HappyCityActivity) getContext()).close();
        }

    }

    /**
     * Builds a local rain in non-release builds, 1000 after the call. Each of redPacketBean.total
     * packets gets a random lane from 0 to 2 and the bean's acceleration and velocity. It then
     * starts with a random id from 0 to 999 and type 1.
     */
    void btnStartRain() {
        if (!DebugConst.isRelease) {
            Task.create().oneShot(1000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    Random random = new Random();
                    ArrayList<Hc.HC_FallingRedPacket> packet_list = new ArrayList<>();
                    for (int i = 0; i < redPacketBean.total; i++) {
                        Hc.HC_FallingRedPacket packet = new Hc.HC_FallingRedPacket();
                        packet.point = random.nextInt(3);
                        packet.acceleration = redPacketBean.acceleration;
                        // Start times are staggered by the bean's spaceTime with a 1000 offset.
                        // Packet i starts at spaceTime * i + 1000, so i = 0 starts at 1000.
                        packet.startTime = redPacketBean.spaceTime * i + 1000;
                        packet.velocity = redPacketBean.velocity;
                        packet_list.add(packet);
                    }
                    startRedPacketAnimation(packet_list, random.nextInt(1000), 1);

                    return null;
                }
            });
        }
    }

    /**
     * Shows the anniversary tip on the talk view only while the anniversary panel is absent or
     * hidden. Two cases qualify: a viewer in a hot channel whose join reported publishFlag 0, or
     * the self compere when not game-live. Both need a prior OP.JoinChannelDone.
     */
    @Subscribe
    void on(Hc.HC_FriendRedPacketCoinGetByFriendPush push) {
        //当前页面不是一周年弹窗时，通知按钮状态为显示
        if (anniversaryView == null || anniversaryView.getVisibility() != View.VISIBLE) {
            if ((done != null && done.rsp.isHotChannel && done.rsp.publishFlag == 0 &&
                    !Box.get(ChannelController.class).isSelfCompere())) {
                talkView.setAnniversaryTipsStatus(View.VISIBLE);
            } else if (done != null && Box.get(ChannelController.class).isSelfCompere() &&
                    !ResultBus.get(new OP.IsGameLive()).booleanValue()) {//主播开启直播
                talkView.setAnniversaryTipsStatus(View.VISIBLE);
            }
        }
        // With no panel built, the push is stored, and OP.StartAnniversary later turns it into a
        // CryView.
        if (anniversaryView == null) {
            Box.get(AnniversaryController.class).setLastPush(push);
        }
    }

    /**
     * Launches through the plugin delegate rather than Context.startActivity. Any exception is
     * logged and swallowed.
     */
    void startForTreasureChestActivity(Context ctx) {
        Intent intent = new Intent(ctx, TreasureChestActivity.class);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(ctx, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Same launch path as startForTreasureChestActivity, for the test screen.
     */
    void startForTestActivity(Context ctx) {
        Intent intent = new Intent(ctx, TestActivity.class);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(ctx, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Returns wrap-content frame params whose four margins are given in dp and converted with
     * DisplayUtils.dip2px.
     */
    public static FrameLayout.LayoutParams getLayoutParams(int left, int top, int right, int bottom) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(DisplayUtils.dip2px(left), DisplayUtils.dip2px(top), DisplayUtils.dip2px(right), DisplayUtils.dip2px(bottom));
        return lp;
    }

    /**
     * One reward tip inside hcBottomTipsLayout, shared by refreshRedDot and refreshConsumeTips.
     * Each of them creates it only when it is null.
     */
    RewardTips rewardTips;

    /**
     * Removes the tip and clears the talk view's red dot. clearRedDot(1) runs even when no tip
     * exists.
     */
    @Subscribe
    void on(OP.RemoveTips op) {
        if (rewardTips != null) {
            rewardTips.setVisibility(View.GONE);
            removeView(rewardTips);
            rewardTips = null;
            talkView.refreshRedDot(false);
        }
        Box.get(LevelController.class).clearRedDot(1);
    }

    /**
     * -1 means no share target was chosen. OP.TryStartShare sets shareType, time and
     * isShareGulidGroup, and HC_UserStartPublishRsp reads them.
     */
    int shareType = -1;
    int time = 0;
    boolean isShareGulidGroup = false;

    /**
     * The keyboard hide and focus clear are posted 10 later so they run after this click is
     * handled. The share button takes focus in the meantime.
     */
    @Click
    void hc_share_btnClicked() {
        Task hideSoftInputTask = Task.create();
        hideSoftInputTask.oneShot(10, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                UIBus.post(new OP.HideSoftInput());
                UIBus.post(new OP.ClearTalkViewFoucus());
                return null;
            }
        });

        hc_share_btn.requestFocus();
        // Newer plugin versions get the bottom share popup. Older ones fall back to the activity's
        // share with a formatted room message.
        if (PluginEntrance.isValidVer("2.5.3")) {
            if (sharePopupWindow == null) {
                int height = (int) L.dimen(R.dimen.hc_share_height);
                sharePopupWindow = new SharePopupWindow(getContext(), height, new SharePopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemClicked(int position, final int shareType) {

                        // The title is read before dismissing, because the final share record
                        // needs it after the popup is gone.
                        final String shareTo = sharePopupWindow.getShareTitle(shareType);

                        sharePopupWindow.dismiss();
                        UIBus.post(new OP.ClearTalkViewFoucus());

                        Box.get(KeyBackControler.class).remove(sharePopupWindow);

                        if (getContext() instanceof HappyCityActivity) {
                            // The share runs 100 after the click, and the record with the user
                            // name cut to 10 characters and type 1 follows another 500 later.
                            Task.create().oneShot(100, new Task.TaskFunc() {
                                @Override
                                public Task.Result exec() {
                                    ((HappyCityActivity) getContext()).shareOut(shareType, false);
                                    Task.create().oneShot(500, new Task.TaskFunc() {
                                        @Override
                                        public Task.Result exec() {
                                            Box.get(UserController.class).shareOut(MsgUtil.UserInfoBuilder.cutName(Box.get(UserController.class).getName(), 10), shareTo, 1);
                                            return null;
                                        }
                                    });
                                    return null;
                                }
                            });
                        }
                    }
                });
                // The popup is put on the back-key stack at creation. It is taken off again on
                // item click and on dismiss.
                Box.get(KeyBackControler.class).put(sharePopupWindow);
                // Dismissing restores full opacity, which undoes the 0.1 alpha set when the popup
                // is shown.
                sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setAlpha(1f);
                        UIBus.post(new OP.ClearTalkViewFoucus());
                        Box.get(KeyBackControler.class).remove(sharePopupWindow);
                    }
                });
            }
            sharePopupWindow.showAtLocation(hc_share_btn, Gravity.BOTTOM, 0, 0);
            ((HappyCityActivity) getContext()).getWindow().getAttributes();
            // Before Android N an update() follows showAtLocation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                sharePopupWindow.update();
            }
            // Dims the whole overlay while the popup is open.
            setAlpha(0.1f);
        } else {
            // The old path shares the channel name and id with the image for the current
            // shareType, which is -1 unless OP.TryStartShare set it.
            if (getContext() instanceof HappyCityActivity) {
                ChannelController channelController = Box.get(ChannelController.class);
                ((HappyCityActivity) getContext()).share(String.format("我在%s直播间,快来一起互动", channelController.getChannelName()), channelController.getChannelId(), channelController.getShowImage(shareType));
            }
        }
    }

    @Subscribe
    void on(OP.RefreshConsume op) {
        refreshConsumeTips();
    }

    MyMountTipsContent myMountTipsContent;

    Task removeMountTipsTask = Task.create();

    @Subscribe
    void on(Hc.HC_GetChannelRankTop1Rsp rsp) {
        refreshRankTopBar(false);
    }

    /**
     * A successful response with a mount list replaces any previous mount tip with a new one. The
     * tip is removed after 3 * 1000, which is 3000.
     */
    @Subscribe
    void on(Hc.HC_GetPersonalMountListRsp rsp) {
        if (rsp.baseRsp.ret == 0 && rsp.personalMountList != null) {
            if (myMountTipsContent != null) {
                hcBottomTipsLayout.removeView(myMountTipsContent);
                myMountTipsContent = null;
            }
            myMountTipsContent = MyMountTipsContent_.build(getContext());
            myMountTipsContent.bind("LiveShowView");
            hcBottomTipsLayout.addView(myMountTipsContent);

            removeMountTipsTask.oneShot(3 * 1000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    // Calls L.saveFirstRequest with this view's key and the user id before
                    // removing the tip, then posts OP.CloseMountTips.
                    L.saveFirstRequest("LiveShowView", Box.get(UserController.class).getUserId());
                    hcBottomTipsLayout.removeView(myMountTipsContent);
                    UIBus.post(new OP.CloseMountTips());
                    return null;
                }
            });
        }
    }

    @Subscribe
    void on(Hc.HC_ChannelRankTop1ChangedInf inf) {
        refreshRankTopBar(true);
    }

    /**
     * Shows the top contributor's avatar, or a default image when the uid is 0. It then pushes a
     * contribute view, with the name cut to 6 characters, or a placeholder when no top user is
     * known. Only HC_ChannelRankTop1ChangedInf asks for the animated version.
     */
    void refreshRankTopBar(boolean needShowAnimation) {
        RankController rankController = Box.get(RankController.class);
        if (rankController != null) {
            int channelTop1Uid = rankController.getChannelTop1Uid();
            Hc.HC_ChannelUser top1ChannelUser = rankController.getTop1ChannelUser();
            if (channelTop1Uid != 0) {
                HcImageLoader.loadUserImage(hcContributeUser, channelTop1Uid);
            } else {
                hcContributeUser.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.hc_default_ttlogos));
            }
            if (top1ChannelUser != null && top1ChannelUser.userInfo != null) {
                String uName = MsgUtil.UserInfoBuilder.cutName(top1ChannelUser.userInfo.name, 6);
                showContributeManager.pushDate(showContributeManager.getContributeView(channelTop1Uid, uName, needShowAnimation));
            } else {
                // The placeholder always uses uid 0 and no animation, even when called from the
                // change event.
                showContributeManager.pushDate(showContributeManager.getContributeView(0, "暂无榜一", false));
            }
        }
    }

    /**
     * Gift and notice windows hide the talk view and their close events show it again. Closing the
     * notice window also restores the exit button and bottom tips that hcPublishNoticeBtnClicked
     * hid.
     */
    @Subscribe
    void on(OP.OpenGift op) {
        talkView.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    void on(OP.CloseGift op) {
        talkView.setVisibility(View.VISIBLE);
    }

    @Subscribe
    void on(OP.OpenUpdateNoticeWnd op) {
        talkView.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    void on(OP.CloseUpdateNoticeWnd op) {
        talkView.setVisibility(View.VISIBLE);
        hc_exit_btn.setVisibility(View.VISIBLE);
        hcBottomTipsLayout.setVisibility(View.VISIBLE);

    }

    @Subscribe
    void on(Hc.HC_JoinChannelInf inf) {
        setOnlineCount(inf.channelOnlineUserCount);
    }

    /**
     * Join, quit and kick notices all carry the new total, so each one simply rewrites the label.
     */
    void setOnlineCount(int onlineCount) {
        hcOnlineCount.setText("在线" + Integer.toString(onlineCount) + "人");
    }

    @Subscribe
    void on(Hc.HC_QuitChannelInf inf) {
        setOnlineCount(inf.channelOnlineUserCount);
    }

    @Subscribe
    void on(Hc.HC_KickChannelUserInf inf) {
        setOnlineCount(inf.channelOnlineUserCount);
    }

    /**
     * A count of 0 or less is stored as 0. refreshCountFansView receives the raw count, but its >
     * 0 check hides the badge for negatives too.
     */
    @Subscribe
    void on(Hc.HC_CountFansPackageRsp countFansPackageRsp) {
        FansGiftController fansGiftController = Box.get(FansGiftController.class);
        if (countFansPackageRsp.count > 0) {
            fansGiftController.setCount(countFansPackageRsp.count);
        } else {
            fansGiftController.setCount(0);
        }
        refreshCountFansView(countFansPackageRsp.count);
    }

    /**
     * A positive count shows both the number and the fans-gift entry. Zero or less hides both.
     */
    private void refreshCountFansView(int count) {
        if (count > 0) {
            hcTxtFansCount.setText(count + "");
            hcTxtFansCount.setVisibility(VISIBLE);
            hcFansGiftContent.setVisibility(VISIBLE);
        } else {
            hcTxtFansCount.setVisibility(View.GONE);
            hcFansGiftContent.setVisibility(View.GONE);
        }
    }


    /**
     * The number is hidden in both branches. Only the entry's visibility follows the expiration:
     * shown when it is above 0.
     */
    @Subscribe
    void on(Hc.HC_GetFansPackageExpirationRsp rsp) {
        if (rsp.expiration <= 0) {
            hcTxtFansCount.setVisibility(View.GONE);
            hcFansGiftContent.setVisibility(View.GONE);
        } else {
            hcTxtFansCount.setVisibility(GONE);
            hcFansGiftContent.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    void on(OP.PlaySuccess op) {
        tryToRequestFansGiftCount();
    }

    /**
     * Requests the fans package only for a known compere in a channel whose type is neither 2 nor
     * 3.
     */
    void tryToRequestFansGiftCount() {
        int compereId = Box.get(ChannelController.class).getCompereId();
        FansGiftController fansGiftController = Box.get(FansGiftController.class);
        Hc.HC_ChannelInfo channelInfo = Box.get(ChannelController.class).getChannelInfo();
        if (channelInfo != null && channelInfo.channelType != 2 && channelInfo.channelType != 3 && compereId != 0) {
            fansGiftController.requestFansPackage(compereId);
        }
    }

    /**
     * Answers through setResult. A like tip needs a recorded visit start, more than minTime
     * seconds in the room and canShowLikeTips. For example, startVisitTime 1000, now 1030 and
     * minTime 60 gives 30 <= 60, so the result is false.
     */
    @Subscribe
    void on(OP.CanShowLikeTips op) {
        int minTime = Box.get(ResourceControler.class).getTipLikeCompereMinDuration();
        // Non-release builds shorten the wait to 5 seconds.
        if (!DebugConst.isRelease) minTime = 5;
        if (startVisitTime == 0 || (int) (System.currentTimeMillis() / 1000) - startVisitTime <= minTime || !canShowLikeTips()) {
            op.setResult(false);
            return;
        }

        int compereId = Box.get(ChannelController.class).getCurrCompereOwnerId();
        String url = Box.get(ResourceControler.class).randomGetLikeUrl();
        // An owner id of 0 or an empty like URL also answers false, before any view is built.
        if (compereId == 0 || url.isEmpty()) {
            op.setResult(false);
            return;
        }
        op.setResult(true);

        // The tip cell is added on top of this view and put on the back-key stack, so back
        // dismisses it.
        LikeTipsCell likeTipsCell = LikeTipsCell_.build(getContext());
        likeTipsCell.bind(compereId, url);
        likeTipsCell.bringToFront();
        addView(likeTipsCell);
        DisplayUtils.tryBringToFront(likeTipsCell);
        Box.get(KeyBackControler.class).put(likeTipsCell);
        // Only release builds call L.saveShowLikeTips, so test builds can show the tip again. It
        // pairs with L.hasShowLikeTips in canShowLikeTips.
        if (DebugConst.isRelease)//测试不设置呈现一次
            L.saveShowLikeTips(compereId);
    }

    /**
     * Last join result. The friend red-packet push handler reads its hot-channel and publishFlag
     * values, and treats null as not joined.
     */
    OP.JoinChannelDone done = null;
    /**
     * Cleared only when the compere stops publishing. It is set by OP.VideoStartPublish and by
     * OP.OpenDayDAyRedPacket, and setWeatherProgressViewVisible reads it.
     */
    boolean isRealStartPublish;

    /**
     * Set on any publish start and cleared on any publish stop, whoever the uid is.
     * canShowDelayRedPacket and the guide logic read it.
     */
    boolean isStartPublish;
    /**
     * Seconds since the epoch at the last join. 0 means not in a channel; OP.QuitChannel resets
     * it.
     */
    int startVisitTime = 0;

    Task hasPopMissionTask = Task.create();
    Task upDataPrivilegeTask = Task.create();

    /**
     * Resets per-channel views and starts every request a new room needs. The order matters:
     * refresh() fills curTopUid and isInCurChannel before the experience handlers compare against
     * them.
     */
    @Subscribe
    void on(OP.JoinChannelDone done) {
        this.done = done;
        // Whole seconds, to match the arithmetic in the OP.CanShowLikeTips handler.
        startVisitTime = (int) (System.currentTimeMillis() / 1000);
        // A fans-gift view left over from the previous room removes itself.
        if (compereFansGiftView != null) {
            compereFansGiftView.removeSelf();
        }
        if (Box.get(ChannelController.class).isShift()) {
            hcGotoStore.setVisibility(INVISIBLE);
        } else {
            hcGotoStore.setVisibility(VISIBLE);
        }
        // Both branches point the remote view at 0. Only the self-publish flag differs: 1 for a
        // game live and 0 otherwise.
        boolean isGameLive = ResultBus.get(new OP.IsGameLive()).booleanValue();
        if (isGameLive) {
            Box.get(ChannelController.class).setSelfPublishFlag(1);
            Box.get(AVKit.class).setRemoteView(0);
        } else {
            Box.get(ChannelController.class).setSelfPublishFlag(0);
            Box.get(AVKit.class).setRemoteView(0);
        }
        CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
        compereMissionController.requestRedPacketDelaySecond();
        int compereId = Box.get(ChannelController.class).getCompereId();
        tryToRequestFansGiftCount();
        refreshRedDot(Box.get(LevelController.class).getRedDot());
        // The bet marquee position is static, so it is reset here to avoid carrying the last
        // room's scroll into the new one.
        betMarqueeScrollPosition = 0;
        hcQixiMissionFrame.closeExpand();
        LiveShowRightTabView.setCurrSelectTab(LiveShowRightTabView.UserRank);
        hcFirstTips.setVisibility(View.GONE);
        hcFirstNoticeTips.setVisibility(View.GONE);
        hcLikeTipsImageView.setVisibility(INVISIBLE);

        // Only non-compere users get the privilege marquee, started 6 * 1000 (6000) after the
        // join.
        if (!Box.get(ChannelController.class).isSelfCompere()) {
            showPrivilegeTask.oneShot(6 * 1000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    hcPrivilegeMarqueeTextView.start(Box.get(ChannelController.class).getCurrCompereOwnerId());
                    return null;
                }
            });
        }

        refresh();
        // Compere missions and the day-day rain progress are requested only when a compere id is
        // known.
        if (compereId != 0) {
            Box.get(MissionController.class).requestCompereMission(compereId);
            refreshEveryDayRain();
        }
        // The anniversary red-packet count is fetched for hot-channel viewers when publishFlag is
        // 0, or for the self compere when not game-live. In both cases it is then refreshed every
        // three minutes.
        if (done.rsp.isHotChannel && done.rsp.publishFlag == 0 && !Box.get(ChannelController.class).isSelfCompere()) {
            requestFriendRedPacketNum(true);
            startUpdateRedPacketNumTask();
        } else if (Box.get(ChannelController.class).isSelfCompere() && !ResultBus.get(new OP.IsGameLive()).booleanValue()) {
            requestFriendRedPacketNum(true);
            startUpdateRedPacketNumTask();
        }

        // The mission red dot is checked 1000 after the join.
        hasPopMissionTask.oneShot(1000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                boolean hasPopMission = Box.get(LevelController.class).hasPopMission();
                hcShowMissionRedDot.setVisibility(hasPopMission ? VISIBLE : GONE);
                return null;
            }
        });
        // Reloads the combo tip texts for the new room, which resets the rotation index to 0.
        initTips();
    }

    /**
     * Periodic refresh of the friend red-packet count. It is stopped on quit and on detach.
     */
    Task UpdateRedPacketNumTask = Task.create();

    void startUpdateRedPacketNumTask() {
        // 3 * 60 * 1000 is 180000, used both as the first delay and as the period. Periodic calls
        // pass false, so only the first call from a join asks to show the panel.
        UpdateRedPacketNumTask.repeat(3 * 60 * 1000, 3 * 60 * 1000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                requestFriendRedPacketNum(false);
                return null;
            }
        });
    }

    /**
     * Only viewers qualify. The tip is offered when L.hasShowLikeTips is false for this compere
     * and the user does not already like them.
     */
    boolean canShowLikeTips() {
        if (!Box.get(ChannelController.class).isSelfCompere()) {
            int compereId = Box.get(ChannelController.class).getCurrCompereOwnerId();
            boolean isLike = Box.get(LikeController.class).isCompereLike(compereId);
            if (!L.hasShowLikeTips(compereId) && !isLike) {
                return true;
            }
        }
        return false;
    }

    /**
     * The callback ignores a null result and any non-zero ret. Otherwise it shows or hides the
     * anniversary entry from rsp.show. A pending direct-show request becomes one
     * OP.StartAnniversary and is then cleared, so the panel opens at most once per request.
     */
    public void requestFriendRedPacketNum(final boolean isShowAnniversary) {
        iCallback = new ICallback() {
            @Override
            public void onSuccess() {
                if (getResult() == null) return;
                Hc.HC_FriendRedPacketGetReadyCntRsp rsp = (Hc.HC_FriendRedPacketGetReadyCntRsp) getResult();
                if (rsp.baseRsp.ret != 0) {
                    return;
                }
                if (rsp.show) {
                    talkView.showAnniversary(rsp.cnt, isShowAnniversary);
                    if (Box.get(AnniversaryController.class).isDirectShowAnniversaryPanel) {
                        UIBus.post(new OP.StartAnniversary());
                        Box.get(AnniversaryController.class).setDirectShowAnniversaryPanel(false);
                    }
                } else {
                    talkView.hideAnniversary();
                }

            }
        };
        // The literal 2 is passed through to AnniversaryController unchanged.
        Box.get(AnniversaryController.class).requestFriendRedPacketNum(2, iCallback);
    }


    /**
     * Rotation cursor into tipList. refreshFastGiftLayout advances it on each shown tip and wraps
     * it to 0 at the list size.
     */
    int curTipsIndex = 0;

    public List<String> tipList = new ArrayList<>();

    /**
     * Copies the combo message list, so later controller changes do not alter the rotation
     * mid-combo. It also resets the cursor.
     */
    void initTips() {
        curTipsIndex = 0;
        tipList.clear();
        for (String tip : Box.get(GiftController.class).getComboMsgList()) {
            tipList.add(tip);
        }
    }

    /**
     * Restarts the privilege marquee 2 * 1000 (2000) after a privilege update, for non-compere
     * users only.
     */
    @Subscribe
    void on(OP.UpDataPrivilege done) {
        if (!Box.get(ChannelController.class).isSelfCompere()) {
            upDataPrivilegeTask.oneShot(2 * 1000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    hcPrivilegeMarqueeTextView.start(Box.get(ChannelController.class).getCurrCompereOwnerId());
                    return null;
                }
            });
        }
    }

    /**
     * Re-reads the online count and host bar from ChannelController. It is used on first layout,
     * state restore and every join.
     */
    void refresh() {
        ChannelController channelController = Box.get(ChannelController.class);
        setOnlineCount(channelController.getOnlineCountNum());
        refreshHostName();
    }


    /**
     * The progress view is bound only when the visibility check left it visible.
     */
    @Subscribe
    void on(OP.UpdateEveryDayRedPacketProgress op) {
        setWeatherProgressViewVisible(op.rsp);
        if (hcWeatherProgressView.getVisibility() == View.VISIBLE) {
            hcWeatherProgressView.bind(op.rsp, hcWeatherGuideView);
        }
    }

    /**
     * True while the host bar shows a real channel user. Experience events are ignored while it is
     * false.
     */
    boolean isInCurChannel;

    /**
     * True between OP.StartLoadingChannel and OP.EndLoadingChannel. A rain started in that window
     * begins hidden.
     */
    boolean isLoadingChannel = false;

    /**
     * Picks who appears in the host bar. The big-position user comes first, then the user on mic 0
     * if they are in the channel, and otherwise a placeholder. curTopUid is reset first, so it
     * stays 0 for the placeholder.
     */
    void refreshHostName() {
        curTopUid = 0;
        ChannelController channelController = Box.get(ChannelController.class);
        if (channelController != null) {
            ExpController expController = Box.get(ExpController.class);
            Hc.HC_ChannelUser bigPosChannelUser = channelController.getBigPosChannelUser();
            if (bigPosChannelUser != null) {
                isInCurChannel = true;

                // The follow button is set before the name, because the name length below depends
                // on the visibility this call sets.
                setFollowBtn(bigPosChannelUser.userInfo.isCompere ? bigPosChannelUser.userInfo.uid : 0);

                String name = "";
                if (bigPosChannelUser.userInfo != null) {
                    name = bigPosChannelUser.userInfo.name;
                }
                CharSequence nick;
                // A visible follow button leaves less room, so the name is cut to 5 characters
                // instead of 8.
                if (hcCompereFollowBtn.getVisibility() == View.VISIBLE) {
                    nick = MsgUtil.UserInfoBuilder.cutName(name, 5);
                } else {
                    nick = MsgUtil.UserInfoBuilder.cutName(name, 8);
                }
                hcHostNickName.setText(nick);

                curTopUid = bigPosChannelUser.uid;
                HcImageLoader.loadUserImage(hcHostLogo, bigPosChannelUser.uid);
                hcHostLogo.setTag(bigPosChannelUser.uid);
                hcHostBar.setVisibility(View.VISIBLE);

                // Cached experience is shown at once. Otherwise a request goes out, and its result
                // arrives through OP.CompereUpgradeExp.
                if (expController != null) {
                    ExpController.ExpInfo expInfo = expController.getCompere(bigPosChannelUser.uid);
                    if (expInfo != null) {
                        refreshExperience(expInfo);
                    } else {
                        expController.requestCompereExp(bigPosChannelUser.uid);
                    }
                }
                // Returns early so the placeholder branch below does not overwrite the bar.
                return;
            }
            Hc.HC_MicInfo micInfo = channelController.getMicInfo(0);
            if (micInfo != null) {
                // When the user on mic 0 is this user, sliding in the talk view is disabled.
                if (micInfo.uid == channelController.getSelfUserId()) {
                    talkView.setSlideViewEnable(false);
                }
                Hc.HC_ChannelUser channelUser = channelController.getChannelUser(micInfo.uid);
                if (channelUser != null) {
                    isInCurChannel = true;
                    setFollowBtn(channelUser.userInfo.isCompere ? channelUser.userInfo.uid : 0);
                    // Builds the name without any badges or colour, then cuts it with the same 5
                    // or 8 rule.
                    MsgUtil.UserInfoBuilder userInfoBuilder = new MsgUtil.UserInfoBuilder(channelUser).showCompere(false).showAdmin(false).
                            showMember(false).showNobility(false).showVip(false).enableColor(false);

                    if (hcCompereFollowBtn.getVisibility() == View.VISIBLE) {
                        hcHostNickName.setText(MsgUtil.UserInfoBuilder.cutCharName(userInfoBuilder.build(), 5));
                    } else {
                        hcHostNickName.setText(MsgUtil.UserInfoBuilder.cutCharName(userInfoBuilder.build(), 8));
                    }
                    curTopUid = channelUser.uid;
                    HcImageLoader.loadUserImage(hcHostLogo, channelUser.uid);
                    hcHostLogo.setTag(channelUser.uid);
                    hcHostBar.setVisibility(View.VISIBLE);
                    if (expController != null) {
                        ExpController.ExpInfo expInfo = expController.getCompere(channelUser.uid);
                        if (expInfo != null) {
                            refreshExperience(expInfo);
                        } else {
                            expController.requestCompereExp(channelUser.uid);
                        }
                    }
                    return;
                }
            }
            // Placeholder: no follow button and a default avatar. The text depends on whether any
            // mic info exists, and the null tag makes avatar and name clicks do nothing.
            isInCurChannel = false;
            setFollowBtn(0);
            hcHostBar.setVisibility(View.VISIBLE);
            hcHostNickName.setText(channelController.hasMicInfo() ? "主播暂时不在" : "主播在路上");
            hcHostLogo.setImageDrawable(L.getDrawable(R.mipmap.hc_default_ttlogos));
            hcHostLogo.setTag(null);
        }

    }

    @Subscribe
    void on(Hc.HC_LikeCompereRsp rsp) {
        refreshHostName();
    }

    @Subscribe
    void on(Hc.HC_UnlikeCompereRsp rsp) {
        refreshHostName();
    }

    /**
     * Both buttons only dismiss. The dialog is kept in the shared dialog field, which the
     * start-publish and chorus handlers also overwrite.
     */
    void showAlertMsg(String title, String message) {
        MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                .setTitle(title)
                .setBtnColor(R.color.hc_orange_gg)
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    MyConfirmDialog dialog;


    @Subscribe
    void on(Hc.HC_AutoSendGiftInf inf) {
    }

    /**
     * 0 hides the button. Otherwise it is hidden for this user's own uid and for a compere already
     * liked, and shown for anyone else.
     */
    void setFollowBtn(final int uid) {
        if (uid == 0) {
            hcCompereFollowBtn.setVisibility(GONE);
        } else {
            hcCompereFollowBtn.setVisibility(
                    (uid == Box.get(UserController.class).getUserId() || Box.get(LikeController.class).isCompereLike(uid)) ? GONE : VISIBLE);
            if (hcCompereFollowBtn.getVisibility() == View.VISIBLE) {
                hcCompereFollowBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fast clicks are dropped. After a successful like, calling setFollowBtn
                        // again re-checks the like state and hides the floating like tip.
                        if (!L.isFastClick()) {
                            Box.get(LikeController.class).setLikeCompere(uid, true, new ICallback() {
                                @Override
                                public void onSuccess() {
                                    setFollowBtn(uid);
                                    hcLikeTipsImageView.setVisibility(GONE);
                                }
                            }, false);
                        }
                    }
                });
            } else {
                // A hidden button gets a null listener, so a later show needs this method to
                // attach a new one.
                hcCompereFollowBtn.setOnClickListener(null);// 恢复默认值
            }
        }
    }


    /**
     * Guards onSizeChanged so the small video frame is placed only once, at the first size.
     */
    boolean first = true;

    /**
     * Places the small video frame relative to the first measured size. Its left margin is the
     * view width minus the right-margin dimen and its top margin is the height minus the
     * bottom-margin dimen. A width of 1080 and a right-margin dimen of 300 put its left edge at
     * 780.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (first) {
            first = false;
            FrameLayout.LayoutParams params = (LayoutParams) hcMinVideoFloatFrame.getLayoutParams();
            params.width = (int) L.dimen(R.dimen.hc_min_video_width);
            params.height = (int) L.dimen(R.dimen.hc_min_video_height);
            params.setMargins(getWidth() - (int) L.dimen(R.dimen.hc_min_video_video_right_margin),
                    getHeight() - (int) L.dimen(R.dimen.hc_min_video_video_bottom_margin), 0, 0);
            hcMinVideoFloatFrame.setLayoutParams(params);
        }
    }

    /**
     * The frame's tag carries the shown uid. A non-null bigUid means the host may have changed, so
     * the host bar is rebuilt.
     */
    @Subscribe
    void on(OP.ShowMinVideo op) {
        hcMinVideoFloatFrame.setVisibility(op.isShow ? VISIBLE : INVISIBLE);
        hcMinVideoFloatFrame.setTag(op.uid);
        if (op.bigUid != null) {
            refreshHostName();
        }
    }

    @Subscribe
    void on(OP.LiveShowTabDragChange change) {
        hideFloatView();
    }

    /**
     * Hides the keyboard, fills the finish view with the room stats and marks them seen in
     * ChannelController.
     */
    @Subscribe
    void on(OP.OpenViewFinishPublish op) {
        ((HappyCityActivity) (getContext())).setSoftInputStatehidden();
        hcFinishPublishView.setDate(Box.get(ChannelController.class).getRoomStat());
        hcFinishPublishView.setVisibility(VISIBLE);
        Box.get(ChannelController.class).setHasSeeStat(true);
    }

    /**
     * Closing the stats view is what triggers the compere mission tips.
     */
    @Subscribe
    void on(OP.CloseViewFinishPublish op) {
        hcFinishPublishView.setVisibility(GONE);
        showCompereMissionTips(false);
    }

    /**
     * Each click adds a new LiveShowMenu on top and hides the first-time settings tip.
     */
    @Click
    void hcLiveShowSettingBtnClicked() {
        hcFirstTips.setVisibility(View.GONE);
        LiveShowMenu liveShowMenu = LiveShowMenu_.build(getContext());
        addView(liveShowMenu);
    }

    /**
     * Adds the notice editor and hides the bottom tips and exit button. OP.CloseUpdateNoticeWnd
     * shows them again.
     */
    @Click
    void hcPublishNoticeBtnClicked() {
        PublishNoticeView noticeView = PublishNoticeView_.build(getContext());
        hcFirstNoticeTips.setVisibility(View.GONE);
        addView(noticeView);
        hcBottomTipsLayout.setVisibility(View.INVISIBLE);
        hc_exit_btn.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    void on(OP.OpenDayDAyRedPacket op) {
        isRealStartPublish = true;
        refreshEveryDayRain();
    }


    /**
     * Both default to true. refreshLiveSettingBtn reloads them from the stored preferences and
     * then saves false, so each first-time tip is shown once.
     */
    boolean showSettingTips = true;

    boolean showNoticeTips = true;

    Task compereMissionTips = Task.create();

    /**
     * Requests the delay seconds, keeps the main process from being restarted while live, and sets
     * both publish flags. It then refreshes the delay badge and the setting buttons, and asks for
     * compere missions when the publisher is this channel's compere.
     */
    @Subscribe
    void on(OP.VideoStartPublish op) {
        Box.get(CompereMissionController.class).requestRedPacketDelaySecond();
        Box.get(ChannelController.class).avoidRestartMainProcess(true);
        isStartPublish = true;
        isRealStartPublish = true;
        refreshDelayTimeTips(curDelayTime);
        refreshLiveSettingBtn();
        int compereId = Box.get(ChannelController.class).getCompereId();
        if (op.uid == compereId) {
            Box.get(MissionController.class).requestCompereMission(op.uid);
        }
    }

    /**
     * Any stop clears isStartPublish. Only the compere's stop clears isRealStartPublish and
     * refreshes the delay badge, which now hides because canShowDelayRedPacket needs
     * isStartPublish.
     */
    @Subscribe
    void on(OP.VideoStopPublish op) {
        isStartPublish = false;
        if (op.uid == Box.get(ChannelController.class).getCompereId()) {
            isRealStartPublish = false;
        }
        hcTxtFansCount.setVisibility(View.GONE);
        hcFansGiftContent.setVisibility(View.GONE);

        // An open fans tip is closed and taken off the back-key stack.
        if (compereFansTips != null) {
            Box.get(KeyBackControler.class).remove(compereFansTips);
            compereFansTips.close();
        }
        if (op.uid == Box.get(ChannelController.class).getCurrCompereOwnerId()) {
            refreshDelayTimeTips(curDelayTime);
        }
        Box.get(ChannelController.class).avoidRestartMainProcess(false);
        refreshLiveSettingBtn();
        // The host bar is rebuilt in a separate oneShot with a delay of 1 rather than inline.
        Task.create().oneShot(1, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                refreshHostName();
                return null;
            }
        });
    }

    @Subscribe
    void on(Hc.HC_JoinMicRsp rsp) {
        refreshLiveSettingBtn();
    }

    @Subscribe
    void on(Hc.HC_SystemMessagePush push) {
        showAlertMsg(push.title, push.content);
    }

    /**
     * A mic list change can move the host, the user's own mic slot and the mission frame, so all
     * three are refreshed.
     */
    @Subscribe
    void on(OP.UpdateMicList op) {
        refreshLiveSettingBtn();
        refreshHostName();
        refreshQixiFrame();
    }

    /**
     * Tracks whether the operation bar is meant to be shown. Its starting value is read in
     * onAfterViews.
     */
    boolean isShowFloatView;


    /**
     * Fades the operation bar in and schedules it to hide 4000 later.
     */
    void showFloatView() {
        isShowFloatView = true;
        ViewUtils.fadeInShow(hcOperationBar);
        delayHideFloatView.oneShot(4000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                hideFloatView();
                return null;
            }
        });

    }

    /**
     * Stopping the pending auto-hide first keeps an old timer from firing after a later
     * showFloatView.
     */
    void hideFloatView() {
        isShowFloatView = false;
        delayHideFloatView.stop();
        ViewUtils.fadeOutHide(hcOperationBar);
    }

    /**
     * Fetches the day-day rain progress for the current compere, then applies the same visibility
     * and bind step used for progress pushes.
     */
    void refreshEveryDayRain() {
        //请求天降红包数据（目前是每日红包雨）
        Box.get(RainRedPackageController.class).requestRainRedPacketProgress(Box.get(ChannelController.class).getCompereId(), new ICallback<Hc.HC_GetEveryDayRedPacketProgressRsp>() {
            @Override
            public void onSuccess() {
                setWeatherProgressViewVisible(getResult());
                if (hcWeatherProgressView.getVisibility() == View.VISIBLE) {
                    hcWeatherProgressView.bind(getResult(), hcWeatherGuideView);
                }
            }
        });
    }

    Task delayHideFloatView = Task.create();

    /**
     * Decides the live setting and notice buttons, the talk view's slide, the one-time guide and
     * tips, and the watermark. It does nothing while the channel is being quit.
     */
    private void refreshLiveSettingBtn() {
        ChannelController channelController = Box.get(ChannelController.class);
        if (channelController.isQuitingChannel()) {
            return;
        }

        // The settings button shows for a self-publishing user, for the user at mic index 0, or
        // for the self compere.
        boolean show = channelController.isSelfPublishing();
        if (!show) {
            int myUserId = Box.get(UserController.class).getUserId();
            int myIndex = channelController.getMicIndex(myUserId);
            if (myIndex == 0) {
                show = true;
            }
            if (!show) {
                if (channelController.isSelfCompere()) {
                    show = true;
                }
            }
        }
        // Being on any mic or publishing disables sliding in the talk view.
        if (channelController.isOnMic(Box.get(UserController.class).getUserId()) || channelController.isSelfPublishing()) {
            talkView.setSlideViewEnable(false);
        } else {
            talkView.setSlideViewEnable(true);
        }

        hcLiveShowSettingBtn.setVisibility(show ? VISIBLE : GONE);
        hcFirstTips.setVisibility(GONE);
        // The notice button additionally requires the self compere.
        hcPublishNoticeBtn.setVisibility(show && Box.get(ChannelController.class).isSelfCompere() ? VISIBLE : GONE);
        // The guide is shown once: the flag is stored as false when its stay animation ends or
        // when it is tapped.
        showGuideTips = preferenceName.getBoolean("showGuideTips",true);
        if (!Box.get(AnniversaryController.class).isDelayShowAnniversaryPanel && showGuideTips && isStartPublish) {
            // This branch reads showSettingTips before it is reloaded below, so it sees the value
            // from the previous call, which starts as true.
            hcSwitchChannelGuide.setVisibility(showSettingTips ? View.VISIBLE : View.GONE);
            hcSwitchChannelGuide.clearAnimation();
            hcSwitchChannelGuide.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hc_guid_stay));
            hcSwitchChannelGuide.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hcSwitchChannelGuide.setVisibility(View.GONE);
                    showGuideTips = false;
                    preferenceName.edit().putBoolean("showGuideTips", showGuideTips).commit();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Only users who see the settings button consume the first-time tips. The settings flag is
        // then saved as false, and the notice flag only for the self compere.
        if (show) {
            showSettingTips = preferenceName.getBoolean("showSettingTips", true);
            showNoticeTips = preferenceName.getBoolean("showNoticeTips", true);
            if (showSettingTips) {
                hcFirstTips.setVisibility(showSettingTips && hcLiveShowSettingBtn.getVisibility() == VISIBLE ? VISIBLE : GONE);
            }
            if (showNoticeTips) {
                hcFirstNoticeTips.setVisibility(showNoticeTips && Box.get(ChannelController.class).isSelfCompere() ? VISIBLE : GONE);
            }
            showSettingTips = false;
            showNoticeTips = false;
            preferenceName.edit().putBoolean("showSettingTips", showSettingTips).commit();
            if (Box.get(ChannelController.class).isSelfCompere()) {
                preferenceName.edit().putBoolean("showNoticeTips", showNoticeTips).commit();
            }
        }
        //显示水印
        hcLiveWatermarkImage.setVisibility(channelController.hasPublishing() ? VISIBLE : GONE);
    }

    /**
     * The avatar tag holds the shown uid, or null for the placeholder. Clicking the name reads the
     * same tag.
     */
    @Click
    void hcHostLogoClicked() {
        Integer userId = (Integer) hcHostLogo.getTag();
        if (userId != null) {
            UIBus.post(new OP.ClickChannelUser(userId));
        }
    }

    @Click
    void hcHostNickNameClicked() {
        Integer userId = (Integer) hcHostLogo.getTag();
        if (userId != null) {
            UIBus.post(new OP.ClickChannelUser(userId));
        }
    }

    /**
     * Tapping the guide dismisses it and stores the flag, just as the end of its animation does.
     */
    @Click
    void hcSwitchChannelGuidBtnClicked() {
        hcSwitchChannelGuide.clearAnimation();
        hcSwitchChannelGuide.setVisibility(View.GONE);
        showGuideTips = false;
        preferenceName.edit().putBoolean("showGuideTips", showGuideTips).commit();
    }

    /**
     * Answers false while the combo strip is visible, so other tips wait for it to go.
     */
    @Subscribe
    void on(OP.CanShowTips op) {
        op.setResult(fastGiftLayout.getVisibility() != VISIBLE);
    }

    Task hideFastGift = Task.create();

    /**
     * Ignores responses for another channel. A successful send turns on the combo strip and
     * schedules its fade-out after getComboDuration seconds, times 1000.
     */
    @Subscribe
    void on(Hc.HC_SendGiftRsp rsp) {
        if (ChannelController.notInChannel(rsp)) {
            return;
        }
        if (rsp.baseRsp.ret == 0) {
            currShowFastGift = true;
            refreshFastGiftLayout();
            fastGiftLayout.start();
            int SendDuration = Box.get(GiftController.class).getComboDuration();
            hideFastGift.oneShot(SendDuration * 1000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    ViewUtils.fadeOutHide(fastGiftLayout);
                    ViewUtils.fadeOutHide(hcCombLinearLayout);
                    ViewUtils.fadeOutHide(hcCombDecText);
                    // When the combo ends, the tip rotation restarts and currShowFastGift is
                    // cleared, so the next refresh hides the strip.
                    initTips();
                    currShowFastGift = false;
                    return null;
                }
            });

            int userId = Box.get(UserController.class).getUserId();
            // The anniversary money animation plays only for friend red-packet gifts where this
            // user is sender or receiver and the amount is above 0.
            if (rsp.sendGiftOp.friendRedPacketEffect && (userId == rsp.sendGiftOp.fromUser.uid || userId == rsp.sendGiftOp.toUser.uid)) {
                if (rsp.sendGiftOp.giftInfo != null && rsp.sendGiftOp.giftInfo.giftAmount > 0) {
                    showAnniversaryAnimationManager.pushDate(ShowAnniversaryAnimationManager.getTips(rsp.sendGiftOp));
                }
            }
        }
    }

    /**
     * Shows the combo strip only while a combo is active, the user is not typing and the last gift
     * qualifies. Non-fast common gifts qualify, as do package gifts with a price above 0; luxury
     * and quota gifts never do. The combo counter also needs gift effect info for the price and
     * amount.
     */
    void refreshFastGiftLayout() {
        GiftController giftController = Box.get(GiftController.class);
        Hc.HC_GiftInfo lastGiftInfo = giftController.getLastGiftInfo();
        // lastGiftInfo must be non-null for show to be true. The later lastGiftInfo.giftId read
        // runs only after the !show return, so it never sees null.
        boolean show = !isInputState && lastGiftInfo != null;
        boolean isComboShow = false;
        if (lastGiftInfo != null) {
            GiftMetaInfo gift = giftController.getGift(lastGiftInfo.giftId);
            Log.d(TAG, "refreshFastGiftLayout: gift.isQuota()==" + gift.isQuota());
            if ((!gift.isFastGift() && gift.isCommon()) || (gift.isPackage() && gift.getGiftPrice().intValue() > 0)) {
                GiftEffectInfo giftEffectInfo = Box.get(GiftController.class).getGiftEffectInfo(gift.getGiftPrice(), lastGiftInfo.giftAmount);
                isComboShow = giftEffectInfo != null;
                if (gift.isLuxury() || gift.isQuota()) {
                    show = false;
                }

            } else {
                show = false;
            }
            Log.d(TAG, "refreshFastGiftLayout: show==" + show);
            // The first gift seen only records its id. A later different id resets the rotation
            // below.
            if (curGiftId == 0) {
                curGiftId = lastGiftInfo.giftId;
            }
        }
        // Hiding also restarts the tip rotation, so the next combo begins at the first tip.
        if (!show || !currShowFastGift) {
            initTips();
            ViewUtils.batchSetVisibility(GONE,
                    fastGiftLayout, hcCombDecText);
            return;
        }
        if (curGiftId != lastGiftInfo.giftId) {
            initTips();
            curGiftId = lastGiftInfo.giftId;
        }
        // Tips rotate once per refresh and wrap at the end. With three tips the order is 0, 1, 2,
        // 0. An empty tip is skipped without advancing the cursor.
        if (tipList.size() > 0) {
            if (curTipsIndex == tipList.size())
                curTipsIndex = 0;
            String text = tipList.get(curTipsIndex);
            if (!TextUtils.isEmpty(text)) {
                ViewUtils.batchSetVisibility(VISIBLE, hcCombDecText);
                hcCombDecText.setText(text);
                curTipsIndex++;
            }
        }
        fastGiftLayout.refresh();
        fastGiftLayout.clearAnimation();
        ViewUtils.batchSetVisibility(VISIBLE,
                fastGiftLayout);
        // The counter shows GiftController's last combo value, and only when effect info was
        // found.
        if (isComboShow && show) {
            hcCombLinearLayout.clearAnimation();
            ViewUtils.show(hcCombLinearLayout);
            hcCombCountsText.setText(Box.get(GiftController.class).getLastCombo() +"");
        } else {
            ViewUtils.hidden(hcCombLinearLayout);
        }

    }

    /**
     * Drives the paced draining of expList.
     */
    Task showExpTask = Task.create();

    /**
     * Schedules one entry 300 later. Each run animates one entry and schedules the next, so three
     * queued gains play about 300 apart.
     */
    void flushExperience() {
        if (!expList.isEmpty()) {
            showExpTask.oneShot(300, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    // Polling under the queue's lock keeps each entry from being taken twice.
                    synchronized (expList) {
                        OP.GiftExpUpdate first = expList.pollFirst();
                        if (first != null) {
                            setExperience(first.totalExp, first.giftPerExp, first.giftCount, first.giftId);
                            flushExperience();
                        }
                    }

                    return null;
                }
            });

        }

    }

    /**
     * Skips gifts with no per-gift experience. Otherwise it builds an unclipped row, lets
     * GiftNumberDrawable fill it and plays hc_add_experience_flush on it. AnimEndListener removes
     * the row afterwards.
     */
    void setExperience(int totalExp, int perExp, int giftCount, int giftId) {
        if (perExp == 0) {
            return;
        }
        Log.d(TAG, "setExperience: giftCount=" + giftCount + " giftId=" + giftId + " perExp=" + perExp + " ");
        LinearLayout viewGroup = new LinearLayout(getContext());
        viewGroup.setClipChildren(false);
        viewGroup.setClipToPadding(false);
        viewGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        GiftNumberDrawable.setExperience(totalExp, giftId, perExp, giftCount, viewGroup, getContext());
        hcAddExperienceView.addView(viewGroup);
        Animator animation = AnimatorInflater
                .loadAnimator(getContext(), R.animator.hc_add_experience_flush);
        animation.setTarget(viewGroup);
        animation.addListener(new AnimEndListener(viewGroup));
        animation.start();
    }

    /**
     * Removes each experience row from hcAddExperienceView when its animator ends, so finished
     * rows do not pile up.
     */
    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            target.clearAnimation();
            hcAddExperienceView.removeView(target);
        }
    }


    /**
     * Set by showRedPacketDialog(). onClose and start dismiss it, so they expect that method to
     * have run first.
     */
    SendRedPacketDialog redPacketDialog = null;

    @Override
    public void onClose(View v) {
        redPacketDialog.dismiss();
    }

    /**
     * Closes the dialog, chat and gift panel, then asks RedPackageController to send a red package
     * of the chosen amount.
     */
    @Override
    public void start(View v, int amount) {
        redPacketDialog.dismiss();
        UIBus.post(new OP.CloseChat());
        UIBus.post(new OP.CloseGiftView());
        RedPackageController redPackageController = Box.get(RedPackageController.class);
        redPackageController.requestRedPackage(amount, getContext());
    }

    @Override
    public void onSelect() {
        hasSelect = true;
    }

    void unBindWeatherProgress(){
        hcWeatherProgressView.unbind();
    }


    /**
     * Resets per-channel state. It unbinds the weather progress, removes the rain and detail
     * views, fades out the gift and delay strips, clears the tip queues and timers, and clears the
     * talk view. startVisitTime returns to 0, so like tips stay off until the next join.
     */
    @Subscribe
    void on(OP.QuitChannel op) {
        unBindWeatherProgress();
        startVisitTime = 0;
        isShowRedPacket = false;
        iCallback = null;
        if (compereFansGiftView != null) {
            compereFansGiftView.removeSelf();
        }
        long startTime = System.currentTimeMillis();
        hcQixiMissionFrame.setVisibility(GONE);
        // The detail view and the running rain are removed before the tip managers are cleared.
        fadeoutRedPacket();
        closeRedPacketAnimation();
        ViewUtils.fadeOutHide(fastGiftLayout);
        ViewUtils.fadeOutHide(hcCombDecText);
        ViewUtils.fadeOutHide(hcShowDelayRedPacket);
        ViewUtils.fadeOutHide(hcCombLinearLayout);

        Box.get(FansGiftController.class).reset();

        // Clears the combo flags, queued experience, delay seconds, current gift and playing state
        // so the next room starts clean.
        currShowFastGift = false;
        expList.clear();
        curDelayTime = 0;
        curGiftId = 0;
        isPlaying = false;

        levelShowTipsManager.clear();
        showFloatViewManager.clear();
        showJoinAnimationManager.clear();
        showAnniversaryAnimationManager.clear();
        tipList.clear();
        timingTask.stop();
        UpdateRedPacketNumTask.stop();
        // The countdown is cancelled so its ticks stop rewriting the badge after leaving.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (talkView != null) {
            talkView.clear();
            talkView.hideAnniversary();
            talkView.setAnniversaryTipsStatus(View.GONE);
        }
        Log.d("Quit time OP.QuitChannel", "" + (System.currentTimeMillis() - startTime));
        Box.get(NotifyController.class).clear();
        ((HappyCityActivity) getContext()).getViewGroupManager().reset();
    }

    @Subscribe
    void on(OP.HideAnniversaryTips op) {
        talkView.setAnniversaryTipsStatus(View.GONE);

    }


    Task timingTask = Task.create();

    CompereFansGiftView compereFansGiftView;

    CompereFansTips compereFansTips;

    /**
     * -1 means no target, and the call is skipped.
     */
    void shareOut(int type) {
        if (type != -1)
            ((BaseActivity) getContext()).shareOut(type, true);
    }


    /**
     * Stores the chosen share target, countdown time and guild-group flag. They are used once the
     * publish start succeeds.
     */
    @Subscribe
    void on(OP.TryStartShare op) {
        shareType = op.type;
        time = op.time;
        isShareGulidGroup = op.isShareGulidGroup;
    }

    /**
     * Handles the publish start result. ret 0 starts the countdown and sharing, ret 16 asks for
     * real-name verification, and any other value shows the server message if there is one.
     */
    @Subscribe
    void on(Hc.HC_UserStartPublishRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            // The countdown uses the values last stored by OP.TryStartShare, which stay as they
            // are until the next such event.
            hcCountdownView.startCountdown(time, shareType, isShareGulidGroup);
            String content = "";
            Hc.HC_ChannelInfo channelInfo = Box.get(ChannelController.class).getChannelInfo();
            if (channelInfo != null) {
                // Only the compere in a channel type other than 2 or 3 asks for the fans package
                // expiration.
                if (channelInfo.channelType != 2 && channelInfo.channelType != 3) {
                    if (Box.get(ChannelController.class).isSelfCompere()) {
                        Box.get(FansGiftController.class).requsetFansPackageExpiration();
                    }
                }
            }
            shareItems = Arrays.asList(getContext().getResources().getStringArray(R.array.hc_sharelist));
            // A chosen target shares at once and names that target. When the guild group is also
            // chosen and the plugin version allows it, the label becomes the target name joined
            // with the group label.
            if (shareType!=-1){
                ((BaseActivity) getContext()).shareOut(shareType, true);
                content = shareItems.get(shareType);
            }
            if (isShareGulidGroup && PluginEntrance.isValidVer("2.7.4")) {
                ((BaseActivity) getContext()).shareGuildGroup(isShareGulidGroup);
                content = "TT公会";
            }
            if (shareType!=-1&&isShareGulidGroup && PluginEntrance.isValidVer("2.7.4"))
                content = shareItems.get(shareType) + "和TT公会";
            // A share record with type 4 is sent when at least one target was used, with the user
            // name cut to 10 characters.
            if (shareType!=-1|| (isShareGulidGroup && PluginEntrance.isValidVer("2.7.4")))
                Box.get(UserController.class).shareOut(MsgUtil.UserInfoBuilder.cutName(Box.get(UserController.class).getName(),10),
                        content, 4);
            if (ResultBus.get(new OP.IsGameLive()).booleanValue()) {
                // For a game live on Android KitKat to N, on a device that supports the newer
                // window type, the float view is posted to the main looper. All other cases post
                // OP.TryShowFloatWindow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N && !FloatWinCompatHelper.isDeviceNotSupportNewWindowType()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Box.get(FloatServiceController.class).showFloatView(getContext());
                        }
                    });
                } else {
                    UIBus.post(new OP.TryShowFloatWindow());
                }
            }
        } else if (rsp.baseRsp.ret == 16) {
            // ret 16 offers a choice to verify later or to open the personal web page for
            // verification.
            MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                    .setTitle("提示").setBtnColor(R.color.hc_orange_gg).setMessage(L.S(R.string.hc_verifymessage)).setNegativeButton("稍后认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("去实名认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LinkJumpChecker.jumpToAppWebPersonal(getContext());
                        }
                    });
            dialog = builder.create();
            dialog.show();

        } else {
            Log.d(TAG, "开播失败消息：" + rsp.baseRsp.rspMsg);
            if (!TextUtils.isEmpty(rsp.baseRsp.rspMsg)) {
                Tips.showMessage(getContext(), rsp.baseRsp.rspMsg);
            }
        }
    }

    /**
     * Only failures are handled. ret 16 shows the same verification dialog as a failed publish
     * start, and other failures show any server message.
     */
    @Subscribe
    void on(Hc.HC_AnswerChorusInvitationRsp rsp) {
        if (rsp.baseRsp.ret != 0) {
            if (rsp.baseRsp.ret == 16) {
                MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                        .setTitle("提示").setBtnColor(R.color.hc_orange_gg).setMessage(L.S(R.string.hc_verifymessage)).setNegativeButton("稍后认证", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("去实名认证", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LinkJumpChecker.jumpToAppWebPersonal(getContext());
                            }
                        });
                dialog = builder.create();
                dialog.show();

            } else if (!TextUtils.isEmpty(rsp.baseRsp.rspMsg)) {
                Tips.showMessage(getContext(), rsp.baseRsp.rspMsg);
            }
        }

    }

    @Subscribe
    void on(OP.ShowLamp op) {
        hc_atmosphere_lamp_layout.addHeart();
    }


    @Subscribe
    void on(OP.UpdatePromotionEnter op) {
        showGiftPromotion(op, hcShowPromotionBtn);
    }

    /**
     * No entry or an empty image URL hides the button. Otherwise the image loads and sizes the
     * button, and a click opens the promotion page.
     */
    void showGiftPromotion(final OP.UpdatePromotionEnter promotionInfo, final View view) {
        if (promotionInfo == null || TextUtils.isEmpty(promotionInfo.enterImage)) {
            view.setVisibility(View.GONE);
            return;
        }
        HcImageLoader.loadPromotionImage(promotionInfo.enterImage, new ICallback<HcImageLoader.ImageInfo>() {
            @Override
            public void onSuccess() {
                setGiftPromotionView(getResult(), view);
            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadPromotionImage(promotionInfo.promotionPage);
            }
        });
    }

    /**
     * setBackground needs API 16, hence the JELLY_BEAN target. A null image or bitmap hides the
     * button.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void setGiftPromotionView(HcImageLoader.ImageInfo imageInfo, View view) {
        if (imageInfo == null || imageInfo.bitmap == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        BitmapDrawable bd = new BitmapDrawable(L.getResources(getContext()), imageInfo.bitmap);
        view.setBackground(bd);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(imageInfo.viewWidth, imageInfo.viewHeight);
        // The button keeps the image's own view size and sits 42 * 2 hc_one_dp units from the top.
        frameLayoutParams.topMargin = (int) (42 * 2 * L.dimen(R.dimen.hc_one_dp));
        view.setLayoutParams(frameLayoutParams);
    }

    /**
     * Loads the content image, then the jump button image, and opens the dialog only after both
     * callbacks have run. An empty content URL does nothing.
     */
    void downLoadPromotionImage(final PromotionPage promotionPage) {
        if (!TextUtils.isEmpty(promotionPage.contentUrl)) {
            HcImageLoader.loadPromotionImage(promotionPage.contentUrl, new ICallback<HcImageLoader.ImageInfo>() {
                @Override
                public void onSuccess() {
                    contentImageInfo = getResult();
                    HcImageLoader.loadPromotionImage(promotionPage.jumpBtnUrl, new ICallback<HcImageLoader.ImageInfo>() {
                        @Override
                        public void onSuccess() {
                            jumpImageInfo = getResult();
                            showPromotionDialog(promotionPage);
                        }
                    });
                }
            });
        }

    }

    /**
     * Filled by downLoadPromotionImage and read by showPromotionDialog. They stay at the last
     * loaded values between opens.
     */
    HcImageLoader.ImageInfo contentImageInfo = null;
    HcImageLoader.ImageInfo jumpImageInfo = null;

    /**
     * Logs an activity event with the activity id. The dialog opens only when both images exist
     * and the jump image has a bitmap. Jumping follows jumpToUrl and logs a second event.
     */
    void showPromotionDialog(final PromotionPage promotionPage) {
        StatController.event("hc_activity live", Integer.toString(Box.get(PromotionController.class).getActivityId()));
        if (contentImageInfo != null && jumpImageInfo != null && jumpImageInfo.bitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(L.getResources(getContext()), jumpImageInfo.bitmap);
            PromotionDialog.Builder builder = new PromotionDialog.Builder(getContext())
                    .setImageDrawable(contentImageInfo)
                    .setJumpDrawable(bd)
                    .setCloseListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (promotionDialog.isShowing()) {
                                promotionDialog.dismiss();
                            }
                        }
                    })
                    .setJumpListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LinkJumpChecker.jump(getContext(), promotionPage.jumpToUrl);
                            promotionDialog.dismiss();
                            StatController.event("hc_activity liveADMember", Integer.toString(Box.get(PromotionController.class).getActivityId()));
                        }
                    });
            promotionDialog = builder.create();
            promotionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            promotionDialog.show();
        }

    }

    Task fadeMessageTask = Task.create();

    /**
     * Ignored while the weather guide is showing. A forced tip shows the full frame; otherwise a
     * small tip is centred under the follow button and hidden after 5 * 1000.
     */
    @Subscribe
    void on(OP.FloatLike op) {
        if (hcWeatherGuideView.getVisibility() != View.VISIBLE) {
            getViewLocation(hcCompereFollowBtn);
            if (op.isForce) {
                hcLikeTipsFrame.setVisibility(VISIBLE);
            } else {
                FrameLayout.LayoutParams layoutParams = (LayoutParams) hcLikeTipsImageView.getLayoutParams();
                // Centre alignment: with the button at x 200, a button width of 60 and a tip width
                // of 100, the left margin is 200 + 30 - 50 = 180.
                layoutParams.leftMargin = location[0] + hcCompereFollowBtn.getWidth() / 2 - hcLikeTipsImageView.getWidth() / 2;
                hcLikeTipsImageView.setLayoutParams(layoutParams);
                hcLikeTipsImageView.setVisibility(VISIBLE);

                fadeMessageTask.oneShot(5 * 1000, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        if (hcLikeTipsImageView.getVisibility() == VISIBLE)
                            hcLikeTipsImageView.setVisibility(GONE);
                        return null;
                    }
                });
            }

        }
    }

    @Subscribe
    void on(OP.TipsFreeGift op) {
        showGift();
    }

    @Click
    void hcLikeTipsFrameClicked() {
        hcLikeTipsFrame.setVisibility(GONE);
    }

    /**
     * Shows the free gift dialog. Getting the gift dismisses it and posts OP.OpenGift(2).
     */
    private void showGift() {
        GiftDialog.Builder builder = new GiftDialog.Builder(getContext())
                .setMessage("恭喜您获得星星礼物")
                .setCloseListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (packageDialog.isShowing()) {
                            packageDialog.dismiss();
                        }
                    }
                })
                .setGetGiftListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        packageDialog.dismiss();
                        UIBus.post(new OP.OpenGift(2));
                    }
                });
        packageDialog = builder.create();
        packageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        packageDialog.show();
    }

    /**
     * Screen position buffer written by getViewLocation and read by the OP.FloatLike handler.
     */
    int[] location = new int[2];


    /**
     * Ignores a missing expInfo and any uid other than the one shown in the host bar. Otherwise
     * the bar is refreshed, and a grade change plays the level-up effect.
     */
    @Subscribe
    void on(OP.CompereUpgradeExp op) {
        if (op.expInfo == null) {
            return;
        }
        if (isInCurChannel && curTopUid == op.uid) {
            refreshExperience(op.expInfo);

            if (op.isGradeChange) {
                ChannelController channelController = Box.get(ChannelController.class);
                // The congratulation dialog, with the new level, appears only for this user
                // publishing as the compere.
                if (channelController.isSelfPublishing() && op.uid == channelController.getSelfUserId()) {
                    MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                            .setTitle("")
                            .setMessage("恭喜您！在众多粉丝的帮助下，您的主播等级荣升至" + op.expInfo.level + "级，快唱个歌感谢下粉丝吧~")
                            .setNegativeButton(null, null)
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    MyConfirmDialog dialog = builder.create();
                    dialog.show();
                    Hc.HC_ChannelInfo channelInfo = Box.get(ChannelController.class).getChannelInfo();
                    if (channelInfo != null) {
                        if (channelInfo.channelType != 2 && channelInfo.channelType != 3) {
                            if (Box.get(ChannelController.class).isSelfCompere() && Box.get(ChannelController.class).isSelfPublishing()) {
                                // After the level-up, the fans package expiration is requested
                                // 1500 later, for self compere and publisher in a channel type
                                // other than 2 or 3.
                                delayRequsetFansPackageExpiration.oneShot(1500, new Task.TaskFunc() {
                                    @Override
                                    public Task.Result exec() {
                                        Box.get(FansGiftController.class).requsetFansPackageExpiration();
                                        return null;
                                    }
                                });
                            }
                        }
                    }
                }
                // This local array shadows the location field. Index 3 is the experience bar's
                // measured height, which sets both vertical positions passed to the effect.
                int[] location = getLocation(hcExperienceImageView);
                hcExperienceSpeciallyView.start(DisplayUtils.dip2px(getContext(), 50),
                        DisplayUtils.dip2px(getContext(), 108),
                        location[3] + DisplayUtils.dip2px(getContext(), 20),
                        location[3] + DisplayUtils.dip2px(getContext(), 20), op);
            }

        }
    }


    /**
     * A uid of 0 is dropped. Gains for the shown host are queued and drained by flushExperience.
     */
    @Subscribe
    void on(OP.GiftExpUpdate op) {
        if (op.uid == 0) {
            return;
        }
        if (isInCurChannel && curTopUid == op.uid) {
            expList.add(op);
            Log.d(TAG, "GiftExpUpdate: op.giftPerExp=" + op.giftPerExp + " op.giftCount=" + op.giftCount + " op.giftId=" + op.giftId + " ");
            flushExperience();
        }
    }

    /**
     * Shows the level and a bar whose width follows progress, and prints exp/expNeed with grouping
     * separators.
     */
    void refreshExperience(ExpController.ExpInfo expInfo) {
        ViewUtils.batchSetVisibility(VISIBLE,
                hcCompereLevelImageView, hcExperienceImageView, hcExperienceValue, hcExperienceFrame);
        hcCompereLevelImageView.setText(MsgUtil.UserInfoBuilder.getExperienceIcon(expInfo.level, 0));
        int width;
        // At the maximum level the bar is always full width.
        if (expInfo.level == expInfo.maxLevel) {
            width = (int) L.dimen(R.dimen.compereExperienceWidth);
        } else {
            // Progress is clamped at 1. Exp 300 of 1200 gives 0.25, a quarter of the full width.
            // Exp above 0 with expNeed 0 gives Infinity, which clamps to full; 0/0 is NaN, which
            // fails the > 1 test, and Math.round turns it into 0.
            float f = (float) expInfo.exp / (float) expInfo.expNeed;
            if (f > 1.0f) {
                f = 1.0f;
            }

            width = Math.round(L.dimen(R.dimen.compereExperienceWidth) * f);
        }
        BigDecimal bdExp = new BigDecimal(expInfo.exp);
        BigDecimal bdNeed = new BigDecimal(expInfo.expNeed);
        hcExperienceValue.setText(SpanUtils.concat(L.parseMoney("#,##,###,###", bdExp), "/", L.parseMoney("#,##,###,###", bdNeed)));
        ViewUtils.setSize(hcExperienceImageView, width, null);
        hcExperienceImageView.setBackgroundResource(R.drawable.hc_bg_zhuboexperience_purple);
    }

    @Subscribe
    void on(OP.UpdateCompereMissionInfo op) {
        refreshQixiFrame();
    }

    /**
     * Returns {x, y, width, height}. The size comes from an UNSPECIFIED measure, so it is the
     * view's natural size, not its laid-out size.
     */
    public int[] getLocation(View v) {
        int loc[] = new int[4];
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        loc[0] = location[0];
        loc[1] = location[1];
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        loc[2] = v.getMeasuredWidth();
        loc[3] = v.getMeasuredHeight();
        return loc;
    }

    @Subscribe
    void on(OP.ShowRedPacketDialog op) {
        showRedPacketDialog();
    }

    /**
     * Whether to show the unclaimed-gift return dialog when the detail closes. It is set by
     * OP.ShowRedPacketDetail or by a close without a click, and cleared once the dialog is shown.
     */
    boolean isShowReturnDialog;
    RedPacketBean redPacketBean;
    RedPacketPopupWindow redPacketPopupWindow;

    /**
     * Builds a new send dialog each time, with this view as its listener.
     */
    void showRedPacketDialog() {
        SendRedPacketDialog.Builder builder = new SendRedPacketDialog.Builder(getContext()).setMyclickListener(this);
        redPacketDialog = builder.create();
        redPacketDialog.show();
    }

    /**
     * Ends the rain state. A close without a click marks the return dialog as due. The detail view
     * is removed 10 later, and the dialog appears only when a return amount exists and the event's
     * uid is this user.
     */
    @Subscribe
    void on(final OP.HideDetailDialog op) {
        isShowRedPacket = false;
        if (!op.hasClickRedPacket) {
            isShowReturnDialog = true;
        }
        hideDetailDialogTask.oneShot(10, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                boolean isSelf = Box.get(UserController.class).getUserId() == op.uid;
                if (detailRedPacketView != null) {
                    Box.get(KeyBackControler.class).remove(detailRedPacketView);
                    detailRedPacketView.setVisibility(GONE);
                    removeView(detailRedPacketView);
                    detailRedPacketView = null;
                }

                if (!TextUtils.isEmpty(op.returnGiftNum) && isShowReturnDialog && isSelf) {
                    Log.d(TAG, "exec: isShowReturnDialog=" + isShowReturnDialog + " ");
                    isShowReturnDialog = false;
                    showReturnRedPacket(op.returnGiftNum);
                }

                return null;
            }
        });

        // Takes focus back from the removed detail view.
        requestFocus();
    }

    Task hideDetailDialogTask = Task.create();

    /**
     * Tells the user how many unclaimed gifts went to their package. The dialog has only a confirm
     * button.
     */
    void showReturnRedPacket(CharSequence giftNum) {
        MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                .setTitle("")
                .setMessage("您的红包雨还有" + giftNum + "礼物尚未领取，退还到您的包裹，可赠送给主播")
                .setNegativeButton(null, null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        MyConfirmDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Closes chat and the gift panel and posts a closed rain status, which this view's own handler
     * answers by removing the rain. A click replaces any open detail frame with one bound to the
     * packet id.
     */
    @Subscribe
    void on(OP.ShowRedPacketDetail op) {
        hasClick = op.hasClick;
        UIBus.post(new OP.CloseChat());
        UIBus.post(new OP.CloseGiftView());
        isShowReturnDialog = op.isShowReturnDialog;
        UIBus.post(new OP.ChangeRedPacketRainViewStatus(false));
        int redPacketId = op.redPacketId;
        if (op.hasClick) {
            if (detailRedPacketView != null) {
                Box.get(KeyBackControler.class).remove(detailRedPacketView);
                detailRedPacketView.setVisibility(GONE);
                removeView(detailRedPacketView);
                detailRedPacketView = null;
            }
            detailRedPacketView = RedPacketFrame_.build(getContext());
            detailRedPacketView.bind(redPacketId);
            addView(detailRedPacketView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Box.get(KeyBackControler.class).put(detailRedPacketView);
        }
        L.saveShareGuideTips(true);
    }


    RedPacketFrame detailRedPacketView;


    /**
     * Starts a red-packet rain. It closes the send dialog, detail frame, previous banner and
     * anniversary panel, records the packet id, starts the animation and adds a sender banner.
     * Both the banner and the rain are closed after the packet's duration.
     */
    @Subscribe
    void on(OP.ShowRedPackage op) {
        Log.d(TAG, "ShowRedPackage");
        UIBus.post(new OP.CloseChat());
        UIBus.post(new OP.CloseGiftView());
        if (redPacketDialog != null && redPacketDialog.isShowing()) {
            redPacketDialog.dismiss();
            redPacketDialog = null;
        }

        if (detailRedPacketView != null) {
            Box.get(KeyBackControler.class).remove(detailRedPacketView);
            detailRedPacketView.setVisibility(GONE);
            removeView(detailRedPacketView);
            detailRedPacketView = null;
        }
        if (topFloatView != null) {
            topFloatView.setVisibility(GONE);
            removeView(topFloatView);
            topFloatView = null;
        }

        if (anniversaryView != null) {
            anniversaryView.keyback();
        }

        redPacketId = op.inf.red_packet_id;
        // Types 2 and 3 are day-day rains. Setting isShowRedPacket first lets the null response
        // pass safely through setWeatherProgressViewVisible, and OP.StartEveryDayRain is then
        // posted.
        if (op.inf.redPacketTyp == 2 || op.inf.redPacketTyp == 3) {
            isShowRedPacket = true;
            setWeatherProgressViewVisible(null);
            UIBus.post(new OP.StartEveryDayRain());
        }
        startRedPacketAnimation(op.inf.packet_list, redPacketId, op.inf.redPacketTyp);
        topFloatView = TopFloatView_.build(getContext());
        topFloatView.bind(op.inf.sender_uid, op.inf.sender_name, op.inf.redPacketTyp);
        addView(topFloatView);
        Log.d(TAG, "duration" + op.inf.duration);
        // The timeout compares the rain view's id with the redPacketId field as it stands when the
        // timeout runs, not the id captured here.
        closeRedPacketRainViewTask.oneShot(op.inf.duration, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (topFloatView != null) {
                    topFloatView.setVisibility(GONE);
                    removeView(topFloatView);
                    topFloatView = null;
                }
                if (redPacketRainView != null && redPacketRainView.redPacketRainViewId == redPacketId) {
                    UIBus.post(new OP.ChangeRedPacketRainViewStatus(false));
                }
                return null;
            }
        });

        if (redPacketRainView != null && redPacketRainView.redPacketRainViewId < redPacketId) {
            UIBus.post(new OP.ChangeRedPacketRainViewStatus(false));
        }
    }


    TopFloatView topFloatView;


    /**
     * Requests panel info, then re-shows the existing panel or builds one at the bottom of its
     * container. The close button and back-key entry are added each time.
     */
    @Subscribe
    void on(OP.StartAnniversary op) {
        Box.get(AnniversaryController.class).requestFriendRedPacketGetPanelInfo();
        if (anniversaryView != null) {
            anniversaryView.setVisibility(View.VISIBLE);
        } else {
            anniversaryView = AnniversaryView_.build(getContext());
            anniversaryView.setiCallback(removeAnniversaryCallBack);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            hcOpenAnniversaryBodyViewContainer.addView(anniversaryView, layoutParams);
            anniversaryView.bind();
            anniversaryView.bringToFront();
            if (anniversaryView.getParent() != null) {
                anniversaryView.getParent().bringChildToFront(anniversaryView);
            }
        }
        hcCloseAnniversaryWindow.setVisibility(VISIBLE);
        Box.get(KeyBackControler.class).put(anniversaryView);

        AnniversaryController anniversaryController = Box.get(AnniversaryController.class);
        Hc.HC_FriendRedPacketCoinGetByFriendPush lastPush = anniversaryController.getLastPush();
        // A friend push stored while no panel existed is shown as a CryView and then cleared, so
        // it appears only once.
        if (lastPush != null) {
            CryView cryView = CryView_.build(getContext());
            cryView.bind(lastPush.friendRobInfo, true);
            anniversaryView.addPushView(cryView);
        }
        anniversaryController.clearLastPush();
    }


    BetFrameView betFrameView;

    /**
     * Requests betting detail and removes any previous frame. While an opening animation holds
     * lockOpenBet, it shows a message and stops. Otherwise a hidden frame is added and becomes
     * visible when OP.UpdateDetailInfo arrives.
     */
    @Subscribe
    void on(OP.StartBet op) {
        Log.d(TAG, "on: just start bet");
        Box.get(BetController.class).requestBettingDetail();
        if (betFrameView != null) {
            Box.get(KeyBackControler.class).remove(betFrameView);
            ViewUtils.removeFromParent(betFrameView);
        }
        if (lockOpenBet) {
            Tips.showMessage(getContext(), "正在开奖");
            return;
        }

        betFrameView = BetFrameView_.build(getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.BOTTOM;
        // Inserted into the container's parent at the container's index, so the frame is drawn
        // beneath the opening-bet container.
        betFrameView.setVisibility(View.GONE);
        ((ViewGroup)hcOpenBettingViewContainer.getParent()).addView(betFrameView, ((ViewGroup)hcOpenBettingViewContainer.getParent()).indexOfChild(hcOpenBettingViewContainer), layoutParams);
        Box.get(BetController.class).requestBanlance(false);
    }

    /**
     * Shows the opening-bet view with a fixed mode (pick 2 of 6, open 3), and 100 later reveals
     * hits 3, 1 and 5.
     */
    private void testOpenBet() {

        if (openBettingView == null) {
            if (openBettingView == null) {
                openBettingView = OpenBettingView_.build(getContext());
                hcOpenBettingViewContainer.addView(openBettingView);
                hcOpenBettingViewContainer.setVisibility(VISIBLE);
            }
            Hc.HC_BettingMode hc_bettingMode = new Hc.HC_BettingMode();
            hc_bettingMode.pickNums = 2;
            hc_bettingMode.totalNums = 6;
            hc_bettingMode.openNums = 3;
            openBettingView.preShow(hc_bettingMode);
            Task.create().oneShot(100, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    ArrayList<Integer> integers = new ArrayList<>();
                    integers.add(3);
                    integers.add(1);
                    integers.add(5);
                    openBettingView.show(integers, null);
                    return null;
                }
            });
        }
    }

    /**
     * Type 2 ends the rain and fetches fresh progress. Type 3 ends it and re-applies the cached
     * progress response.
     */
    @Subscribe
    void on(Hc.HC_RedPacketEndInf inf) {
        Log.d(TAG, "on() called with: inf = [" + inf.redPacketType + "]");
        if (inf.redPacketType == 2) {
            isShowRedPacket = false;
            refreshEveryDayRain();
        }

        if (inf.redPacketType == 3) {
            isShowRedPacket = false;
            Hc.HC_GetEveryDayRedPacketProgressRsp packetProgressRsp = Box.get(RainRedPackageController.class).getPacketProgressRsp();
            setWeatherProgressViewVisible(packetProgressRsp);
            if (hcWeatherProgressView.getVisibility() == View.VISIBLE) {
                hcWeatherProgressView.bind(packetProgressRsp, hcWeatherGuideView);
            }
        }

    }

    /**
     * Always closes the previous rain first, then posts an open status, which this view's handler
     * ignores. It wires a new generator, thread gather and rain view around the same packet list.
     */
    private void startRedPacketAnimation(List<Hc.HC_FallingRedPacket> hcFallingRedPackets, int id, int type) {
        closeRedPacketAnimation();
        UIBus.post(new OP.ChangeRedPacketRainViewStatus(true));
        redPacketRainView = new RedPacketRainView(getContext(), null);
        redPacketRainView.setRedPacketRainViewId(id);

        // The previous generator's flag is set to false before a new generator replaces it.
        if (redPacketGenerator != null) {
            redPacketGenerator.flag = false;
            redPacketGenerator = null;
        }

        redPacketGenerator = new RedPacketGenerator();
        redPacketGenerator.init(hcFallingRedPackets);

        if (redPacketThreadGather != null) {
            redPacketThreadGather.stop();
            redPacketThreadGather = null;
        }
        // The gather is sized by the packet count, and the view shares the gather's packet and
        // sprite collections.
        redPacketThreadGather = new RedPacketThreadGather(redPacketGenerator, redPacketRainView, hcFallingRedPackets.size());
        redPacketRainView.setRedPackets(redPacketThreadGather.redPackets);
        redPacketRainView.setSprites(redPacketThreadGather.sprites);
        redPacketRainView.setType(type);
        addView(redPacketRainView);
        // A rain started during channel loading stays hidden until OP.EndLoadingChannel.
        redPacketRainView.setVisibility(isLoadingChannel ? View.GONE : View.VISIBLE);
        redPacketRainView.start();
        redPacketThreadGather.run();
    }

    /**
     * Stops the rain in order: banner, generator flag, thread gather, draw thread, then removes
     * the view. Each step is skipped when its object is already null, so calling this twice is
     * harmless.
     */
    void closeRedPacketAnimation() {
        if (topFloatView != null) {
            topFloatView.setVisibility(GONE);
            removeView(topFloatView);
            topFloatView = null;
        }
        if (redPacketGenerator != null) {
            redPacketGenerator.flag = false;
            redPacketGenerator = null;
        }
        if (redPacketThreadGather != null) {
            redPacketThreadGather.stop();
            redPacketThreadGather = null;
        }
        if (redPacketRainView != null) {
            if (redPacketRainView.drawThread != null) {
                redPacketRainView.drawThread.recycleDrawThread();
            }
            removeView(redPacketRainView);
        }
        redPacketRainView = null;
    }

    /**
     * Removes the detail frame, then the whole rain.
     */
    void fadeoutRedPacket() {
        if (detailRedPacketView != null) {
            Box.get(KeyBackControler.class).remove(detailRedPacketView);
            detailRedPacketView.setVisibility(GONE);
            removeView(detailRedPacketView);
            detailRedPacketView = null;
        }
        closeRedPacketAnimation();
    }

    /**
     * Only a closed status acts. The open status comes from startRedPacketAnimation itself.
     */
    @Subscribe
    void on(OP.ChangeRedPacketRainViewStatus op) {
        if (!op.isRainOpenState) {
            closeRedPacketAnimation();
        }
    }


    Task delayRequsetFansPackageExpiration = Task.create();

    /**
     * Hides a running rain during a channel load. OP.EndLoadingChannel shows it again.
     */
    @Subscribe
    void on(OP.StartLoadingChannel op) {
        if (redPacketRainView != null) {
            redPacketRainView.setVisibility(View.GONE);
        }
        isLoadingChannel = true;
    }


    @Subscribe
    void on(OP.EndLoadingChannel op) {
        if (redPacketRainView != null) {
            redPacketRainView.setVisibility(View.VISIBLE);
        }
        isLoadingChannel = false;
    }

    /**
     * Holds the rain timeout scheduled by OP.ShowRedPackage.
     */
    Task closeRedPacketRainViewTask = Task.create();


    /**
     * Binds and shows an open bet frame at the saved marquee position. When the user bet last turn
     * and it is waiting to open, the opening view is prepared and StartBet is locked.
     */
    @Subscribe
    void on(OP.UpdateDetailInfo op) {
        if (betFrameView != null) {
            betFrameView.bind(op.detailInfo, betMarqueeScrollPosition);
            betFrameView.setVisibility(View.VISIBLE);
            hcCloseBetWindow.setVisibility(VISIBLE);

            Box.get(KeyBackControler.class).put(betFrameView);
        }

        if (op.detailInfo != null && op.detailInfo.myLastTurnBettingAction != null) {
            if (op.detailInfo.currStatus == DetailInfo.Status.WaitingOpen) {
                BetController betController = Box.get(BetController.class);
                // The view opens when the current betting turn is the one after the last turn
                // (last 7, current 8), or whenever a bet frame is open.
                boolean needOpen = betController.getBettingTurn() == op.detailInfo.lastBettingTurnInfo.turn + 1 || betFrameView != null;
                if (needOpen) {
                    lockOpenBet = true;
                    if (openBettingView == null) {
                        openBettingView = OpenBettingView_.build(getContext());
                        hcOpenBettingViewContainer.addView(openBettingView);
                        hcOpenBettingViewContainer.setVisibility(VISIBLE);

                        openBettingView.preShow(op.detailInfo.bettingMode);
                    }
                }
            }
        }
    }


    OpenBettingView openBettingView;

    /**
     * Static, so the marquee position outlives this view. It is saved in closeBetFrame and reset
     * on every join.
     */
    static int betMarqueeScrollPosition = 0;

    /**
     * Reacts only when the ended turn is at or after BetController's current turn. It opens the
     * result view when that turn is the betting turn or a frame is open, and otherwise only checks
     * the result.
     */
    @Subscribe
    void on(Hc.HC_BettingEndInf inf) {
        if (inf.thisBettingTurnInfo != null) {
            Log.d(TAG, "on: bettingEndInf turn:" + inf.thisBettingTurnInfo.turn);
        }
        BetController betController = Box.get(BetController.class);
        if (betController.getCurrTurn() <= inf.thisBettingTurnInfo.turn) {
            boolean needOpen = betController.getBettingTurn() == inf.thisBettingTurnInfo.turn || betFrameView != null;
            if (needOpen) {
                lockOpenBet = true;
                // When no opening is already running, the next open time is cleared to 0 before
                // the status is posted. Both paths post the status.
                if (!betController.isOpeningBet()) {
                    betController.updateNextOpenTime(0);
                    betController.postStatus();
                } else {
                    betController.postStatus();
                }
                if (openBettingView == null) {
                    openBettingView = OpenBettingView_.build(getContext());
                    hcOpenBettingViewContainer.addView(openBettingView);
                    hcOpenBettingViewContainer.setVisibility(VISIBLE);

                    openBettingView.preShow(inf.thisBettingTurnInfo.mode);

                }
                openBettingView.show(CollectionUtils.asList(inf.thisBettingTurnInfo.hits), inf);
            } else {
                betController.checkBattingResult(inf);
            }
        }
    }

    /**
     * Blocks OP.StartBet while the opening animation runs. OP.CloseOpenBettingView clears it.
     */
    boolean lockOpenBet = false;

    /**
     * Saves the marquee position before anything else. A click slides the frame out and removes it
     * when the animation ends; any other close removes it at once.
     */
    void closeBetFrame(boolean isClick) {
        Log.d(TAG, "closeBetFrame: just close");
        if (betFrameView != null) {
            betMarqueeScrollPosition = betFrameView.getMarqueeScrollPosition();

            if (isClick) {
                betFrameView.clearAnimation();
                Animation mCollapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_bottom);
                mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (betFrameView != null) {
                            betFrameView.setVisibility(View.GONE);
                            ViewUtils.removeFromParent(betFrameView);
                            betFrameView = null;
                        }
                    }
                });
                hcCloseBetWindow.setVisibility(View.GONE);
                betFrameView.clearAnimation();
                betFrameView.startAnimation(mCollapseAnimation);
            } else {
                if (betFrameView != null) {
                    betFrameView.setVisibility(View.GONE);
                    ViewUtils.removeFromParent(betFrameView);
                    betFrameView = null;
                }
            }
        }
    }

    /**
     * Hides the anniversary tips, counts and close button. The panel is dropped only when its
     * close() returns true, after a slide-out when the user clicked.
     */
    void closeAnniversaryView(boolean isClick) {
        UIBus.post(new OP.HideAnniversaryTips());
        Log.d(TAG, "closeAnniversaryView: just close");
        talkView.setAnniversaryNumGone();
        hcCloseAnniversaryWindow.setVisibility(View.GONE);
        if (anniversaryView != null) {
            if (isClick) {
                anniversaryView.clearAnimation();
                Animation mCollapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_bottom);
                mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (anniversaryView != null && anniversaryView.close()) {
                            anniversaryView = null;
                        }
                    }
                });
                anniversaryView.clearAnimation();
                anniversaryView.startAnimation(mCollapseAnimation);
            } else {
                if (anniversaryView != null && anniversaryView.close()) {
                    anniversaryView = null;
                }
            }
        }
    }
    @Subscribe
    void on(OP.CloseBetWindow op) {
        closeBetFrame(op.isClick);
    }

    @Subscribe
    void on(OP.CloseOpenBettingView op) {
        lockOpenBet = false;

        if (openBettingView != null) {
            ViewUtils.removeFromParent(openBettingView);
            openBettingView = null;
        }
    }

    /**
     * Replaces any open mission pop-up with a new bound one on the back-key stack.
     */
    @Subscribe
    void on(OP.OpenMissionDialog op) {
        if (missionPopView != null) {
            Box.get(KeyBackControler.class).remove(missionPopView);
            removeView(missionPopView);
            missionPopView = null;
        }
        missionPopView = MissionPopView_.build(getContext());
        missionPopView.bind();
        if (missionPopView != null) {
            Box.get(KeyBackControler.class).put(missionPopView);
            addView(missionPopView);
        }
    }

    /**
     * Answers whether the opening-bet view currently exists.
     */
    @Subscribe
    void on(OP.IsShowOpeningBetAnim op) {
        op.setResult(openBettingView != null);
    }

    /**
     * Keeps only rewards big enough for the popup, and floats them if any remain.
     */
    @Subscribe
    void on(OP.UpdateRewardInfo updateRewardInfo) {
        BetController betController = Box.get(BetController.class);
        List<Hc.HC_BettingRewardInfo> rewardInfos = new ArrayList<>();
        for (Hc.HC_BettingRewardInfo rewardInfo : updateRewardInfo.bettingRewardInfos) {
            if (betController.isShowBigRewardPopup(rewardInfo.hitCounts)) {
                rewardInfos.add(rewardInfo);
            }
        }
        if (rewardInfos.size() > 0) {
            addBetRewardView(rewardInfos);
        }
    }

    //漂浮顶部中奖内容设置
    void addBetRewardView(List<Hc.HC_BettingRewardInfo> rewardInfos) {
        // Bet rewards jump to the front of the float queue.
        Log.d(TAG, "addBetRewardView: BetTopViewTips");
        showFloatViewManager.pushFirst(ShowFloatViewManager.getBetTopViewTips(rewardInfos), 0);
    }


    void addStarRewardView(SpannableStringBuilder missionRes) {
        Log.d(TAG, "addBetRewardView: MissionTopViewTips");
        showFloatViewManager.pushFirst(ShowFloatViewManager.getMissionTopViewTips(missionRes), 0);
    }

    @Background
    void downFloatBitmap(final View imageView, String url) {
        HcImageLoader.loadPromotionImage(url, new ICallback<HcImageLoader.ImageInfo>() {
            @Override
            public void onSuccess() {
                if (getResult() != null) {
                    Log.d(TAG, "downFloatBitmap: mission_float_bg==onSuccess");
                    setFloatBitmap(imageView, getResult());
                }
            }
        });
    }
    /**
     * The image's layout params must be FrameLayout params, and are sized to the image's view
     * size.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @UiThread
    void setFloatBitmap(View imageView, HcImageLoader.ImageInfo imageInfo) {
        imageView.setBackground(new BitmapDrawable(getContext().getResources(), imageInfo.bitmap));

        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.width = imageInfo.viewWidth;
        layoutParams.height = imageInfo.viewHeight;
        imageView.setLayoutParams(layoutParams);
    }
    /**
     * Wraps the server's mission result text and floats it at the front of the queue.
     */
    @Subscribe
    void on(OP.MissionUpgradeGlobServer op) {
        SpannableStringBuilder char1 = new SpannableStringBuilder();
        char1.append(op.missionRes);
        Log.d(TAG, "on: op.missionRes=" + op.missionRes + " ");

        addStarRewardView(char1);
    }

    /**
     * Built off the main thread. Each reward with known meta info adds a congratulation, the
     * winner's name, the hit text and the reward description with count and unit. Rewards without
     * meta info are skipped.
     */
    @Background
    void backUpdateMarquee(MarqueeScrollView marqueeScrollView, List<Hc.HC_BettingRewardInfo> rewardInfos, int position) {
        SpannableStringBuilder char1 = new SpannableStringBuilder();
        for (Hc.HC_BettingRewardInfo item : rewardInfos) {
            if (item != null) {
                Hc.HC_BettingRewardMetaInfo metaInfo = Box.get(BetController.class).getReward(item.hitCounts);
                if (metaInfo != null) {
                    char1.append(SpanUtils.getColorString(L.S(R.string.hcGongxi), L.color(R.color.hc_yellow_f_9)))
                            .append(SpanUtils.getColorString("　" + item.name + "　", L.color(R.color.hc_white)))
                            .append(SpanUtils.getColorString(L.S(R.string.hcBetTouzhong), L.color(R.color.hc_yellow_f_9)))
                            .append(SpanUtils.getColorString(metaInfo.rewardDesc+ "（"+metaInfo.rewardPrizeCount + metaInfo.rewardUnitDesc + "）", L.color(R.color.hc_yellow_f_9)));
                    Log.d(TAG, "backUpdateMarquee: char1===" +char1);
                }
            }
        }

        uiSetMarquee(marqueeScrollView, 5, position, char1);
    }

    /**
     * Blank text or a null marquee does nothing. Otherwise the marquee is bound and slid in.
     */
    @UiThread
    void uiSetMarquee(MarqueeScrollView hcHorizonTextView, int speed, int position, SpannableStringBuilder char1) {
        if (!TextUtils.isEmpty(char1.toString().trim())&&hcHorizonTextView != null) {
            hcHorizonTextView.bind(5, position, char1);
            showTopReward(hcHorizonTextView);
        }
    }

    /**
     * Shows the reward bar as the slide-in starts and starts the marquee when it ends, unless it
     * is already running. Nothing happens while topBetRewardView is null.
     */
    void showTopReward(final MarqueeScrollView marqueeScrollView) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_in_from_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (topBetRewardView != null)
                    topBetRewardView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!marqueeScrollView.isRunning)
                    marqueeScrollView.run2();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (topBetRewardView != null) {
            topBetRewardView.clearAnimation();
            topBetRewardView.startAnimation(animation);


        }
    }

    /**
     * After the dismiss animation the bar is emptied and its reference dropped.
     */
    void hideTopReward() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_bettop_dismiss);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animator) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (topBetRewardView != null) {
                    topBetRewardView.setVisibility(GONE);
                    topBetRewardView.removeAllViews();
                    topBetRewardView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (topBetRewardView != null) {
            topBetRewardView.clearAnimation();
            topBetRewardView.startAnimation(animation);
        }

    }

    @Click
    void hcCloseBetWindowClicked() {
        UIBus.post(new OP.CloseBetWindow());
    }


    boolean hasClick;

    /**
     * The showAsDropDown overload with gravity needs API 19, hence the KITKAT target.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void showTestRedPacketRain() {
        redPacketPopupWindow.setFocusable(true);
        redPacketPopupWindow.showAsDropDown(btnStart, 0, 0, Gravity.CENTER);

    }

    @Click
    void hcCloseAnniversaryWindowClicked() {
        UIBus.post(new OP.ClosedAnniversaryView());
    }

    /**
     * Same replace-and-show path as the OP.OpenMissionDialog handler.
     */
    @Click
    void hcShowPopMissionBtnClicked() {
        if (missionPopView != null) {
            Box.get(KeyBackControler.class).remove(missionPopView);
            removeView(missionPopView);
            missionPopView = null;
        }
        missionPopView = MissionPopView_.build(getContext());
        missionPopView.bind();
        if (missionPopView != null) {
            Box.get(KeyBackControler.class).put(missionPopView);
            addView(missionPopView);
        }
    }

    @Subscribe
    void on(OP.ShowDisCountView op) {
        showDiscount();
    }

    DiscountPopView discountPopView;

    /**
     * Replaces any open discount view and calls L.saveDiscountRedDot with the user id before
     * showing the new one.
     */
    void showDiscount() {
        if (discountPopView != null) {
            Box.get(KeyBackControler.class).remove(discountPopView);
            removeView(discountPopView);
            discountPopView = null;
        }
        L.saveDiscountRedDot(Box.get(UserController.class).getUserId());
        discountPopView = DiscountPopView_.build(getContext());
        discountPopView.bind();
        if (discountPopView != null) {
            Box.get(KeyBackControler.class).put(discountPopView);
            addView(discountPopView);
        }

    }

    @Subscribe
    void on(OP.ClosePopMissionView op) {
        closePopMissionView();
    }


    /**
     * Closes both the mission and discount pop-ups and takes them off the back-key stack.
     */
    void closePopMissionView() {
        if (missionPopView != null) {
            Box.get(KeyBackControler.class).remove(missionPopView);
            removeView(missionPopView);
            missionPopView = null;
        }
        if (discountPopView != null) {
            Box.get(KeyBackControler.class).remove(discountPopView);
            removeView(discountPopView);
            discountPopView = null;
        }
    }

    /**
     * Updates the mission red dot, then queues a finish tip for each finished mission of type 1 or
     * 2.
     */
    @Subscribe
    void on(OP.UserMissionFinish op) {
        Log.d(TAG, "on: UserMissionFinish");
        hcShowMissionRedDot.setVisibility(Box.get(LevelController.class).hasPopMission() ? VISIBLE : GONE);
        Hc.HC_MissionContent hc_missionContent;
        for (Hc.HC_MissionProgressInfo info : op.getMissionProgressInfos()) {
            hc_missionContent = Box.get(MissionController.class).getUserMissionContent(info.missionId);
            if (showMissionFinishTips(hc_missionContent.missionType)) {
                levelShowTipsManager.pushDate(LevelShowTipsManager.getTips(info));
            }
        }
    }

    boolean showMissionFinishTips(int missionType) {
        return missionType == 1 || missionType == 2;
    }

    /**
     * Pausing the main live show stops the rain.
     */
    @Subscribe
    void on(OP.MainLiveshowOnPause op){closeRedPacketAnimation();}




    /**
     * A null red-dot response does nothing. Main messages show the reward tip and set the talk red
     * dot; otherwise both are cleared. Purchase amounts can set the dot again afterwards. For
     * example, mainMsgAmount 0 with purchasePackageAmount 2 ends with the dot on.
     */
    void refreshRedDot(Hc.HC_GetRedDotRsp redDot) {
        if (redDot != null) {
            hcShowMissionRedDot.setVisibility(Box.get(LevelController.class).hasPopMission() ? VISIBLE : GONE);
            CharSequence tips = "";
            talkView.refreshGiftRedDot(redDot.packageNewItemAmount > 0);
            if (redDot.mainMsgAmount > 0) {
                tips = "你有奖励可以领取哦~";
                talkView.refreshRedDot(true);
                if (rewardTips == null) {
                    rewardTips = RewardTips_.build(getContext());
                    rewardTips.bind(tips);
                    hcBottomTipsLayout.addView(rewardTips);
                }
                rewardTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : VISIBLE);
            } else {
                if (rewardTips != null) {
                    rewardTips.setVisibility(GONE);
                }
                talkView.refreshRedDot(false);
            }
            if (redDot.purchasePackageAmount > 0) {
                talkView.refreshRedDot(true);
            }
            if (redDot.purchaseRewardAct > 0) {
                talkView.refreshRedDot(true);
            }
            // Consume tips run last and may rewrite the shared reward tip's text.
            refreshConsumeTips();
        }
    }


    @Subscribe
    void on(OP.ClosedAnniversaryView op) {
        closeAnniversaryView(op.isClick);
    }

    /**
     * Active only when DebugConst.ShowConsume is set. A deduction notice, when
     * L.isNeedShowDecation allows it, takes priority over the reward text. An empty text hides the
     * tip.
     */
    void refreshConsumeTips() {
        if (DebugConst.ShowConsume) {
            boolean needShowTips = false;
            CharSequence tips = "";
            ConsumeController consumeController = Box.get(ConsumeController.class);
            if (consumeController.isDeduction() || consumeController.hasConsumeReward()) {
                needShowTips = true;
            }
            if (needShowTips) {
                if (consumeController.isDeduction() && L.isNeedShowDecation(Box.get(UserController.class).getUserId())) {
                    tips = SpanUtils.getColorString("您的30天消费奖励进度要后退了哦", L.color(R.color.hc_white));
                } else if (consumeController.hasConsumeReward()) {
                    tips = "你有奖励可以领取哦~";
                }
                if (rewardTips == null) {
                    rewardTips = RewardTips_.build(getContext());
                    hcBottomTipsLayout.addView(rewardTips);
                }
                rewardTips.bind(tips);
                rewardTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : VISIBLE);

            }
            // The talk red dot is updated here only while the talk view is GONE.
            if (talkView.getVisibility() == View.GONE) {
                talkView.refreshRedDot(needShowTips || L.hasConsumeCellTips(Box.get(UserController.class).getUserId()));
            }
        }
    }


    @Subscribe
    void on(OP.UpdateRedDot op) {
        if (op.redDot != null) {
            refreshRedDot(op.redDot);
        }
    }

    /**
     * Any response first closes the discount view. On success the combined gift's desc is parsed
     * as JSON, and its package_title is used as the tip title.
     */
    @Subscribe
    void on(Hc.HC_GetCombinedGiftRsp rsp) {
        if (discountPopView != null) {
            Box.get(KeyBackControler.class).remove(discountPopView);
            removeView(discountPopView);
            discountPopView = null;
        }

        if (rsp.baseRsp.ret == 0) {
            Hc.HC_CombinedGiftInfo combinedGiftInfo = Box.get(LevelController.class).getCombinedGiftInfo(rsp.combinedGiftId);

            if (combinedGiftInfo != null) {
                JSONObject descObject = null;
                try {
                    descObject = new JSONObject(combinedGiftInfo.desc);
                } catch (JSONException e) {
                    LogUtil.printException(e);
                    // Malformed desc JSON is logged and no tip is shown.
                    return;
                }
                levelShowTipsManager.pushDate(LevelShowTipsManager.getOneCombinePayTips(CollectionUtils.toList(combinedGiftInfo.giftInfoList),
                        SpanUtils.getRichText(descObject.opt("package_title")).toString()));
            }

        }
    }

    /**
     * userList and typeList are parallel arrays. Once this user's entry is found the loop stops,
     * whatever its type.
     */
    @Subscribe
    void on(Hc.HC_UpdateChannelUserInf inf) {
        final int userId = Box.get(UserController.class).getUserId();
        for (int i = 0; i < inf.userList.length; i++) {
            Hc.HC_ChannelUser channelUser = inf.userList[i];

            if (channelUser.uid == userId) {
                // Type 2 with extended info queues a level tip. It then queues a mount tip for
                // each level from fromLevel + 1 up to the new level whose mount unlocks exactly at
                // that level; fromLevel 3 and level 6 check levels 4, 5 and 6.
                if (inf.typeList[i] == 2) {
                    Hc.HC_UserInfoEx userInfoEx = CollectionUtils.find(inf.userInfoExList, new CollectionUtils.Filter<Hc.HC_UserInfoEx>() {
                        @Override
                        public boolean check(Hc.HC_UserInfoEx org) {
                            return org.uid == userId;
                        }
                    });
                    if (userInfoEx != null) {
                        LevelController levelController = Box.get(LevelController.class);
                        levelShowTipsManager.pushDate(LevelShowTipsManager.getTips(channelUser.userInfo.level));
                        for (int level = userInfoEx.fromLevel + 1; level <= channelUser.userInfo.level; level++) {
                            Hc.HC_MountInfo mountInfo = levelController.getLevelMountInfo(level);
                            if (mountInfo != null) {
                                if (mountInfo.unlockLevel == level) {
                                    levelShowTipsManager.pushDate(LevelShowTipsManager.getTips(mountInfo));
                                }
                            }
                        }
                    }
                }
                break;
            }

        }
    }

    /**
     * A successful congratulation with at least one gift queues a gift tip.
     */
    @Subscribe
    void on(Hc.HC_CongratulateUserUpgradeRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            if (rsp.giftInfoList != null && rsp.giftInfoList.length > 0) {
                levelShowTipsManager.pushDate(LevelShowTipsManager.getCongratulateUserTips(CollectionUtils.toList(rsp.giftInfoList)));
            }
        }
    }

    /**
     * The store opens on the guard tab, and never in a shift channel.
     */
    @Click
    void hcGotoStoreClicked() {
        if (!Box.get(ChannelController.class).isShift()) {
            StoreActivity.startForStore(getContext(), StoreTabType.Guard.value);
        }
    }

    @Subscribe
    void on(OP.HideCountdownView op) {
        if (hcCountdownView != null) {
            hcCountdownView.setVisibility(View.GONE);
        }
    }


    /**
     * Only the self compere with the mission feature on gets the entry. Progress is requested now
     * and again 3500 later, and the tip is chosen 1000 after that.
     */
    private void showCompereMissionTips(boolean isPublishing) {
        hcZbrwTips.setVisibility(View.GONE);
        if (Box.get(ChannelController.class).isSelfCompere() && Box.get(CompereMissionController.class).isEnableCompereMission()) {
            hcShowCompereMission.setVisibility(VISIBLE);
            CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
            compereMissionController.requestCompereMissionProgress();
            delayRequestAndShowTips();
        }
    }

    Task dalyRequestTask = Task.create();

    void delayRequestAndShowTips() {
        dalyRequestTask.oneShot(3500, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
                compereMissionController.requestCompereMissionProgress();
                showDelayShowTips();
                return null;
            }
        });
    }

    /**
     * Type chosen by showDelayShowTips. It is stored as visited when the tip is dismissed or
     * tapped.
     */
    int compereMissionShowType = 0;

    /**
     * Picks one tip. An unseen double-experience list wins first. Otherwise an unseen show type
     * picks its text: 13, 6 and 7 each have their own text and are marked seen at once, while 0 is
     * marked only when dismissed. Every path then schedules the dismissal.
     */
    void showDelayShowTips() {
        delayShowTips.oneShot(1000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                compereMissionShowType = Box.get(CompereMissionController.class).getShowTipsType();
                CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
                if (compereMissionController.getDoubleExpList().size() > 0 &&
                        !L.hasVisitCompereMission(Box.get(UserController.class).getUserId(), compereMissionDoubleExpType)) {
                    //有双倍经验任务出现时
                    hcTxtZbrwTips.setText("双倍经验任务来了哦~");
                    hcZbrwTips.setVisibility(VISIBLE);
                    L.saveVisitCompereMission(Box.get(UserController.class).getUserId(), compereMissionDoubleExpType);
                } else if (!L.hasVisitCompereMission(Box.get(UserController.class).getUserId(), compereMissionShowType)) {
                    if (compereMissionShowType == 13) {//红包雨任务
                        hcTxtZbrwTips.setText("红包雨任务来了哦");
                        hcZbrwTips.setVisibility(VISIBLE);
                        L.saveVisitCompereMission(Box.get(UserController.class).getUserId(), compereMissionShowType);
                    }
                    if (compereMissionShowType == 6) {//晋级任务
                        hcTxtZbrwTips.setText("恭喜开启晋级任务");
                        hcZbrwTips.setVisibility(VISIBLE);
                        L.saveVisitCompereMission(Box.get(UserController.class).getUserId(), compereMissionShowType);
                    } else if (compereMissionShowType == 7) {//热门周任务
                        hcTxtZbrwTips.setText("热门周任务开启了~");
                        hcZbrwTips.setVisibility(VISIBLE);
                        L.saveVisitCompereMission(Box.get(UserController.class).getUserId(), compereMissionShowType);
                    } else if (compereMissionShowType == 0) {//正常显示
                        hcTxtZbrwTips.setText("主播任务上线了~");
                        hcZbrwTips.setVisibility(VISIBLE);
                    }
                }
                dismissTips(true);
                return null;
            }
        });
    }

    /**
     * Hides the tip 5000 later and marks the current show type as visited.
     */
    void dismissTips(boolean isPublishing) {
        compereMissionTips.oneShot(5000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                hcZbrwTips.setVisibility(GONE);
                L.saveVisitCompereMission(Box.get(UserController.class).getUserId(), compereMissionShowType);
                return null;
            }
        });
    }


    /**
     * Opens the compere mission view on the back-key stack and marks the current tip type as seen.
     */
    @Click
    void hcImgZbrwClicked() {
        CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
        compereMissionController.requestCompereMissionProgress();
        CompereMissionView compereMissionView = CompereMissionView_.build(getContext());
        Box.get(KeyBackControler.class).put(compereMissionView);
        addView(compereMissionView);
        L.saveVisitCompereMission(Box.get(UserController.class).getUserId(), compereMissionShowType);
        hcZbrwTips.setVisibility(GONE);

    }

    @Click
    void hcShowDelayRedPacketClicked() {
        Tips.showMessage("T豆红包即将发送\n千万别走开哦");
    }

    /**
     * Tapping the tip hides it and marks its type as seen.
     */
    @Click
    void hcZbrwTipsClicked() {
        L.saveVisitCompereMission(Box.get(UserController.class).getUserId(), compereMissionShowType);
        hcZbrwTips.setVisibility(GONE);
    }


    Task delayShowTips = Task.create();

    @Subscribe
    void on(OP.ShowCompereTips op) {
        showCompereMissionTips(op.isPublish);
    }

    /**
     * Visit key for the double-experience tip, kept apart from the show types 0, 6, 7 and 13.
     */
    int compereMissionDoubleExpType = 20;


    @Subscribe
    void on(OP.ShowAnniversaryMoneyAnimation op) {
        showAnniversaryAnimationManager.pushDate(ShowAnniversaryAnimationManager.getTips(op));
    }

    @Subscribe
    void on(OP.PushJoinAnimation op) {
        showJoinAnimationManager.pushDate(ShowJoinAnimationManager.getTips(op.userMountInfo));
    }

    /**
     * Created in onAfterViews. Several handlers call these managers without a null check.
     */
    ShowAnniversaryAnimationManager showAnniversaryAnimationManager;
    ShowJoinAnimationManager showJoinAnimationManager;
    ShowContributeManager showContributeManager;

    ShowFloatViewManager showFloatViewManager;

    /**
     * Fast clicks are ignored. The compere gets tips showing when the package expires; viewers get
     * a gift view bound to the compere.
     */
    @Click
    void hcFansGiftContentClicked() {
        FansGiftController fansGiftController = Box.get(FansGiftController.class);
        if (fansGiftController != null) {
            if (!L.isFastClick()) {
                if (Box.get(ChannelController.class).isSelfCompere()) {
                    compereFansTips = CompereFansTips_.build(getContext());
                    Box.get(KeyBackControler.class).put(compereFansTips);
                    addView(compereFansTips);
                    int expiration = fansGiftController.getExpiration();
                    compereFansTips.show(true, DateUtil.getParseTime2(expiration));
                } else {
                    compereFansGiftView = CompereFansGiftView_.build(getContext());
                    int compereId = Box.get(ChannelController.class).getCompereId();
                    compereFansGiftView.bind(compereId);
                    Box.get(KeyBackControler.class).put(compereFansGiftView);
                    addView(compereFansGiftView);
                }
            }
        }
    }

    /**
     * The package count is always re-requested for a known compere. A successful response with
     * gifts plays the reward effect, and the message changes if any gift isTdou.
     */
    @Subscribe
    void on(Hc.HC_OpenFansPackageRsp rsp) {
        int compereId = Box.get(ChannelController.class).getCompereId();
        if (compereId != 0)
            Box.get(FansGiftController.class).requestFansPackage(compereId);

        if (rsp != null && rsp.baseRsp.ret == 0) {
            if (rsp.giftList != null) {
                String content = "礼物已存放在包裹内";
                RewardEffectView rewardEffectView = RewardEffectView_.build(getContext());
                addView(rewardEffectView);
                GiftRewardView giftRewardView = GiftRewardView_.build(getContext());
                for (Hc.HC_GiftInfo inf : rsp.giftList) {
                    GiftMetaInfo giftMetaInfo = Box.get(GiftController.class).getGift(inf.giftId);
                    if (giftMetaInfo.isTdou()) {
                        content = "礼物已分别放在包裹和TT账户内~";
                    }
                }
                giftRewardView.setReward("感恩一路相随，愿我们开心相伴每一天", content, RewardGiftAdapter.getRewardInfoList(CollectionUtils.toList(rsp.giftList)), 0, true, true);
                rewardEffectView.open(R.mipmap.hc_tdch_slogan_lb, giftRewardView);

            }
        }
    }

    /**
     * A publishing self compere in a channel type other than 2 or 3 refreshes the expiration. A
     * viewer listed among the fans stores the expiration, adds one to the count and updates the
     * badge once.
     */
    @Subscribe
    void on(Hc.HC_FansPackageInf inf) {
        Hc.HC_ChannelInfo channelInfo = Box.get(ChannelController.class).getChannelInfo();
        if (channelInfo != null) {
            if (channelInfo.channelType != 2 && channelInfo.channelType != 3) {
                if (Box.get(ChannelController.class).isSelfCompere() && Box.get(ChannelController.class).isSelfPublishing()) {
                    Box.get(FansGiftController.class).requsetFansPackageExpiration();
                }
            }
        }
        if (inf != null && inf.fansUidList != null) {
            if (channelInfo != null) {
                if (channelInfo.channelType != 2 && channelInfo.channelType != 3) {
                    if (!Box.get(ChannelController.class).isSelfCompere()) {
                        FansGiftController fansGiftController = Box.get(FansGiftController.class);
                        fansGiftController.setExpiration(inf.expiration);
                        int userId = Box.get(UserController.class).getUserId();
                        for (int uid : inf.fansUidList) {
                            if (userId == uid) {
                                fansGiftController.increment();
                                refreshCountFansView(fansGiftController.getCount());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Click
    void hcOnlineCountClicked() {
        //在线列表
        UIBus.post(new OP.GoToLiveShowUserList());
    }

    /**
     * Answers true whenever this view is registered, so other parts can tell whether the overlay
     * is running.
     */
    @Subscribe
    void on(OP.IsLiveShowRunning op) {
        op.setResult(true);
    }


    /**
     * Clears old panel data, requests fresh panel and grand-prize data, and opens the anniversary
     * panel.
     */
    @Subscribe
    void on(OP.ShowSummerPannel op) {
        AnniversaryController anniversaryController = Box.get(AnniversaryController.class);
        anniversaryController.clearRsp();
        anniversaryController.requestFriendRedPacketGetPanelInfo();
        anniversaryController.requestFriendRedPacketGetGrandPrizeList();
        UIBus.post(new OP.StartAnniversary());
    }

    /**
     * Hides the bottom tips while the soft keyboard is showing. When it is hidden they are shown
     * again only if OP.CanShowLiveShowTips allows; otherwise their visibility is left unchanged.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        HappyCityActivity.DecorData decorData = ((HappyCityActivity) getContext()).isSoftShowing();
        if (decorData.isSoftShowing) {
            hcBottomTipsLayout.setVisibility(GONE);
        } else {
            if (ResultBus.get(new OP.CanShowLiveShowTips()).booleanValue()) {
                hcBottomTipsLayout.setVisibility(VISIBLE);
            }
        }
    }
}
