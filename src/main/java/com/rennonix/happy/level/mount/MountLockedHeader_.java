/*
 * Subclass of MountLockedHeader that fills itself with the hc_mount_header layout, binds the
 * mountDesc text view and then calls onAfterView. Each constructor creates a notifier for this
 * instance and registers the view as its listener. Either the framework calls onFinishInflate
 * after XML inflation, or a build factory calls it right after construction. That call inflates
 * the layout once and fires the notifier, which runs onViewChanged to bind the child view.
 */
package com.rennonix.happy.level.mount;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MountLockedHeader_ extends MountLockedHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a second call skips re-inflating and re-binding.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_;

    public MountLockedHeader_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public MountLockedHeader_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public MountLockedHeader_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public MountLockedHeader_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public static MountLockedHeader build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        MountLockedHeader_ instance = new MountLockedHeader_(context, attrs, defStyleAttr, defStyleRes);
        // Code-created instances get no framework onFinishInflate, so build calls it to get the
        // layout inflated and mountDesc bound before returning.
        instance.onFinishInflate();
        return instance;
    }

    public static MountLockedHeader build(Context context, AttributeSet attrs)
    {
        MountLockedHeader_ instance = new MountLockedHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MountLockedHeader build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        MountLockedHeader_ instance = new MountLockedHeader_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MountLockedHeader build(Context context)
    {
        MountLockedHeader_ instance = new MountLockedHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_()
    {
        // replaceNotifier and registerOnViewChangedListener act on a shared static slot, so the
        // slot is pointed at this instance's notifier just long enough to register, then restored
        // for whatever view was being set up before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this view itself, which is why findViewById on
            // this works in onViewChanged.
            inflate(getContext(), R.layout.hc_mount_header, this);
            // Runs onViewChanged synchronously, so mountDesc is assigned before
            // super.onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Holds null if the inflated layout has no mountDesc id; onAfterView runs after this
        // assignment either way.
        mountDesc = (TextView)hasViews.findViewById(R.id.mountDesc);
        onAfterView();
    }
}
