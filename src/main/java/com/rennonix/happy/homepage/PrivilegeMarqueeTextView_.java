/*
 * Subclass tied to the @EViewGroup annotation on PrivilegeMarqueeTextView. It inflates
 * hc_privilege_marquee_view into itself, looks up the three views by id, wires the two click
 * handlers and then calls onAfterView. Each constructor runs init_, which registers this object on
 * its own OnViewChangedNotifier. Then onFinishInflate, called by the framework or directly by a
 * static build method, inflates the layout and fires the notifier's callback into onViewChanged.
 * Constructing the base class directly does none of this.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.MarqueeText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrivilegeMarqueeTextView_
    extends PrivilegeMarqueeTextView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views are bound only once, even if
     * the method is called by build and again later.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PrivilegeMarqueeTextView_(Context context) {
        super(context);
        init_();
    }

    public PrivilegeMarqueeTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PrivilegeMarqueeTextView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PrivilegeMarqueeTextView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate itself, because a view created in code rather than inflated from XML
     * does not get that callback from the inflater.
     */
    public static PrivilegeMarqueeTextView build(Context context) {
        PrivilegeMarqueeTextView_ instance = new PrivilegeMarqueeTextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_privilege_marquee_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this view's notifier as the current one so
        // registerOnViewChangedListener attaches to it. It then restores whichever notifier was
        // current before, leaving an enclosing component's registration in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PrivilegeMarqueeTextView build(Context context, AttributeSet attrs) {
        PrivilegeMarqueeTextView_ instance = new PrivilegeMarqueeTextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PrivilegeMarqueeTextView build(Context context, AttributeSet attrs, int defStyleAttr) {
        PrivilegeMarqueeTextView_ instance = new PrivilegeMarqueeTextView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PrivilegeMarqueeTextView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PrivilegeMarqueeTextView_ instance = new PrivilegeMarqueeTextView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id, and click listeners are attached only
        // to views that were found.
        hcPrivilegeRemind = ((MarqueeText) hasViews.findViewById(R.id.hcPrivilegeRemind));
        hcCloseBtn = ((ImageView) hasViews.findViewById(R.id.hcCloseBtn));
        hcPrivilegeRemindLayout = ((RelativeLayout) hasViews.findViewById(R.id.hcPrivilegeRemindLayout));
        if (hcCloseBtn!= null) {
            hcCloseBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrivilegeMarqueeTextView_.this.hcCloseBtnClicked();
                }

            }
            );
        }
        if (hcPrivilegeRemind!= null) {
            hcPrivilegeRemind.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrivilegeMarqueeTextView_.this.hcPrivilegeRemindClicked();
                }

            }
            );
        }
        // Runs last, so the @AfterViews method sees every bound field.
        onAfterView();
    }

}
