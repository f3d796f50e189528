/*
 * Renders one row of the type-two pop-up list. bind shows the item's desc as rich text through
 * SpanUtils and gives the item's button to StrategyPopWindow, which sets its value and its click
 * listener with the callback passed in by the adapter.
 */
package com.rennonix.happy.mission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * PopUpAngleWindowTwoCell_ inflates this layout and assigns hcTxt and hcBtn; both stay null until
 * that happens.
 */
@EViewGroup(R.layout.hc_popup_angle_window_two_cell)
public class PopUpAngleWindowTwoCell extends RelativeLayout {

    @ViewById
    TextView hcTxt;

    @ViewById
    Button hcBtn;


    public PopUpAngleWindowTwoCell(Context context) {
        super(context);
    }

    public PopUpAngleWindowTwoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopUpAngleWindowTwoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PopUpAngleWindowTwoCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called by PopUpTwoAdapter for each bound position, so a reused cell gets both its text and
     * its button overwritten with the new item's values.
     */
    public void bind(Hc.HC_PopUpAngleCommonWindowTypeTwoItem item, ICallback callback) {
        StrategyPopWindow strategyPopWindow = Box.get(StrategyPopWindow.class);

        hcTxt.setText(SpanUtils.getRichText(item.desc));
        hcTxt.setVisibility(VISIBLE);

        strategyPopWindow.setButtonValue(hcBtn, item.button);
        strategyPopWindow.setButtonListener(hcBtn, item.button, callback);
    }

    public void unbind() {
    }
}
