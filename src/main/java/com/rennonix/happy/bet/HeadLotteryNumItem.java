/*
 * A single number cell in the banner head that displays, in hcItem, the string passed to bind.
 */
package com.rennonix.happy.bet;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_banner_head_lottery_item)
public class HeadLotteryNumItem extends LinearLayout {

    public HeadLotteryNumItem(Context context) {
        super(context);

    }

    public HeadLotteryNumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadLotteryNumItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeadLotteryNumItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    TextView hcItem;

    /**
     * hcItem is assigned only after HeadLotteryNumItem_ inflates the layout, so calling bind
     * before that, for example on an instance made with a plain constructor, throws
     * NullPointerException.
     */
    void  bind(String strNum){
        hcItem.setText(strNum);
    }
}
