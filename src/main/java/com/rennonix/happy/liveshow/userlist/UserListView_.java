/*
 * AndroidAnnotations subclass of UserListView that inflates hc_user_list_view into itself, finds
 * hcUserList and then calls onAfterViews. Each constructor registers the instance as listener on
 * its own notifier. onFinishInflate inflates once and fires that notifier, which leads to
 * onViewChanged. The build factories construct the view and call onFinishInflate themselves, so
 * views made in code are set up the same way as views inflated from XML.
 */
package com.rennonix.happy.liveshow.userlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserListView_ extends UserListView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserListView_(Context context) {
        super(context);
        init_();
    }

    public UserListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserListView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UserListView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static UserListView build(Context context) {
        UserListView_ instance = new UserListView_(context);
        // A view made in code gets no onFinishInflate from a layout inflater, so it is called
        // here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_user_list_view, this);
            // Calls onViewChanged, which binds hcUserList and runs onAfterViews.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance's notifier is swapped in only while registering, then the previous notifier
        // is restored, so the registration does not leak into other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static UserListView build(Context context, AttributeSet attrs) {
        UserListView_ instance = new UserListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UserListView build(Context context, AttributeSet attrs, int defStyleAttr) {
        UserListView_ instance = new UserListView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static UserListView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        UserListView_ instance = new UserListView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // onAfterViews uses hcUserList directly, so the layout must contain the view with id
        // hcUserList.
        hcUserList = ((RecyclerView) hasViews.findViewById(R.id.hcUserList));
        onAfterViews();
    }

}
