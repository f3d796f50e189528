/*
 * Concrete AnniversaryHeadView built with AndroidAnnotations. It inflates
 * hc_anniversary_head_layout into itself, looks up each @ViewById field by id, attaches the click
 * handlers and then calls onAfterViews(). Each constructor registers this instance with its own
 * OnViewChangedNotifier. onFinishInflate() fires that notifier after the first inflate, and that
 * is what triggers onViewChanged(). The build() factories are for creating the view in code and
 * call onFinishInflate() themselves.
 */
package com.rennonix.happy.anniversary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnniversaryHeadView_ extends AnniversaryHeadView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate(), so any later call skips inflating and re-binding.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AnniversaryHeadView_(Context context) {
        super(context);
        init_();
    }

    public AnniversaryHeadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AnniversaryHeadView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public AnniversaryHeadView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Returns a view whose fields are already bound, without any XML inflation.
     */
    public static AnniversaryHeadView build(Context context) {
        AnniversaryHeadView_ instance = new AnniversaryHeadView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_anniversary_head_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Briefly makes this instance's notifier the current one so the registration lands on it,
        // then restores the previous notifier so other views being set up are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AnniversaryHeadView build(Context context, AttributeSet attrs) {
        AnniversaryHeadView_ instance = new AnniversaryHeadView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AnniversaryHeadView build(Context context, AttributeSet attrs, int defStyleAttr) {
        AnniversaryHeadView_ instance = new AnniversaryHeadView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static AnniversaryHeadView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        AnniversaryHeadView_ instance = new AnniversaryHeadView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null if the layout lacks that id, and click listeners are only set on
        // views that were found. hcCashOutContent has no field and is looked up only to receive
        // its click listener.
        hcMyRedpacketRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.hcMyRedpacketRecyclerView));
        hcLeftPosition = ((View) hasViews.findViewById(R.id.hcLeftPosition));
        hcTxtMoney = ((TextView) hasViews.findViewById(R.id.hcTxtMoney));
        hcTxtQg = ((TextView) hasViews.findViewById(R.id.hcTxtQg));
        hcImgRule = ((ImageView) hasViews.findViewById(R.id.hcImgRule));
        hcMoneyContent = ((RelativeLayout) hasViews.findViewById(R.id.hcMoneyContent));
        hcAddCountContent = ((RelativeLayout) hasViews.findViewById(R.id.hcAddCountContent));
        View view_hcCashOutContent = hasViews.findViewById(R.id.hcCashOutContent);
        if (hcImgRule!= null) {
            hcImgRule.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    hcImgRuleClicked();
                }

            }
            );
        }
        if (view_hcCashOutContent!= null) {
            view_hcCashOutContent.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    hcCashOutContentClicked();
                }

            }
            );
        }
        if (hcTxtMoney!= null) {
            hcTxtMoney.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    hcTxtMoneyClicked();
                }

            }
            );
        }
        // Runs last, so onAfterViews() sees every field already bound.
        onAfterViews();
    }

}
