/*
 * Shows a scrolling marquee of recent big-reward winners. bind passes the caller's deque to
 * updateMarquee, which keeps only entries that BetController.isShowBigReward accepts and sets the
 * container's visibility. backUpdateMarquee then builds one styled string on a worker thread,
 * loading images synchronously, and uiSetMarquee hands that string to the MarqueeScrollView on the
 * UI thread; the generated subclass does the thread switching. Each time the marquee reaches its
 * scroll end it rebuilds the text from the same deque, starting at offset 0. Scrolling stops on
 * unbind or when the view leaves the window.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.bet.BetController;
import com.rennonix.happy.bet.MarqueeScrollView;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The fields below are only filled in by the generated BetNearlyBigRewardDetailCell_, which also
 * inflates this layout, so instances must come from that class.
 */
@EViewGroup(R.layout.hc_bet_big_reward_detail_cell)
public class BetNearlyBigRewardDetailCell extends FrameLayout {

    /**
     * Scrolls the built text; its isRunning flag decides whether run or stop is called.
     */
    @ViewById
    MarqueeScrollView hcHorizonTextView;

    /**
     * Holds the marquee; its final visibility depends on whether any entry passes the big-reward
     * filter.
     */
    @ViewById
    LinearLayout hcLLMarquee;

    public BetNearlyBigRewardDetailCell(Context context) {
        super(context);
    }

    public BetNearlyBigRewardDetailCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetNearlyBigRewardDetailCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BetNearlyBigRewardDetailCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops scrolling once the view is off screen; bind starts it again.
        if (hcHorizonTextView!=null)if (hcHorizonTextView.isRunning) hcHorizonTextView.stop();
    }

    /**
     * The first rebuild resumes from the current scroll offset so a re-bind does not jump back to
     * the start. The listener keeps a reference to the same deque, so changes the caller makes to
     * it appear at the next scroll end, which restarts from 0. A later bind replaces the listener.
     */
    public void bind(final Deque<Hc.HC_BettingRewardInfo> rewardInfos) {
        if (hcHorizonTextView!=null)updateMarquee(hcHorizonTextView.getCurrentScrollX(),rewardInfos);
        else updateMarquee(0,rewardInfos);
        if (!hcHorizonTextView.isRunning) hcHorizonTextView.run();
        hcHorizonTextView.setOnScrollEndListening(new MarqueeScrollView.OnScrollEndListening() {
            @Override
            public void updateListening() {
                updateMarquee(0,rewardInfos);
            }
        });
    }

    public void unbind() {
        // Only stops scrolling; the text and the scroll-end listener stay, so a later bind can
        // restart it.
        if (hcHorizonTextView!=null)if (hcHorizonTextView.isRunning) hcHorizonTextView.stop();
    }

    @UiThread
    void uiSetMarquee(MarqueeScrollView hcHorizonTextView, int speed, final int position, SpannableStringBuilder content) {
        // If there is no content or no view, the marquee keeps its current text.
        if (content==null)return;
        if (hcHorizonTextView==null)return;
        hcHorizonTextView.bind(5,position,content);
    }

    @Background
    void backUpdateMarquee(List<Hc.HC_BettingRewardInfo> rewardInfos,int position) {
        SpannableStringBuilder content = new SpannableStringBuilder();
        Drawable drawable;
        Bitmap lastBitmap;

            for (Hc.HC_BettingRewardInfo item : rewardInfos) {
                // Reward data is looked up by hit count; entries with no match are skipped below.
                Hc.HC_BettingRewardMetaInfo metaInfo = Box.get(BetController.class).getReward(item.hitCounts);
                if (item == null) continue;
                String title = item.name + "投中";
                if (metaInfo == null)continue;
                // Type 2 uses an image URL. If the URL is empty or the load returns null, the
                // entry is dropped completely, including its title.
                if (metaInfo.rewardType == 2) {
                    if (!TextUtils.isEmpty(metaInfo.physicalGiftImgUrl)) {
                        lastBitmap = HcImageLoader.syncLoadImage(getContext(), metaInfo.physicalGiftImgUrl);
                    } else {
                        lastBitmap = null;
                    }
                    if (lastBitmap != null) {
                        drawable = new BitmapDrawable(getContext().getResources(), lastBitmap);
                        content.append(SpanUtils.concat(SpanUtils.getColorString(title, L.color(R.color.hc_gray_f_4))));
                        // The int cast happens after the multiply. With hc_one_dp at 2.75 px this
                        // gives 55 px, the same as the gift path below.
                        content.append(SpanUtils.getBitmap(drawable, 0, (int) (L.dimen(R.dimen.hc_one_dp) * 20)));
                        content.append(SpanUtils.getColorString("X" + metaInfo.rewardPrizeCount + "        ", L.color(R.color.hc_red_f_5)));
                    }
                    continue;
                } else {
                    // A prize id of 0 has no gift picture to show, so the entry is skipped.
                    if (metaInfo.rewardPrizeId == 0) continue;
                    CharSequence imgChar = SpanUtils.getGiftBitmap(getContext(),
                            metaInfo.rewardPrizeId, (int) (L.dimen(R.dimen.hc_one_dp) * 20), 0);
                    // A missing gift bitmap skips only this entry; later entries are still
                    // shown.
                    if (imgChar == null) continue;
                    content.append(SpanUtils.concat(SpanUtils.getColorString(title, L.color(R.color.hc_gray_f_4))));
                    content.append(imgChar);
                    content.append(SpanUtils.getColorString("X" + metaInfo.rewardPrizeCount + "        ", L.color(R.color.hc_red_f_5)));
                }
            }
        // If every entry was skipped the content is empty, and it is still sent, which clears the
        // marquee text.
        uiSetMarquee(hcHorizonTextView, 5, position, content);
    }

    /**
     * Runs on the caller's thread. Visibility is set twice: first from the raw deque, then from
     * the filtered list. For example, a deque of 2 entries where neither passes isShowBigReward is
     * first made VISIBLE, then GONE. An empty deque is made INVISIBLE, then GONE.
     */
    void updateMarquee(int position,Deque<Hc.HC_BettingRewardInfo> rewardInfos) {
        BetController betController = Box.get(BetController.class);

        if (rewardInfos == null || rewardInfos.size() == 0) {
            hcLLMarquee.setVisibility(View.INVISIBLE);
        }else {
            hcLLMarquee.setVisibility(View.VISIBLE);
        }

        // The filtered entries go into a new list, so the worker thread iterates that list rather
        // than the caller's deque.
        List<Hc.HC_BettingRewardInfo> copy=new ArrayList<>();
        if (rewardInfos != null)
        for (Hc.HC_BettingRewardInfo bettingRewardInfo : rewardInfos) {
                if (betController.isShowBigReward(bettingRewardInfo.hitCounts)) {
                    copy.add(bettingRewardInfo);
                }
        }
        // This only queues the work and returns, so the visibility below is set before the new
        // text arrives.
        backUpdateMarquee(copy,position);

        if(copy.size()>0){
            hcLLMarquee.setVisibility(View.VISIBLE);
        } else {
            hcLLMarquee.setVisibility(View.GONE);
        }
    }
}
