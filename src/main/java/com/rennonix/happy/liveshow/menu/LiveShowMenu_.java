/*
 * Builds a LiveShowMenu by inflating hc_live_show_menu into itself. It then looks up the views by
 * id into the parent's fields, attaches the start and close click handlers and calls onAfterView.
 * Each constructor registers the instance with its own OnViewChangedNotifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which calls onViewChanged. The
 * build methods are for creating the menu in code, where no layout inflater calls onFinishInflate.
 */
package com.rennonix.happy.liveshow.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveShowMenu_
        extends LiveShowMenu
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated, and onViewChanged from running, more than once per
     * instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LiveShowMenu_(Context context) {
        super(context);
        init_();
    }

    public LiveShowMenu_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LiveShowMenu_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LiveShowMenu_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static LiveShowMenu build(Context context) {
        // Calling onFinishInflate directly triggers inflation and view binding, so the returned
        // menu is ready to use.
        LiveShowMenu_ instance = new LiveShowMenu_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_live_show_menu, this);
            // Fires onViewChanged, which binds the fields and runs onAfterView.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own one only for the
        // registration and then restored. As a result this listener is attached only to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LiveShowMenu build(Context context, AttributeSet attrs) {
        LiveShowMenu_ instance = new LiveShowMenu_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LiveShowMenu build(Context context, AttributeSet attrs, int defStyleAttr) {
        LiveShowMenu_ instance = new LiveShowMenu_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LiveShowMenu build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LiveShowMenu_ instance = new LiveShowMenu_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcSwitchCamera = ((MenuItem) hasViews.findViewById(R.id.hcSwitchCamera));
        hcSwitchLight = ((MenuItem) hasViews.findViewById(R.id.hcSwitchLight));
        hcSwitchBeauty = ((MenuItem) hasViews.findViewById(R.id.hcSwitchBeauty));
        hcStartPlayBtn = ((ImageButton) hasViews.findViewById(R.id.hcStartPlayBtn));
        View view_hcCloseBtn = hasViews.findViewById(R.id.hcCloseBtn);
        // Click listeners are attached only when the ids exist in the inflated layout. The three
        // MenuItem fields get no such check, and onAfterView dereferences them.
        if (hcStartPlayBtn != null) {
            hcStartPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveShowMenu_.this.hcStartPlayBtnClicked();
                }
            });
        }
        if (view_hcCloseBtn != null) {
            view_hcCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveShowMenu_.this.hcCloseBtnClicked();
                }
            });
        }
        // Runs last, after every field is assigned, because onAfterView reads all four views.
        onAfterView();
    }
}
