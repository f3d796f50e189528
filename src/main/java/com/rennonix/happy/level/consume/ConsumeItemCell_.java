/*
 * Subclass of ConsumeItemCell that inflates R.layout.hc_consume_item_cell into itself, copies its
 * child views into the parent's fields and moves two picture methods onto set threads. Each
 * constructor calls init_, which makes this object the only listener on its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls onViewChanged to fill the fields and attach the hcContent click handler. The static build
 * methods construct the cell and call onFinishInflate at once, so a cell made in code has its
 * views on return. loadPic is posted to the UI thread and checkAndLoadPic runs on a background
 * executor, and both then defer to the parent's code.
 */
package com.rennonix.happy.level.consume;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConsumeItemCell_
        extends ConsumeItemCell
        implements HasViews, OnViewChangedListener {


    /**
     * Guards onFinishInflate so that the layout is inflated and bound only once; a second inflate
     * would add a duplicate set of children and point the fields at the new copies.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that init_ fills with this object as its listener; onFinishInflate
     * fires it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public ConsumeItemCell_(Context context) {
        super(context);
        init_();
    }

    public ConsumeItemCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ConsumeItemCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ConsumeItemCell_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Use a build method rather than a bare constructor when creating the cell in code: the
     * constructor alone leaves every view field null until onFinishInflate runs.
     */
    public static ConsumeItemCell build(Context context) {
        ConsumeItemCell_ instance = new ConsumeItemCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children of this cell, so
            // findViewById on the cell finds them.
            inflate(getContext(), R.layout.hc_consume_item_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including repeat calls that skip
        // inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so this one is
        // swapped in first and the previous one restored after, leaving any notifier in use
        // elsewhere untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ConsumeItemCell build(Context context, AttributeSet attrs) {
        ConsumeItemCell_ instance = new ConsumeItemCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ConsumeItemCell build(Context context, AttributeSet attrs, int defStyle) {
        ConsumeItemCell_ instance = new ConsumeItemCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static ConsumeItemCell build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        ConsumeItemCell_ instance = new ConsumeItemCell_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, because the cast of null succeeds;
        // only hcContent is checked before use here.
        hcImg = ((ImageView) hasViews.findViewById(R.id.hcImg));
        hcDescribe = ((TextView) hasViews.findViewById(R.id.hcDescribe));
        hcTodayUnfinish = ((ImageView) hasViews.findViewById(R.id.hcTodayUnfinish));
        hcTomorrowUnfinish = ((ImageView) hasViews.findViewById(R.id.hcTomorrowUnfinish));
        hcHasReward = ((ImageView) hasViews.findViewById(R.id.hcHasReward));
        hcHadReward = ((ImageView) hasViews.findViewById(R.id.hcHadReward));
        hcExp = ((ImageView) hasViews.findViewById(R.id.hcExp));
        RLGrayContent = ((RelativeLayout) hasViews.findViewById(R.id.RLGrayContent));
        hcContent = ((RelativeLayout) hasViews.findViewById(R.id.hcContent));
        hcNum = ((TextView) hasViews.findViewById(R.id.hcNum));
        hcRLContent = ((RelativeLayout) hasViews.findViewById(R.id.hcRLContent));

        if (hcContent != null) {
            hcContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hcContentClicked();
                }
            });
        }
    }

    @Override
    public void loadPic(final String picId) {
        // Posted to the main thread with no delay, so the parent's loadPic runs after this call
        // returns, even when the caller is already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConsumeItemCell_.super.loadPic(picId);
            }
        }, 0L);
    }

    @Override
    public void checkAndLoadPic(final String picId) {
        // The parent's checkAndLoadPic runs on a background thread with no delay; any Throwable it
        // throws is passed to the default uncaught-exception handler instead of being dropped
        // inside the executor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ConsumeItemCell_.super.checkAndLoadPic(picId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
