/*
 * Tip banner that bind fills with text and makes visible; a click on hcRechargeTips posts
 * OP.RemoveTips on UIBus and hides the banner again.
 */
package com.rennonix.happy.level.consume;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_consume_reward_tips)
public class ConsumeTips extends FrameLayout {


    @ViewById
    LinearLayout hcRechargeTips;
    @ViewById
    TextView hcTipsText;


    public ConsumeTips(Context context) {
        super(context);
    }

    public ConsumeTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsumeTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ConsumeTips(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Needs the views already bound, so call it only on an instance whose onFinishInflate has run,
     * as the ConsumeTips_ build methods do; otherwise hcTipsText is null.
     */
    public void bind(CharSequence tips) {
        hcTipsText.setText(tips);
        setVisibility(VISIBLE);
    }

    /**
     * The event is posted before the banner hides.
     */
    @Click
    void hcRechargeTipsClicked() {
        UIBus.post(new OP.RemoveTips());
        setVisibility(GONE);
    }

    @AfterViews
    void onAfterView() {
        // Gives the banner full width and content height, replacing any layout params set before
        // the views were bound.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

}
