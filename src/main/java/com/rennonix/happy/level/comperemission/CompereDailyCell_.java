/*
 * Subclass of CompereDailyCell that inflates hc_compere_child_daily into itself and fills its
 * @ViewById fields. Each constructor calls init_, which registers the cell as a listener on its
 * own notifier. onFinishInflate then inflates the layout once and notifies, which runs
 * onViewChanged to look up each view by id. The build factories call onFinishInflate themselves so
 * that cells created in code have their views before bind. Cells inflated from XML get the same
 * call from the framework.
 */
package com.rennonix.happy.level.comperemission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereDailyCell_ extends CompereDailyCell
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when build and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public CompereDailyCell_(Context context) {
        super(context);
        init_();
    }

    public CompereDailyCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompereDailyCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompereDailyCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Use this instead of the constructor when creating a cell in code: it inflates at once, so
     * the view fields are set when it returns.
     */
    public static CompereDailyCell build(Context context) {
        CompereDailyCell_ instance = new CompereDailyCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_compere_child_daily, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call runs every time, even when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this cell's notifier the current one so that the registration below goes to it. It
        // then restores the previous notifier so that other views under construction keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }



    public static CompereDailyCell build(Context context, AttributeSet attrs) {
        CompereDailyCell_ instance = new CompereDailyCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereDailyCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompereDailyCell_ instance = new CompereDailyCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereDailyCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompereDailyCell_ instance = new CompereDailyCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in hc_compere_child_daily; a missing id leaves its field null, and
        // bind then dereferences it.
        hcDesc = (TextView) hasViews.findViewById(R.id.hcDesc);
        hcContent = (RelativeLayout) hasViews.findViewById(R.id.hcContent);
        hcImgContent = (RelativeLayout) hasViews.findViewById(R.id.hcImgContent);
        hcImgGift = (ImageView) hasViews.findViewById(R.id.hcImgGift);
        hcTxtNum = (TextView) hasViews.findViewById(R.id.hcTxtNum);
        hcProgressBar = (ProgressBar) hasViews.findViewById(R.id.hcProgressBar);
    }

}
