/*
 * ImageView that clips its image to a circle or a rounded rectangle and strokes a border along the
 * same shape. onDraw builds the path, clips the image to it, then draws the border on top without
 * the clip.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    /**
     * A negative radius, which is the default, draws an oval instead of a rounded rectangle.
     */
    float cornerRadius = -1;
    /**
     * The border starts at 1 dp wide and is white, as set in init.
     */
    float borderWidth = getResources().getDisplayMetrics().density;
    final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Path path = new Path();
    final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the shape by half the border so the stroke, which is centered on the path, stays
        // inside the view. A width of 2 gives a rect from 1,1 to width-1,height-1.
        float inset = borderWidth / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        path.reset();
        if (cornerRadius < 0) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Saving and restoring limits the clip to the image, so the border drawn afterward is not
        // cut.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        // A border width of zero skips the stroke.
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(path, borderPaint);
        }
    }
}
