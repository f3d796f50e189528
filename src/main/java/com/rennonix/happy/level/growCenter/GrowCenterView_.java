/*
 * Builds the grow-center screen view. On first inflation it inflates hc_grow_center_view into
 * itself, looks up each child view into the inherited fields, wires click handlers for the
 * explanation button and the two level icons, then calls onAfterView. Each constructor registers
 * this instance as the listener of its own OnViewChangedNotifier, and onFinishInflate fires that
 * notifier, so view lookup happens only after the layout exists. Code that creates the view
 * directly should use a build method, which runs onFinishInflate before returning the view.
 */
package com.rennonix.happy.level.growCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.level.MyMountTipsContent;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrowCenterView_ extends GrowCenterView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice: only the first onFinishInflate inflates and
     * binds, and any later call only reaches the superclass.
     */
    private boolean alreadyInflated_;
    /**
     * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it once
     * the layout is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GrowCenterView_(Context context)
    {
        super(context);
        alreadyInflated_ = false;
        // Field initialisers run after super returns and before this body, so the notifier already
        // exists when init_ registers on it.
        init_();
    }

    public GrowCenterView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        alreadyInflated_ = false;
        init_();
    }

    public GrowCenterView_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        alreadyInflated_ = false;
        init_();
    }

    public GrowCenterView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        alreadyInflated_ = false;
        init_();
    }

    /**
     * Creating the view in code does not trigger onFinishInflate, so build calls it to inflate and
     * bind the children before handing the view out. The other build overloads do the same with
     * more constructor arguments.
     */
    public static GrowCenterView build(Context context)
    {
        GrowCenterView_ instance = new GrowCenterView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        // On the first call only, inflate the layout with this view as parent, then notify so that
        // onViewChanged fills the fields; the superclass hook still runs on every call.
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_grow_center_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // replaceNotifier swaps the library's current notifier and returns the old one.
        // Registering while ours is current attaches this view to it, and restoring the old one
        // leaves the previous notifier in place for any other view being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GrowCenterView build(Context context, AttributeSet attrs)
    {
        GrowCenterView_ instance = new GrowCenterView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GrowCenterView build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        GrowCenterView_ instance = new GrowCenterView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static GrowCenterView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        GrowCenterView_ instance = new GrowCenterView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs from notifyViewChanged after inflation. findViewById returns null for ids absent from
     * the inflated layout, so those fields stay null and their click listeners are skipped.
     */
    public void onViewChanged(HasViews hasViews)
    {
        hcUserImage = (ImageView)hasViews.findViewById(R.id.hcUserImage);
        hcUserName = (TextView)hasViews.findViewById(R.id.hcUserName);
        hcTTNumText = (TextView)hasViews.findViewById(R.id.hcTTNumText);
        hcUserLevelBg = (ImageView)hasViews.findViewById(R.id.hcUserLevelBg);
        hcUserIdentityText = (TextView)hasViews.findViewById(R.id.hcUserIdentityText);
        hcCurLevelName = (TextView)hasViews.findViewById(R.id.hcCurLevelName);
        hcCurLevelValueText = (TextView)hasViews.findViewById(R.id.hcCurLevelValueText);
        hcNeedExpTextView = (TextView)hasViews.findViewById(R.id.hcNeedExpTextView);
        hcNextChildLevelText = (TextView)hasViews.findViewById(R.id.hcNextChildLevelText);
        hcChildLevelEndText = (TextView)hasViews.findViewById(R.id.hcChildLevelEndText);
        hcUserMaxLevelName = (TextView)hasViews.findViewById(R.id.hcUserMaxLevelName);
        hcChildEndLevelIcon = (ImageView)hasViews.findViewById(R.id.hcChildEndLevelIcon);
        hcNextChildLevelIcon = (ImageView)hasViews.findViewById(R.id.hcNextChildLevelIcon);
        hcUserExperienceFrame = (FrameLayout)hasViews.findViewById(R.id.hcUserExperienceFrame);
        hcUserExperienceText = (TextView)hasViews.findViewById(R.id.hcUserExperienceText);
        hcFirstLevelCircleText = (TextView)hasViews.findViewById(R.id.hcFirstLevelCircleText);
        hcSecondLevelCircleText = (TextView)hasViews.findViewById(R.id.hcSecondLevelCircleText);
        hcCellContent = (LinearLayout)hasViews.findViewById(R.id.hcCellContent);
        hcUnlockContent = (LinearLayout)hasViews.findViewById(R.id.hcUnlockContent);
        hcExperienceLayout = (RelativeLayout)hasViews.findViewById(R.id.hcExperienceLayout);
        hcBottomCell = (BottomCell)hasViews.findViewById(R.id.hcBottomCell);
        hcMymountTipsContent = (MyMountTipsContent)hasViews.findViewById(R.id.hcMymountTipsContent);
        hcLikeFrame = hasViews.findViewById(R.id.hcLikeFrame);
        hcHistoryFrame = hasViews.findViewById(R.id.hcHistoryFrame);
        // The explanation button is kept only as a local; its click is routed to
        // hcExplanationBtnClicked.
        View view = hasViews.findViewById(R.id.hcExplanationBtn);
        if (view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    GrowCenterView_.this.hcExplanationBtnClicked();
                }

            }
);
        if (hcNextChildLevelIcon != null)
            hcNextChildLevelIcon.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    GrowCenterView_.this.hcNextChildLevelIconClicked();
                }

            }
);
        if (hcChildEndLevelIcon != null)
            hcChildEndLevelIcon.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    GrowCenterView_.this.hcChildEndLevelIconClicked();
                }

            }
);
        // Called last so the superclass's setup sees every field assigned and every listener in
        // place.
        onAfterView();
    }



}
