/*
 * Static helpers that load gift images, user avatars, compere pictures and other images through
 * Universal Image Loader. They either show the result in an ImageView or hand a Bitmap to a
 * listener or ICallback. Gift ids become URLs through GiftController. Users without a URL go
 * through TTFaceInfoController, whose face info supplies the avatar URL and md5. Blocking loads
 * pass through loadSync, which lets only one load of a given URL run at a time. Several avatar
 * paths use a fixed URL when DebugConst.isSingle is set, and failures usually show a fallback
 * drawable, hc_default_ttlogos when errorResId is 0.
 */
package com.rennonix.happy.liveshow.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import bolts.Continuation;
import bolts.Task;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rennonix.ga.base.util.Log;
import com.rennonix.ga.plugin.user.FaceInfo;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.TTFaceInfo;
import com.rennonix.happy.TTFaceInfoController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.FileManager;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.StatController;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class HcImageLoader {
    private static final String TAG = "hc.HcImageLoader";

    static Map<Integer, FaceInfo> faceInfoMap = new HashMap<>();

    /**
     * Blocks until the image is loaded, so keep it off the main thread. Returns null instead of
     * throwing when the load fails. Loads of one URL take turns: UIL keys a view-less load by its URL,
     * so of two at once (a gift's banner and its chat line) the first to finish cancelled the other.
     */
    static Bitmap loadSync(String url) {
        Bitmap bitmap = null;
        try {
            // intern returns one String object per distinct URL text, so equal URLs built
            // separately still share a lock, while different URLs load in parallel.
            synchronized (url.intern()) {
                bitmap = ImageLoader.getInstance().loadImageSync(url);
            }
        } catch (Exception e) {
            LogUtil.printException(e);
            Log.e(TAG, "loadSync: failed url:" + url);
        }
        return bitmap;
    }

    /**
     * Resolves the gift through GiftController and loads its image while blocking, so it must run
     * off the main thread. An unknown id logs and returns null, and so does a failed load.
     */
    public static Bitmap syncLoadGift(Context context, int giftId, boolean isSmall) {
        Bitmap bitmap = null;
        GiftMetaInfo giftMetaInfo = Box.get(GiftController.class).getGift(giftId);
        if (giftMetaInfo == null) {
            Log.e(TAG, "syncLoadGift: failed " + giftId);
        } else {
            bitmap = loadSync(getGiftUrl(giftMetaInfo, isSmall));
        }
        return bitmap;

    }

    public static Bitmap syncLoadImage(Context context, String hcImageUrl) {
        return loadSync(hcImageUrl);
    }

    public static Bitmap syncLoadImage(String hcImageUrl) {
        return loadSync(hcImageUrl);
    }

    static String getGiftUrl(GiftMetaInfo giftMetaInfo, boolean isSmall) {
        return giftMetaInfo.getGiftImageUrl();
    }

    /**
     * An unknown gift id leaves the ImageView as it was, with no fallback drawable.
     */
    public static void loadGift(ImageView imageView, int giftId, boolean isSmall) {
        GiftMetaInfo gift = Box.get(GiftController.class).getGift(giftId);
        if (gift != null) {
            ImageLoader.getInstance().displayImage(getGiftUrl(gift, isSmall), imageView);
        }
    }

    /**
     * Shortcut with errorResId 0, which picks hc_default_ttlogos, normal size and no callback.
     */
    public static void loadUserImage(final ImageView imageView, final int userId, final String hcImageUrl, final boolean force) {

        loadUserImage(imageView, userId, hcImageUrl, force, 0, false, null);

    }

    public static void loadUserImage(final ImageView imageView, final int userId, final String hcImageUrl, final boolean force, final int errorResId, final boolean isBigImage) {

        loadUserImage(imageView, userId, hcImageUrl, force, errorResId, isBigImage, null);

    }

    /**
     * Chooses one of three sources. A non-empty hcImageUrl is shown directly. Otherwise, with
     * DebugConst.isSingle, a fixed URL is shown. Otherwise the user's face info is fetched and its
     * URL is shown. In every path that loads, a failure shows errorResId (or hc_default_ttlogos
     * for 0) and calls onFailed, and success calls onSuccess.
     */
    public static void loadUserImage(final ImageView imageView, final int userId, final String hcImageUrl, final boolean force, final int errorResId, final boolean isBigImage, final ICallback callback) {
        if (!TextUtils.isEmpty(hcImageUrl)) {
            ImageLoader.getInstance().displayImage(hcImageUrl, imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Shows the fallback drawable while loading, so the view does not show an
                    // older image until the new one arrives.
                    imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), errorResId == 0 ? R.mipmap.hc_default_ttlogos : errorResId));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), errorResId == 0 ? R.mipmap.hc_default_ttlogos : errorResId));
                    if (null != callback) {
                        callback.onFailed();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (null != callback) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // With an empty URL, the isSingle flag swaps the face-info lookup for a fixed URL.
            if (DebugConst.isSingle) {
                String url = "http://t.com/a.jpg";
                ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), errorResId == 0 ? R.mipmap.hc_default_ttlogos : errorResId));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), errorResId == 0 ? R.mipmap.hc_default_ttlogos : errorResId));
                        if (null != callback) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {

                final WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(imageView);
                // Tags the view with the user id so the asynchronous face-info reply can tell
                // whether the view was rebound to another user in the meantime.
                imageView.setTag(userId);
                // Stops any display UIL is still running for this view, so an older load cannot
                // overwrite the avatar fetched below.
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                TTFaceInfoController ttFaceInfoController = Box.get(TTFaceInfoController.class);
                // With no TTFaceInfoController registered, the view is left untouched and no
                // callback fires.
                if (ttFaceInfoController != null) {
                    ttFaceInfoController.getTTUserInfo(userId, force, new TTFaceInfoController.GetUserCallback() {
                        @Override
                        public void onGet(@Nullable TTFaceInfo faceInfo) {
                            final ImageView im = imageViewWeakReference.get();
                            // Goes on only if the tag still equals this userId and the view is
                            // still reachable. A view rebound to user 5 after asking for user 7
                            // ignores user 7's reply.
                            if (imageView.getTag() instanceof Integer && imageView.getTag().equals(userId) && im != null) {
                                if (faceInfo == null) {
                                    imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(errorResId == 0 ? R.mipmap.hc_default_ttlogos : errorResId));
                                } else {
                                    // Example: face URL u?id=7 with md5 abc becomes
                                    // u?id=7&md5=abc, and u?id=7&md5=abc&size=large when
                                    // isBigImage is true.
                                    String url = faceInfo.getUrl();
                                    url += "&md5=" + faceInfo.getMd5();
                                    if (isBigImage) {
                                        url += "&size=large";
                                    }

                                    ImageLoader.getInstance().displayImage(url, im, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(errorResId == 0 ? R.mipmap.hc_default_ttlogos : errorResId));
                                            if (null != callback) {
                                                callback.onFailed();
                                            }
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            if (null != callback) {
                                                callback.onSuccess();
                                            }
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {

                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads uid's avatar without a view, forcing a fresh face-info lookup, and hands the callback
     * a bitmap resized to width by height. On failure, including a missing face info, the callback
     * gets the hc_default_ttw bitmap and still sees onSuccess. So the callback alone cannot tell a
     * fallback from a real avatar.
     */
    public static void getBitmapByUid(int uid, final ICallback<Bitmap> callback, final Context context, int width, int height) {

        loadUserImage(context, uid, "", true, new ImageLoadingListener() {
                                                  @Override
                                                  public void onLoadingStarted(String imageUri, View view) {

                                                  }

                                                  @Override
                                                  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                      if (callback != null) {
                                                          callback.setResult(BitmapFactory.decodeResource(context.getResources(), R.mipmap.hc_default_ttw));
                                                          callback.onSuccess();
                                                      }
                                                  }

                                                  @Override
                                                  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                      // A null bitmap means the callback hears nothing at
                                                      // all, neither success nor failure.
                                                      if (callback != null && loadedImage != null) {
                                                          Bitmap bitmap = FileManager.resizeImage(loadedImage, width, height);
                                                          callback.setResult(bitmap);
                                                          callback.onSuccess();
                                                      }
                                                  }

                                                  @Override
                                                  public void onLoadingCancelled(String imageUri, View view) {

                                                  }
                                              }
        );
    }

    /**
     * Same as the overload below, at normal size.
     */
    public static void loadUserImage(final Context context, final int userId, final String hcImageUrl, final boolean force, final ImageLoadingListener imageLoadingListener) {
        loadUserImage(context, userId, hcImageUrl, force, imageLoadingListener, false);
    }

    /**
     * Loads an avatar with no view and reports to imageLoadingListener. A missing face info calls
     * onLoadingFailed with an empty uri and a null view and reason, so listeners must accept
     * nulls. With no TTFaceInfoController the listener is never called.
     */
    public static void loadUserImage(final Context context, final int userId, final String hcImageUrl, final boolean force, final ImageLoadingListener imageLoadingListener, final boolean isBigImage) {
        if (DebugConst.isSingle) {
            String url = "http://t.com/a.jpg";
            ReTryImageLoader.loadImage(url, imageLoadingListener);
        } else {
            TTFaceInfoController ttFaceInfoController = Box.get(TTFaceInfoController.class);
            if (ttFaceInfoController != null) {
                ttFaceInfoController.getTTUserInfo(userId, force, new TTFaceInfoController.GetUserCallback() {
                    @Override
                    public void onGet(@Nullable TTFaceInfo faceInfo) {
                        if (faceInfo == null) {
                            imageLoadingListener.onLoadingFailed("", null, null);
                        } else {
                            // Records the md5 against the bare face URL in FileManager's file-name
                            // generator, before the size suffix is added. On this path the md5 is
                            // not appended to the URL.
                            Box.get(FileManager.class).getFileNameGenerator().addMd5(faceInfo.getUrl(), faceInfo.getMd5());
                            String url = faceInfo.getUrl();
                            if (isBigImage) {
                                url += "&size=large";
                            }
                            Log.d(TAG, "onGet: url=" + url + " ");
                            // A target of its own: UIL keys a view-less load by its URL, so when loads of
                            // the same avatar overlapped, the first to finish cancelled the others.
                            android.util.DisplayMetrics screen = context.getResources().getDisplayMetrics();
                            // UIL sizes the decode for a screen-sized target with crop scaling, so
                            // avatars decode no larger than needed to fill the screen.
                            ImageLoader.getInstance().displayImage(url, new NonViewAware(new ImageSize(screen.widthPixels, screen.heightPixels), ViewScaleType.CROP), imageLoadingListener);
                        }
                    }
                });
            }
        }
    }

    public static void loadUserImage(final ImageView imageView, final int userId, final String hcImageUrl) {
        loadUserImage(imageView, userId, hcImageUrl, false);
    }

    public static void cancelLoad(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }

    /**
     * Null entries are skipped. Only displays bound to these views stop; view-less loads go on.
     */
    public static void cancelLoad(ImageView... imageViews) {
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = imageViews[i];
            if (imageView != null) {
                ImageLoader.getInstance().cancelDisplayTask(imageView);
            }
        }
    }

    public static void loadCompereOnlineImage(ImageView imageView, Hc.HC_CompereInfo compereInfo, final int errorResId, boolean isBigImage) {

        loadCompereOnlineImage(imageView, compereInfo, errorResId, isBigImage, null);
    }

    /**
     * A null compereInfo shows errorResId at once. A non-empty imageUrl is shown directly. An
     * empty one falls back to the compere's uid through loadUserImage with an empty URL, which
     * then uses face info or the isSingle fixed URL.
     */
    public static void loadCompereOnlineImage(final ImageView imageView, Hc.HC_CompereInfo compereInfo, final int errorResId, boolean isBigImage, final ICallback callback) {
        if (compereInfo == null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), errorResId));
        } else {
            String imageUrl = compereInfo.imageUrl;
            if (!TextUtils.isEmpty(imageUrl)) {
                HcImageLoader.loadCompereOnlineImage(imageView, imageUrl, errorResId, callback);
            } else {
                HcImageLoader.loadUserImage(imageView, compereInfo.uid, "", false, errorResId, isBigImage, callback);
            }
        }
    }

    public static void loadCompereOnlineImage(final ImageView imageView, final String imageUrl, final int errorResId) {

        loadCompereOnlineImage(imageView, imageUrl, errorResId, null);
    }

    /**
     * On failure errorResId is used as given, with no hc_default_ttlogos default for 0, and the
     * callback hears onFailed.
     */
    public static void loadCompereOnlineImage(final ImageView imageView, final String imageUrl, final int errorResId, final ICallback callback) {
        ImageLoader.getInstance().displayImage(imageUrl, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

                System.out.println(imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), errorResId));
                if (null != callback) {
                    callback.onFailed();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Warms the cache by loading through ReTryImageLoader with no view. The bitmap is dropped,
     * failures are silent, and logging happens only outside release builds.
     */
    public static void preloadImage(String hcImageUrl) {

        ReTryImageLoader.loadImage(hcImageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (!DebugConst.isRelease) {
                    System.out.println("onLoadingStarted:" + imageUri);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (!DebugConst.isRelease) {
                    System.out.println("onLoadingComplete:" + imageUri);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public static void loadImage(ImageView imageView, String channelPic) {
        ImageLoader.getInstance().displayImage(channelPic, imageView);
    }

    public static Bitmap loadLocalRes(int resId) {
        String imageUri = "localRes://resId_" + resId;
        Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(imageUri);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(L.getResources(null), resId);
            ImageLoader.getInstance().getMemoryCache().put(imageUri, bitmap);
        }
        return bitmap;
    }

    /**
     * On failure errorResId is shown only when it is non-zero; with 0 the view keeps whatever UIL
     * left in it.
     */
    public static void loadImage(final ImageView imageView, final String hcImageUrl, final int errorResId) {
        ImageLoader.getInstance().displayImage(hcImageUrl, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (errorResId != 0) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), errorResId));
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public static void loadUserImage(ImageView hcUserImage, int compereUid) {
        loadUserImage(hcUserImage, compereUid, "");
    }

    /**
     * Pairs a bitmap with the pixel width and height a view should give it.
     */
    public static class ImageInfo {
        public Bitmap bitmap;
        public int viewWidth;
        public int viewHeight;

        public ImageInfo(Bitmap bitmap, int viewWidth, int viewHeight) {
            this.bitmap = bitmap;
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        }
    }

    /**
     * Reads the file at url on a background thread through FileManager. Then, on the UI thread, it
     * decodes the file as a drawable and sets it as the view's background. A stream carrying
     * nine-patch data becomes a stretchable NinePatchDrawable.
     */
    public static void downNineBitmap(final View view, final String url) {
        Task.call(new Callable<InputStream>() {
            @Override
            public InputStream call() throws Exception {
                return Box.get(FileManager.class).syncLoadFile(url);
            }

        }, Task.BACKGROUND_EXECUTOR)
                .onSuccess(new Continuation<InputStream, Void>() {
                    @Override
                    public Void then(Task<InputStream> task) throws Exception {
                        if (task.isCompleted()) {
                            InputStream inputStream = task.getResult();
                            TypedValue value = new TypedValue();
                            // Marks the source as xhdpi (320 dpi) so Android scales the image to
                            // the device density. A 100px wide image comes out 150px wide on a 480
                            // dpi screen.
                            value.density = DisplayMetrics.DENSITY_XHIGH;
                            value.type = TypedValue.TYPE_REFERENCE;
                            Drawable drawable;
                            try {
                                drawable = Drawable.createFromResourceStream(L.getResources(view.getContext()), value, inputStream, null);
                            } finally {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            }
                            view.setBackground(drawable);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    public static void loadPromotionImage(String hcImageUrl, final ICallback<ImageInfo> callback) {
        ReTryImageLoader.loadImage(hcImageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (null != callback) {
                    callback.onFailed();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap ends the load with no callback at all.
                if (loadedImage != null) {
                    int bitmapWidth = loadedImage.getWidth();
                    int bitmapHeight = loadedImage.getHeight();

                    // Treats the image as drawn at twice its dp size, using integer halves.
                    // Example: a 300x120 bitmap is 150x60, and with hc_one_dp at 3 the view size
                    // becomes 450x180.
                    int width = bitmapWidth / 2;
                    int height = bitmapHeight / 2;
                    float oneDp = L.dimen(R.dimen.hc_one_dp);
                    // Tags the bitmap as xxhdpi (480 dpi), so anything drawing it by density
                    // scales it by device density over 480.
                    loadedImage.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                    ImageInfo imageInfo = new ImageInfo(loadedImage, (int) (width * oneDp), (int) (height * oneDp));

                    if (null != callback) {
                        callback.setResult(imageInfo);
                        callback.onSuccess();
                    }
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public static void testLoadImage(String url) {
        // Times the load under the stat key get_channel_img. end runs only on success, so a failed
        // load leaves the timer started.
        StatController.start("get_channel_img");
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                StatController.end("get_channel_img");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public static void clearMemoryCache() {
        // Skips when UIL was never initialized, because UIL throws when it is used before init.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
