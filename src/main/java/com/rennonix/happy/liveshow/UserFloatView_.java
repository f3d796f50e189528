/*
 * Builds the user info popup from the hc_user_float_view layout in the same pattern as TalkView_.
 * init_ registers the view with its own notifier, onFinishInflate inflates the layout once and
 * fires that notifier, and onViewChanged binds child views to UserFloatView fields, hooks their
 * clicks to UserFloatView methods and then calls onAfterViews. It also moves two medal operations
 * onto other threads: downMedalBitmap runs the parent's work on a background executor, and
 * setMedalBitmap runs the parent's work on the UI thread.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.MarqueeText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserFloatView_ extends UserFloatView
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and the views bound at most once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserFloatView_(Context context) {
        super(context);
        init_();
    }

    public UserFloatView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserFloatView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public UserFloatView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A plain constructor does not invoke onFinishInflate, so build calls it before handing the
     * view back; without that call the fields stay null.
     */
    public static UserFloatView build(Context context) {
        UserFloatView_ instance = new UserFloatView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Also called by build; the super call runs each time, while inflation happens only on the
     * first call.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_user_float_view, this);
            // Calls onViewChanged below with this view as the source.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier just long enough to register onViewChanged on it, then
     * restores whichever notifier was current before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static UserFloatView build(Context context, AttributeSet attrs) {
        UserFloatView_ instance = new UserFloatView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UserFloatView build(Context context, AttributeSet attrs, int defStyleAttr) {
        UserFloatView_ instance = new UserFloatView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static UserFloatView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        UserFloatView_ instance = new UserFloatView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are set before listeners are attached. An id absent from the layout leaves its
        // field null rather than failing, but a view of the wrong type fails the cast.
        hcShowView = hasViews.findViewById(R.id.hcShowView);
        hcReport_defriend_TextView = ((TextView) hasViews.findViewById(R.id.hcReport_defriend_TextView));
        hcUserLevelTypeText = ((TextView) hasViews.findViewById(R.id.hcUserLevelTypeText));
        hcCompereFollowBtn = ((Button) hasViews.findViewById(R.id.hcCompereFollowBtn));
        hcCloseFloatViewBtn = ((ImageButton) hasViews.findViewById(R.id.hcCloseFloatViewBtn));
        hcSignatureText = ((TextView) hasViews.findViewById(R.id.hcSignatureText));
        hcUserLevelText = ((TextView) hasViews.findViewById(R.id.hcUserLevelText));
        hcUserLevelIcon = ((TextView) hasViews.findViewById(R.id.hcUserLevelIcon));
        hcUserTypeIcon = ((TextView) hasViews.findViewById(R.id.hcUserTypeIcon));
        hcAdminUserDesc = ((TextView) hasViews.findViewById(R.id.hcAdminUserDesc));
        hcExperienceLayout = ((LinearLayout) hasViews.findViewById(R.id.hcExperienceLayout));
        hcFloatUserImage = ((ImageView) hasViews.findViewById(R.id.hcFloatUserImage));
        hc_float_user_name = ((MarqueeText) hasViews.findViewById(R.id.hc_float_user_name));
        hcUserFollowerTextView = ((TextView) hasViews.findViewById(R.id.hcUserFollowerTextView));
        hcUserLevelTextView = ((TextView) hasViews.findViewById(R.id.hcUserLevelTextView));
        hcUserTTNumberTextView = ((TextView) hasViews.findViewById(R.id.hcUserTTNumberTextView));
        hcManageBtn = ((Button) hasViews.findViewById(R.id.hcManageBtn));
        hcUserExperienceText = ((TextView) hasViews.findViewById(R.id.hcUserExperienceText));
        hc_private_to_btn = ((Button) hasViews.findViewById(R.id.hc_private_to_btn));
        hc_pub_to_say_btn = ((Button) hasViews.findViewById(R.id.hc_pub_to_say_btn));
        hcUserLevelImageView = ((TextView) hasViews.findViewById(R.id.hcUserLevelImageView));
        hc_open_guard_btn = ((Button) hasViews.findViewById(R.id.hc_open_guard_btn));
        operator_btn_bar = hasViews.findViewById(R.id.operator_btn_bar);
        // The background button is held only in this local and used for its click listener below;
        // no field keeps it.
        View view_hc_user_float_bk_btn = hasViews.findViewById(R.id.hc_user_float_bk_btn);
        {
            // Each block attaches a forwarding click handler only when its view was found.
            View view = hasViews.findViewById(R.id.hc_open_guard_btn);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFloatView_.this.hc_open_guard_btnClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hcReport_defriend_TextView);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFloatView_.this.hcReport_defriend_TextViewClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hc_private_to_btn);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFloatView_.this.hc_private_to_btnClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hcManageBtn);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFloatView_.this.hcManageBtnClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hcCloseFloatViewBtn);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFloatView_.this.hcCloseFloatViewBtnClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.hc_pub_to_say_btn);
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFloatView_.this.hc_pub_to_say_btnClicked();
                    }
                });
            }
        }
        {
            // Reuses the earlier lookup instead of a second findViewById.
            View view = view_hc_user_float_bk_btn;
            if (view!= null ) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFloatView_.this.hc_user_float_bk_btnClicked();
                    }
                });
            }
        }
        // Runs after every binding and listener, so UserFloatView's setup can use them.
        onAfterViews();
    }

    /**
     * Posts the parent's setMedalBitmap to the UI thread with zero delay, so a caller on any
     * thread gets the view work done on the UI thread.
     */
    @Override
    void setMedalBitmap(final Drawable drawable, final CharSequence userType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // UserFloatView_.super reaches the parent implementation; calling the method on
                // this would re-enter this override and post again without end.
                UserFloatView_.super.setMedalBitmap(drawable, userType);
            }
        }, 0L);
    }

    /**
     * Runs the parent's downMedalBitmap as a BackgroundExecutor task, so the caller's thread does
     * not wait for that work.
     */
    @Override
    void downMedalBitmap(final CharSequence userType, final String url) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    UserFloatView_.super.downMedalBitmap(userType, url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
