/*
 * Subclass of MissionHeader that does the inflation and view lookup that the base class's
 * annotations ask for. Every constructor registers the instance as a listener on its own notifier.
 * onFinishInflate then inflates hc_mission_header once and fires that notifier, which calls
 * onViewChanged to assign hcMissionDesc and then run onAfterView. The static build methods
 * construct the view and call onFinishInflate straight away, because a view built in code is not
 * finished by an XML inflater.
 */
package com.rennonix.happy.level.mission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MissionHeader_ extends MissionHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so that the layout is inflated only once, even when build has already
     * called it and a later call comes in.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MissionHeader_(Context context) {
        super(context);
        init_();
    }

    public MissionHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MissionHeader_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MissionHeader_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MissionHeader build(Context context) {
        MissionHeader_ instance = new MissionHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_mission_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then puts back the previous
        // one. The listener is thus tied to onViewChangedNotifier_, and the shared current
        // notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MissionHeader build(Context context, AttributeSet attrs) {
        MissionHeader_ instance = new MissionHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MissionHeader build(Context context, AttributeSet attrs, int defStyleAttr) {
        MissionHeader_ instance = new MissionHeader_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MissionHeader build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MissionHeader_ instance = new MissionHeader_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcMissionDesc = ((ImageView) hasViews.findViewById(R.id.hcMissionDesc));
        onAfterView();
    }

}
