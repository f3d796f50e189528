/*
 * Shows one entry of a player's betting history: the round number, the player's sorted numbers, a
 * result status, the prize won, the betting-ball prop icon, a grid of every number in the round
 * and a row of lightning icons. bind fills these from one Hc.HC_PersonalBettingHistoryInfo, using
 * getBettingStatusStr for the status and addMyCheckBox and addHighLightStar for the two
 * containers. unbind empties the containers. MyResultCell_ sets the view fields after inflating
 * hc_bet_reward_frame_cell, so bind needs an inflated MyResultCell_.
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
 * 我的投注开奖信息
 */
@EViewGroup(R.layout.hc_bet_reward_frame_cell)
public class MyResultCell extends FrameLayout {

    /**
     * All seven view fields stay null until MyResultCell_.onViewChanged assigns them.
     */
    @ViewById
    TextView hcBetRewardInfoText;
    @ViewById
    TextView hcBetSelfNumText;
    @ViewById
    TextView hcBetGetGiftText;
    @ViewById
    LinearLayout hcBetNumView;
    @ViewById
    LinearLayout hcBetRewardResView;
    @ViewById
    TextView hcReward;
    @ViewById
    ImageView hcPropBall;


    public MyResultCell(Context context) {
        super(context);
    }

    public MyResultCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyResultCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyResultCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @AfterViews
    void onAfterView() {

    }

    public void bind(Hc.HC_PersonalBettingHistoryInfo rewardMetaInfo) {
        // The containers and the reward text are reset first, so a reused cell whose new round has
        // no hit shows an empty reward line instead of the old prize.
        hcBetRewardResView.removeAllViews();
        hcBetNumView.removeAllViews();
        hcReward.setText("");

        int[] hit = rewardMetaInfo.bettingTurnInfo.hits;

        //开奖信息
        int totalNum = rewardMetaInfo.bettingTurnInfo.mode.totalNums;

        //使用道具
        int propNum = 0;//0表示未使用道具
        // As in LastResultCell, only the first betting-ball prop counts, and the icon shows only
        // when its propAmount is above 0.
        Hc.HC_PropInfo[] propInfoList = rewardMetaInfo.myBettingAction.propInfoList;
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
        List<Integer> myHit = CollectionUtils.asList(rewardMetaInfo.myBettingAction.bettingNumber);
        // Sorted ascending: picks [12, 3, 7] become "03 07 12 ", with single digits padded with 0
        // and each number followed by a space.
        Collections.sort(myHit);

        // Appending "" turns the int into a String, so setText gets text rather than the overload
        // that takes a resource id.
        hcBetRewardInfoText.setText(rewardMetaInfo.bettingTurnInfo.turn + "" );//显示期号
        //显示我的号码
        String strHit = "";
        for (int i = 0; i < myHit.size(); i++) {
            strHit += (myHit.get(i) < 10 ? "0" : "") + myHit.get(i) + " ";
        }
        hcBetSelfNumText.setText(strHit);//我的号码

        //投注结果状态
        hcBetGetGiftText.setText(getBettingStatusStr(rewardMetaInfo.receivedReward,rewardMetaInfo.hitCounts));

        //命中才显示中奖内容
        if (rewardMetaInfo.hitCounts > 0) {
            // Prize content is built only when at least one number matched. With no reward for
            // this hit count, or no image, the reward line stays empty.
            CharSequence chars;
            SpannableStringBuilder rewardText = new SpannableStringBuilder();

            Hc.HC_BettingRewardMetaInfo metaInfo = Box.get(BetController.class).getReward(rewardMetaInfo
                    .hitCounts);

            if (metaInfo != null) {
                Bitmap lastBitmap = null;
                //实物奖励使用physicalGiftImgUrl加载图片,否则按奖品id加载礼物图片
                if (metaInfo.rewardType == 2 && metaInfo.physicalGiftImgUrl != null) {
                    // A type 2 reward also needs a non-empty URL before any image is loaded. Its
                    // image is 50 one-dp units, for example 137 px when one dp is 2.75 px.
                    if (!TextUtils.isEmpty(metaInfo.physicalGiftImgUrl)) {
                        lastBitmap = HcImageLoader.syncLoadImage(getContext(),metaInfo.physicalGiftImgUrl);
                    }
                    if (lastBitmap != null) {
                        Drawable drawable = new BitmapDrawable(getContext().getResources(), lastBitmap);
                        rewardText.append(SpanUtils.getBitmap(drawable, 0, (int)
                                (L.dimen(R.dimen.hc_one_dp)*50)));
                        rewardText.append(SpanUtils.getColorString("X" + metaInfo.rewardPrizeCount, L
                                .color(R.color.hc_red_f_5)));
                    }
                } else if (metaInfo.rewardPrizeId != 0) {
                    // Other rewards need a nonzero rewardPrizeId. Their gift image is 30 one-dp
                    // units, and a null result leaves out both the image and the count.
                    chars = SpanUtils.getGiftBitmap(getContext(), metaInfo.rewardPrizeId, (int) (L
                            .dimen(R.dimen.hc_one_dp) * 30), 0);
                    if (chars != null) {
                        rewardText.append(chars);
                        rewardText.append(SpanUtils.getColorString("X" + metaInfo.rewardPrizeCount, L
                                .color(R.color.hc_red_f_5)));
                    }
                }
            }
            hcReward.setText(rewardText);
        }

        addMyCheckBox(totalNum, hit, myHit);
        addHighLightStar(rewardMetaInfo.hitCounts);
    }

    /**
     * 根据是否领奖和命中数返回投注结果描述
     */
    String getBettingStatusStr(boolean receivedReward, int hitCounts) {
        // There are four outcomes: reward received with exactly 9 hits, received with any other
        // count, not received with 0 hits, and not received with any other count. Received with 5
        // hits returns the second text, and not received with 3 hits returns the last.
        if (receivedReward) {
            if (hitCounts == 9) {
                return "冲击成功，获得大奖";
            } else {
                return "认怂拿奖";
            }
        } else {
            if (hitCounts == 0) {
                return "冲击失败，奖池清空";
            } else {
                return "奖池累积";
            }
        }
    }

    /**
     * 添加中奖星级亮码
     *
     * @param hitCounts 中奖次数
     */
    void addHighLightStar(int hitCounts) {
        // Cleared first so the method can run alone. 0 hits shows one hc_lottery_lightning_n icon,
        // n hits above 0 show n hc_lottery_lightning_h icons, and a negative count adds none.
        hcBetRewardResView.removeAllViews();
        if (hitCounts == 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.mipmap.hc_lottery_lightning_n);
            hcBetRewardResView.addView(imageView);
        } else {
            for (int i = 0; i < hitCounts; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.mipmap.hc_lottery_lightning_h);
                hcBetRewardResView.addView(imageView);
            }

        }
    }

    /**
     * 添加开奖号码以及命中图标
     */
    void addMyCheckBox(int totalNum, int[] hit, List<Integer> myHit) {
        // Adds one box per number 1 to totalNum, marked drawn if it is in hit and picked if it is
        // in myHit. With totalNum 3, hits {1} and picks [1, 3], box 1 is both, box 2 is neither
        // and box 3 is only picked.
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

            MyCheckBox myCheckBox = MyCheckBox_.build(getContext());
            // The argument order matches LastResultCell, with the picked flag before the drawn
            // flag, but with 12 and 24 dp the boxes are smaller than that cell's 17 and 36 dp.
            myCheckBox.bind(
                    i,
                    isMyHit,
                    isHit,
                    0,
                    12,
                    DisplayUtils.dip2px(24),
                    DisplayUtils.dip2px(24),
                    DisplayUtils.dip2px(4)
            );
            hcBetNumView.addView(myCheckBox);
        }
    }

    /**
     * Empties only the two containers; the texts and prop ball keep their last values.
     */
    void unbind() {
        hcBetRewardResView.removeAllViews();
        hcBetNumView.removeAllViews();
    }
}
