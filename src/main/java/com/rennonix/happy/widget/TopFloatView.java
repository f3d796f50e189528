/*
 * Shows a floating header with a user's avatar, a shortened user name and a red-packet tip whose
 * border colour, background and text all switch on the packet type. The TopFloatView_ subclass
 * inflates the layout, fills the four view fields and then calls onAfterView. bind has to come
 * after that, because the fields are null until the subclass has assigned them.
 */
package com.rennonix.happy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.hc_top_float_view)
public class TopFloatView extends FrameLayout {
    public TopFloatView(Context context) {
        super(context);
    }

    public TopFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    RoundedImageView hcFloatUserImage;

    @ViewById
    TextView hcUserName;

    @ViewById
    LinearLayout hcRedPacketFloatBg;

    @ViewById
    TextView hcTopRedPacketTips;

    /**
     * Gives the view wrap-content params of its own, so a plain addView(view) keeps it sized to
     * its content rather than taking the parent's default params.
     */
    @AfterViews
    void onAfterView() {
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    /**
     * Type 1 picks the yellow border, the first background and the first tips string. Every other
     * value, such as 0 or 2, picks the other three. The avatar is loaded by uid with an empty
     * string argument, and the name is passed through cutCharName with a limit of 6.
     */
    public void bind(int uid, String userName, int redPacketType) {
        hcFloatUserImage.setBorderColor(redPacketType == 1 ? L.color(R.color.hc_yellow_b) : L.color(R.color
                .hc_red_b_4c));
        hcRedPacketFloatBg.setBackgroundResource(redPacketType == 1 ? R.mipmap.hc_redbag_userbg : R.mipmap.hc_anchortask_redbagrain_nameback);
        hcTopRedPacketTips.setText(redPacketType == 1 ? L.S(R.string.hc_redpacket_tips) :
                L.S(R.string.hc_redpacket_tips2));
        HcImageLoader.loadUserImage(hcFloatUserImage, uid, "", true);
        hcUserName.setText(MsgUtil.UserInfoBuilder.cutCharName(userName, 6));
    }
}
