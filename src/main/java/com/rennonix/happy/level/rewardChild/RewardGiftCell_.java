/*
 * Subclass of RewardGiftCell that inflates its layout once and routes the annotated methods to
 * threads. build constructs the cell and calls onFinishInflate, which the adapter relies on when
 * it creates cells. checkAndLoadPic and loadBigTaiLight run the parent body on BackgroundExecutor,
 * while loadPic and loadTailLight run it through UiThreadExecutor. Each background check is
 * therefore followed by an image load on the UI thread.
 */
package com.rennonix.happy.level.rewardChild;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennonix.happy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RewardGiftCell_
extends RewardGiftCell
implements HasViews
{
    /**
     * Keeps onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    public RewardGiftCell_(Context context) {
        super(context);
        init_();
    }

    public RewardGiftCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RewardGiftCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static RewardGiftCell build(Context context) {
        RewardGiftCell_ instance = new RewardGiftCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (alreadyInflated_ == false) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_reward_gift_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // No listener is registered, since this cell looks its views up by id in bind rather than
        // through bound fields. The notifier is swapped in and straight back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RewardGiftCell build(Context context, AttributeSet attrs) {
        RewardGiftCell_ instance = new RewardGiftCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RewardGiftCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        RewardGiftCell_ instance = new RewardGiftCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void loadPic(final ImageView imageView, final String picId) {
        // Posts the parent body to the UI thread with an empty id and no delay, so it can be
        // called from the background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RewardGiftCell_.super.loadPic(imageView, picId);
            }
        }
        , 0L);
    }

    @Override
    public void loadTailLight(final ImageView imageView, final int tailLightId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RewardGiftCell_.super.loadTailLight(imageView, tailLightId);
            }
        }
        , 0L);
    }

    @Override
    public void checkAndLoadPic(final ImageView imageView, final String picId) {
        // Runs the parent body on a background thread. Any Throwable goes to the default uncaught
        // exception handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RewardGiftCell_.super.checkAndLoadPic(imageView, picId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void loadBigTaiLight(final ImageView imageView, final int tailLightId) {
        // Same handling for tail lights; the parent then calls the UI-thread loadTailLight above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    RewardGiftCell_.super.loadBigTaiLight(imageView, tailLightId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
}
