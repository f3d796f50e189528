/*
 * Footer row of the online mission list: a RelativeLayout that holds no state or binding code. Its
 * content comes from the hc_online_bottom_cell layout named in @EViewGroup.
 */
package com.rennonix.happy.level.onlinegift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_online_bottom_cell)
public class OnlineBottomCell extends RelativeLayout {

    public OnlineBottomCell(Context context) {
        super(context);
    }

    public OnlineBottomCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineBottomCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument constructor needs API 21, hence TargetApi; the others match the standard
     * View constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OnlineBottomCell(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
