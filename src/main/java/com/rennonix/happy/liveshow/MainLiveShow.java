/*
 * A FrameLayout built from the hc_fragment_live_show layout that hosts the live show screen: a
 * three-position ViewPagerEx whose page 1 is the main page, plus gift, user, chorus-request,
 * pre-publish and tip views stacked over it. Setup happens once in onAfterView, and only when Box
 * has a ChannelController. While attached, the view is registered on UIBus and ResultBus, and its
 * @Subscribe handlers switch pages, lock or unlock paging, and show or hide the overlays. It joins
 * KeyBackControler whenever a page other than 1 is selected, so back returns to page 1.
 * onDetachedFromWindow removes the listeners, child views and registrations.
 */
package com.rennonix.happy.liveshow;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.rennonix.happy.mission.PopUpWindowControler;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.KeyBoardFrameLayout;
import com.rennonix.happy.widget.TabPageIndicator;
import com.rennonix.happy.widget.Tips;
import com.rennonix.happy.widget.ViewPagerEx;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_fragment_live_show)
public class MainLiveShow extends FrameLayout implements KeyBoardFrameLayout.IOnKeyboardStateChangedListener
		, ViewTreeObserver.OnGlobalLayoutListener , IKeyBack{

	private static final String TAB_TALK_LIST = "talk_list";
	private static final String TAG = "hc.FragmentLiveShow";
	static boolean isFirstGetExpired = true;

	TextView hcBuildTime;

	ViewPagerEx liveTabContent;

	KeyBoardFrameLayout mainFrameLayout;

	GiftLayout giftLayout;

	View hc_live_background;

    PreStartPublishView hcPreStartPublishView;
    
    LiveShowFinishView hcLiveShowFinishView;
	
	TextView hcTopTips;

	ViewGroup lastTalkViewParent;

	boolean firstLayoutSetDefault = true;
    RequestMicView requestMicView;

	final int LiveShowTabId = 1;
	
	public MainLiveShow(Context context) {
		super(context);
	}
	
	public MainLiveShow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MainLiveShow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.d(TAG, "finalize: ");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers on both buses; onDetachedFromWindow unregisters from both, so events only
		// reach this view while it is attached.
		UIBus bus = Box.get(UIBus.class);
		bus.register(this);
        ResultBus.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
        
        // Times the teardown; the elapsed milliseconds are logged at the end.
        long cur = System.currentTimeMillis();
		// Drops the keyboard listener before the frame's children are removed, so no callback
		// reaches this view mid-teardown.
		mainFrameLayout.setOnKeyboardStateChangedListener(null);
		mainFrameLayout.removeAllViews();

		liveTabContent.setOnClickListener(null);
		liveTabContent.setOnPageChangeListener(null);

        liveTabContent.removeAllViews();

        // removeOnGlobalLayoutListener exists only from API 16 on, so the removal is skipped on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mainFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
		super.onDetachedFromWindow();
        removeAllViews();
		UIBus bus = Box.get(UIBus.class);
		bus.unregister(this);
        ResultBus.unregister(this);
		// Leaves back-key handling so the detached view is no longer asked to consume back
		// presses.
		Box.get(KeyBackControler.class).remove(this);
        System.gc();
        long end = System.currentTimeMillis();
        
        Log.d("Quit time MainLiveShow onDetachedFromWindow",""+(end-cur));
    }

	/**
	 * Assumes the view was created with an Activity context; any other Context makes this cast
	 * throw ClassCastException.
	 */
	Activity getActivity() {
		return ((Activity) getContext());
	}

	/**
	 * true clears FLAG_KEEP_SCREEN_ON and false adds it, so onResume keeps the screen awake and
	 * onPause lets it sleep again.
	 */
	void setScreenCanSleep(boolean isSleep) {
		if (isSleep)
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void onResume() {
		setScreenCanSleep(false);
	}

	public void onPause() {
		setScreenCanSleep(true);
	}

	/**
	 * Tab label with centred text, 16sp size and colours from the hc_live_tab_text_color state
	 * list.
	 */
	class HcTabView extends TabPageIndicator.TabView {

		public HcTabView(Context context ) {
			super(context );
			setGravity(Gravity.CENTER);
			ColorStateList colorStateList = context.getResources().getColorStateList(R.color.hc_live_tab_text_color);
			setTextColor(colorStateList);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
		}
	}


	@Override
	public boolean keyback() {
		// Returns false, leaving the back press to others, when the pager is missing or already on
		// page 1; otherwise it jumps to page 1 and consumes the press.
		if (liveTabContent == null || liveTabContent.getCurrentItem() == 1) {
			return false;
		}
		liveTabContent.setCurrentItem(1); //选中主页面
		return true;
	}
	@AfterViews
	void onAfterView() {
		hcBuildTime = (TextView) findViewById(R.id.hcBuildTime);
		liveTabContent = (ViewPagerEx) findViewById(R.id.hc_live_tab_content);
		mainFrameLayout = (KeyBoardFrameLayout) findViewById(R.id.hc_main_frame_layout);
		giftLayout = (GiftLayout) findViewById(R.id.hc_gift_layout);
		hc_live_background = findViewById(R.id.hc_live_background);
        hcPreStartPublishView = (PreStartPublishView)findViewById(R.id.hcPreStartPublishView);
        hcLiveShowFinishView = (LiveShowFinishView)findViewById(R.id.hcLiveShowFinishView);
        
        hcTopTips = (TextView)findViewById(R.id.hcTopTips);
        
		//隐藏配置信息
		hcBuildTime.setVisibility(GONE);
		ChannelController channelController = Box.get(ChannelController.class);
		// Without a ChannelController the method stops here, so the soft-input mode, adapter,
		// pager listeners, keyboard and layout listeners and gift setup below are all skipped.
		if(channelController == null) {
			return;
		}
		hcBuildTime.setText(String.format("build:%s uid:%d channelId:%d" , "2017-08-24 12:15:25",
				Box.get(UserController.class).getUserId() , Box.get(ChannelController.class).getChannelId()));

		// The window resizes for the soft keyboard and starts with it hidden.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);



		// Keeps pages up to two positions either side of the current one, so from page 1 pages 0
		// and 2 stay built.
		liveTabContent.setOffscreenPageLimit(2);
		LiveTabAdapter adapter = new LiveTabAdapter();

		liveTabContent.setAdapter(adapter);
		liveTabContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick: ");
			}
		});
		liveTabContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Looks a page up by using its position as a view id; only a page found this way
				// that implements PageSelectable is notified.
				View view = liveTabContent.findViewById(position);
				Log.d(TAG, "onPageSelected: position=" + position + " " );
				if (view instanceof PageSelectable) {
					((PageSelectable)(view)).onSelect();
				}
				// Page 1 restarts the popup controller and posts true, which the
				// ChangeMainLiveShowToKeyBack handler turns into leaving KeyBackControler; any
				// other page pauses popups and joins it, so back returns to page 1.
				if (position == 1) {
					Box.get(PopUpWindowControler.class).restart();
					UIBus.post(new OP.ChangeMainLiveShowToKeyBack(true));
				}else {
					Box.get(PopUpWindowControler.class).pause();
					UIBus.post(new OP.ChangeMainLiveShowToKeyBack(false));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.d(TAG, "onPageScrollStateChanged: " + state );
				// Every scroll state change, whether dragging, settling or idle, posts a
				// LiveShowTabDragChange.
				UIBus.post(new OP.LiveShowTabDragChange());

			}
		});
		// The pager opens on the main page 1.
		liveTabContent.setCurrentItem(1);
		mainFrameLayout.setOnKeyboardStateChangedListener(this);
		// onGlobalLayout acts only on its first call, through firstLayoutSetDefault.
		mainFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		ViewUtils.gone(giftLayout);
		// A clickable gift layout consumes the touches it receives, so they do not fall through to
		// the views beneath it.
		giftLayout.setClickable(true);
		getActivity().setTheme(R.style.applicationTheme);
		
		// Cancels any pending top-tip hide left on the shared task.
		if (delayHideTopTips != null) {
			delayHideTopTips.stop();
		}
	}

	@Subscribe
	void on(OP.ChangeMainLiveShowToKeyBack op) {
		if (op.isInMainPage) {
			Box.get(KeyBackControler.class).remove(this);
		}else {
			Box.get(KeyBackControler.class).put(this);
		}
	}

	@Subscribe
	void on(OP.SayTarget op) {
		if(liveTabContent.getCurrentItem() != 1){
			liveTabContent.setCurrentItem(1);
		}

	}
	
	/**
	 * Unlike a plain query, this switches the pager to page 1 when another page is showing, then
	 * returns false; true means the pager was missing or already on page 1.
	 */
	public boolean isMainViewType() {
		if (liveTabContent == null || liveTabContent.getCurrentItem() == 1) {
			return true;
		}
		liveTabContent.setCurrentItem(1); //选中主页面
		return false;
	}

	/**
	 * Re-enables paging; runs after the first layout and when input mode ends.
	 */
	void setDefaultTalkView() {
		liveTabContent.setCanScroll(true);
	}

	@Override
	public void onKeyboardStateChanged(int state) {
		// -3: keyboard shown, -2: keyboard hidden
		if (-3 == state) {
			UIBus.post(new OP.KeyboardChange(true));
		}
		if (-2 == state){
			UIBus.post(new OP.KeyboardChange(false));
		}
	}

	@Subscribe
	void on(OP.ChangeInputState op) {

		// Input mode stretches the pager to full height and locks paging; leaving it restores
		// paging through setDefaultTalkView.
		if (op.isInputState) {
			setFloatTalkView();
		}else {
			setDefaultTalkView();
		}
	}

	@Subscribe
	void on(OP.ChangeRedPacketRainViewStatus op) {
		// Paging is locked only while the rain is open and page 1 is showing; every other case,
		// including rain open on another page, unlocks it.
		if (op.isRainOpenState && liveTabContent.getCurrentItem() == 1) { // 红包雨下 不能滑动  
			liveTabContent.setCanScroll(false);
		} else {
			liveTabContent.setCanScroll(true);
		}
	}
	
	private void setGiftTalkView() {
		int backgroundHeight = hc_live_background.getHeight();
		View parent = (View)liveTabContent.getParent();
		int parentHeight = parent.getHeight();
		ViewGroup.LayoutParams layoutParams = liveTabContent.getLayoutParams();
		layoutParams.height = parentHeight - backgroundHeight;
		liveTabContent.setCanScroll(false);
		
	}

	/**
	 * MATCH_PARENT lets the pager fill its parent while input is open; paging stays off until
	 * setDefaultTalkView runs.
	 */
	private void setFloatTalkView() {

		ViewGroup.LayoutParams layoutParams = liveTabContent.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		liveTabContent.setCanScroll(false);
	}

	@Subscribe
	void on (OP.SetMainLiveShowCanScroll op) {//设置是否可以滑动
		// Applies the event's flag directly, replacing whatever lock the input or red-packet
		// handlers set.
		liveTabContent.setCanScroll(op.canScroll);
	}
	@Override
	public void onGlobalLayout() {
		// The flag turns later layout passes into no-ops, although the listener stays registered
		// until detach.
		if (firstLayoutSetDefault) {
			firstLayoutSetDefault = false;
			setDefaultTalkView();
		}
	}

	@Subscribe
	void on (OP.OpenGift openGift) {
		// The touch listener returns false, so it never consumes a touch and the gift layout's own
		// handling still runs.
		giftLayout.switchInputNum(false);
		giftLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		giftLayout.show(openGift.selectTab);

	}

	@Subscribe
	void on (Hc.HC_QuitChannelPush push) {
        ChannelController channelController = Box.get(ChannelController.class);
        if(channelController.getChannelId() == push.basePush.channelId){
            channelController.quitChannel(null,false,false);
            UIBus.post(new OP.ExitLiveShow());
		}

	}

	@Subscribe
	void on (Hc.HC_KickChannelUserPush push) {
		// The message is shown on every kick push, but the quit and exit happen only when the
		// current channel id is non-zero.
		Tips.showMessage("你已被房主" + String.format(L.S(R.string.hc_kick_by_admin),push.kickedCd));
		ChannelController channelController = Box.get(ChannelController.class);
		if(channelController.getChannelId() != 0){
			channelController.quitChannel(null,false,false);
			UIBus.post(new OP.ExitLiveShow());
		}
	}

	@Subscribe
	void on (OP.ClickChannelUser clickChannelUser) {
		ChannelController channelController = Box.get(ChannelController.class);
		if(channelController!=null){
			channelController.openUserFloatView(clickChannelUser.uid,true);
		}


	}

	@Subscribe
	void on (OP.OpenUserFloatView open) {

		// Clears an earlier UserFloatView first, so each event leaves at most one new float view
		// in the frame.
		findAndRemoveUserFloatView();

		UserFloatView userFloatView = UserFloatView_.build(getActivity());
		Box.get(KeyBackControler.class).put(userFloatView);

		// Without a target user the new view is never added to the frame or refreshed.
		if (userFloatView  == null || open.targetUser == null)
			return;
		mainFrameLayout.addView(userFloatView);
		userFloatView.refresh(open.targetUser,open.isCanChat,true,open.hc_getExpInfoRsp,true);


	}

	/**
	 * Removes only the first UserFloatView child found and returns true; returns false when the
	 * frame is null, empty or has no such child.
	 */
	boolean findAndRemoveUserFloatView() {
		if (mainFrameLayout == null || mainFrameLayout.getChildCount() == 0)
			return false;
		int count = mainFrameLayout.getChildCount();
		for (int i=0;i<count;i++) {
			View view = mainFrameLayout.getChildAt(i);
			if (view instanceof UserFloatView) {
                mainFrameLayout.removeViewAt(i);
                return true;
			}
		}
		
        return false;
	}

	@Subscribe
	void on(OP.ReturnToLiveShow liveshow) {
		liveTabContent.setCurrentItem(1);
	}

	@Subscribe
	void on(OP.GoToLiveShowRankList liveshow) {
		// Selects the rank tab before moving to page 0, so that page opens on it.
		LiveShowRightTabView.setCurrSelectTab(LiveShowRightTabView.UserRank);
		liveTabContent.setCurrentItem(0);
	}

	@Subscribe
	void on(OP.GoToLiveShowLeftTab liveshow) {
		// Page 2 is the pager position used for this left tab.
		liveTabContent.setCurrentItem(2);
	}

	@Subscribe
	void on(OP.GoToLiveShowUserList liveshow) {
		// Same route as the rank list, but preselecting the online-users tab.
		LiveShowRightTabView.setCurrSelectTab(LiveShowRightTabView.UserOnline);
		liveTabContent.setCurrentItem(0);
	}

    @Subscribe
    void on(Hc.HC_InviteChorusPush push) {
        ChannelController controller = Box.get(ChannelController.class);
        if (controller == null) {
            return;
        }
        // An invitation for any channel other than the current one is rejected at once.
        if (controller.getChannelId() != push.basePush.channelId) {//不在当前房间
            controller.rejectChorus(push.chorusOp,false);
        }else {
            // The request view is built once, added full size to the frame, and reused for every
            // later invitation.
            if (requestMicView == null) {
                requestMicView = RequestMicView_.build(getActivity());
                mainFrameLayout.addView(requestMicView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            }
            // While a request is already open, a new invitation is rejected instead of replacing
            // it.
            if (requestMicView.hasOpen()) {
                Box.get(ChannelController.class).rejectChorus(push.chorusOp,false);
            }else {
                requestMicView.setRequestInfo(push.chorusOp);
            }
        }
    }

    @Subscribe
    void on(OP.ShowPreview showPreview) {
        // INVISIBLE hides the pager but keeps its layout space, unlike GONE.
        liveTabContent.setVisibility(showPreview.isPreivew? View.INVISIBLE:View.VISIBLE);
    }
    
    @Subscribe
    void on(OP.VideoStartPublish op) {
        // Only the local user's own publish restores the pager and hides the pre-start view; the
        // finish view is closed for any user's publish.
        if (op.uid == Box.get(UserController.class).getUserId()) {
            liveTabContent.setVisibility(View.VISIBLE);
            hcPreStartPublishView.setVisibility(GONE);
        }
        hcLiveShowFinishView.close();
        
    }
	
	@Subscribe
	void on(Hc.HC_UserStopPublishInf inf) {
		if (!Box.get(ChannelController.class).hasPublishing() && Box.get(ChannelController.class).isSelfCompere()) {
		}
	}

    @Subscribe
    void on(OP.VideoStopPublish op) {
        liveTabContent.setVisibility(View.VISIBLE);
    }

    @Subscribe
    void on(OP.JoinChannelDone rsp) {
        ChannelController controller = Box.get(ChannelController.class);
        if (controller != null) {
            if (controller.isSelfCompere()) {
                UIBus.post(new OP.InputModeAdjustPand());
                liveTabContent.setVisibility(View.INVISIBLE);
                hcPreStartPublishView.setVisibility(View.VISIBLE);
                hcPreStartPublishView.start();
            }
        }
        
        if (controller != null && controller.isSelfCompere()) {
            UIBus.post(new OP.InputModeAdjustPand());
            hcPreStartPublishView.setVisibility(View.VISIBLE);
            liveTabContent.setVisibility(INVISIBLE);

        } else {
            hcPreStartPublishView.setVisibility(INVISIBLE);
            liveTabContent.setVisibility(View.VISIBLE);

        }

        // Refreshes the build line with the channel id now joined.
        if(Box.get(ChannelController.class) != null) {
            hcBuildTime.setText(String.format("build:%s uid:%d channelId:%d" , "2017-08-24 12:15:25",
                    Box.get(UserController.class).getUserId() , Box.get(ChannelController.class).getChannelId()));
        }

    }

    @Subscribe
    void on(OP.PreStartPublish op) {
        // Unlike JoinChannelDone, the pager's visibility is left as it is.
        UIBus.post(new OP.InputModeAdjustPand());
        hcPreStartPublishView.setVisibility(View.VISIBLE);
        hcPreStartPublishView.start();
    }

    @Subscribe
    void on(OP.StartLoadingChannel op) {
        liveTabContent.setCurrentItem(1);
    }

    @Subscribe
    void on(Hc.HC_AnswerChorusInvitationPush push) {
        String message;
        int bkColor;
        // Only answerOp 2 and 3 show a tip; any other value returns before the tip view is
        // touched.
        switch (push.answerOp) {
            case 2://房主未连麦成功
                message = L.S(R.string.hc_chorus_answer_reject);
                // bkColor values are ARGB colours passed to setBackgroundColor.
                bkColor = 0xccff2525;
                break;
            case 3://操作超时
                message = L.S(R.string.hc_chorus_answer_timeout);
                bkColor = 0xccf79f00;
                break;
            default:
                return;
        }
        hcTopTips.setText(message);
        hcTopTips.setBackgroundColor(bkColor);
        hcTopTips.setTextColor(0xffffffff);
        ViewUtils.fadeInShow(hcTopTips);
        // Stopping the pending hide first gives each new tip its full 3 * 1000 = 3000 ms before
        // fadeOutHide runs.
        if (delayHideTopTips != null) {
            delayHideTopTips.stop();
        }
        delayHideTopTips.oneShot(3 * 1000,new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                Log.d(TAG, "run: fadeOutHide");
                ViewUtils.fadeOutHide(hcTopTips);
                return null;
            }
        });
    }

    Handler handler = new Handler();
    /**
     * One task shared by onAfterView and the chorus-answer handler, so at most one hide is pending
     * at a time.
     */
    Task delayHideTopTips = Task.create();

    @Subscribe
    void on(OP.LiveShowViewResume op) {
        // Runs only when page 2 is current, repeating the onSelect call the page-change listener
        // makes for that page.
        if (liveTabContent == null || liveTabContent.getCurrentItem() != 2) {
            return;
        }

        int position = liveTabContent.getCurrentItem();
        View view = liveTabContent.findViewById(position);
        Log.d(TAG, "onPageSelected: position=" + position + " " );
        if (view instanceof PageSelectable) {
            ((PageSelectable)(view)).onSelect();
        }
    }

    @Subscribe
    void on(OP.ShowZegoAvConfig op) {
        // Extends the build line with the encoder height, width, frame rate and bitrate from the
        // event's config.
        hcBuildTime.setText(String.format("build:%s uid:%d channelId:%d\n" +
                "setAVConfig: H:%d W:%d fps:%d bitrate:%d" , "2017-08-24 12:15:25",
                Box.get(UserController.class).getUserId(), Box.get(ChannelController.class).getChannelId(),
                op.zegoAvConfig.getVideoEncodeResolutionHeight(),op.zegoAvConfig.getVideoEncodeResolutionWidth(),op.zegoAvConfig.getVideoFPS(),op.zegoAvConfig.getVideoBitrate()));
    }
}
