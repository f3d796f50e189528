/*
 * Shows the user's balances in a pop-up panel. start() fills the coin and coupon text from a
 * balance query result, makes the view visible and plays the pop-up animation on the floating
 * panel. The close button plays an exit animation and hides the view when it ends. The annotated
 * fields are filled by the underscore subclass after its layout is inflated, so start() must not
 * run before that.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_store_money_view)
public class StoreMoneyView extends FrameLayout {

    @ViewById
    TextView hcTCoin;
    @ViewById
    TextView hcCoupon;
    @ViewById
    View hcCouponView;

    @ViewById
    View hcFloatView;

    public StoreMoneyView(Context context) {
        super(context);
    }

    public StoreMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StoreMoneyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void start(Hc.HC_QueryBalanceRsp result) {
        // Currency type 1 is the coin balance; if it is absent, hcTCoin keeps whatever text it
        // had.
        Hc.HC_CurrencyInfo currencyInfo = StoreController.findType(result.currencyInfo, 1);
        if (currencyInfo != null) {
            String tCoin = CoinUtil.getFullPrice(currencyInfo.balance);
            hcTCoin.setText(tCoin);
        }

        // Type 2 is the coupon balance, shown divided by 100 with integer division, so 250 becomes
        // 2; without it the coupon row is hidden.
        currencyInfo = StoreController.findType(result.currencyInfo, 2);
        if (currencyInfo != null) {
            hcCouponView.setVisibility(View.VISIBLE);
            String coupon = L.S(R.string.hc_coupon_format, currencyInfo.balance/100);
            hcCoupon.setText(coupon);
        }
        else {
            hcCouponView.setVisibility(View.GONE);
        }

        setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_pop_up_anim);
        hcFloatView.startAnimation(animation);
    }

    @Click
    void hcCloseBtnClicked() {
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.hc_pop_up_exit_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the exit animation to end so the panel stays visible while it
                // plays.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hcFloatView.startAnimation(animation);
    }

    @Click
    void hcClickMoreClicked() {}
}
