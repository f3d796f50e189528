/*
 * Extends VideoFrameView to inflate hc_video_frame_view into itself and bind the view fields. Each
 * constructor registers the instance with its own OnViewChangedNotifier. The first onFinishInflate
 * call inflates the layout and fires that notifier, which runs onViewChanged to look up the views
 * and then call onAfterView. The static build factories create and inflate an instance in one step
 * for creation from code.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoFrameView_
    extends VideoFrameView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, for example when build has already inflated the view and
     * onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VideoFrameView_(Context context) {
        super(context);
        init_();
    }

    public VideoFrameView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VideoFrameView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public VideoFrameView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Code-created views never get onFinishInflate from a layout inflater, so build calls it to
     * inflate and bind the children before returning.
     */
    public static VideoFrameView build(Context context) {
        VideoFrameView_ instance = new VideoFrameView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout's children directly into this FrameLayout.
            inflate(getContext(), R.layout.hc_video_frame_view, this);
            // Fires onViewChanged for this instance, which fills the view fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The static notifier is swapped for this instance's notifier just long enough to register the
     * listener, then the previous one is restored, so the registration goes to this instance
     * alone.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static VideoFrameView build(Context context, AttributeSet attrs) {
        VideoFrameView_ instance = new VideoFrameView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static VideoFrameView build(Context context, AttributeSet attrs, int defStyleAttr) {
        VideoFrameView_ instance = new VideoFrameView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static VideoFrameView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        VideoFrameView_ instance = new VideoFrameView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcHeaderTitle = hasViews.findViewById(R.id.hcHeaderTitle);
        hcUserName = (TextView) hasViews.findViewById(R.id.hcUserName);
        hcVideoView = (TextureView) hasViews.findViewById(R.id.hcVideoView);
        hcTag = (ImageView) hasViews.findViewById(R.id.hcTag);
        onAfterView();
    }

}
