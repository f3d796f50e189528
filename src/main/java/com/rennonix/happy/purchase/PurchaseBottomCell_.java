/*
 * Concrete PurchaseBottomCell that inflates its layout, fills in the view fields and moves the two
 * annotated methods onto their threads. build creates the view and calls onFinishInflate, which
 * inflates the layout once and fires the notifier. The notifier calls onViewChanged, which looks
 * up the views. loadBottomImg is posted to the UI thread and checkBottomResource runs on
 * BackgroundExecutor, and each calls the superclass body.
 */
package com.rennonix.happy.purchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseBottomCell_ extends PurchaseBottomCell
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier. init_ registers this view on it, and onFinishInflate fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PurchaseBottomCell_(Context context) {
        super(context);
        init_();
    }

    public PurchaseBottomCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PurchaseBottomCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @TargetApi(21)
    public PurchaseBottomCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * onFinishInflate is called right away so the view fields exist before any bind.
     */
    public static PurchaseBottomCell build(Context context) {
        PurchaseBottomCell_ instance = new PurchaseBottomCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PurchaseBottomCell build(Context context, AttributeSet attrs) {
        PurchaseBottomCell_ instance = new PurchaseBottomCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PurchaseBottomCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        PurchaseBottomCell_ instance = new PurchaseBottomCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PurchaseBottomCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PurchaseBottomCell_ instance = new PurchaseBottomCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_purchase_bottom_cell, this);
            // Fires onViewChanged, which fills in hcContent and hcImgPurchaseExplain.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier, registers this view as its listener, then restores
        // the previous notifier so other views keep registering on their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcContent = (LinearLayout) hasViews.findViewById(R.id.hcContent);
        hcImgPurchaseExplain = (ImageView) hasViews.findViewById(R.id.hcImgPurchaseExplain);
    }

    @Override
    public void loadBottomImg() {
        // Posted with an empty id and zero delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Calls the superclass body directly. Calling loadBottomImg here would post the
                // task again.
                PurchaseBottomCell_.super.loadBottomImg();
            }
        }, 0L);
    }

    @Override
    public void checkBottomResource() {
        // Runs with an empty id and serial, and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PurchaseBottomCell_.super.checkBottomResource();
                } catch (Throwable e) {
                    // Errors are passed to the default uncaught-exception handler rather than
                    // being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
