/*
 * Image view whose height follows its background's aspect ratio at the measured width.
 */
package com.rennonix.happy.homepage.mission;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyFitImageView extends ImageView {

    public MyFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable background = getBackground();
        // Without a background of known width it measures normally, which also avoids dividing by
        // zero.
        if (background == null || background.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a 1080-wide spec and a 540 x 270 background give 1080 x 540; the spec's mode is
        // ignored.
        setMeasuredDimension(width, width * background.getIntrinsicHeight() / background.getIntrinsicWidth());
    }
}
