/*
 * Subclass of MinVideoFloatFrame that inflates its layout, binds the four view fields and wires
 * the three click handlers. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate then inflates once and notifies; that runs onViewChanged,
 * which binds views, sets click listeners and finally calls onAfterView. The static build methods
 * construct an instance and call onFinishInflate themselves. They are for creation in code; from
 * XML, the framework makes that call.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MinVideoFloatFrame_ extends MinVideoFloatFrame implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and the views bound only once, even if both
     * build and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MinVideoFloatFrame_(Context context) {
        super(context);
        init_();
    }

    public MinVideoFloatFrame_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MinVideoFloatFrame_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MinVideoFloatFrame_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MinVideoFloatFrame build(Context context) {
        MinVideoFloatFrame_ instance = new MinVideoFloatFrame_(context);
        // Called directly because a view made in code never gets the framework's inflation
        // callback.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_video_float_frame, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * This instance's notifier is made current just long enough to register this as its listener.
     * The previous notifier is then restored, so other views being built are not affected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MinVideoFloatFrame build(Context context, AttributeSet attrs) {
        MinVideoFloatFrame_ instance = new MinVideoFloatFrame_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MinVideoFloatFrame build(Context context, AttributeSet attrs, int defStyleAttr) {
        MinVideoFloatFrame_ instance = new MinVideoFloatFrame_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MinVideoFloatFrame build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MinVideoFloatFrame_ instance = new MinVideoFloatFrame_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before any listener or onAfterView runs, because the follow-button
        // refresh reads hcFollowBtn.
        hcBackBtn = (Button) hasViews.findViewById(R.id.hcBackBtn);
        hcFloatView = hasViews.findViewById(R.id.hcFloatView);
        hcFollowBtn = (ImageButton) hasViews.findViewById(R.id.hcFollowBtn);
        hcMaxBtn = (ImageButton) hasViews.findViewById(R.id.hcMaxBtn);
        View view_hcBackBtn = hasViews.findViewById(R.id.hcBackBtn);
        View view_hcFollowBtn = hasViews.findViewById(R.id.hcFollowBtn);
        View view_hcMaxBtn = hasViews.findViewById(R.id.hcMaxBtn);
        // A missing id in the layout gives null here, and that button simply gets no click
        // listener.
        if (view_hcBackBtn != null) {
            view_hcBackBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MinVideoFloatFrame_.this.hcBackBtnClicked();
                }
            });
        }
        if (view_hcFollowBtn != null) {
            view_hcFollowBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MinVideoFloatFrame_.this.hcFollowBtnClicked();
                }
            });
        }
        if (view_hcMaxBtn != null) {
            view_hcMaxBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MinVideoFloatFrame_.this.hcMaxBtnClicked();
                }
            });
        }
        // Runs last, after every field and listener is in place.
        onAfterView();
    }
}
