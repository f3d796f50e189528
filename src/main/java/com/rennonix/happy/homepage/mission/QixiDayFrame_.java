/*
 * A QixiDayFrame subclass that inflates R.layout.hc_qiximission_dialog into itself, binds the
 * child view fields, wires the click handlers and runs the annotated methods on their threads.
 * Each constructor registers the instance with its own OnViewChangedNotifier. onFinishInflate
 * inflates once and fires that notifier, which calls onViewChanged to bind fields, attach
 * listeners and call onAfterView. The static build methods construct an instance and call
 * onFinishInflate immediately, for creation from code. @Background methods are handed to
 * BackgroundExecutor, and @UiThread methods are posted through UiThreadExecutor to the superclass
 * implementation.
 */
package com.rennonix.happy.homepage.mission;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QixiDayFrame_ extends QixiDayFrame implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating twice, since onFinishInflate can be reached both from build() and
     * from the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QixiDayFrame_(Context context) {
        super(context);
        init_();
    }

    public QixiDayFrame_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public QixiDayFrame_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public QixiDayFrame_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static QixiDayFrame build(Context context) {
        QixiDayFrame_ instance = new QixiDayFrame_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The first call inflates the layout and notifies listeners, which binds the views; later
     * calls only reach super.
     */
    public void onFinishInflate() {
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_qiximission_dialog, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register as its listener, then
        // restores the previous one so other views' registrations are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static QixiDayFrame build(Context context, AttributeSet attrs) {
        QixiDayFrame_ instance = new QixiDayFrame_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static QixiDayFrame build(Context context, AttributeSet attrs, int defStyleAttr) {
        QixiDayFrame_ instance = new QixiDayFrame_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static QixiDayFrame build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        QixiDayFrame_ instance = new QixiDayFrame_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A view id missing from the layout leaves that field null, and its click listener is skipped.
     * onAfterView runs last, after every field has been assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        this.hcExpandFrame = (ExpandView) hasViews.findViewById(R.id.hcExpandFrame);
        this.hcMissionTypeText = (TextView) hasViews.findViewById(R.id.hcMissionTypeText);
        this.hcGiftOneText = (TextView) hasViews.findViewById(R.id.hcGiftOneText);
        this.hcGiftTwoText = (TextView) hasViews.findViewById(R.id.hcGiftTwoText);
        this.hcGiftMissionOneIcon = (ImageView) hasViews.findViewById(R.id.hcGiftMissionOneIcon);
        this.hcGiftMissionTwoIcon = (ImageView) hasViews.findViewById(R.id.hcGiftMissionTwoIcon);
        this.hcExpandImage = (ImageView) hasViews.findViewById(R.id.hcExpandImage);
        this.hcMissionFrameBg = (FrameLayout) hasViews.findViewById(R.id.hcMissionFrameBg);
        this.hcMissionTypeLayout = (FrameLayout) hasViews.findViewById(R.id.hcMissionTypeLayout);
        this.hcMissionLine1 = (ImageView) hasViews.findViewById(R.id.hcMissionLine1);
        this.hcMissionBtn = (ImageView) hasViews.findViewById(R.id.hcMissionBtn);
        this.hcExpandView = hasViews.findViewById(R.id.hcExpandView);
        if (this.hcMissionBtn != null) {
            this.hcMissionBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    QixiDayFrame_.this.hcMissionBtnClicked();
                }
            });
        }
        if (this.hcExpandView != null) {
            this.hcExpandView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    QixiDayFrame_.this.hcExpandViewClicked();
                }
            });
        }
        if (this.hcMissionTypeLayout != null) {
            this.hcMissionTypeLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    QixiDayFrame_.this.hcMissionTypeLayoutClicked();
                }
            });
        }
        if (this.hcExpandFrame != null) {
            this.hcExpandFrame.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    QixiDayFrame_.this.hcExpandFrameClicked();
                }
            });
        }
        onAfterView();
    }

    @TargetApi(16)
    void setMissionBitMap(final View view, final HcImageLoader.ImageInfo imageInfo) {
        // Runs the superclass method on the UI thread with zero delay, so the background image
        // callbacks can touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                QixiDayFrame_.super.setMissionBitMap(view, imageInfo);
            }
        }, 0);
    }

    /**
     * Same UI-thread hand-off, for the single-color background.
     */
    void setMissionBgColor(final View view, final String color) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                QixiDayFrame_.super.setMissionBgColor(view, color);
            }
        }, 0);
    }

    @TargetApi(16)
    void setMissionBgColor(final View view, final int[] color) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                QixiDayFrame_.super.setMissionBgColor(view, color);
            }
        }, 0);
    }

    void downMissionBg(final MissionPage missionPage) {
        // Runs the superclass download on a BackgroundExecutor thread. Any Throwable is passed to
        // the default uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    QixiDayFrame_.super.downMissionBg(missionPage);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    /**
     * Same background hand-off and error routing, for a single arrow download.
     */
    void downExpandBitmap(final String url) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    QixiDayFrame_.super.downExpandBitmap(url);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
