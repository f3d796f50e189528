/*
 * Popup that shows the red-packet reward from a GetFriendsRedPacketDetailInfo: the coin amount, an
 * optional star bonus, an optional tail-light image and a commit button wired through
 * StrategyShowView. realBindPhone always asks for a phone binding; bind switches its text and
 * image on whether a tail light was granted; bindDirect always shows the tail light and hides the
 * close icon. Each of the three does nothing when the response carries no reward. Views are filled
 * in by BindPhoneReceiveMoneyView_, so a binder must run after that inflation.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.GetFriendsRedPacketDetailInfo;
import com.rennonix.happy.anniversary.StrategyShowView;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * desc:绑定手机领取奖励
 */
@EViewGroup(R.layout.hc_anniversary_bind_medal)
public class BindPhoneReceiveMoneyView extends BasePopupRelativeLayout {

    /**
     * This and the other view fields are looked up by BindPhoneReceiveMoneyView_.onViewChanged and
     * stay null before inflation.
     */
    @ViewById
    Button hcBtnCommit;
    @ViewById
    RoundedImageView hcUserImage;
    @ViewById
    TextView hcUserName;
    @ViewById
    TextView hcNum;
    @ViewById
    TextView hcDesc;
    @ViewById
    TextView hcTxtDesc;
    /**
     * Star-bonus container; it keeps its layout visibility unless the reward carries a nonzero
     * giftAmount.
     */
    @ViewById
    RelativeLayout hcStarContent;
    @ViewById
    TextView hcTxtStartNum;
    /**
     * Loaded and shown by bind only when a tail light is present, and always by bindDirect; its
     * pending load is cancelled on detach.
     */
    @ViewById
    ImageView hcImgTailLight;
    @ViewById
    ImageView hcClosed;


    public BindPhoneReceiveMoneyView(Context context) {
        super(context);
    }

    public BindPhoneReceiveMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindPhoneReceiveMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BindPhoneReceiveMoneyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 绑定手机缩小版本
     */
    public void realBindPhone(GetFriendsRedPacketDetailInfo info, boolean pushRobbedFromFriends) {
        Hc.HC_FriendRedPacketGetPacketReward reward = info.rsp.reward;
        if (reward != null){
            StrategyShowView.setUserNameBaseInfo(info, this);
            // Coins come in hundredths, so 1234 becomes 12.34 and is shown with two decimals.
            double value = reward.redPacketCoin / 100d;
            hcNum.setText(String.format("%.2f", value));
            hcTxtDesc.setText("绑定手机才能领取");
            // A zero star amount leaves hcStarContent's visibility and hcTxtStartNum's text as
            // they were.
            if (reward.starCnt.giftAmount != 0){
                hcTxtStartNum.setText("+" + reward.starCnt.giftAmount);
                hcStarContent.setVisibility(VISIBLE);
            }
            StrategyShowView.setButtonListener(this,hcBtnCommit,info,pushRobbedFromFriends,false);
        }

    }

    public void bind(GetFriendsRedPacketDetailInfo info, boolean pushRobbedFromFriends) {
        Hc.HC_FriendRedPacketGetPacketReward reward = info.rsp.reward;
        if (reward != null) {
            StrategyShowView.setUserNameBaseInfo(info, this);
            double value = reward.redPacketCoin / 100d;
            hcNum.setText(String.format("%.2f", value));
            // Without a tail light the text asks for a phone binding; with one, the light's image
            // path is resolved through ResourceControler and loaded into hcImgTailLight.
            if (info.rsp.tailLight == null) {
                hcTxtDesc.setText("绑定手机才能领取");
            }else {
                hcTxtDesc.setText("同时获得夏日尾灯");
                String path = Box.get(ResourceControler.class).checkTailLight(info.rsp.tailLight.tailLightId);
                HcImageLoader.loadImage(hcImgTailLight, path);
                hcImgTailLight.setVisibility(VISIBLE);
            }
            if (reward.starCnt.giftAmount != 0){
                hcTxtStartNum.setText("+" + reward.starCnt.giftAmount);
                hcStarContent.setVisibility(VISIBLE);
            }

            StrategyShowView.setButtonListener(this, hcBtnCommit, info, pushRobbedFromFriends, false);
        }
    }

    /**
     * 直接发放尾灯的页面
     */
    public void bindDirect(GetFriendsRedPacketDetailInfo info, boolean pushRobbedFromFriends) {
        // Unlike bind, info.rsp.tailLight is read without a null check, so this must only be used
        // when a tail light was granted.
        Hc.HC_FriendRedPacketGetPacketReward reward = info.rsp.reward;
        if (reward != null) {
            StrategyShowView.setUserNameBaseInfo(info, this);
            double value = reward.redPacketCoin / 100d;
            hcNum.setText(String.format("%.2f", value));
            hcTxtDesc.setText("同时获得夏日尾灯");
            String path = Box.get(ResourceControler.class).checkTailLight(info.rsp.tailLight.tailLightId);
            HcImageLoader.loadImage(hcImgTailLight, path);
            hcImgTailLight.setVisibility(VISIBLE);

            if (reward.starCnt.giftAmount != 0){
                hcTxtStartNum.setText("+" + reward.starCnt.giftAmount);
                hcStarContent.setVisibility(VISIBLE);
            }

            // Hides the close icon, so hcClosedClicked cannot be reached from this screen.
            hcClosed.setVisibility(GONE);
            hcBtnCommit.setText("立即领取");

            StrategyShowView.setButtonListener(this, hcBtnCommit, info, pushRobbedFromFriends, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any tail-light image load still pending for this view once it leaves the window.
        HcImageLoader.cancelLoad(hcImgTailLight);
    }

    @Click
    void hcClosedClicked() {
        onClosed();
    }
}
