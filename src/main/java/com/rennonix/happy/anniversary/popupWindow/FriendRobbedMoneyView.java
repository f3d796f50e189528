/*
 * Popup that shows the money a friend took from the user's red packet, plus any star reward. bind
 * picks the button label and close behaviour from the response's result code and share flag. It
 * then fills the amount, star count and friend row from the reward. The close icon ends the popup
 * through onClosed, and StrategyShowView supplies the commit button's handler. The subclass fills
 * the child view fields after the layout is inflated, so bind must run only on an inflated
 * instance.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.GetFriendsRedPacketDetailInfo;
import com.rennonix.happy.anniversary.StrategyShowView;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Common;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RoundedImageView;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_robbed_receive_money_view)
public class FriendRobbedMoneyView extends BasePopupRelativeLayout {

    public FriendRobbedMoneyView(Context context) {
        super(context);
    }

    public FriendRobbedMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendRobbedMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FriendRobbedMoneyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The subclass's onViewChanged fills these fields by id once the layout is inflated, and they
     * are null before that.
     */
    @ViewById
    TextView hcNum;

    @ViewById
    RelativeLayout hcStarContent;

    @ViewById
    TextView hcTxtStartNum;

    @ViewById
    RoundedImageView hcFriendImage;

    @ViewById
    TextView hcFriendName;
    @ViewById
    TextView hcFriendRobbendTxt;
    @ViewById
    Button hcBtnCommit;
    @ViewById
    ImageView hcClosed;

    /**
     * iCallback is used only by the first branch, and only through onFailed after the close icon
     * is tapped; the other branches never touch it.
     */
    public void bind(final GetFriendsRedPacketDetailInfo info,
                     boolean isPushRobbedFromFriends, final ICallback iCallback) {

        // This branch needs both a non-shared packet and the not-shared ret. The not-bound-phone
        // branch below checks ret alone, whatever isShare is.
        if (!info.isShare && info.rsp.baseRsp.ret == Common.HC_RESULTTYPE_FRP_NOT_SHARE) {
            hcBtnCommit.setText("晒一下");
            hcClosed.setVisibility(VISIBLE);
            hcClosed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClosed();
                    Log.d("StrategyPopWindow FriendRobbedMoneyView",String.valueOf(iCallback));
                    if(iCallback != null){
                        iCallback.onFailed();
                    }
                }
            });
        } else if (info.rsp.baseRsp.ret == Common.HC_RESULTTYPE_FRP_NOT_BIND_PHONE) {
            hcBtnCommit.setText("绑定手机");
            hcClosed.setVisibility(VISIBLE);
            hcClosed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                   onClosed();
                }
            });
        } else {
            hcBtnCommit.setText("立即领取");
            hcClosed.setVisibility(GONE);
        }
        StrategyShowView.setUserNameBaseInfo(info, this);
        Hc.HC_FriendRedPacketGetPacketReward reward = info.rsp.reward;
        // A null reward skips everything below, including the commit button's listener, so the
        // button keeps its label but gets no handler from this call.
        if (reward != null) {
            // The cast applies before dividing, so a redPacketCoin of 1234 gives 12.34 rather than
            // 12. The same value is shown in hcNum and in the friend line.
            final double num = (double) reward.redPacketCoin / 100;
            hcNum.setText(String.format("%.2f", num));

            // A zero amount leaves hcStarContent as it was. Nothing here hides it again, so on a
            // reused view it stays visible once shown.
            if (reward.starCnt.giftAmount != 0) {
                hcTxtStartNum.setText("+" + reward.starCnt.giftAmount);
                hcStarContent.setVisibility(VISIBLE);
            }

            // Without friendInfo, the avatar, the name and the robbed line keep whatever they held
            // before.
            Hc.HC_FriendRedPacketFriendRobInfo friendInfo = info.rsp.friendRobInfo;
            if (null != friendInfo) {

                HcImageLoader.loadUserImage(hcFriendImage, friendInfo.uid, "");
                hcFriendName.setText(friendInfo.name);

                // The three spans have equal size; the amount in the middle takes its own color
                // and the text around it is white.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // The (int) cast applies after multiplying. A dimen of 2.75px gives a text size
                // of 30px.
                builder.append(SpanUtils.concat(SpanUtils.getFontString("抢了你 ", (int) (11 * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_white))));
                builder.append(SpanUtils.concat(SpanUtils.getFontString(String.format("%.2f", num), (int) (11 * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_ffe627))));
                builder.append(SpanUtils.concat(SpanUtils.getFontString("元", (int) (11 * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_white))));
                hcFriendRobbendTxt.setText(builder);
            }
            StrategyShowView.setButtonListener(this, hcBtnCommit, info, isPushRobbedFromFriends, false);
        }
    }

}
