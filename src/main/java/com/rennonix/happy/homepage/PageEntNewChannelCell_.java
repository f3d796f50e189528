/*
 * A subclass that inflates the row's layout itself, looks up its child views by id and then runs
 * the parent's onAfterView setup. Inflation happens in onFinishInflate, guarded by a flag so it
 * occurs only once. The row's own notifier then calls back onViewChanged, which assigns the four
 * view fields. The static build methods serve rows created in code: they call onFinishInflate
 * directly, because no XML inflater will call it for them.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PageEntNewChannelCell_ extends PageEntNewChannelCell implements HasViews, OnViewChangedListener {

    /**
     * This is set on the first onFinishInflate, so any later call does not inflate the layout
     * again and add duplicate children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PageEntNewChannelCell_(Context context) {
        super(context);
        init_();
    }

    public PageEntNewChannelCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PageEntNewChannelCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PageEntNewChannelCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Registration goes through a static current notifier. This row's notifier is swapped in just
     * long enough to register the row as a listener, then the previous notifier is restored so
     * setup of other views is unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PageEntNewChannelCell build(Context context) {
        PageEntNewChannelCell_ instance = new PageEntNewChannelCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PageEntNewChannelCell build(Context context, AttributeSet attrs) {
        PageEntNewChannelCell_ instance = new PageEntNewChannelCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PageEntNewChannelCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        PageEntNewChannelCell_ instance = new PageEntNewChannelCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PageEntNewChannelCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PageEntNewChannelCell_ instance = new PageEntNewChannelCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this row as the root puts the layout's children directly under the row.
            inflate(getContext(), R.layout.hc_page_ent_new_channel_cell, this);
            // This must follow inflate, because onViewChanged finds the child views by id.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcLeftOneItem = ((HomeChannelCell) hasViews.findViewById(R.id.hcLeftOneItem));
        hcMidOneItem = ((HomeChannelCell) hasViews.findViewById(R.id.hcMidOneItem));
        hcRightOneItem = ((HomeChannelCell) hasViews.findViewById(R.id.hcRightOneItem));
        hcContent = ((LinearLayout) hasViews.findViewById(R.id.hcContent));
        // The parent's setup runs last, after all four fields are assigned.
        onAfterView();
    }
}
