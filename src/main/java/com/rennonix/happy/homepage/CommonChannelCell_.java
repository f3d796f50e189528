/*
 * Subclass that inflates hc_channel_thumb_layout into the cell and binds its four child views.
 * Each constructor uses init_ to register the instance as a listener on its own notifier.
 * Inflation in onFinishInflate then fires that notifier, which calls onViewChanged to look up the
 * views and run onAfterView. The build factories call onFinishInflate themselves, since a cell
 * created in code gets no such call from an inflater.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.NewSquareImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonChannelCell_ extends CommonChannelCell implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when both a build factory and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommonChannelCell_(Context context)
    {
        super(context);
        init_();
    }

    public CommonChannelCell_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public CommonChannelCell_(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init_();
    }

    public CommonChannelCell_(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    public static CommonChannelCell build(Context context)
    {
        CommonChannelCell_ instance = new CommonChannelCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_channel_thumb_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * registerOnViewChangedListener adds to whichever notifier is current, so this notifier is
     * swapped in for the call and the previous one is restored afterwards, keeping other views'
     * registrations apart.
     */
    private void init_()
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CommonChannelCell build(Context context, AttributeSet attrs)
    {
        CommonChannelCell_ instance = new CommonChannelCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CommonChannelCell build(Context context, AttributeSet attrs, int defStyle)
    {
        CommonChannelCell_ instance = new CommonChannelCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static CommonChannelCell build(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        CommonChannelCell_ instance = new CommonChannelCell_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Views are looked up before onAfterView so that onAfterView and later bind calls find the
     * fields set; a lookup yields null if the layout lacks that id.
     */
    @Override
    public void onViewChanged(HasViews hasViews)
    {
        hcChannelImage = (NewSquareImageView) hasViews.findViewById(R.id.hcChannelImage);
        hcTagType = (ImageView) hasViews.findViewById(R.id.hcTagType);
        hclunboTag = (ImageView) hasViews.findViewById(R.id.hclunboTag);
        hcUserName = (TextView) hasViews.findViewById(R.id.hcUserName);
        onAfterView();
    }

}
