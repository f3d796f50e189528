// Stand-in for the host SDK's bitmap memory cache.
package com.rennonix.ga.base.cache;

import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

public class ImageCache {
    private static final ImageCache instance = new ImageCache();
    private final Map<String, BitmapDrawable> memory = new HashMap<String, BitmapDrawable>();

    public static ImageCache getInstance() {
        return instance;
    }

    public BitmapDrawable getBitmapFromMemory(String key) {
        return memory.get(key);
    }

    public void addBitmapDrawableToCache(String key, BitmapDrawable drawable) {
        memory.put(key, drawable);
    }
}
