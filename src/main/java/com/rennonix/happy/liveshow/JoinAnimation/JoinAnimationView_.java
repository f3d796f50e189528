/*
 * Lets JoinAnimationView be created in code. build constructs the view, inflates
 * hc_join_animation_view into it and notifies the registered listener, which is this object, so
 * onAfterViews runs after the children are attached.
 */
package com.rennonix.happy.liveshow.JoinAnimation;

import android.content.Context;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.ICallback;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JoinAnimationView_
    extends JoinAnimationView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JoinAnimationView_(Context context, ICallback callBack) {
        super(context, callBack);
        init_();
    }

    public static JoinAnimationView build(Context context, ICallback callBack) {
        JoinAnimationView_ instance = new JoinAnimationView_(context, callBack);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflating only once keeps a second onFinishInflate call, such as one from a layout
        // inflater after build, from adding a duplicate set of children; the superclass hook still
        // runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_join_animation_view, this);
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
        onAfterViews();
    }
}
