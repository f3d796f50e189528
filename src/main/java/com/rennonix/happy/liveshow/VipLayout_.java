/*
 * Extends VipLayout to inflate hc_vip_layout into itself, bind vipImage and vipUserList, and then
 * call onAfterViews. Each constructor registers the instance with a private OnViewChangedNotifier.
 * The first onFinishInflate call, whether from layout inflation or from a build factory, inflates
 * the children and fires that notifier. The alreadyInflated_ flag makes any later call skip
 * inflation.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VipLayout_
    extends VipLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so a repeat onFinishInflate does not add a second copy of the
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VipLayout_(Context context) {
        super(context);
        init_();
    }

    public VipLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VipLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public VipLayout_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Views created from code get no inflater callback, so build calls onFinishInflate itself to
     * make the children and bind them.
     */
    public static VipLayout build(Context context) {
        VipLayout_ instance = new VipLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the children straight into this RelativeLayout.
            inflate(getContext(), R.layout.hc_vip_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier, registers this listener with it, then restores the
     * previous static notifier so other instances are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static VipLayout build(Context context, AttributeSet attrs) {
        VipLayout_ instance = new VipLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static VipLayout build(Context context, AttributeSet attrs, int defStyleAttr) {
        VipLayout_ instance = new VipLayout_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static VipLayout build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        VipLayout_ instance = new VipLayout_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Binds the two fields by id, then runs onAfterViews, which depends on vipUserList being set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        vipImage = (ImageView) hasViews.findViewById(R.id.hc_vip_image);
        vipUserList = (RecyclerView) hasViews.findViewById(R.id.hc_vip_user_list);
        onAfterViews();
    }

}
