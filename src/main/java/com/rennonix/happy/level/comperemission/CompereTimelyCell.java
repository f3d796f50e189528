/*
 * Empty RelativeLayout for a mission child row whose content comes entirely from the
 * hc_compere_child_timely layout; the four constructors only pass their arguments on to
 * RelativeLayout.
 */
package com.rennonix.happy.level.comperemission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_compere_child_timely)
public class CompereTimelyCell extends RelativeLayout {


    public CompereTimelyCell(Context context) {
        super(context);
    }

    public CompereTimelyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereTimelyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21 on, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompereTimelyCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
