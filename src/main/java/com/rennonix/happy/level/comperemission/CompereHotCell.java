/*
 * Child row that only displays the hc_compere_child_hot layout. It has no fields or binding, so
 * what it shows is fixed by that layout. CompereHotCell_ performs the inflation.
 */
package com.rennonix.happy.level.comperemission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_compere_child_hot)
public class CompereHotCell extends RelativeLayout {

    public CompereHotCell(Context context) {
        super(context);
    }

    public CompereHotCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereHotCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompereHotCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
