/*
 * Generated AndroidAnnotations subclass that inflates hc_celebrate_redpacket_item_cell into
 * CelebrateRedPacketView, fills its @ViewById fields and routes clicks on hcFriendRedPacketItem to
 * hcFriendRedPacketItemClicked. Its only constructor takes the ICallback that
 * BaseTipsRelativeLayout requires. build() creates the cell and inflates it at once, so the child
 * views exist before bind() is called.
 */
package com.rennonix.happy.anniversary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CelebrateRedPacketView_
    extends CelebrateRedPacketView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate call so that a second call skips inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CelebrateRedPacketView_(Context context, ICallback callBack) {
        super(context, callBack);
        init_();
    }

    /**
     * Prefer this factory: the constructor alone registers the listener but leaves the children
     * uninflated until onFinishInflate runs.
     */
    public static CelebrateRedPacketView build(Context context, ICallback callBack) {
        CelebrateRedPacketView_ instance = new CelebrateRedPacketView_(context, callBack);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_celebrate_redpacket_item_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Points the static current notifier at this instance's notifier while registering, then
        // puts the previous one back so other generated views keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the inflated layout lacks the id.
        hcGotRedPacketTimer = ((TextView) hasViews.findViewById(R.id.hcGotRedPacketTimer));
        hcRedPacketBg = ((ImageView) hasViews.findViewById(R.id.hcRedPacketBg));
        hcUserImage = ((RoundedImageView) hasViews.findViewById(R.id.hcUserImage));
        hcGotRedPacket = ((ImageView) hasViews.findViewById(R.id.hcGotRedPacket));
        // The click handler is wired only when the item id exists; without it the cell never
        // reacts to taps.
        View view_hcFriendRedPacketItem = hasViews.findViewById(R.id.hcFriendRedPacketItem);
        if (view_hcFriendRedPacketItem!= null) {
            view_hcFriendRedPacketItem.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CelebrateRedPacketView_.this.hcFriendRedPacketItemClicked();
                }
            }
            );
        }
    }
}
