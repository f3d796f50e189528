/*
 * Subclass of PurchaseGiftCell that inflates hc_purchase_item_gift_cell into itself, fills the
 * five view fields from it, and sends the two tail-light loading steps to the right threads.
 * Constructors register the instance with its own view-change notifier, and onFinishInflate
 * inflates once and fires that notifier so onViewChanged sets the fields. loadBigTaiLight hands
 * the parent's work to BackgroundExecutor. That work calls loadTailLight, which is overridden
 * here, so the final image load is posted to the UI thread.
 */
package com.rennonix.happy.purchase;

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

public final class PurchaseGiftCell_
    extends PurchaseGiftCell
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PurchaseGiftCell_(Context context) {
        super(context);
        init_();
    }

    public PurchaseGiftCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PurchaseGiftCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public PurchaseGiftCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * No layout inflater calls onFinishInflate for a view built in code, so the factory calls it;
     * until it runs, every view field is null and bind would throw.
     */
    public static PurchaseGiftCell build(Context context) {
        PurchaseGiftCell_ instance = new PurchaseGiftCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes repeat calls skip inflation, so the children are added to this view only
        // once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_purchase_item_gift_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Listener registration targets the current static notifier, so this instance's notifier
        // is put in place for the call and the previous one put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PurchaseGiftCell build(Context context, AttributeSet attrs) {
        PurchaseGiftCell_ instance = new PurchaseGiftCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PurchaseGiftCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        PurchaseGiftCell_ instance = new PurchaseGiftCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static PurchaseGiftCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        PurchaseGiftCell_ instance = new PurchaseGiftCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcContent = ((RelativeLayout) hasViews.findViewById(R.id.hcContent));
        hcImgTreasure = ((ImageView) hasViews.findViewById(R.id.hcImgTreasure));
        hcCount = ((TextView) hasViews.findViewById(R.id.hcCount));
        hcDescUnit = ((TextView) hasViews.findViewById(R.id.hcDescUnit));
        hcRLContent = ((RelativeLayout) hasViews.findViewById(R.id.hcRLContent));
    }

    @Override
    public void loadTailLight(final int tailLightId) {
        // Runs the parent body on the UI thread with no delay, so the bound-id check and the image
        // load happen where views may be touched.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PurchaseGiftCell_.super.loadTailLight(tailLightId);
            }
        }, 0L);
    }

    @Override
    public void loadBigTaiLight(final int tailLightId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // super reaches PurchaseGiftCell's own body; calling loadBigTaiLight without
                    // it would re-enter this override and post again.
                    PurchaseGiftCell_.super.loadBigTaiLight(tailLightId);
                } catch (Throwable e) {
                    // A failure in the background work is passed to the process-wide default
                    // handler instead of being lost with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
