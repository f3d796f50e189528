/*
 * Builds a guide overlay view that inflates hc_drag_guide_view into itself and binds hcContent and
 * hcImgGuide. Taps on them are routed to hcContentClicked and hcImgGuideClicked. The constructors
 * register the instance on its own notifier, and the first onFinishInflate inflates the layout and
 * fires it. onViewChanged then does the binding, and the build methods call onFinishInflate
 * themselves for views created in code.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuideView_
        extends GuideView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards the one-time inflation, since both a build method and the framework may call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GuideView_(Context context) {
        super(context);
        init_();
    }

    public GuideView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GuideView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public GuideView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns the superclass type, already inflated and bound.
     */
    public static GuideView build(Context context) {
        GuideView_ instance = new GuideView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_drag_guide_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the static current one just while registering, then restores
        // whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GuideView build(Context context, AttributeSet attrs) {
        GuideView_ instance = new GuideView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GuideView build(Context context, AttributeSet attrs, int defStyle) {
        GuideView_ instance = new GuideView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static GuideView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GuideView_ instance = new GuideView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null and its listener is skipped below. Each of the two
        // views gets its own handler.
        hcContent = ((RelativeLayout) hasViews.findViewById(R.id.hcContent));
        hcImgGuide = ((ImageView) hasViews.findViewById(R.id.hcImgGuide));
        if (hcContent != null) {
            hcContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    GuideView_.this.hcContentClicked();
                }
            });
        }
        if (hcImgGuide != null) {
            hcImgGuide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    GuideView_.this.hcImgGuideClicked();
                }
            });
        }
    }

}
