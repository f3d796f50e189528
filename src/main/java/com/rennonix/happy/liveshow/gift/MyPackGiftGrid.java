/*
 * Gift grid for the user's pack items. Each cell first gets the base rendering; then its price
 * text is emptied and its quantity is shown from the GiftController's pack record for that gift
 * id. Empty cells are left untouched.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_common_gift_grid)
public class MyPackGiftGrid extends GiftGrid {

    public MyPackGiftGrid(Context context) {
        super(context);
    }

    public MyPackGiftGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPackGiftGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyPackGiftGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does nothing, so empty cells keep whatever state they already have.
     */
    @Override
    protected void onEmpty(View cellView) {

    }

    @Override
    void showItem(int giftId, View cellView, int defaultSelect) {
        super.showItem(giftId, cellView, defaultSelect);
        TextView hcPackGiftNum = (TextView)cellView.findViewById(R.id.hcPackGiftNum);
        // The pack record's giftAmount is the owned count shown in the cell.
        Hc.HC_GiftInfo packGift = Box.get(GiftController.class).getPackGift(giftId);
        TextView hc_gift_price = (TextView)cellView.findViewById(R.id.hc_gift_price);
        // The price is blanked because pack cells show the count instead.
        hc_gift_price.setText("");
        hcPackGiftNum.setText(Integer.toString(packGift.giftAmount));
        hcPackGiftNum.setVisibility(View.VISIBLE);
    }
}
