/*
 * Subclass of BottomCell that inflates R.layout.hc_growcenter_bottom into itself, binds the four
 * view fields and wires both buttons. Each constructor calls init_, which registers this object as
 * the only listener on its own notifier. onFinishInflate inflates once and fires that notifier,
 * which calls onViewChanged to look up the views and attach click handlers that call
 * hcBtnStoreClicked and hcBtnRechargeClicked. The static build methods construct and call
 * onFinishInflate at once, so bind and setMoney can use the fields of what they return.
 */
package com.rennonix.happy.level.growCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BottomCell_
        extends BottomCell
        implements HasViews, OnViewChangedListener {


    /**
     * Makes inflation and binding happen once; without it a repeat onFinishInflate would add a
     * second copy of the layout and rebind the fields to it.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier whose only listener is this object; onFinishInflate fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public BottomCell_(Context context) {
        super(context);
        init_();
    }

    public BottomCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BottomCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public BottomCell_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    /**
     * Returns a bar with its views bound and buttons wired; a bare constructor leaves every field
     * null until onFinishInflate runs.
     */
    public static BottomCell build(Context context) {
        BottomCell_ instance = new BottomCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root makes the layout's views children of this bar, where
            // onViewChanged finds them.
            inflate(getContext(), R.layout.hc_growcenter_bottom, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The registration goes to whichever notifier is current, so this one is swapped in and
        // the previous one put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BottomCell build(Context context, AttributeSet attrs) {
        BottomCell_ instance = new BottomCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomCell build(Context context, AttributeSet attrs, int defStyle) {
        BottomCell_ instance = new BottomCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomCell build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        BottomCell_ instance = new BottomCell_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; only the two buttons are checked
        // before use.
        hcBtnStore = ((RelativeLayout) hasViews.findViewById(R.id.hcBtnStore));
        hcBtnRecharge = ((RelativeLayout) hasViews.findViewById(R.id.hcBtnRecharge));
        hcBalance = ((TextView) hasViews.findViewById(R.id.hcBalance));
        hcStoreSubTitle = ((TextView) hasViews.findViewById(R.id.hcStoreSubTitle));

        // Each button gets its own listener that defers to the matching BottomCell handler, and a
        // null button simply has no handler.
        if (hcBtnStore != null) {
            hcBtnStore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hcBtnStoreClicked();
                }
            });
        }
        if (hcBtnRecharge != null) {
            hcBtnRecharge.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hcBtnRechargeClicked();
                }
            });
        }
    }

}
