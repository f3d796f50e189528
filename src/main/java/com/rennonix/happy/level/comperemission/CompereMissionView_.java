/*
 * Subclass of CompereMissionView that inflates hc_compere_mission_view into itself and binds
 * hcRecycleView, hcSwipeLayout and hcShowView by id. It sends clicks on hc_bk_btn to
 * hc_bk_btnClicked and then calls onAfterView. The constructors register the instance with its own
 * OnViewChangedNotifier. onFinishInflate inflates once and notifies that notifier, which calls
 * onViewChanged. The build factories construct the panel and call onFinishInflate, so the returned
 * panel is ready to add to a parent.
 */
package com.rennonix.happy.level.comperemission;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereMissionView_ extends CompereMissionView
    implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so inflation and binding happen once; later calls only
     * reach super.onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CompereMissionView_(Context context) {
        super(context);
        init_();
    }

    public CompereMissionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompereMissionView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompereMissionView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Use this factory rather than the constructor; the constructor alone leaves the panel
     * uninflated and its adapter unset.
     */
    public static CompereMissionView build(Context context) {
        CompereMissionView_ instance = new CompereMissionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_compere_mission_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in just long enough to register the view as its listener,
        // then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CompereMissionView build(Context context, AttributeSet attrs) {
        CompereMissionView_ instance = new CompereMissionView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereMissionView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompereMissionView_ instance = new CompereMissionView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereMissionView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompereMissionView_ instance = new CompereMissionView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All three fields must be bound before onAfterView below, which uses hcRecycleView and
        // hcSwipeLayout directly; a missing id leaves the field null.
        hcRecycleView = (RecyclerView) hasViews.findViewById(R.id.hcRecycleView);
        hcSwipeLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.hcSwipeLayout);
        hcShowView = hasViews.findViewById(R.id.hcShowView);
        View view_hc_bk_btn = hasViews.findViewById(R.id.hc_bk_btn);
        // If the layout has no hc_bk_btn, no click handler is set, and the panel can then be
        // removed only through keyback or by its parent.
        if (view_hc_bk_btn!= null) {
            view_hc_bk_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompereMissionView_.this.hc_bk_btnClicked();
                }
            });
        }
        onAfterView();
    }

}
