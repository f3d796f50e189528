/*
 * Subclass that inflates hc_compere_rank_cell into the row and binds its six child views before
 * onAfterView runs. init_ registers the instance on its own notifier. The first onFinishInflate
 * inflates the layout and fires that notifier, which calls onViewChanged. The build factories
 * construct an instance and call onFinishInflate directly, which a view created in code otherwise
 * never receives. The parent's onFinishInflate still runs on every call.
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

public final class CompereRankCell_ extends CompereRankCell implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation, so repeat onFinishInflate calls skip inflating and notifying.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CompereRankCell_(Context context)
    {
        super(context);
        init_();
    }

    public CompereRankCell_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public CompereRankCell_(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init_();
    }

    public CompereRankCell_(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Constructs the cell in code and forces inflation, returning a cell ready for bind.
     */
    public static CompereRankCell build(Context context)
    {
        CompereRankCell_ instance = new CompereRankCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_compere_rank_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The listener is registered with whatever notifier is current, so this instance's notifier is
     * made current for the call and the previous one is put back.
     */
    private void init_()
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CompereRankCell build(Context context, AttributeSet attrs)
    {
        CompereRankCell_ instance = new CompereRankCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereRankCell build(Context context, AttributeSet attrs, int defStyle)
    {
        CompereRankCell_ instance = new CompereRankCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereRankCell build(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        CompereRankCell_ instance = new CompereRankCell_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs once per instance after inflation; every field is looked up before onAfterView, so
     * later bind and unbind calls find them assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews)
    {
        hcRankText = (TextView) hasViews.findViewById(R.id.hcRankText);
        hcUserImage = (ImageView) hasViews.findViewById(R.id.hcUserImage);
        hcUserName = (TextView) hasViews.findViewById(R.id.hcUserName);
        hcCellView = (ViewGroup) hasViews.findViewById(R.id.hcCellView);
        hcDivider = (ImageView) hasViews.findViewById(R.id.hcDivider);
        hcUserFollowImageBtn = (ImageButton) hasViews.findViewById(R.id.hcUserFollowImageBtn);
        onAfterView();
    }

}
