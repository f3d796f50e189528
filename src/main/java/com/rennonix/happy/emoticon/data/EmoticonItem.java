/*
 * Represents one emoticon as text plus an image, where the image is either a bitmap given up front
 * or a drawable resource id that is decoded on demand. Decoded resource bitmaps go into the shared
 * ImageCache under the id, so later items with the same id reuse them. The delete item is built
 * once, from a fixed drawable and DELETE_TEXT, and returned on every later request.
 */
package com.rennonix.happy.emoticon.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.rennonix.ga.base.cache.ImageCache;
import com.rennonix.ga.base.util.ResourceHelper;
import com.rennonix.happy.R;
import com.rennonix.happy.emoticon.IEmoticonData;

public class EmoticonItem implements IEmoticonData {

    public static final String DELETE_TEXT = "[face]";
    private static EmoticonItem DELETE_ITEM = null;

    /**
     * The Context is used only on the first call; later calls return the stored item whatever
     * context is passed.
     */
    public static EmoticonItem getDeleteItem(Context context) {
        if (DELETE_ITEM == null) {
            DELETE_ITEM = new EmoticonItem(BitmapFactory.decodeResource(context.getResources(), R.drawable.hc_emoticon_delete), DELETE_TEXT);
        }
        return DELETE_ITEM;
    }

    private int resId;
    private String text;
    private Bitmap bitmap;

    public EmoticonItem(int resId, String text) {
        this.resId = resId;
        this.text = text;
    }

    public EmoticonItem(Bitmap bitmap, String text) {
        this.bitmap = bitmap;
        this.text = text;
    }

    @Override
    public Bitmap getBitmap(Context context) {
        // A preset bitmap wins. Without one, a null context gives null and the cache is never
        // touched. The cache key is the id as a decimal string, so id 42 uses "42".
        Bitmap bitmap = null;
        if (this.bitmap != null) {
            bitmap = this.bitmap;
        } else if (context != null) {
            BitmapDrawable bitmapDrawable = ImageCache.getInstance().getBitmapFromMemory(resId + "");
            if (bitmapDrawable != null) {
                bitmap = bitmapDrawable.getBitmap();
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                BitmapDrawable bd = new BitmapDrawable(ResourceHelper.getRes(), bitmap);
                ImageCache.getInstance().addBitmapDrawableToCache(resId + "", bd);
            }
        }
        return bitmap;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getAlphaValue() {
        return COMPLETE_OPAQUE;
    }
}
