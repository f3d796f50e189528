/*
 * Subclass of PublishNoticeView that inflates its layout, binds the edit box and tip fields, and
 * connects the cancel and publish buttons to their handlers. Constructors register the instance
 * with its own notifier. onFinishInflate inflates once and notifies, running onViewChanged and
 * then onAfterView; onAfterView reads hcPublishNoticeEdit, so it needs the binding first. The
 * build methods construct an instance and call onFinishInflate, for creation in code; only the
 * three shorter constructors exist, matching the parent.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublishNoticeView_ extends PublishNoticeView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first inflate so a second onFinishInflate call does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PublishNoticeView_(Context context) {
        super(context);
        init_();
    }

    public PublishNoticeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PublishNoticeView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static PublishNoticeView build(Context context) {
        PublishNoticeView_ instance = new PublishNoticeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_publish_notice_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored right after registering, so only this instance's
        // notifier holds this listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PublishNoticeView build(Context context, AttributeSet attrs) {
        PublishNoticeView_ instance = new PublishNoticeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PublishNoticeView build(Context context, AttributeSet attrs, int defStyleAttr) {
        PublishNoticeView_ instance = new PublishNoticeView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcPublishNoticeEdit = (TextView) hasViews.findViewById(R.id.hcPublishNoticeEdit);
        hcTips1 = (TextView) hasViews.findViewById(R.id.hcTips1);
        // The two buttons are looked up only to attach listeners; no field holds them.
        View view_hcCancelBtn = hasViews.findViewById(R.id.hcCancelBtn);
        View view_hcPublishNoticeBtn = hasViews.findViewById(R.id.hcPublishNoticeBtn);
        // A button absent from the layout is skipped rather than failing.
        if (view_hcCancelBtn != null) {
            view_hcCancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishNoticeView_.this.hcCancelBtnClicked();
                }
            });
        }
        if (view_hcPublishNoticeBtn != null) {
            view_hcPublishNoticeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishNoticeView_.this.hcPublishNoticeBtnClicked();
                }
            });
        }
        // Called after binding so the prefill and back-key registration see bound views.
        onAfterView();
    }
}
