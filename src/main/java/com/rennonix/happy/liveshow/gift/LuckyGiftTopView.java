/*
 * Shows a reward banner inside hcLuckyTopView: bind builds a fresh banner holding a reward line
 * and a marquee, starts its slide-in, and returns whether the marquee got text. When the slide-in
 * ends, the marquee starts. The marquee's scroll-end listener calls hideTopReward, and when the
 * slide-out ends the banner is removed and noticeCheck is called. topBetRewardView is the one
 * piece of shared state: it points at the current banner, and it becomes null when the slide-out
 * finishes or unBind runs.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.bet.MarqueeScrollView;
import com.rennonix.happy.level.showTips.BaseTipsFrameLayout;
import com.rennonix.happy.liveshow.ICallback;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_lucky_gift_top)
public class LuckyGiftTopView extends BaseTipsFrameLayout {

    @ViewById
    FrameLayout hcLuckyTopView;
    /**
     * The current banner, rebuilt by every bind and set to null on teardown; the animation
     * callbacks check it for null because it can be cleared while an animation is still pending.
     */
    FrameLayout topBetRewardView;

    public LuckyGiftTopView(Context context, @NonNull ICallback callBack) {
        super(context, callBack);
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public boolean bind(String reward, CharSequence res ) {
        // Drops any banner left from an earlier bind, so after bind the container holds exactly
        // the one banner built here.
        hcLuckyTopView.removeAllViews();
        topBetRewardView = new FrameLayout(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        ImageView ivSlogan = new ImageView(getContext());
        FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Sizes here are multiples of hc_one_dp cut to int pixels; if it resolves to 3.0, this
        // height is 43 * 3.0 = 129 px.
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int)(43 * L.dimen(R.dimen.hc_one_dp)));
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ivParams.setMargins(0, (int) (30 * L.dimen(R.dimen.hc_one_dp)), 0, 0);
        tvParams.setMargins(0, (int) (2 * L.dimen(R.dimen.hc_one_dp)), 0, (int) (4 * L.dimen(R.dimen.hc_one_dp)));
        //setTopBetReward
        topBetRewardView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams topViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        topBetRewardView.setLayoutParams(topViewParams);

        MarqueeScrollView hcLuckyGiftVisitors = new MarqueeScrollView(getContext());
        hcLuckyGiftVisitors.setOnScrollEndListening(new MarqueeScrollView.OnScrollEndListening() {
            @Override
            public void updateListening() {
                hideTopReward();
            }
        });
        ivSlogan.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivSlogan.setImageResource(R.mipmap.hc_xylw_tips_slogan);
        linearLayout.setBackgroundResource(R.mipmap.hc_xylw_tips_lg);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding((int) (46 * L.dimen(R.dimen.hc_one_dp)), 0, 0, 0);

        TextView topLuckyRewardTv = new TextView(getContext());
        topLuckyRewardTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        topLuckyRewardTv.setTextColor(L.color(R.color.hc_coffee_f));
        topLuckyRewardTv.setText(reward);

        linearParams.setMargins((int) (20 * L.dimen(R.dimen.hc_one_dp)), (int) (40 * L.dimen(R.dimen.hc_one_dp)), 0, 0);
        // The marquee gets 2 and the screen width less DisplayUtils.dip2px(10), e.g. 1080 - 30 =
        // 1050 px. When text is present, this call also sets the slide-in on the banner before the
        // banner is added below; the animation plays once the banner is attached and drawn.
        boolean isShow = uiSetMarquee(hcLuckyGiftVisitors, 2, (DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dip2px(10)), res);

        linearLayout.addView(topLuckyRewardTv, tvParams);
        linearLayout.addView(hcLuckyGiftVisitors);

        topBetRewardView.addView(linearLayout, linearParams);
        // ivSlogan is added after linearLayout, so it is drawn over it wherever the two overlap.
        topBetRewardView.addView(ivSlogan, ivParams);
        // The banner is added even when isShow is false, so blank marquee text still leaves a
        // visible banner showing only the reward line.
        hcLuckyTopView.addView(topBetRewardView, topViewParams);

        Log.d("LuckyGiftTopView", "bind: " + res);
        return  isShow;
    }


    /**
     * Returns true only when marqueeContent has a non-whitespace character and the marquee is not
     * null; only then is the marquee bound and the slide-in started. A string such as "  " trims
     * to empty, so the method returns false.
     */
    boolean uiSetMarquee(MarqueeScrollView hcLuckyGiftVisitors, int visitorsNum, int visitorsWidth, CharSequence marqueeContent) {
        boolean isShow = false;
        if (!TextUtils.isEmpty(marqueeContent.toString().trim()) && hcLuckyGiftVisitors != null) {
            hcLuckyGiftVisitors.bind(visitorsNum, visitorsWidth, marqueeContent);
            showTopReward(hcLuckyGiftVisitors);
            isShow = true;
        }
        return isShow;
    }

    /**
     * Loads a new slide-in on each call. The banner is made visible when it starts, and run3 is
     * called when it ends unless isRunning is already set, so a repeated slide-in does not start
     * the marquee twice.
     */
    void showTopReward(final MarqueeScrollView marqueeScrollView) {
        Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.hc_in_from_right);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (topBetRewardView != null) {
                    topBetRewardView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(!marqueeScrollView.isRunning) {
                    marqueeScrollView.run3();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (topBetRewardView != null) {
            // Cancels any animation still running on the banner, so the new one replaces it.
            topBetRewardView.clearAnimation();
            topBetRewardView.startAnimation(slideIn);
        }
    }

    void hideTopReward() {
        Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.hc_bettop_dismiss);
        // Captures the banner being hidden. If a later bind has already swapped in a new banner B
        // when this slide-out of A ends, topBetRewardView is B, not A, and B is left alone.
        final FrameLayout slidingBanner = topBetRewardView;
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (topBetRewardView != null && topBetRewardView == slidingBanner) {
                    topBetRewardView.setVisibility(View.GONE);
                    topBetRewardView.removeAllViews();
                    hcLuckyTopView.removeView(topBetRewardView);
                    topBetRewardView = null;
                }
                // Runs whether or not the banner was torn down here.
                noticeCheck();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // After unBind the field is null, so no animation starts, onAnimationEnd never fires and
        // noticeCheck is not reached.
        if (topBetRewardView != null) {
            topBetRewardView.clearAnimation();
            topBetRewardView.startAnimation(slideOut);
        }
    }

    /**
     * Tears the banner down at once with no animation and no noticeCheck; a second call finds null
     * and does nothing.
     */
    void unBind() {
        if (topBetRewardView != null) {
            topBetRewardView.setVisibility(View.GONE);
            topBetRewardView.removeAllViews();
            hcLuckyTopView.removeView(topBetRewardView);
            topBetRewardView = null;
        }
    }

}
