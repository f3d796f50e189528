/*
 * Fills a MyInfoCell with its child views from the hc_my_info_cell layout, wires its click
 * handlers and moves checkLevelBitmap off the calling thread. Each constructor registers the
 * instance on its own OnViewChangedNotifier. Later, onFinishInflate inflates the layout once and
 * fires that notifier. That call comes from the framework after XML inflation, or from build for
 * cells made in code. The notifier calls onViewChanged, which assigns the inherited view fields,
 * attaches listeners that forward to the parent's click methods, and then runs onAfterViews and
 * onAfterView. Until onFinishInflate has run, those fields are null.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyInfoCell_ extends MyInfoCell implements HasViews, OnViewChangedListener {
    /**
     * Set by the first onFinishInflate call, so the layout goes into this view only once even when
     * both the framework and build call that method.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Each instance has its own notifier: init_ registers this view on it, and onFinishInflate
     * fires it, which leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Creates a cell in code and calls onFinishInflate at once, so the fields and listeners are
     * set when it is returned; the other build overloads do the same with the matching
     * constructor.
     */
    public static MyInfoCell build(Context context) {
        MyInfoCell_ instance = new MyInfoCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static MyInfoCell build(Context context, AttributeSet attrs) {
        MyInfoCell_ instance = new MyInfoCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyInfoCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyInfoCell_ instance = new MyInfoCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyInfoCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyInfoCell_ instance = new MyInfoCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Every constructor calls init_ right after super, so the registration is in place before any
     * onFinishInflate call.
     */
    public MyInfoCell_(Context context) {
        super(context);
        init_();
    }

    public MyInfoCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyInfoCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyInfoCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Without this guard, a second call would inflate the layout again and add a duplicate set
        // of children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_my_info_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent hook still runs on every call, including repeat calls that the guard skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one only long enough for the static register
        // call to land on it, then restores the notifier that was current before, so an outer
        // registration is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each child is looked up by id in the inflated layout; an id the layout lacks leaves its
        // field null.
        hcUserImage = (ImageView) hasViews.findViewById(R.id.hcUserImage);
        hcTcoinText = (TextView) hasViews.findViewById(R.id.hcTcoinText);
        hcFansText = (TextView) hasViews.findViewById(R.id.hcFansText);
        hcFollowText = (TextView) hasViews.findViewById(R.id.hcFollowText);
        hcUserName = (TextView) hasViews.findViewById(R.id.hcUserName);
        hcUserExperienceFrame = (FrameLayout) hasViews.findViewById(R.id.hcUserExperienceFrame);
        hcExperienceLayout = (LinearLayout) hasViews.findViewById(R.id.hcExperienceLayout);
        hcUserLevelTextView = (TextView) hasViews.findViewById(R.id.hcUserLevelTextView);
        hcUserTTNumberTextView = (TextView) hasViews.findViewById(R.id.hcUserTTNumberTextView);
        hcUserLevelTypeText = (TextView) hasViews.findViewById(R.id.hcUserLevelTypeText);
        hcSignatureText = (TextView) hasViews.findViewById(R.id.hcSignatureText);
        hcUserExperienceText = (TextView) hasViews.findViewById(R.id.hcUserExperienceText);
        hcMyInfoScrollView = (SpringScrollView) hasViews.findViewById(R.id.hcMyInfoScrollView);
        hcMyInfoContentView = (FrameLayout) hasViews.findViewById(R.id.hcMyInfoContentView);
        hcMyInfoUserImageView = (ImageView) hasViews.findViewById(R.id.hcMyInfoUserImageView);
        hcUserFollowerFrame = (ViewGroup) hasViews.findViewById(R.id.hcUserFollowerFrame);
        hcMyInfoCellItem = (LinearLayout) hasViews.findViewById(R.id.hcMyInfoCellItem);
        hcUserLevelText = (TextView) hasViews.findViewById(R.id.hcUserLevelText);
        hcRichUserText = (TextView) hasViews.findViewById(R.id.hcRichUserText);
        hcYuleTTNumb = (TextView) hasViews.findViewById(R.id.hcYuleTTNumb);
        hcGameTTNumb = (TextView) hasViews.findViewById(R.id.hcGameTTNumb);
        hcEmptyView = hasViews.findViewById(R.id.hcEmptyView);
        hcExplanationBtn = (ImageButton) hasViews.findViewById(R.id.hcExplanationBtn);
        // These three frames are needed only for their click listeners, so they are kept in locals
        // rather than fields.
        View view_hcUserFansNumberFrame = hasViews.findViewById(R.id.hcUserFansNumberFrame);
        View view_hcTCoinFrame = hasViews.findViewById(R.id.hcTCoinFrame);
        View view_hcUserIncomeFrame = hasViews.findViewById(R.id.hcUserIncomeFrame);
        // Listeners are attached only to views that were found, so a layout missing one of these
        // ids does not throw here.
        if (hcExplanationBtn != null) {
            hcExplanationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyInfoCell_.this.hcExplanationBtnClicked();
                }
            });
        }
        if (view_hcUserFansNumberFrame != null) {
            view_hcUserFansNumberFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyInfoCell_.this.hcUserFansNumberFrameClicked();
                }
            });
        }
        if (view_hcTCoinFrame != null) {
            view_hcTCoinFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyInfoCell_.this.hcTCoinFrameClicked();
                }
            });
        }
        if (view_hcUserIncomeFrame != null) {
            view_hcUserIncomeFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyInfoCell_.this.hcUserIncomeFrameClicked();
                }
            });
        }
        if (hcUserFollowerFrame != null) {
            hcUserFollowerFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyInfoCell_.this.hcUserFollowerFrameClicked();
                }
            });
        }
        if (hcUserTTNumberTextView != null) {
            hcUserTTNumberTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyInfoCell_.this.hcUserTTNumberTextViewClicked();
                }
            });
        }
        // Both hooks run only after every field and listener above is set, with onAfterViews
        // first.
        onAfterViews();
        onAfterView();
    }

    @Override
    void checkLevelBitmap() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyInfoCell_.super.checkLevelBitmap();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
