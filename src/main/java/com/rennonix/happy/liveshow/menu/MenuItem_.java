/*
 * Builds a MenuItem by inflating live_show_menu_item into itself and binding its image, text and
 * button children into hcMenuImage, hcMenuText and hcMenuBtn. It follows the same life cycle as
 * LiveShowMenu_. The constructors register the instance with a private notifier, the first
 * onFinishInflate inflates and fires it, and onViewChanged assigns the fields. The build methods
 * cover creation in code.
 */
package com.rennonix.happy.liveshow.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuItem_
        extends MenuItem
        implements HasViews, OnViewChangedListener
{

    /**
     * Ensures inflation and field binding happen at most once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MenuItem_(Context context) {
        super(context);
        init_();
    }

    public MenuItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MenuItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MenuItem_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate itself, because a view constructed in code never receives that
     * callback from a layout inflater.
     */
    public static MenuItem build(Context context) {
        MenuItem_ instance = new MenuItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is inflated with this view as its root, so its children become direct
            // children of this item.
            inflate(getContext(), R.layout.live_show_menu_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's own notifier, and the previously installed static
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MenuItem build(Context context, AttributeSet attrs) {
        MenuItem_ instance = new MenuItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MenuItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        MenuItem_ instance = new MenuItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MenuItem build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MenuItem_ instance = new MenuItem_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcMenuImage = ((ImageView) hasViews.findViewById(R.id.hcMenuImage));
        hcMenuText = ((TextView) hasViews.findViewById(R.id.hcMenuText));
        // The casts carry no null checks, so an id missing from the layout leaves its field null.
        // No click handlers are set here.
        hcMenuBtn = ((Button) hasViews.findViewById(R.id.hcMenuBtn));
    }
}
