/*
 * Creates a NewsAndDailyMissionCell from code and fills its view fields. build constructs the cell
 * and inflates mission_tips_layout into it, and the notification that follows binds the four child
 * views. The constructor alone neither inflates nor binds anything.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.ICallback;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsAndDailyMissionCell_
    extends NewsAndDailyMissionCell
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewsAndDailyMissionCell_(Context context, ICallback callBack) {
        super(context, callBack);
        init_();
    }

    public static NewsAndDailyMissionCell build(Context context, ICallback callBack) {
        NewsAndDailyMissionCell_ instance = new NewsAndDailyMissionCell_(context, callBack);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.mission_tips_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this cell's notifier the current one just long enough for the registration to land
        // on it, then restores the previous one, so a view being set up around this cell keeps its
        // own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout has no view with that id, and a view of another
        // type fails the cast with ClassCastException.
        hcExperience = ((TextView) hasViews.findViewById(R.id.hcExperience));
        hcTxtMissionType = ((TextView) hasViews.findViewById(R.id.hcTxtMissionType));
        hcTxtMissionDesc = ((TextView) hasViews.findViewById(R.id.hcTxtMissionDesc));
        hcContent = ((LinearLayout) hasViews.findViewById(R.id.hcContent));
    }
}
