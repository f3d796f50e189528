/*
 * A FrameLayout showing the hc_empty_header layout with no data of its own; it forwards the
 * standard view constructors to its parent.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_empty_header)
public class EmptyContentCell extends FrameLayout {

    public EmptyContentCell(Context context) {
        super(context);
    }

    public EmptyContentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyContentCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public EmptyContentCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Has no fields to fill, so a call does nothing.
     */
    void bind() {
    }

}
