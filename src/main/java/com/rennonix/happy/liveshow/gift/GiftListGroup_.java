/*
 * Subclass of GiftListGroup that inflates hc_gift_list_group into itself the first time
 * onFinishInflate runs. The build methods do the same for instances created in code. It binds no
 * views, and init_ registers no listener on its notifier, so notifyViewChanged has nothing to
 * call.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.util.AttributeSet;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GiftListGroup_ extends GiftListGroup
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GiftListGroup_(Context context)
    {
        super(context);
        init_();
    }

    public GiftListGroup_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public GiftListGroup_(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Creates an instance from code and inflates it immediately, because no XML inflation will
     * call onFinishInflate.
     */
    public static GiftListGroup build(Context context)
    {
        GiftListGroup_ instance = new GiftListGroup_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_gift_list_group, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps this instance's notifier in and then back out, registering nothing in between.
     */
    private void init_()
    {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GiftListGroup build(Context context, AttributeSet attrs)
    {
        GiftListGroup_ instance = new GiftListGroup_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GiftListGroup build(Context context, AttributeSet attrs, int defStyle)
    {
        GiftListGroup_ instance = new GiftListGroup_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }
}
