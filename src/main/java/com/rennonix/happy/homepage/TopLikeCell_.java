/*
 * Concrete subclass of TopLikeCell that inflates hc_top_like_cell into itself and binds the three
 * @ViewById fields. It also connects the hcLikePageBtn view to hcLikePageBtnClicked and then runs
 * onAfterViews. Each constructor registers the instance with its own notifier. Inflation calls
 * notifyViewChanged, which leads to onViewChanged. The build factories call onFinishInflate so the
 * cell is fully set up on return.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopLikeCell_
        extends TopLikeCell
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation to a single pass even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopLikeCell_(Context context) {
        super(context);
        init_();
    }

    public TopLikeCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TopLikeCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TopLikeCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Triggers inflation straight away for a cell built in code, so the fields are set before the
     * first bind.
     */
    public static TopLikeCell build(Context context) {
        TopLikeCell_ instance = new TopLikeCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_top_like_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this instance's notifier as the current one just long enough to register this as
     * its listener, then restores the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TopLikeCell build(Context context, AttributeSet attrs) {
        TopLikeCell_ instance = new TopLikeCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TopLikeCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        TopLikeCell_ instance = new TopLikeCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TopLikeCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TopLikeCell_ instance = new TopLikeCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the inflated layout. A missing id leaves that field
        // null.
        hcLikeInfoTextView = (TextView) hasViews.findViewById(R.id.hcLikeInfoTextView);
        hcFirstLikeCompareIcon = (ImageView) hasViews.findViewById(R.id.hcFirstLikeCompareIcon);
        hcTopLikeCellFrame = (FrameLayout) hasViews.findViewById(R.id.hcTopLikeCellFrame);
        View view_hcLikePageBtn = hasViews.findViewById(R.id.hcLikePageBtn);
        // The click listener is attached only if the button exists in the layout, so a missing
        // button is skipped rather than failing.
        if (view_hcLikePageBtn != null) {
            view_hcLikePageBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopLikeCell_.this.hcLikePageBtnClicked();
                }
            });
        }
        // Runs last, after every field and listener is in place, so the layout params are set only
        // on a fully bound cell.
        onAfterViews();
    }

}
