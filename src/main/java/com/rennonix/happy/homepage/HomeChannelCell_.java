/*
 * Concrete cell that inflates R.layout.hc_home_channel_cell into itself, looks up each child view
 * into the fields inherited from HomeChannelCell, attaches the two click handlers, and then calls
 * onAfterView. Each constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate fires that notifier after inflating, which in turn calls onViewChanged. The
 * static build methods construct an instance and call onFinishInflate themselves, for cells
 * created in code rather than from XML.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.NewSquareImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeChannelCell_
        extends HomeChannelCell
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and the views bound only once, even if it
     * is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeChannelCell_(Context context) {
        super(context);
        init_();
    }

    public HomeChannelCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HomeChannelCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public HomeChannelCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static HomeChannelCell build(Context context) {
        HomeChannelCell_ instance = new HomeChannelCell_(context);
        // A view created with new never receives onFinishInflate from LayoutInflater, so build
        // calls it directly to inflate the layout and bind the views.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_home_channel_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this cell's notifier only long enough to register the listener on it. The
        // previous notifier is then restored, so registrations made elsewhere go to it as before.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static HomeChannelCell build(Context context, AttributeSet attrs) {
        HomeChannelCell_ instance = new HomeChannelCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static HomeChannelCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        HomeChannelCell_ instance = new HomeChannelCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static HomeChannelCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        HomeChannelCell_ instance = new HomeChannelCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the inflated layout, and an id that is absent leaves
        // its field null.
        hcChannelImage = (NewSquareImageView) hasViews.findViewById(R.id.hcChannelImage);
        hcTagType = (ImageView) hasViews.findViewById(R.id.hcTagType);
        hclunboTag = (ImageView) hasViews.findViewById(R.id.hclunboTag);
        hcUserName = (TextView) hasViews.findViewById(R.id.hcUserName);
        hcShiftTag = hasViews.findViewById(R.id.hcShiftTag);
        hcChannelTitle = (TextView) hasViews.findViewById(R.id.hcChannelTitle);
        hcRechargeTips = (LinearLayout) hasViews.findViewById(R.id.hcRechargeTips);
        hcImgDirect = (ImageView) hasViews.findViewById(R.id.hcImgDirect);
        hcTopDelayRedPacket = (FrameLayout) hasViews.findViewById(R.id.hcTopDelayRedPacket);
        hcEveryDayRedPacket = (FrameLayout) hasViews.findViewById(R.id.hcEveryDayRedPacket);
        hcUserMedal = (ImageView) hasViews.findViewById(R.id.hcUserMedal);
        {
            // A click listener is attached only when its view exists. Each listener forwards to
            // the matching handler in HomeChannelCell.
            View view = hasViews.findViewById(R.id.hcVideoBtn);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hcVideoBtnClicked();
                    }
                });
            }
        }
        if (hcRechargeTips != null) {
            hcRechargeTips.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hcRechargeTipsClicked();
                }
            });
        }
        // Called last, so onAfterView runs only after every field above has been looked up.
        onAfterView();
    }

}
