/*
 * Pop-up payment panel for a store item. start fills in the user name, a grid of month buttons and
 * the price text from the given price lists, fetches the balance, then shows the panel with a
 * pop-up animation. Month button clicks change selectMonthIndex, and refreshMonthBtn recomputes
 * selectMonth and the combined price text. The pay button sends one pay request at a time, guarded
 * by waitingForPay. On success the panel closes and the user's store is requested again, while
 * some server return codes open a confirm dialog that retries the request, or open the charge
 * screen. While attached to a window the view listens on UIBus, so a store-resume event refreshes
 * the balance.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.HomeView;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MyConfirmDialog;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.Tips;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_store_pay_view)
public class StorePayView extends FrameLayout {
    @ViewById
    View hcFloatView;
    @ViewById
    TextView hcUserName;
    @ViewById
    TextView hcTotalPrice;
    @ViewById
    TextView hcBalance;
    @ViewById
    Button hcBigPayBtn;
    @ViewById
    LinearLayout hcLLBalance;

    /**
     * Dialog from showMsgDialog is kept so that a newer call can first dismiss an older one that
     * is still showing.
     */
    MyConfirmDialog dialog;


    public StorePayView(Context context) {
        super(context);
    }

    public StorePayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StorePayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StorePayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Registering only while attached means StoreResume events reach this view only while it is in
     * a window; unregistering on detach lets the bus drop its reference.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    /**
     * Plays the exit animation on the floating panel and hides the whole view only when the
     * animation ends, so the panel stays visible while it animates; a successful payment reuses
     * this to close the panel.
     */
    @Click
    void hcCloseStoreClicked() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_pop_up_exit_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                StorePayView.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hcFloatView.startAnimation(animation);
    }

    /**
     * Takes the currency entry of type 1 from the balance response; if there is none, the balance
     * text and its row are left as they were.
     */
    void setMoney(Hc.HC_QueryBalanceRsp result) {
        Hc.HC_CurrencyInfo currencyInfo = StoreController.findType(result.currencyInfo, 1); //coin is balance
        if (currencyInfo != null) {
            String s = CoinUtil.getFullPrice(currencyInfo.balance);
            hcBalance.setText(s);
            hcLLBalance.setVisibility(VISIBLE);
        }
    }

    /**
     * Month count sent with the pay request, derived in refreshMonthBtn; it is 0 when neither
     * price list has an item at the selected index.
     */
    int selectMonth = 0;
    int compereId = 0;
    boolean isRepay = false;

    int storeType;
    /**
     * Index into btnIds and into each price list's itemList, not a month count.
     */
    int selectMonthIndex = 0;

    /**
     * Nine month buttons in rows of three; monthLine holds the three row containers, and start
     * hides a row unless its first button index is below the item count.
     */
    int[] btnIds = {R.id.hcMonth0, R.id.hcMonth1, R.id.hcMonth2, R.id.hcMonth3, R.id.hcMonth4,
            R.id.hcMonth5, R.id.hcMonth6, R.id.hcMonth7, R.id.hcMonth8};
    int[] monthLine = {R.id.hcMonthLine0, R.id.hcMonthLine1, R.id.hcMonthLine2};

    /**
     * First marks only the button at selectMonthIndex as selected and orange. Then it builds the
     * price text: the type 1 list adds its price, formatted by CoinUtil, in orange and sets
     * selectMonth; the type 2 list adds a separator line and a coupon-format string, and sets
     * selectMonth only if type 1 gave none. The type 2 price is divided by 100 with integer
     * division, so 1250 becomes 12.
     */
    void refreshMonthBtn() {
        for (int i = 0; i < btnIds.length; i++) {
            TextView btn = (TextView) findViewById(btnIds[i]);
            btn.setSelected(selectMonthIndex == i);
            if (selectMonthIndex == i) {
                btn.setTextColor(L.color(R.color.hc_orange_gg));
            } else {
                btn.setTextColor(L.color(R.color.hc_gray_f_4));
            }
        }
        Hc.HC_StorePriceList priceList;
        CharSequence price = "";
        // Reset before the lookups so that a selection outside both lists sends 0 rather than the
        // previous month.
        selectMonth = 0;
        priceList = getPriceList(1);
        // The index check is needed because the two lists can differ in length; a list with no
        // item at this index adds nothing.
        if (priceList != null && selectMonthIndex < priceList.itemList.length) {
            Hc.HC_StorePriceItem li = priceList.itemList[selectMonthIndex];
            selectMonth = li.month;
            String s = CoinUtil.getFullPrice(li.price);
            price = SpanUtils.concat(price, SpanUtils.getColorString(s, 0xFFFF8800));
        }
        priceList = getPriceList(2);
        if (priceList != null && selectMonthIndex < priceList.itemList.length) {
            Hc.HC_StorePriceItem li = priceList.itemList[selectMonthIndex];
            if (selectMonth == 0) {
                selectMonth = li.month;
            }
            String s = L.S(R.string.hc_coupon_format, li.price / 100);
            price = SpanUtils.concat(price, SpanUtils.getFontString("\n或", (int) L.dimen(R.dimen.hc_t3), 0xFF323232),
                    SpanUtils.getFontString(s, (int) L.dimen(R.dimen.hc_t3), 0xFF323232));
        }

        hcTotalPrice.setText(price);
    }

    Hc.HC_StorePriceList[] priceLists;

    /**
     * Linear search that returns the first list with a matching type, or null if none matches;
     * priceLists comes from start.
     */
    Hc.HC_StorePriceList getPriceList(int type) {
        for (int i = 0; i < priceLists.length; i++) {
            if (priceLists[i].type == type) {
                return priceLists[i];
            }
        }
        return null;
    }

    /**
     * Maps the clicked view back to its button index by id; start attaches this listener to every
     * button, including invisible ones.
     */
    OnClickListener onMonthBtnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < btnIds.length; i++) {
                if (v.getId() == btnIds[i]) {
                    setMonthSelect(i);
                    break;
                }
            }
        }
    };

    void setMonthSelect(int index) {
        selectMonthIndex = index;
        refreshMonthBtn();
    }

    /**
     * Stores the values the pay button uses later, then sizes the month grid from priceList[0],
     * the first array entry whatever its type.
     */
    void start(String userName, int storeType, int compereId, Hc.HC_StorePriceList[] priceList, boolean isRepay) {
        this.storeType = storeType;
        this.compereId = compereId;
        this.priceLists = priceList;
        this.isRepay = isRepay;
        hcUserName.setText(userName);
        // With an empty array the grid keeps its previous visibility, labels and listeners.
        if (priceList.length > 0) {

            for (int i = 0; i < monthLine.length; i++) {
                View line = findViewById(monthLine[i]);
                // Row i holds buttons 3i to 3i+2, so it is shown when 3i is below the item count.
                // With 4 items, rows 0 and 1 show (0 and 3 are below 4) and row 2 is hidden (6 is
                // not).
                if (i * 3 < priceList[0].itemList.length) {
                    line.setVisibility(VISIBLE);
                } else {
                    line.setVisibility(GONE);
                }
            }

            for (int i = 0; i < btnIds.length; i++) {
                TextView btn = (TextView) findViewById(btnIds[i]);
                if (i < priceList[0].itemList.length) {
                    btn.setVisibility(VISIBLE);
                    btn.setText(L.S(R.string.hc_per_month, priceList[0].itemList[i].month));
                } else {
                    // INVISIBLE rather than GONE keeps the empty slots taking space, so the
                    // remaining buttons stay in their grid positions.
                    btn.setVisibility(INVISIBLE);
                }
                btn.setOnClickListener(onMonthBtnClick);
            }
        }
        hcBigPayBtn.setText(L.S(isRepay ? R.string.hc_confirm_repay : R.string.hc_confirm_pay));
        refreshMonthBtn();

        // The balance is fetched asynchronously, and setMoney shows the balance row when the
        // response arrives.
        refreshMoney();
        this.setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_pop_up_anim);
        hcFloatView.startAnimation(animation);
    }

    @Click
    void hcBigPayBtnClicked() {
        // Ignores taps while a request is in flight; the flag and the disabled state are cleared
        // in both callbacks.
        if (waitingForPay) {
            return;
        }
        waitingForPay = true;
        setEnabled(false);
        Box.get(StoreController.class).requestPay(storeType, selectMonth, compereId,
                new ICallback<Hc.HC_BuyStoreItemRsp>() {
                    @Override
                    public void onSuccess() {
                        waitingForPay = false;
                        Tips.showMessage(getContext(), getContext().getString(isRepay ? R.string.hc_repay_success : R.string.hc_pay_success));
                        setEnabled(true);
                        hcCloseStoreClicked();
                        Box.get(StoreController.class).requestUserStore(null);
                        HomeView.setNotGetPackageGift(true);
                    }

                    @Override
                    public void onFailed() {
                        waitingForPay = false;
                        setEnabled(true);
                        super.onFailed();
                        Hc.HC_BuyStoreItemRsp r = getResult();
                        // Return code 1031 shows the server message in a confirm dialog whose OK
                        // button retries the purchase, and code 10 opens the charge screen. Any
                        // other result shows the server message, or a fixed failure text when
                        // there is no result or the message is empty.
                        if (r != null && r.baseRsp.ret == 1031) {
                            showMsgDialog(r.baseRsp.rspMsg);
                        } else if (r!=null && r.baseRsp.ret == 10) {
                            ChargeUtil.show(getContext());
                        } else {
                            Tips.showMessage(getContext(), r == null || r.baseRsp.rspMsg.isEmpty() ? "付费失败" : r.baseRsp.rspMsg);
                        }
                    }
                }, false);
    }

    /**
     * The retry sends the same storeType, selectMonth and compereId but passes true as the last
     * requestPay argument. Its failure handler has no 1031 branch, so a second 1031 ends in a
     * plain message.
     */
    void showMsgDialog(String msg) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
        MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        waitingForPay = true;
                        setEnabled(false);
                        Box.get(StoreController.class).requestPay(storeType, selectMonth, compereId,
                                new ICallback<Hc.HC_BuyStoreItemRsp>() {
                                    @Override
                                    public void onSuccess() {
                                        waitingForPay = false;
                                        Tips.showMessage(getContext(), getContext().getString(isRepay ? R.string.hc_repay_success : R.string.hc_pay_success));
                                        setEnabled(true);
                                        hcCloseStoreClicked();
                                        Box.get(StoreController.class).requestUserStore(null);
                                        HomeView.setNotGetPackageGift(true);
                                    }

                                    @Override
                                    public void onFailed() {
                                        waitingForPay = false;
                                        setEnabled(true);
                                        super.onFailed();
                                        Hc.HC_BuyStoreItemRsp r = getResult();
                                        if (r!=null && r.baseRsp.ret == 10) {
                                            ChargeUtil.show(getContext());
                                        } else {
                                            Tips.showMessage(getContext(), r == null || r.baseRsp.rspMsg.isEmpty() ? "付费失败" : r.baseRsp.rspMsg);
                                        }
                                    }
                                }, true);
                        // Here dialog is the onClick parameter, which shadows the field, so this
                        // dismisses the dialog that was clicked.
                        dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    @Click
    void hcRechargeClicked() {
        BaseActivity.requestCharge(getContext());
    }

    /**
     * Bus handler, reached only while the view is attached; it fetches the balance again through
     * refreshMoney.
     */
    @Subscribe
    void on(OP.StoreResume op) {
        refreshMoney();
    }

    /**
     * Only onSuccess is overridden, so a failed balance request is left to ICallback's default
     * onFailed and the shown balance does not change.
     */
    void refreshMoney() {
        Box.get(StoreController.class).requestMoney(new ICallback<Hc.HC_QueryBalanceRsp>() {
            @Override
            public void onSuccess() {
                setMoney(getResult());
            }
        });
    }

    /**
     * Guards hcBigPayBtnClicked against double submission; it is set true before each requestPay
     * and reset in every success and failure callback.
     */
    boolean waitingForPay = false;

}
