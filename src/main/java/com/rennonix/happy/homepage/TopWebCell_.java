/*
 * Attaches the hc_top_web_cell layout to a TopWebCell. Each constructor registers the instance as
 * a listener on its own notifier. onFinishInflate is reached from a LayoutInflater or a build
 * method; it inflates the layout once and fires the notifier. onViewChanged then fills
 * hcBannerView and hcContent and calls onAfterViews, so the WebView is configured only after both
 * fields are set.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopWebCell_
        extends TopWebCell
        implements HasViews, OnViewChangedListener {
    /**
     * Stops a second onFinishInflate from inflating the layout again and adding a second WebView.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopWebCell_(Context context) {
        super(context);
        init_();
    }

    public TopWebCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TopWebCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TopWebCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view created in code gets no inflation callback, so build calls onFinishInflate and
     * returns a cell ready for bind.
     */
    public static TopWebCell build(Context context) {
        TopWebCell_ instance = new TopWebCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TopWebCell build(Context context, AttributeSet attrs) {
        TopWebCell_ instance = new TopWebCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TopWebCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        TopWebCell_ instance = new TopWebCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TopWebCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TopWebCell_ instance = new TopWebCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_top_web_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance notifier is current only during the registration, and the previous notifier
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // onAfterViews dereferences hcBannerView directly, so the layout must contain that id.
        hcBannerView = (WebView)hasViews.findViewById(R.id.hcBannerView);
        hcContent = (FrameLayout)hasViews.findViewById(R.id.hcContent);
        onAfterViews();
    }
}
