/*
 * Empty FrameLayout shell offering the three standard view constructors; its content from the
 * hc_float_talk_list_ layout is inflated by FloatTalkListGroup_, not here.
 */
package com.rennonix.happy.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_float_talk_list_)
public class FloatTalkListGroup extends FrameLayout {

    public FloatTalkListGroup(Context context) {
        super(context);
    }

    public FloatTalkListGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatTalkListGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
