/*
 * Turns a RedPacketCell into a view that fills itself from the hc_redpacket_detail_cell layout and
 * then wires that layout's child views into the superclass fields. Every constructor calls init_,
 * which registers this instance as a listener on its own notifier. onFinishInflate inflates the
 * layout once, and the notifier then calls onViewChanged, which looks up each child by id and
 * finally runs onAfterView. The static build methods create an instance in code and call
 * onFinishInflate themselves, because no layout inflater will do it for them.
 */
package com.rennonix.happy.liveshow.redpack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RedPacketCell_
    extends RedPacketCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation, because onFinishInflate can be reached both from build and from the
     * framework; without it the layout would be added twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RedPacketCell_(Context context) {
        super(context);
        init_();
    }

    public RedPacketCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RedPacketCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public RedPacketCell_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * For cells created in code, calling onFinishInflate here is the only thing that inflates the
     * layout and fills the view fields.
     */
    public static RedPacketCell build(Context context) {
        RedPacketCell_ instance = new RedPacketCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.hc_redpacket_detail_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook still runs on every call, including repeat calls that skip
        // inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current, so putting it back afterwards
        // confines this registration to this instance's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RedPacketCell build(Context context, AttributeSet attrs) {
        RedPacketCell_ instance = new RedPacketCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RedPacketCell build(Context context, AttributeSet attrs, int defStyle) {
        RedPacketCell_ instance = new RedPacketCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static RedPacketCell build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RedPacketCell_ instance = new RedPacketCell_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before onAfterView runs, so that method can rely on every view
        // found here.
        hcRedPacketNo = ((TextView) hasViews.findViewById(R.id.hcRedPacketNo));
        hcUserName = ((TextView) hasViews.findViewById(R.id.hcUserName));
        hcUserImage = ((ImageView) hasViews.findViewById(R.id.hcUserImage));
        hcRedPacketCellLayout = hasViews.findViewById(R.id.hcRedPacketCellLayout);
        hcDivider = hasViews.findViewById(R.id.hcDivider);
        hcRedPacketFooterView = ((TextView) hasViews.findViewById(R.id.hcRedPacketFooterView));
        hcAddRedPacketGift = ((LinearLayout) hasViews.findViewById(R.id.hcAddRedPacketGift));
        onAfterView();
    }
}
