/*
 * Runs the home screen: an AndroidAnnotations view group holding a tab pager whose tab order and
 * indices depend on whether PluginEntrance.isValidVer accepts TabChangeVer. Attaching registers
 * the view on UIBus, publishes it in the static currHomeView, sends a page heartbeat and starts a
 * repeating refresh of the top or latest tab. Detaching undoes these steps and records the time
 * that needRefresh later compares against. Bus subscribers drive the rest: tab switches, the
 * publish cell, the daily free gift check and dialog, promotion dialogs built from two downloaded
 * images, and a queue of privilege tips shown one at a time on the MyInfoTab page. Static tab
 * state such as defaultSelectTab outlives each instance, so a new HomeView reopens on the last
 * selected page.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.anniversary.GetFriendsRedPacketDetailInfo;
import com.rennonix.happy.anniversary.popupWindow.CryDialog;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.debug.FloatLogView;
import com.rennonix.happy.debug.FloatLogView_;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.mission.PopUpWindowControler;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.promotion.PromotionController;
import com.rennonix.happy.promotion.PromotionPage;
import com.rennonix.happy.store.StoreTabType;
import com.rennonix.happy.widget.PrivilegePopupWindow;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.TabPageIndicator;
import com.rennonix.happy.widget.Tips;
import com.rennonix.happy.widget.ViewPagerEx;

import java.util.ArrayDeque;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_home_view)
public class HomeView extends FrameLayout {

	/**
	 * Minimum age, in minutes, of the last detach before an attach forces the current list tab to
	 * reload (see needRefresh).
	 */
	public static final int REFRESH_TIME = 3;
	private static final String TAG = "hc.HomeView";
	public static final String TabChangeVer = "2.5.3";

	/**
	 * Set on attach and after views are bound, cleared on detach; the static tab helpers and the
	 * refresh task read the pager through it, and fall back to defaults while it is null.
	 */
	static HomeView currHomeView;
	/**
	 * Stays true until a free gift check or gift dialog starts; failed requests set it back to
	 * true so a later attach can check again.
	 */
	static boolean notGetPackageGift = true;
	/**
	 * Remembered across instances; null until defaultSelectTab() picks a version-dependent start
	 * page, then updated on every page selection.
	 */
	public static Integer defaultSelectTab = null;
    public static boolean hasDetachedWindow = false;

	@ViewById(R.id.hcTabPager)
	ViewPagerEx hcTabPager;

	@ViewById
	View hcTestView;
	@ViewById
	TextView hcBuildTime;

	@ViewById
	PublishChooseCell hcPublishChooseCell;
	@ViewById
	View hcLikeCompereLay;

    @ViewById
    RelativeLayout hcPopUpAngleViewGroup;

	GiftDialog giftDialog = null;
	PromotionDialog promotionDialog = null;
	/**
	 * Privilege type of the tip being shown; used as an index into types, so it must be 0, 1 or 2
	 * once set.
	 */
	int index = Integer.MIN_VALUE;
	String[] types = {"会员","SVIP","骑士"};

	public static int TOP_CURRENT_SELECT_ITEM = 0;
	public static int TOP_CURRENT_SELECT_OFFSET = 0;
	public static int LATEST_CURRENT_SELECT_ITEM = 0;
	public static int LATEST_CURRENT_SELECT_OFFSET = 0;
	public static int USER_CURRENT_SELECT_ITEM = 0;
	public static int USER_CURRENT_SELECT_OFFSET = 0;
	public static int RANK_CURRENT_SELECT_ITEM = 0;
	public static int RANK_CURRENT_SELECT_OFFSET = 0;

	static String[] Tabs252 = new String[]{"我的","热门","最新","排行"};
	static String[] Tabs253 = new String[]{"娱乐","游戏","排行", "我的"};

    /**
     * Each tab helper maps to a position in the active title array: with the newer version
     * MyInfoTab is the last entry of Tabs253 (3), otherwise the first of Tabs252 (0).
     */
    public static int MyInfoTab() {
        return PluginEntrance.isValidVer(TabChangeVer) ? 3 : 0;
    }

    public static int TopTab() {
        return PluginEntrance.isValidVer(TabChangeVer) ? 0 : 1;
    }

    public static int GameTab() {
        return PluginEntrance.isValidVer(TabChangeVer) ? 1 : 2;
    }

    public static String[] Tabs() {
        return PluginEntrance.isValidVer(TabChangeVer) ? Tabs253 : Tabs252;
    }

	public HomeView(Context context) {
		super(context);
	}

	public HomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public HomeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	PrivilegePopupWindow privilegePopupWindow;
	View promotionContentView;
	Handler handler = new Handler();
	/**
	 * Pending privilege tips; only the first item is ever shown, and it is removed once the user
	 * opens the store or closes the tip.
	 */
	ArrayDeque<PrivilegeContorller.PrivilegeDataItem> privilegeDataItems = new ArrayDeque<>();

	@Click(R.id.hc_buttonBu)
	void onButtonBu() {
	}

	/**
	 * Returns the same index as GameTab in both versions (1 or 2), so the refresh and heartbeat
	 * branches that test LateTab also match the game page.
	 */
	public static int LateTab() {
        return PluginEntrance.isValidVer(TabChangeVer) ? 1 : 2;
    }

	/**
	 * Seconds since the epoch, truncated to int, taken at the last detach; stays 0 until then,
	 * which makes needRefresh true on the first attach.
	 */
	int refreshTime = 0;
	Task autoRefresh = Task.create();
	Task checkGift = Task.create();

	/**
	 * Fires first after 180000 ms and then every 180000 ms until autoRefresh.stop() in
	 * onDetachedFromWindow; it looks up the current page by using the tab index as a view id and
	 * only reloads pages that implement PageSelectable.
	 */
	void runRefresh() {
		autoRefresh.repeat(60*3*1000,60*3*1000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                // Returning Next keeps the repeat going even while no HomeView is attached.
                if(currHomeView==null)
                    return Task.Result.Next;
                int currTabIndex = getCurrTabIndex();
                View viewById = currHomeView.hcTabPager.findViewById(currTabIndex);
                if((currTabIndex == HomeView.TopTab()||currTabIndex == HomeView.LateTab())&&viewById instanceof PageSelectable) {
                    if(currTabIndex == HomeView.TopTab()) {
                        ((TopView)viewById).setAutoRefresh(true);
                        ((TopView)viewById).onSelect();
                    }
                    else if(currTabIndex == HomeView.LateTab()) {
                        ((LatestView)viewById).setAutoRefresh(true);
                        ((LatestView)viewById).onSelect();
                    }
                }
                return Task.Result.Next;
            }
        });
	}

	/**
	 * Example: detached at 1000 s and reattached at 1170 s gives 170/60 = 2 minutes, so no
	 * refresh; reattached at 1180 s gives 3, which meets REFRESH_TIME and returns true.
	 */
	boolean needRefresh(){
		long curTime = System.currentTimeMillis()/1000;
		return ((curTime - refreshTime)/60>= REFRESH_TIME);
	}

    String keyName = "";
    HcImageLoader.ImageInfo contentImageInfo = null;
    HcImageLoader.ImageInfo jumpImageInfo = null;

	@Subscribe
    void on(OP.SetHomeViewCanScroll op){
		hcTabPager.setCanScroll(op.canScroll);
    }

    CryDialog cryDialog;
    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
        // Must run after super so the popup anchors to a view group already in the window.
        Box.get(PopUpWindowControler.class).showPopupWindow(false, getContext(), hcPopUpAngleViewGroup);
		UIBus.register(this);
		// Assigned before getCurrTabIndex so the index comes from the live pager instead of
		// defaultSelectTab.
		currHomeView = this;
		Log.d("hc.HomeView", "onAttachedToWindow: curIndex==" + defaultSelectTab());

		int currTabIndex = getCurrTabIndex();
		View viewById =currHomeView.hcTabPager.findViewById(currTabIndex);
		// Heartbeat page is 1 only on TopTab here, while onPageSelected also sends 1 for GameTab.
		if (currTabIndex == TopTab()) {
			Hc.HC_PageReport report = new Hc.HC_PageReport();
			report.isInChannel = false;
			report.page = 1;
			if(viewById instanceof PageSelectable&&getCurrTabIndex() == TopTab()){
				((TopView) viewById).requestFriendRedPacketNum();
			}
			Box.get(NotifyController.class).requestPageHeartBeat(report);
		}
		else{
			Hc.HC_PageReport report = new Hc.HC_PageReport();
			report.isInChannel = false;
			report.page = 0;
			Box.get(NotifyController.class).requestPageHeartBeat(report);
		}
		// A reload is forced only when at least REFRESH_TIME minutes passed since the last detach,
		// and only for the top or latest page.
		if(needRefresh()&&viewById instanceof PageSelectable) {
			if (currTabIndex == TopTab()) {
				((TopView) viewById).setAutoRefresh(true);
				((TopView) viewById).onSelect();
			} else if(currTabIndex == LateTab()){
				((LatestView) viewById).setAutoRefresh(true);
				((LatestView) viewById).onSelect();
			}
		}
		// Restarts the periodic refresh that onDetachedFromWindow stopped.
		runRefresh();
		UIBus.post(new OP.UpdateMainPoint());
	}

	@Subscribe
	void on(Hc.HC_FriendRedPacketCoinGetByFriendPush op){
		Log.d(TAG, "HC_FriendRedPacketCoinGetByFriendPush:" + op);
		Hc.HC_FriendRedPacketGetPacketRsp rsp = new Hc.HC_FriendRedPacketGetPacketRsp();
		rsp.friendRobInfo = op.friendRobInfo;
		GetFriendsRedPacketDetailInfo getFriendsRedPacketDetailInfo = new GetFriendsRedPacketDetailInfo(rsp, 1, 0,
				op.friendRobInfo.name,
				L.hasSharedFriendRedPacket(Box.get(UserController.class).getUserId()));
		showRobbedFromFriendsDialog(getFriendsRedPacketDetailInfo,true);
	}

    /**
     * Keeps at most one CryDialog: a previous one is dismissed before the new one is built.
     */
    void showRobbedFromFriendsDialog(GetFriendsRedPacketDetailInfo getFriendsRedPacketDetailInfo,boolean fromPush){
        if(cryDialog!=null) {
            cryDialog.dismiss();
            cryDialog = null;
        }
        CryDialog.Builder builder = new CryDialog.Builder(getContext());
        getFriendsRedPacketDetailInfo.isInLiveShow = false;
        cryDialog = builder.create(getFriendsRedPacketDetailInfo, fromPush);
        Window dialogWindow = cryDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Size is given in dp units scaled by the hc_one_dp dimension; with one_dp = 3.0 px the
        // window would be 513 by 600 px.
        float one_dp = L.dimen(R.dimen.hc_one_dp);
        lp.width = (int)(171*one_dp);
        lp.height = (int)(200*one_dp);
        cryDialog.show();
    }

    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Set only to true in this class; hasDetachedWindow() reports whether any HomeView has
		// been detached.
		hasDetachedWindow = true;
		// Unregistering first stops bus events from reaching a view that is leaving the window.
		UIBus.unregister(this);
		currHomeView = null;
		if (privilegePopupWindow != null) {
			privilegePopupWindow.dismiss();
			privilegePopupWindow = null;
		}

        // Stored in seconds, the same unit needRefresh uses.
        refreshTime = (int)(System.currentTimeMillis()/1000);

		// Both tasks must stop here, otherwise the repeating refresh keeps running after the view
		// is gone.
		checkGift.stop();
		autoRefresh.stop();

	}

	@Click(R.id.hcStore)
	void hcStoreClicked() {
        openStore();
    }

    void openStore(){
        StoreActivity.startForStore(getContext());
    }

	/**
	 * Adds a FloatLogView as an overlay window of type TYPE_TOAST at the top of the screen; the
	 * not-focusable and not-touchable flags let input pass through to the app.
	 */
	void showLogView() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		layoutParams.gravity = Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = 0;
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View root = layoutInflater.inflate(R.layout.hc_float_log_view, null, false);
		FloatLogView floatLogView = FloatLogView_.build(getContext());
		windowManager.addView(floatLogView, layoutParams);
	}

	
	/**
	 * Lazily chooses the first page once, matching TopTab for each version: 0 with the newer tab
	 * set, 1 with the older.
	 */
	public static int defaultSelectTab() {
		if (defaultSelectTab == null) {
			if (PluginEntrance.isValidVer(TabChangeVer)) {
				defaultSelectTab = 0;//直播
			} else {
				defaultSelectTab = 1;//热门
			}
		}
		return defaultSelectTab;
	}

	public static int getCurrTabIndex()
	{
		// Static so other classes can ask for the current tab even when no HomeView is attached.
		return currHomeView != null ? currHomeView.hcTabPager.getCurrentItem() : defaultSelectTab();
	}

	public static boolean hasDetachedWindow() {
		return hasDetachedWindow;
	}

	@AfterViews
	void onAfterViews() {
		// Database check runs once per install, guarded by a saved flag.
		if (L.isFirstCheckDatabase()) {
			StatController.checkDatabase();
			L.saveFirstCheckDatabase();
		}
		currHomeView = this;

		hcBuildTime.setVisibility(GONE);
		// Trace: replacing "/Happy" gives "/aa", the last '/' is at 0, so the label shows "/aa";
		// the label itself is hidden right below.
		String file = "/aa/Happy";
		file = file.replace("/Happy", "");
		int sz = file.lastIndexOf('/');
		file = file.substring(sz);
		hcBuildTime.setText(String.format("build:%s path:%s\nuid:%d ",
				"2017-08-24 12:15:25", file, Box.get(UserController.class).getUserId()));
		hcTestView.setVisibility(DebugConst.isSingle ? VISIBLE : GONE);

		 // Only one page on each side stays alive, so pages further away are recreated and must
		 // reload their data when selected.
		 hcTabPager.setOffscreenPageLimit(1);
		 hcTabPager.setAdapter(new HomePageAdapter());
		hcTabPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
		 		@Override
				public void onPageSelected(int position) {
					hcTabPager.setCanScroll(true);
					// Saving the position in the static field lets a new HomeView reopen on this
					// page.
					defaultSelectTab = position;
					Hc.HC_PageReport report = new Hc.HC_PageReport();
					report.isInChannel = false;
					if (getCurrTabIndex() == TopTab()) {
						report.page = 1;
						StatController.event("TopPageEnt_click");
						StatController.event("TopPageEnt_view");
					} else if(getCurrTabIndex() == GameTab()){
						report.page = 1;
						StatController.event("TopPageGame_click");
						StatController.event("TopPageGame_view");
					}
					else {
						report.page = 0;
					}
					Box.get(NotifyController.class).requestPageHeartBeat(report);

					// The privilege popup belongs to the MyInfoTab page, so leaving that page
					// closes it.
					if(defaultSelectTab() != MyInfoTab()) {
						if (privilegePopupWindow != null) {
							privilegePopupWindow.dismiss();
							privilegePopupWindow = null;
						}
					}
					// Exceptions from the plugin delegate are only printed so a failing host
					// callback cannot break tab switching.
					try {
						PluginEntrance.getInstance().getiPluginDelegate().performTabChange(position);
					} catch (Exception e){
						e.printStackTrace();
					}
		 		}
		 		@Override
				public void onPageScrollStateChanged(int state) {
				}
		 });
		 // smoothScroll false jumps straight to the saved page without animating across tabs.
		 hcTabPager.setCurrentItem(defaultSelectTab(),false);

		PluginEntrance pluginEntrance = PluginEntrance.getInstance();
		// The free gift check is scheduled only on the live tab, on TopTab, and while no gift has
		// been fetched; the 1000 ms delay lets the page settle first.
		if (pluginEntrance != null && pluginEntrance.isCurrLiveTab() && notGetPackageGift
				&& (hcTabPager.getCurrentItem() == TopTab())) {
			checkGift.oneShot(1000, new Task.TaskFunc() {
				@Override
				public Task.Result exec() {
					checkGift();
					return null;
				}
			});
		}
    }
 	@Click(R.id.hcJoinChannel)
 	void onJoinChannel() {
 	}
 
	@Click(R.id.hcQuitChannel)
	void onQuitChannel() {
		// Leaves the current channel with null and both flags false.
		Box.get(ChannelController.class).quitChannel(null,false,false);
	}

	@Subscribe
	void on(OP.LiveTabUnSelect op) {
		hcPublishChooseCell.setVisibility(View.VISIBLE);
		hcPublishChooseCell.unbind();
	}

	@Subscribe
	void on(OP.ChangeHomeTab op) {
		Log.d("hc.HomeView", "on: ChangeHomeTab"+op.index);
        hcTabPager.setCurrentItem(op.index, false);
        if(op.index != MyInfoTab()  && privilegePopupWindow != null){
			privilegePopupWindow.dismiss();
			privilegePopupWindow = null;
		}
	}

	@Subscribe
	void on(OP.ReleaseActivity releaseActivity) {
		// Removing this view from its parent detaches it, which runs onDetachedFromWindow and its
		// cleanup.
		ViewGroup mainview = (ViewGroup)getParent();
		mainview.removeView(this);
	}

	@Subscribe
	void on(OP.TryShowPrivilegeTips op) {
		// Re-shows an existing popup under the given anchor only on the MyInfoTab page and only
		// while tips remain queued.
		if(privilegePopupWindow==null ||privilegeDataItems ==null ||privilegeDataItems.size()<=0
				||hcTabPager.getCurrentItem() != MyInfoTab()	)
			return;
		else
		{
			privilegePopupWindow.showAsDropDown(op.view, 0, 0);
		}
	}

	@Subscribe
	void on(OP.ShowPrivilege op) {
		// Replaces the whole queue with the fetched items and shows the first; on failure the old
		// queue and popup are kept.
		Box.get(PrivilegeContorller.class).requestUserPrivilege(new ICallback<ArrayDeque<PrivilegeContorller.PrivilegeDataItem>>() {
			@Override
            public void onSuccess() {
				privilegeDataItems = getResult();
				showPrivilege();
			}
			@Override
			public void onFailed() {
			}
		});
	}

	static boolean isFirstGetExpired = true;
	@Subscribe
	void on(OP.TryShowRepayTips op) {
		// Clears the static flag the first time this event arrives while on MyInfoTab; it stays
		// cleared for later instances.
		if(isFirstGetExpired && hcTabPager.getCurrentItem() == MyInfoTab()) {
			isFirstGetExpired = false;
		}
	}

	/**
	 * Maps gift counts 10, 20, 30 and 40 to their number images; any other count returns 0, which
	 * makes showGift skip the dialog.
	 */
	int getMipmapId(int numbs)
	{
		int mipMapId = 0;
		switch (numbs)
		{
			case 10:
			mipMapId = R.mipmap.hc_popup_num10;
			break;
			case 20:
			mipMapId = R.mipmap.hc_popup_num20;
			break;
			case 30:
			mipMapId = R.mipmap.hc_popup_num30;
			break;
			case 40:
			mipMapId = R.mipmap.hc_popup_num40;
			break;
		}

		return mipMapId;
	}

	private void showGift(int NumCount)
	{
		// Example: 10 member gifts plus 20 VIP gifts gives 30, which shows the 30 image; a total
		// of 15 shows nothing.
		int mipMapId = getMipmapId(NumCount);
		if (mipMapId != 0)
		{
			Drawable im = ContextCompat.getDrawable(getContext(), R.mipmap.hc_popup_star);
			Drawable num = ContextCompat.getDrawable(getContext(), mipMapId);
			GiftDialog.Builder builder = new GiftDialog.Builder(getContext())
					.setTitle("会员及首开奖励的" + NumCount + "个星星礼物已经存入包裹")
					.setMessage("快去送给喜欢的主播吧")
					.setImageDrawable(im)
					.setGiftCountDrawable(num)
					.setCloseListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (giftDialog.isShowing())
							{
								giftDialog.dismiss();
							}
						}
					})
					.setGetGiftListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							giftDialog.dismiss();
						}
					});
			giftDialog = builder.create();
			// Every way of closing the dialog goes through dismiss, so this listener is where the
			// free gift is actually claimed.
			giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					getGift();
				}
			});
			giftDialog.show();
			// Cleared only after the dialog is shown; getGift resets it to true if claiming fails.
			notGetPackageGift = false;
		}
	}

	public static void setNotGetPackageGift(boolean notGetPackageGift) {
		HomeView.notGetPackageGift = notGetPackageGift;
	}

	void getGift()
	{
		// The request result is reported through the callback only; a success shows a short
		// message.
		Box.get(GiftController.class).requestGetFreeGift(new ICallback<Hc.HC_GetDailyFreeGiftRsp>(){
			@Override
			public void onSuccess()
			{
				Tips.showMessage(getContext(),"成功领取礼物");
			}

			@Override
			public void onFailed() {
				setNotGetPackageGift(true);
			}
		});
		if (giftDialog.isShowing())
			giftDialog.dismiss();
	}

	void checkGift() {
		Log.d("checkGift", "checkGift: ====checkGift");
		// Cleared before the request so another scheduled check does not send a second one;
		// onFailed sets it back.
		notGetPackageGift = false;
		Box.get(GiftController.class).requestCheckFreeGift(new ICallback<Hc.HC_CheckDailyFreeGiftRsp>() {
			@Override
			public void onSuccess()
			{}
			@Override
			public void onFailed() {
				super.onFailed();
				notGetPackageGift = true;
			}
		});
	}

	@Subscribe
	void on(Hc.HC_CheckDailyFreeGiftRsp rsp) {
		// A ret of 0 means success; the dialog appears only while the live tab is current, using
		// the summed member and VIP counts.
		if (rsp.baseRsp.ret == 0)
		{
			PluginEntrance pluginEntrance = PluginEntrance.getInstance();
			if (pluginEntrance != null && pluginEntrance.isCurrLiveTab())
			{
				int num = rsp.memberFreeGiftCount + rsp.vipFreeGiftCount;
				showGift(num);
			}
		}
	}

	@Subscribe
	void on(OP.UpdateHomeViewPromotion op){
		PromotionPage promotionPage = op.promotionPage;
		// keyName is assigned after the download starts; the dismiss listener reads it later, when
		// the dialog closes.
		downLoadPromotionImage(promotionPage);
		keyName=op.keyName;
	}

	void downLoadPromotionImage(final PromotionPage promotionPage) {
		// Loads the content image first and the jump button image only after it succeeds, so the
		// dialog needs both downloads to finish.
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

	void showPromotionDialog(final PromotionPage promotionPage) {
		// Either image missing means nothing is shown.
		if(contentImageInfo==null||jumpImageInfo==null)
			return;
		BitmapDrawable jumpDrawable = new BitmapDrawable(L.getResources(getContext()), jumpImageInfo.bitmap);
		PromotionDialog.Builder builder = new PromotionDialog.Builder(getContext())
				.setImageDrawable(contentImageInfo)
				.setJumpDrawable(jumpDrawable)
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
						// Opens the promotion link, closes the dialog and logs the event with the
						// current activity id.
						LinkJumpChecker.jump(getContext(), promotionPage.jumpToUrl);
						promotionDialog.dismiss();
						StatController.event("hc_activity tabADMember",Integer.toString(Box.get(PromotionController.class).getActivityId()));
                        }
                });
        promotionDialog = builder.create();
        promotionContentView = builder.getContentView();
        promotionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Records when the promotion was dismissed under keyName; commit writes the value
                // synchronously.
                SharedPreferences sp = L.getApplicationContext().getSharedPreferences(DebugConst.preferenceName, Context.MODE_PRIVATE);
                sp.edit().putLong(keyName, System.currentTimeMillis()).commit();
                Log.d("hc.HomeView", "onDismiss: keyName==" + keyName);
            }
        });
        promotionDialog.show();
		}

	void getDialogWH() {
		ViewTreeObserver ob = hc_buttonNu.getViewTreeObserver();
		// Returning true lets each frame draw; the listener only logs the promotion content size
		// while the dialog is visible.
		ob.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(promotionDialog!=null&&promotionDialog.isShowing()){
					int width = promotionContentView.getWidth();
					int height = promotionContentView.getHeight();
					Log.d("hc.HomeView", "showPromotionDialogwidth=" + width + " height=" + height + " ");
				}
				return true;
			}
		});
	}

	@ViewById
	Button hc_buttonNu;

	@Subscribe
 	void on(OP.HomeViewStartPublish op)
 	{
		hcPublishChooseCell.setVisibility(View.VISIBLE);
		hcPublishChooseCell.bind();
 	}
 	
/**
 * Tab label that centers its text, sets an 18 sp size and uses the hc_show_tab_text_color state
 * list, so the color follows the tab state.
 */
class HcTabView extends TabPageIndicator.TabView {

    public HcTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        ColorStateList textColor = context.getResources().getColorStateList(R.color.hc_show_tab_text_color);
        setTextColor(textColor);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }
}

	private void showPrivilege(){
		// An empty queue ends the chain that hcCloseTipClicked starts.
		if(privilegeDataItems == null||privilegeDataItems.size()==0)
			return;
		// Type 2 also names the target room in the text; the type is used as an index into types.
		index = privilegeDataItems.getFirst().getType();
		String tips = "\u60a8\u7684";
		if (index == 2)
		 tips =  "\u60a8\u5728\u3010"+privilegeDataItems.getFirst().targetName+"\u3011\u76f4\u64ad\u95f4\u7684";
		tips = tips + "\u3010"+ types[index]+"\u3011";
		// Both link texts are six characters long (four escaped characters plus ">>"), which the
		// span offsets below depend on.
		String nextTips = "\u73b0\u5728\u7eed\u8d39>>";
		if (privilegeDataItems.getFirst().getPrivilegeTime().isExpire())
		{
			nextTips = "\u91cd\u65b0\u5f00\u901a>>";
		}

		int date = privilegeDataItems.getFirst().getPrivilegeTime().getDate();
		// The remaining-days value is shown as date + 1, so a date of 0 is shown as one day.
		if(date >= 0 && !privilegeDataItems.getFirst().getPrivilegeTime().isExpire()){
			tips = tips + "\u7279\u6743\u8fd8\u6709"+(date+1)+"\u5929\u5230\u671f\uFF0C";
		}else if (privilegeDataItems.getFirst().getPrivilegeTime().isExpire())
		{
			tips = tips + "\u7279\u6743\u5df2\u7ecf\u8fc7\u671f\u002C";
		}
		tips = tips + nextTips;
		// the trailing 6 characters are the renew link text
		SpannableStringBuilder style = new SpannableStringBuilder(tips);
		ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.WHITE);
		ForegroundColorSpan goldSpan = new ForegroundColorSpan(L.color(R.color.hc_tipscolor));
		style.setSpan(whiteSpan, 0, tips.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(goldSpan, tips.length() - 6, tips.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// Only one privilege popup exists at a time; the old one is dismissed before the new one
		// is built.
		if(privilegePopupWindow != null){
			privilegePopupWindow.dismiss();
			privilegePopupWindow = null;
		}
		privilegePopupWindow = new PrivilegePopupWindow(getContext(), tips, new OnClickListener() {
			@Override
			public void onClick(View v) {
			hcPrivilegeTipClicked();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				hcCloseTipClicked();
			}
		});
		privilegePopupWindow.update();
		privilegePopupWindow.setFocusable(false);
		privilegePopupWindow.setOutsideTouchable(false);
		// Anchor view is requested over ResultBus from whichever component answers
		// RequestPrivilegeLocation.
		View view = ResultBus.get(new OP.RequestPrivilegeLocation());
		synchronized (hcTabPager){
			// The popup is built in any case but shown only while the MyInfoTab page is current;
			// TryShowPrivilegeTips can show it later.
			if (hcTabPager.getCurrentItem() == MyInfoTab()) {
				privilegePopupWindow.showAsDropDown(view, 0, 0);
			}
		}
	}

	public void hcPrivilegeTipClicked(){
		// Type 0 opens the member store tab, 1 the VIP tab, 2 the guard tab; any other type falls
		// back to the member tab.
		switch (privilegeDataItems.getFirst().getType())
		{
			case 0:
				StoreActivity.startForStore(getContext(),
						StoreTabType.Member.value, privilegeDataItems.getFirst().targetUid);
				break;
			case 1:
				StoreActivity.startForStore(getContext(),
						StoreTabType.Vip.value, privilegeDataItems.getFirst().targetUid);
				break;
			case 2:
				StoreActivity.startForStore(getContext(),
						StoreTabType.Guard.value, privilegeDataItems.getFirst().targetUid);
				break;
			default:
				StoreActivity.startForStore(getContext(),
						StoreTabType.Member.value, privilegeDataItems.getFirst().targetUid);
				break;
		}
		L.saveVisitStore(Box.get(UserController.class).getUserId());
			// The tip is saved with false and dropped from the queue, so the next call to
			// showPrivilege uses the following item.
			Box.get(PrivilegeContorller.class).savePrivilegeData(privilegeDataItems.getFirst(),false);
			privilegeDataItems.removeFirst();
	}
	/**
	 * Drops the current tip, closes its popup and calls showPrivilege, which shows the next queued
	 * tip or stops when the queue is empty.
	 */
	public void hcCloseTipClicked(){
			Box.get(PrivilegeContorller.class).savePrivilegeData(privilegeDataItems.getFirst(),false);
			privilegeDataItems.removeFirst();
			privilegePopupWindow.dismiss();
			privilegePopupWindow = null;
			showPrivilege();
	}

	@Subscribe
	void on(OP.ClosePrivilege op){
		// Closes the popup but keeps the queue, so the remaining tips can still be shown later.
		if(privilegePopupWindow != null){
			privilegePopupWindow.dismiss();
			privilegePopupWindow = null;
		}
	}


}
