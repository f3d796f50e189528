/*
 * Fills a popup that shows the coin reward in info.rsp.reward, with a button whose action comes
 * from StrategyShowView and a close icon. The three-argument bind runs the two-argument one, then
 * replaces the close handler so that closing also reports onFailed to the caller. The view fields
 * are set by ShareReceiveView_ on inflation, so either bind must run after that.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.GetFriendsRedPacketDetailInfo;
import com.rennonix.happy.anniversary.StrategyShowView;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_anniversary_share_view)
public class ShareReceiveView extends BasePopupRelativeLayout {

    public ShareReceiveView(Context context) {
        super(context);
    }

    public ShareReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareReceiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareReceiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    Button hcBtnCommit;

    @ViewById
    ImageView hcClosed;

    @ViewById
    TextView hcNum;

    /**
     * When reward is null nothing is set: no name, no amount and no listeners, so hcNum keeps its
     * layout text.
     */
    public void bind(final GetFriendsRedPacketDetailInfo info, final boolean pushRobbedFromFriends)
    {
        Hc.HC_FriendRedPacketGetPacketReward reward = info.rsp.reward;
        if (reward != null)
        {
            StrategyShowView.setUserNameBaseInfo(info, this);

            // coins are in hundredths; show decimals only when needed
            if (reward.redPacketCoin%100 != 0)
            {
                // For example, 250 gives 250 % 100 = 50, so it divides to 2.5 and prints "2.50".
                // The format uses the default locale, so some locales show a comma as the decimal
                // separator.
                double amount = (double)reward.redPacketCoin/100;
                hcNum.setText(String.format("%.2f", amount));
            }
            else
            {
                // Integer division is exact here, so 300 shows as "3" with no decimals.
                hcNum.setText(String.valueOf(reward.redPacketCoin/100));
            }

            StrategyShowView.setButtonListener(this, hcBtnCommit, info, pushRobbedFromFriends, false);

            hcClosed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClosed();
                }
            });
        }
    }

    public void bind(final GetFriendsRedPacketDetailInfo info, final boolean pushRobbedFromFriends,final ICallback iCallback)
    {
        bind(info, pushRobbedFromFriends);

        // A view keeps one click listener, so this replaces the one set by the first bind. It is
        // set even when reward was null, and onFailed is skipped when iCallback is null.
        hcClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClosed();
                if (iCallback != null) {
                    iCallback.onFailed();
                }

            }
        });
        // Repeats the first bind's button setup, so the button gets a listener here even when a
        // null reward made the first bind skip it.
        StrategyShowView.setButtonListener(this, hcBtnCommit, info, pushRobbedFromFriends, false);

    }
}
