/*
 * A FrameLayout whose whole content comes from its layout resource; it has no fields, handlers or
 * logic of its own, only the four standard view constructors.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_live_show_right_tab_view)
public class RankListLayout extends FrameLayout {
    public RankListLayout(Context context) {
        super(context);
    }

    public RankListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public RankListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
