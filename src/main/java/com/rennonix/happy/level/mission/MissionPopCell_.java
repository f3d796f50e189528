/*
 * Subclass of MissionPopCell that inflates hc_mission_pop_cell and fills the seven view fields
 * that bind uses. Each constructor ties the instance to its own notifier. onFinishInflate inflates
 * once and fires that notifier, which runs onViewChanged to look up the views and then
 * onAfterView. The build factories call onFinishInflate themselves, so a cell made in code is
 * ready for bind as soon as it is returned.
 */
package com.rennonix.happy.level.mission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionPopCell_ extends MissionPopCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate. A second call, such as a later one after build, skips
     * inflation and only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MissionPopCell_(Context context) {
        super(context);
        init_();
    }

    public MissionPopCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MissionPopCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MissionPopCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns a cell whose own params, set in onAfterView, are full width and wrap content.
     */
    public static MissionPopCell build(Context context) {
        MissionPopCell_ instance = new MissionPopCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_mission_pop_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous current notifier is restored right after registering, so only this
        // instance's notifier holds the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MissionPopCell build(Context context, AttributeSet attrs) {
        MissionPopCell_ instance = new MissionPopCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MissionPopCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        MissionPopCell_ instance = new MissionPopCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MissionPopCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MissionPopCell_ instance = new MissionPopCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is looked up before onAfterView runs, and bind uses all of them, so bind
        // must not run before the layout is inflated. An id that is missing from the layout leaves
        // its field null.
        hcMissionFinishedIcon = ((ImageView) hasViews.findViewById(R.id.hcMissionFinishedIcon));
        hcMissionItemText = ((TextView) hasViews.findViewById(R.id.hcMissionItemText));
        hcMissionExpText = ((TextView) hasViews.findViewById(R.id.hcMissionExpText));
        hcMissionCellFrame = ((RelativeLayout) hasViews.findViewById(R.id.hcMissionCellFrame));
        hcBottomLine = ((ImageView) hasViews.findViewById(R.id.hcBottomLine));
        hcMissionTitleIcon = ((ImageView) hasViews.findViewById(R.id.hcMissionTitleIcon));
        hcPopContentFrame = ((FrameLayout) hasViews.findViewById(R.id.hcPopContentFrame));
        onAfterView();
    }

}
