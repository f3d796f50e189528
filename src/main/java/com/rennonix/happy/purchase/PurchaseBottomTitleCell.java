/*
 * Row view that displays one piece of text, possibly styled, in hcTxt. hcImg is declared here but
 * none of this code uses it.
 */
package com.rennonix.happy.purchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_purchase_bottom_title_cell)
public class PurchaseBottomTitleCell extends RelativeLayout {
    @ViewById
    TextView hcTxt;
    @ViewById
    ImageView hcImg;

    public PurchaseBottomTitleCell(Context context) {
        super(context);
    }

    public PurchaseBottomTitleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseBottomTitleCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public PurchaseBottomTitleCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Text is passed as is, so any spans on a SpannableStringBuilder keep their styling. hcTxt is
     * null until the layout is inflated and its views are injected, so calling bind before then
     * throws NullPointerException.
     */
    public void bind(CharSequence charSequence) {
        hcTxt.setText(charSequence);
    }
}
