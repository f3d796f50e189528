/*
 * Fragment hosting the live-show screen. It holds a pager whose live-show page sits at
 * LiveShowTabId, with neighbours one below and one above. It also holds a gift panel, pre-publish
 * and finish overlays, a top tip banner, and floating views added to the main frame layout. It is
 * subscribed to UIBus and ResultBus from onCreate until onDestroy, and handles OP events and Hc
 * pushes by switching pages, locking pager swipes, showing or hiding overlays, or quitting the
 * channel. onViewCreated finds the views and wires the pager, keyboard and global-layout
 * listeners; onDestroyView detaches them.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.liveshow.gift.GiftLayout;
import com.rennonix.happy.liveshow.mic.RequestMicView;
import com.rennonix.happy.liveshow.mic.RequestMicView_;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.FragmentBase;
import com.rennonix.happy.widget.KeyBoardFrameLayout;
import com.rennonix.happy.widget.TabPageIndicator;
import com.rennonix.happy.widget.Tips;
import com.rennonix.happy.widget.ViewPagerEx;
import com.rennonix.happy.widget.ViewUtils;

public class FragmentLiveShow extends FragmentBase implements KeyBoardFrameLayout.IOnKeyboardStateChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "hc.FragmentLiveShow";
    private static final String TAB_TALK_LIST = "talk_list";

    /**
     * True until the first global layout callback, which applies the default talk view once and
     * clears it.
     */
    boolean firstLayoutSetDefault = true;
    /**
     * Pager position of the live-show page; the rank list is at one below it and the left tab at
     * one above it.
     */
    final int LiveShowTabId = 1;

    Handler handler = new Handler();

    TextView hcBuildTime;
    ViewPagerEx liveTabContent;
    KeyBoardFrameLayout mainFrameLayout;
    GiftLayout giftLayout;
    View hc_live_background;
    PreStartPublishView hcPreStartPublishView;
    LiveShowFinishView hcLiveShowFinishView;
    TextView hcTopTips;
    ViewGroup lastTalkViewParent;
    /**
     * Reused for the tip banner's hide timer; stopping it before each new schedule keeps only the
     * most recent 3 s timer.
     */
    Task delayHideTopTips = Task.create();
    static boolean isFirstGetExpired = true;
    /**
     * Set in onCreateView; several handlers below fetch the controller from Box again instead of
     * using this field.
     */
    ChannelController channelController;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d(TAG, "finalize: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UIBus.register(this);
        ResultBus.register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * true clears FLAG_KEEP_SCREEN_ON and false sets it. onResume and onPause pair the calls so
     * the screen is kept on only while the fragment is resumed. Needs an attached activity.
     */
    void setScreenCanSleep(boolean value) {
        if (value) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setScreenCanSleep(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        setScreenCanSleep(true);

    }
    /**
     * Tab label with centred text at 16sp, coloured from the hc_live_tab_text_color state list so
     * its colour follows the tab's state.
     */
    class HcTabView extends TabPageIndicator.TabView {

        public HcTabView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            ColorStateList colorStateList =  context.getResources().getColorStateList(R.color.hc_live_tab_text_color);
            setTextColor(colorStateList);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hc_fragment_live_show, container, false);
        channelController = Box.get(ChannelController.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hcBuildTime = (TextView) view.findViewById(R.id.hcBuildTime);
        liveTabContent = (ViewPagerEx) view.findViewById(R.id.hc_live_tab_content);
        mainFrameLayout = (KeyBoardFrameLayout) view.findViewById(R.id.hc_main_frame_layout);
        giftLayout = (GiftLayout) view.findViewById(R.id.hc_gift_layout);
        hc_live_background = view.findViewById(R.id.hc_live_background);
        hcPreStartPublishView = (PreStartPublishView) view.findViewById(R.id.hcPreStartPublishView);
        hcLiveShowFinishView = (LiveShowFinishView) view.findViewById(R.id.hcLiveShowFinishView);
        hcTopTips = (TextView) view.findViewById(R.id.hcTopTips);
        hcBuildTime.setVisibility(View.GONE);

        // With no ChannelController in Box, setup stops here: the pager gets no adapter and no
        // keyboard or layout listeners are attached.
        if (Box.get(ChannelController.class) == null) {
            return;
        }
        // The label stays GONE, so its text, which carries the user and channel ids, is not shown.
        hcBuildTime.setText(String.format("build:%s uid:%d channelId:%d", "2017-08-24 12:15:25", Box.get(UserController.class).getUserId(),
                Box.get(ChannelController.class).getChannelId()));

        // The keyboard starts hidden, and ADJUST_RESIZE makes the window resize rather than pan
        // when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A limit of 2 keeps two pages on each side alive, so the pages just below and just above
        // the live-show page stay built.
        liveTabContent.setOffscreenPageLimit(2);
        liveTabContent.setAdapter(new LiveTabAdapter());

        liveTabContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
            }
        });

        liveTabContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page is found by a view id equal to its position, so only pages whose view
                // carries that id get onSelect.
                View v = liveTabContent.findViewById(position);
                Log.d(TAG, "onPageSelected: position=" + position + " ");
                if (v instanceof PageSelectable) {
                    ((PageSelectable) v).onSelect();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged: " + state);
                // One event is posted per scroll state change, so a single swipe through dragging,
                // settling and idle posts several.
                UIBus.post(new OP.LiveShowTabDragChange());
            }
        });
        liveTabContent.setCurrentItem(LiveShowTabId);
        // Both listeners registered here are removed again in onDestroyView.
        mainFrameLayout.setOnKeyboardStateChangedListener(this);
        mainFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // The gift panel stays hidden until OpenGift arrives, and being clickable it keeps taps
        // from reaching the views underneath.
        ViewUtils.gone(giftLayout);
        giftLayout.setClickable(true);
        getActivity().setTheme(R.style.applicationTheme);
        if (delayHideTopTips != null) {
            delayHideTopTips.stop();
        }
    }

    public int getCurrentItem() {
        return liveTabContent.getCurrentItem();
    }

    @Subscribe
    void on(OP.SayTarget op) {
        if (liveTabContent.getCurrentItem() != LiveShowTabId) {
            liveTabContent.setCurrentItem(LiveShowTabId);
        }
    }

    void setDefaultTalkView() {
        liveTabContent.setCanScroll(true);
    }

    // -3: keyboard shown, -2: keyboard hidden
    @Override
     public void onKeyboardStateChanged(int state) {
        // Only states -3 and -2 post an event; any other value is ignored.
        if (-3 == state) {
            UIBus.post(new OP.KeyboardChange(true));
        }

        if (-2 == state) {
            UIBus.post(new OP.KeyboardChange(false));
        }
    }
    @Subscribe
    void on(OP.ChangeInputState op) {
        // Input mode stretches the pager to full height and stops swiping. Leaving it turns
        // swiping back on but leaves the height as it was set.
        if (op.isInputState) {
            setFloatTalkView();
        } else {
            setDefaultTalkView();
        }
    }
    @Subscribe
    void on(OP.ChangeRedPacketRainViewStatus op) {
        // Swiping is locked only while the rain is open and the live-show page is current; every
        // other case, including the rain closing, unlocks it.
        if (op.isRainOpenState && liveTabContent.getCurrentItem() == LiveShowTabId) {
            liveTabContent.setCanScroll(false);
        } else {
            liveTabContent.setCanScroll(true);
        }

    }

    /**
     * The pager's height becomes the parent's height minus the background's height, for example
     * 1920 − 1200 = 720. The params are changed in place and take effect on the next layout pass.
     */
    private void setGiftTalkView() {
        int layoutHeight = hc_live_background.getHeight();
        View containerLayout = (View) liveTabContent.getParent();
        ViewGroup.LayoutParams layoutParams = liveTabContent.getLayoutParams();
        layoutParams.height = containerLayout.getHeight() - layoutHeight;
        liveTabContent.setCanScroll(false);
    }

    private void setFloatTalkView() {
        // -1 is MATCH_PARENT; as in setGiftTalkView, the params are changed without requesting a
        // layout.
        liveTabContent.getLayoutParams().height = -1;
        liveTabContent.setCanScroll(false);
    }

    @Override
    public void onGlobalLayout() {
        // The listener stays registered until onDestroyView but acts only on the first layout.
        if (firstLayoutSetDefault) {
            firstLayoutSetDefault = false;
            setDefaultTalkView();
        }
    }

    @Override
    public void onDestroyView() {
        mainFrameLayout.setOnKeyboardStateChangedListener(null);
        mainFrameLayout.removeAllViews();
        // Dropping the reference together with the removed children makes the next chorus invite
        // build and add a fresh view.
        requestMicView = null;
        liveTabContent.setOnClickListener(null);
        liveTabContent.setOnPageChangeListener(null);
        liveTabContent.removeAllViews();

        // removeOnGlobalLayoutListener exists from API 16; older releases only have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            mainFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        else {
            mainFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        super.onDestroyView();
    }

    @Subscribe
    void on(OP.OpenGift openGift) {
        // Number input is switched off before the panel opens on the requested tab. The touch
        // listener returns false, so touches still reach the panel's own handling.
        giftLayout.switchInputNum(false);
        giftLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });;
        giftLayout.show(openGift.selectTab);
    }

    @Subscribe
    void on(Hc.HC_QuitChannelPush op) {
        ChannelController channelController = Box.get(ChannelController.class);
        // The push is acted on only for the current channel; pushes carrying another channel id
        // are ignored.
        if (channelController.getChannelId() == op.basePush.channelId) {
            channelController.quitChannel(null, false, false);
            UIBus.post(new OP.ExitLiveShow());
        }
    }

    @Subscribe
    void on(Hc.HC_KickChannelUserPush op) {
        Tips.showMessage("你已被房主" + String.format(L.S(R.string.hc_kick_by_admin),  op.kickedCd));
        ChannelController channelController = Box.get(ChannelController.class);
        // A channel id of 0 means no channel is joined, so the quit and exit are skipped, but the
        // message is still shown.
        if (channelController.getChannelId() != 0) {
            channelController.quitChannel(null, false, false);
            UIBus.post(new OP.ExitLiveShow());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering from both buses stops further events from reaching the destroyed fragment.
        UIBus.unregister(this);
        ResultBus.unregister(this);
        System.gc();
    }

    @Subscribe
    void on(OP.ClickChannelUser op) {
        channelController.openUserFloatView(op.uid, true);
    }

    @Subscribe
    void on(OP.OpenUserFloatView op) {
        // Any existing float view is removed first, so at most one is on screen.
        findAndRemoveUserFloatView();
        UserFloatView view = UserFloatView_.build(getActivity());
        Box.get(KeyBackControler.class).put(view);
        if (view == null || op.targetUser == null) {
            return;
        }
        mainFrameLayout.addView(view);
        view.refresh(op.targetUser, op.isCanChat, true, op.hc_getExpInfoRsp, true);
    }

    /**
     * Removes the first UserFloatView found and returns true. Returning right after the removal
     * means the shifted child indices are never read; false means none was found or the layout is
     * null or empty.
     */
    boolean findAndRemoveUserFloatView() {
        if (mainFrameLayout == null || mainFrameLayout.getChildCount() == 0) {
            return false;
        }
        int childs = mainFrameLayout.getChildCount();

        for (int i =0; i < childs; i++) {
            View child = mainFrameLayout.getChildAt(i);
            if (child instanceof UserFloatView) {
                mainFrameLayout.removeViewAt(i);
                return true;
            }
        }
        return false;
    }

    @Subscribe
    void on(OP.ReturnToLiveShow op) {
        liveTabContent.setCurrentItem(LiveShowTabId);
    }
    @Subscribe
    void on(OP.GoToLiveShowRankList op) {
        // The rank tab is chosen before the page switch, so the page below shows the user rank
        // when it appears.
        LiveShowRightTabView.setCurrSelectTab(LiveShowRightTabView.UserRank);
        liveTabContent.setCurrentItem(LiveShowTabId - 1);
    }
    @Subscribe
    void on(OP.GoToLiveShowLeftTab op) {
        liveTabContent.setCurrentItem(LiveShowTabId + 1);
    }

    RequestMicView requestMicView;
    @Subscribe
    void on(Hc.HC_InviteChorusPush op) {
        ChannelController channelController = Box.get(ChannelController.class);
        if (channelController == null) {
            return;
        }
        // An invite for a channel other than the current one is rejected at once.
        if (channelController.getChannelId() !=  op.basePush.channelId) {
            //不是当前频道，直接拒绝上麦
            channelController.rejectChorus(op.chorusOp, false);
            return;
        }
        // The view is built once, added full size over the frame, and reused for later invites
        // until onDestroyView clears the reference.
        if (requestMicView == null) {
            requestMicView = RequestMicView_.build(getActivity());
            mainFrameLayout.addView(requestMicView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // While an invite is already open, a new one is rejected, so at most one invite is pending
        // at a time.
        if (requestMicView.hasOpen()) {
            Box.get(ChannelController.class).rejectChorus(op.chorusOp, false);
        } else {
            requestMicView.setRequestInfo(op.chorusOp);
        }

    }

    @Subscribe
    void on(OP.ShowPreview op) {
        liveTabContent.setVisibility(op.isPreivew ? View.INVISIBLE : View.VISIBLE);
    }

    @Subscribe
    void on(OP.VideoStartPublish op) {
        // Only this user's own publish shows the pager and hides the pre-start overlay; the finish
        // view is closed for any publisher.
        if (op.uid == Box.get(UserController.class).getUserId()) {
            liveTabContent.setVisibility(View.VISIBLE);
            hcPreStartPublishView.setVisibility(View.GONE);
        }
        hcLiveShowFinishView.close();
    }

    @Subscribe
    void on(Hc.HC_UserStopPublishInf op) {
        Log.d(TAG, "on: HC_UserStopPublishInf");
        if (!Box.get(ChannelController.class).hasPublishing() && Box.get(ChannelController.class).isSelfCompere()) {
        }
    }

    @Subscribe
    void on(OP.VideoStopPublish op) {
        liveTabContent.setVisibility(View.VISIBLE);
    }

    @Subscribe
    void on(OP.JoinChannelDone rsp) {
        ChannelController channelController = Box.get(ChannelController.class);
        // For the compere, beautifying is turned off, the pager is hidden, and the pre-start
        // overlay is shown and started.
        if (channelController != null && channelController.isSelfCompere()) {
            Box.get(AVKit.class).enableBeautifying(false);
            liveTabContent.setVisibility(View.INVISIBLE);
            hcPreStartPublishView.setVisibility(View.VISIBLE);
            hcPreStartPublishView.start();

            Task.create().oneShot(0, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    return null;
                }
            });
        }

        // Visibility is then set for everyone: the compere sees the pre-start overlay over a
        // hidden pager, and others see the pager.
        if (Box.get(ChannelController.class).isSelfCompere()) {
            hcPreStartPublishView.setVisibility(View.VISIBLE);
            liveTabContent.setVisibility(View.INVISIBLE);
        } else {
            hcPreStartPublishView.setVisibility(View.INVISIBLE);
            liveTabContent.setVisibility(View.VISIBLE);
        }
        if (Box.get(ChannelController.class) != null) {
            hcBuildTime.setText(String.format("build:%s uid:%d channelId:%d", "2017-08-24 12:15:25", Box.get(UserController.class).getUserId(),
                    Box.get(ChannelController.class).getChannelId()));
        }
    }

    @Subscribe
    void on(OP.PreStartPublish op) {
        hcPreStartPublishView.setVisibility(View.VISIBLE);
        hcPreStartPublishView.start();
    }

    @Subscribe
    void on(OP.StartLoadingChannel op) {
        liveTabContent.setCurrentItem(LiveShowTabId);
    }

    @Subscribe
    void on(Hc.HC_AnswerChorusInvitationPush op) {
        String text = null;
        int bkColor = 0;
        // Answer 2 (reject) shows a red banner and answer 3 (timeout) an orange one. Both colours
        // carry alpha 0xCC, about 80% opaque. Any other answer returns without touching the
        // banner.
        switch (op.answerOp) {
            case 2:
                text = L.S(R.string.hc_chorus_answer_reject);
                bkColor = 0xCCFF2525;
                break;
            case 3:
                text = L.S(R.string.hc_chorus_answer_timeout);
                bkColor = 0xCCF79F00;
                break;
            default:
                return;
        }

        hcTopTips.setText(text);
        hcTopTips.setBackgroundColor(bkColor);
        hcTopTips.setTextColor(0xffffffff);
        ViewUtils.fadeInShow(hcTopTips);
        if (delayHideTopTips != null) {
            delayHideTopTips.stop();
        }
        // The banner fades out after 3000 ms; a new answer within that time restarts the full 3 s.
        delayHideTopTips.oneShot(3000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                Log.d(TAG, "run: fadeOutHide");
                ViewUtils.fadeOutHide(hcTopTips);
                return null;
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe
    void on(OP.LiveShowViewResume op) {
        // Coming back while page LiveShowTabId + 1 (position 2) is current fires no page change,
        // so onSelect is called here the same way onPageSelected would call it.
        if (liveTabContent != null && liveTabContent.getCurrentItem() == LiveShowTabId + 1) {
            View v = liveTabContent.findViewById(LiveShowTabId + 1);
            Log.d(TAG, "onPageSelected: position=" + (LiveShowTabId + 1) + " ");
            if (v instanceof PageSelectable) {
                ((PageSelectable) v).onSelect();
            }
        }
    }

}
