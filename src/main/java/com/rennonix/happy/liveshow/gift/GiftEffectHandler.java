/*
 * Plays luxury gift effects over a host view group and prefetches their resources in the
 * background. A gift message from the UI bus is narrowed to luxury gifts that have effect info;
 * for each one, addGift reads the effect JSON on a single worker thread, and getAnimation
 * downloads the layer bitmaps and builds drawables with animation chains. The result is posted to
 * the main handler, queued, and flushNext shows one effect at a time, removing its views after the
 * effect time plus 100 ms before starting the next. A separate RunningThread walks common-group
 * luxury gifts and prefetches every JSON, image and frame file, retrying the whole pass every ten
 * seconds while a download fails. release stops the preload, unregisters from both buses and shuts
 * down the worker.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.GiftEffectInfo;
import com.rennonix.happy.GiftMetaGroupInfo;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.util.Reachablity;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.FileManager;
import com.rennonix.happy.widget.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class GiftEffectHandler{
    private static final String TAG = "hc.GiftEffectHandler";
    /**
     * Effects that are loaded and waiting to play, in arrival order; items are added in the posted
     * callback and removed in flushNext, both on the handler's thread.
     */
    ArrayDeque<LuxuryGiftItem> giftEffectItems=new ArrayDeque<>();
    /**
     * True while one effect's views are on screen; flushNext returns early while it is set, so
     * effects never overlap.
     */
    boolean isPlaying=false;
    /**
     * One thread, so addGift jobs parse and download one after another in submission order;
     * release casts it to ExecutorService to shut it down.
     */
    Executor executor= Executors.newFixedThreadPool(1);
    /**
     * Bound to the looper of the thread that constructs this object; load results and the timed
     * view removal are posted through it.
     */
    Handler handler= new Handler();
    final int currVersion = 1;
    /**
     * Count of bitmaps received in the current loadAllImage batch; reset at the start of each call
     * and also used as a lock there.
     */
    Integer index=0;
    /**
     * Set when any bitmap in the current loadAllImage batch comes back null; reset at the start of
     * each call.
     */
    Boolean downloadFailed=false;
    /**
     * Read and written only under the instance lock through setPausedPreload and isPausedPreload.
     */
    Boolean isPausedPreload=false;

    /**
     * Held weakly so this object does not keep the host layout alive; flushNext and the event
     * handlers check get() for null before touching views.
     */
    WeakReference<ViewGroup> mainLayout;
    /**
     * The preload thread; null until the first accepted GiftDataDone event and again after
     * release, so at most one is started between those points.
     */
    RunningThread runningThread=null;
    /**
     * Registers on both buses at once, so release must be called to stop receiving events and let
     * this object go.
     */
    public GiftEffectHandler(ViewGroup mainLayout){
        this.mainLayout=new WeakReference<>(mainLayout);
        UIBus.register(this);
        ResultBus.register(this);
    }

    /**
     * Flags the preload thread; it stops at its next isStop check, not during a sleep or
     * download. The worker thread ends once its queued jobs finish.
     */
    public void release(){
        if(runningThread!=null){
            runningThread.setStop(true);
            runningThread=null;
        }
        // After these calls no further gift messages or data events reach this object.
        UIBus.unregister(this);
        ResultBus.unregister(this);
        ((ExecutorService) executor).shutdown();
    }


    /**
     * 刷新下一个礼物动画
     */
    void flushNext(){
        // Only one effect is shown at a time; the delayed removal below calls flushNext again to
        // drain the queue.
        if(isPlaying){
            return;
        }
        // If the host is gone the queue is left untouched, so pending effects stay queued.
        final ViewGroup mainView = mainLayout.get();
        if(mainView==null){
            return;
        }
        if(giftEffectItems.isEmpty()) {
            return;
        }
        LuxuryGiftItem item = giftEffectItems.getFirst();
        if(item==null){
            return;
        }
        giftEffectItems.removeFirst();
        // The returned array holds the outer frame and the title cell; both are detached when the
        // effect ends.
        final FrameLayout [] childFrame=addMView(mainView, item.effectItem,item.effectDrawItem,item.giftOp);
        isPlaying=true;

        // The delay is the effect time in seconds turned into milliseconds plus 100; for example a
        // time of 3.5 gives 3600 ms before the views are removed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < childFrame.length; i++) {
                    FrameLayout child= childFrame[i];
                    ViewGroup parent = (ViewGroup) child.getParent();
                    if(parent!=null){
                        parent.removeView(child);
                    }
                }
                // The flag is cleared before the recursive call so the next queued item can start;
                // with an empty queue the chain simply stops.
                isPlaying=false;
                flushNext();
            }
        }, (long) (item.effectItem.time*1000+100));
    }

    public Context getSelfContext(){
        // Falls back to the global show context when the host view has been collected.
        ViewGroup view = mainLayout != null ? mainLayout.get() : null;
        if(view!=null){
            return view.getContext();
        }
        return L.getShowContext();
    }


    @Subscribe
    void on(Hc.HC_SendGiftInf giftInf){
        // Only luxury gifts with effect info are played. A missing effect info skips only that
        // op; the remaining ops in the same message are still handled.
        for (int i = 0; i < giftInf.sendGiftOp.length; i++) {
            final Hc.HC_SendGiftOp giftOp = giftInf.sendGiftOp[i];
            // A gift id unknown to the controller gives null and the op is skipped.
            GiftMetaInfo gift = Box.get(GiftController.class).getGift(giftOp.giftInfo.giftId);
            if (gift != null && gift.isLuxury()) {
                GiftEffectInfo luxuryGiftEffectInfo = Box.get(GiftController.class).getLuxuryGiftEffectInfo(gift.getGiftId().intValue());
                if(luxuryGiftEffectInfo==null){
                    continue;
                }
                // Each luxury op gets its own job on the worker, so several effects from one
                // message are queued in op order.
                addGift(new AddGiftCallback() {
                    @Override
                    public void handle(LuxuryEffectItem effectItem, EffectDrawItem effectDrawItem) {

                        Log.d(TAG, "handle: start play luxury gift giftId= start" + giftOp.giftInfo.giftId + " ");
                        // addGift calls back only after both values were built, so this guard is a
                        // second check before queuing.
                        if(effectItem==null||effectDrawItem==null){

                            return;
                        }


                        Log.d(TAG, "handle: start play luxury gift giftId=" + giftOp.giftInfo.giftId + " ");
                        giftEffectItems.add(new LuxuryGiftItem(effectItem, effectDrawItem, giftOp));
                        flushNext();
                    }
                },luxuryGiftEffectInfo);
            }

        }
    }

    /**
     * Builds the views for one effect: the first draw item goes into the title cell together with
     * the gift op and scale, and every later item gets its own ImageView inside a frame sized to
     * the effect's design width and height.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private FrameLayout[] addMView(ViewGroup frameLayout, LuxuryEffectItem luxuryEffectItem, EffectDrawItem effectDraw, Hc.HC_SendGiftOp giftOp) {
        Context context = mainLayout.get().getContext();

        LuxuryGiftTitleCell luxuryGiftTitleCell = LuxuryGiftTitleCell_.build(context);
        // Scale that stretches the design width to the screen width; for example a 1080 px screen
        // and a design width of 720 give 1.5.
        Float rx = ((float) DisplayUtils.getScreenWidth(context)) / luxuryEffectItem.width.intValue();

        FrameLayout.LayoutParams imageLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageLayout.gravity = Gravity.LEFT | Gravity.TOP;
        FrameLayout childFrame = new FrameLayout(context);

        // The frame keeps the design size here and is scaled by rx on its first pre-draw, so all
        // layer coordinates stay in design units.
        FrameLayout.LayoutParams childLayout = new FrameLayout.LayoutParams(luxuryEffectItem.width.intValue(), luxuryEffectItem.height.intValue());
        childLayout.gravity = Gravity.LEFT | Gravity.TOP;
        childFrame.setLayoutParams(childLayout);


        for (int i = 0; i < effectDraw.effects.size(); i++) {
            Drawable drawable = effectDraw.effects.get(i).drawable;
            final List<Animation> effectAnimation = effectDraw.effects.get(i).animations;
            // Frame-by-frame layers are started here, before the view is attached, so they run
            // from the moment it is drawn.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            // Index 0 is always the title layer, because getAnimation inserts a title entry at the
            // front even when the effect has none.
            if (i == 0) {
                luxuryGiftTitleCell.bind(giftOp, drawable, rx);
                luxuryGiftTitleCell.clearAnimation();

                initAnimation(luxuryGiftTitleCell, effectAnimation);
            } else {
                final ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(drawable);
                imageView.setLayoutParams(childLayout);
                imageView.clearAnimation();
                initAnimation(imageView, effectAnimation);
                childFrame.addView(imageView, imageLayout);
            }
        }
        // The title cell is added after the image layers, so it is drawn above them.
        childFrame.addView(luxuryGiftTitleCell, imageLayout);


        initChildFrame(childFrame, rx);
        frameLayout.addView(childFrame, childLayout);
        return new FrameLayout[]{childFrame, luxuryGiftTitleCell};
    }

    /**
     * 计算礼物的大小
     */
    private void initChildFrame(final View view, final float rx) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the scaling run once, even though onPreDraw
                // fires on every frame.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                view.setScaleX(rx);
                view.setScaleY(rx);
                view.setPivotX(0);
                view.setPivotY(0);

                return true;
            }
        });
    }

    /**
     * 只计算大小
     */
    private void initLuxuryFrame(final View view, final float rx) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        });
    }

    /**
     * Links two animations: when curAnimation ends the view's animation is cleared and
     * nextAnimation starts. An Animation holds one listener, so setting it here replaces any
     * earlier listener on curAnimation.
     */
    void nextAnimation(final View view, Animation curAnimation, final Animation nextAnimation) {
        curAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setAnimation(null);
                view.startAnimation(nextAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initAnimation(final View view, final List<Animation> animations) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Animations start on the first pre-draw, so their timing begins when the view is
                // about to appear. An empty list leaves the view without animation.
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                if (animations.isEmpty()) {
                    return true;
                }
                view.startAnimation(animations.get(0));

                // Each pair is linked in order; with three animations, 0 starts now, the end of 0
                // starts 1, and the end of 1 starts 2.
                for (int i = 1; i < animations.size(); i++) {
                    nextAnimation(view, animations.get(i - 1), animations.get(i));
                }
                return true;
            }
        });
    }

    String getUrl(String src) {
        // Joins the resource host and a relative path with a slash, for example "a/b.png" becomes
        // the host followed by "/a/b.png".
        return String.format("%s/%s", L.resHost, src);
    }


    /**
     * Loads an effect on the worker thread and posts the result back to the handler. On an empty
     * URL, a missing file, unparsable JSON or a failed drawable build it returns without calling
     * the callback, so the callback only ever sees two non-null values.
     */
    public void addGift(AddGiftCallback addGiftCallback,GiftEffectInfo info) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                String fileUrl = info.getGiftEffectImageUrl();
                Log.d(TAG, "run: +" + fileUrl);
                if (TextUtils.isEmpty(fileUrl)) {
                    return;
                }
                // The meta version is appended as a query, so a new version gives a different URL
                // than the previous one.
                fileUrl = fileUrl + "?" + info.getGift_meta_version();
                FileManager fm = Box.get(FileManager.class);
                InputStream inputStream = fm.syncLoadFile(fileUrl);
                if (null == inputStream) {
                    return;
                }
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                final LuxuryEffectItem effectItem = JsonMapperUtils.toObject(bis, LuxuryEffectItem.class);
                try {
                    // The stream is closed right after parsing, whether or not parsing succeeded.
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.printException(e);
                }
                if (effectItem == null) {
                    Log.e(TAG, "run: can not load file" + fileUrl);
                    return;
                }

                final EffectDrawItem effectDrawItem = getAnimation(effectItem);
                if(effectDrawItem==null){
                    return;
                }
                // The callback runs on the handler's thread because it touches the play queue and
                // views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addGiftCallback.handle(effectItem, effectDrawItem);
                    }
                });
            }

        });

    }

    /**
     * Each frame URL is passed through L.replaceHostUrl before download, so the keys of the
     * returned map match the lookups in getFrameDrawable, which applies the same rewrite; returns
     * null when any frame fails.
     */
    Map<String, Bitmap> getFramefromUrls(FrameBean frameBean) {
        List<String> framurls = new ArrayList<>();

        for (int i = 0; i < frameBean.list.size(); i++) {
            framurls.add(L.replaceHostUrl(frameBean.list.get(i)));
        }

        return loadAllImage(framurls);
    }

    /**
     * 预先下载奢华动画所需要的资源文件
     */
    boolean preDownloadLuxuryAnimation(String jsonFileUrl,Long versionCode) {
        if (TextUtils.isEmpty(jsonFileUrl)) {
            return false;
        }
        jsonFileUrl = jsonFileUrl + "?" + versionCode;
        FileManager fm = Box.get(FileManager.class);
        if(fm==null){
            return false;
        }
        tryNextDownload();

        InputStream inputStream = fm.syncLoadFile(jsonFileUrl);
        if (null == inputStream) {
            Log.e(TAG, "run: can not load file" + jsonFileUrl);
            return false;
        }

        BufferedInputStream bis = new BufferedInputStream(inputStream);
        final LuxuryEffectItem effectItem = JsonMapperUtils.toObject(bis, LuxuryEffectItem.class);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (effectItem == null) {
            Log.e(TAG, "run: can not load file" + jsonFileUrl);
            return false;
        }

        List<LuxuryEffectItem.LayerItem> layerItems=new ArrayList<>();
        layerItems.addAll(effectItem.layer);
        if(effectItem.titleLayer!=null){
            // The title layer goes first so it is fetched before the other layers.
            layerItems.add(0,effectItem.titleLayer);
        }

        // Layer types other than "image" and "frame" are not downloaded.
        for (LuxuryEffectItem.LayerItem layerItem : layerItems) {
            if (layerItem.type.equals("image")) {
                tryNextDownload();
                boolean result = fm.preLoadFile(L.replaceHostUrl(layerItem.src));

                if(!result){
                    Log.e(TAG, "preDownloadLuxuryAnimation: failed with one:"+ L.replaceHostUrl(layerItem.src));
                    return false;
                }
            } else if (layerItem.type.equals("frame")) {
                tryNextDownload();
                InputStream in = fm.syncLoadFile(L.replaceHostUrl(layerItem.src));
                if (in == null) {
                    Log.e(TAG, "preDownloadLuxuryAnimation: failed with one:"+ L.replaceHostUrl(layerItem.src));
                    return false;
                }

                bis = new BufferedInputStream(in);
                FrameBean fb = JsonMapperUtils.toObject(bis, FrameBean.class);

                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.printException(e);
                }
                if (fb == null ) {
                    Log.e(TAG, "preDownloadLuxuryAnimation: fb failed:" + L.replaceHostUrl(layerItem.src));
                    return false;
                }
                for ( String frameUrl : fb.list) {
                    tryNextDownload();
                    boolean result = fm.preLoadFile(L.replaceHostUrl(frameUrl));
                    if(!result){
                        Log.e(TAG, "preDownloadLuxuryAnimation: fb failed:" + L.replaceHostUrl(frameUrl));
                        return false;
                    }

                }
            }
        }
        return true;
    }

    /**
     * Turns the parsed layers into one draw item each, holding a drawable and its chain of
     * animations. Image bitmaps are fetched as one concurrent batch first; frame layers load their
     * own frames later. Returns null in release builds when any typed layer lacks a drawable.
     */
    private EffectDrawItem getAnimation(LuxuryEffectItem luxuryEffectItem) {
        Log.d(TAG, "getAnimation: start");
        List<String> imageUrls=new ArrayList<>();
        List<LuxuryEffectItem.LayerItem> layers=new ArrayList<>();
        layers.addAll(luxuryEffectItem.layer);
        // A missing title layer is replaced by an empty one, so index 0 always exists for
        // addMView; having no type, it gets no drawable and no download.
        if(luxuryEffectItem.titleLayer==null){
            luxuryEffectItem.titleLayer=new LuxuryEffectItem.LayerItem();
        }
        layers.add(0,luxuryEffectItem.titleLayer);



        Map<String,Bitmap> drawables=new HashMap<>();
        for (LuxuryEffectItem.LayerItem layerItem : layers) {
            if (TextUtils.isEmpty(layerItem.type)){
                continue;
            }
            if (layerItem.type.equals("image")) {
                imageUrls.add(L.replaceHostUrl(layerItem.src));
            }
        }
        // Returns null when any image fails; getImageDrawable then gets a null map, returns null,
        // and the layer counts as missing.
        drawables=loadAllImage(imageUrls);
        long start = System.currentTimeMillis();
        EffectDrawItem effectDraw = new EffectDrawItem();
        List<EffectDrawItem.DrawItem> drawItems = new ArrayList<>();
        for (LuxuryEffectItem.LayerItem layerItem : layers) {
            EffectDrawItem.DrawItem effectItem = new EffectDrawItem.DrawItem();
            Drawable drawable = null;
            if(TextUtils.isEmpty(layerItem.type) ){

            }else if (layerItem.type.equals("frame")) {
                drawable = getFrameDrawable(L.replaceHostUrl(layerItem.src)
                        , initData(layerItem.ratio, 1F));
            } else {
                drawable = getImageDrawable(L.replaceHostUrl(layerItem.src), initData(layerItem.ratio, 1F),drawables);
            }
            // Release builds drop the whole effect when one layer is missing; debug builds skip
            // only that layer. The title placeholder has no type and stays without a drawable.
            if (drawable == null && !TextUtils.isEmpty(layerItem.type)) {
                if(DebugConst.isRelease){
                    return null;
                }else{
                    continue;
                }

            }

            // The first action gives the starting state; absent fields default to position 0,0,
            // alpha 255, scale 1 and time 0.
            LuxuryEffectItem.ActionItem actionItem = (layerItem.action != null && !layerItem.action.isEmpty()) ? layerItem.action.get(0) : null;
            Float lastX = initData(actionItem != null ? actionItem.x : null, 0F);
            Float lastY = initData(actionItem != null ? actionItem.y : null, 0F);
            Float lastT = initData(actionItem != null ? actionItem.time : null, 0F);
            Integer lastAlpha = initData(actionItem != null ? actionItem.alpha : null, 255);
            Float lastSX = initData(actionItem != null ? actionItem.sx : null, 1F);
            Float lastSY = initData(actionItem != null ? actionItem.sy : null, 1F);
            long duTime = (long) (lastT * 1000);

            if (layerItem.action != null) {
                // With one action a single set holds that state unchanged: every child starts and
                // ends on the same values and is delayed by and lasts the action time, so a time
                // of 2 waits 2000 ms and then holds for 2000 ms.
                if (layerItem.action.size() == 1) {
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.setFillAfter(true);
                    animationSet.setDuration(duTime);
                    effectItem.animations.add(animationSet);
                    float startTime=lastT*1000;
                    ScaleAnimation scaleAnimation = new ScaleAnimation(lastSX, lastSX,lastSY,lastSY, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F);
                    scaleAnimation.setStartOffset((long) startTime);
                    scaleAnimation.setDuration(duTime);
                    animationSet.addAnimation(scaleAnimation);

                    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, lastX, Animation.ABSOLUTE, lastX, Animation.ABSOLUTE, lastY, Animation.ABSOLUTE, lastY);
                    translateAnimation.setStartOffset((long) startTime);
                    translateAnimation.setDuration(duTime);
                    animationSet.addAnimation(translateAnimation);

                    AlphaAnimation alphaAnimation = new AlphaAnimation(lastAlpha / 255F, lastAlpha / 255F);
                    alphaAnimation.setStartOffset((long) startTime);
                    alphaAnimation.setDuration(duTime);
                    animationSet.addAnimation(alphaAnimation);


                } else {
                    // With several actions, action 0 is only the start state and each later action
                    // j adds one set tweening from the previous values to its own over its time;
                    // absent fields keep the previous value. For example actions x0 alpha255, then
                    // x100 t1, then alpha0 t0.5 give a move 0 to 100 in 1000 ms, then a fade 255
                    // to 0 in 500 ms at x 100.
                    for (int j = 1; j < layerItem.action.size(); j++) {
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.setFillAfter(true);
                        if (layerItem.action.size() - 1 == j) {
                        }
                        LuxuryEffectItem.ActionItem action = layerItem.action.get(j);
                        long TimeRatio = 1000;
                        float curT = initData(action.time, 0F);
                        animationSet.setDuration((long) (TimeRatio * curT));
                        float curSX = initData(action.sx, lastSX);
                        float curSY = initData(action.sy, lastSY);
                        // Scaling pivots on the view's top-left corner, matching the top-left
                        // anchoring of the frame.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(lastSX, curSX, lastSY, curSY, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F);
                        scaleAnimation.setDuration((long) (TimeRatio * curT));
                        scaleAnimation.setFillAfter(true);
                        scaleAnimation.setFillEnabled(true);
                        scaleAnimation.setFillBefore(false);
                        animationSet.addAnimation(scaleAnimation);

                        // The "last" values carry forward so the next set starts exactly where
                        // this one ends.
                        lastSX = curSX;
                        lastSY = curSY;
                        float curX = initData(action.x, lastX);
                        float curY = initData(action.y, lastY);
                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, lastX, Animation.ABSOLUTE, curX,
                                Animation.ABSOLUTE, lastY, Animation.ABSOLUTE, curY);
                        translateAnimation.setDuration((long) (TimeRatio * curT)+1);
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setFillEnabled(true);
                        translateAnimation.setFillBefore(false);
                        animationSet.addAnimation(translateAnimation);
                        lastX = curX;
                        lastY = curY;

                        int curAl = initData(action.alpha, lastAlpha);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(lastAlpha / 255F, curAl / 255F);
                        alphaAnimation.setDuration((long) (TimeRatio * curT));
                        alphaAnimation.setFillAfter(true);
                        alphaAnimation.setFillEnabled(true);
                        alphaAnimation.setFillBefore(false);
                        animationSet.addAnimation(alphaAnimation);

                        lastAlpha = curAl;
                        lastT += curT;
                        effectItem.animations.add(animationSet);
                    }
                }
            }
            effectItem.drawable = drawable;

            drawItems.add(effectItem);
        }
        effectDraw.effects = drawItems;
        long end  = System.currentTimeMillis();
        Log.d("getFile", "getFile: urlfile===getAnimation===" + (end - start));
        return effectDraw;

    }

    /**
     * 并发同步下载所有图片
     * 需要注意的时候不要放入主线程
     */
    Map<String,Bitmap> loadAllImage(List<String> images){
        long start = System.currentTimeMillis();
        final Map<String,Bitmap> drawableMap=new HashMap<>();

        final Semaphore semaphore = new Semaphore(0);
        final int totalSize=images.size();
        index=0;
        downloadFailed=false;
        // nothing to download, the semaphore would never be released
        if(totalSize==0){
            return drawableMap;
        }


        for (int i = 0; i < images.size(); i++) {
            final String url=images.get(i);
            DownloadBitmapTask downloadBitmapTask = new DownloadBitmapTask(getSelfContext(), new TaskCallBack<Bitmap>() {
                @Override
                public void callBackResult(Bitmap bmp) {
                    // A null bitmap marks the whole batch failed and wakes the waiting thread at
                    // once; successes arriving after that are ignored.
                    if (null == bmp) {
                        synchronized (downloadFailed){
                            Log.d("imagloader", "onBitmapFailed: downloadFailed==url" + url + ",");
                            downloadFailed=true;
                            semaphore.release();
                            return;
                        }
                    }
                    synchronized (downloadFailed){
                        if(downloadFailed){
                            return;
                        }
                    }
                    // The permit is released only when the count reaches the batch size; with 3
                    // URLs the third successful bitmap wakes the caller.
                    synchronized (index){
                        index++;
                        drawableMap.put(url,bmp);
                        if(index==totalSize){
                            semaphore.release();
                        }
                    }


                }

                @Override
                public void callBackResult(Bitmap bitmap, int code) {

                }

                @Override
                public void callbackError(TaskCallBack.CallBackError error) {


                }

            });

            downloadBitmapTask.execute(url);
        }

        try {
            Log.d(TAG, "loadAllImage: beg");
            // If the wait is interrupted the method carries on and may return a map with fewer
            // bitmaps than requested.
            semaphore.acquire();
            Log.d(TAG, "loadAllImage: end");

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
            synchronized (downloadFailed){
                if(downloadFailed){
                    return null;
                }
            }
        long end = System.currentTimeMillis();
        Log.d("getFile","getFile: urlfile===" +images.toString()+"/loaAllimages===" + (end - start));
        return drawableMap;
    }

    /**
     * Supplies a default for fields the effect JSON left out.
     */
    private <T> T initData(T val, T defValue) {
        if (val == null) {
            return defValue;
        }
        return val;
    }

    /**
     * Builds a frame animation from a frame-list JSON whose frames are downloaded as one batch.
     * Returns null when the list or any frame cannot be loaded, and an empty drawable for an empty
     * list, so that layer is kept without frames.
     */
    private  AnimationDrawable getFrameDrawable(String url, float ratio) {

        AnimationDrawable animationDrawable = new AnimationDrawable();
        InputStream in = Box.get(FileManager.class).syncLoadFile(L.replaceHostUrl(url));
        if (in == null) {
            return null;
        }

        BufferedInputStream bis = new BufferedInputStream(in);
        FrameBean fb = JsonMapperUtils.toObject(bis, FrameBean.class);
        try {
            in.close();
        } catch (IOException e) {
            LogUtil.printException(e);
        }
        if (fb == null) {
            return null;
        }

        Map<String, Bitmap> drawables = getFramefromUrls(fb);

        if (drawables == null) {
            return null;
        }
        if (fb == null || fb.list.size() <= 0) {
            return animationDrawable;
        }
        // A repeat of -1 means loop forever with the frames added once; any other value is
        // one-shot with the frames added that many times, so repeat 2 with 5 frames gives 10
        // frames and repeat 0 gives none.
        if(fb.repeat.intValue()==-1){
            fb.repeat=1;
            animationDrawable.setOneShot(false);
        }else{
            animationDrawable.setOneShot(true);

        }
        for (int c= 0; c<fb.repeat.intValue();c++){
            for (int i = 0; i < fb.list.size(); i++) {

                Bitmap drawable = drawables.get(L.replaceHostUrl(fb.list.get(i)));
                drawable.setDensity((int)(ratio*DisplayUtils.getTargetDensity(getSelfContext())));
                BitmapDrawable bd=new BitmapDrawable(getSelfContext().getResources(),drawable);
                bd.setTargetDensity((int)(ratio*DisplayUtils.getTargetDensity(getSelfContext())));

                // Frame time is 1000 divided by fps in integer math; 25 fps gives 40 ms and 30 fps
                // gives 33 ms.
                animationDrawable.addFrame(bd, (1000 / fb.fps.intValue()));
            }
        }
        return animationDrawable;
    }

    /**
     * Looks up a bitmap from the pre-downloaded batch by its rewritten URL; a missing bitmap or a
     * null map throws inside the try, so the method returns null and getAnimation treats the layer
     * as missing.
     */
    private  BitmapDrawable getImageDrawable(String url, float ratio,Map<String, Bitmap> drawable) {

        BitmapDrawable bd=null;

        try {
            Bitmap bitmap = drawable.get(L.replaceHostUrl(url));
            bitmap.setDensity((int)(ratio*DisplayUtils.getTargetDensity(getSelfContext())));
            bd=new BitmapDrawable(getSelfContext().getResources(),bitmap);
            bd.setTargetDensity((int)(ratio*DisplayUtils.getTargetDensity(getSelfContext())));
        }catch (Exception e){
            LogUtil.printException(e);
        }

        return bd;
    }



    /**
     * 是否设置暂停图片预加载
     */
    public void setPausedPreload(boolean isPausedPreload) {
        synchronized (this){
            this.isPausedPreload = isPausedPreload;
        }
    }
    public Boolean isPausedPreload() {
        synchronized (this){
            return isPausedPreload;
        }
    }
    /**
     * Sleeps the calling thread for a fixed 500 ms between downloads; an interrupt ends the pause
     * early and is only logged, so it must not run on the main thread.
     */
    public void tryNextDownload(){
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    void on(OP.GiftDataDone giftDataDone){
        ViewGroup viewGroup = mainLayout.get();
        if(viewGroup==null){
            return;
        }

        int netWorkType = Reachablity.getNetWorkType(viewGroup.getContext());
        // preload only on wifi
        if(netWorkType!=4){
            Log.d(TAG, "on: not wifi dont download");
            return;
        }

        GiftController giftController = Box.get(GiftController.class);
        if(giftController==null){
            return;
        }
        if(giftController.giftListInfo==null){
            return;
        }
        if(runningThread==null){
            runningThread=new RunningThread();
            // The thread keeps the group list reference it was given here and does not re-read the
            // controller's list.
            runningThread.setGift_group_infos(giftController.giftListInfo.getGift_group_infos());
            runningThread.start();
        }



    }

    /**
     * Preloads effect resources off the main thread. It waits 3 s, then repeats full passes over
     * the gift list, sleeping 10 s between them, until a pass returns true.
     */
    class RunningThread extends Thread{
        /**
         * Volatile so that a stop set from the main thread is seen by the preload loop.
         */
        volatile boolean isStop=false;
        List<GiftMetaGroupInfo> gift_group_infos;
        public void setGift_group_infos(List<GiftMetaGroupInfo> gift_group_infos) {
            this.gift_group_infos = gift_group_infos;
        }
        public void setStop(boolean stop) {
            isStop = stop;
        }

        /**
         * 尝试加载
         */
        boolean tryLoad(){
            // Returns true when there is nothing more to do, which includes being stopped, a
            // missing controller and any exception, since the empty catch falls through to the
            // final return; only a failed download returns false and causes a retry from the first
            // gift.
            try {
                if(isStop){
                    return true;
                }
                Log.d(TAG, "on: preload luxury start");
                GiftController giftController = Box.get(GiftController.class);
                if(giftController==null){
                    return true;
                }

                for (int i = 0; i < gift_group_infos.size(); i++) {
                    GiftMetaGroupInfo giftMetaGroupInfo = gift_group_infos.get(i);

                    // Only gifts of the common group are preloaded.
                    if(giftMetaGroupInfo.getGiftGroupId().longValue()==GiftController.CommonGroup){
                        List<GiftMetaInfo> gifts = giftController.getGifts(giftMetaGroupInfo.getGiftGroupId().intValue());
                        for (GiftMetaInfo gift : gifts) {
                            if(isStop){
                                return true;
                            }
                            if(gift.isLuxury()){
                                GiftEffectInfo info = giftController.getLuxuryGiftEffectInfo(gift.getGiftId().intValue());
                                if(info!=null){
                                    boolean result = preDownloadLuxuryAnimation(info.getGiftEffectImageUrl(),info.getGift_meta_version());
                                    if(!result){
                                        Log.e(TAG, " reload gift failed"+info.getGiftEffectImageUrl());
                                        return false;
                                    }

                                }
                            }
                        }
                    }

                }
            }catch (Exception e){

            }

            Log.d(TAG, " pre load all done");
            return true;
        }

        @Override
        public void run() {

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Each retry restarts the pass from the first gift, including gifts that succeeded
            // before.
            while (!tryLoad()){
                try {
                    Thread.sleep(10*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called on the handler's thread with the parsed effect and its built drawables.
     */
    interface AddGiftCallback{
        void handle(LuxuryEffectItem effectItem,EffectDrawItem effectDrawItem);
    }
    /**
     * One effect waiting in the play queue; the gift op is kept so the title cell can be bound to
     * it when the effect is shown.
     */
    class LuxuryGiftItem{
        public LuxuryEffectItem effectItem;
        public EffectDrawItem effectDrawItem;
        public Hc.HC_SendGiftOp giftOp;
        public LuxuryGiftItem(LuxuryEffectItem effectItem, EffectDrawItem effectDrawItem, Hc.HC_SendGiftOp giftOp) {
            this.effectItem = effectItem;
            this.effectDrawItem = effectDrawItem;
            this.giftOp=giftOp;
        }

    }
}
