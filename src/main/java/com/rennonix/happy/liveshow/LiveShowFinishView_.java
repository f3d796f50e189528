/*
 * Turns a LiveShowFinishView into a ready view. Each of the four constructors matches a standard
 * View constructor: it runs the superclass constructor and then registers this object on its own
 * change notifier. Each matching build overload adds the inflation step. Inflating
 * hc_live_show_finish_view fires onViewChanged, which binds child views to the superclass fields
 * and routes clicks on five buttons to the superclass click handlers.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveShowFinishView_
    extends LiveShowFinishView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so later calls neither inflate the layout again nor bind
     * the fields and listeners a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LiveShowFinishView_(Context context) {
        super(context);
        // Runs after the superclass constructor and the field initializers, so the notifier field
        // already exists when init_ registers on it.
        init_();
    }

    public LiveShowFinishView_(Context context, AttributeSet attr) {
        super(context, attr);
        init_();
    }

    public LiveShowFinishView_(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init_();
    }

    public LiveShowFinishView_(Context context, AttributeSet attr, int defStyle, int styleRes) {
        super(context, attr, defStyle, styleRes);
        init_();
    }

    public static LiveShowFinishView build(Context context) {
        LiveShowFinishView_ instance = new LiveShowFinishView_(context);
        // A view built in code gets no onFinishInflate callback from a layout inflater, so build
        // calls it itself to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_live_show_finish_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current before. Restoring it right after
        // registering keeps this view's listener out of whichever view is being set up around it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LiveShowFinishView build(Context context, AttributeSet attr) {
        LiveShowFinishView_ instance = new LiveShowFinishView_(context, attr);
        instance.onFinishInflate();
        return instance;
    }

    public static LiveShowFinishView build(Context context, AttributeSet attr, int defStyle) {
        LiveShowFinishView_ instance = new LiveShowFinishView_(context, attr, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LiveShowFinishView build(Context context, AttributeSet attr, int defStyle, int styleRes) {
        LiveShowFinishView_ instance = new LiveShowFinishView_(context, attr, defStyle, styleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hcForCompere and hcForUser are kept as plain View values, so any view type with these
        // ids fits; the other two are cast and must have the stated types.
        hcForCompere = hasViews.findViewById(R.id.hcForCompere);
        hcForUser = hasViews.findViewById(R.id.hcForUser);
        hcUserBackground = ((FrameLayout) hasViews.findViewById(R.id.hcUserBackground));
        hcUserImage = ((RoundedImageView) hasViews.findViewById(R.id.hcUserImage));
        // These five views are looked up only to attach click listeners; a missing id skips its
        // listener instead of throwing.
        View view_hcJoinMyRoom = hasViews.findViewById(R.id.hcJoinMyRoom);
        View view_hcCloseBtn = hasViews.findViewById(R.id.hcCloseBtn);
        View view_hcJoinThisRoom = hasViews.findViewById(R.id.hcJoinThisRoom);
        View view_hcSeeBtn = hasViews.findViewById(R.id.hcSeeBtn);
        View view_hcExitBtn = hasViews.findViewById(R.id.hcExitBtn);
        if (view_hcJoinMyRoom != null) {
            // Each listener only forwards to the superclass handler, so click behaviour is changed
            // there, not here.
            view_hcJoinMyRoom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveShowFinishView_.this.hcJoinMyRoomClicked();
                }
            });
        }
        if (view_hcCloseBtn != null) {
            view_hcCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveShowFinishView_.this.hcCloseBtnClicked();
                }
            });
        }
        if (view_hcJoinThisRoom != null) {
            view_hcJoinThisRoom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveShowFinishView_.this.hcJoinThisRoomClicked();
                }
            });
        }
        if (view_hcSeeBtn != null) {
            view_hcSeeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveShowFinishView_.this.hcSeeBtnClicked();
                }
            });
        }
        if (view_hcExitBtn != null) {
            view_hcExitBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveShowFinishView_.this.hcExitBtnClicked();
                }
            });
        }
    }
}
