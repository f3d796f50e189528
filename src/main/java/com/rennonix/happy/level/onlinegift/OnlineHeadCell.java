/*
 * Header row of the online mission list: a RelativeLayout that holds no state or binding code. Its
 * content comes from the hc_online_head_cell layout named in @EViewGroup.
 */
package com.rennonix.happy.level.onlinegift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_online_head_cell)
public class OnlineHeadCell extends RelativeLayout {


    public OnlineHeadCell(Context context) {
        super(context);
    }

    public OnlineHeadCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineHeadCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument constructor requires API 21, hence TargetApi.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OnlineHeadCell(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
