/*
 * Subclass of CompereFinishCell that inflates the hc_compere_child_finish layout into itself and
 * fills the parent's six view fields from it. Each constructor registers the cell as a listener on
 * the cell's own notifier. The first onFinishInflate call inflates the layout and fires that
 * notifier, which runs onViewChanged to look the views up by id. The static build methods
 * construct the cell and call onFinishInflate themselves, so a cell created in code has its fields
 * set before it is returned.
 */
package com.rennonix.happy.level.comperemission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompereFinishCell_
    extends CompereFinishCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate and notify only on its first call, so the layout is never
     * added to the cell twice; later calls only reach the superclass.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds this cell as its only registered listener and is fired once, from the first
     * onFinishInflate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CompereFinishCell_(Context context) {
        super(context);
        init_();
    }

    public CompereFinishCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompereFinishCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CompereFinishCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Constructs the cell and runs onFinishInflate at once, so the returned cell already has its
     * views looked up.
     */
    public static CompereFinishCell build(Context context) {
        CompereFinishCell_ instance = new CompereFinishCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_compere_child_finish, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this cell's notifier as the static current one just for the registration and then
     * puts the previous one back, so the listener lands on this cell's notifier and not on one
     * another object had installed.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CompereFinishCell build(Context context, AttributeSet attrs) {
        CompereFinishCell_ instance = new CompereFinishCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereFinishCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompereFinishCell_ instance = new CompereFinishCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static CompereFinishCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CompereFinishCell_ instance = new CompereFinishCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout gives the id that widget type; a different type throws
        // ClassCastException here, and a missing id leaves the field null.
        hcDesc = ((TextView) hasViews.findViewById(R.id.hcDesc));
        hcDescTwo = ((TextView) hasViews.findViewById(R.id.hcDescTwo));
        hcImgContent = ((RelativeLayout) hasViews.findViewById(R.id.hcImgContent));
        hcImgGift = ((ImageView) hasViews.findViewById(R.id.hcImgGift));
        hcTxtNum = ((TextView) hasViews.findViewById(R.id.hcTxtNum));
        hcContent = ((RelativeLayout) hasViews.findViewById(R.id.hcContent));
    }

}
