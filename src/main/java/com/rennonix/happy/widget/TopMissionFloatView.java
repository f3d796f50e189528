/*
 * Shows a floating header with only a user's avatar and shortened name, using the same
 * hc_top_float_view layout as TopFloatView. TopMissionFloatView_ inflates it, binds the two fields
 * and calls onAfterView, and bind must follow that. The layout's red-packet views keep whatever
 * they were inflated with, since nothing here sets them.
 */
package com.rennonix.happy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.hc_top_float_view)
public class TopMissionFloatView extends FrameLayout {
    public TopMissionFloatView(Context context) {
        super(context);
    }

    public TopMissionFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMissionFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopMissionFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    ImageView hcFloatUserImage;

    @ViewById
    TextView hcUserName;

    /**
     * Wrap-content params of its own let a plain addView(view) size the view to its content.
     */
    @AfterViews
    void onAfterView() {
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    /**
     * Loads the avatar by uid and sets the name cut by cutCharName with a limit of 6. Both fields
     * must already be bound, or these calls fail on null.
     */
    public void bind(int uid, String userName) {
        HcImageLoader.loadUserImage(hcFloatUserImage, uid, "", true);
        hcUserName.setText(MsgUtil.UserInfoBuilder.cutCharName(userName, 6));
    }
}
