/*
 * Header bar for the treasure chest screen, bound to the hc_treasure_head_cell layout. Once its
 * three views are bound, onAfterView sets the bar background to the hc_alpha colour, sets the
 * title 升级宝箱, and makes the return button finish the hosting activity.
 */
package com.rennonix.happy.level.treasure;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_treasure_head_cell)
public class TreasureHeadCell extends RelativeLayout {


    /**
     * Each field is filled from the view whose id matches its name; fields stay null until the
     * views are bound, so the constructors cannot use them.
     */
    @ViewById
    TextView hcTitleText;
    @ViewById
    Button hcReturnBtn;
    @ViewById
    RelativeLayout hcCommonTopLayout;

    public TreasureHeadCell(Context context) {
        super(context);
    }

    public TreasureHeadCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreasureHeadCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from Lollipop on, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TreasureHeadCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        hcCommonTopLayout.setBackgroundColor(L.color(R.color.hc_alpha));
        hcTitleText.setText("升级宝箱");
        // The cast requires the view's context to be a TreasureChestActivity; in any other context
        // a click throws ClassCastException.
        hcReturnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TreasureChestActivity) getContext()).finish();
            }
        });
    }
}
