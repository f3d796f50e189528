/*
 * A layout-only FrameLayout with no logic of its own: AndroidAnnotations inflates
 * hc_topview_empty_cell into it, and the constructors simply pass through to FrameLayout so it can
 * be built from code or XML.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_topview_empty_cell)
public class TopViewPagerEmptyCell extends FrameLayout {

    public TopViewPagerEmptyCell(Context context) {
        super(context);
    }

    public TopViewPagerEmptyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopViewPagerEmptyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TopViewPagerEmptyCell(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
