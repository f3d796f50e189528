/*
 * Subclass of MyLikeCell that inflates latest_item_view into itself once and then fills the view
 * fields by id. Each constructor registers the cell as a listener on its own notifier.
 * onFinishInflate inflates on its first call and notifies that listener, whose onViewChanged
 * assigns the fields and calls onAfterView. The static build methods construct the cell and call
 * onFinishInflate at once, so a cell made in code is ready to bind.
 */
package com.rennonix.happy.homepage.mylike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.NewSquareImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyLikeCell_
        extends MyLikeCell
        implements HasViews,
        OnViewChangedListener
{

    /**
     * Stops a second inflation when onFinishInflate is called both by build and by the framework
     * after XML inflation.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Use build rather than a bare constructor: a constructor alone leaves the view fields null
     * until onFinishInflate runs.
     */
    public static MyLikeCell build(Context context) {
        MyLikeCell_ instance = new MyLikeCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static MyLikeCell build(Context context, AttributeSet attrs) {
        MyLikeCell_ instance = new MyLikeCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyLikeCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyLikeCell_ instance = new MyLikeCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyLikeCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyLikeCell_ instance = new MyLikeCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }
    public MyLikeCell_(Context context) {
        super(context);
        init_();
    }

    public MyLikeCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyLikeCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * The static notifier is swapped for this instance's notifier just long enough to register
     * this as its listener, then the previous one is restored, so registration reaches only this
     * cell's notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public MyLikeCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as root adds the layout's views as children of the cell before
            // they are looked up.
            inflate(getContext(), com.rennonix.happy.R.layout.latest_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcCompereIcon = ((NewSquareImageView) hasViews.findViewById(com.rennonix.happy.R.id.hcCompereIcon));
        hcCompereTextView = ((TextView) hasViews.findViewById(com.rennonix.happy.R.id.hcCompereTextView));
        hcCellView = ((ViewGroup) hasViews.findViewById(com.rennonix.happy.R.id.hcCellView));
        hcVideoBtn = ((Button) hasViews.findViewById(com.rennonix.happy.R.id.hcVideoBtn));
        hcUserMedal = ((ImageView) hasViews.findViewById(com.rennonix.happy.R.id.hcUserMedal));
        hcUserChannelBtn = ((ImageView) hasViews.findViewById(com.rennonix.happy.R.id.hcUserChannelBtn));
        hcChannelTitle = ((TextView) hasViews.findViewById(com.rennonix.happy.R.id.hcChannelTitle));
        hcTagType = ((ImageView) hasViews.findViewById(com.rennonix.happy.R.id.hcTagType));
        hcImgDirect = ((ImageView) hasViews.findViewById(R.id.hcImgDirect));
        onAfterView();
    }

}
