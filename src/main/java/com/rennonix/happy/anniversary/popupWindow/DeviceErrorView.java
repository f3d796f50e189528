/*
 * Fills a popup that shows the user's base info, plus the reward amount when the response carries
 * one or a device error note when it does not. bind needs the @ViewById fields to already hold
 * their views.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.GetFriendsRedPacketDetailInfo;
import com.rennonix.happy.anniversary.StrategyShowView;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_anniversary_bind_medal)
public class DeviceErrorView extends BasePopupRelativeLayout {
    @ViewById
    Button hcBtnCommit;
    @ViewById
    ImageView hcClosed;
    @ViewById
    TextView hcDesc;
    @ViewById
    ImageView  hcImgTailLight;
    @ViewById
    TextView  hcNum;
    @ViewById
    RelativeLayout hcStarContent;
    @ViewById
    TextView hcTxtDesc;
    @ViewById
    TextView hcTxtStartNum;
    @ViewById
    RoundedImageView hcUserImage;
    @ViewById
    TextView hcUserName;
    @ViewById
    TextView hcDeviceError;

    public DeviceErrorView(Context context) {
        super(context);
    }

    public DeviceErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DeviceErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Click handler for hcClosed, which passes the close to onClosed from BasePopupRelativeLayout.
     */
    @Click
    void hcClosedClicked(){
        onClosed();
    }
    /**
     * Reads info.rsp.reward first, so info and rsp must be non-null. User base info is set through
     * StrategyShowView both before and after the texts. The button label and click wiring apply in
     * both branches.
     */
    public void bind(GetFriendsRedPacketDetailInfo info,boolean pushRobbedFromFriends) {

        Hc.HC_FriendRedPacketGetPacketReward rewardInfo = info.rsp.reward;
        StrategyShowView.setUserNameBaseInfo(info,this);
        if(rewardInfo!=null){
            // redPacketCoin counts hundredths, so 250 becomes 2.50 after the double division and
            // the %.2f format.
            double finalMoney = (double) rewardInfo.redPacketCoin / 100;
            hcNum.setText(String.format("%.2f", finalMoney));
        }else{
            hcDeviceError.setVisibility(View.VISIBLE);
            hcTxtDesc.setVisibility(View.GONE);
            hcDesc.setVisibility(View.GONE);
        }
        // This text is set in both branches, yet hcTxtDesc stays hidden when there was no reward.
        hcTxtDesc.setText("账号和设备需要一一对应");
        hcBtnCommit.setText("我知道了");
        StrategyShowView.setUserNameBaseInfo(info,this);
        StrategyShowView.setButtonListener(this,hcBtnCommit,info,pushRobbedFromFriends,false);
    }
}
