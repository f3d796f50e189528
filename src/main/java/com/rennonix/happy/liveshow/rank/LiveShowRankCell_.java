/*
 * Subclass of LiveShowRankCell that inflates hc_live_show_rank_cell into itself, looks up the
 * eight views the row uses and then runs onAfterView. The constructors register the instance with
 * its own notifier. onFinishInflate inflates the layout once and fires that notifier, and
 * onViewChanged then does the lookups. The build factories call onFinishInflate themselves for
 * views created in code.
 */
package com.rennonix.happy.liveshow.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveShowRankCell_
        extends LiveShowRankCell
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first inflation so that later onFinishInflate calls skip inflating again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LiveShowRankCell_(Context context) {
        super(context);
        init_();
    }

    public LiveShowRankCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LiveShowRankCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LiveShowRankCell_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * The framework calls onFinishInflate only for views inflated from XML, so rows built in code
     * need this call.
     */
    public static LiveShowRankCell build(Context context) {
        LiveShowRankCell_ instance = new LiveShowRankCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_live_show_rank_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps the static current notifier for this instance's notifier while registering, then
     * restores it, so the listener is added only to this view's notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LiveShowRankCell build(Context context, AttributeSet attrs) {
        LiveShowRankCell_ instance = new LiveShowRankCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LiveShowRankCell build(Context context, AttributeSet attrs, int defStyle) {
        LiveShowRankCell_ instance = new LiveShowRankCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LiveShowRankCell build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        LiveShowRankCell_ instance = new LiveShowRankCell_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup comes before onAfterView, which sets colours on hcScore, hcDivider and
        // hcRankCellLayout.
        hcUserName = ((TextView) hasViews.findViewById(R.id.hcUserName));
        hcRankCellFrame = ((ViewGroup) hasViews.findViewById(R.id.hcRankCellFrame));
        hcUserImage = ((ImageView) hasViews.findViewById(R.id.hcUserImage));
        hcScore = ((TextView) hasViews.findViewById(R.id.hcScore));
        hcDivider = hasViews.findViewById(R.id.hcDivider);
        hcRankNo = ((TextView) hasViews.findViewById(R.id.hcRankNo));
        hcRankCellLayout = ((LinearLayout) hasViews.findViewById(R.id.hcRankCellLayout));
        hcCommonBCardLayout = ((FrameLayout) hasViews.findViewById(R.id.hcCommonBCardLayout));
        onAfterView();
    }
}
