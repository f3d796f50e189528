/*
 * Wraps UserRankCell so that creating it, in code or from XML, inflates the rank-cell layout into
 * the view itself and copies the child views into the superclass fields. Each constructor runs
 * init_, which registers the instance with its own notifier. onFinishInflate inflates once and
 * fires that notifier, which calls onViewChanged to look up the children and then onAfterView. The
 * build factories serve views made in code, which no layout inflater finishes.
 */
package com.rennonix.happy.homepage;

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

public final class UserRankCell_
    extends UserRankCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate, so any later call skips inflation and binding and only
     * reaches the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserRankCell_(Context context) {
        super(context);
        init_();
    }

    public UserRankCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserRankCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public UserRankCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static UserRankCell build(Context context) {
        UserRankCell_ instance = new UserRankCell_(context);
        // Called here because no layout inflater calls it for a view made with new; without it the
        // bound fields stay null.
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the layout's children to this view, which must happen
            // before the notifier fires so the id lookups can find them.
            inflate(getContext(), R.layout.hc_user_rank_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is installed statically, so the
        // instance's own is swapped in, the instance is registered, and the previous one is
        // restored for other views being set up.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static UserRankCell build(Context context, AttributeSet attrs) {
        UserRankCell_ instance = new UserRankCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UserRankCell build(Context context, AttributeSet attrs, int defStyle) {
        UserRankCell_ instance = new UserRankCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static UserRankCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        UserRankCell_ instance = new UserRankCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and a view of another type throws
        // ClassCastException; onAfterView runs only after all eight fields are assigned.
        hcUserImage = ((ImageView) hasViews.findViewById(R.id.hcUserImage));
        hcUserName = ((TextView) hasViews.findViewById(R.id.hcUserName));
        hcCommonBCardLayout = hasViews.findViewById(R.id.hcCommonBCardLayout);
        hcCellView = ((ViewGroup) hasViews.findViewById(R.id.hcCellView));
        hcRankText = ((TextView) hasViews.findViewById(R.id.hcRankText));
        hcDivider = ((ImageView) hasViews.findViewById(R.id.hcDivider));
        hcSignRegal = ((ImageView) hasViews.findViewById(R.id.hcSignRegal));
        hcUserFollowImageBtn = ((ImageButton) hasViews.findViewById(R.id.hcUserFollowImageBtn));
        onAfterView();
    }

}
