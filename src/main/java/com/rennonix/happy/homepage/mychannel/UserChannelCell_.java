/*
 * Subclass that inflates hc_user_channel_cell into UserChannelCell and binds its six view fields
 * by id. Each constructor registers the instance on its own view-change notifier. onFinishInflate
 * inflates once and fires that notifier, which leads to onViewChanged and then onAfterView. The
 * static build methods create an instance and call onFinishInflate themselves, which is how
 * UserChannelListAdapter makes its rows.
 */
package com.rennonix.happy.homepage.mychannel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserChannelCell_
        extends UserChannelCell
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public UserChannelCell_(Context context) {
        super(context);
        init_();
    }

    public UserChannelCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserChannelCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UserChannelCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Inflates and binds before returning, since a view made in code gets no onFinishInflate from
     * an inflater.
     */
    public static UserChannelCell build(Context context) {
        UserChannelCell_ instance = new UserChannelCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_user_channel_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier current only long enough to register itself, then puts the
     * previous notifier back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    public static UserChannelCell build(Context context, AttributeSet attrs) {
        UserChannelCell_ instance = new UserChannelCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UserChannelCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        UserChannelCell_ instance = new UserChannelCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static UserChannelCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        UserChannelCell_ instance = new UserChannelCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcUserImage = ((ImageView) hasViews.findViewById(R.id.hcUserImage));
        hcUserName = ((TextView) hasViews.findViewById(R.id.hcUserName));
        hcUserTypeImageView = ((ImageView) hasViews.findViewById(R.id.hcUserTypeImageView));
        hcCellView = ((ViewGroup) hasViews.findViewById(R.id.hcCellView));
        hcDivider = ((ImageView) hasViews.findViewById(R.id.hcDivider));
        hcUserChannelBtn = ((ImageButton) hasViews.findViewById(R.id.hcUserChannelBtn));
        // Called only after all six fields are set, so onAfterView runs on a fully bound view.
        onAfterView();
    }
}
