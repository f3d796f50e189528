/*
 * Subclass of BetRewardMessageView that inflates hc_bet_reward_dialog into itself, fills the
 * @ViewById fields, wires the close and share buttons to their @Click handlers, and carries out
 * the thread annotations. A constructor registers the instance with its own notifier;
 * onFinishInflate inflates once and fires it, and onViewChanged binds the fields before calling
 * onAfterView. downGiftImage and downGiftChar run on the background executor while uiSetImage is
 * queued onto the main thread, which is how a downloaded bitmap gets back to hcRewardImage.
 */
package com.rennonix.happy.bet;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BetRewardMessageView_ extends BetRewardMessageView
    implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so XML inflation followed by a manual call from build
     * cannot inflate the dialog layout twice.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Instance notifier; only this view registers with it, through init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Constructors register for the view callback but bind nothing; every view field stays null
     * until onFinishInflate.
     */
    public BetRewardMessageView_(Context context) {
        super(context);
        init_();
    }

    public BetRewardMessageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BetRewardMessageView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BetRewardMessageView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Creates the view in code and binds it immediately, which a plain constructor does not do.
     */
    public static BetRewardMessageView build(Context context) {
        BetRewardMessageView_ instance = new BetRewardMessageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the dialog layout's children to this view before the notifier runs the id
            // lookups.
            inflate(getContext(), R.layout.hc_bet_reward_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily makes the instance notifier current so the static register call lands on it,
     * then restores the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BetRewardMessageView build(Context context, AttributeSet attrs) {
        BetRewardMessageView_ instance = new BetRewardMessageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BetRewardMessageView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BetRewardMessageView_ instance = new BetRewardMessageView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BetRewardMessageView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BetRewardMessageView_ instance = new BetRewardMessageView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The parent's bind dereferences hcShareToFriendsBtn, hcRewardImage and hcLotteryAlertBg
     * without null checks, so the layout must contain those ids and this binding must run before
     * bind is called.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcBetRewardTips = ((TextView) hasViews.findViewById(R.id.hcBetRewardTips));
        hcBetRewardRes = ((TextView) hasViews.findViewById(R.id.hcBetRewardRes));
        hcRewardImage = ((ImageView) hasViews.findViewById(R.id.hcRewardImage));
        hcCloseBtn = ((ImageButton) hasViews.findViewById(R.id.hcCloseBtn));
        hcShareToFriendsBtn = ((Button) hasViews.findViewById(R.id.hcShareToFriendsBtn));
        hcLotteryAlertBg = ((ImageView) hasViews.findViewById(R.id.hcLotteryAlertBg));
        hcLotteryAlertTitle = ((ImageView) hasViews.findViewById(R.id.hcLotteryAlertTitle));
        hcLotteryAlertSlogan = ((ImageView) hasViews.findViewById(R.id.hcLotteryAlertSlogan));
        // Listeners are attached only to buttons the layout actually contains; a missing one
        // silently has no click handling.
        if (hcCloseBtn != null) {
            hcCloseBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    hcCloseBtnClicked();
                }
            });
        }
        if (hcShareToFriendsBtn != null) {
            hcShareToFriendsBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    hcShareToFriendsBtnClicked();
                }
            });
        }
        // Runs last, so the WRAP_CONTENT params it sets apply to a fully bound view.
        onAfterView();
    }

    /**
     * Posts the parent's setImageBitmap call to the main thread; downGiftImage reaches this from a
     * worker thread.
     */
    @Override
    void uiSetImage(final ImageView iv, final Bitmap bm) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BetRewardMessageView_.super.uiSetImage(iv, bm);
            }
        }, 0L);
    }

    /**
     * Runs the parent's blocking download on the background executor, so bind returns before the
     * image arrives.
     */
    @Override
    void downGiftImage(final String url) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BetRewardMessageView_.super.downGiftImage(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background dispatch for downGiftChar; a Throwable from either task goes to the default
     * uncaught exception handler instead of back to the caller.
     */
    @Override
    void downGiftChar(final int giftType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BetRewardMessageView_.super.downGiftChar(giftType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
