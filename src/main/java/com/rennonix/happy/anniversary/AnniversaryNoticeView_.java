/*
 * Concrete AnniversaryNoticeView built with AndroidAnnotations, following the same steps as
 * AnniversaryHeadView_. It inflates hc_anniverasry_notice_layout once, binds hcConfirm and hcTips
 * by id, attaches the confirm click handler, then calls onAfterView(). The constructors only
 * register with this instance's notifier. The views are bound when onFinishInflate() first runs,
 * whether the layout inflater or a build() factory calls it.
 */
package com.rennonix.happy.anniversary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.NormalMarqueeText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnniversaryNoticeView_ extends AnniversaryNoticeView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate(), so a repeat call does not inflate the layout or bind the
     * views a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AnniversaryNoticeView_(Context context) {
        super(context);
        init_();
    }

    public AnniversaryNoticeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AnniversaryNoticeView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public AnniversaryNoticeView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate() itself because no inflater finishes a view made in code; without
     * this call hcConfirm would stay null.
     */
    public static AnniversaryNoticeView build(Context context) {
        AnniversaryNoticeView_ instance = new AnniversaryNoticeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_anniverasry_notice_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view with its own notifier by swapping it in as the current one, then
     * restores the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AnniversaryNoticeView build(Context context, AttributeSet attrs) {
        AnniversaryNoticeView_ instance = new AnniversaryNoticeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AnniversaryNoticeView build(Context context, AttributeSet attrs, int defStyleAttr) {
        AnniversaryNoticeView_ instance = new AnniversaryNoticeView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static AnniversaryNoticeView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        AnniversaryNoticeView_ instance = new AnniversaryNoticeView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and in that case no click listener is set on
        // hcConfirm.
        hcConfirm = ((TextView) hasViews.findViewById(R.id.hcConfirm));
        hcTips = ((NormalMarqueeText) hasViews.findViewById(R.id.hcTips));
        if (hcConfirm!= null) {
            hcConfirm.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    hcConfirmClicked();
                }

            }
            );
        }
        // Called after binding, so onAfterView() can rely on both fields.
        onAfterView();
    }

}
