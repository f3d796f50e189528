/*
 * Shows a full-width, fixed-height popup with a scrolling tip line and a close icon, each wired to
 * a click listener the caller supplies. The constructor inflates the layout, sizes and styles the
 * window, then colors the tip text before forcing the marquee on. The overridden size getters
 * return the values stored at construction rather than asking the window.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.happy.L;
import com.rennonix.happy.R;

public class PrivilegePopupWindow extends BasePopupWindow {
    private static final String TAG = "hc.TipsPopupWindow";
    PrivilegePopupWindow privilegePopupWindow;
    private Context mContext;
    int width;
    int height;
    private MarqueeText hcPrivilegeTip;
    ImageView hcCloseTip;

    public PrivilegePopupWindow(Context context, String tips, View.OnClickListener onclickLiner, View.OnClickListener oncloseLinener) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.hc_privilege_popupwindow, null);
        setContentView(view);
        width = LinearLayout.LayoutParams.MATCH_PARENT;
        setWidth(width);
        height = (int) L.dimen(R.dimen.hc_privilege_popup_height);
        setHeight(height);
        setAnimationStyle(R.style.AnimTools);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        hcPrivilegeTip = (MarqueeText) view.findViewById(R.id.hcPrivilegeTip);
        hcCloseTip = (ImageView) view.findViewById(R.id.hcCloseTip);

        hcPrivilegeTip.setOnClickListener(onclickLiner);
        hcCloseTip.setOnClickListener(oncloseLinener);

        // Only tips longer than six characters get two colors: all but the last six characters are
        // white and the last six use hc_tipscolor. For example, a 10-character tip is white for
        // indices 0 to 3 and tinted for 4 to 9. Tips of six or fewer characters are shown as plain
        // text.
        if (tips.length() > 6) {
            SpannableStringBuilder sp = new SpannableStringBuilder(tips);
            ForegroundColorSpan frontSpan = new ForegroundColorSpan(Color.WHITE);
            ForegroundColorSpan backSpan = new ForegroundColorSpan(L.color(R.color.hc_tipscolor));
            sp.setSpan(frontSpan, 0, tips.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(backSpan, tips.length() - 6, tips.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            hcPrivilegeTip.setText(sp);
        } else {
            hcPrivilegeTip.setText(tips);
        }
        hcPrivilegeTip.setForceMarquee(true);

    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
