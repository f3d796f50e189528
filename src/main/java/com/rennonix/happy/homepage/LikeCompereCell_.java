/*
 * Subclass generated by AndroidAnnotations that turns LikeCompereCell's annotations into code.
 * Each constructor registers the instance with its own OnViewChangedNotifier. onFinishInflate then
 * inflates hc_like_compere_cell into the cell and fires that notifier. The notifier calls
 * onViewChanged, which fills the view fields, wires tap and long press on hcCellBtn, and finally
 * runs onAfterView. The framework calls onFinishInflate when the cell comes from XML; cells made
 * in code must go through build, which calls it explicitly.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikeCompereCell_
        extends LikeCompereCell
        implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen at most once per instance, even if onFinishInflate is reached both
     * from build and from the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * One notifier per instance, so view lookups are dispatched only to this cell.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LikeCompereCell_(Context context) {
        super(context);
        init_();
    }

    public LikeCompereCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LikeCompereCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LikeCompereCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Views created in code never get onFinishInflate from the framework. Without this call the
     * layout would not be inflated and every view field would stay null.
     */
    public static LikeCompereCell build(Context context) {
        LikeCompereCell_ instance = new LikeCompereCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The first call inflates and notifies. Later calls only pass through to super.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_like_compere_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The static current notifier is swapped for this instance's one, so
     * registerOnViewChangedListener attaches to it. The previous notifier is then put back, so an
     * enclosing component's registration continues unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LikeCompereCell build(Context context, AttributeSet attrs) {
        LikeCompereCell_ instance = new LikeCompereCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LikeCompereCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        LikeCompereCell_ instance = new LikeCompereCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LikeCompereCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LikeCompereCell_ instance = new LikeCompereCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Fields are assigned before onAfterView runs at the end, so onAfterView can use them. If the
     * layout has no hcCellBtn, the cell gets no tap or long-press handling at all.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcHeadLine = hasViews.findViewById(R.id.hcHeadLine);
        hcBottomLine = hasViews.findViewById(R.id.hcBottomLine);
        hcChannelImage = (ImageView) hasViews.findViewById(R.id.hcChannelImage);
        hcUserName = (TextView) hasViews.findViewById(R.id.hcUserName);
        hcOnlineCount = (TextView) hasViews.findViewById(R.id.hcOnlineCount);
        hcLivingTag = (ImageView) hasViews.findViewById(R.id.hcLivingTag);
        View view_hcCellBtn = hasViews.findViewById(R.id.hcCellBtn);
        if (view_hcCellBtn != null) {
            view_hcCellBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeCompereCell_.this.hcCellBtnClicked();
                }
            });
            view_hcCellBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    LikeCompereCell_.this.hcCellBtnLongClicked();
                    // Returning true consumes the long press, so the normal click listener is not
                    // fired as well.
                    return true;
                }
            });
        }
        onAfterView();
    }
}
