/*
 * A FrameLayout placeholder with no logic of its own; the annotation names
 * hc_bet_platform_empty_cell, which the subclass PlatformEmptyCell_ inflates, and the constructors
 * only pass their arguments to FrameLayout.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_bet_platform_empty_cell)
public class PlatformEmptyCell extends FrameLayout {
    public PlatformEmptyCell(Context context) {
        super(context);
    }

    public PlatformEmptyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlatformEmptyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21 onward.
     */
    @TargetApi(21)
    public PlatformEmptyCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
