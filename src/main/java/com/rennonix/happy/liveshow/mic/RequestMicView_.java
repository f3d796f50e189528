/*
 * View subclass that, the first time onFinishInflate runs, inflates its layout into itself and
 * then binds its views and five click handlers. Every constructor ends in init_, which registers
 * this view with its own notifier. onFinishInflate inflates the layout and fires that notifier,
 * which calls onViewChanged. onViewChanged looks up the fields, attaches the listeners that
 * forward to the superclass's click methods, and calls onAfterView last. The static build
 * overloads mirror the constructors and call onFinishInflate themselves, because a view made in
 * code gets no inflation callback.
 */
package com.rennonix.happy.liveshow.mic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.RoundProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestMicView_
    extends RequestMicView
    implements HasViews, OnViewChangedListener
{

    /**
     * This flag keeps the layout from being inflated twice when build and the framework both reach
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RequestMicView_(Context context) {
        super(context);
        // Registration happens in the constructor, so it is in place before any inflation triggers
        // the notifier.
        init_();
    }

    public RequestMicView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RequestMicView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public RequestMicView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Use this in code instead of the constructor, so that the layout and bindings exist on
     * return.
     */
    public static RequestMicView build(Context context) {
        RequestMicView_ instance = new RequestMicView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's views are added as children of this view itself.
            inflate(getContext(), R.layout.hc_request_mic_view, this);
            // Notifying before super.onFinishInflate means the bound fields and onAfterView are
            // already set up when the superclass's onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The view's own notifier is temporarily installed so the static registration targets it.
        // The previous one is restored so that other components' registrations are untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RequestMicView build(Context context, AttributeSet attrs) {
        RequestMicView_ instance = new RequestMicView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RequestMicView build(Context context, AttributeSet attrs, int defStyleAttr) {
        RequestMicView_ instance = new RequestMicView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static RequestMicView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RequestMicView_ instance = new RequestMicView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the matching field null. A view of the wrong type makes the cast
        // throw ClassCastException here.
        hcPreviewView = hasViews.findViewById(R.id.hcPreviewView);
        hcReqTitle = ((TextView) hasViews.findViewById(R.id.hcReqTitle));
        hcRequestView = hasViews.findViewById(R.id.hcRequestView);
        hcTimeoutProgress = ((RoundProgressBar) hasViews.findViewById(R.id.hcTimeoutProgress));
        hcTimeoutBigProgress = ((RoundProgressBar) hasViews.findViewById(R.id.hcTimeoutBigProgress));
        hcProcessText = ((TextView) hasViews.findViewById(R.id.hcProcessText));
        // The button views are only needed to attach listeners, so they stay local.
        View view_hcConfirmBtn = hasViews.findViewById(R.id.hcConfirmBtn);
        View view_hcCancelBtn = hasViews.findViewById(R.id.hcCancelBtn);
        View view_hcPreviewVideoBtn = hasViews.findViewById(R.id.hcPreviewVideoBtn);
        View view_hcPreviewCancelBtn = hasViews.findViewById(R.id.hcPreviewCancelBtn);
        View view_hcPreviewConfirmBtn = hasViews.findViewById(R.id.hcPreviewConfirmBtn);
        // A button absent from the layout simply gets no listener instead of causing a crash.
        if (view_hcConfirmBtn != null) {
            view_hcConfirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is forwarded to the superclass handler, which holds the actual
                    // behaviour.
                    RequestMicView_.this.hcConfirmBtnClicked();
                }
            });
        }
        if (view_hcCancelBtn != null) {
            view_hcCancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestMicView_.this.hcCancelBtnClicked();
                }
            });
        }
        if (view_hcPreviewVideoBtn != null) {
            view_hcPreviewVideoBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestMicView_.this.hcPreviewVideoBtnClicked();
                }
            });
        }
        if (view_hcPreviewCancelBtn != null) {
            view_hcPreviewCancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestMicView_.this.hcPreviewCancelBtnClicked();
                }
            });
        }
        if (view_hcPreviewConfirmBtn != null) {
            view_hcPreviewConfirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestMicView_.this.hcPreviewConfirmBtnClicked();
                }
            });
        }
        // onAfterView runs after every field and listener is set, so it can rely on all of them.
        onAfterView();
    }
}
