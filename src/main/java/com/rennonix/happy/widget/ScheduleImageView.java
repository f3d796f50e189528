/*
 * ImageView that overlays a mask bitmap on part of itself. The mask fills either left to right or
 * bottom to top, by a progress percent.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScheduleImageView extends ImageView {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    int maskOrientation = HORIZONTAL;
    Bitmap mask;
    /**
     * The percent of the view the mask covers, expected to be 0 to 100.
     */
    int progress;
    final Rect rect = new Rect();

    public ScheduleImageView(Context context) {
        super(context);
    }

    public ScheduleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaskOrientation(int orientation) {
        maskOrientation = orientation;
        invalidate();
    }

    public void setMaskColor(Bitmap bitmap) {
        mask = bitmap;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a mask, only the image is drawn.
        if (mask == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        rect.set(0, 0, w, h);
        canvas.save();
        // The bitmap is stretched to the full view, and the clip decides how much of it shows. A
        // height of 200 at 30 clips from 140 to 200; a width of 300 at 30 clips from 0 to 90.
        if (maskOrientation == VERTICAL) {
            canvas.clipRect(0, h - h * progress / 100, w, h);
        } else {
            canvas.clipRect(0, 0, w * progress / 100, h);
        }
        canvas.drawBitmap(mask, null, rect, null);
        canvas.restore();
    }
}
