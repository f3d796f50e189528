/*
 * A concrete RoyalCell that inflates hc_royal_cell into itself and fills the @ViewById fields and
 * the click handler. Each constructor registers the instance with its own notifier. The static
 * build methods construct the cell and call onFinishInflate, which inflates once and fires
 * onViewChanged to look up the child views. A cell must come from build, or be inflated from XML,
 * before bind is called, because the view fields stay null until then.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoyalCell_
        extends RoyalCell
        implements HasViews, OnViewChangedListener {

    /**
     * Stops repeat calls to onFinishInflate from inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RoyalCell_(Context context) {
        super(context);
        init_();
    }

    public RoyalCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RoyalCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RoyalCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static RoyalCell build(Context context) {
        RoyalCell_ instance = new RoyalCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_royal_cell, this);
            // Firing after inflation lets onViewChanged find the children that were just added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The shared notifier is swapped in only while registering, so this cell's listener lands
        // on its own notifier and the earlier notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RoyalCell build(Context context, AttributeSet attrs) {
        RoyalCell_ instance = new RoyalCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RoyalCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        RoyalCell_ instance = new RoyalCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static RoyalCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RoyalCell_ instance = new RoyalCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcRoyalTag = (ImageView) hasViews.findViewById(R.id.hcRoyalTag);
        hcWing = (ImageView) hasViews.findViewById(R.id.hcWing);
        hcUserImage = (RoundedImageView) hasViews.findViewById(R.id.hcUserImage);
        hcVipTagIcon = (ImageView) hasViews.findViewById(R.id.hcVipTagIcon);
        View view_hcCellBtn = hasViews.findViewById(R.id.hcCellBtn);
        // The click binding is skipped when the layout has no hcCellBtn.
        if (view_hcCellBtn != null) {
            view_hcCellBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RoyalCell_.this.hcCellBtnClicked();
                }
            });
        }
    }
}
