/*
 * Subclass that inflates my_channel_view into MyChannelView, binds its fields by id and wires the
 * return button. Each constructor registers the instance with its own view-change notifier.
 * onFinishInflate inflates the layout once and fires that notifier. onViewChanged then fills the
 * fields and calls onAfterView. The static build methods construct an instance and call
 * onFinishInflate themselves for views created in code rather than from XML.
 */
package com.rennonix.happy.homepage.mychannel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.TabPageIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyChannelView_
        extends MyChannelView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice: once when the framework calls onFinishInflate and
     * again when build calls it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public MyChannelView_(Context context) {
        super(context);
        init_();
    }

    public MyChannelView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyChannelView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyChannelView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * No XML inflater will call onFinishInflate for a view made in code, so build calls it
     * directly to inflate and bind before returning.
     */
    public static MyChannelView build(Context context) {
        MyChannelView_ instance = new MyChannelView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Fields are bound and onAfterView is run only on the first call; super.onFinishInflate
        // runs every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_channel_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps this instance's notifier in as the current one, registers this listener on it and then
     * restores the previous notifier. Registration therefore lands on this view's own notifier
     * without replacing the shared current one.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    public static MyChannelView build(Context context, AttributeSet attrs) {
        MyChannelView_ instance = new MyChannelView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyChannelView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyChannelView_ instance = new MyChannelView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyChannelView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyChannelView_ instance = new MyChannelView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcTab = ((TabPageIndicator) hasViews.findViewById(R.id.hcTab));
        hcCurTitleText = ((TextView) hasViews.findViewById(R.id.hcCurTitleText));
        hcChannelPage = ((ViewPager) hasViews.findViewById(R.id.hcChannelPage));
        hcCursorImageView = ((ImageView) hasViews.findViewById(R.id.hcCursorImageView));
        // The return button is wired only when the layout has one.
        View view_hcReturnBtn = hasViews.findViewById(R.id.hcReturnBtn);
        if (view_hcReturnBtn != null) {
            view_hcReturnBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hcReturnBtnClicked();
                }
            });
        }
        // Runs after every field is assigned, because onAfterView uses hcChannelPage, hcTab,
        // hcCurTitleText and hcCursorImageView.
        onAfterView();
    }
}
