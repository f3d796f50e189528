/*
 * Shows one image in a header that spans its parent's width, with the image's top margin set from
 * listId. Once hcMissionDesc has been found, onAfterView sets the header's own layout params.
 * Callers then use bind to load a drawable and set the margin, and unbind to clear the image.
 */
package com.rennonix.happy.level.mission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.happy.L;
import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_mission_header)
public class MissionHeader extends LinearLayout {
    @ViewById
    ImageView hcMissionDesc;

    public MissionHeader(Context context) {
        super(context);
    }

    public MissionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MissionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MissionHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    void bind(int resId, int listId) {
        // The cast means hcMissionDesc must sit directly inside a FrameLayout in
        // hc_mission_header, since a view's layout params take the type of its parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)hcMissionDesc.getLayoutParams();
        int top = 0;
        // A listId of 0 pulls the image up by 20 times the hc_one_dp value; a value of 2.0 gives a
        // top margin of -40. Any other listId sets the margin back to 0, so a reused header does
        // not keep an earlier offset.
        if (listId == 0) {
            top = (int)(-20f * L.dimen(R.dimen.hc_one_dp) );
        }
        layoutParams.setMargins(layoutParams.leftMargin, top, layoutParams.rightMargin, layoutParams.bottomMargin);
        hcMissionDesc.setImageDrawable(L.getDrawable(resId));
        hcMissionDesc.setLayoutParams(layoutParams);
    }
    void unbind() {
        hcMissionDesc.setImageDrawable(null);
    }

}
