/*
 * Shows the joining user's title line: one text view filled with a shortened user name in white
 * followed by " 驾到" in a second color, both at 12 times the hc_one_dp dimen. Of the two bind
 * overloads, the second also sets a bitmap as the text view's background; JoinAnimationView uses
 * that one with the loaded item's title bitmap. hcTxtTitle is filled in, and onAfterView run, once
 * the layout is inflated through JoinTitleCell_.build.
 */
package com.rennonix.happy.liveshow.JoinAnimation;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Desc : 座驾进场 title
 */
@EViewGroup(R.layout.hc_join_head_cell)
public class JoinTitleCell extends RelativeLayout {

    /**
     * Assigned when the layout inflates and null before that, so bind must come after build.
     */
    @ViewById
    TextView hcTxtTitle;

    public JoinTitleCell(Context context) {
        super(context);
    }

    public JoinTitleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JoinTitleCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public JoinTitleCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        // Match-parent width and wrap-content height; a parent that adds this cell with its own
        // LayoutParams, as JoinAnimationView does with 151 by 28 dp, replaces these.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(UserMountInfo userMountInfo) {
        // A null info or null name leaves the text as it was instead of failing.
        if (userMountInfo == null || userMountInfo.userName == null) {
            return;
        }
        SpannableStringBuilder title = new SpannableStringBuilder();
        // The name goes through cutName with a limit of 6 before styling.
        String userName = MsgUtil.UserInfoBuilder.cutName(userMountInfo.userName, 6);
        // dimen is multiplied before the cast to int, so a fraction is kept: a dimen of 2.75 gives
        // 12 * 2.75 = 33.
        title.append(SpanUtils.concat(SpanUtils.getFontString(userName, (int) (12 * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_white))));
        title.append(SpanUtils.concat(SpanUtils.getFontString(" 驾到", (int) (12 * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_fcd95f))));
        hcTxtTitle.setText(title);
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(UserMountInfo userMountInfo,Bitmap bitmap) {
        if (userMountInfo == null || userMountInfo.userName == null) {
            return;
        }
        SpannableStringBuilder title = new SpannableStringBuilder();
        String userName = MsgUtil.UserInfoBuilder.cutName(userMountInfo.userName, 6);
        title.append(SpanUtils.concat(SpanUtils.getFontString(userName, (int) (12 * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_white))));
        title.append(SpanUtils.concat(SpanUtils.getFontString(" 驾到", (int) (12 * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_fcd95f))));
        hcTxtTitle.setText(title);
        // The bitmap becomes the background behind the text, so the band image is stretched to the
        // text view's bounds.
        hcTxtTitle.setBackground(new BitmapDrawable(getContext().getResources(),bitmap));
    }
}
