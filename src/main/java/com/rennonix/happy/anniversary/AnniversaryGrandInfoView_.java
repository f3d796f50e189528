/*
 * Subclass of AnniversaryGrandInfoView that inflates its layout and wires its views in the
 * AndroidAnnotations style. The constructors register this object on its own notifier through
 * init_(). The build() factories call onFinishInflate(), which inflates the layout once and
 * triggers onViewChanged. That looks up the marquee and notice views, attaches the close click
 * handler, and finally calls onAfterViews(), so the bus registration happens only after the fields
 * are set.
 */
package com.rennonix.happy.anniversary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.common.NormalMarqueeText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnniversaryGrandInfoView_
        extends AnniversaryGrandInfoView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation when onFinishInflate() is called both by build() and by
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AnniversaryGrandInfoView_(Context context) {
        super(context);
        init_();
    }

    public AnniversaryGrandInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AnniversaryGrandInfoView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public AnniversaryGrandInfoView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Use this instead of the constructor so the layout is inflated and the views injected.
     */
    public static AnniversaryGrandInfoView build(Context context) {
        AnniversaryGrandInfoView_ instance = new AnniversaryGrandInfoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's views are added as children of this view.
            inflate(getContext(), R.layout.hc_anniversary_grand_info_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is replaced only for the registration and then put back, so
        // only this instance's notifier holds the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AnniversaryGrandInfoView build(Context context, AttributeSet attrs) {
        AnniversaryGrandInfoView_ instance = new AnniversaryGrandInfoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AnniversaryGrandInfoView build(Context context, AttributeSet attrs, int defStyle) {
        AnniversaryGrandInfoView_ instance = new AnniversaryGrandInfoView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static AnniversaryGrandInfoView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        AnniversaryGrandInfoView_ instance = new AnniversaryGrandInfoView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcTips = (NormalMarqueeText) hasViews.findViewById(R.id.hcTips);
        hcNotice = (FrameLayout) hasViews.findViewById(R.id.hcNotice);
        // A layout without a close view simply gets no click handler.
        View view_hcClosed = hasViews.findViewById(R.id.hcClosed);
        if (view_hcClosed != null) {
            view_hcClosed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards to the parent's handler, which posts the close event.
                    AnniversaryGrandInfoView_.this.hcClosedClicked();
                }
            });
        }
        // Runs last so registration happens after all fields and listeners are set.
        onAfterViews();
    }
}
