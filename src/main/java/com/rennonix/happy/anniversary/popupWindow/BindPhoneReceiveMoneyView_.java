/*
 * Concrete subclass of BindPhoneReceiveMoneyView that inflates hc_anniversary_bind_medal into
 * itself, looks up all ten annotated child views and attaches the close click. Construction
 * registers the instance on its own OnViewChangedNotifier. onFinishInflate inflates once and fires
 * that notifier, which runs onViewChanged. The build factories call onFinishInflate themselves, so
 * a view made in code has its fields set before any binder is called.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * desc:绑定手机领取奖励
 */
public final class BindPhoneReceiveMoneyView_ extends BindPhoneReceiveMoneyView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so a second call, whether from the framework after build
     * or the other way round, does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BindPhoneReceiveMoneyView_(Context context) {
        // The superclass constructor has already registered this view on UIBus before init_ runs.
        super(context);
        init_();
    }

    public BindPhoneReceiveMoneyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BindPhoneReceiveMoneyView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public BindPhoneReceiveMoneyView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static BindPhoneReceiveMoneyView build(Context context) {
        BindPhoneReceiveMoneyView_ instance = new BindPhoneReceiveMoneyView_(context);
        // A view created in code gets no onFinishInflate from the framework, so it is called here
        // to inflate and bind the children.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_anniversary_bind_medal, this);
            // Fires onViewChanged only after inflate has added the children, so each findViewById
            // below can find them.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just for the register call, so the listener lands on
        // it, then restores the previous notifier so other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    public static BindPhoneReceiveMoneyView build(Context context, AttributeSet attrs) {
        BindPhoneReceiveMoneyView_ instance = new BindPhoneReceiveMoneyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BindPhoneReceiveMoneyView build(Context context, AttributeSet attrs, int defStyleAttr) {
        BindPhoneReceiveMoneyView_ instance = new BindPhoneReceiveMoneyView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static BindPhoneReceiveMoneyView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        BindPhoneReceiveMoneyView_ instance = new BindPhoneReceiveMoneyView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcBtnCommit = (Button) hasViews.findViewById(R.id.hcBtnCommit);
        hcUserImage = (RoundedImageView) hasViews.findViewById(R.id.hcUserImage);
        hcUserName = (TextView) hasViews.findViewById(R.id.hcUserName);
        hcNum = (TextView) hasViews.findViewById(R.id.hcNum);
        hcDesc = (TextView) hasViews.findViewById(R.id.hcDesc);
        hcTxtDesc = (TextView) hasViews.findViewById(R.id.hcTxtDesc);
        hcStarContent = (RelativeLayout) hasViews.findViewById(R.id.hcStarContent);
        hcTxtStartNum = (TextView) hasViews.findViewById(R.id.hcTxtStartNum);
        hcImgTailLight = (ImageView) hasViews.findViewById(R.id.hcImgTailLight);
        hcClosed = (ImageView) hasViews.findViewById(R.id.hcClosed);
        // The close icon may be missing from the layout; the listener, which forwards to
        // hcClosedClicked, is attached only when it was found.
        if (hcClosed != null) {
            hcClosed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BindPhoneReceiveMoneyView_.this.hcClosedClicked();
                }
            });
        }
    }
}
