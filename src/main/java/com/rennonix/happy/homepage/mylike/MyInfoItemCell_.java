/*
 * Supplies the working form of MyInfoItemCell. It inflates hc_my_info_cell_item into itself, looks
 * up the children by id into the parent's fields, wires the row click and then runs onAfterView.
 * It also moves refreshItemIcon onto a background executor and setItemIcon back onto the UI
 * thread. Each constructor registers the instance with its own notifier; inflation then fires that
 * notifier, which calls onViewChanged, whether inflation starts from a build method or from the
 * framework's onFinishInflate.
 */
package com.rennonix.happy.homepage.mylike;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyInfoItemCell_ extends MyInfoItemCell implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when build has already called onFinishInflate and the framework
     * calls it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public MyInfoItemCell_(Context context) {
        super(context);
        init_();
    }

    public MyInfoItemCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyInfoItemCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyInfoItemCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Constructing the view directly does not call onFinishInflate, so each build factory calls it
     * to inflate the layout and bind the fields before returning.
     */
    public static MyInfoItemCell build(Context context) {
        MyInfoItemCell_ instance = new MyInfoItemCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_my_info_cell_item, this);
            // Calls the listener registered in init_, which is this same view, so the fields are
            // bound only after the layout children exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register the listener, then restores
        // the previous one so other views being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyInfoItemCell build(Context context, AttributeSet attrs) {
        MyInfoItemCell_ instance = new MyInfoItemCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyInfoItemCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyInfoItemCell_ instance = new MyInfoItemCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyInfoItemCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyInfoItemCell_ instance = new MyInfoItemCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcMyInfoItemIcon = ((ImageView) hasViews.findViewById(R.id.hcMyInfoItemIcon));
        hcMyInfoItemText = ((TextView) hasViews.findViewById(R.id.hcMyInfoItemText));
        hcMyInfoItemNext = ((TextView) hasViews.findViewById(R.id.hcMyInfoItemNext));
        hcMyInfoDivider = hasViews.findViewById(R.id.hcMyInfoDivider);
        hcMyInfoCellItemView = hasViews.findViewById(R.id.hcMyInfoCellItemView);
        hcMyInfoDot = ((ImageView) hasViews.findViewById(R.id.hcMyInfoDot));
        hcMyInfoItemExplanationText = ((TextView) hasViews.findViewById(R.id.hcMyInfoItemExplanationText));

        // The click listener is attached only if the layout contains the row view. onAfterView
        // runs once per inflation, after every field has been assigned.
        if (hcMyInfoCellItemView != null) {
            hcMyInfoCellItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyInfoItemCell_.this.hcMyInfoCellItemViewClicked();
                }
            });
        }

        onAfterView();
    }

    @Override
    void setItemIcon(final Bitmap bitmap) {
        // Posts to the main thread with no delay, so the bitmap loaded in the background is
        // applied on the thread that may change views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyInfoItemCell_.super.setItemIcon(bitmap);
            }
        }, 0L);
    }

    @Override
    public void refreshItemIcon(final String imgUrl) {
        // The load runs on BackgroundExecutor, and any Throwable is passed to the default uncaught
        // exception handler instead of being dropped on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    MyInfoItemCell_.super.refreshItemIcon(imgUrl);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
