/*
 * Subclass that inflates the test_tran_a layout and assigns testImg, using AndroidAnnotations'
 * view-change notifier. Each constructor calls init_ to register this view as a listener on its
 * own notifier. onFinishInflate then inflates the layout and fires that notifier, which calls
 * onViewChanged to look up the image. The static build methods call onFinishInflate themselves,
 * because no XML inflater does it for views created in code.
 */
package com.rennonix.happy.test2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestRainView_ extends TestRainView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_
            = new OnViewChangedNotifier();

    public TestRainView_(Context context) {
        super(context);
        init_();
    }

    public TestRainView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TestRainView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public TestRainView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static TestRainView build(Context context) {
        TestRainView_ instance = new TestRainView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once, even if onFinishInflate is called by both a build
        // method and the framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.test_tran_a, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is currently static, so this
        // notifier is swapped in for the call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TestRainView build(Context context, AttributeSet attrs) {
        TestRainView_ instance = new TestRainView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TestRainView build(Context context, AttributeSet attrs, int defStyle) {
        TestRainView_ instance = new TestRainView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static TestRainView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TestRainView_ instance = new TestRainView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This runs inside notifyViewChanged right after inflation, so the lookup finds the child
        // that was just added.
        testImg = (ImageView) hasViews.findViewById(R.id.testImg);
    }

}
