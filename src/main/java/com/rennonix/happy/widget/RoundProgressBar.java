/*
 * Draws a circular progress ring. A faint full circle is drawn first, then a colored arc running
 * clockwise from the top for progress over max, then the whole percent as text in the middle. The
 * setters store the value and post a redraw, so they can be called from any thread.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RoundProgressBar extends View {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF oval = new RectF();
    /**
     * The ring stroke is 3 dp and the text is 12 sp, both converted to pixels.
     */
    float roundWidth = 3 * getResources().getDisplayMetrics().density;
    float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    int roundColor = 0x66FFFFFF;
    int progressColor = 0xFFFF5A78;
    int textColor = Color.WHITE;
    int max = 100;
    int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2;
        // The radius fits the smaller half-side minus half the stroke, so the ring stays inside
        // the view. For example, 200x100 at density 2 gives centre 100, radius 50 - 3 = 47, and an
        // oval from 53,3 to 147,97.
        float radius = Math.min(centre, getHeight() / 2) - roundWidth / 2;
        oval.set(centre - radius, getHeight() / 2 - radius, centre + radius, getHeight() / 2 + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawOval(oval, paint);
        // A max of zero or below gives 0 instead of dividing by zero. Progress 25 of 100 sweeps 90
        // degrees starting from -90, which is 12 o'clock.
        float percent = max > 0 ? (float) progress / max : 0;
        paint.setColor(progressColor);
        canvas.drawArc(oval, -90, 360 * percent, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        drawText(canvas, percent, centre);
    }

    void drawText(Canvas canvas, float percent, int centre) {
        String text = (int) (percent * 100) + "%";
        // The text is centered horizontally by its measured width, and adding half the text size
        // to the vertical middle roughly centers it. A value of 0.256 shows as 25%, because it is
        // truncated.
        canvas.drawText(text, centre - paint.measureText(text) / 2, getHeight() / 2 + textSize / 2, paint);
    }
}
