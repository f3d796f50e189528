/*
 * Wraps ExpandView so that the mission-list layout is inflated into it once and its recycler view,
 * background and title views are bound before onAfterViews runs. Construction registers the
 * instance with its own notifier, and onFinishInflate, called by the framework or by a build
 * factory, inflates the layout and fires that notifier. Three image setters are moved onto the
 * main thread and downMissionBg onto a background thread. Each wrapper forwards its arguments
 * unchanged to the superclass method.
 */
package com.rennonix.happy.homepage.mission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpandView_
    extends ExpandView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and the views bound only on the first call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpandView_(Context context) {
        super(context);
        init_();
    }

    public ExpandView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ExpandView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ExpandView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static ExpandView build(Context context) {
        ExpandView_ instance = new ExpandView_(context);
        // A view made with new gets no onFinishInflate from the framework, so the factory calls it
        // to inflate and bind before returning.
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_expand_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the statically installed notifier, so the instance's own is swapped
        // in just for this call and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ExpandView build(Context context, AttributeSet attrs) {
        ExpandView_ instance = new ExpandView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpandView build(Context context, AttributeSet attrs, int defStyle) {
        ExpandView_ instance = new ExpandView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static ExpandView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ExpandView_ instance = new ExpandView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the inflated layout, and an absent id leaves its field null;
        // onAfterViews runs only after all three are assigned.
        hcMissionRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.hcMissionRecyclerView));
        hcMissionListBg = ((MyFitImageView) hasViews.findViewById(R.id.hcMissionListBg));
        hcMissionTitle = ((ImageView) hasViews.findViewById(R.id.hcMissionTitle));
        onAfterViews();
    }

    /**
     * Posts the superclass call to the main thread with no delay, so it can be called from a
     * background thread; this method returns before the background is applied.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void setMissionBg(final MyFitImageView view, final HcImageLoader.ImageInfo imageInfo) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ExpandView_
                    .super
                    .
                    setMissionBg(view, imageInfo);
            }

        }
        , 0);
    }

    /**
     * Does the same main-thread hand-off as the MyFitImageView overload; the compiler picks
     * between the two by the static type of the view argument.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void setMissionBg(final RecyclerView view, final HcImageLoader.ImageInfo imageInfo) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ExpandView_
                    .super
                    .
                    setMissionBg(view, imageInfo);
            }

        }
        , 0);
    }


    /**
     * Queues the superclass title setter on the main thread, so the title image is applied after
     * this method returns.
     */
    void setMissionTitleBg(final ImageView view, final HcImageLoader.ImageInfo imageInfo) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ExpandView_
                    .super
                    .
                    setMissionTitleBg(view, imageInfo);
            }

        }
        , 0);
    }

    /**
     * Runs the superclass download on a background executor thread and returns at once; the caller
     * gets no result or completion signal from this method.
     */
    void downMissionBg(final MissionPage missionPage) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ExpandView_ .super .downMissionBg(missionPage);
                } catch (Throwable e) {
                    // Throwables go to the default uncaught-exception handler rather than being
                    // dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
