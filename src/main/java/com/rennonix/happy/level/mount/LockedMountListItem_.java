/*
 * Builds LockedMountListItem views, binds their child views and moves the two threaded methods
 * onto the right threads. Constructors register the instance with its own OnViewChangedNotifier;
 * onFinishInflate, which build calls, inflates my_locked_mount_cell once and notifies, and
 * onViewChanged then fills all nine view fields, hooks the button's click and runs onAfterView.
 * refreshMountInfo is overridden to queue the parent's work on BackgroundExecutor and setMountInfo
 * to run it on the UI thread, so bind returns at once and view updates happen on the main thread.
 */
package com.rennonix.happy.level.mount;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LockedMountListItem_ extends LockedMountListItem implements HasViews, OnViewChangedListener {

    /**
     * Set by the first onFinishInflate so a second call does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LockedMountListItem_(Context context) {
        super(context);
        init_();
    }

    public LockedMountListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LockedMountListItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public LockedMountListItem_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view made with new is never inflated from XML, so nothing else calls onFinishInflate;
     * build calls it so the children and fields exist before bind.
     */
    public static LockedMountListItem build(Context context) {
        LockedMountListItem_ instance = new LockedMountListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.my_locked_mount_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance's notifier is made current only while the listener registers, and the
        // previous one is restored right after, leaving other views' notifiers as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LockedMountListItem build(Context context, AttributeSet attrs) {
        LockedMountListItem_ instance = new LockedMountListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LockedMountListItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        LockedMountListItem_ instance = new LockedMountListItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static LockedMountListItem build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LockedMountListItem_ instance = new LockedMountListItem_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcMyMountIcon = (ImageView) hasViews.findViewById(R.id.hcMyMountIcon);
        hcMyMountNameText = (TextView) hasViews.findViewById(R.id.hcMyMountNameText);
        hcMyMountSkillText = (TextView) hasViews.findViewById(R.id.hcMyMountSkillText);
        hcCallMountDescText = (TextView) hasViews.findViewById(R.id.hcCallMountDescText);
        hcCallMountPrice = (TextView) hasViews.findViewById(R.id.hcCallMountPrice);
        hcMyMountTitleText = (TextView) hasViews.findViewById(R.id.hcMyMountTitleText);
        hcShowMountInfoText = (TextView) hasViews.findViewById(R.id.hcShowMountInfoText);
        hcMyMountSkillTitle = (TextView) hasViews.findViewById(R.id.hcMyMountSkillTitle);
        hcShowMountInfoBtn = (Button) hasViews.findViewById(R.id.hcShowMountInfoBtn);
        // The click is hooked only when the layout has the button; each click then calls
        // hcShowMountInfoBtnClicked on this instance.
        if (hcShowMountInfoBtn != null) {
            hcShowMountInfoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LockedMountListItem_.this.hcShowMountInfoBtnClicked();
                }
            });
        }
        // onAfterView runs last, after every field and the click listener are in place.
        onAfterView();
    }

    @Override
    void setMountInfo(final Hc.HC_MountInfo mountInfo, final Bitmap bitmap, final LevelController.LevelPair pair) {
        // The parent method runs on the UI thread with the values captured here, which lets the
        // background task call setMountInfo directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LockedMountListItem_.super.setMountInfo(mountInfo, bitmap, pair);
            }
        }, 0L);
    }

    @Override
    void refreshMountInfo(final int mount) {
        // Queues the parent method on BackgroundExecutor with no delay, so bind returns before the
        // lookup and image load run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LockedMountListItem_.super.refreshMountInfo(mount);
                } catch (Throwable e) {
                    // Anything thrown by the lookup or image load goes to the default
                    // uncaught-exception handler rather than ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
