/*
 * FrameLayout whose content is the hc_gift_list_group layout named in its EViewGroup annotation;
 * it adds only constructors.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_gift_list_group)
public class GiftListGroup extends FrameLayout {
    public GiftListGroup(Context context) {
        super(context);
    }

    public GiftListGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftListGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
