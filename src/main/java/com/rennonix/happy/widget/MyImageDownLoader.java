package com.rennonix.happy.widget;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.rennonix.happy.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

//暴露存储下载地址
public class MyImageDownLoader  extends BaseImageDownloader {

    public MyImageDownLoader(Context context) {
        super(context);
    }

    MyImageDownLoader(Context context, int connectTimeout, int readTimeout)
    {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromAssets(String imageUri, Object extra) throws IOException {
        return super.getStreamFromAssets(imageUri, extra);
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        return super.getStream(imageUri, extra);
    }

    /**
     * Returns the cache directory, not a file inside it. The download and save run only when the
     * image is not yet saved in that directory. If an IOException is thrown, the directory is still returned.
     */
    public File downFile(String strurl){
        File cacheDir = StorageUtils.getOwnCacheDirectory(L.getApplicationContext(),"imageloader/Cache");
        try {
            // The cache is rooted at the same directory that is returned, so the saved image
            // ends up inside it.
            MyDiscCache discCache = new MyDiscCache(cacheDir);
            if (!discCache.get(strurl).exists()) {
                InputStream is = this.getStream(strurl, null);
                try {
                    discCache.save(strurl, is, null);
                } finally {
                    is.close();
                }
            }
        }catch (IOException e){}
        return  cacheDir;
    }

    /**
     * This subclass only builds an UnlimitedDiscCache at the given directory.
     */
    static class MyDiscCache extends UnlimitedDiscCache {

        public MyDiscCache(File cacheDir) {
            super(cacheDir);
        }
    }
}
