/*
 * Subclass of PackageItemCell that inflates R.layout.hc_package_item_cell into itself, finds its
 * five child views and then hands control to onAfterView. Each constructor registers the instance
 * as a listener on its own OnViewChangedNotifier. onFinishInflate inflates the layout once and
 * fires that notifier, which calls onViewChanged to fill the fields. Code that makes the view by
 * hand should use a build method, because the constructors alone leave every field null.
 */
package com.rennonix.happy.store;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PackageItemCell_
    extends PackageItemCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation happen only once, even when onFinishInflate runs both after XML inflation
     * and from build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PackageItemCell_(Context context) {
        super(context);
        init_();
    }

    public PackageItemCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PackageItemCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public PackageItemCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate directly because Android calls it only for views inflated from XML;
     * without this call a view made in code would stay empty.
     */
    public static PackageItemCell build(Context context) {
        PackageItemCell_ instance = new PackageItemCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_package_item_cell, this);
            // Must come after inflate, since onViewChanged looks up the children this call has
            // just added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier the current static one and returns the
        // old one, so the registration lands on this view's own notifier and the outer one is left
        // as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PackageItemCell build(Context context, AttributeSet attrs) {
        PackageItemCell_ instance = new PackageItemCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PackageItemCell build(Context context, AttributeSet attrs, int defStyle) {
        PackageItemCell_ instance = new PackageItemCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static PackageItemCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PackageItemCell_ instance = new PackageItemCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the layout has no such id. onAfterView runs only after all
        // five fields are set.
        hcPackageImage = ((android.widget.ImageView) hasViews.findViewById(R.id.hcPackageImage));
        hcPackageTitle = ((android.widget.TextView) hasViews.findViewById(R.id.hcPackageTitle));
        hcPackageDesc = ((android.widget.TextView) hasViews.findViewById(R.id.hcPackageDesc));
        hcPackageValidDay = ((android.widget.TextView) hasViews.findViewById(R.id.hcPackageValidDay));
        hcDivider = ((android.view.View) hasViews.findViewById(R.id.hcDivider));
        onAfterView();
    }

}
