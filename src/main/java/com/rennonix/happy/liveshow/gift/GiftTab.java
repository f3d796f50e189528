/*
 * Tab view for the gift pager that shows a caption, given at construction, in the hc_tab_text view
 * of the hc_gift_tab layout.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_gift_tab)
public class GiftTab extends FrameLayout {
    @ViewById(R.id.hc_tab_text)
    TextView tabText;
    CharSequence text;

    public GiftTab(Context context, CharSequence text) {
        super(context);
        this.text = text;
    }

    @AfterViews
    public void onAfterViews() {
        tabText.setText(text);
    }

}
