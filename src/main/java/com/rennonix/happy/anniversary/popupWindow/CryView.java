/*
 * Fills a popup that shows either a friend who took some of the user's red-packet money or a
 * one-line message chosen by a type code. Each bind only toggles visibility, sets texts and wires
 * the commit button. The @ViewById fields must already hold their views, or the first field access
 * throws NullPointerException. The two-argument binds show the friend and amount blocks and hide
 * the description, while the three-argument bind does the reverse. unbind cancels the avatar load
 * that a friend-block bind starts.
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

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.GetFriendsRedPacketDetailInfo;
import com.rennonix.happy.anniversary.StrategyShowView;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RoundedImageView;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_anniversary_robbed_money_view)
public class CryView extends BasePopupRelativeLayout {
    @ViewById
    Button hcBtnCommit;
    @ViewById
    ImageView hcClosed;
    @ViewById
    RoundedImageView hcFriendImage;
    @ViewById
    RelativeLayout hcFriendInfoLayout;
    @ViewById
    TextView  hcFriendName;
    @ViewById
    TextView hcFriendRobbendTxt;
    @ViewById
    RelativeLayout hcMoneyContent;
    @ViewById
    TextView hcShareDesc;
    /**
     * Type codes for the three-argument bind. Only SHARE_TYPE and NO_RED_PACKETAGE_TYPE get their
     * own wording there; codes 3 and 4 take the default branch like any unknown value.
     */
    public static final int  SHARE_TYPE=1;
    public static final int NO_RED_PACKETAGE_TYPE=2;
    public static final int EQUIP_ERROR_TYPE=3;
    public static final int DEVICE_INVALID_TYPE=4;

    public CryView(Context context) {
        super(context);
    }

    public CryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Attached as the click handler of hcClosed, and passes the close to onClosed inherited from
     * BasePopupRelativeLayout.
     */
    @Click
    void hcClosedClicked(){
        onClosed();
    }

    /**
     * info.rsp is read before any check, so info and its rsp must be non-null. The friend block
     * appears only when rob info is present and pushRobbedFromFriends is true; otherwise nothing
     * on the view changes. The button's click comes from StrategyShowView.setButtonListener with
     * this view, info and the flag.
     */
    public void bind(GetFriendsRedPacketDetailInfo info,boolean pushRobbedFromFriends) {

        Hc.HC_FriendRedPacketFriendRobInfo friendRobInfo = info.rsp.friendRobInfo;
       if(friendRobInfo!=null&&pushRobbedFromFriends){
           hcFriendInfoLayout.setVisibility(View.VISIBLE);
           hcMoneyContent.setVisibility(View.VISIBLE);
           hcShareDesc.setVisibility(View.GONE);
           // The cast binds before the division, so cnt 1234 gives 12.34 and cnt 5 gives 0.05,
           // where integer division would give 0.
           double finalMoney = (double) friendRobInfo.cnt / 100;
           HcImageLoader.loadUserImage(hcFriendImage,friendRobInfo.uid,"");
           hcFriendName.setText(friendRobInfo.name);
           hcBtnCommit.setText("去报复！");
           // The line is built from three spans in order: label, amount, then unit, all at one
           // size, and only the amount is in the hc_ffe627 color. With cnt 1234 it reads 抢了你
           // 12.34元.
           SpannableStringBuilder spannableString = new SpannableStringBuilder();
           // The dimen is cast to int after multiplying, so at 2.625 px per dp the size is 28 px.
           spannableString.append(SpanUtils.concat(SpanUtils.getFontString("抢了你 ", (int) (L.dimen(R.dimen.hc_one_dp) * 11), L.color(R.color.hc_white))));
           spannableString.append(SpanUtils.concat(SpanUtils.getFontString(String.format("%.2f", finalMoney), (int) (L.dimen(R.dimen.hc_one_dp) * 11), L.color(R.color.hc_ffe627))));
           spannableString.append(SpanUtils.concat(SpanUtils.getFontString("元", (int) (L.dimen(R.dimen.hc_one_dp) * 11), L.color(R.color.hc_white))));
           hcFriendRobbendTxt.setText(spannableString);
           StrategyShowView.setButtonListener(this,hcBtnCommit,info,pushRobbedFromFriends,false);
       }

    }

    /**
     * Takes the rob info directly and draws the same friend block as the other two-argument bind.
     * It wires the commit button to call only onClosed instead of going through StrategyShowView.
     * A null friendRobInfo or a false flag leaves the view unchanged.
     */
    public void bind(Hc.HC_FriendRedPacketFriendRobInfo friendRobInfo, boolean pushRobbedFromFriends) {
        if(friendRobInfo!=null&&pushRobbedFromFriends){
            hcFriendInfoLayout.setVisibility(View.VISIBLE);
            hcMoneyContent.setVisibility(View.VISIBLE);
            hcShareDesc.setVisibility(View.GONE);
            double finalMoney = (double) friendRobInfo.cnt / 100;
            HcImageLoader.loadUserImage(hcFriendImage,friendRobInfo.uid,"");
            hcFriendName.setText(friendRobInfo.name);
            hcBtnCommit.setText("去报复！");
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(SpanUtils.concat(SpanUtils.getFontString("抢了你 ", (int) (L.dimen(R.dimen.hc_one_dp) * 11), L.color(R.color.hc_white))));
            spannableString.append(SpanUtils.concat(SpanUtils.getFontString(String.format("%.2f", finalMoney), (int) (L.dimen(R.dimen.hc_one_dp) * 11), L.color(R.color.hc_ffe627))));
            spannableString.append(SpanUtils.concat(SpanUtils.getFontString("元", (int) (L.dimen(R.dimen.hc_one_dp) * 11), L.color(R.color.hc_white))));
            hcFriendRobbendTxt.setText(spannableString);
            hcBtnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClosed();
                }
            });
        }

    }

    /**
     * The switch picks the description and button label, then the friend and amount blocks are
     * hidden and the description is shown whatever the type. Only SHARE_TYPE makes the close icon
     * visible; the other cases leave it as it was.
     */
    public void bind(GetFriendsRedPacketDetailInfo info,boolean pushRobbedFromFriends,int type) {
        switch (type){
            case SHARE_TYPE:
                hcShareDesc.setText("不分享你会失去我哦!");
                hcBtnCommit.setText("去分享");
                hcClosed.setVisibility(View.VISIBLE);
                break;
            case NO_RED_PACKETAGE_TYPE:
                hcShareDesc.setText("哎呀，今天福袋已经领完了，明天再来吧~");
                hcBtnCommit.setText("好的");
                break;
            // Any other code, EQUIP_ERROR_TYPE and DEVICE_INVALID_TYPE included, gets an empty
            // description and keeps the button's previous label.
            default:
                hcShareDesc.setText("");
                break;
        }
        hcShareDesc.setVisibility(View.VISIBLE);
        hcFriendInfoLayout.setVisibility(View.GONE);
        hcMoneyContent.setVisibility(View.GONE);
        StrategyShowView.setButtonListener(this,hcBtnCommit,info,pushRobbedFromFriends,false);
    }

    /**
     * Cancels any avatar load that a friend-block bind queued for hcFriendImage.
     */
    public void unbind() {
        HcImageLoader.cancelLoad(hcFriendImage);
    }
}
