/*
 * Wires ConsumeCenterView to its layout. Each constructor registers the view as a listener on its
 * own notifier. onFinishInflate inflates hc_consume_center_view into the view once and fires that
 * notifier, which runs onViewChanged. onViewChanged then fills the child view fields and hooks the
 * toggle click. The build factories call onFinishInflate themselves, so views created in code get
 * the same wiring as views inflated from XML.
 */
package com.rennonix.happy.level.consume;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConsumeCenterView_ extends ConsumeCenterView implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ConsumeCenterView_(Context context) {
        super(context);
        init_();
    }

    public ConsumeCenterView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ConsumeCenterView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ConsumeCenterView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static ConsumeCenterView build(Context context) {
        ConsumeCenterView_ instance = new ConsumeCenterView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_consume_center_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier as the current one just long enough to register this as a
        // listener, then restores the previous notifier so other registrations are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ConsumeCenterView build(Context context, AttributeSet attrs) {
        ConsumeCenterView_ instance = new ConsumeCenterView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ConsumeCenterView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ConsumeCenterView_ instance = new ConsumeCenterView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ConsumeCenterView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ConsumeCenterView_ instance = new ConsumeCenterView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each child by id. Any id missing from the layout leaves its field null.
        hcTxtInfo = ((TextView) hasViews.findViewById(R.id.hcTxtInfo));
        hcConsumeRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.hcConsumeRecyclerView));
        hcImgDirction = ((ImageView) hasViews.findViewById(R.id.hcImgDirction));
        hcExpansion = ((RelativeLayout) hasViews.findViewById(R.id.hcExpansion));
        // The click handler is attached only when the toggle exists, and it forwards to
        // hcExpansionClicked.
        if (hcExpansion != null) {
            hcExpansion.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConsumeCenterView_.this.hcExpansionClicked();
                }
            });
        }
    }

}
