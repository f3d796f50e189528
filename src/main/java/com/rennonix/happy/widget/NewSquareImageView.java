/*
 * Forwards all three constructors to SquareImageView, so it keeps that class's square measuring,
 * where the height is set to the measured width.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NewSquareImageView extends SquareImageView {
    public NewSquareImageView(Context context) {
        super(context);
    }

    public NewSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
