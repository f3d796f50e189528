/*
 * Caches protobuf nano messages as files named after a meta name plus ".pb" in the cache
 * directory, and keeps a version number and an MD5 hex string for each name in L. saveMeta clears
 * both stored values, turns the message into bytes at once and leaves the file write to a Task,
 * which stores the real version and hash only after the bytes are written. loadMeta returns a
 * message only when the caller's version equals the stored one, the file exists and its hash
 * matches the stored hash.
 */
package com.rennonix.happy.widget;

import com.google.protobuf.nano.MessageNano;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.FileUtils;
import com.rennonix.happy.common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MetaUtil {
    private static final String TAG = "hc.MetaUtil";

    /**
     * The version is set to 0 before the task runs, so until the write completes a loadMeta call
     * for any nonzero version returns null. The message becomes bytes here, before the task, so
     * the task writes the state the message had at this call.
     */
    public static void saveMeta(final String metaName, final int version, final MessageNano metaNano) {
        final String VersionName = metaName + "Version";
        final String Md5Name = metaName + "MD5";
        L.setVersion(VersionName, 0);
        L.setMetaMD5(Md5Name, "");
        final byte[] bytes = MessageNano.toByteArray(metaNano);
        final String cacheDirectory = FileUtils.getCacheDirectory();
        Task.create().oneShot(2L, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                Log.d(TAG, "save " + metaName);
                File file = new File(cacheDirectory, metaName + ".pb");
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        fileOutputStream.write(bytes);
                    } finally {
                        fileOutputStream.close();
                    }
                    // Version and hash are stored only after the stream closes without error; on
                    // any failure they stay cleared, so loadMeta keeps rejecting the file.
                    L.setVersion(VersionName, version);
                    L.setMetaMD5(Md5Name, StringUtils.bytes2HexString(FileUtils.getMD5(bytes)));
                } catch (FileNotFoundException e) {
                    LogUtil.printException(e);
                } catch (IOException e) {
                    LogUtil.printException(e);
                } catch (Exception ignore) {
                }
                // The task function returns Stop on success and on failure alike.
                return Task.Result.Stop;
            }
        });
    }

    public static <T extends MessageNano> T loadMeta(String metaName, int version, Class<T> clazz) {
        String VersionName = metaName + "Version";
        String Md5Name = metaName + "MD5";
        T meta = null;
        if (version != L.getVersion(VersionName)) {
            return meta;
        } else {
            String cacheDirectory = FileUtils.getCacheDirectory();
            File file = new File(cacheDirectory, metaName + ".pb");
            if (!file.exists()) {
                return meta;
            } else {
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    int length = (int) file.length();
                    byte[] bytes = new byte[length];
                    try {
                        fileInputStream.read(bytes);
                    } finally {
                        fileInputStream.close();
                    }
                    // The hash is taken over the bytes read and compared with the one saveMeta
                    // stored for the bytes it wrote; any difference yields null.
                    String md5 = StringUtils.bytes2HexString(FileUtils.getMD5(bytes));
                    if (!md5.equals(L.getMetaMd5(Md5Name))) {
                        return null;
                    }
                    // newInstance needs an accessible no-argument constructor; if it throws, the
                    // catch below logs the exception and null is returned.
                    meta = clazz.newInstance();
                    return MessageNano.mergeFrom(meta, bytes);
                } catch (FileNotFoundException e) {
                    LogUtil.printException(e);
                } catch (IOException e) {
                    LogUtil.printException(e);
                } catch (Exception e) {
                    LogUtil.printException(e);
                }
                return null;
            }
        }
    }
}
