/*
 * Builds a ready-to-play BaseLuxuryItem from a JSON effect description that comes either from a
 * file fetched through FileManager or from a bundled asset. The JSON is parsed into a
 * LuxuryEffectItem, and getAnimation turns each layer into a drawable plus a list of view
 * animations. loadAllImage fetches layer bitmaps in parallel and blocks until they have all
 * arrived or one has failed, so the down* methods block their thread. The async* methods run them
 * on a bolts background thread and deliver the item, possibly null, on the UI thread. The fields
 * index and downloadFailed hold per-call state shared between loadAllImage and its download
 * callbacks.
 */
package com.rennonix.happy.liveshow.JoinAnimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.CancelToken;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.anniversary.EaseCubicInterpolator;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.DownloadBitmapTask;
import com.rennonix.happy.liveshow.gift.EffectDrawItem;
import com.rennonix.happy.liveshow.gift.FrameBean;
import com.rennonix.happy.liveshow.gift.JsonMapperUtils;
import com.rennonix.happy.liveshow.gift.LuxuryEffectItem;
import com.rennonix.happy.liveshow.gift.TaskCallBack;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.FileManager;
import com.rennonix.happy.widget.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

public class LoadStreamToViewLogic {
    String TAG = "LoadStreamToViewLogic";
    /**
     * Context handed to DownloadBitmapTask and used for resources and target density; stop()
     * clears it.
     */
    Context mContext;

    public LoadStreamToViewLogic(Context context) {
        mContext = context;
    }

    /**
     * Synchronously builds an effect from the JSON file that FileManager loads for url. Returns
     * null when url is null or empty, the file can't be loaded, the JSON doesn't parse, or
     * getAnimation gives null. The title bitmap is optional and stays null when titleImage is
     * blank.
     */
    public BaseLuxuryItem downStream(String url) {
        BaseLuxuryItem item = null;
        if (url != null && !url.isEmpty()) {
            InputStream inputstream = Box.get(FileManager.class).syncLoadFile(url);
            if (inputstream == null) {
                return null;
            }
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputstream);
            // The stream is closed as soon as parsing returns, because the parsed object no longer
            // needs it.
            LuxuryEffectItem luxuryEffectItem = JsonMapperUtils.toObject(bufferedInputStream,
                    LuxuryEffectItem.class);
            try {
                inputstream.close();
            } catch (IOException e) {
                LogUtil.printException(e);
            }
            if (luxuryEffectItem != null) {
                EffectDrawItem effectDrawItem = getAnimation(luxuryEffectItem);
                if (effectDrawItem != null) {
                    Bitmap bitmap = null;
                    if (luxuryEffectItem.titleImage != null &&
                            !luxuryEffectItem.titleImage.isEmpty()) {
                        // loadImageSync blocks until the title image is available, which is one
                        // more reason this method runs in the background.
                        bitmap = ImageLoader.getInstance()
                                .loadImageSync(L.replaceHostUrl(
                                        luxuryEffectItem.titleImage));
                    }
                    item = new BaseLuxuryItem(luxuryEffectItem, effectDrawItem, bitmap);
                }
            }
        }
        return item;
    }

    /**
     * Loads one of two bundled animation assets and moves each layer's path so that it starts at
     * beginPoint and ends at endPoint before the animations are built. Type 2 selects one asset
     * and any other value selects the other. Either point may be null to keep the JSON's own
     * position.
     */
    public BaseLuxuryItem downStreamChangeBeginEnd(int type, Point beginPoint, Point endPoint) {
        BaseLuxuryItem item = null;
        InputStream inputstream = null;
        if (type == 2) {
            try {
                inputstream = L.getAssets().open("anniversary_money" + ".json");
            } catch (IOException e) {
                LogUtil.printException(e);
            }
        } else {
            try {
                inputstream = L.getAssets().open("anniversary_jinbi" + ".json");
            } catch (IOException e) {
                LogUtil.printException(e);
            }
        }
        if (inputstream != null) {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputstream);
            LuxuryEffectItem luxuryEffectItem = JsonMapperUtils.toObject(bufferedInputStream,
                    LuxuryEffectItem.class);
            try {
                inputstream.close();
            } catch (IOException e) {
                LogUtil.printException(e);
            }
            if (luxuryEffectItem != null) {
                // Only the first and the last actions that carry an x or y are moved, and both
                // coordinates are overwritten even if only one was set. With a single positioned
                // action, both loops hit the same entry, so endPoint wins.
                for (LuxuryEffectItem.LayerItem layerItem : luxuryEffectItem.layer) {
                    if (beginPoint != null) {
                        for (int i = 0; i < layerItem.action.size(); i++) {
                            if (layerItem.action.get(i).x != null ||
                                    layerItem.action.get(i).y != null) {
                                layerItem.action.get(i).x = beginPoint.x;
                                layerItem.action.get(i).y = beginPoint.y;
                                break;
                            }
                        }
                    }
                    if (endPoint != null) {

                        for (int i = layerItem.action.size() - 1; i >= 0; i--) {
                            if (layerItem.action.get(i).x != null ||
                                    layerItem.action.get(i).y != null) {
                                layerItem.action.get(i).x = endPoint.x;
                                layerItem.action.get(i).y = endPoint.y;
                                break;
                            }

                        }
                    }
                }
                // From here on the build steps are the same as in downStream, but they use the
                // edited actions.
                EffectDrawItem effectDrawItem = getAnimation(luxuryEffectItem);
                if (effectDrawItem != null) {
                    Bitmap bitmap = null;
                    if (luxuryEffectItem.titleImage != null &&
                            !luxuryEffectItem.titleImage.isEmpty()) {
                        bitmap = ImageLoader.getInstance()
                                .loadImageSync(L.replaceHostUrl(
                                        luxuryEffectItem.titleImage));
                    }
                    item = new BaseLuxuryItem(luxuryEffectItem, effectDrawItem, bitmap);
                }
            }
        }
        return item;

    }


    /**
     * Builds the bundled freeStat.json effect. Every layer whose src is replaceMe gets
     * starDrawable instead of a downloaded image.
     */
    public BaseLuxuryItem downStarStream(Drawable starDrawable) {
        BaseLuxuryItem item = null;
        InputStream inputstream = null;
        try {
            inputstream = L.getShowContext().getResources().getAssets()
                    .open("freeStat.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputstream);
        LuxuryEffectItem luxuryEffectItem = JsonMapperUtils.toObject(bufferedInputStream,
                LuxuryEffectItem.class);
        try {
            inputstream.close();
        } catch (IOException e) {
            LogUtil.printException(e);
        }
        if (luxuryEffectItem != null) {
            EffectDrawItem effectDrawItem = getAnimation(luxuryEffectItem, starDrawable);
            if (effectDrawItem != null) {
                Bitmap bitmap = null;
                if (luxuryEffectItem.titleImage != null &&
                        !luxuryEffectItem.titleImage.isEmpty()) {
                    bitmap = ImageLoader.getInstance()
                            .loadImageSync(L.replaceHostUrl(
                                    luxuryEffectItem.titleImage));
                }
                item = new BaseLuxuryItem(luxuryEffectItem, effectDrawItem, bitmap);
            }
        }
        return item;
    }

    /**
     * Convenience overload that passes no effect parameter.
     */
    public CancelToken asyncShow(final ICallback<BaseLuxuryItem> callback, final String url) {
        return asyncShow(callback, url, null);
    }

    /**
     * Runs downStream on a bolts background thread and, when that completes normally, passes the
     * item to callback on the UI thread. The returned CancelToken cancels the token given to
     * callInBackground. Bolts skips the callable if that token is already cancelled when it would
     * start, and a cancelled task skips the onSuccess continuation, so the callback is then not
     * called.
     */
    public CancelToken asyncShow(final ICallback<BaseLuxuryItem> callback, final String url,
                                 Hc.HC_GiftSpecialEffectParam point) {
        final CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
        Task.callInBackground(new Callable<BaseLuxuryItem>() {
            @Override
            public BaseLuxuryItem call() throws Exception {
                return downStream(url);
            }
        }, cancellationTokenSource.getToken()).onSuccess(new Continuation<BaseLuxuryItem, Void>() {
            @Override
            public Void then(Task<BaseLuxuryItem> task) throws Exception {
                // A null item is handed to the callback too, so it must handle a null item.
                if (callback != null) {
                    callback.setResult(task.getResult());
                    callback.onSuccess();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);


        return new CancelToken() {
            @Override
            public void cancel() {
                cancellationTokenSource.cancel();
            }
        };
    }


    /**
     * Clears the context that loadAllImage, getFrameDrawable and getImageDrawable read.
     */
    public void stop() {
        mContext = null;
    }

    /**
     * Like asyncShow, this always hands the result to the callback, including null. Exceptions
     * are caught so the background call still completes. No beginPoint is given, so start
     * positions come from the JSON.
     */
    public CancelToken asyncShowAnniversary(final ICallback<BaseLuxuryItem> callback,
                                            final int type, final Point endPoint) {
        final CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();

        Task.callInBackground(new Callable<BaseLuxuryItem>() {
            @Override
            public BaseLuxuryItem call() throws Exception {
                BaseLuxuryItem item = null;
                try {
                    try {
                        item = downStreamChangeBeginEnd(type, null, endPoint);
                    } catch (Exception e) {
                        LogUtil.printException(e);
                    }
                } catch (Throwable e) {
                    // any other failure is swallowed; the callback then gets null
                }
                return item;
            }

        }, cancellationTokenSource.getToken()).onSuccess(new Continuation<BaseLuxuryItem, Void>()

        {
            @Override
            public Void then(Task<BaseLuxuryItem> task) throws Exception {
                if (task.isFaulted() || task.getResult() == null) {
                    if (callback != null) {
                        callback.setResult(task.getResult());
                        callback.onSuccess();
                    }
                    return null;
                }
                if (callback != null) {
                    callback.setResult(task.getResult());
                    callback.onSuccess();
                }
                return null;
            }
        }, Task.

                UI_THREAD_EXECUTOR);

        return new

                CancelToken() {
                    @Override
                    public void cancel() {
                        cancellationTokenSource.cancel();
                    }
                };

    }


    /**
     * Builds animations with no replacement drawable, so any replaceMe layer ends up with a null
     * drawable and is handled like any other missing drawable.
     */
    private EffectDrawItem getAnimation(LuxuryEffectItem luxuryEffectItem) {
        return getAnimation(luxuryEffectItem, null);
    }

    /**
     * Same flow as asyncShow, but it runs downStarStream with the given drawable.
     */
    public CancelToken asyncShowStar(final ICallback<BaseLuxuryItem> callback,
                                     final Drawable starDrawable) {
        final CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
        Task.callInBackground(new Callable<BaseLuxuryItem>() {
            @Override
            public BaseLuxuryItem call() throws Exception {
                return downStarStream(starDrawable);
            }
        }, cancellationTokenSource.getToken()).onSuccess(new Continuation<BaseLuxuryItem, Void>() {
            @Override
            public Void then(Task<BaseLuxuryItem> task) throws Exception {
                if (callback != null) {
                    callback.setResult(task.getResult());
                    callback.onSuccess();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);


        return new CancelToken() {
            @Override
            public void cancel() {
                cancellationTokenSource.cancel();
            }
        };
    }


    /**
     * Builds one DrawItem per drawable layer. Action 0 gives the starting pose, and every later
     * action is one segment from the previous pose to its own. A layer without actions gets no
     * animation.
     */
    private EffectDrawItem getAnimation(LuxuryEffectItem luxuryEffectItem, Drawable starDrawable) {
        List<String> urls = new ArrayList<>();
        List<LuxuryEffectItem.LayerItem> layers = new ArrayList<>();
        // Works on a copy of the layer list, so inserting the title layer does not change
        // luxuryEffectItem.layer.
        layers.addAll(luxuryEffectItem.layer);

        // When present, the title layer goes first, so its DrawItem is the first entry in effects.
        if (luxuryEffectItem.titleLayer != null) {
            layers.add(0, luxuryEffectItem.titleLayer);
        }
        Map<String, Bitmap> drawables = new HashMap<String, Bitmap>();
        for (LuxuryEffectItem.LayerItem layerItem : layers) {
            // Only image layers are batch-downloaded here. Frame layers fetch their own frames in
            // getFrameDrawable, and replaceMe layers take starDrawable.
            if (layerItem.type.equals("image")) {
                if (!layerItem.src.equals("replaceMe"))
                    urls.add(L.replaceHostUrl(layerItem.src));
            }
        }
        // drawables stays an empty map when there is nothing to fetch, but becomes null if any
        // download fails. getImageDrawable then gives null for every image layer.
        if (urls.size() > 0)
            drawables = loadAllImage(urls);
        long startTime = System.currentTimeMillis();
        EffectDrawItem ed = new EffectDrawItem();
        List<EffectDrawItem.DrawItem> drawItems = new ArrayList<EffectDrawItem.DrawItem>();
        for (LuxuryEffectItem.LayerItem layerItem : layers) {
            EffectDrawItem.DrawItem effectItem = new EffectDrawItem.DrawItem();
            Drawable drawable = null;
            if (layerItem.type.equals("frame")) {
                // ratio defaults to 1 and scales the density given to each bitmap.
                float framRatio = initData(layerItem.ratio, 1f);
                drawable = getFrameDrawable(L.replaceHostUrl(layerItem.src),
                        framRatio);
            } else {
                if (layerItem.src.equals("replaceMe")) {
                    drawable = starDrawable;
                } else {
                    float ratio = initData(layerItem.ratio, 1f);
                    drawable = getImageDrawable(L.replaceHostUrl(layerItem.src), ratio
                            , drawables);
                }
            }
            if (drawable != null) {
                // Action 0 seeds the starting pose. A layer with no actions falls back to a blank
                // ActionItem, so every field takes the defaults below: position 0,0, rotation 0,
                // alpha 255 and scale 1.
                LuxuryEffectItem.ActionItem actionItem = (layerItem.action != null && !layerItem.action.isEmpty()) ? layerItem.action.get(0) : new LuxuryEffectItem.ActionItem();
                float lastX = initData(actionItem.x, 0f);
                float lastY = initData(actionItem.y, 0f);
                // The rotation pivot is action 0's raw position, taken before the anchor shift
                // below, and it stays fixed for all segments.
                float rotateX = initData(actionItem.x, 0f);
                float rotateY = initData(actionItem.y, 0f);
                float lastDegrees = 0f;
                if (actionItem.rotation != null) {
                    lastDegrees = initData(actionItem.rotation, 0f);
                }
                float lastTime = initData(actionItem.time, 0f);
                // Alpha runs from 0 to 255 here and is divided by 255 for AlphaAnimation, so 128
                // becomes about 0.50.
                int lastAlpha = initData(actionItem.alpha, 255);
                float lastSX = initData(actionItem.sx, 1f);
                float lastSY = initData(actionItem.sy, 1f);
                List<Float> anchorPoint = layerItem.anchorPoint;
                float anchorPointX = 0f;
                float anchorPointY = 0f;
                // The anchor point is a fraction of the bitmap size. For example, x 100 with
                // anchor 0.5 and width 40 gives a start x of 80. This branch casts, so it needs
                // the drawable to be a BitmapDrawable.
                if (anchorPoint != null && anchorPoint.size() > 1) {
                    anchorPointX = anchorPoint.get(0);
                    anchorPointY = anchorPoint.get(1);
                    int height = ((BitmapDrawable) drawable).getBitmap().getHeight();
                    int width = ((BitmapDrawable) drawable).getBitmap().getWidth();
                    lastX = lastX - anchorPointX * width;
                    lastY = lastY - anchorPointY * height;
                }

                // Seconds are converted to milliseconds, so time 1.5 gives 1500.
                long duration = (long) (initData(actionItem.time, 0f) * 1000);
                // With exactly one action the layer holds a fixed pose, because every animation in
                // this set has equal start and end values.
                if (layerItem.action != null && layerItem.action.size() == 1) {
                    // Passing true makes the children share the set's interpolator, and fill-after
                    // keeps the pose once the set ends.
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.setFillAfter(true);
                    animationSet.setDuration(duration);
                    effectItem.animations.add(animationSet);
                    // The single action's time serves as both the delay and the hold length. For
                    // example, time 2 waits 2000 ms and then holds for 2000 ms.
                    float startOffset = lastTime * 1000;
                    // Scale and rotation pivot on the anchor point, as a fraction of the view's
                    // own size, which defaults to the top-left corner.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(lastSX, lastSX, lastSY,
                            lastSY, Animation.RELATIVE_TO_SELF, anchorPointX, Animation
                            .RELATIVE_TO_SELF, anchorPointY);
                    scaleAnimation.setStartOffset((long) startOffset);
                    scaleAnimation.setDuration(duration);
                    animationSet.addAnimation(scaleAnimation);

                    RotateAnimation rotate = new RotateAnimation(lastDegrees,
                            lastDegrees, Animation.RELATIVE_TO_SELF, anchorPointX,
                            Animation.RELATIVE_TO_SELF, anchorPointY);
                    LinearInterpolator lin = new LinearInterpolator();
                    rotate.setStartOffset((long) startOffset);
                    rotate.setInterpolator(lin);
                    rotate.setDuration(duration);
                    rotate.setRepeatCount(0);
                    animationSet.addAnimation(rotate);

                    // The translation uses the anchor-shifted position computed above.
                    TranslateAnimation translateAnimation = new TranslateAnimation
                            (lastX, lastX, lastY, lastY);
                    translateAnimation.setStartOffset((long) (startOffset));
                    translateAnimation.setDuration(duration);
                    animationSet.addAnimation(translateAnimation);

                    AlphaAnimation alphaAnimation = new AlphaAnimation((float) lastAlpha / 255, (float) lastAlpha / 255);
                    alphaAnimation.setStartOffset((long) (startOffset));
                    alphaAnimation.setDuration(duration);
                    animationSet.addAnimation(alphaAnimation);

                } else if (layerItem.action != null) {
                    // Each later action becomes one AnimationSet segment from the previous pose to
                    // its own. The list therefore holds size minus 1 sets, so 4 actions give 3
                    // segments.
                    for (int j = 1; j < layerItem.action.size(); j++) {
                        // Passing false lets each child keep its own interpolator, which the
                        // bezier curves below need.
                        AnimationSet animationSet = new
                                AnimationSet(false);
                        animationSet.setFillAfter(true);

                        if (layerItem.action.size() - 1 == j) {
                        }

                        LuxuryEffectItem.ActionItem action = layerItem.action.get(j);
                        long TimeRatio = 1000;
                        // A missing time means 0, as for the first action.
                        float durTime = initData(action.time, 0f);
                        animationSet.setDuration((long) (TimeRatio * durTime));

                        // Fields missing from this action keep their previous value, so a segment
                        // that only changes alpha leaves scale and position where they were.
                        float curSX = initData(action.sx, lastSX);
                        float curSY = initData(action.sy, lastSY);
                        ScaleAnimation scaleAnimation = new ScaleAnimation(lastSX, curSX, lastSY,
                                curSY, Animation.RELATIVE_TO_SELF, anchorPointX, Animation
                                .RELATIVE_TO_SELF, anchorPointY);
                        scaleAnimation.setDuration((long) (TimeRatio * durTime));

                        scaleAnimation.setFillAfter(true);
                        scaleAnimation.setFillEnabled(true);
                        scaleAnimation.setFillBefore(false);
                        List<Float> scalebezier = initData(action.scale_bezier, null);
                        // A curve is applied only when at least four values are given, and the
                        // first four feed EaseCubicInterpolator. Otherwise the animation keeps its
                        // default interpolator.
                        if (scalebezier != null && scalebezier.size() > 3) {
                            EaseCubicInterpolator easeCubicInterpolator = new
                                    EaseCubicInterpolator
                                    (scalebezier.get(0), scalebezier.get(1), scalebezier.get(2),
                                            scalebezier.get(3));
                            scaleAnimation.setInterpolator(easeCubicInterpolator);
                        }
                        animationSet.addAnimation(scaleAnimation);
                        // The end of this segment becomes the start of the next one.
                        lastSX = curSX;
                        lastSY = curSY;

                        float curX = initData(action.x, lastX);
                        float curY = initData(action.y, lastY);
                        TranslateAnimation translateAnimation = new TranslateAnimation
                                (lastX, curX, lastY, curY);
                        // The translation runs 1 ms longer than the other animations in the
                        // segment.
                        translateAnimation.setDuration(1 + (long) (TimeRatio * durTime));

                        translateAnimation.setFillAfter(true);
                        translateAnimation.setFillEnabled(true);
                        translateAnimation.setFillBefore(false);
                        List<Float> posbezier = initData(action.translate_bezier, null);
                        if (posbezier != null && posbezier.size() > 3) {
                            EaseCubicInterpolator easeCubicInterpolator = new
                                    EaseCubicInterpolator
                                    (posbezier.get(0), posbezier.get(1), posbezier.get(2),
                                            posbezier.get(3));
                            translateAnimation.setInterpolator(easeCubicInterpolator);
                        }
                        animationSet.addAnimation(translateAnimation);
                        lastX = curX;
                        lastY = curY;

                        // Unlike the other fields, a missing rotation resets to 0 degrees rather
                        // than keeping the previous angle.
                        float curDegrees = 0f;
                        if (action.rotation != null) {
                            curDegrees = initData(action.rotation, 0f);
                        }

                        // ABSOLUTE pivots use the fixed rotateX and rotateY from action 0, not the
                        // segment's current position.
                        RotateAnimation rotateAnimation = new RotateAnimation(lastDegrees,
                                curDegrees, RotateAnimation.ABSOLUTE, rotateX, RotateAnimation
                                .ABSOLUTE, rotateY);
                        rotateAnimation.setDuration((long) (TimeRatio * durTime));

                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setFillEnabled(true);
                        rotateAnimation.setFillBefore(false);
                        animationSet.addAnimation(rotateAnimation);
                        lastDegrees = curDegrees;

                        // Alpha keeps its previous value when missing. For example, going from 255
                        // to 0 over time 0.5 fades out in 500 ms.
                        int curAlpha = initData(action.alpha, lastAlpha);
                        AlphaAnimation alphaAnimation = new AlphaAnimation((float) lastAlpha / 255,
                                (float) curAlpha / 255);
                        alphaAnimation.setDuration((long) (TimeRatio * durTime));

                        alphaAnimation.setFillAfter(true);
                        alphaAnimation.setFillEnabled(true);
                        alphaAnimation.setFillBefore(false);
                        List<Float> alphabezier = initData(action.alpha_bezier, null);
                        if (alphabezier != null && alphabezier.size() > 3) {
                            EaseCubicInterpolator easeCubicInterpolator = new
                                    EaseCubicInterpolator
                                    (alphabezier.get(0), alphabezier.get(1), alphabezier.get(2),
                                            alphabezier.get(3));
                            alphaAnimation.setInterpolator(easeCubicInterpolator);
                        }
                        animationSet.addAnimation(alphaAnimation);
                        lastAlpha = curAlpha;
                        lastTime = lastTime + durTime;
                        effectItem.animations.add(animationSet);
                    }
                }

                // Only layers that have a drawable get a DrawItem.
                effectItem.drawable = drawable;
                drawItems.add(effectItem);
            } else {
                // A missing drawable drops the whole effect in release builds. In other builds
                // only that layer is skipped and the rest still plays.
                if (DebugConst.isRelease) {
                    return null;
                }
            }
        }
        ed.effects = drawItems;
        long endTime = System.currentTimeMillis();
        Log.d("getFile", "getFile: urlfile===getAnimation===" + (endTime - startTime));

        return ed;
    }

    /**
     * Set by any failed download in the current loadAllImage call, after which later successes are
     * ignored.
     */
    Boolean downloadFailed = false;

    /**
     * Count of bitmaps received so far in the current loadAllImage call.
     */
    Integer index = 0;

    /**
     * Downloads every url in parallel with DownloadBitmapTask and blocks the calling thread until
     * all have succeeded or one has failed. Returns a map from url to bitmap, or null if any
     * download failed. The async methods reach this only from a bolts background thread.
     */
    Map<String, Bitmap> loadAllImage(final List<String> urls) {
        long startTime = System.currentTimeMillis();
        final Map<String, Bitmap> drawableMap = new HashMap<String, Bitmap>();
        // The semaphore starts with no permits. One permit is released when the last success is
        // counted and one per failed download, so acquire returns on whichever of these comes
        // first.
        final Semaphore semaphore = new Semaphore(0);
        final int totalSize = urls.size();
        // Both fields live on the instance, so they are reset at the start of each call.
        index = 0;
        downloadFailed = false;
        for (int i = 0; i < urls.size(); i++) {
            final String url = urls.get(i);
            DownloadBitmapTask downloadBitmapTask = new DownloadBitmapTask(mContext,
                    new TaskCallBack<Bitmap>() {
                        @Override
                        public void callbackError(TaskCallBack.CallBackError error) {
                            return;
                        }

                        @Override
                        public void callBackResult(Bitmap bmp, int delaytime) {
                            return;
                        }

                        @Override
                        public void callBackResult(Bitmap bmp) {
                            // A null bitmap counts as a failure and wakes the waiting thread at
                            // once.
                            if (bmp == null) {
                                synchronized (downloadFailed) {
                                    Log.d("imagloader", "onBitmapFailed: downloadFailed==url" + url + "," +
                                            "");
                                    downloadFailed = true;
                                    semaphore.release();
                                }
                                return;
                            }

                            // Results that arrive after a failure are dropped, because the caller
                            // will return null anyway.
                            synchronized (downloadFailed) {
                                if (downloadFailed) {
                                    return;
                                }
                            }


                            synchronized (index) {
                                index++;
                                drawableMap.put(url, bmp);
                                // The permit is released only when this result completes the set.
                                // For example, 3 urls release on the third success.
                                if (index == totalSize) {
                                    semaphore.release();
                                }
                            }
                        }

                    });
            downloadBitmapTask.execute(url);
        }

        //Wait for results from all download tasks
        try {
            Log.d(TAG, "loadAllImage: beg");
            semaphore.acquire();
            Log.d(TAG, "loadAllImage: end");
        } catch (InterruptedException e) {
            // If interrupted, the method goes straight on to the failure check below.
            e.printStackTrace();
        }

        //return null if any download task failed
        synchronized (downloadFailed) {
            if (downloadFailed)
                return null;
        }
        long endTime = System.currentTimeMillis();
        Log.d("getFile", "getFile: urlfile===" + urls.toString() + "/loaAllimages===" + (endTime
                - startTime));
        return drawableMap;
    }


    /**
     * Returns value, or the fallback when value is null. It fills optional JSON fields.
     */
    private <T> T initData(T value, T fallback) {
        if (value == null) {
            return fallback;
        }
        return value;
    }


    /**
     * Loads a frame-animation JSON through FileManager and turns it into an AnimationDrawable
     * whose frames are all downloaded by loadAllImage. Returns null if the file is missing, the
     * JSON doesn't parse, or any frame fails to download.
     */
    private AnimationDrawable getFrameDrawable(String url, float ratio) {
        AnimationDrawable ad = new AnimationDrawable();
        InputStream inputstream = Box.get(FileManager.class).syncLoadFile(L
                .replaceHostUrl(url));
        if (inputstream == null) {
            return null;
        }
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputstream);
        FrameBean fb = JsonMapperUtils.toObject(bufferedInputStream,
                FrameBean.class);
        try {
            inputstream.close();
        } catch (IOException e) {
            LogUtil.printException(e);
        }

        if (fb == null) {
            return null;
        }

        Map<String, Bitmap> frameDrawable = getFramefromUrls(fb);
        if (frameDrawable == null) {
            return null;
        }
        if (fb != null && fb.list.size() > 0) {
            // A repeat of -1 means loop: the frames are added once and the drawable cycles. Any
            // other value adds the whole list repeat times and plays once, so repeat 2 with 5
            // frames gives 10 frames.
            if (fb.repeat == -1) {
                fb.repeat = 1;
                ad.setOneShot(false);
            } else {
                ad.setOneShot(true);
            }
            for (int c = 0; c < fb.repeat; c++) {
                for (int i = 0; i < fb.list.size(); i++) {
                    Bitmap drawable = frameDrawable.get(L.replaceHostUrl(fb.list.get
                            (i)));
                    // The bitmap and the drawable get the same density, ratio times the target
                    // density. For example, ratio 0.5 with 480 gives 240.
                    drawable.setDensity((int) (ratio * DisplayUtils.getTargetDensity(mContext)));
                    BitmapDrawable bd = new BitmapDrawable(mContext
                            .getResources(), drawable);
                    bd.setTargetDensity((int) (ratio * DisplayUtils.getTargetDensity(mContext)));
                    // Each frame lasts 1000 / fps ms using integer division, so fps 24 gives 41
                    // ms.
                    ad.addFrame(bd, 1000 / fb.fps);
                }
            }
        }
        return ad;
    }


    /**
     * Collects the frame urls, host-replaced the same way as the lookups in getFrameDrawable, so
     * every map key matches.
     */
    private Map<String, Bitmap> getFramefromUrls(FrameBean fb) {
        final List<String> framurls = new ArrayList<String>();

        for (int i = 0; i < fb.list.size(); i++) {
            framurls.add(L.replaceHostUrl(fb.list.get(i)));
        }
        return loadAllImage(framurls);
    }


    /**
     * Looks up a bitmap that was already downloaded instead of fetching it. A null map or a
     * missing key throws inside the try and is logged, so the method returns null and the layer
     * counts as having no drawable.
     */
    private BitmapDrawable getImageDrawable(String url, float ratio,
                                            Map<String, Bitmap> frameDrawable) {
        BitmapDrawable bd = null;
        try {
            Bitmap bitmap = frameDrawable.get(L.replaceHostUrl(url));
            bitmap.setDensity((int) (ratio * DisplayUtils.getTargetDensity(mContext)));
            bd =
                    new BitmapDrawable(mContext.getResources(), bitmap);
            bd.setTargetDensity((int) (ratio * DisplayUtils.getTargetDensity(mContext)));
        } catch (Exception e) {
            LogUtil.printException(e);
        }
        return bd;
    }
}
