/*
 * Subclass of TreasureChestCell that inflates the hc_treasure_chest_cell layout into itself, looks
 * up its child views, wires the receive button, and moves setImag onto the UI thread and
 * loadBitmap onto a background thread. Each constructor registers the cell with its own
 * OnViewChangedNotifier. onFinishInflate later inflates the layout once and fires that notifier,
 * which calls onViewChanged to fill the view fields. The static build methods run construction and
 * onFinishInflate together for code that creates the cell outside an XML layout, so callers get a
 * cell whose fields are already bound.
 */
package com.rennonix.happy.level.treasure;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TreasureChestCell_ extends TreasureChestCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views bound only once, whether the
     * call comes from build, from the framework after XML inflation, or from both.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TreasureChestCell_(Context context)
    {
        super(context);
        init_();
    }

    public TreasureChestCell_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public TreasureChestCell_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TreasureChestCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static TreasureChestCell build(Context context)
    {
        TreasureChestCell_ instance = new TreasureChestCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this cell as root attaches the layout's views as its children, so
            // findViewById on the cell can find them in onViewChanged.
            inflate(getContext(), R.layout.hc_treasure_chest_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This cell's own notifier is swapped in only long enough to register the cell as its
        // listener, then the previous notifier is put back, so the registration lands on
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TreasureChestCell build(Context context, AttributeSet attrs)
    {
        TreasureChestCell_ instance = new TreasureChestCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TreasureChestCell build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        TreasureChestCell_ instance = new TreasureChestCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TreasureChestCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        TreasureChestCell_ instance = new TreasureChestCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews)
    {
        // A lookup yields null if the layout has no view with that id; only hcReceive is checked
        // before use here.
        hcTxtTitle = ((TextView) hasViews.findViewById(R.id.hcTxtTitle));
        hcImgUpgradeReward = ((ImageView) hasViews.findViewById(R.id.hcImgUpgradeReward));
        hcReceive = ((ImageButton) hasViews.findViewById(R.id.hcReceive));
        hcRLCertainlyTreasure = ((RelativeLayout) hasViews.findViewById(R.id.hcRLCertainlyTreasure));
        hcRLLucyTreasure = ((RelativeLayout) hasViews.findViewById(R.id.hcRLLucyTreasure));
        hcRVCertainlyTreasure = ((RecyclerView) hasViews.findViewById(R.id.hcRVCertainlyTreasure));
        hcRVLucyTreasure = ((RecyclerView) hasViews.findViewById(R.id.hcRVLucyTreasure));
        hcBoxTypeIcon = ((ImageView) hasViews.findViewById(R.id.hcBoxTypeIcon));
        hcRLContent = ((RelativeLayout) hasViews.findViewById(R.id.hcRLContent));
        if (hcReceive != null) {
            hcReceive.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    hcReceiveClicked();
                }
            }
            );
        }
    }
    void setImag(final Bitmap bitmap){
        // Posts the parent's setImag to the main thread with no delay; bitmap is final so the
        // runnable can still use it after this method has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TreasureChestCell_.super.setImag(bitmap);
            }}, 0L);
    }

    void loadBitmap(final String url){
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // The parent's loadBitmap runs on a background thread; any Throwable it throws
                    // is passed to the default uncaught-exception handler instead of staying
                    // inside the executor.
                    TreasureChestCell_.super.loadBitmap(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }}
            );
    }
}
