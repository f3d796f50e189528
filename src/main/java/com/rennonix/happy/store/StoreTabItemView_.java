/*
 * Gives StoreTabItemView its child views from the hc_store_tab_item_view layout and binds them to
 * the inherited fields. Each constructor registers the new instance as a view-changed listener.
 * onFinishInflate then inflates the layout and fires the notifier, which calls onViewChanged to
 * look up the four views and hook the tab button to hcTabBtnClicked. The static build methods
 * construct an instance and call onFinishInflate themselves, because a view created in code does
 * not get that call from the framework.
 */
package com.rennonix.happy.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoreTabItemView_ extends com.rennonix.happy.store.StoreTabItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is added once, even when build and the
     * framework both call it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StoreTabItemView_(Context context) {
        super(context);
        init_();
    }

    public StoreTabItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StoreTabItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public StoreTabItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static StoreTabItemView build(Context context) {
        com.rennonix.happy.store.StoreTabItemView_ instance = new com.rennonix.happy.store.StoreTabItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!(alreadyInflated_)) {
            alreadyInflated_ = true;
            // Inflates the layout with this view as parent, so the children exist before
            // notifyViewChanged lets onViewChanged look them up.
            inflate(getContext(), R.layout.hc_store_tab_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped only around the registration call. This listener lands on
        // this instance's notifier, and the previous notifier is restored for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static StoreTabItemView build(Context context, AttributeSet attrs) {
        com.rennonix.happy.store.StoreTabItemView_ instance = new com.rennonix.happy.store.StoreTabItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StoreTabItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        com.rennonix.happy.store.StoreTabItemView_ instance = new com.rennonix.happy.store.StoreTabItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static StoreTabItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        com.rennonix.happy.store.StoreTabItemView_ instance = new com.rennonix.happy.store.StoreTabItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        hcStoreIcon = ((ImageView) hasViews.findViewById(R.id.hcStoreIcon));
        hcStoreTypeText = ((TextView) hasViews.findViewById(R.id.hcStoreTypeText));
        hcTabBtn = ((Button) hasViews.findViewById(R.id.hcTabBtn));
        hcStoreStatusText = ((TextView) hasViews.findViewById(R.id.hcStoreStatusText));
        // If the layout has no view with id hcTabBtn, findViewById gives null and no click handler
        // is installed.
        if (hcTabBtn!= null) {
            hcTabBtn.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    hcTabBtnClicked();
                }

            }
            );
        }
    }

}
