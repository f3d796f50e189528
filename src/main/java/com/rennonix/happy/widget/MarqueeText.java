/*
 * TextView that can scroll its single line as a marquee even when it does not have focus.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {
    boolean forceMarquee;

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setForceMarquee(boolean forceMarquee) {
        this.forceMarquee = forceMarquee;
        setSingleLine(true);
        // Uses a marquee when forced and a trailing ellipsis otherwise; a limit of -1 repeats the
        // scroll without end.
        setEllipsize(forceMarquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // TextView only runs a marquee on focused text, so reporting focus while forced keeps the
        // text scrolling.
        return forceMarquee || super.isFocused();
    }
}
