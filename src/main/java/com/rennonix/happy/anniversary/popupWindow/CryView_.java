/*
 * Subclass of CryView that inflates its layout and fills its @ViewById fields. Each constructor
 * calls init_ to register this instance as a listener on its own OnViewChangedNotifier.
 * onFinishInflate inflates hc_anniversary_robbed_money_view into this view once, then fires that
 * notifier, which runs onViewChanged to look up every field and attach the hcClosed click. The
 * static build methods construct an instance and call onFinishInflate at once, so a view made in
 * code is ready for bind when build returns.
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

public final class CryView_
    extends CryView
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; init_ registers this view on it and onFinishInflate fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate so that a later call neither adds a second copy of the
     * layout nor looks up the fields again.
     */
    private boolean alreadyInflated_ = false;

    public CryView_(Context context) {
        super(context);
        init_();
    }

    public CryView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CryView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public CryView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_anniversary_robbed_money_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, including calls that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the shared current notifier and returns the old one. Registration
        // therefore lands on this instance's notifier, and the old one is put back right after.
        // Without the restore, registrations by other views would go to this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Creating the view in code does not bring an onFinishInflate call, so it is made here. Before
     * it runs, every view field is null.
     */
    public static CryView build(Context context) {
        CryView_ instance = new CryView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static CryView build(Context context, AttributeSet attrs) {
        CryView_ instance = new CryView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CryView build(Context context, AttributeSet attrs, int defStyle) {
        CryView_ instance = new CryView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static CryView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        CryView_ instance = new CryView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs from notifyViewChanged after inflation. A missing id leaves its field null, and
     * hcClosed gets its click listener only when it is found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        hcBtnCommit = ((Button) hasViews.findViewById(R.id.hcBtnCommit));
        hcFriendRobbendTxt = ((TextView) hasViews.findViewById(R.id.hcFriendRobbendTxt));
        hcFriendInfoLayout = ((RelativeLayout) hasViews.findViewById(R.id.hcFriendInfoLayout));
        hcFriendImage = ((RoundedImageView) hasViews.findViewById(R.id.hcFriendImage));
        hcFriendName = ((TextView) hasViews.findViewById(R.id.hcFriendName));
        hcShareDesc = ((TextView) hasViews.findViewById(R.id.hcShareDesc));
        hcClosed = ((ImageView) hasViews.findViewById(R.id.hcClosed));
        hcMoneyContent = ((RelativeLayout) hasViews.findViewById(R.id.hcMoneyContent));
        if (hcClosed!= null) {
            hcClosed.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CryView_.this.hcClosedClicked();
                }

            });
        }
    }

}
