/*
 * A popup window that inflates a layout with four number fields and a close button, and copies the
 * fields' text into a RedPacketBean when set() is called. The bean is kept by reference and
 * written in place, so whoever passed it sees the new values through their own reference. The
 * close button's listener comes from the caller, and this class never calls set() itself, so the
 * caller decides when the fields are read.
 */
package com.rennonix.happy.test2;

import android.app.ActionBar;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.rennonix.happy.R;

public class RedPacketPopupWindow extends PopupWindow {
    private Context mContext;
    EditText edtTotal;
    EditText edtSpaceTime;
    EditText edtVelocity;
    EditText edtAcceleration;
    Button btnClose;
    int width;
    int height;
    RedPacketBean redPacketBean;

    public RedPacketPopupWindow(Context context, RedPacketBean redPacketBean, View.OnClickListener onCloseClickListener) {
        this.mContext = context;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.test_rain_popup_config, null);
        setContentView(contentView);
        this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        // The width and height fields hold the MATCH_PARENT and WRAP_CONTENT constants (-1 and
        // -2), so the getWidth and getHeight overrides return these markers rather than pixel
        // sizes.
        this.width = ActionBar.LayoutParams.MATCH_PARENT;
        this.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        this.height = ActionBar.LayoutParams.WRAP_CONTENT;
        edtTotal = (EditText) contentView.findViewById(R.id.edtTotal);
        edtSpaceTime = (EditText) contentView.findViewById(R.id.edtSpaceTime);
        edtVelocity = (EditText) contentView.findViewById(R.id.edtVelocity);
        edtAcceleration = (EditText) contentView.findViewById(R.id.edtAcceleration);
        btnClose = (Button) contentView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(onCloseClickListener);
        this.redPacketBean = redPacketBean;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Integer.parseInt throws NumberFormatException on empty or non-numeric text. Because the
     * fields are written one by one, a failure on a later field leaves the earlier ones already
     * updated.
     */
    public void set() {
        redPacketBean.total = Integer.parseInt(edtTotal.getText().toString());
        redPacketBean.spaceTime = Integer.parseInt(edtSpaceTime.getText().toString());
        redPacketBean.acceleration = Integer.parseInt(edtAcceleration.getText().toString());
        redPacketBean.velocity = Integer.parseInt(edtVelocity.getText().toString());
    }
}
