/*
 * Hosts the anniversary panel and its popup layer. bind() shows the notice view only for a user
 * who has not yet visited the tips, then binds the head, body and grand-info children; unbind()
 * releases the head, the StrategyShowView and the body. While attached to a window it listens on
 * UIBus for events that open a red-packet detail popup inside hcPopupContent or hide it again.
 * keyback() and close() both clear AnniversaryController state and hide the view, then detach it
 * and fire iCallback unless a popup is showing with a non-zero currentViewType. bind() must run
 * before unbind(), because only bind() creates strategyShowView.
 */
package com.rennonix.happy.anniversary;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.IKeyBack;
import com.rennonix.happy.liveshow.UserController;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_anniversary_layout)
public class AnniversaryView extends FrameLayout implements IKeyBack {

    @ViewById
    AnniversaryNoticeView hcAnniversaryNoticeView;

    @ViewById
    AnniversaryBodyView hcAnniversaryBodyView;

    @ViewById
    AnniversaryHeadView hcAnniversaryHeadView;

    /**
     * Not injected from the layout: bind() creates a new instance on each call and unbind()
     * unregisters it.
     */
    StrategyShowView strategyShowView;

    @ViewById
    FrameLayout hcPopupContent;

    @ViewById
    AnniversaryGrandInfoView hcAnniversaryGrandInfoView;

    /**
     * Holds baseRsp.ret of the last popup opened by ShowGetRedPacketDetailView. It starts at
     * Integer.MIN_VALUE, so until a response sets it to 0 a visible popup keeps the panel attached
     * in keyback() and close().
     */
    int currentViewType = Integer.MIN_VALUE;

    public AnniversaryView(Context context) {
        super(context);
    }

    public AnniversaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnniversaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnniversaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means the @Subscribe handlers receive
        // events only while the view is in a window.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    public void bind() {
        strategyShowView = new StrategyShowView();
        if (!L.hasVisitAnniversaryTips(Box.get(UserController.class).getUserId())) {
            hcAnniversaryNoticeView.bind();
            hcAnniversaryNoticeView.setVisibility(VISIBLE);
        }else {
            hcAnniversaryNoticeView.setVisibility(GONE);
        }
        hcAnniversaryHeadView.bind();
        hcAnniversaryBodyView.bind();
        hcAnniversaryGrandInfoView.bind();
    }

    public void unbind() {
        hcAnniversaryHeadView.unbind();
        strategyShowView.unRegister();
        hcAnniversaryBodyView.unbind();
    }

    @Subscribe
    void on(OP.UpdateAnniversaryPannel op) {

    }

    @Subscribe
    void on(OP.ShowGetRedPacketDetailView op) {
        // openDialog may return null, and then nothing is added and currentViewType is left
        // unchanged. It also stays unchanged when the response lacks rsp or baseRsp.
        View view = StrategyShowView.openDialog(op.rsp, hcPopupContent, op.pushRobbedFromFriends, op.showYearRedPacket);
        if (view != null) {
            hcPopupContent.addView(view, StrategyShowView.getLayoutParams());
            hcPopupContent.setVisibility(VISIBLE);
            if (op.rsp.rsp != null && op.rsp.rsp.baseRsp != null) {
                currentViewType = op.rsp.rsp.baseRsp.ret;
            }
        }
    }

    /**
     * Unlike the event path, this leaves currentViewType as it was, so a push view alone does not
     * change how keyback() and close() treat the popup.
     */
    public void addPushView(View view) {
        hcPopupContent.addView(view, StrategyShowView.getLayoutParams());
        hcPopupContent.setVisibility(VISIBLE);
    }

    @Subscribe
    void on(OP.CloseAnniversaryPopupWindow op) {
        hcPopupContent.setVisibility(GONE);
        Box.get(AnniversaryController.class).clearRsp();
    }

    /**
     * Controller state is cleared and both events are posted before the visibility check, so they
     * happen even when this returns false. Example: visible panel, visible popup, currentViewType
     * MIN_VALUE: the panel is set GONE but stays in its parent, no callback fires, and true is
     * returned.
     */
    @Override
    public boolean keyback() {
        UIBus.post(new OP.HideAnniversaryTips());
        Box.get(AnniversaryController.class).clearRsp();
        Box.get(AnniversaryController.class).clearGrandPrizeList();
        UIBus.post(new OP.ClosedAnniversaryView());
        if (this == null) {
            return false;
        }
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (hcPopupContent != null && hcPopupContent.getVisibility() == VISIBLE) {
                if (currentViewType != 0) {
                    return true;
                }
            }
            if (getParent() != null) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(this);
                }
                if (iCallback != null) {
                    iCallback.onSuccess();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Optional listener; when it is null the panel detaches without notifying anyone.
     */
    ICallback iCallback;

    public void setiCallback(ICallback iCallback) {
        this.iCallback = iCallback;
    }

    /**
     * Differs from keyback() in three ways: it hides the view even when it is already hidden, it
     * calls unbind() before detaching, and it drops this view from KeyBackControler on both exits.
     * It returns false only when a popup is showing with a non-zero currentViewType; the view is
     * then hidden but neither unbound nor detached.
     */
    public boolean close() {
        Box.get(AnniversaryController.class).clearRsp();
        Box.get(AnniversaryController.class).clearGrandPrizeList();
        UIBus.post(new OP.HideAnniversaryTips());
        if (this == null) {
            return true;
        }
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
        if (hcPopupContent != null && hcPopupContent.getVisibility() == VISIBLE) {
            if (currentViewType != 0) {
                Box.get(KeyBackControler.class).remove(this);
                return false;
            }
        }
        unbind();
        if (getParent() != null) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            if (iCallback != null) {
                iCallback.onSuccess();
            }
        }
        Box.get(KeyBackControler.class).remove(this);
        return true;
    }
}
