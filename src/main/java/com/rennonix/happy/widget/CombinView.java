/*
 * A FrameLayout cell that shows a gift icon, a count and a second text, with its sizes chosen in
 * bind(). CombinView_ looks up the five child views and then calls onAfterView, so bind() must run
 * after that lookup. bind() sets text boldness, icon size, margins and text sizes according to the
 * upgrade flag and the node count. It then applies the changed layout params, hides the divider,
 * loads the icon through HcImageLoader and shows the count.
 */
package com.rennonix.happy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_combin_gift_cell)
public class CombinView extends FrameLayout {
    @ViewById
    TextView hcGiftRedPacketAddText;
    @ViewById
    TextView hcGiftRedPacketGiftNum;
    @ViewById
    ImageView hcRedPacketGiftIcon;
    @ViewById
    View hcRedPacketBorder;
    @ViewById
    View hcViewCellDivider;

    public CombinView(Context context) {
        super(context);
    }

    public CombinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CombinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        // Replaces this cell's own layout params with wrap-content on both sides.
        LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    /**
     * @param size     节点个数
     */
    public void bind(int size, int giftId, int giftNum, boolean isUpgrade) {
        // Both casts assume the icon and the second text sit directly in a RelativeLayout; any
        // other parent type throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hcRedPacketGiftIcon.getLayoutParams();
        RelativeLayout.LayoutParams addTextParams = (RelativeLayout.LayoutParams) hcGiftRedPacketAddText.getLayoutParams();

        TextPaint addTextPaint = hcGiftRedPacketAddText.getPaint();
        TextPaint numberTextPaint = hcGiftRedPacketGiftNum.getPaint();

        /**
         * 设置加粗
         */
        addTextPaint.setFakeBoldText(!isUpgrade);
        // Fake bold is switched on for both texts only when the cell is not upgraded.
        numberTextPaint.setFakeBoldText(!isUpgrade);

        // Icon sides are multiples of hc_one_dp: 20 when upgraded, 32 for several nodes, 40 for
        // one.
        if (isUpgrade) {
            addTextParams.setMargins(0,0,0,0);
            params.height = (int) (L.dimen(R.dimen.hc_one_dp) * 20);
            params.width = (int) (L.dimen(R.dimen.hc_one_dp) * 20);
            params.setMargins(0, 0, 0, 0);
            // This call overwrites the zero margins set on the line before, leaving a left margin
            // of 8 hc_one_dp units.
            params.setMargins((int) (L.dimen(R.dimen.hc_one_dp) * 8), 0, 0, 0);
            hcGiftRedPacketAddText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            hcGiftRedPacketGiftNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
            // Only the upgraded branch sets the number's background. A cell bound as upgraded and
            // then bound again as not upgraded keeps the hc_alpha background.
            hcGiftRedPacketGiftNum.setBackgroundResource(R.color.hc_alpha);

        } else {
            addTextParams.setMargins((int)(L.dimen(R.dimen.hc_one_dp)*2),0,0,0);
            hcGiftRedPacketAddText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // A size of 0, 1 or any negative number falls to the single-node case: icon 40 units,
            // number 30 dip, second text 20 dip.
            if (size > 1) {
                params.setMargins((int) (L.dimen(R.dimen.hc_one_dp) * 8), 0, 0, 0);
                params.height = (int) (L.dimen(R.dimen.hc_one_dp) * 32);
                params.width = (int) (L.dimen(R.dimen.hc_one_dp) * 32);
                hcGiftRedPacketGiftNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                hcGiftRedPacketAddText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                params.setMargins(0, 0, 0, 0);
                params.height = (int) (L.dimen(R.dimen.hc_one_dp) * 40);
                params.width = (int) (L.dimen(R.dimen.hc_one_dp) * 40);
                hcGiftRedPacketGiftNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                hcGiftRedPacketAddText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        }
        // Params were changed in place; passing them back through setLayoutParams requests a new
        // layout so the sizes take effect.
        hcRedPacketGiftIcon.setLayoutParams(params);
        hcGiftRedPacketAddText.setLayoutParams(addTextParams);
        hcViewCellDivider.setVisibility(View.GONE);
        HcImageLoader.loadGift(hcRedPacketGiftIcon, giftId, isUpgrade);
        // Concatenating with an empty string turns the count into its decimal text, for example 99
        // becomes "99".
        hcGiftRedPacketGiftNum.setText("" + giftNum);
    }
}
