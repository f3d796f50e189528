/*
 * Subclass of CompereMissionEmptyCell that inflates hc_comperemission_empty_cell into itself. It
 * looks up the refresh text view, sends its clicks to hcRefreshCompereMissionTextClicked and then
 * calls onAfterView. Each constructor registers the instance with its own OnViewChangedNotifier.
 * The build factories construct the cell and immediately call onFinishInflate, which inflates once
 * and notifies that notifier, which in turn calls onViewChanged. When the cell is inflated from
 * XML instead, the framework's onFinishInflate call drives the same path.
 */
package com.rennonix.happy.level.comperemission;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereMissionEmptyCell_ extends CompereMissionEmptyCell
    implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so later calls skip inflation and notification and only
     * reach super.onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CompereMissionEmptyCell_(Context context) {
        super(context);
        init_();
    }

    public CompereMissionEmptyCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompereMissionEmptyCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompereMissionEmptyCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Factory that returns a fully inflated cell; the bare constructor leaves the view empty until
     * onFinishInflate is called.
     */
    public static CompereMissionEmptyCell build(Context context) {
        CompereMissionEmptyCell_ instance = new CompereMissionEmptyCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_comperemission_empty_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier as the current one so
        // registerOnViewChangedListener attaches this view to it, then restores the previous
        // notifier so views built elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CompereMissionEmptyCell build(Context context, AttributeSet attrs) {
        CompereMissionEmptyCell_ instance = new CompereMissionEmptyCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereMissionEmptyCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompereMissionEmptyCell_ instance = new CompereMissionEmptyCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereMissionEmptyCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompereMissionEmptyCell_ instance = new CompereMissionEmptyCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks this id the lookup gives null and no click listener is set, but
        // onAfterView still runs.
        hcRefreshCompereMissionText = (TextView) hasViews.findViewById(R.id.hcRefreshCompereMissionText);
        if (hcRefreshCompereMissionText!= null) {
            hcRefreshCompereMissionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompereMissionEmptyCell_.this.hcRefreshCompereMissionTextClicked();
                }
            });
        }
        onAfterView();
    }

}
