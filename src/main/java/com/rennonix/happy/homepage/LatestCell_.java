/*
 * Concrete cell type created through the static build factories. Each constructor registers the
 * cell as a listener on its own OnViewChangedNotifier. build then calls onFinishInflate, which
 * inflates latest_item_view into the cell once and fires the notifier. The notifier calls
 * onViewChanged, which assigns every @ViewById field by id and then runs onAfterView. The view
 * fields stay null until this inflation happens, so bind needs an instance that came from build or
 * from XML inflation.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.SquareImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LatestCell_ extends LatestCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout being inflated twice when onFinishInflate runs both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LatestCell_(Context context) {
        super(context);
        init_();
    }

    public LatestCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LatestCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LatestCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a view created in code is not inflated by the
     * framework; without it the view fields stay null.
     */
    public static LatestCell build(Context context) {
        LatestCell_ instance = new LatestCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.latest_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this cell's notifier only for the registration and then restores the previous
        // one, so the listener attaches to this instance alone and any notifier already in use is
        // left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LatestCell build(Context context, AttributeSet attrs) {
        LatestCell_ instance = new LatestCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LatestCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        LatestCell_ instance = new LatestCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LatestCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LatestCell_ instance = new LatestCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is by id; a missing id leaves the field null, and a view of another type in
        // the layout makes the cast throw ClassCastException.
        hcCompereIcon = ((SquareImageView) hasViews.findViewById(R.id.hcCompereIcon));
        hcCompereTextView = ((TextView) hasViews.findViewById(R.id.hcCompereTextView));
        hcVideoBtn = ((Button) hasViews.findViewById(R.id.hcVideoBtn));
        hcChannelTitle = ((TextView) hasViews.findViewById(R.id.hcChannelTitle));
        hcCompereLayout = ((FrameLayout) hasViews.findViewById(R.id.hcCompereLayout));
        hcUserMedal = ((ImageView) hasViews.findViewById(R.id.hcUserMedal));
        hcImgDirect = ((ImageView) hasViews.findViewById(R.id.hcImgDirect));
        hcTagType = ((ImageView) hasViews.findViewById(R.id.hcTagType));
        hcShiftTag = ((TextView) hasViews.findViewById(R.id.hcShiftTag));
        hclunboTag = ((ImageView) hasViews.findViewById(R.id.hclunboTag));
        // onAfterView runs only after every field has been assigned.
        onAfterView();
    }
}
