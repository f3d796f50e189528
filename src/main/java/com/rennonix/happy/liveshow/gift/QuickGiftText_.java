/*
 * Inflates hc_quick_gift_text into a QuickGiftText and binds its two annotated fields through the
 * AndroidAnnotations view-change notifier. Every constructor registers the instance on a private
 * notifier. onFinishInflate inflates the layout once and fires the notifier, and onViewChanged
 * then looks up the icon and the text. The static build methods call onFinishInflate directly, so
 * views created in code come back already inflated.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuickGiftText_
    extends QuickGiftText
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when build() and XML inflation both reach onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QuickGiftText_(Context context) {
        super(context);
        init_();
    }

    public QuickGiftText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public QuickGiftText_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public QuickGiftText_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static QuickGiftText build(Context context) {
        QuickGiftText_ instance = new QuickGiftText_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The layout is added under this view, and the notifier then fills the fields before the
     * superclass hook runs.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_quick_gift_text, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps this instance's notifier in only for registration, then puts the previous one back so
     * other views' bindings are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static QuickGiftText build(Context context, AttributeSet attrs) {
        QuickGiftText_ instance = new QuickGiftText_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static QuickGiftText build(Context context, AttributeSet attrs, int defStyleAttr) {
        QuickGiftText_ instance = new QuickGiftText_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static QuickGiftText build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        QuickGiftText_ instance = new QuickGiftText_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * No after-views hook is called, because QuickGiftText declares none; the bus handlers rely
     * only on these two fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        quickGiftIcon = ((ImageView) hasViews.findViewById(R.id.hc_quick_gift_icon));
        cellText = ((TextView) hasViews.findViewById(R.id.hc_cell_text));
    }

}
