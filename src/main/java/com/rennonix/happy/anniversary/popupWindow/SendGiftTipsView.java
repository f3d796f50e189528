/*
 * Fills a popup for a GetFriendsRedPacketDetailInfo response whose result code reports an unmet
 * condition, and points its button at meeting it. bind reads info.rsp.baseRsp.ret and handles two
 * cases: a level that is too low, and a gift count not yet reached. The description and button
 * fields are filled by SendGiftTipsView_ when the layout is inflated, so bind must run only after
 * the view has been built or inflated. Tapping the close view reaches onClosed through
 * hcClosedClicked.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.GetFriendsRedPacketDetailInfo;
import com.rennonix.happy.anniversary.StrategyShowView;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Common;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_send_gift_tips_view)
public class SendGiftTipsView extends BasePopupRelativeLayout {

    public SendGiftTipsView(Context context) {
        super(context);
    }

    public SendGiftTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendGiftTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SendGiftTipsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    TextView hcSendGiftDesc;

    @ViewById
    Button hcBtnCommit;

    /**
     * User name info is set for every result code. Any code other than the two cases leaves the
     * description and button as the layout or an earlier bind left them, and iCallback is used
     * only in the level case.
     */
    public void bind(final GetFriendsRedPacketDetailInfo info, final boolean pushRobbedFromFriends, ICallback iCallback)
    {
        StrategyShowView.setUserNameBaseInfo(info, this);

        int ret = info.rsp.baseRsp.ret;
        switch (ret)
        {
            // level too low
            case Common.HC_RESULTTYPE_FRP_LV_NOT_READY:
            {
                // Box.get supplies the LevelController instance, and getLevelName splits the
                // required level info.rsp.result.lv into bigName and childName, which the text
                // joins around "LV".
                LevelController.LevelPair levelPair = Box.get(LevelController.class).getLevelName(info.rsp.result.lv);
                hcSendGiftDesc.setText("等级达到"+levelPair.bigName+"LV"+levelPair.childName + "\n可抢更多福袋");
                hcBtnCommit.setText("去升级");

                // The listener closes the popup before it calls onSuccess, so the caller's
                // reaction runs after dismissal has started.
                hcBtnCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClosed();
                        iCallback.onSuccess();
                    }
                });
            }
            break;

            // not enough gifts sent
            case Common.HC_RESULTTYPE_FRP_GIFT_NOT_READY:
            {
                GiftController giftController = Box.get(GiftController.class);
                String giftName = giftController.getGift(info.rsp.result.giftInfo.giftId).getGiftName();

                int needCnt = info.rsp.result.giftInfo.needCnt;

                // The measure word depends on the gift name: a name containing 玫 uses 朵 and any
                // other uses 个, so needCnt 3 gives "送主播3朵" followed by the name.
                if (giftName.contains("玫"))
                {
                    hcSendGiftDesc.setText("送主播"+needCnt+"朵"+giftName + "\n可抢更多福袋");
                }
                else
                {
                    hcSendGiftDesc.setText("送主播"+needCnt+"个"+giftName + "\n可抢更多福袋");
                }

                hcBtnCommit.setText("去送"+giftName);

                // Button behaviour comes from StrategyShowView, with the same trailing false that
                // ShareReceiveView passes.
                StrategyShowView.setButtonListener(this, hcBtnCommit, info, pushRobbedFromFriends, false);
            }
            break;

            default:
            break;
        }
    }

    @Click
    void hcClosedClicked()
    {
        onClosed();
    }

}
