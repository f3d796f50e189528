/*
 * Popup view that inflates the hc_anniversary_year_view layout and wires its one commit button
 * through StrategyShowView once bind is called; the AnniversaryRedPacketView_ subclass does the
 * inflation and fills hcBtnCommit.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.GetFriendsRedPacketDetailInfo;
import com.rennonix.happy.anniversary.StrategyShowView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_anniversary_year_view)
public class AnniversaryRedPacketView extends BasePopupRelativeLayout {

    /**
     * Filled by AnniversaryRedPacketView_.onViewChanged after inflation and null before it, so
     * bind must run on an instance that has been built.
     */
    @ViewById
    Button hcBtnCommit;

    public AnniversaryRedPacketView(Context context) {
        super(context);
    }

    public AnniversaryRedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnniversaryRedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnniversaryRedPacketView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Hands the button, the detail info and the push flag to StrategyShowView.setButtonListener
     * with a final argument of true, where BindPhoneReceiveMoneyView passes false.
     */
    public void bind(GetFriendsRedPacketDetailInfo info, boolean pushRobbedFromFriends){
        StrategyShowView.setButtonListener(this,hcBtnCommit,info,pushRobbedFromFriends,true);
    }
}
