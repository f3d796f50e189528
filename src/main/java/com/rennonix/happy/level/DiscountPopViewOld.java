/*
 * Pop-up panel for buying combined package CombineId. Besides the gift list, it shows a price
 * label on the buy button and a title and notice read from the package's desc JSON. Experience
 * gifts are shown in a separate text rather than in the list. The views must be bound first, so
 * that initRecyclerView has created the adapter and the single-row horizontal manager. bind() then
 * fills every text and the list from LevelController's package. Buying goes through a confirm
 * dialog and payCombinedGift; a failure either opens ChargeUtil.show or shows a message. The panel
 * is registered on UIBus only while attached.
 */
package com.rennonix.happy.level;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.HomeView;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.IKeyBack;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.ChargeUtil;
import com.rennonix.happy.widget.MyConfirmDialog;
import com.rennonix.happy.widget.MyGridLayoutManager;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.Tips;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EViewGroup(R.layout.hc_disscount_pop_view)
public class DiscountPopViewOld extends FrameLayout implements IKeyBack {

    /**
     * The package id shared by getCombinedGiftInfo, payCombinedGift and removeCombine.
     */
    public static final int CombineId = 1;
    private static final String TAG = "hc.TopView";
    public DiscountPopViewOld(Context context) {
        super(context);
    }

    public DiscountPopViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountPopViewOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public DiscountPopViewOld(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @ViewById
    RecyclerView hcGiftContList;

    @ViewById
    Button hcBuyValuePackageBtn;

    @ViewById
    TextView hcAddExperienceText;

    @ViewById
    TextView hcMoneyDescText;

    @ViewById
    TextView hcValuePackageNotice;

    DiscountAdapter discountAdapter;

    MyGridLayoutManager layoutManager;

    @TargetApi(16)
    @AfterViews
    void onAfterView() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        discountAdapter = new DiscountAdapter();
        // A span count of 1 combined with horizontal orientation lays the gifts out in one row
        // that scrolls sideways.
        layoutManager = new MyGridLayoutManager(getContext(), 1);
        layoutManager.setSmoothScrollbarEnabled(true);
        hcGiftContList.setNestedScrollingEnabled(true);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);

        hcGiftContList.setVerticalFadingEdgeEnabled(false);
        hcGiftContList.setLayoutManager(layoutManager);
        hcGiftContList.setAdapter(discountAdapter);
    }

    /**
     * Call this only after onAfterView, because it uses discountAdapter and layoutManager, which
     * initRecyclerView creates.
     */
    public void bind() {
        LevelController levelController = Box.get(LevelController.class);
        Hc.HC_CombinedGiftInfo combinedGiftInfo = levelController.getCombinedGiftInfo(CombineId);

        // With no package, the panel hides and none of its texts or its list are touched.
        if (combinedGiftInfo == null) {
            setVisibility(View.GONE);
            return;
        }

        // The button text joins the formatted price, the coin name and the hc_go_buy string.
        hcBuyValuePackageBtn.setText(SpanUtils.concat(CoinUtil.getPrice(combinedGiftInfo.price), CoinUtil.getName(), L.S(R.string.hc_go_buy)));
        // Starting from an empty object means that, if parsing fails, the opt calls below still
        // have an object to read from, and each returns null for its key.
        JSONObject desc = new JSONObject();
        try {
            desc = new JSONObject(combinedGiftInfo.desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hcMoneyDescText.setText(SpanUtils.getRichText(desc.opt("package_title")));

        // init discount giftInfos;
        GiftController giftController = Box.get(GiftController.class);
        List<Hc.HC_GiftInfo> giftInfos = new ArrayList<>();
        for (int i = 0; i < combinedGiftInfo.giftInfoList.length; i++) {
            Hc.HC_GiftInfo t = combinedGiftInfo.giftInfoList[i];
            if (t != null) {
                GiftMetaInfo gift = giftController.getGift(t.giftId);
                // An experience-prop gift goes to hcAddExperienceText as "+amount", e.g. 100 gives
                // "+100"; if there are several, the last one wins. Gifts without metadata still
                // enter the list, where the cell shows only "+amount".
                if (gift != null && gift.isExpProp()) {
                    hcAddExperienceText.setText("+" + t.giftAmount);
                } else {
                    giftInfos.add(t);
                }
            }
        }
        // Replaces the adapter's list and redraws; the manager and adapter are then attached to
        // the RecyclerView again.
        discountAdapter.setGiftInfos(giftInfos);
        hcGiftContList.setLayoutManager(layoutManager);
        hcGiftContList.setAdapter(discountAdapter);
        // The notice text comes from desc's package_desc key and the title from its package_title
        // key.
        hcValuePackageNotice.setText(SpanUtils.getRichText(desc.opt("package_desc")));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties the bus subscription to the time
        // this view spends in a window.
        UIBus.register(this);
        Log.d(TAG, "onAttachedToWindow: ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        Log.d(TAG, "onDetachedFromWindow: ");
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Click
    void hcBuyValuePackageBtnClicked() {
        if (L.isFastClick()) return;
        MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                .setMessage("确认购买吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 获得优惠
                        Box.get(LevelController.class).payCombinedGift(CombineId, new ICallback<Hc.HC_GetCombinedGiftRsp>() {
                            @Override
                            public void onSuccess() {
                                // On success the panel shows a message, refreshes the user store,
                                // drops the package from LevelController and sets the HomeView
                                // flag.
                                Tips.showMessage(getContext(), getContext().getString(R.string.hc_buy_success));
                                Box.get(StoreController.class).requestUserStore(null);
                                Box.get(LevelController.class).removeCombine(CombineId);
                                HomeView.setNotGetPackageGift(true);
                            }

                            @Override
                            public void onFailed() {
                                // super.onFailed runs before getResult, which may return null.
                                super.onFailed();
                                Hc.HC_GetCombinedGiftRsp result = getResult();
                                // A ret of 10 opens ChargeUtil.show; any other failure shows the
                                // server's rspMsg when it is not empty, or else the fixed fallback
                                // text.
                                if (result != null && result.baseRsp.ret == 10) {
                                    ChargeUtil.show(getContext());
                                } else {
                                    Tips.showMessage(getContext(), result != null && !result.baseRsp.rspMsg.isEmpty() ? result.baseRsp.rspMsg : "付费失败");
                                }
                            }
                        });

                        // The dialog is dismissed right after the request is sent; the callbacks
                        // run later.
                        dialog.dismiss();
                    }
                });

        MyConfirmDialog dialog = builder.create();
        dialog.show();
    }

    @Click
    void hcDismissCloseBtnClicked() {
        // Only hides the panel and posts the close event; it stays in its parent.
        setVisibility(GONE);
        UIBus.post(new OP.ClosePopMissionView());
    }

    @Override
    public boolean keyback() {
        // Returns true only after removing the panel from a parent, and returns false when the
        // panel has none.
        if (this != null && this.getParent() != null) {
            ViewGroup view = (ViewGroup) this.getParent();
            if (view != null) {
                view.removeView(this);
                return true;
            }
        }
        return false;
    }
}
