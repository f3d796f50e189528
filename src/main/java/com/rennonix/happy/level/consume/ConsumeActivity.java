/*
 * Screen listing the 30-day consumption rewards in a RecyclerView fed by ConsumeController.
 * initView builds the adapter from the controller's current content and asks the controller for
 * progress. The reply arrives as an OP.RefreshConsume event, and its handler reloads the adapter
 * and stops the refresh spinner; pull-to-refresh repeats the same request. A
 * HC_GetAccumConsumeRewardRsp event opens a RewardEffectView over the content root, showing either
 * a single mount unlock or a gift list with an experience multiplier. Leaving through the back
 * button or the title bar's return button saves a flag through L.saveFirstShowDecation for the
 * current user id.
 */
package com.rennonix.happy.level.consume;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.SwipeBackActivity;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.RewardEffectView;
import com.rennonix.happy.level.RewardEffectView_;
import com.rennonix.happy.level.rewardChild.GiftRewardView;
import com.rennonix.happy.level.rewardChild.GiftRewardView_;
import com.rennonix.happy.level.rewardChild.RewardGiftAdapter;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.swipeback.SwipeBackLayout;
import com.rennonix.happy.widget.FloatTitleBar;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.List;

public class ConsumeActivity extends SwipeBackActivity {
	String TAG = "ConsumeActivity";

	@Override
	protected String getActivityName() {
		return TAG;
	}

	RecyclerView hcConsumeRecyclerView;
	ConsumeAdapter consumeAdapter;
	SwipeRefreshLayout hcSwipeLayout;
	FloatTitleBar hcFloatTitleBar;
	Button hcTest;
	private SwipeBackLayout mSwipeBackLayout;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
		// Swipe-back is limited to the left edge. Touching that edge and crossing the close
		// threshold each call vibrate(20).
		mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
			@Override
			public void onScrollStateChange(int state, float scrollPercent) {

			}

			@Override
			public void onEdgeTouch(int edgeFlag) {
				// 触摸边缘时产生震动效果
				vibrate(20);
			}

			@Override
			public void onScrollOverThreshold() {
				// 滑动超过阈值时产生震动效果
				vibrate(20);
			}
		});
		// The layout has to be set before initView, because every findViewById call in it depends
		// on the inflated views.
		setContentView(R.layout.hc_consume_activity);
		initView();
	}

	private void initView() {
		hcSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.hcSwipeLayout);
		hcConsumeRecyclerView = (RecyclerView) findViewById(R.id.hcConsumeRecyclerView);
		hcFloatTitleBar = (FloatTitleBar) findViewById(R.id.hcFloatTitleBar);
		ConsumeController consumeController = Box.get(ConsumeController.class);
		// The adapter starts with whatever the controller already holds. Fresh data replaces it
		// only in the RefreshConsume handler.
		consumeAdapter = new ConsumeAdapter(this, consumeController.getCurConsumeContent());
		linearLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		hcConsumeRecyclerView.setLayoutManager(linearLayoutManager);
		hcConsumeRecyclerView.setAdapter(consumeAdapter);
		hcSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner stays on until the RefreshConsume handler turns it off.
				hcSwipeLayout.setRefreshing(true);
				refreshPage();
			}
		});

		hcFloatTitleBar.setBannerColor(R.color.hc_80_trans_black);
		hcFloatTitleBar.setTitlteName("30天消费奖励");
		hcFloatTitleBar.setOnReturnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.saveFirstShowDecation(Box.get(UserController.class).getUserId());
				finish();
			}
		});
		hcFloatTitleBar.setRecyclerView(hcConsumeRecyclerView);
		// The first load goes through the same controller request as pull-to-refresh.
		refreshPage();

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			hcConsumeRecyclerView.smoothScrollToPosition(0);
		} else {
			hcConsumeRecyclerView.scrollToPosition(0);
		}
	}

	WrapContentLinearLayoutManager linearLayoutManager;

	void refreshPage() {
		Box.get(ConsumeController.class).requestConsumeProgress();
	}

	/**
	 * Launches through the plugin delegate rather than through the context itself. Any exception
	 * is logged and swallowed, so the caller gets no sign of failure.
	 */
	public static void startForConsumeActivity(Context context) {
		Intent intent = new Intent(context, ConsumeActivity.class);
		try {
			PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
		} catch (Exception e) {
			LogUtil.printException(e);
		}
	}

	@Subscribe
	void on(OP.RefreshConsume op) {
		// The data is read again from the controller rather than taken from the event. The list
		// reference is swapped and all three rows are redrawn.
		consumeAdapter.updateDates(Box.get(ConsumeController.class).getCurConsumeContent());
		consumeAdapter.notifyDataSetChanged();
		hcSwipeLayout.setRefreshing(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Subscribe
	void on(Hc.HC_GetAccumConsumeRewardRsp rsp) {
		List<RewardGiftAdapter.RewardInfo> rewardInfos = RewardGiftAdapter.getAccumConsumeRewardContent(CollectionUtils.toList(rsp.rewardList));
		// A null or empty conversion result shows nothing at all.
		if(rewardInfos == null || rewardInfos.size() == 0){
			return;
		}
		// The effect view is added to the window's content frame before anything is opened inside
		// it.
		RewardEffectView rewardEffectView = RewardEffectView_.build(this);
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		root.addView(rewardEffectView);
		GiftRewardView giftRewardView = GiftRewardView_.build(this);
		if(isNewMounts(rewardInfos)){ // 获得新的坐骑，直接弹出提示弹框。
			LevelController levelController = Box.get(LevelController.class);
			// For the single mount reward, param1 is the key for the mount lookup and param2 is
			// the time passed on to setMount. If no mount is found, open is never called.
			Hc.HC_MountInfo hcMountInfo =  levelController.getCantBuyMountInfo(rewardInfos.get(0).rewardContent.param1);
			if(hcMountInfo != null){
				CantBuyMountView cantBuyMountView = CantBuyMountView_.build(root.getContext());
				cantBuyMountView.setMount(hcMountInfo,rewardInfos.get(0).rewardContent.param2);
				rewardEffectView.open(R.mipmap.hc_xfjl_slogan_zj,cantBuyMountView);
			}
		}else{
			List<Hc.HC_AccumConsumeRewardContent> rewardContents = CollectionUtils.toList(rsp.rewardList);
			Hc.HC_AccumConsumeRewardContent hcExpContent = ConsumeController.getExpRewardContent(rewardContents);
			Hc.HC_AccumConsumeRewardContent mountsContent = isContainMounts(rewardContents);
			boolean hasExp = ConsumeController.isHasExpReward(rewardContents); // 是否获得经验加成
			Hc.HC_UserInfo hcUserInf = Box.get(UserController.class).getUserInfo();
			int curLevel = hcUserInf == null ? 0 : hcUserInf.level; // 当前等级
			// The multiplier stays 1 unless an experience content exists, isHasExpReward is true
			// and the user's level is at least that content's param1; in that case param2 is used.
			// A null user counts as level 0. Example: level 12 with param1 10 and param2 2 gives
			// 2, while level 8 gives 1.
			int expMulriptor = 1;
			if(hcExpContent != null  && hasExp){ // 当前等级已经开启经验加成
				if(curLevel >= hcExpContent.param1){
					expMulriptor = hcExpContent.param2;
				}
			}
			// rewardInfos is rebuilt without the mount entry. The mount content is passed
			// separately to both the gift view and the effect view.
			rewardInfos = RewardGiftAdapter.getAccumConsumeNoMount(CollectionUtils.toList(rsp.rewardList));
			giftRewardView.setReward("消费满100T豆奖励", "累积消费奖励更丰厚哦~", rewardInfos, 0, true, expMulriptor,mountsContent);
			rewardEffectView.setMountsContent(mountsContent);
			rewardEffectView.open(R.mipmap.hc_xfjl_slogan_jl,giftRewardView);
		}
	}

	/**
	 * Returns the first content whose type is 4, the same type that isNewMounts checks, or null
	 * when there is none.
	 */
	Hc.HC_AccumConsumeRewardContent isContainMounts(List<Hc.HC_AccumConsumeRewardContent> rewardInfos){
		for (Hc.HC_AccumConsumeRewardContent rewardContent : rewardInfos){
			if(rewardContent.type == 4){
				return rewardContent;
			}
		}
		return null;
	}

	/**
	 * True only for a non-null list with exactly one entry whose content type is 4. Null, an empty
	 * list or two or more entries all give false.
	 */
	boolean isNewMounts(List<RewardGiftAdapter.RewardInfo> rewardInfos) {
		if (rewardInfos != null && rewardInfos.size() <= 1) {
			if (rewardInfos.size() == 1) {
				if (rewardInfos.get(0).rewardContent.type == 4) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}


	@Override
	public void onBackPressed() {
		// Saves the same flag as the title bar's return button, after the default back handling.
		super.onBackPressed();
		L.saveFirstShowDecation(Box.get(UserController.class).getUserId());
	}


}
