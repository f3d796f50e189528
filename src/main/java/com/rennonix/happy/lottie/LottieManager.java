/*
 * Loads a Lottie animation composition and hands it, together with a provider for its images, to a
 * caller's callback. A URL ending in ".zip" is resolved through FileManager to an unzipped
 * directory; the first ".json" file found there is opened as a stream and parsed by Lottie's
 * asynchronous factory. Any other URL is treated as an asset file name and parsed from app assets.
 * Both routes pass through getLottieData, which pairs the composition with MyImageAssetDelegate.
 * That delegate later serves bitmaps from the unzipped directory when it exists, and otherwise
 * from an "images" folder under an asset path.
 */
package com.rennonix.happy.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.rennonix.happy.L;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.Releaseable;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.widget.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LottieManager implements Releaseable {
    private static final String TAG = "LottieManager";

    /**
     * Empty because all loading is static and an instance holds no state to free.
     */
    @Override
    public void release() {

    }

    /**
     * 异步 fromInputStream
     */
    public static void loadLottieComposition(final Context context, final String fileUrl, final ICallback<LottieDataInfo> lottieDataInfoICallback) {
        final FileManager fileManager = Box.get(FileManager.class);
        FileInputStream fis = null;
        // Only the ".zip" suffix selects the file route, so "gift.zip" reads from disk while
        // "anim/gift.json" is loaded from assets.
        if (fileUrl.endsWith(".zip")) {
            final File file = fileManager.getUnZipFileDirectoryByUrl(fileUrl);
            // If the unzipped directory is missing, the method returns without calling the
            // callback, so the caller gets neither a result nor onSuccess.
            if (file != null && file.exists()) {
                File jsonFile = fileManager.getFileBySubfix(file, ".json");
                // Without a ".json" file in the directory there is nothing to parse, and again the
                // callback is never invoked.
                if (jsonFile == null) {
                    return;
                }
                try {
                    fis = new FileInputStream(jsonFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                // The composition may arrive null and is forwarded unchanged, so callbacks must
                // check LottieDataInfo.composition before use.
                LottieComposition.Factory.fromInputStream(context, fis, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        if (lottieDataInfoICallback != null) {
                            // setResult runs before onSuccess so the result is already readable
                            // when onSuccess fires.
                            lottieDataInfoICallback.setResult(getLottieData(composition, file, context, ""));
                            lottieDataInfoICallback.onSuccess();
                        }
                    }
                });
            }
        } else {//asset
            LottieComposition.Factory.fromAssetFileName(context, fileUrl, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    if (lottieDataInfoICallback != null) {
                        // Here the delegate gets no file, so its images come from assets under the
                        // directory prefix derived from fileUrl by L.replaceLottieAnimationUrl.
                        lottieDataInfoICallback.setResult(getLottieData(composition, null, context, L.replaceLottieAnimationUrl(fileUrl, "/")));
                        lottieDataInfoICallback.onSuccess();
                    }
                }
            });
        }


    }

    /**
     * @param filPath     加载asseet目录下动画图片时需要指定，加载file下动画图片时不需要。
     */
    static LottieDataInfo getLottieData(LottieComposition composition, File lottieFile, Context context, String filPath) {
        // The zip route passes the unzipped directory and an empty path; the asset route passes a
        // null file and a path. The delegate uses whichever applies.
        LottieDataInfo lottieDataInfo = new LottieDataInfo();
        lottieDataInfo.composition = composition;
        lottieDataInfo.imageAssetDelegate = new MyImageAssetDelegate(lottieFile, context, filPath);
        return lottieDataInfo;
    }

    /**
     * 加载好的动画及其图片资源的提供者
     */
    public static class LottieDataInfo {
        public LottieComposition composition;
        public ImageAssetDelegate imageAssetDelegate;

    }

    /**
     * Lottie calls fetchBitmap once per image asset the composition references, at draw time
     * rather than at load time.
     */
    static class MyImageAssetDelegate implements ImageAssetDelegate {
        File lottieFile;
        Context context;
        String assetFilePath;
        FileManager fileManager;

        public MyImageAssetDelegate(File lottieFile, Context context, String assetFilePath) {
            this.lottieFile = lottieFile;
            this.context = context;
            this.assetFilePath = assetFilePath;
            // FileManager is looked up once, when the delegate is built, and reused for every
            // bitmap fetch.
            fileManager = Box.get(FileManager.class);
        }

        @Override
        public Bitmap fetchBitmap(LottieImageAsset asset) {
            // The existence check runs on each fetch, so if the directory is deleted after
            // loading, lookups fall back to the asset path.
            if (lottieFile != null && lottieFile.exists()) {
                return fileManager.getLottieBitmap(lottieFile, asset.getFileName());
            } else {
                // With assetFilePath "anim/gift" and file name "img_0.png" this reads
                // "anim/gift/images/img_0.png". An empty assetFilePath gives "/images/img_0.png".
                return fileManager.getAssetLottieBitmap(context, assetFilePath + File.separator + "images" + File.separator + asset.getFileName());
            }
        }
    }
}
