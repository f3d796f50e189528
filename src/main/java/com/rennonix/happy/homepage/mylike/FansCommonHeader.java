/*
 * Header built from hc_fan_common_header, whose child views are bound into the @ViewById fields by
 * matching id names. After binding, onAfterView makes the header full width. bind then sets the
 * title and icon and chooses which optional parts show, so it works only after inflation has bound
 * the fields.
 */
package com.rennonix.happy.homepage.mylike;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_fan_common_header)
public class FansCommonHeader extends FrameLayout {

    @ViewById
    TextView hcHeaderTitle;
    @ViewById
    ViewGroup hcLikeHeaderFrame;
    @ViewById
    TextView hcHeaderFollowerText;
    @ViewById
    ImageView hcCompereTypeIcon;
    @ViewById
    View hcSpaceView;

    public FansCommonHeader(Context context) {
        super(context);
    }

    public FansCommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FansCommonHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FansCommonHeader(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView(){
        // Replaces any layout params the parent supplied, so the header always fills the width and
        // wraps its height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    public void bind(CharSequence headerText, int imageId, boolean needSpaceView, boolean needShowBottomFrame) {
        hcHeaderTitle.setText(headerText);
        // imageId is applied as the icon's background, not as its image content.
        hcCompereTypeIcon.setBackgroundResource(imageId);
        // The follower text is hidden on every bind, whatever the arguments.
        hcHeaderFollowerText.setVisibility(GONE);
        hcSpaceView.setVisibility(needSpaceView ? VISIBLE : GONE);
        hcLikeHeaderFrame.setVisibility(needShowBottomFrame ? VISIBLE : GONE);
    }
}
