/*
 * Header of the bet banner: a close button, the countdown view, and a row showing the last round's
 * drawn numbers. Once the views are bound, the countdown starts. While attached, the view is on
 * UIBus and rebuilds the number row on each OP.UpdateDetailInfo event.
 */
package com.rennonix.happy.bet;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.util.CollectionUtils;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 横幅的表现层
 */
@EViewGroup(R.layout.hc_banner_head_view)
public class BannerHeadView extends FrameLayout {
    public BannerHeadView(Context context) {
        super(context);
    }

    public BannerHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    ImageView hcTopicName;

    @ViewById
    LinearLayout hcLotteryResults;

    @ViewById
    BannerCountView hcBannerCountView;

    @ViewById
    LinearLayout hcBetNumView;

    @ViewById
    LinearLayout hcBetRewardResView;


    /**
     * Closing posts CloseBetWindow on the UI bus and then asks the bet controller to request
     * betting info again.
     */
    @Click
    void hcClosedClicked() {
        UIBus.post(new OP.CloseBetWindow());
        Box.get(BetController.class).requestBettingInfo();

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

    /**
     * Runs after the view fields are filled, so hcBannerCountView is available for starting its
     * countdown.
     */
    @AfterViews
    void onAfterView() {
        bind();
        hcBannerCountView.run();
    }


    void bind() {

    }

    /**
     * Receives events only between attach and detach, while this view is registered on UIBus.
     */
    @Subscribe
    void on(OP.UpdateDetailInfo op) {
        DetailInfo detailInfo = op.getDetailInfo();
        // The row is cleared first, so a round with no hits leaves it empty instead of showing the
        // previous numbers; lastBettingTurnInfo is read without a null check and must be set.
        hcLotteryResults.removeAllViews();
        if (detailInfo.lastBettingTurnInfo.hits != null && detailInfo.lastBettingTurnInfo.hits.length != 0) {
            // 开奖号码绑定
            List<Integer> hits = CollectionUtils.asList(detailInfo.lastBettingTurnInfo.hits);

            // Sorts ascending, so hits 23, 7 and 15 are shown as 07, 15, 23.
            Collections.sort(hits);

            for (int i=0; i< hits.size(); i++) {
                HeadLotteryNumItem headLotteryNumItem =
                        HeadLotteryNumItem_.build(getContext());
                // Single-digit numbers get a leading "0", so 7 is shown as "07".
                headLotteryNumItem.bind((hits.get(i) < 10 ? "0" : "") + String.valueOf(hits.get(i)));
                hcLotteryResults.addView(headLotteryNumItem);
            }
        }
    }

}
