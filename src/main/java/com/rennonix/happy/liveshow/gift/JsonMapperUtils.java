/*
 * Wraps one shared Gson instance for converting to and from JSON. Parse failures are logged
 * through LogUtil and turned into a null return, so callers must check for null.
 */
package com.rennonix.happy.liveshow.gift;

import com.google.gson.Gson;
import com.rennonix.happy.widget.LogUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class JsonMapperUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.printException(e);
            return null;
        }
    }

    public static <T> T toObject(InputStream inputStream, Class<T> clazz) {
        try {
            // The stream is decoded as UTF-8 and is not closed here; the caller keeps ownership of
            // it.
            return GSON.fromJson(new InputStreamReader(inputStream, Charset.forName("UTF-8")), clazz);
        } catch (Exception e) {
            LogUtil.printException(e);
            return null;
        }
    }
}
