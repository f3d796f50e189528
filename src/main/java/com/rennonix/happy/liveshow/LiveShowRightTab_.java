/*
 * Builds a LiveShowRightTab from code. The constructor passes s and c to the superclass and
 * registers this tab on its notifier. build then inflates hc_live_show_right_tab, which binds
 * tabText and then calls onAfterViews.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveShowRightTab_
    extends LiveShowRightTab
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LiveShowRightTab_(Context context, CharSequence s, int c) {
        super(context, s, c);
        init_();
    }

    public static LiveShowRightTab build(Context context, CharSequence s, int c) {
        LiveShowRightTab_ instance = new LiveShowRightTab_(context, s, c);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_live_show_right_tab, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // tabText is assigned before onAfterViews so that hook reads a bound value. The field
        // stays null if the layout lacks hc_tab_text, and a repeated onFinishInflate call does
        // neither step again.
        tabText = ((TextView) hasViews.findViewById(R.id.hc_tab_text));
        onAfterViews();
    }
}
