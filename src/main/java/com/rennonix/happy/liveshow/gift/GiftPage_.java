/*
 * Extends GiftPage by inflating the hc_gift_page layout into itself once, then binding the pager
 * and tab indicator fields and calling onAfterViews. Each constructor registers the instance as a
 * view-change listener on its own notifier. onFinishInflate then inflates the layout and fires
 * that notifier, which leads to onViewChanged. The static build methods construct a page and call
 * onFinishInflate at once, for pages made in code. Pages made from XML get that call from the
 * layout inflater.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.TabPageIndicator;
import com.rennonix.happy.widget.ViewPagerEx;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GiftPage_ extends GiftPage
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a second call does not inflate the layout's
     * children into the page again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GiftPage_(Context context) {
        super(context);
        init_();
    }

    public GiftPage_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GiftPage_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public GiftPage_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static GiftPage build(Context context) {
        GiftPage_ instance = new GiftPage_(context);
        // Calls onFinishInflate by hand, because a view built in code gets no such call from an
        // inflater. Without it the pager and indicator fields stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_gift_page, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, after this page's own views are bound.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only for the register call, so the listener lands on
        // onViewChangedNotifier_. The previous notifier is then restored for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GiftPage build(Context context, AttributeSet attrs) {
        GiftPage_ instance = new GiftPage_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GiftPage build(Context context, AttributeSet attrs, int defStyleAttr) {
        GiftPage_ instance = new GiftPage_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static GiftPage build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GiftPage_ instance = new GiftPage_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up only after inflate has added the layout's children, so onAfterViews in
        // GiftPage sees both fields set.
        giftPager = ((ViewPagerEx) hasViews.findViewById(R.id.hc_gift_pager));
        giftPageIndicator = ((TabPageIndicator) hasViews.findViewById(R.id.hc_gift_page_indicator));
        onAfterViews();
    }

}
