/*
 * Subclass of CompereHeadCell that inflates hc_compere_head_view into itself and then assigns the
 * six view fields that bind and setImgExpand use. Registration happens in every constructor,
 * inflation and the view lookup happen on the first onFinishInflate, and the build methods call
 * onFinishInflate before returning. This lets a cell made in code be bound at once.
 */
package com.rennonix.happy.level.comperemission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereHeadCell_
    extends CompereHeadCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated a second time when onFinishInflate runs again; only the
     * first call inflates and notifies.
     */
    private boolean alreadyInflated_ = false;

    /**
     * This cell's own notifier, which receives the cell as its listener during construction.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CompereHeadCell_(Context context) {
        super(context);
        init_();
    }

    public CompereHeadCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompereHeadCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompereHeadCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns a cell whose views are already assigned, because onFinishInflate runs before the
     * return.
     */
    public static CompereHeadCell build(Context context) {
        CompereHeadCell_ instance = new CompereHeadCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_compere_head_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers on this cell's notifier by making it the static current one briefly and restoring
     * the previous notifier afterwards, so other objects' registrations are left unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CompereHeadCell build(Context context, AttributeSet attrs) {
        CompereHeadCell_ instance = new CompereHeadCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereHeadCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompereHeadCell_ instance = new CompereHeadCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereHeadCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompereHeadCell_ instance = new CompereHeadCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts depend on the layout's widget types for these ids; a missing id leaves the field
        // null, and bind would then throw when it uses that field.
        hcRemainDays = ((TextView) hasViews.findViewById(R.id.hcRemainDays));
        hcImgMissonIcon = ((ImageView) hasViews.findViewById(R.id.hcImgMissonIcon));
        hcMissionDec = ((TextView) hasViews.findViewById(R.id.hcMissionDec));
        hcMissionNum = ((TextView) hasViews.findViewById(R.id.hcMissionNum));
        hcImgExpand = ((ImageView) hasViews.findViewById(R.id.hcImgExpand));
        hcContent = ((RelativeLayout) hasViews.findViewById(R.id.hcContent));
    }

}
