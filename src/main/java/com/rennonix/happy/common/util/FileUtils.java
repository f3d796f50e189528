/*
 * Returns the absolute cache folder of L's application context and the 16-byte MD5 digest of a
 * byte array.
 */
package com.rennonix.happy.common.util;

import com.rennonix.happy.L;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache folder of the plugin and MD5 digests of cached files.
 */
public class FileUtils {
    public static String getCacheDirectory() {
        return L.getApplicationContext().getCacheDir().getAbsolutePath();
    }

    public static byte[] getMD5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
