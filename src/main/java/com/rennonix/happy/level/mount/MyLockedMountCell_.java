/*
 * Subclass that makes MyLockedMountCell usable: it inflates the cell's layout into itself, finds
 * the RecyclerView by id, and then runs onAfterView. Each constructor calls init_, which registers
 * this instance as the listener on its own notifier. The first call to onFinishInflate inflates
 * the layout and makes that notifier call onViewChanged, which binds the view and starts the base
 * setup. The static build methods construct an instance and call onFinishInflate at once, so a
 * cell created in code is ready on return. When the cell is inflated from XML, the framework calls
 * onFinishInflate instead.
 */
package com.rennonix.happy.level.mount;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyLockedMountCell_ extends MyLockedMountCell
        implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation, so the layout is added and views are bound at most once, however many
     * times onFinishInflate runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyLockedMountCell_(Context context) {
        super(context);
        init_();
    }

    public MyLockedMountCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyLockedMountCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyLockedMountCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * The cell is ready on return because onFinishInflate is called here rather than left to a
     * layout inflater.
     */
    public static MyLockedMountCell build(Context context) {
        MyLockedMountCell_ instance = new MyLockedMountCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_locked_mount_list_view, this);
            // Triggers onViewChanged on this instance, which sets hcLockedMountListView before
            // onAfterView reads it.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including repeat calls skipped by the
        // guard.
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily swaps in this instance's notifier so the registration below lands on it. The
        // previous notifier is then restored, leaving other views' registrations unaffected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static MyLockedMountCell build(Context context, AttributeSet attrs) {
        MyLockedMountCell_ instance = new MyLockedMountCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyLockedMountCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyLockedMountCell_ instance = new MyLockedMountCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyLockedMountCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyLockedMountCell_ instance = new MyLockedMountCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field must be assigned before onAfterView, because initRecyclerView calls methods on
        // it directly.
        hcLockedMountListView = (RecyclerView) hasViews.findViewById(R.id.hcLockedMountListView);
        onAfterView();
    }
}
