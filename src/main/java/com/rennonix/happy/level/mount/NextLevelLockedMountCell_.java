/*
 * Subclass of NextLevelLockedMountCell that inflates the my_next_mount_cell layout into itself,
 * fills the parent's view fields and moves two of the parent's methods onto set threads. Each
 * constructor registers the instance with its own notifier. onFinishInflate, called by the
 * framework or by a build factory, inflates once and notifies that notifier, so onViewChanged
 * looks up the subviews and then calls onAfterView. setMountInfo is handed to the UI thread and
 * refreshMountInfo to a background executor, so the parent's code for both runs on those threads
 * whatever thread the caller is on.
 */
package com.rennonix.happy.level.mount;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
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

public final class NextLevelLockedMountCell_
        extends NextLevelLockedMountCell
        implements
        HasViews,
        OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and the views bound only once, even if both
     * a build factory and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; init_ registers this object on it, so notifyViewChanged reaches this
     * object's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();


    public NextLevelLockedMountCell_(Context context) {
        super(context);
        init_();
    }

    public NextLevelLockedMountCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NextLevelLockedMountCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init_();
    }

    public NextLevelLockedMountCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A cell built in code is not inflated from XML, so the framework never calls onFinishInflate;
     * it is called here so the subviews exist and are bound before the cell is returned.
     */
    public static NextLevelLockedMountCell build(Context context) {
        NextLevelLockedMountCell_ instance = new NextLevelLockedMountCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as root makes the layout's views children of the cell; the
            // notify that follows runs onViewChanged.
            inflate(getContext(), R.layout.my_next_mount_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier the static current one just long enough for
     * registerOnViewChangedListener to attach to it, then restores the previous notifier so other
     * views being built keep theirs.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static NextLevelLockedMountCell build(Context context, AttributeSet attrs) {
        NextLevelLockedMountCell_ instance = new NextLevelLockedMountCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NextLevelLockedMountCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        NextLevelLockedMountCell_ instance = new NextLevelLockedMountCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static NextLevelLockedMountCell build(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        NextLevelLockedMountCell_ instance = new NextLevelLockedMountCell_(context, attrs, defStyle, defStyle2);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned from the inflated layout before onAfterView runs, so the
        // parent's setup can use them.
        hcMyMountIcon = (ImageView) hasViews.findViewById(R.id.hcMyMountIcon);
        hcMyMountNameText = (TextView) hasViews.findViewById(R.id.hcMyMountNameText);
        hcMyMountSkillText = (TextView) hasViews.findViewById(R.id.hcMyMountSkillText);
        hcCallMountDescText = (TextView) hasViews.findViewById(R.id.hcCallMountDescText);
        hcCallMountPrice = (TextView) hasViews.findViewById(R.id.hcCallMountPrice);
        hcMyMountTitleText = (TextView) hasViews.findViewById(R.id.hcMyMountTitleText);
        hcCellView = (FrameLayout) hasViews.findViewById(R.id.hcCellView);

        onAfterView();
    }

    @Override
    void setMountInfo(final Hc.HC_MountInfo mountInfo, final Bitmap mountBitmap,
                      final LevelController.LevelPair levelName) {
        // Queued on the main thread with zero delay because the parent's method updates views; the
        // parameters are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NextLevelLockedMountCell_.super.setMountInfo(mountInfo, mountBitmap,levelName);
            }
        }, 0L);
    }

    @Override
    void refreshMountInfo(final int mountId) {
        // Runs the parent's refresh off the UI thread; any Throwable is passed to the default
        // uncaught-exception handler, not left inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NextLevelLockedMountCell_.super.refreshMountInfo(mountId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
