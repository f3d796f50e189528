/*
 * Concrete chat bar that inflates hc_chat_bar_view into itself, looks up hcContent and hcTalkEdt
 * by id, and wires the field's click to hcTalkEdtClicked. Each constructor registers the instance
 * with its own notifier, and inflation then fires onViewChanged, which does the binding. The build
 * factories call onFinishInflate themselves because a view constructed in code gets no such call
 * from a layout inflater.
 */
package com.rennonix.happy.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBarView_ extends ChatBarView implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen at most once, however many times onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;


    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public ChatBarView_(Context context) {
        super(context);
        init_();
    }

    public ChatBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatBarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ChatBarView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static ChatBarView build(Context context) {
        ChatBarView_ instance = new ChatBarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_chat_bar_view, this);
            // Views are bound only after the layout is inflated into this group, so both fields
            // stay null before this point.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one so the registration lands on it,
        // then restores the previous notifier so registrations by other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ChatBarView build(Context context, AttributeSet attrs) {
        ChatBarView_ instance = new ChatBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatBarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ChatBarView_ instance = new ChatBarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatBarView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ChatBarView_ instance = new ChatBarView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcContent = (RelativeLayout) hasViews.findViewById(R.id.hcContent);
        hcTalkEdt = (EditText) hasViews.findViewById(R.id.hcTalkEdt);

        // This is null when the layout has no view with this id, and then no click handler is set.
        if (hcTalkEdt != null) {
            hcTalkEdt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChatBarView_.this.hcTalkEdtClicked();
                }
            });
        }
    }

}
