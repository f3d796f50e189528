/*
 * Popup listing the quick-upgrade tasks. bind asks AnniversaryController for the status and sets a
 * vertical layout manager. The response arrives as an HC_FriendRedPacketGetQuickUpgradeStatusRsp
 * event, which builds a fresh LevelAdapter each time. The start and resume events ask for the
 * status again. The subclass wires the close icon, which calls onClosed.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.AnniversaryController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_anniversary_level_view)
public class LevelView extends BasePopupRelativeLayout {

    public LevelView(Context context) {
        super(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    RecyclerView hcLevelRecyclerView;

    LevelAdapter adapter;

    public void bind() {
        requestUpdate();

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hcLevelRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * These handlers run only for events delivered to this view on an event bus, and each one just
     * repeats the status request.
     */
    @Subscribe
    void on(OP.StartAnniversary op) {
        requestUpdate();
    }

    @Subscribe
    void on(OP.LiveShowViewResume op) {
        requestUpdate();
    }

    public void requestUpdate(){
        Box.get(AnniversaryController.class).requestQuickUpgradeStatus();
    }

    @Subscribe
    void on(Hc.HC_FriendRedPacketGetQuickUpgradeStatusRsp rsp) {
        // A null response or a null status array closes the popup. An empty array still builds an
        // adapter and keeps the popup open.
        if (rsp != null && rsp.arrayUpgradeStatus != null) {

            // A new adapter replaces the old one on every response, so the rows are rebuilt from
            // the latest status.
            adapter = new LevelAdapter(getContext(), CollectionUtils.toList(rsp.arrayUpgradeStatus));
            hcLevelRecyclerView.setAdapter(adapter);
        } else {
            onClosed();
        }
    }

    @Click
    void hcClosedClicked(){
       onClosed();
    }
}
