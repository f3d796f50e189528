/*
 * Bottom bar with store and recharge buttons, a balance line and a store subtitle. bind asks
 * StoreController for the balance and fills the subtitle from ResourceControler; the balance
 * callback hands its result to setMoney. setMoney shows the balance only when the reply holds a
 * currency entry of type 1. Each click handler opens the store or starts a recharge with this
 * view's context.
 */
package com.rennonix.happy.level.growCenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.R;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_growcenter_bottom)
public class BottomCell extends LinearLayout {


    @ViewById
    RelativeLayout hcBtnStore;
    @ViewById
    RelativeLayout hcBtnRecharge;
    @ViewById
    TextView hcBalance;
    @ViewById
    TextView hcStoreSubTitle;

    public BottomCell(Context context) {
        super(context);
    }

    public BottomCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public BottomCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BottomCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Click
    void hcBtnStoreClicked() {
        StoreActivity.startForStore(getContext());
    }

    @Click
    void hcBtnRechargeClicked() {
        BaseActivity.requestCharge(getContext());
    }

    /**
     * The reply arrives through the ICallback: onSuccess reads it with getResult and passes it to
     * setMoney, so the balance is written whenever StoreController reports success, not before
     * refreshMoney returns.
     */
    void refreshMoney() {
        StoreController managerService = Box.get(StoreController.class);
        managerService.requestMoney(new ICallback<Hc.HC_QueryBalanceRsp>() {
            @Override
            public void onSuccess() {
                setMoney(getResult());
            }
        });
    }

    /**
     * Needs the views bound first, since both the subtitle and, later, the balance are written to
     * them.
     */
    void bind() {
        refreshMoney();
        ResourceControler resourceControler = Box.get(ResourceControler.class);
        // With no ResourceControler in Box the subtitle keeps the text from the layout.
        if (resourceControler != null) {
            hcStoreSubTitle.setText(resourceControler.storeSubTitle);
        }
    }

    void setMoney(Hc.HC_QueryBalanceRsp result) {
        // Only the currency entry whose type is 1 is shown; if the reply lists none, hcBalance
        // keeps its earlier text and visibility.
        int type = 1;
        Hc.HC_CurrencyInfo currencyInfo = StoreController.findType(result.currencyInfo, type);
        if (currencyInfo != null) {
            // The raw balance goes through CoinUtil.getFullPrice and is shown after the 余额： label.
            String price = CoinUtil.getFullPrice(currencyInfo.balance);
            hcBalance.setText("余额："+price);
            hcBalance.setVisibility(VISIBLE);
        }
    }

}
