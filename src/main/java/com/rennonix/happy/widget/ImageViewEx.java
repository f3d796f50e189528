/*
 * ImageView that, when built from XML, reads an hcImage resource from its attributes, decodes it
 * in a reduced pixel format chosen by hcImageDither, and sets the result as its drawable.
 */
package com.rennonix.happy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennonix.happy.R;

public class ImageViewEx extends ImageView {
    /**
     * With no attribute set there is nothing to read, so this constructor leaves the image empty.
     */
    public ImageViewEx(Context context) {
        super(context);
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initEx(context, attrs, 0, 0);
    }

    public ImageViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initEx(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public ImageViewEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initEx(context, attrs, defStyleAttr, defStyleRes);
    }

    void initEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageViewEx, defStyleAttr, defStyleRes);
        // getResourceId returns the default 0 when hcImage is unset, and then no bitmap is
        // decoded.
        int resource = ta.getResourceId(R.styleable.ImageViewEx_hcImage, 0);
        if(resource != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // hcImageDither defaults to true. True decodes as ARGB_4444, false as RGB_565.
            boolean dither = ta.getBoolean(R.styleable.ImageViewEx_hcImageDither, true);
            if(dither) {
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            } else {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }

            // Both formats take 2 bytes per pixel, so a 100 by 100 image holds about 20,000 bytes
            // instead of the 40,000 of ARGB_8888. The decoder treats the preferred config only as
            // a hint.
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), resource, options));
            if(drawable != null) {
                this.setImageDrawable(drawable);
            }
        }
        // The typed array is recycled on both paths, after the last attribute read.
        ta.recycle();

    }
}
