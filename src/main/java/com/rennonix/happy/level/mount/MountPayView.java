/*
 * Purchase sheet for a mount, with month buttons, a total price, a gift line, the user's balance
 * and a pay button. The activity calls start with a mount id. It looks up the mount info, labels
 * and wires the month buttons, requests the balance and plays the pop-up animation. Each tap on a
 * month button sets selectMonthIndex and recomputes the price and gift text through
 * refreshMonthBtn. Paying sends the mount id and selected month count to StoreController. The
 * waitingForPay flag blocks repeat taps until a success or failure callback arrives. Success
 * closes the sheet and reloads the personal mount list. The view is on UIBus only while attached
 * to a window.
 */
package com.rennonix.happy.level.mount;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.ChargeUtil;
import com.rennonix.happy.widget.Tips;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_mount_pay_view)
public class MountPayView extends FrameLayout
{
    @ViewById
    TextView hcMountName;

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

    @ViewById
    TextView hcReceiveGift;

    @ViewById
    LinearLayout hcLLReceiveGift;

    @ViewById
    TextView hcRecharge;

    @ViewById
    View hcFloatView;

    /**
     * Chooses the pay-button label and the success message between first purchase and renewal.
     */
    boolean isRepay;
    Hc.HC_MountInfo mountInfo;

    /**
     * Month counts offered, indexed by selectMonthIndex; index 2 means 6 months.
     */
    int[] buyMonth = new int[]{1, 3, 6, 9, 12, 24};
    /**
     * Index into both buyMonth and btnIds; starts at the first option and is not reset by start.
     */
    int selectMonthIndex = 0;

    /**
     * There are nine button ids but only six month options; start hides the buttons at index 6 to
     * 8, so only indices 0 to 5 can be selected.
     */
    int[] btnIds = new int[]{
            R.id.hcMonth0, R.id.hcMonth1, R.id.hcMonth2, R.id.hcMonth3, R.id.hcMonth4, R.id.hcMonth5,R.id.hcMonth6, R.id.hcMonth7, R.id.hcMonth8,
    };

    int[] monthLine = new int[]{R.id.hcMonthLine0, R.id.hcMonthLine1, R.id.hcMonthLine2};

    /**
     * Maps the clicked view's id back to its position in btnIds; a click from a view not in the
     * list changes nothing.
     */
    OnClickListener onMonthBtnClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            for (int i = 0; i < btnIds.length; i++)
            {
                if (v.getId() == btnIds[i])
                {
                    setMonthSelect(i);
                    break;
                }
            }
        }
    };

    public MountPayView(Context context)
    {
        super(context);
    }

    public MountPayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MountPayView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MountPayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Registration is tied to window attachment so the bus stops holding this view once it is
     * detached.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    /**
     * Only hcFloatView is animated; the whole view becomes GONE when the exit animation ends, not
     * when it starts.
     */
    @Click
    void hcCloseStoreClicked()
    {
        Animation closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_pop_up_exit_anim);
        closeAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        hcFloatView.startAnimation(closeAnimation);
    }

    /**
     * Uses the currency entry of type 1 from the balance response; if none is found, the balance
     * row keeps its previous visibility and text.
     */
    void setMoney(Hc.HC_QueryBalanceRsp result) {
        Hc.HC_CurrencyInfo diamond = StoreController.findType(result.currencyInfo, 1);
        if (diamond != null) {
            String m = CoinUtil.getFullPrice(diamond.balance);
            hcBalance.setText(m);
            hcLLBalance.setVisibility(VISIBLE);
        }
    }

    /**
     * Needs mountInfo to be set. The total is price times months: a price of 100 with index 2
     * selected gives 100 × 6 = 600, formatted by CoinUtil.getFullPrice.
     */
    void refreshMonthBtn() {
        for (int i = 0; i < btnIds.length; i++)
        {
            TextView btn = (TextView) findViewById(btnIds[i]);
            btn.setSelected(selectMonthIndex == i);

            if (selectMonthIndex == i) {
                btn.setTextColor(L.color(R.color.hc_orange_gg));
            } else {
                btn.setTextColor(L.color(R.color.hc_gray_f_4));
            }
        }

        hcTotalPrice.setText(CoinUtil.getFullPrice(mountInfo.price * buyMonth[selectMonthIndex]));


        if (mountInfo.attachedGiftInfoList != null && mountInfo.attachedGiftInfoList.length > 0) {
            // Only the first attached gift is shown, scaled by months: 50 per month over 6 months
            // gives "300" after comma formatting, followed by the gift name.
            String s = L.addComma(String.format("%d", mountInfo.attachedGiftInfoList[0].giftAmount * buyMonth[selectMonthIndex]));
            GiftMetaInfo giftMetaInfo = Box.get(GiftController.class).getGift(mountInfo.attachedGiftInfoList[0].giftId);
            // If the gift's metadata is not loaded yet, the gift row keeps its earlier visibility
            // and text.
            if (giftMetaInfo != null) {
                String gag = Box.get(GiftController.class).getGift(mountInfo.attachedGiftInfoList[0].giftId).getGiftName();
                hcReceiveGift.setText(s + gag);

                hcLLReceiveGift.setVisibility(VISIBLE);
            }

        } else {
            hcLLReceiveGift.setVisibility(GONE);
        }
    }

    /**
     * Entry point used by the activity. If no mount info exists for mountId, it returns after
     * setting the user name, without showing the sheet.
     */
    public void start(String userName, int mountId, boolean isRepay) {

        this.isRepay = isRepay;

        hcUserName.setText(userName);

        mountInfo = Box.get(LevelController.class).getMountInfo(mountId);

        if (mountInfo == null) return;

        hcMountName.setText(mountInfo.name);

        hcBigPayBtn.setText(!isRepay ? "确认" + L.S(R.string.call_des) : "确认" + L.S(R.string.hc_feed_mount));

        // Buttons past the length of buyMonth are hidden but still get the listener; their clicks
        // cannot be reached while they are GONE.
        for (int i = 0; i < btnIds.length; i++)
        {
            TextView btn = (TextView) findViewById(btnIds[i]);

            if (i < buyMonth.length)
            {
                btn.setText(L.S(R.string.hc_per_month, buyMonth[i]));
                btn.setVisibility(VISIBLE);
            }
            else
            {
                btn.setVisibility(GONE);
            }

            btn.setOnClickListener(onMonthBtnClick);
        }

        // The balance arrives asynchronously through setMoney, so the balance row may appear after
        // the sheet is already visible.
        refreshMoney();
        refreshMonthBtn();

        setVisibility(VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_pop_up_anim);

        hcFloatView.startAnimation(animation);
    }

    void setMonthSelect(int monthSelect) {
        selectMonthIndex = monthSelect;
        refreshMonthBtn();
    }

    void refreshMoney() {
        Box.get(StoreController.class).requestMoney(new ICallback<Hc.HC_QueryBalanceRsp>() {
            @Override
            public void onSuccess() {
                setMoney(getResult());
            }
        });
    }

    /**
     * Guards against sending a second purchase while one is in flight; both callbacks clear it.
     */
    boolean waitingForPay = false;

    @Click
    void hcBigPayBtnClicked()
    {
        if (waitingForPay) return;

        waitingForPay = true;
        setEnabled(false);

        ChannelController channelController = Box.get(ChannelController.class);

        // Stays 0 when there is no ChannelController; otherwise it carries the compere id along
        // with the purchase.
        int chargeId = 0;

        if (channelController != null)
        {
            chargeId = channelController.getCompereId();
        }

        Box.get(StoreController.class).requestPayMount(mountInfo.id, buyMonth[selectMonthIndex], chargeId, new ICallback<Hc.HC_BuyPersonalMountRsp>()
        {
            @Override
            public void onSuccess()
            {
                waitingForPay = false;

                Tips.showMessage(getContext(), getContext().getString(isRepay ? R.string.hc_repay_success : R.string.hc_pay_success));

                setEnabled(true);

                // Closes with the exit animation and asks LevelController to reload owned mounts.
                hcCloseStoreClicked();
                Box.get(LevelController.class).requestPersonalMountList();
            }

            @Override
            public void onFailed()
            {
                waitingForPay = false;
                setEnabled(true);

                // getResult is read after super.onFailed and may be null, so both branches below
                // check rsp.
                super.onFailed();
                Hc.HC_BuyPersonalMountRsp rsp = getResult();

                // A result code of 10 opens the charge dialog. Any other failure shows the
                // server's message, or a fixed fallback text when the message is empty or there is
                // no response.
                if (rsp != null && rsp.baseRsp.ret == 10)
                {
                    ChargeUtil.show(getContext());
                }
                else
                {
                    Tips.showMessage(getContext(), rsp != null && !rsp.baseRsp.rspMsg.isEmpty() ? rsp.baseRsp.rspMsg : "付费失败");
                }
            }
        });
    }


    /**
     * Opens the recharge flow through BaseActivity.
     */
    @Click
    void hcRechargeClicked() {
        BaseActivity.requestCharge(getContext());
    }
}
