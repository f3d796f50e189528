/*
 * Sets up the global image loader with a 20-day disk cache and a FIFO memory cache sized from the
 * device memory class, then uses that same disk cache as a file store for downloaded animation
 * zips. Zips are fetched by URL, kept when larger than 10 bytes, and extracted beside the cached
 * file; a database row holding the extracted directory's name and its modified time decides
 * whether an earlier extraction can be reused. Other helpers decode bitmaps from assets, Base64 or
 * extracted folders, and draw text into bitmaps. discCache and imageDownloader are only assigned
 * during the first initialization of the image loader, so the download and unzip methods rely on
 * that having run on this instance.
 */
package com.rennonix.happy.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.GiftEffectInfo;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.LottieFileInfo;
import com.rennonix.happy.LottieFileInfoDao;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.Releaseable;
import com.rennonix.happy.db.DBManager;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileManager implements Releaseable {
    private final static String TAG = "FileManager";
    /**
     * Set to the absolute path of the disk cache directory when the loader is first initialized;
     * it stays empty until then.
     */
    public static String AnimationFilePath = "";
    BaseDiscCache discCache;
    DisplayImageOptions displayImageOptions;
    BaseImageDownloader imageDownloader;
    private FileNameGenerator fileNameGenerator;

    public FileNameGenerator getFileNameGenerator() {
        return fileNameGenerator;
    }

    /**
     * Initialization errors are swallowed, so a failed setup leaves discCache and imageDownloader
     * null and every download or unzip call on this instance then fails.
     */
    public FileManager(Context context) {
        try {
            initImageLoader(context);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void release() {
        // Destroys the process-wide ImageLoader singleton, not just this instance's state, so
        // every other user of the loader is affected.
        ImageLoader.getInstance().destroy();
    }

    public void initImageLoader(Context context) throws Exception {
        // The whole setup runs only when the singleton is not yet initialized; if it already is,
        // this instance's cache, downloader and name generator fields stay null.
        if (!ImageLoader.getInstance().isInited()) {
            File cacheDirectory = StorageUtils.getCacheDirectory(context, true);
            File cacheDir = new File(cacheDirectory, "happyimagecache");
            AnimationFilePath = cacheDir.getAbsolutePath();
            displayImageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = am.getMemoryClass();
            //first, check the available RAM
            int cacheSize = 1024 * 1024 * memoryClass / 7;
            imageDownloader = new BaseImageDownloader(context) {
                @Override
                protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                    HttpURLConnection connection = super.createConnection(url, extra);
                    connection.setUseCaches(false);
                    return connection;
                }

                @Override
                protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
                    return null;
                }

                @Override
                public InputStream getStream(String imageUri, Object extra) throws IOException {
                    InputStream stream = null;
                    if (imageUri.toLowerCase(Locale.US).startsWith("mipmap://")) {
                        String mipmapString = imageUri.replace("mipmap://", "");
                        int drawableId = Integer.parseInt(mipmapString);
                        stream = this.context.getResources().openRawResource(drawableId);
                    } else {
                        stream = super.getStream(imageUri, extra);
                    }
                    return stream;
                }
            };
            fileNameGenerator = new FileNameGenerator();
            // max age in seconds: 20 days
            discCache = new LimitedAgeDiscCache(cacheDir, null, fileNameGenerator, 20 * 24 * 60 * 60);
            // Non-release builds wipe the disk cache at each initialization, so every file is
            // downloaded again.
            if (!DebugConst.isRelease) {
                discCache.clear();
            }
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .imageDownloader(imageDownloader)
                    .memoryCache(new FIFOLimitedMemoryCache(cacheSize))
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .diskCache(discCache)
                    .defaultDisplayImageOptions(displayImageOptions)
                    .build();
            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config);
        }

    }

    /**
     * Appends the luxury effect's meta version to fileUrl when it differs from the number after
     * the last "?". With no "?" and a meta version of 5, "a.zip" becomes "a.zip?5", while
     * "a.zip?5" is returned unchanged. A non-numeric suffix throws NumberFormatException; giftId 0
     * or an unknown gift returns fileUrl as is.
     */
    public static String replaceVersionUrl(String fileUrl, int giftId) {
        int metaVersion = -1;
        if (giftId != 0) {
            GiftMetaInfo gift = Box.get(GiftController.class).getGift(giftId);
            if (gift != null) {
                GiftEffectInfo luxuryGiftEffectInfo = Box.get(GiftController.class).getLuxuryGiftEffectInfo(gift.getGiftId().intValue());
                if (fileUrl.contains("?")) {
                    String sub = fileUrl.substring(fileUrl.lastIndexOf("?") + 1, fileUrl.length());
                    if (TextUtils.isEmpty(sub)) {
                        metaVersion = -1;
                    } else {
                        metaVersion = Integer.parseInt(sub);
                    }
                }
                if (luxuryGiftEffectInfo != null && metaVersion != luxuryGiftEffectInfo.getGift_meta_version()) {
                    return fileUrl + "?" + luxuryGiftEffectInfo.getGift_meta_version();
                }
            }
        }
        return fileUrl;
    }

    /**
     * Returns the first entry of srcFile whose name ends with subfix, or null when none matches;
     * srcFile must be a listable directory, since the listing is iterated without a null check.
     */
    public File getFileBySubfix(File srcFile, String subfix) {
        File targetFile = null;
        File[] files = srcFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.getName().endsWith(subfix)) {
                targetFile = file;
                break;
            }
        }
        return targetFile;
    }

    /**
     * Returns the extracted directory for a zip URL, downloading the zip first if it is not
     * cached. An existing directory is reused only when the database holds a row with its name and
     * exact modified time; otherwise it is deleted and re-extracted, and a fresh timestamp is
     * written to both the directory and the database. Download or extraction failure yields null.
     */
    public File getUnZipFileDirectoryByUrl(String fileUrl) {
        File srcFile = discCache.get(fileUrl);
        File unZipFileDirectory = null;
        if (!srcFile.exists()) {
            if (!preLoadFile(fileUrl)) {
                Log.d(TAG, "getUnZipFileDirectoryByUrl: downloadFail url=" + fileUrl);
                return null;
            }
        }
        try {
            unZipFileDirectory = new File(L.replaceLottieAnimationUrl(srcFile.getAbsolutePath(), ".zip"));
            // Without a database, isLastModifyTime is false, so every call re-extracts the zip.
            if (!unZipFileDirectory.exists() || !isLastModifyTime(unZipFileDirectory.getName(), unZipFileDirectory.lastModified())) {
                boolean deleteFile = deletesAllFileByPath(unZipFileDirectory);
                Log.d(TAG, "getUnZipFileDirectoryByUrl: deleteFile " + deleteFile);
                unZipFileDirectory = unZip(srcFile, srcFile.getParentFile().getAbsolutePath());
                Log.d(TAG, "getUnZipFileDirectoryByUrl: unZip  unZipFileDirectory = " + unZipFileDirectory.exists());
                // The same millisecond value goes to the file and the database so that the next
                // call's exact-match lookup succeeds.
                long modifyTime = System.currentTimeMillis();
                unZipFileDirectory.setLastModified(modifyTime);
                saveLastModifyTime(unZipFileDirectory.getName(), modifyTime);
                Log.d(TAG, "getUnZipFileDirectoryByUrl: saveLastModifyTime  modifyTime = " + modifyTime);
            }
            if (!unZipFileDirectory.exists()) {
                unZipFileDirectory = null;
            }
        } catch (IOException e) {
            LogUtil.printException(e);
            unZipFileDirectory = null;
        } catch (Exception e) {
            LogUtil.printException(e);
            unZipFileDirectory = null;
        }

        return unZipFileDirectory;
    }

    /**
     * Deletes depth-first and stops at the first failed deletion, returning false; a null or
     * missing path counts as success.
     */
    private boolean deletesAllFileByPath(File unZipFileDirectory) {
        boolean success = true;
        if (unZipFileDirectory != null && unZipFileDirectory.exists()) {
            String[] list = unZipFileDirectory.list();
            if (list != null && list.length > 0) {
                for (String subFilePath : list) {
                    success = deletesAllFileByPath(new File(unZipFileDirectory, subFilePath));
                    if (!success) {
                        return false;
                    }
                }
            }
            success = unZipFileDirectory.delete();
        }
        return success;
    }


    /**
     * Inserts a new row on every extraction; nothing is written when no DBManager is registered.
     */
    void saveLastModifyTime(String filePath, long modifyTime) {
        DBManager dbManager = Box.get(DBManager.class);
        if (dbManager != null) {
            LottieFileInfoDao lottieFileInfoDao = dbManager.getDaoSession().getLottieFileInfoDao();
            lottieFileInfoDao.insert(new LottieFileInfo(filePath, modifyTime));
        }
    }

    /**
     * Matches only when both the file name and the exact modified time are stored; returns false
     * when no DBManager is registered.
     */
    boolean isLastModifyTime(String filePath, long modifyTime) {
        boolean matches = false;
        DBManager dbManager = Box.get(DBManager.class);
        if (dbManager != null) {
            LottieFileInfoDao lottieFileInfoDao = dbManager.getDaoSession().getLottieFileInfoDao();
            List<LottieFileInfo> list = lottieFileInfoDao.queryBuilder().where(LottieFileInfoDao.Properties.FileName.eq(filePath), LottieFileInfoDao.Properties.ModifyTime.eq(modifyTime)).list();
            if (list != null && list.size() > 0) {
                matches = true;
            }
        }
        return matches;
    }

    /**
     * A cached file over 10 bytes counts as present; smaller ones are downloaded again. The stream
     * is closed even when saving fails, and any exception returns false.
     */
    public boolean preLoadFile(String url) {
        File srcFile = discCache.get(url);
        if (srcFile.exists() && srcFile.length() > 10) {
            Log.d(TAG, "preLoadFile: load url:" + url);
            return true;
        }

        try {
            InputStream is = imageDownloader.getStream(url, null);
            if (is == null) {
                Log.e(TAG, "preLoadFile: failed url:" + url);
                return false;
            }
            Log.d(TAG, "preLoadFile: download url " + url);
            try {
                discCache.save(url, is, null);
            } finally {
                is.close();
            }
            Log.d(TAG, "preLoadFile: load url:" + url);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "preLoadFile: failed url:" + url);
            return false;
        }
        return true;
    }

    public Bitmap getBitmap(String imgUrl) {
        return HcImageLoader.syncLoadImage(imgUrl);
    }

    /**
     * Returns an open stream that the caller must close, serving the cached file when it exceeds
     * 10 bytes and otherwise downloading, saving and reopening it. If the cached file cannot be
     * opened, it falls through to a fresh download.
     */
    public InputStream syncLoadFile(String url) {
        File srcFile = discCache.get(url);
        InputStream inputStream = null;
        Log.d(TAG, "syncLoadFile: begin load url:" + url);
        if (srcFile.exists() && srcFile.length() > 10) {
            try {
                inputStream = new FileInputStream(srcFile);
                Log.d(TAG, "syncLoadFile: load url:" + url);
                return inputStream;
            } catch (FileNotFoundException e) {
                Log.e(TAG, "preLoadFile: failed url:" + url);
            }
        }
        try {
            InputStream is = imageDownloader.getStream(url, null);
            if (is == null) {
                Log.e(TAG, "syncLoadFile: failed url:" + url);
                return null;
            }
            Log.d(TAG, "syncLoadFile: download url " + url);
            boolean save;
            try {
                save = discCache.save(url, is, null);
            } finally {
                is.close();
            }
            // Reads back from the cache after saving rather than from the network stream, which
            // was consumed and closed by the save.
            if (save) {
                srcFile = discCache.get(url);
                if (srcFile.exists() && srcFile.length() > 10) {
                    try {
                        inputStream = new FileInputStream(srcFile);
                        Log.d(TAG, "syncLoadFile: load url:" + url);
                        return inputStream;
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "syncLoadFile: failed url:" + url);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "syncLoadFile: failed url:" + url);
            return null;
        }
        return null;
    }

    /**
     * Looks for name inside the "images" subfolder of an extracted animation directory; returns
     * null when that folder is absent.
     */
    public Bitmap getLottieBitmap(File file, String name) {
        File imageFile = new File(file, "images");
        if (imageFile.exists() && imageFile.isDirectory()) {
            return getBitmap(imageFile.getAbsolutePath() + File.separator + name);
        }
        return null;
    }

    /**
     * If the asset cannot be opened, the stream stays null and BitmapFactory.decodeStream returns
     * null, so a missing asset yields a null bitmap instead of an exception.
     */
    public Bitmap getAssetLottieBitmap(Context context, String name) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = true;
        opts.inDensity = 160;
        AssetManager asm = context.getAssets();
        InputStream is = null;
        try {
            is = asm.open(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Extracts every entry under descDirectory, creating parent folders as needed and writing each
     * file from fully buffered bytes. Every entry path is checked before anything is written; an
     * escaping entry aborts with IOException, leaving earlier entries on disk.
     */
    public File unZip(File srcFile, String descDirectory) throws IOException {
        ZipInputStream in = null;
        ZipFile zipfile = null;
        try {
            in = new ZipInputStream(new FileInputStream(srcFile));
            zipfile = new ZipFile(srcFile);
            String basePath = new File(descDirectory).getCanonicalPath();
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                String srcName = entry.getName();
                File unZipFile = new File(descDirectory, srcName);
                checkEntryPath(unZipFile, basePath, srcName);
                // Entry names ending in "/" are directories and only get created; all other
                // entries are written as files.
                if (entry.getName().endsWith("/")) {
                    unZipFile.mkdirs();
                } else {
                    byte[] bs = getByteByInputStream(zipfile.getInputStream(entry));

                    if (!new File(unZipFile.getParent()).exists())
                        new File(unZipFile.getParent()).mkdirs();
                    OutputStream out = new FileOutputStream(unZipFile);
                    try {
                        out.write(bs);
                    } finally {
                        out.close();
                    }
                }
            }
            zipfile.close();
        } finally {
            if (in != null) {
                in.close();
            }
            if (zipfile != null) {
                zipfile.close();
            }
        }

        return new File(L.replaceLottieAnimationUrl(srcFile.getAbsolutePath(), ".zip"));
    }

    /**
     * Rejects entries whose canonical path falls outside basePath or whose name contains "..", so
     * an entry such as "../x" throws instead of being written.
     */
    private static void checkEntryPath(File unZipFile, String basePath, String entryName) throws IOException {
        String targetPath = unZipFile.getCanonicalPath();
        if (!targetPath.startsWith(basePath) || entryName.contains("..")) {
            throw new IOException("zip entry outside target directory: " + entryName);
        }
    }

    /**
     * Reads the stream to its end into memory in 1 KB chunks and always closes it; a read error is
     * logged and the bytes read so far are returned.
     */
    public final byte[] getByteByInputStream(InputStream is) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        int count = 0;
        try {
            while ((count = is.read(buffer)) != -1) {
                bout.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bout.toByteArray();
    }

    /**
     * Decodes Base64 image data; invalid Base64 or undecodable bytes give null rather than an
     * exception.
     */
    public static Bitmap convertStringToIcon(String st) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(st, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Sizes the bitmap from the first string's length times the scaled text size and from the
     * number of lines. With textSize 12 and one four-character string, mTextSize is 24, so the
     * bitmap is 96 by 1*24+1*4 = 28. Returns null for a null or empty list; an empty first string
     * gives zero width, which Bitmap.createBitmap rejects.
     */
    public static Bitmap getImageFromStr(List<String> strList, int textSize, int textColor, int width, int height) {
        if (strList == null || strList.size() == 0) {
            return null;
        }
        float mTextSize = textSize * getRadio();
        Bitmap bmp;
        int mWidth = (int) (strList.get(0).length() * mTextSize);
        int mHeight = (int) (strList.size() * mTextSize + strList.size() * (getRadio() * 2));
        Log.d(TAG, "getImageFromStr: mHeight==" + mHeight + "//mWidth==" + mWidth + "width==" + width);
        bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        Paint p = new Paint();
        p.setColor(textColor);
        p.setTypeface(Typeface.DEFAULT);
        p.setAntiAlias(true);/// 设置画笔的锯齿效果
        p.setFilterBitmap(true);
        p.setTextSize(mTextSize);

        for (int i = 0; i < strList.size(); i++) {
            // The first baseline sits 4px above mTextSize (24-4 = 20 for size 24), and later lines
            // sit 4px below their multiple of mTextSize.
            canvas.drawText(strList.get(i), 0f, i == 0 ? (i + 1) * mTextSize - (int) (getRadio() * 2) : (i + 1) * mTextSize + (int) (getRadio() * 2), p);
        }
        // Marking the bitmap as 320 dpi makes density-aware drawing scale it relative to that
        // density.
        bmp.setDensity(320);
        return bmp;
    }

    /**
     * @return 返回指定笔和指定字符串的长度
     */
    public static float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }

    /**
     * @return 返回指定笔的文字高度
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative in font metrics, so subtracting it adds its magnitude to the descent.
        return fm.descent - fm.ascent;
    }

    /**
     * @return 返回指定笔离文字顶部的基准距离
     */
    public static float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.leading - fm.ascent;
    }


    /**
     * Always returns 2; the screen-based ratios computed above do not affect the result.
     */
    public static float getRadio() {
        int screenWidth = DisplayUtils.getScreenWidth();
        int screenHeight = DisplayUtils.getScreenHeight();
        float widthRadio = screenWidth / 750f;
        float heightRadio = screenHeight / 1334f;
        return 2;
    }

    /**
     * Stretches the whole source into a new w by h bitmap marked as 320 dpi, without keeping the
     * aspect ratio; w and h must be positive for createBitmap to succeed.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();

        Bitmap destBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        destBitmap.setDensity(320);
        Canvas c = new Canvas();
        c.setBitmap(destBitmap);
        c.drawBitmap(BitmapOrg, new Rect(0, 0, width, height), new Rect(0, 0, w, h), null);
        return destBitmap;
    }
}
