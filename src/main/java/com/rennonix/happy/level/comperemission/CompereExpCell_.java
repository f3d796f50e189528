/*
 * Subclass of CompereExpCell that inflates hc_compere_child_exp into itself and fills its four
 * @ViewById fields. Each constructor calls init_ to register the cell on its own notifier.
 * onFinishInflate inflates once and notifies, which runs onViewChanged to look up each view by id.
 * The build factories call onFinishInflate directly, so a cell made in code has its views,
 * including the RecyclerView, before bind sets the adapter.
 */
package com.rennonix.happy.level.comperemission;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereExpCell_ extends CompereExpCell
        implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation, so a later framework call to onFinishInflate does not inflate the
     * layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public CompereExpCell_(Context context) {
        super(context);
        init_();
    }

    public CompereExpCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompereExpCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompereExpCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Creates and inflates in one step; use this rather than the constructor when building the
     * cell in code.
     */
    public static CompereExpCell build(Context context) {
        CompereExpCell_ instance = new CompereExpCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_compere_child_exp, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, whether or not inflation happened here.
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap routes the listener registration to this cell's notifier and restores
        // the previous one afterwards, so other views under construction are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }




    public static CompereExpCell build(Context context, AttributeSet attrs) {
        CompereExpCell_ instance = new CompereExpCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereExpCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompereExpCell_ instance = new CompereExpCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereExpCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompereExpCell_ instance = new CompereExpCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids must be present in hc_compere_child_exp; a missing one leaves its field null,
        // and bind would then fail on it.
        hcDoubleExp = (TextView) hasViews.findViewById(R.id.hcDoubleExp);
        hcCommonExp = (TextView) hasViews.findViewById(R.id.hcCommonExp);
        hcDuring = (TextView) hasViews.findViewById(R.id.hcDuring);
        hcMissionTimeList = (RecyclerView) hasViews.findViewById(R.id.hcMissionTimeList);
    }

}
