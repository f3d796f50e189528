/*
 * Subclass that fills the panel from its layout, binds the fields by id, wires the return button
 * and then runs onAfterView. Each constructor registers the instance on its own notifier in init_.
 * The first onFinishInflate inflates the layout and notifies that notifier, which calls
 * onViewChanged. The build methods construct an instance and call onFinishInflate directly, so
 * views made in code get inflated too.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveShowRightTabView_ extends LiveShowRightTabView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation happen at most once, since onFinishInflate can run both from build and again
     * when the framework finishes inflating the view.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LiveShowRightTabView_(Context context) {
        super(context);
        init_();
    }

    public LiveShowRightTabView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LiveShowRightTabView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LiveShowRightTabView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static LiveShowRightTabView build(Context context) {
        LiveShowRightTabView_ instance = new LiveShowRightTabView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root adds the layout's children straight into this FrameLayout.
            inflate(getContext(), R.layout.hc_live_show_right_tab_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one so the registration below goes to
        // it, then restores the previous notifier for any other view still being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LiveShowRightTabView build(Context context, AttributeSet attrs) {
        LiveShowRightTabView_ instance = new LiveShowRightTabView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LiveShowRightTabView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LiveShowRightTabView_ instance = new LiveShowRightTabView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LiveShowRightTabView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LiveShowRightTabView_ instance = new LiveShowRightTabView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcTabHost = ((TabHost) hasViews.findViewById(R.id.hcTabHost));
        hcRightTabFrame = ((ViewGroup) hasViews.findViewById(R.id.hcRightTabFrame));
        hcCursorView = hasViews.findViewById(R.id.hcCursorView);
        hcReturnBtn = ((ImageButton) hasViews.findViewById(R.id.hcReturnBtn));
        // The click handler is wired only if the layout contains the button.
        if (hcReturnBtn != null) {
            hcReturnBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    LiveShowRightTabView_.this.hcReturnBtnClicked();
                }

            });
        }
        // Runs after every field above is assigned, so onAfterView can use them.
        onAfterView();
    }

}
