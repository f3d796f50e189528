/*
 * Subclass of CompereExpItemCell that inflates hc_compere_child_item_exp into itself and sets
 * hcMissionTimeText. Each constructor runs init_, which registers the cell as a listener on its
 * own notifier. onFinishInflate inflates the layout once and then notifies that notifier, which
 * calls onViewChanged to look up the text view. The build factories call onFinishInflate right
 * after construction, so a cell made in code can be bound at once; an XML-inflated cell receives
 * the call from the framework.
 */
package com.rennonix.happy.level.comperemission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereExpItemCell_ extends CompereExpItemCell
        implements HasViews, OnViewChangedListener {

    /**
     * Becomes true on the first onFinishInflate and keeps any later call from inflating the layout
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public CompereExpItemCell_(Context context) {
        super(context);
        init_();
    }

    public CompereExpItemCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompereExpItemCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompereExpItemCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Preferred over the constructor in code, because the constructor alone leaves
     * hcMissionTimeText null.
     */
    public static CompereExpItemCell build(Context context) {
        CompereExpItemCell_ instance = new CompereExpItemCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_compere_child_item_exp, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called on every pass, including ones that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this cell's notifier only long enough to register on it, then puts the previous
        // one back for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CompereExpItemCell build(Context context, AttributeSet attrs) {
        CompereExpItemCell_ instance = new CompereExpItemCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereExpItemCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompereExpItemCell_ instance = new CompereExpItemCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereExpItemCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompereExpItemCell_ instance = new CompereExpItemCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If hc_compere_child_item_exp lacks this id, the field stays null and bind fails on
        // setText.
        hcMissionTimeText = (TextView) hasViews.findViewById(R.id.hcMissionTimeText);
    }

}
