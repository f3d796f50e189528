/*
 * A subclass that inflates hc_countdown_view into the view and fills the @ViewById fields of
 * CountdownView. Each constructor registers the view as a listener on its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and notifies, which runs
 * onViewChanged to look up each field by id. Instances must come from build or XML inflation, so
 * that onFinishInflate runs before startCountdown touches the fields.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CountdownView_ extends CountdownView implements HasViews,
        OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CountdownView_(Context context) {
        super(context);
        init_();
    }

    public CountdownView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CountdownView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The constructor alone binds no views; calling onFinishInflate here returns a view that is
     * ready to use.
     */
    public static CountdownView build(Context context) {
        CountdownView_ instance = new CountdownView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard means repeated calls add the layout and notify only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_countdown_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this view's notifier current just long enough to register the listener, then puts the
     * previous notifier back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CountdownView build(Context context, AttributeSet attrs) {
        CountdownView_ instance = new CountdownView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CountdownView build(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        CountdownView_ instance = new CountdownView_(context, attrs,
                defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Any id missing from the layout leaves its field null. CountdownView checks hcTxtCountNum,
     * hcFLCountdown and hcImgCountNumBg for null before using them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcTxtCountNum = (TextView) hasViews.findViewById(R.id.hcTxtCountNum);
        hcFLCountdown = (FrameLayout) hasViews.findViewById(R.id.hcFLCountdown);
        hcImgCountNumBg = (ImageView) hasViews.findViewById(R.id.hcImgCountNumBg);

        hcCompereFollowBtn = (ImageView) hasViews.findViewById(R.id.hcCompereFollowBtn);
        hcGuideFinger = (ImageView) hasViews.findViewById(R.id.hcGuideFinger);

        hcTitle = (TextView) hasViews.findViewById(R.id.hcTitle);
        hcContent = (TextView) hasViews.findViewById(R.id.hcContent);
        hcTalkContent = (TextView) hasViews.findViewById(R.id.hcTalkContent);
    }

}
