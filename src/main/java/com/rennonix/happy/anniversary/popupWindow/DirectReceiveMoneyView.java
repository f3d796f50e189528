/*
 * Fills a popup with the reward amount and, when it is nonzero, a star count, then leaves the
 * button wiring to StrategyShowView. There is no close handler here, and the @ViewById fields must
 * hold their views before bind.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.GetFriendsRedPacketDetailInfo;
import com.rennonix.happy.anniversary.StrategyShowView;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_anniversary_direct_layout)
public class DirectReceiveMoneyView extends BasePopupRelativeLayout {
    @ViewById
    Button hcBtnCommit;
    @ViewById
    TextView hcNum;
    @ViewById
    RelativeLayout hcStarContent;
    @ViewById
    TextView hcTxtStartNum;

    public DirectReceiveMoneyView(Context context) {
        super(context);
    }

    public DirectReceiveMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectReceiveMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DirectReceiveMoneyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Base user info is set first whatever the reward. With no reward in info.rsp nothing else
     * changes and the commit button gets no listener from this method.
     */
    public void bind(GetFriendsRedPacketDetailInfo info,boolean pushRobbedFromFriends
    ) {
        StrategyShowView.setUserNameBaseInfo(info,this);
        Hc.HC_FriendRedPacketGetPacketReward rewardInfo = info.rsp.reward;
        if(rewardInfo!=null){
            // The double cast keeps the fraction, so redPacketCoin 1999 shows as 19.99.
            double finalMoney = (double) rewardInfo.redPacketCoin / 100;
            hcNum.setText(String.format("%.2f", finalMoney));
            // A zero giftAmount leaves hcStarContent at its layout visibility. A giftAmount of 3
            // shows +3 and makes the block visible.
            if(rewardInfo.starCnt.giftAmount!=0){
                hcTxtStartNum.setText("+" + rewardInfo.starCnt.giftAmount);
                hcStarContent.setVisibility(View.VISIBLE);
            }
            StrategyShowView.setButtonListener(this,hcBtnCommit,info,pushRobbedFromFriends,false);
        }

    }
}
