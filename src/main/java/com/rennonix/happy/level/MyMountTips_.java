/*
 * Subclass of MyMountTips that inflates hc_reward_tips into itself, binds the hcRechargeTips
 * container and hcTipsText, and forwards clicks on the container to hcRechargeTipsClicked. Each
 * constructor registers the view with its own OnViewChangedNotifier. onFinishInflate inflates once
 * and fires that notifier, which runs onViewChanged. MyMountTipsContent creates every tip through
 * build, which runs the full sequence before the caller's bind sets the text. Unlike the pop
 * views, onViewChanged ends without calling onAfterView.
 */
package com.rennonix.happy.level;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyMountTips_
        extends MyMountTips
        implements HasViews, OnViewChangedListener
{

    /**
     * Flipped on the first onFinishInflate so repeated calls only reach the superclass and never
     * inflate again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyMountTips_(Context context) {
        super(context);
        init_();
    }

    public MyMountTips_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyMountTips_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyMountTips_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static MyMountTips build(Context context) {
        MyMountTips_ instance = new MyMountTips_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating into this view makes the layout's root children of the tip, so the ids
            // below are found inside it.
            inflate(getContext(), R.layout.hc_reward_tips, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers on this instance's notifier by swapping it in as the static current one and
        // then putting the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyMountTips build(Context context, AttributeSet attrs) {
        MyMountTips_ instance = new MyMountTips_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyMountTips build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyMountTips_ instance = new MyMountTips_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyMountTips build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyMountTips_ instance = new MyMountTips_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hcTipsText must be found here because MyMountTips.bind writes to it without a null
        // check.
        hcRechargeTips = ((LinearLayout) hasViews.findViewById(R.id.hcRechargeTips));
        hcTipsText = ((TextView) hasViews.findViewById(R.id.hcTipsText));

        // The container is the click target; if the layout has no such id the listener is not
        // attached.
        if (hcRechargeTips != null) {
            hcRechargeTips.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyMountTips_.this.hcRechargeTipsClicked();
                }
            });

        }
    }

}
