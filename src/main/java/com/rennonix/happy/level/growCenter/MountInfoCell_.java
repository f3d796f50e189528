/*
 * Makes MountInfoCell usable. On first inflation it inflates hc_mount_info_cell into the cell,
 * fills the image, name, description and background fields, and sets a click listener on the
 * background that calls hcBgClicked. Each constructor registers the instance on its own notifier
 * and onFinishInflate fires it. The build methods call onFinishInflate, so a cell created in code
 * is ready before bind is called.
 */
package com.rennonix.happy.level.growCenter;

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

public final class MountInfoCell_ extends MountInfoCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is inflated only once per instance.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MountInfoCell_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        // Runs after super returns, when the notifier field already holds its instance.
        init_();
    }

    public MountInfoCell_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        init_();
    }

    public MountInfoCell_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        alreadyInflated_ = false;
        init_();
    }

    public MountInfoCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        alreadyInflated_ = false;
        init_();
    }

    /**
     * A cell created in code gets no onFinishInflate from the framework, so build calls it itself;
     * without this, the fields that bind uses would be null.
     */
    public static MountInfoCell build(Context context)
    {
        MountInfoCell_ instance = new MountInfoCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_mount_info_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily makes this cell's notifier the current one so the registration lands on it, then
     * restores the previous notifier.
     */
    private void init_()
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MountInfoCell build(Context context, AttributeSet attrs)
    {
        MountInfoCell_ instance = new MountInfoCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MountInfoCell build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        MountInfoCell_ instance = new MountInfoCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MountInfoCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        MountInfoCell_ instance = new MountInfoCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called through notifyViewChanged after inflation. A missing id leaves its field null, and
     * the click listener is set only when hcBg was found.
     */
    public void onViewChanged(HasViews hasViews)
    {
        hcImgMount = (ImageView)hasViews.findViewById(R.id.hcImgMount);
        hcMountName = (TextView)hasViews.findViewById(R.id.hcMountName);
        hcMountDesc = (TextView)hasViews.findViewById(R.id.hcMountDesc);
        hcBg = (FrameLayout)hasViews.findViewById(R.id.hcBg);
        if (hcBg != null)
            hcBg.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    MountInfoCell_.this.hcBgClicked();
                }

            }
);
    }


}
