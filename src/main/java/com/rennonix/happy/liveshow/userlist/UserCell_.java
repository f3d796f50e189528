/*
 * Concrete UserCell that inflates hc_user_list_cell and fills its view fields. Each constructor
 * registers this cell with a notifier of its own. onFinishInflate, called by every build factory,
 * inflates the layout once and fires that notifier. onViewChanged then finds each view field by
 * id, wires the frame click to hcUserCellFrameClicked, and runs onAfterView. The fields stay null
 * until that first inflation, so bind and unbind need an inflated instance.
 */
package com.rennonix.happy.liveshow.userlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCell_ extends UserCell
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from inflating the layout again and finding views twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserCell_(Context context) {
        super(context);
        init_();
    }

    public UserCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UserCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns a cell ready to bind: layout inflated, fields found, click wired and onAfterView
     * applied.
     */
    public static UserCell build(Context context) {
        UserCell_ instance_ = new UserCell_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_user_list_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this cell's notifier current just long enough to register the cell as its listener,
     * then restores the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static UserCell build(Context context, AttributeSet attrs) {
        UserCell_ instance_ = new UserCell_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static UserCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        UserCell_ instance_ = new UserCell_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    public static UserCell build(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        UserCell_ instance_ = new UserCell_(context, attrs, defStyleAttr, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view type found under that id in hc_user_list_cell. A different
        // type throws ClassCastException at this point.
        hcCompereTag = (ImageView) hasViews.findViewById(R.id.hcCompereTag);
        hcUserCellFrame = (ViewGroup) hasViews.findViewById(R.id.hcUserCellFrame);
        hcUserName = (TextView) hasViews.findViewById(R.id.hcUserName);
        hcUserImage = (RoundedImageView) hasViews.findViewById(R.id.hcUserImage);
        hcUserLayout = (View) hasViews.findViewById(R.id.hcUserLayout);
        hcUserBottomLine = (View) hasViews.findViewById(R.id.hcUserBottomLine);
        hcChorusTag = (View) hasViews.findViewById(R.id.hcChorusTag);
        hcUserTagText = (TextView) hasViews.findViewById(R.id.hcUserTagText);
        hcUserCellLayout = (RelativeLayout) hasViews.findViewById(R.id.hcUserCellLayout);
        hcCommonBCardLayout = (FrameLayout) hasViews.findViewById(R.id.hcCommonBCardLayout);
        // The listener is attached only if the layout has hcUserCellFrame. Without that frame,
        // tapping a cell posts nothing.
        if (hcUserCellFrame != null) {
            hcUserCellFrame.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    hcUserCellFrameClicked();
                }
            });
        }
        // Runs last because onAfterView uses hcUserName, hcUserBottomLine and hcUserCellLayout,
        // which are found above.
        onAfterView();
    }
}
