/*
 * Subclass of MissionPopView that inflates hc_mission_pop_view, fills the four view fields and
 * wires the close button to hcDismissCloseBtnClicked. The constructors register the instance on
 * its own notifier. onFinishInflate inflates once and fires that notifier, and onViewChanged then
 * does the lookups, the click wiring and finally onAfterView. The build factories call
 * onFinishInflate directly, so a popup made in code returns with its adapters already created and
 * is ready for bind.
 */
package com.rennonix.happy.level.mission;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionPopView_ extends MissionPopView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call, such as one after build, from inflating the layout into
     * the view a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MissionPopView_(Context context) {
        super(context);
        init_();
    }

    public MissionPopView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MissionPopView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MissionPopView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MissionPopView build(Context context) {
        MissionPopView_ instance = new MissionPopView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_mission_pop_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is replaced only for the registration call and then
        // restored, so the listener ends up on onViewChangedNotifier_ alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MissionPopView build(Context context, AttributeSet attrs) {
        MissionPopView_ instance = new MissionPopView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MissionPopView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MissionPopView_ instance = new MissionPopView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MissionPopView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MissionPopView_ instance = new MissionPopView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The RecyclerViews and icons must be assigned here, before onAfterView, because
        // initRecyclerView calls methods on both list views.
        hcNewMissionListView = ((RecyclerView) hasViews.findViewById(R.id.hcNewMissionListView));
        hcDailyMissionListView = ((RecyclerView) hasViews.findViewById(R.id.hcDailyMissionListView));
        hcSecondMissionType = ((ImageView) hasViews.findViewById(R.id.hcSecondMissionType));
        hcFirstMissionTypeIcon = ((ImageView) hasViews.findViewById(R.id.hcFirstMissionTypeIcon));
        View view_hcDismissCloseBtn = hasViews.findViewById(R.id.hcDismissCloseBtn);
        {
            // If the layout has no hcDismissCloseBtn, no click is wired. The popup can still close
            // through keyback, or when bind finds nothing to show.
            if (view_hcDismissCloseBtn!= null) {
                view_hcDismissCloseBtn.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Forwards the click to the base-class handler, which hides the view and
                        // posts the close event.
                        MissionPopView_.this.hcDismissCloseBtnClicked();
                    }
                }
                );
            }
        }
        onAfterView();
    }

}
