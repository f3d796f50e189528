/*
 * Shows the latest betting round for a player: the round number, the player's numbers, whether a
 * betting-ball prop was used, what was won, a grid of every number in the round and a row of
 * lightning icons. bind fills the text views from one Hc.HC_PersonalBettingHistoryInfo, then calls
 * addMyCheckBox and addHighLightStar to rebuild the two LinearLayout containers. unbind empties
 * those containers again. The view fields are set by LastResultCell_ after inflation, so bind
 * works only on an inflated LastResultCell_.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.bet.BetController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MyCheckBox;
import com.rennonix.happy.widget.MyCheckBox_;
import com.rennonix.happy.widget.SpanUtils;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 竞彩-上期开奖结果信息
 */
@EViewGroup(R.layout.hc_last_result_cell)
public class LastResultCell extends FrameLayout {

    /**
     * All six view fields are assigned in LastResultCell_.onViewChanged; until then they are null
     * and bind would throw a NullPointerException.
     */
    @ViewById
    TextView hcTxtLastResultIssue;
    @ViewById
    TextView hcHit;
    @ViewById
    TextView hcTxtWinnerInfo;
    @ViewById
    ImageView hcPropBall;
    @ViewById
    LinearLayout hcLLHitInfo;
    @ViewById
    LinearLayout hcBetHighlightStarView;

    /**
     * The constructors only reach FrameLayout; inflating the layout and finding the views is left
     * to LastResultCell_.
     */
    public LastResultCell(Context context) {
        super(context);
    }

    public LastResultCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastResultCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LastResultCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
    }

    /**
     * 初始化每一期号码信息，思路如下：
     * <pre>
     *     1.显示期号数{@link Hc.HC_PersonalBettingHistoryInfo#bettingTurnInfo}
     *     2.冲击奖池信息{@link Hc.HC_PersonalBettingHistoryInfo#myBettingAction}
     *     3.判断是否使用道具 myBettingAction.propInfoList
     *     4.显示中奖信息判断 hitCounts > 0
     * </pre>
     */
    public void bind(Hc.HC_PersonalBettingHistoryInfo championReward) {
        // Both containers are emptied before they are rebuilt, so a reused cell does not keep the
        // previous round's boxes and icons.
        hcLLHitInfo.removeAllViews();
        hcBetHighlightStarView.removeAllViews();
        hcTxtLastResultIssue.setText("最近一期结果（" + championReward.bettingTurnInfo.turn + ")");//显示期号

        int[] hit = championReward.bettingTurnInfo.hits;

        //开奖信息
        int totalNum = championReward.bettingTurnInfo.mode.totalNums;
        //使用道具
        int propNum = 0;//0 表示未使用道具
        // Only the first prop whose gift is a betting-ball prop is used, and its propAmount alone
        // decides the ball icon. Props [A (not ball), B (ball, amount 2)] give propNum 2 and show
        // the icon, while a ball prop with amount 0 leaves it hidden.
        Hc.HC_PropInfo[] propInfoList = championReward.myBettingAction.propInfoList;
        if (propInfoList != null && propInfoList.length > 0) {
            GiftController giftController = Box.get(GiftController.class);
            for (Hc.HC_PropInfo hc_propInfo : propInfoList) {
                GiftMetaInfo gift = giftController.getGift(hc_propInfo.propId);
                if (gift.isBettingBallProp()) {
                    propNum = hc_propInfo.propAmount;
                    break;
                }
            }
        }
        hcPropBall.setVisibility(propNum > 0 ? View.VISIBLE : View.GONE);

        //我的号码
        List<Integer> myHit = CollectionUtils.asList(championReward.myBettingAction.bettingNumber);
        // Sorted ascending so the text lists numbers in order: picks [12, 3, 7] produce "03 07 12
        // ". The grid below uses the same sorted list.
        Collections.sort(myHit);

        //显示我的号码
        String strHit = "";
        for (int i = 0; i < myHit.size(); i++) {
            // Single-digit numbers get a leading "0" and every number a trailing space, so the text
            // always ends in a space.
            strHit += (myHit.get(i) < 10 ? "0" : "") + myHit.get(i) + " ";
        }
        hcHit.setText(strHit);

        //中奖 信息
        if (championReward.hitCounts > 0) {
            // With at least one match, the text starts with the red hit label. The prize image and
            // "X" count are appended only when BetController has a reward for this hit count and
            // its bitmap loads; otherwise only the label remains.
            String strHasHit = L.S(R.string.hc_has_hit);
            SpannableStringBuilder winnerInfo = new SpannableStringBuilder();
            winnerInfo.append(SpanUtils.concat(SpanUtils.getColorString(strHasHit, L
                    .color(R.color.hc_red_f_5))));
            Hc.HC_BettingRewardMetaInfo metaInfo = Box.get(BetController.class).getReward(championReward
                    .hitCounts);
            if (metaInfo != null) {
                //实物奖励使用physicalGiftImgUrl加载图片,否则按奖品id加载礼物图片
                Bitmap lastBitmap;
                // A type 2 reward with a non-null URL loads its image from that URL, and every
                // other reward loads the gift image by rewardPrizeId. A null bitmap drops both the
                // image and the count.
                if (metaInfo.rewardType == 2 && metaInfo.physicalGiftImgUrl != null) {
                    lastBitmap = HcImageLoader.syncLoadImage(getContext(),metaInfo.physicalGiftImgUrl);
                } else {
                    lastBitmap = HcImageLoader.syncLoadGift(getContext(),metaInfo.rewardPrizeId, false);
                }
                if (lastBitmap != null) {
                    Drawable drawable = new BitmapDrawable(getContext().getResources(), lastBitmap);
                    // The size is 30 times the one-dp dimension, cut to int: with 2.75 px that is
                    // 82.5, stored as 82.
                    winnerInfo.append(SpanUtils.getBitmap(drawable, 0, (int)
                            (L.dimen(R.dimen.hc_one_dp) * 30)));
                    winnerInfo.append(SpanUtils.getColorString("X" + metaInfo.rewardPrizeCount, L
                            .color(R.color.hc_red_f_5)));
                }
            }
            hcTxtWinnerInfo.setText(winnerInfo);
        } else {//未中奖
            hcTxtWinnerInfo.setText(L.S(R.string.hc_no_hit));
            hcTxtWinnerInfo.setTextColor(L.color(R.color.hc_gray_f_4));
        }

        addMyCheckBox(totalNum, hit, myHit);
        addHighLightStar(championReward.hitCounts);

    }

    /**
     * 添加开奖号码以及命中图标
     */
    void addMyCheckBox(int totalNum, int[] hit, List<Integer> myHit) {
        // Adds one box per number from 1 to totalNum inclusive, so totalNum 0 adds none. With
        // totalNum 4, hits {2, 4} and picks [2, 3], box 2 is drawn and picked, box 3 is only
        // picked, box 4 is only drawn and box 1 is neither.
        for (int i = 1; i <= totalNum; i++) {
            boolean isHit = false;
            boolean isMyHit = false;
            for (int j : hit) {
                if (i == j) {
                    isHit = true;
                    break;
                }
            }

            for (int k : myHit) {
                if (i == k) {
                    isMyHit = true;
                    break;
                }
            }

            // The picked flag comes before the drawn flag. The 36 dp and 4 dp values are converted
            // by DisplayUtils.dip2px; MyResultCell builds smaller boxes with 12 and 24 dp.
            MyCheckBox myCheckBox = MyCheckBox_.build(getContext());
            myCheckBox.bind(
                    i,
                    isMyHit,
                    isHit,
                    0,
                    17,
                    DisplayUtils.dip2px(36),
                    DisplayUtils.dip2px(36),
                    DisplayUtils.dip2px(4)
            );
            hcLLHitInfo.addView(myCheckBox);
        }
    }

    /**
     * 添加高光闪电图片,高光闪电图片是和中奖状态一起显示的
     *
     * @param hitCounts 命中次数
     */
    void addHighLightStar(int hitCounts) {
        // The container is cleared first so this method can run alone. A hit count of 0 shows one
        // hc_lottery_lightning_n icon, a count n above 0 shows n hc_lottery_lightning_h icons, and
        // a negative count adds nothing.
        hcBetHighlightStarView.removeAllViews();
        if (hitCounts == 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.mipmap.hc_lottery_lightning_n);
            hcBetHighlightStarView.addView(imageView);
        } else {
            for (int i = 0; i < hitCounts; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.mipmap.hc_lottery_lightning_h);
                hcBetHighlightStarView.addView(imageView);
            }
        }
    }

    /**
     * Only the two containers are emptied; the text views and prop ball keep what the last bind
     * set.
     */
    void unbind() {
        hcLLHitInfo.removeAllViews();
        hcBetHighlightStarView.removeAllViews();
    }
}
