/*
 * Concrete PackageHeader that inflates R.layout.hc_package_header into itself and binds
 * hcPackageBanner and hcTextShow. Every constructor registers the instance on its own
 * OnViewChangedNotifier. The first onFinishInflate inflates the layout and notifies, so
 * onViewChanged assigns both fields and then calls onAfterView. The build factories trigger
 * onFinishInflate directly, so bind can be called on what they return.
 */
package com.rennonix.happy.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PackageHeader_
  extends PackageHeader
  implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even if onFinishInflate runs again from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PackageHeader_(Context context) {
        super(context);
        init_();
    }

    public PackageHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PackageHeader_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public PackageHeader_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static PackageHeader build(Context context) {
        PackageHeader_ instance = new PackageHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_package_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the static current one so the listener is
        // registered on it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PackageHeader build(Context context, AttributeSet attrs) {
        PackageHeader_ instance = new PackageHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PackageHeader build(Context context, AttributeSet attrs, int defStyle) {
        PackageHeader_ instance = new PackageHeader_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static PackageHeader build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PackageHeader_ instance = new PackageHeader_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcPackageBanner = ((ImageView) hasViews.findViewById(R.id.hcPackageBanner));
        // hcTextShow is typed as a plain View, so no cast is needed.
        hcTextShow = hasViews.findViewById(R.id.hcTextShow);
        onAfterView();
    }

}
