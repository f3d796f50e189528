/*
 * Row that shows one past betting turn: its turn number, and a line of numbered boxes from 1 to
 * the mode's total, with the drawn numbers marked as hit. bind clears the old boxes before adding
 * new ones, so a reused row is rebuilt from scratch.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MyCheckBox;
import com.rennonix.happy.widget.MyCheckBox_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The view fields are filled in by the generated BetNearlyLotteryResultsCell_.
 */
@EViewGroup(R.layout.hc_bet_nearly_lottery_results)
public class BetNearlyLotteryResultsCell extends FrameLayout {
    @ViewById
    LinearLayout hcBetNumView;
    @ViewById
    TextView hcBetRewardInfoText;

    public BetNearlyLotteryResultsCell(Context context) {
        super(context);
    }

    public BetNearlyLotteryResultsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetNearlyLotteryResultsCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BetNearlyLotteryResultsCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(Hc.HC_PersonalBettingHistoryInfo historyInfo) {
        // Removes the previous boxes so a reused row does not get a second set.
        hcBetNumView.removeAllViews();
        Hc.HC_BettingTurnInfo bettingTurnInfo=historyInfo.bettingTurnInfo;
        int[] hit=bettingTurnInfo.hits;
        int totalNum = bettingTurnInfo.mode.totalNums;
        // The "" concatenation turns the int into text; setText with a bare int would treat it as
        // a resource id.
        hcBetRewardInfoText.setText(historyInfo.bettingTurnInfo.turn + "");
        String strHit="";
        for(int i=0;i<hit.length;i++){
            strHit=strHit+"0"+hit[i]+" ";
        }
        addMyCheckBox(totalNum, hit);
    }

    void addMyCheckBox(int totalNum,int[] hit) {
        // For each number from 1 to totalNum, a linear scan of hit decides whether it was drawn.
        // Hits outside that range are ignored, duplicates are harmless, and a total of 0 adds no
        // boxes. For example, totalNum 5 with hits {2, 4} gives five boxes with 2 and 4 marked.
        for (int i = 1; i <= totalNum; i++) {
            // This stays false here, so every box is bound with it false.
            boolean isMyHit=false;

            boolean isHit = false;
            for (int hitNum : hit) {
                if (i == hitNum) {
                    isHit = true;
                    break;
                }
            }
            MyCheckBox myCheckBox = MyCheckBox_.build(getContext());
            // Boxes are 24 dp square, with 4 dp passed as the last size value.
            myCheckBox.bind(i, isMyHit, isHit,1,12, DisplayUtils.dip2px(24), DisplayUtils.dip2px(24), DisplayUtils.dip2px(4));
            hcBetNumView.addView(myCheckBox);
        }
    }
}
