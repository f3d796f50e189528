/*
 * Turns LiveShowView into a working screen: it inflates the hc_live_show_view layout into itself,
 * binds the child views to the parent's fields, attaches click handlers, and moves four parent
 * methods onto the main thread or a background thread. Construction registers this view as a
 * listener on a per-instance OnViewChangedNotifier. onFinishInflate then inflates the layout once
 * and fires that notifier, which runs onViewChanged to bind the views and finally calls
 * onAfterViews. Code that creates the view directly should use a build method, because the
 * constructors alone do not inflate the layout.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.bet.MarqueeScrollView;
import com.rennonix.happy.drag.WeatherGuideView;
import com.rennonix.happy.drag.WeatherProgressCell;
import com.rennonix.happy.homepage.PrivilegeMarqueeTextView;
import com.rennonix.happy.homepage.mission.QixiDayFrame;
import com.rennonix.happy.liveshow.gift.FastGiftLayout;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.AtmosphereLampLayout;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveShowView_ extends LiveShowView implements HasViews, OnViewChangedListener {

	/**
	 * Set by the first onFinishInflate call, so later calls skip inflation and binding and only
	 * reach the parent implementation; without it a second call would add a second copy of the
	 * layout.
	 */
	private boolean alreadyInflated_ = false;

	/**
	 * Per-instance notifier that holds this view as a listener; calling notifyViewChanged on it is
	 * what runs onViewChanged.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public LiveShowView_(Context context) {
		super(context);
		init_();
	}

	public LiveShowView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public LiveShowView_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public LiveShowView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	/**
	 * Creates the view from code and calls onFinishInflate itself, because no layout inflater does
	 * so on this path; without that call every bound field stays null and no click handler is set.
	 */
	public static LiveShowView build(Context context) {
		LiveShowView_ instance = new LiveShowView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static LiveShowView build(Context context, AttributeSet attrs) {
		LiveShowView_ instance = new LiveShowView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static LiveShowView build(Context context, AttributeSet attrs, int defStyleAttr) {
		LiveShowView_ instance = new LiveShowView_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	/**
	 * Same as the other build methods, using the four-argument View constructor.
	 */
	public static LiveShowView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		LiveShowView_ instance = new LiveShowView_(context, attrs, defStyleAttr, defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

	/**
	 * The static registerOnViewChangedListener adds to whichever notifier is current. So this
	 * swaps in the instance notifier, registers, then puts the previous notifier back, leaving any
	 * notifier installed by an enclosing component unchanged.
	 */
	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// With this view as the root, the layout's children are attached directly under this
			// view, so the id lookups that follow can find them.
			inflate(getContext(), R.layout.hc_live_show_view, this);
			// Binding runs before super.onFinishInflate, so the parent's own onFinishInflate
			// already sees the bound fields.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		// Runs on every call, including repeat calls that skipped inflation.
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		hcCountdownView = (CountdownView) hasViews.findViewById(R.id.hcCountdownView);
		hcFinishPublishView = (FinishPublishView) hasViews.findViewById(R.id.hcFinishPublishView);
		hcRoyalView = (RoyalView) hasViews.findViewById(R.id.hcRoyalView);
		hcBroadcastTextView = (TextView) hasViews.findViewById(R.id.hcBroadcastTextView);
		hcLikeTipsImageView = (ImageView) hasViews.findViewById(R.id.hcLikeTipsImageView);
		// The lookup searches only this view and its descendants, so it finds the framework
		// content id only if the inflated layout itself uses it.
		Content = hasViews.findViewById(android.R.id.content);
		hcWeatherProgressView = (WeatherProgressCell) hasViews.findViewById(R.id.hcWeatherProgressView);
		hcOnlineCount = (TextView) hasViews.findViewById(R.id.hcOnlineCount);
		hcLiveWatermarkImage = (ImageView) hasViews.findViewById(R.id.hcLiveWatermarkImage);
		hcBroadcastLayout = (LinearLayout) hasViews.findViewById(R.id.hcBroadcastLayout);
		hc_atmosphere_lamp_layout = (AtmosphereLampLayout) hasViews.findViewById(R.id.hc_atmosphere_lamp_layout);
		hcSwitchChannelMask = (FrameLayout) hasViews.findViewById(R.id.hcSwitchChannelMask);
		hcOpenGuardUser = (ImageView) hasViews.findViewById(R.id.hcOpenGuardUser);
		hcJoinAnimationFragment = (LinearLayout) hasViews.findViewById(R.id.hcJoinAnimationFragment);
		talkView = (TalkView) hasViews.findViewById(R.id.hc_talk_view);
		hcLikeTipsFrame = (FrameLayout) hasViews.findViewById(R.id.hcLikeTipsFrame);
		hcContributeUser = (ImageView) hasViews.findViewById(R.id.hcContributeUser);
		videoTopLayout = hasViews.findViewById(R.id.hc_video_top_layout);
		hcContributeBarContent = (FrameLayout) hasViews.findViewById(R.id.hcContributeBarContent);
		hcOperationBar = hasViews.findViewById(R.id.hcOperationBar);
		hcQixiMissionFrame = (QixiDayFrame) hasViews.findViewById(R.id.hcQixiMissionFrame);
		hcMidEffectLayout = hasViews.findViewById(R.id.hcMidEffectLayout);
		hcAddExperienceView = (ViewGroup) hasViews.findViewById(R.id.hcAddExperienceView);
		hcLuckyTopView = (LinearLayout) hasViews.findViewById(R.id.hcLuckyTopView);
		hcTipContent = (RelativeLayout) hasViews.findViewById(R.id.hcTipContent);
		hcBottomTipsLayout = (LinearLayout) hasViews.findViewById(R.id.hcBottomTipsLayout);
		hcShowDelayRedPacket = (FrameLayout) hasViews.findViewById(R.id.hcShowDelayRedPacket);
		hcDelayTimeTips = (TextView) hasViews.findViewById(R.id.hcDelayTimeTips);
		hcImgZbrw = (ImageView) hasViews.findViewById(R.id.hcImgZbrw);
		hcEffectFragment = (FrameLayout) hasViews.findViewById(R.id.hcEffectFragment);
		hcCombDecText = (TextView) hasViews.findViewById(R.id.hcCombDecText);
		hcWeatherGuideView = (WeatherGuideView) hasViews.findViewById(R.id.hcWeatherGuideView);
		hcHostBar = hasViews.findViewById(R.id.hcHostBar);
		hcLuxuryLayout = (ViewGroup) hasViews.findViewById(R.id.hcLuxuryLayout);
		hcGotoStore = (ImageView) hasViews.findViewById(R.id.hcGotoStore);
		hcSwitchChannelGuide = (FrameLayout) hasViews.findViewById(R.id.hcSwitchChannelGuide);
		hcPopUpAngleViewGroup = (RelativeLayout) hasViews.findViewById(R.id.hcPopUpAngleViewGroup);
		hcHostLogo = (ImageView) hasViews.findViewById(R.id.hcHostLogo);
		hc_share_btn = hasViews.findViewById(R.id.hc_share_btn);
		hcHostNickName = (TextView) hasViews.findViewById(R.id.hcHostNickName);
		hcShowPromotionBtn = (ImageButton) hasViews.findViewById(R.id.hcShowPromotionBtn);
		hcCompereFollowBtn = (ImageButton) hasViews.findViewById(R.id.hcCompereFollowBtn);
		hcExperienceValue = (TextView) hasViews.findViewById(R.id.hcExperienceValue);
		hcExperienceImageView = hasViews.findViewById(R.id.hcExperienceImageView);
		hcCompereLevelImageView = (TextView) hasViews.findViewById(R.id.hcCompereLevelImageView);
		hcExperienceFrame = (FrameLayout) hasViews.findViewById(R.id.hcExperienceFrame);
		hcLiveShowSettingBtn = (Button) hasViews.findViewById(R.id.hcLiveShowSettingBtn);
		hcPublishNoticeBtn = (Button) hasViews.findViewById(R.id.hcPublishNoticeBtn);
		hcCloseBetWindow = (Button) hasViews.findViewById(R.id.hcCloseBetWindow);
		hcOpenAnniversaryBodyViewContainer = (FrameLayout) hasViews
				.findViewById(R.id.hcOpenAnniversaryBodyViewContainer);
		hcPrivilegeMarqueeTextView = (PrivilegeMarqueeTextView) hasViews.findViewById(R.id.hcPrivilegeMarqueeTextView);
		hcFirstTips = (TextView) hasViews.findViewById(R.id.hcFirstTips);
		hcFirstNoticeTips = (TextView) hasViews.findViewById(R.id.hcFirstNoticeTips);
		fastGiftLayout = (FastGiftLayout) hasViews.findViewById(R.id.hc_fast_gift_layout);
		hcCombCountsText = (TextView) hasViews.findViewById(R.id.hcCombCountsText);
		hcCombLinearLayout = (LinearLayout) hasViews.findViewById(R.id.hcCombLinearLayout);
		hcShowMissionRedDot = (ImageView) hasViews.findViewById(R.id.hcShowMissionRedDot);
		btnStart = (Button) hasViews.findViewById(R.id.btnStart);
		hcFloatViewContent = (RelativeLayout) hasViews.findViewById(R.id.hcFloatViewContent);
		hcShowCompereMission = (RelativeLayout) hasViews.findViewById(R.id.hcShowCompereMission);
		hcZbrwTips = (LinearLayout) hasViews.findViewById(R.id.hcZbrwTips);
		hcTxtZbrwTips = (TextView) hasViews.findViewById(R.id.hcTxtZbrwTips);
		hcFansGiftContent = (RelativeLayout) hasViews.findViewById(R.id.hcFansGiftContent);
		hcTxtFansCount = (TextView) hasViews.findViewById(R.id.hcTxtFansCount);
		hc_exit_btn = (ImageButton) hasViews.findViewById(R.id.hc_exit_btn);
		hcCloseAnniversaryWindow = (Button) hasViews.findViewById(R.id.hcCloseAnniversaryWindow);
		hcExperienceSpeciallyView = (ExperienceSpeciallyView) hasViews.findViewById(R.id.hcExperienceSpeciallyView);
		hcAnniversaryEffectContent = (RelativeLayout) hasViews.findViewById(R.id.hcAnniversaryEffectContent);
		hcMinVideoFloatFrame = hasViews.findViewById(R.id.hcMinVideoFloatFrame);
		hcOpenBettingViewContainer = (ViewGroup) hasViews.findViewById(R.id.hcOpenBettingViewContainer);
		// These two buttons are kept only as locals because they need a click handler but no
		// field.
		View view_hcSwitchChannelGuidBtn = hasViews.findViewById(R.id.hcSwitchChannelGuidBtn);
		View view_hcShowPopMissionBtn = hasViews.findViewById(R.id.hcShowPopMissionBtn);

		// Each handler just forwards the click to a parent method. A view that is absent from the
		// layout gets no handler, and its parent method is then never called from a click.
		if (hc_exit_btn != null) {
			hc_exit_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.onExitBtn();
				}
			});
		}
		if (hc_share_btn != null) {
			hc_share_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hc_share_btnClicked();
				}
			});
		}
		if (hcLiveShowSettingBtn != null) {
			hcLiveShowSettingBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcLiveShowSettingBtnClicked();
				}
			});
		}
		if (hcPublishNoticeBtn != null) {
			hcPublishNoticeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcPublishNoticeBtnClicked();
				}
			});
		}
		if (hcHostLogo != null) {
			hcHostLogo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcHostLogoClicked();
				}
			});
		}
		if (hcHostNickName != null) {
			hcHostNickName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcHostNickNameClicked();
				}
			});
		}
		if (view_hcSwitchChannelGuidBtn != null) {
			view_hcSwitchChannelGuidBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcSwitchChannelGuidBtnClicked();
				}
			});
		}
		if (hcLikeTipsFrame != null) {
			hcLikeTipsFrame.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcLikeTipsFrameClicked();
				}
			});
		}
		if (hcCloseBetWindow != null) {
			hcCloseBetWindow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcCloseBetWindowClicked();
				}
			});
		}
		if (hcCloseAnniversaryWindow != null) {
			hcCloseAnniversaryWindow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcCloseAnniversaryWindowClicked();
				}
			});
		}
		if (view_hcShowPopMissionBtn != null) {
			view_hcShowPopMissionBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcShowPopMissionBtnClicked();
				}
			});
		}
		if (hcGotoStore != null) {
			hcGotoStore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcGotoStoreClicked();
				}
			});
		}
		if (hcImgZbrw != null) {
			hcImgZbrw.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcImgZbrwClicked();
				}
			});
		}
		if (hcShowDelayRedPacket != null) {
			hcShowDelayRedPacket.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcShowDelayRedPacketClicked();
				}
			});
		}
		if (hcZbrwTips != null) {
			hcZbrwTips.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcZbrwTipsClicked();
				}
			});
		}
		if (hcFansGiftContent != null) {
			hcFansGiftContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcFansGiftContentClicked();
				}
			});
		}
		if (hcOnlineCount != null) {
			hcOnlineCount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					LiveShowView_.this.hcOnlineCountClicked();
				}
			});
		}
		// Runs last, so the parent's setup code sees every field bound and every click handler in
		// place.
		onAfterViews();
	}

	/**
	 * Hands the parent's setFloatBitmap to the main thread with no delay, so it can be called from
	 * any thread while the view work still runs where Android allows it. The arguments are final
	 * so the Runnable can capture them.
	 */
	@TargetApi(16)
	@Override
	void setFloatBitmap(final View imageView, final HcImageLoader.ImageInfo imageInfo) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				LiveShowView_.super.setFloatBitmap(imageView, imageInfo);
			}
		}, 0L);
	}

	/**
	 * Sends the parent's marquee update to the main thread in the same way, so a background caller
	 * can pass in text it has built without touching the view itself.
	 */
	@Override
	void uiSetMarquee(final MarqueeScrollView hcHorizonTextView, final int speed, final int rpId,
			final SpannableStringBuilder infoBuilder) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				LiveShowView_.super.uiSetMarquee(hcHorizonTextView, speed, rpId, infoBuilder);
			}
		}, 0L);
	}

	@Override
	void downFloatBitmap(final View imageView, final String url) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					LiveShowView_.super.downFloatBitmap(imageView, url);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * Runs the parent's backUpdateMarquee on a background thread, with the same Throwable
	 * forwarding as downFloatBitmap. The messages list is passed by reference, so the caller's
	 * later changes to it can be seen while the task runs.
	 */
	@Override
	void backUpdateMarquee(final MarqueeScrollView marqueeScrollView, final List<Hc.HC_BettingRewardInfo> messages, final int speed) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					LiveShowView_.super.backUpdateMarquee(marqueeScrollView, messages, speed);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
