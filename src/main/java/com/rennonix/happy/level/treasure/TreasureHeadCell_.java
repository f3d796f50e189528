/*
 * Subclass of TreasureHeadCell that inflates hc_treasure_head_cell into itself, binds hcTitleText,
 * hcReturnBtn and hcCommonTopLayout by id, then calls onAfterView. Each constructor registers the
 * cell with a private OnViewChangedNotifier. onFinishInflate inflates the layout once and fires
 * that notifier, which leads to onViewChanged. The build methods combine construction with
 * onFinishInflate for cells created in code, so the returned cell is already bound and set up.
 */
package com.rennonix.happy.level.treasure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TreasureHeadCell_ extends TreasureHeadCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call from inflating the layout again and adding a duplicate
     * set of children.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TreasureHeadCell_(Context context)
    {
        super(context);
        init_();
    }

    public TreasureHeadCell_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public TreasureHeadCell_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TreasureHeadCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static TreasureHeadCell build(Context context)
    {
        TreasureHeadCell_ instance = new TreasureHeadCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_treasure_head_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super.onFinishInflate runs on every call, including the first one, which reaches it
        // after binding.
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this cell on its own notifier rather than the one currently in use, by
        // swapping it in and restoring the previous notifier straight after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TreasureHeadCell build(Context context, AttributeSet attrs)
    {
        TreasureHeadCell_ instance = new TreasureHeadCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TreasureHeadCell build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        TreasureHeadCell_ instance = new TreasureHeadCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TreasureHeadCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        TreasureHeadCell_ instance = new TreasureHeadCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews)
    {
        hcTitleText = ((TextView) hasViews.findViewById(R.id.hcTitleText));
        hcReturnBtn = ((Button) hasViews.findViewById(R.id.hcReturnBtn));
        hcCommonTopLayout = ((RelativeLayout) hasViews.findViewById(R.id.hcCommonTopLayout));
        // Called only after all three fields are assigned, since onAfterView dereferences each of
        // them; a missing id would make it throw NullPointerException.
        onAfterView();
    }
}
