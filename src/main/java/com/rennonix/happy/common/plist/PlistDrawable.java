/*
 * Draws one sprite frame from a shared sheet bitmap as an Android Drawable. Unrotated frames copy
 * their sheet rectangle into sourceColorRect; rotated frames go through a matrix built once in the
 * constructor and are clipped to sourceColorRect. Alpha and the color filter live on a single
 * Paint, and the intrinsic size comes from the frame's sourceSize.
 */
package com.rennonix.happy.common.plist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class PlistDrawable extends Drawable {
    Bitmap bitmap;
    PlistAnimation.SpriteFrame spriteFrame;
    Paint paint;

    /**
     * Built only for rotated frames and read only in draw's rotated branch; null otherwise.
     */
    Matrix rotatedMatrix;

    public PlistDrawable(Bitmap bitmap, PlistAnimation.SpriteFrame spriteFrame) {
        this.bitmap = bitmap;
        this.spriteFrame = spriteFrame;
        paint = new Paint();
        // Rotated frames are moved into place and turned back by 90 degrees
        if (spriteFrame.isRotated()) {
            rotatedMatrix = new Matrix();
            rotatedMatrix.setTranslate(
                -(spriteFrame.getFrame().left + spriteFrame.getFrame().height() + spriteFrame.getSourceColorRect().top), 
                -(spriteFrame.getFrame().top - spriteFrame.getSourceColorRect().left));
            rotatedMatrix.postRotate(-90);

        }
    }

    @Override
    public void draw(Canvas canvas) {
        // draw never reads getBounds(), so the frame lands at sourceColorRect in canvas
        // coordinates whatever bounds are set; the rectangle overload scales the sheet rectangle
        // to fill it.
        if (!spriteFrame.isRotated())
            canvas.drawBitmap(bitmap, spriteFrame.getFrame(), spriteFrame.getSourceColorRect(), paint);
        else {
            // save and restore confine the clip to this frame, so later drawing on the same canvas
            // is not clipped.
            canvas.save();
            canvas.clipRect(spriteFrame.getSourceColorRect());
            // The whole sheet is drawn through the matrix, and the clip keeps only the part
            // falling inside sourceColorRect.
            canvas.drawBitmap(bitmap, rotatedMatrix, paint);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    /**
     * Reported as translucent whatever the bitmap content or current alpha.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    /**
     * The loader sets sourceSize to (0,0) when the plist omits it, giving a zero intrinsic size.
     */
    @Override
    public int getIntrinsicWidth() {
        return spriteFrame.getSourceSize().x;
    }

    @Override
    public int getIntrinsicHeight() {
        return spriteFrame.getSourceSize().y;
    }
}
