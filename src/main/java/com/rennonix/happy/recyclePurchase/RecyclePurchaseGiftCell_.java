/*
 * Subclass of the gift cell view that inflates its layout into itself, fills the cell's view
 * fields and moves two tail-light loading calls onto particular threads. Each constructor
 * registers the cell with its own notifier. The first onFinishInflate call inflates the layout and
 * fires that notifier, which calls back onViewChanged to fill the fields. The build factories
 * construct a cell and call onFinishInflate directly, so cells created in code get the same views
 * as cells inflated from XML.
 */
package com.rennonix.happy.recyclePurchase;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecyclePurchaseGiftCell_
        extends RecyclePurchaseGiftCell
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice, because onFinishInflate can be reached both from
     * build and from the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RecyclePurchaseGiftCell_(Context context) {
        super(context);
        init_();
    }

    public RecyclePurchaseGiftCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RecyclePurchaseGiftCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RecyclePurchaseGiftCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static RecyclePurchaseGiftCell build(Context context) {
        RecyclePurchaseGiftCell_ instance = new RecyclePurchaseGiftCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_purchase_item_gift_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this cell's notifier is swapped
        // in for the call and the previous one is put back, leaving other views being built
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RecyclePurchaseGiftCell build(Context context, AttributeSet attrs) {
        RecyclePurchaseGiftCell_ instance = new RecyclePurchaseGiftCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RecyclePurchaseGiftCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        RecyclePurchaseGiftCell_ instance = new RecyclePurchaseGiftCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static RecyclePurchaseGiftCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RecyclePurchaseGiftCell_ instance = new RecyclePurchaseGiftCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the notifier fired in onFinishInflate calls this, so these fields stay null until
        // onFinishInflate has run.
        hcContent = (RelativeLayout) hasViews.findViewById(R.id.hcContent);
        hcImgTreasure = (ImageView) hasViews.findViewById(R.id.hcImgTreasure);
        hcCount = (TextView) hasViews.findViewById(R.id.hcCount);
        hcDescUnit = (TextView) hasViews.findViewById(R.id.hcDescUnit);
        hcRLContent = (RelativeLayout) hasViews.findViewById(R.id.hcRLContent);
        hcChaozhi = (ImageView) hasViews.findViewById(R.id.hcChaozhi);
    }

    @Override
    public void loadTailLight(final int tailLightId) {
        // Runs the parent's implementation on the UI thread with no delay, so callers may invoke
        // loadTailLight from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecyclePurchaseGiftCell_.super.loadTailLight(tailLightId);
            }
        }, 0L);
    }

    @Override
    public void loadBigTaiLight(final int tailLightId) {
        // Runs the parent's loader on a background executor, so the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    RecyclePurchaseGiftCell_.super.loadBigTaiLight(tailLightId);
                } catch (Throwable e) {
                    // Anything the parent's loader throws is handed to the JVM's default
                    // uncaught-exception handler for the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
