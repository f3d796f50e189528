/*
 * Shows a focusable popup whose single text view reads the given tips, a full-width comma, then a
 * fixed colored link label. Because the popup is outside-touchable and has a background set, a
 * touch outside it dismisses it. Tapping the label forwards the tap to the caller's listener, with
 * the text view as the argument. The width is WRAP_CONTENT and the height comes from a dimension
 * resource, and the overrides report those same values.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;

public class TipsPopupWindow extends BasePopupWindow {
    private Context mContext;

    private static final String TAG = "hc.TipsPopupWindow";

    private TextView textView;
    int width;
    int height;

    public TipsPopupWindow(Context context, String tips, final View.OnClickListener onClickListener) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.hc_popupwindow_item, null);
        setContentView(view);

        // getWidth returns this WRAP_CONTENT constant rather than a measured pixel width.
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setWidth(width);
        this.height = (int) L.dimen(R.dimen.hc_compere_image_height);
        setHeight(height);
        setAnimationStyle(R.style.AnimTools);
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        textView = (TextView) view.findViewById(R.id.hcExpiredTipsText);
        SpannableString clickString = SpanUtils.getColorString("立即续费>>", L.color(R.color.hc_tipscolor));
        // The empty updateDrawState replaces ClickableSpan's default styling, so the label keeps
        // the color from getColorString and gets no link underline.
        clickString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);
            }
        }, 0, clickString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(SpanUtils.concat(tips + "，", clickString));
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }
}
