/*
 * ImageView subclass that adds no behaviour of its own; its constructors only forward to
 * ImageView, and the four-argument one relies on the API 21 (Lollipop) ImageView constructor.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GiftEffectView extends ImageView {
    public GiftEffectView(Context context)
    {
        super(context);
    }

    public GiftEffectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GiftEffectView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftEffectView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
    }
}
