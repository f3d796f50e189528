/*
 * PopupWindow subclass that only forwards its three constructors to PopupWindow and adds no
 * behavior of its own.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
    public BasePopupWindow() {
    }

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
