/*
 * Subclass of BetFrameView that inflates hc_bet_frame_cell into itself, binds the layout's child
 * views to the parent's fields, attaches click handlers, and moves selected parent methods onto
 * the right thread. Each constructor registers the view with its own OnViewChangedNotifier.
 * onFinishInflate then inflates once and fires that notifier, which calls onViewChanged; that
 * method assigns the fields and finally runs onAfterView. The uiSet* overrides queue the parent's
 * body on the main thread, while backUpdateMarquee and makeGiftText run the parent's body on the
 * background executor, so callers may invoke either group from any thread.
 */
package com.rennonix.happy.bet;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.model.proto.Hc;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BetFrameView_ extends BetFrameView
    implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation. onFinishInflate can run both when Android inflates this view from XML and
     * when a build method calls it directly; the flag keeps the layout from being added twice and
     * the views from being rebound.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier whose only listener is this view; it is fired once, from the first
     * onFinishInflate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Each constructor only registers with the notifier and looks up no views, so every view field
     * stays null until onFinishInflate runs.
     */
    public BetFrameView_(Context context) {
        super(context);
        init_();
    }

    public BetFrameView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BetFrameView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BetFrameView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Builds an instance in code and calls onFinishInflate right away, since no XML inflater will
     * call it; use build rather than a constructor to get a view whose fields are bound.
     */
    public static BetFrameView build(Context context) {
        BetFrameView_ instance = new BetFrameView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the cell layout with this view as the parent, so its children exist before
            // the notifier triggers the id lookups.
            inflate(getContext(), R.layout.hc_bet_frame_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, after the binding on the first one.
        super.onFinishInflate();
    }

    /**
     * registerOnViewChangedListener adds to whichever notifier is current, so this swaps in the
     * instance notifier, registers, and restores the previous one; registration stays scoped to
     * this instance and any outer notifier is left in place.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BetFrameView build(Context context, AttributeSet attrs) {
        BetFrameView_ instance = new BetFrameView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BetFrameView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BetFrameView_ instance = new BetFrameView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BetFrameView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BetFrameView_ instance = new BetFrameView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called by the notifier after inflation. A lookup returns null if its id is absent from the
     * layout, and the null checks below then just skip that view's click listener. onAfterView is
     * called last, so it can rely on every field being assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcBetTopView = ((BannerHeadView) hasViews.findViewById(R.id.hcBetTopView));
        hcPropMoreBallView = ((LinearLayout) hasViews.findViewById(R.id.hcPropMoreBallView));
        hcLLMarquee = ((LinearLayout) hasViews.findViewById(R.id.hcLLMarquee));
        hcBetNumView = ((LinearLayout) hasViews.findViewById(R.id.hcBetNumView));
        hcBetLeftBtn = ((Button) hasViews.findViewById(R.id.hcBetLeftBtn));
        hcBetRightBtn = ((Button) hasViews.findViewById(R.id.hcBetRightBtn));
        hcCurrBetRewardInfoText = ((TextView) hasViews.findViewById(R.id.hcCurrBetRewardInfoText));
        hcBetRewardResText = ((TextView) hasViews.findViewById(R.id.hcBetRewardResText));
        hcBetHighlightStarView = ((LinearLayout) hasViews.findViewById(R.id.hcBetHighlightStarView));
        hcBetBottomView = ((BottomView) hasViews.findViewById(R.id.hcBetBottomView));
        hcHorizonTextView = ((MarqueeScrollView) hasViews.findViewById(R.id.hcHorizonTextView));
        hcFLContent = ((FrameLayout) hasViews.findViewById(R.id.hcFLContent));
        hcBetTipsView = ((LinearLayout) hasViews.findViewById(R.id.hcBetTipsView));
        hcBetTipsText = ((TextView) hasViews.findViewById(R.id.hcBetTipsText));
        hcPropBallShow = ((TextView) hasViews.findViewById(R.id.hcPropBallShow));
        // Each click listener forwards to the parent's handler method with no arguments; the
        // clicked view is not passed on.
        if (hcBetRightBtn != null) {
            hcBetRightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    hcBetRightBtnClicked();
                }
            });
        }
        if (hcBetLeftBtn != null) {
            hcBetLeftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    hcBetLeftBtnClicked();
                }
            });
        }
        if (hcFLContent != null) {
            hcFLContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    hcFLContentClicked();
                }
            });
        }
        onAfterView();
    }

    /**
     * Queues the parent's body on the main thread with no delay, so a background task can request
     * view updates; this call returns before the update is applied.
     */
    @Override
    void uiSetMarquee(final MarqueeScrollView hcHorizonTextView, final int speed, final int loop, final SpannableStringBuilder text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BetFrameView_.super.uiSetMarquee(hcHorizonTextView, speed, loop, text);
            }
        }, 0L);
    }

    /**
     * Same main-thread queuing as uiSetMarquee; which of the TextView and Button overloads runs is
     * chosen by the static type of the first argument.
     */
    @Override
    void uiSetText(final TextView textView, final CharSequence text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BetFrameView_.super.uiSetText(textView, text);
            }
        }, 0L);
    }

    @Override
    void uiSetText(final Button button, final CharSequence text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BetFrameView_.super.uiSetText(button, text);
            }
        }, 0L);
    }

    /**
     * Arguments are final so the anonymous Runnable can capture them; the values seen are those at
     * call time, not at run time.
     */
    @Override
    void uiSetButtonEnable(final Button button, final boolean enable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BetFrameView_.super.uiSetButtonEnable(button, enable);
            }
        }, 0L);
    }

    @Override
    void uiSetVisble(final Button button, final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BetFrameView_.super.uiSetVisble(button, isShow);
            }
        }, 0L);
    }

    /**
     * Runs the parent's body on the background executor and returns at once; any Throwable is
     * handed to the default uncaught exception handler of the worker thread, so a failure reaches
     * the process-wide handler rather than ending with the task.
     */
    @Override
    void backUpdateMarquee(final List<Hc.HC_BettingRewardInfo> rewardInfos, final int turnId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BetFrameView_.super.backUpdateMarquee(rewardInfos, turnId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background dispatch for makeGiftText; being void and asynchronous, it gives the caller
     * no result directly.
     */
    @Override
    void makeGiftText(final DetailInfo info) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BetFrameView_.super.makeGiftText(info);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
