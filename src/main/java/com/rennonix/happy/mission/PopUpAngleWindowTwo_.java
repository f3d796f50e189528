/*
 * Inflates hc_popup_angle_two_view into the pop-up, assigns its six view fields and attaches its
 * click listeners. The single constructor passes the ICallback required by the base class, and
 * build calls onFinishInflate at once so the views exist before bind is called. Inflation happens
 * once, guarded by alreadyInflated_. onViewChanged routes clicks on hcClosed, hcBg and
 * hcFragmentContent to the matching handlers in PopUpAngleWindowTwo, each only when that id is
 * found.
 */
package com.rennonix.happy.mission;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.ICallback;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopUpAngleWindowTwo_ extends PopUpAngleWindowTwo
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PopUpAngleWindowTwo_(Context context, ICallback callBack) {
        super(context, callBack);
        init_();
    }

    public static PopUpAngleWindowTwo build(Context context, ICallback callBack) {
        PopUpAngleWindowTwo_ instance = new PopUpAngleWindowTwo_(context, callBack);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is added as children of this view; the notify call that follows is what
            // fills the fields, so it must come after inflation.
            inflate(getContext(), R.layout.hc_popup_angle_two_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's notifier while it is temporarily current, and the
        // previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hcRecyclerView = (RecyclerView) hasViews.findViewById(R.id.hcRecyclerView);
        hcBg = (Button) hasViews.findViewById(R.id.hcBg);
        hcContentLayout = (RelativeLayout) hasViews.findViewById(R.id.hcContentLayout);
        hcTxtTitle = (TextView) hasViews.findViewById(R.id.hcTxtTitle);
        hcTitleBg = (ImageView) hasViews.findViewById(R.id.hcTitleBg);
        hcClosed = (ImageView) hasViews.findViewById(R.id.hcClosed);
        // hcFragmentContent has no field of its own; it is looked up here only to attach its click
        // listener.
        View view_hcFragmentContent = hasViews.findViewById(R.id.hcFragmentContent);
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids does not throw.
        if (hcClosed != null) {
            hcClosed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopUpAngleWindowTwo_.this.hcClosedClicked();
                }
            });
        }
        if (hcBg != null) {
            hcBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopUpAngleWindowTwo_.this.hcBgClicked();
                }
            });
        }
        if (view_hcFragmentContent != null) {
            view_hcFragmentContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopUpAngleWindowTwo_.this.hcFragmentContentClicked();
                }
            });
        }
    }

}
