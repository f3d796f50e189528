/*
 * Makes NextDanHonourCell usable. On first inflation it inflates hc_next_dan_cell into the cell
 * and fills the grid and the two text fields that bind writes to. Each constructor registers the
 * instance on its own notifier and onFinishInflate fires it. The build methods call
 * onFinishInflate, so a cell made in code has its fields before bind runs.
 */
package com.rennonix.happy.level.growCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NextDanHonourCell_ extends NextDanHonourCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Flipped on the first onFinishInflate; later calls skip inflation and only reach the
     * superclass.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NextDanHonourCell_(Context context)
    {
        super(context);
        // Runs after super returns, so the notifier field is already set when init_ uses it.
        alreadyInflated_ = false;
        init_();
    }

    public NextDanHonourCell_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        init_();
    }

    public NextDanHonourCell_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        alreadyInflated_ = false;
        init_();
    }

    public NextDanHonourCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        alreadyInflated_ = false;
        init_();
    }

    /**
     * The framework calls onFinishInflate only during XML inflation, so build calls it; the other
     * overloads pass extra constructor arguments the same way.
     */
    public static NextDanHonourCell build(Context context)
    {
        NextDanHonourCell_ instance = new NextDanHonourCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_next_dan_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this cell's notifier just long enough to register on it, then restores the previous
     * one.
     */
    private void init_()
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static NextDanHonourCell build(Context context, AttributeSet attrs)
    {
        NextDanHonourCell_ instance = new NextDanHonourCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NextDanHonourCell build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        NextDanHonourCell_ instance = new NextDanHonourCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static NextDanHonourCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        NextDanHonourCell_ instance = new NextDanHonourCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs via notifyViewChanged right after the layout is inflated. It only assigns fields and
     * sets no listeners, since this cell's mount tile gets its listener inside bind.
     */
    public void onViewChanged(HasViews hasViews)
    {
        hcGrideLayout = (GridLayout)hasViews.findViewById(R.id.hcGrideLayout);
        hcTxtNextLevelName = (TextView)hasViews.findViewById(R.id.hcTxtNextLevelName);
        hcNextDan = (TextView)hasViews.findViewById(R.id.hcNextDan);
    }
}
