/*
 * Encodes text for URL form fields and renders bytes as lowercase hex. Null text gives an empty
 * string, and spaces become + as URLEncoder does.
 */
package com.rennonix.happy.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encoding and hex text of byte arrays.
 */
public class StringUtils {
    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes negative bytes print as two digits: -1 gives ff.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
