/*
 * Shows the currently selected gift's icon and the chosen amount, updating both from UIBus events.
 * It listens only while attached to a window. The views are bound by QuickGiftText_.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_quick_gift_text)
public class QuickGiftText extends FrameLayout {

    @ViewById(R.id.hc_cell_text)
    TextView cellText;

    @ViewById(R.id.hc_quick_gift_icon)
    ImageView quickGiftIcon;

    public QuickGiftText(Context context) {
        super(context);
    }

    public QuickGiftText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickGiftText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QuickGiftText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Registering here and unregistering on detach means selection events reach the view only
     * while it is on screen.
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

    @Subscribe
    void on(OP.SelectGiftItem giftItem) {
        // Loads the icon by gift id through HcImageLoader.
        HcImageLoader.loadGift(quickGiftIcon, giftItem.giftId, true);
    }

    @Subscribe
    void on(OP.SelectGiftAmount op) {
        // The amount is shown as plain decimal text, with no formatting.
        cellText.setText(Integer.toString(op.amount));
    }

}
