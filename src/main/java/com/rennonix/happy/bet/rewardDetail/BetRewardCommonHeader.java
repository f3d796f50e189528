/*
 * A FrameLayout subclass with no behaviour of its own; its constructors pass their arguments
 * straight to FrameLayout, so the header can be created in code or from XML.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 通用Header
 */
public class BetRewardCommonHeader extends FrameLayout {
    public BetRewardCommonHeader(Context context) {
        super(context);
    }

    public BetRewardCommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetRewardCommonHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * FrameLayout's four-argument constructor exists only from API 21, so this overload must not
     * be called on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BetRewardCommonHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
