/*
 * A store tab page that lists one store type in a RecyclerView through a StoreListAdapter.
 * setStoreType picks the tab; onSelect then loads that tab's store page and the user's purchases
 * from StoreController into the adapter and calls refresh(). While attached to a window it listens
 * on UIBus: a successful user store item response reruns onSelect, and a guard selection event
 * updates the adapter's selected guard.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_store_page)
public class StorePage extends FrameLayout implements PageSelectable {

    @ViewById
    RecyclerView hcStoreList;

    /**
     * Created with the page and attached to the list once the views are bound.
     */
    StoreListAdapter storeListAdapter = new StoreListAdapter();

    /**
     * Defaults to Member; setStoreType also forwards the type so the adapter binds the matching
     * status row.
     */
    StoreTabType storeType = StoreTabType.Member;

    public void setStoreType(StoreTabType storeType) {
        this.storeType = storeType;
        storeListAdapter.setStoreTabType(this.storeType);
    }

    public StorePage(Context context) {
        super(context);
    }

    public StorePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StorePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StorePage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment so events stop arriving once the page leaves the
        // window.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @AfterViews
    void onAfterView() {
        hcStoreList.setLayoutManager(new LinearLayoutManager(getContext()));
        hcStoreList.setAdapter(storeListAdapter);
    }

    @Override
    public void onSelect() {
        StoreController storeController = Box.get(StoreController.class);
        // May be null before the user's items have loaded; each branch then passes null purchases.
        Hc.HC_GetUserStoreItemRsp hcGetUserStoreItemRsp =  storeController.getUserStoreItems();

        switch (storeType) {
            case Member:
                // Store page numbers 1, 2 and 3 go with the Member, Vip and Guard tabs.
                storeListAdapter.setStorePage(storeController.getStorePage(1));
                storeListAdapter.setMemberItem(hcGetUserStoreItemRsp != null ? hcGetUserStoreItemRsp.memberItem : null);
                break;
            case Vip:
                storeListAdapter.setStorePage(storeController.getStorePage(2));
                storeListAdapter.setVipItem(hcGetUserStoreItemRsp != null ? hcGetUserStoreItemRsp.vipItem : null);
                break;
            case Guard:
            {
                storeListAdapter.setStorePage(storeController.getStorePage(3));
                ChannelController channelController = Box.get(ChannelController.class);
                // The context must be an Activity; its intent may carry compereId.
                Intent intent = ((Activity)getContext()).getIntent();
                int compereId = intent.getIntExtra("compereId", 0);
                int defaultSelectGuardId = channelController.getCurrCompereOwnerId();
                String guardName = "";
                // With a current owner, that owner becomes the guard target by id and name;
                // otherwise no target is set and compereId is passed only as the default
                // selection.
                if (defaultSelectGuardId != 0) {
                    guardName = channelController.getCurrCompereOwnerName();
                    storeListAdapter.setGuardInfo(defaultSelectGuardId, 0, guardName, hcGetUserStoreItemRsp != null ? hcGetUserStoreItemRsp.guardItemList : null);
                }
                else {
                    storeListAdapter.setGuardInfo(0, compereId, guardName, hcGetUserStoreItemRsp != null ? hcGetUserStoreItemRsp.guardItemList : null);
                }
            }
        }
        storeListAdapter.refresh();
    }

    @Subscribe
    void on(Hc.HC_GetUserStoreItemRsp rsp) {
        // Only a zero return code reloads; other responses are ignored.
        if (rsp.baseRsp.ret == 0) {
            onSelect();
        }
    }

    @Subscribe
    void on(OP.SelectGuardCell op) {
        storeListAdapter.setSelectGuard(op.userId);
    }

}
