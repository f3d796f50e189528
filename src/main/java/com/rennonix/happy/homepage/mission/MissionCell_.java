/*
 * Wraps MissionCell so that building or inflating it puts the mission-cell layout inside the view
 * and binds its six child views before onAfterView applies the cell's layout params. The
 * constructors register the instance with its own notifier, and the first onFinishInflate inflates
 * the layout and fires that notifier; later calls only reach the superclass. MissionListAdapter
 * creates its cells through build(Context).
 */
package com.rennonix.happy.homepage.mission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionCell_
    extends MissionCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to one pass, so a second onFinishInflate does not add the layout's children
     * again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MissionCell_(Context context) {
        super(context);
        init_();
    }

    public MissionCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MissionCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public MissionCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MissionCell build(Context context) {
        MissionCell_ instance = new MissionCell_(context);
        // Needed for views made in code, which never get onFinishInflate from an inflater; without
        // it bind would hit null fields.
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_common_mission_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for the instance's own only while registering, then
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MissionCell build(Context context, AttributeSet attrs) {
        MissionCell_ instance = new MissionCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MissionCell build(Context context, AttributeSet attrs, int defStyle) {
        MissionCell_ instance = new MissionCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static MissionCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MissionCell_ instance = new MissionCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null; onAfterView is called only after all six
        // assignments.
        hcMissionCellLayout = hasViews.findViewById(R.id.hcMissionCellLayout);
        hcMissionTextView = ((TextView) hasViews.findViewById(R.id.hcMissionTextView));
        hcMissionIconOne = ((ImageView) hasViews.findViewById(R.id.hcMissionIconOne));
        hcMissionIconTwo = ((ImageView) hasViews.findViewById(R.id.hcMissionIconTwo));
        hcMissionIconThree = ((ImageView) hasViews.findViewById(R.id.hcMissionIconThree));
        hcMissionBottomLine = ((ImageView) hasViews.findViewById(R.id.hcMissionBottomLine));
        onAfterView();
    }

}
