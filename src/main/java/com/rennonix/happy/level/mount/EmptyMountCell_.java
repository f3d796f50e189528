/*
 * Builds ready-to-use EmptyMountCell views. Each constructor registers the instance as a listener
 * on its own OnViewChangedNotifier; onFinishInflate then inflates hc_empty_mount_item_view into
 * the view and notifies, and onViewChanged looks up hcMyMountIcon and runs onAfterView. The
 * alreadyInflated_ flag limits inflation to one pass even if onFinishInflate is called again, and
 * the build methods are the entry points for creating a cell in code.
 */
package com.rennonix.happy.level.mount;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyMountCell_ extends EmptyMountCell implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmptyMountCell_(Context context) {
        super(context);
        init_();
    }

    public EmptyMountCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EmptyMountCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public EmptyMountCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view created with new is not inflated from XML, so the inflater never calls
     * onFinishInflate; build calls it so the layout and hcMyMountIcon exist before bind.
     */
    public static EmptyMountCell build(Context context) {
        EmptyMountCell_ instance = new EmptyMountCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies; later calls skip to the super call, so the
        // children are never added twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_empty_mount_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier becomes the current one just long enough to register the listener,
        // then the previous notifier is restored so views built around this one keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EmptyMountCell build(Context context, AttributeSet attrs) {
        EmptyMountCell_ instance = new EmptyMountCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static EmptyMountCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        EmptyMountCell_ instance = new EmptyMountCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static EmptyMountCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        EmptyMountCell_ instance = new EmptyMountCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field is filled before onAfterView so the layout-params step runs once the views
        // exist.
        hcMyMountIcon = (ImageView) hasViews.findViewById(R.id.hcMyMountIcon);
        onAfterView();
    }
}
