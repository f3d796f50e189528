/*
 * Subclass of SendGiftTipsView that inflates hc_send_gift_tips_view into itself, fills
 * hcSendGiftDesc and hcBtnCommit, and wires the close view. Each constructor registers the
 * instance as a listener on its own notifier. onFinishInflate inflates once and fires that
 * notifier, which calls onViewChanged. The build factories construct an instance and call
 * onFinishInflate because Android calls it only for views inflated from XML.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendGiftTipsView_
    extends SendGiftTipsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation happen at most once, even if onFinishInflate runs both from build and from
     * the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SendGiftTipsView_(Context context) {
        super(context);
        init_();
    }

    public SendGiftTipsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SendGiftTipsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SendGiftTipsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static SendGiftTipsView build(Context context) {
        SendGiftTipsView_ instance = new SendGiftTipsView_(context);
        // Without this call a view created in code is never inflated, its fields stay null, and
        // bind would throw a NullPointerException.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly to this view.
            inflate(getContext(), R.layout.hc_send_gift_tips_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, including calls after the first inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this instance's notifier makes the registration land on it alone, and
        // restoring the previous one leaves the shared current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SendGiftTipsView build(Context context, AttributeSet attrs) {
        SendGiftTipsView_ instance = new SendGiftTipsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SendGiftTipsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SendGiftTipsView_ instance = new SendGiftTipsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SendGiftTipsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SendGiftTipsView_ instance = new SendGiftTipsView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcSendGiftDesc = ((TextView) hasViews.findViewById(R.id.hcSendGiftDesc));
        hcBtnCommit = ((Button) hasViews.findViewById(R.id.hcBtnCommit));
        {
            View view = hasViews.findViewById(R.id.hcClosed);
            // The listener is attached only when the layout has a view with id hcClosed, so a
            // layout without one does not throw.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    hcClosedClicked();
                  }
                });
            }
        }
    }

}
