/*
 * Clips its children to a rounded rectangle by drawing them into an offscreen layer and then
 * erasing everything outside a rounded-rect path. onSizeChanged builds the path and the clearing
 * paint for the new size, and dispatchDraw applies them after the children draw. Nothing is erased
 * until the first size change has built the path.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.rennonix.happy.R;

public class PromotionFrame extends FrameLayout {

    private float roundRadius = 10;
    private Path mMaskPath;
    private Paint mMaskPaint;

    public PromotionFrame(Context context) {
        super(context);
    }

    public PromotionFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mission);
        // hcRoundRadius is the corner radius, with 20 as the default. A frame
        // built in code without attrs keeps 10.
        roundRadius = array.getDimension(R.styleable.mission_hcRoundRadius, 20);
        array.recycle();
    }

    public PromotionFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mission);
        roundRadius = array.getDimension(R.styleable.mission_hcRoundRadius, 20);
        array.recycle();
    }


    /**
     * A software layer together with a CLEAR transfer mode makes the drawn path erase pixels to
     * transparent instead of painting a color.
     */
    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mMaskPaint = new Paint();
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        requestLayout();
    }

    private void generateMaskPath(int w, int h) {
        init();
        mMaskPath = new Path();
        mMaskPath.addRoundRect(new RectF(0, 0, w, h), roundRadius, roundRadius, Path.Direction.CW);
        // The inverse fill makes the path cover the area outside the rounded rectangle, so only
        // the corners and anything beyond them are cleared.
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw into a separate layer so that the CLEAR pass removes only their pixels.
        // restoreToCount then composites the clipped result onto the canvas.
        int count = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 255, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if (mMaskPath != null) {
            canvas.drawPath(mMaskPath, mMaskPaint);
        }
        canvas.restoreToCount(count);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            generateMaskPath(w, h);
        }
    }
}
