/*
 * Concrete subclass of SummerTipsCell that inflates hc_summer_tips_cell into itself and fills the
 * @ViewById fields. Each constructor registers the instance as a listener on its own
 * OnViewChangedNotifier. Inflation then calls notifyViewChanged, which leads to onViewChanged
 * looking up the views by id. The build factories construct an instance and call onFinishInflate,
 * so the views exist before the instance is returned.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SummerTipsCell_
        extends SummerTipsCell
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated once, even if onFinishInflate is called both by build and
     * again by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SummerTipsCell_(Context context) {
        super(context);
        init_();
    }

    public SummerTipsCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SummerTipsCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SummerTipsCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate at once, because a view built in code gets no inflation callback, and
     * its fields would stay null.
     */
    public static SummerTipsCell build(Context context) {
        SummerTipsCell_ instance = new SummerTipsCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_summer_tips_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super call runs every time, even when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier as the current one, registers this as its
        // listener, then restores the previous notifier so no other registration is disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SummerTipsCell build(Context context, AttributeSet attrs) {
        SummerTipsCell_ instance = new SummerTipsCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SummerTipsCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        SummerTipsCell_ instance = new SummerTipsCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SummerTipsCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SummerTipsCell_ instance = new SummerTipsCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is set from the inflated layout by id. An id missing from the layout leaves
        // its field null.
        hcTxt = (TextView) hasViews.findViewById(R.id.hcTxt);
        button = (Button) hasViews.findViewById(R.id.button);
        hcSpaceView = (TextView) hasViews.findViewById(R.id.hcSpaceView);
    }

}
