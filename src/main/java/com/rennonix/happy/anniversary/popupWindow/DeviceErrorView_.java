/*
 * Subclass of DeviceErrorView that puts hc_anniversary_bind_medal into the view and resolves its
 * annotated fields. The constructors only register this instance with a private notifier through
 * init_. The first onFinishInflate inflates the layout and fires that notifier, which calls
 * onViewChanged to assign the eleven view fields and hook hcClosed to hcClosedClicked. Code that
 * creates the view should use a build method, which runs onFinishInflate before handing the
 * instance back.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceErrorView_
    extends DeviceErrorView
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance, used once inflation is done to call onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Makes inflation and field lookup happen at most once per instance.
     */
    private boolean alreadyInflated_ = false;

    public DeviceErrorView_(Context context) {
        super(context);
        init_();
    }

    public DeviceErrorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DeviceErrorView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DeviceErrorView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Inflating into this view and then notifying assigns the fields before super.onFinishInflate
     * runs, so later code sees them filled.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_anniversary_bind_medal, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view on its own notifier by making it the shared current one just for the
     * registration, then restoring the one that was current before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Runs onFinishInflate by hand because building in code skips it. bind called before that
     * point would hit null fields.
     */
    public static DeviceErrorView build(Context context) {
        DeviceErrorView_ instance = new DeviceErrorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DeviceErrorView build(Context context, AttributeSet attrs) {
        DeviceErrorView_ instance = new DeviceErrorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DeviceErrorView build(Context context, AttributeSet attrs, int defStyle) {
        DeviceErrorView_ instance = new DeviceErrorView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DeviceErrorView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DeviceErrorView_ instance = new DeviceErrorView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Each field comes from findViewById on the inflated layout, and an id that is not there
     * leaves it null. The close click is attached only when hcClosed is found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcBtnCommit = ((Button) hasViews.findViewById(R.id.hcBtnCommit));
        hcUserImage = ((RoundedImageView) hasViews.findViewById(R.id.hcUserImage));
        hcUserName = ((TextView) hasViews.findViewById(R.id.hcUserName));
        hcNum = ((TextView) hasViews.findViewById(R.id.hcNum));
        hcDesc = ((TextView) hasViews.findViewById(R.id.hcDesc));
        hcTxtDesc = ((TextView) hasViews.findViewById(R.id.hcTxtDesc));
        hcStarContent = ((RelativeLayout) hasViews.findViewById(R.id.hcStarContent));
        hcTxtStartNum = ((TextView) hasViews.findViewById(R.id.hcTxtStartNum));
        hcImgTailLight = ((ImageView) hasViews.findViewById(R.id.hcImgTailLight));
        hcClosed = ((ImageView) hasViews.findViewById(R.id.hcClosed));
        hcDeviceError = ((TextView) hasViews.findViewById(R.id.hcDeviceError));
        if (hcClosed!= null) {
            hcClosed.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DeviceErrorView_.this.hcClosedClicked();
                }

            });
        }
    }

}
