/*
 * Subclass of FinishPublishView that inflates the hc_finish_publish layout into itself once, then
 * fills the parent's view fields and attaches click handlers. Each constructor registers this view
 * on its own OnViewChangedNotifier. onFinishInflate inflates the layout and fires that notifier,
 * which calls onViewChanged. onViewChanged looks up the children, routes clicks to
 * hcUserCentreClicked, hcExitBtnClicked and hcJoinMyRoomClicked, and ends with onAfterView. The
 * build factories construct an instance and call onFinishInflate directly, so a view made in code
 * ends up in the same state as one inflated from XML.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinishPublishView_ extends FinishPublishView
    implements HasViews, OnViewChangedListener
{

    public FinishPublishView_(Context context)
    {
        super(context);
        init_();
    }

    public FinishPublishView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public FinishPublishView_(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public FinishPublishView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Use a build factory rather than a bare constructor when creating the view in code: a
     * constructor only registers the listener, so every field stays null until onFinishInflate
     * runs.
     */
    public static FinishPublishView build(Context context)
    {
        FinishPublishView_ instance = new FinishPublishView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FinishPublishView build(Context context, AttributeSet attrs)
    {
        FinishPublishView_ instance = new FinishPublishView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FinishPublishView build(Context context, AttributeSet attrs, int defStyleAttr)
    {
        FinishPublishView_ instance = new FinishPublishView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static FinishPublishView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        FinishPublishView_ instance = new FinishPublishView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The static register call attaches to whichever notifier is current. The own notifier is
     * therefore swapped in, this view is registered on it, and the previous notifier is put back
     * so the static state is as it was for any other view being built.
     */
    private void init_()
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate()
    {
        // The flag makes inflation happen once per instance; a second call would otherwise inflate
        // the layout again and add a duplicate set of children.
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_finish_publish, this);
            // Because init_ registered this view, this call runs onViewChanged on it, so the
            // fields are only usable from this point on.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super.onFinishInflate runs on every call, including repeats that skip inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // A lookup returns null when the id is missing from the layout, and the click wiring below
        // checks for that; each cast assumes the id names a view of that widget type.
        hcUserImage = (RoundedImageView)hasViews.findViewById(R.id.hcUserImage);
        hcUserName = (TextView)hasViews.findViewById(R.id.hcUserName);
        hcFollowCount = (TextView)hasViews.findViewById(R.id.hcFollowCount);
        hcVisitCount = (TextView)hasViews.findViewById(R.id.hcVisitCount);
        hcStarCount = (TextView)hasViews.findViewById(R.id.hcStarCount);
        hcUserCentre = (Button)hasViews.findViewById(R.id.hcUserCentre);
        hcJoinMyRoom = (TextView)hasViews.findViewById(R.id.hcJoinMyRoom);
        // The exit button is kept only as a local, since no field needs it beyond attaching its
        // click handler.
        View exitButton = hasViews.findViewById(R.id.hcExitBtn);
        if (hcUserCentre != null)
        {
            hcUserCentre.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    FinishPublishView_.this.hcUserCentreClicked();
                }

            });
        }
        if (exitButton != null)
        {
            exitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    FinishPublishView_.this.hcExitBtnClicked();
                }

            });
        }
        if (hcJoinMyRoom != null)
        {
            hcJoinMyRoom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    FinishPublishView_.this.hcJoinMyRoomClicked();
                }

            });
        }
        // onAfterView runs last, after every field and listener is set, so it can rely on all of
        // them.
        onAfterView();
    }

    /**
     * Guards onFinishInflate and starts false for each new instance.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier; only this view registers on it, so notifying it reaches onViewChanged
     * here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

}
