/*
 * Extends RedPacketFrame so that its red-packet detail layout is inflated once, its child views
 * are looked up into the inherited fields, and its clicks are routed to the inherited *Clicked
 * methods. Each constructor registers this object on its own notifier through init_.
 * onFinishInflate then inflates the layout and fires that notifier, which calls onViewChanged;
 * onViewChanged binds the views, sets the listeners and ends with onAfterView. The static build
 * methods construct the frame and call onFinishInflate themselves, for code that creates it
 * without XML inflation.
 */
package com.rennonix.happy.liveshow.redpack;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.MarqueeText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RedPacketFrame_
    extends RedPacketFrame
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice: build() calls onFinishInflate directly, and the
     * framework calls it again when the frame comes from XML.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Holds the listener that init_ registers, so notifyViewChanged reaches this instance's
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Every constructor ends in init_, so the listener is in place before onFinishInflate can fire
     * the notifier.
     */
    public RedPacketFrame_(Context context) {
        super(context);
        this.init_();
    }

    public RedPacketFrame_(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init_();
    }

    public RedPacketFrame_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init_();
    }

    public RedPacketFrame_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init_();
    }

    /**
     * Plain construction does not run onFinishInflate, so build calls it to return a frame with
     * its views already bound.
     */
    public static RedPacketFrame build(Context context) {
        RedPacketFrame_ instance = new RedPacketFrame_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this as the root, the layout's views become children of the frame itself.
            inflate(getContext(), R.layout.hc_redpacket_detail_frame, this);
            // Binds the fields before super.onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including the ones where inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the static current notifier. Registering and then restoring the
        // previous notifier ties this registration to this instance only, and leaves any outer
        // notifier unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RedPacketFrame build(Context context, AttributeSet attrs) {
        RedPacketFrame_ instance = new RedPacketFrame_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RedPacketFrame build(Context context, AttributeSet attrs, int defStyleAttr) {
        RedPacketFrame_ instance = new RedPacketFrame_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static RedPacketFrame build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        RedPacketFrame_ instance = new RedPacketFrame_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, which is why the click wiring below
        // checks each view before setting a listener.
        hcRedPacketList = ((RecyclerView) hasViews.findViewById(R.id.hcRedPacketList));
        hcUserImage = ((ImageView) hasViews.findViewById(R.id.hcUserImage));
        hcUserName = ((MarqueeText) hasViews.findViewById(R.id.hcUserName));
        hcRedPacketResView = ((LinearLayout) hasViews.findViewById(R.id.hcRedPacketResView));
        hcRedPacketResTips = ((TextView) hasViews.findViewById(R.id.hcRedPacketResTips));
        hcRedPacketThanksBtn = ((Button) hasViews.findViewById(R.id.hcRedPacketThanksBtn));
        hcRedPacketClickNum = ((TextView) hasViews.findViewById(R.id.hcRedPacketClickNum));
        hcRedPacketNoClickView = ((LinearLayout) hasViews.findViewById(R.id.hcRedPacketNoClickView));
        hcShareToFriends = ((LinearLayout) hasViews.findViewById(R.id.hcShareToFriends));
        hcShareGuideTips = ((ImageView) hasViews.findViewById(R.id.hcShareGuideTips));
        hcTips = ((TextView) hasViews.findViewById(R.id.hcTips)); {
            // The close button and the content layout are kept only as locals, because they need
            // nothing but click listeners.
            View view = hasViews.findViewById(R.id.hcCloseBtn);
            View view_hc_content_layout = hasViews.findViewById(R.id.hc_content_layout);
            if (view_hc_content_layout != null) 
                view_hc_content_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hc_content_layoutClicked();
                        }
                    });
            if (hcRedPacketThanksBtn != null) {
                hcRedPacketThanksBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hcRedPacketThanksBtnClicked();
                    }
                });
            }
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hcCloseBtnClicked();
                    }
                });
            }
            if (hcShareToFriends != null) {
                hcShareToFriends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hcShareToFriendsClicked();
                    }
                });
            }
        }
        // Called last, so it sees every field bound and every listener set.
        onAfterView();
    }

}
