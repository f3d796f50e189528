/*
 * Plays gift animations for a live show and, on one network type, preloads the assets of luxury
 * and stunt gift effects on a background thread. The constructor builds two animation managers
 * over the two layouts and subscribes to UIBus and ResultBus, and release() undoes both. Each
 * sent-gift message is split by gift kind: luxury gifts go to the luxury manager and stunt gifts
 * to the parallel queue. The first GiftDataDone event starts a single RunningThread. That thread
 * walks the common gift group and fetches each effect's description, image layers and frame lists,
 * pausing half a second before every fetch and retrying the whole pass every ten seconds after a
 * failure.
 */
package com.rennonix.happy.liveshow.gift;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.GiftEffectInfo;
import com.rennonix.happy.GiftMetaGroupInfo;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.util.Reachablity;
import com.rennonix.happy.level.showTips.LuxuryAnimationManager;
import com.rennonix.happy.level.showTips.ParallelQueueManager;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.FileManager;
import com.rennonix.happy.widget.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class NewGiftEffectHandler {
    /**
     * Only tryLoad's failure log uses this constant; every other log call in the class passes the
     * same text as a literal.
     */
    private static final String TAG = "hc.GiftEffectHandler";

    public static final int GIFT_KISS = 1001;
    public static final int GIFT_FIST = 1002;
    public static final int GIFT_666 = 1003;
    public static final int LUXURY_TYPE = 200;

    ViewGroup mainLayout;
    ViewGroup topAreaLayout;

    boolean isPlaying = false;



    ArrayDeque<LuxuryGiftItem> giftEffectItems = new ArrayDeque<LuxuryGiftItem>();



    /**
     * Plays luxury gift animations inside mainLayout; release() sets it to null.
     */
    LuxuryAnimationManager luxuryAnimationManager;
    /**
     * Plays stunt gift animations inside the top layout, but takes its context from
     * L.getShowContext() rather than from that layout.
     */
    ParallelQueueManager parallelQueueManager;

    /**
     * Both managers are built before the class registers on the buses, because the subscribers
     * below use them as soon as events arrive.
     */
    public NewGiftEffectHandler(ViewGroup mainLayout,ViewGroup topLayout) {
        this.mainLayout = mainLayout;
        this.topAreaLayout = topLayout;
        luxuryAnimationManager = new LuxuryAnimationManager(mainLayout.getContext(), mainLayout);
        parallelQueueManager=new ParallelQueueManager(L.getShowContext(),topLayout);
        UIBus.register(this);
        ResultBus.register(this);
    }



    /**
     * The preload thread is stopped only by its flag, so a download already in progress finishes
     * before the thread sees the stop.
     */
    public void release(){
        if(runningThread!=null)
        {
            // Once the flag is set, tryLoad returns true, which also ends the ten-second retry
            // loop in run().
            runningThread.setStop(true);
            runningThread = null;
        }
        UIBus.unregister(this);
        if(luxuryAnimationManager!=null)
        {
            luxuryAnimationManager.release();
            luxuryAnimationManager=null;
        }
        if (parallelQueueManager!=null){
            parallelQueueManager.release();
            parallelQueueManager=null;
        }
        ResultBus.unregister(this);
    }


    /**
     * Empties both managers' animations but keeps the managers for the next channel; the null
     * checks cover events that arrive after release().
     */
    @Subscribe
    void on(OP.QuitChannel op) {
        if (parallelQueueManager!=null)
            parallelQueueManager.clear();
        if (luxuryAnimationManager != null) {
            luxuryAnimationManager.clear();
        }
    }


    /**
     * Each op's giftId is looked up in the gift catalogue. Because luxury is tested first, a gift
     * flagged as both luxury and stunt goes only to the luxury manager. Gifts that are neither, or
     * that are not in the catalogue, are skipped.
     */
    @Subscribe
    void on(Hc.HC_SendGiftInf giftInf) {
        int i = 0;
        while (i < giftInf.sendGiftOp.length) {
            final Hc.HC_SendGiftOp giftOp = giftInf.sendGiftOp[i];
            GiftMetaInfo gift = Box.get(GiftController.class).getGift(giftOp.giftInfo.giftId);
            if (gift!=null){
                if (gift.isLuxury()) {
                    //将礼物添加到动画队列中去
                    luxuryAnimationManager.pushDate(LuxuryAnimationManager.getLuxuryAnimation(giftOp));
                } else if (gift.isStuntGift()) {
                    parallelQueueManager.addAnimation(giftOp);
                }
            }
            
            i++;
        }
    }


    /**
     * Returns true only when the description JSON and every image and frame asset it names have
     * been fetched, and false on the first failure. Runs on the preload thread, and each fetch
     * blocks for half a second first.
     */
    boolean preDownloadLuxuryAnimation(String url, int id) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String url_ = FileManager.replaceVersionUrl(url, id);
        Log.d("hc.GiftEffectHandler", "preDownloadLuxuryAnimation:url== " + url_);
        FileManager fileManager = Box.get(FileManager.class);
        if (fileManager == null) {
            return false;
        }
        tryNextDownload();
        // Blocking fetch of the effect's description JSON from the versioned URL.
        InputStream inputStream = fileManager.syncLoadFile(url_);
        if (inputStream == null) {
            Log.e("hc.GiftEffectHandler", "run: can not load file" + url_);
            return false;
        }
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        LuxuryEffectItem luxuryEffectItem = JsonMapperUtils.toObject(bis, LuxuryEffectItem.class);
        // The stream is closed before the parse result is checked, so it is also closed when
        // parsing fails.
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (luxuryEffectItem == null) {
            Log.e("hc.GiftEffectHandler", "run: can not load file" + url_);
            return false;
        }
        //将titleLayer放在layer的第一个位置
        ArrayList<LuxuryEffectItem.LayerItem> layerItems = new ArrayList<LuxuryEffectItem.LayerItem>();
        layerItems.addAll(luxuryEffectItem.layer);
        if (luxuryEffectItem.titleLayer != null) {
            layerItems.add(0, luxuryEffectItem.titleLayer);
        }
        for (LuxuryEffectItem.LayerItem layerItem : layerItems) {
            // An "image" layer's src is a single asset. A "frame" layer's src is a JSON list of
            // frame images. Layers of any other type are not fetched.
            if (layerItem.type.equals("image")) {
                tryNextDownload();
                if (!fileManager.preLoadFile(L.replaceHostUrl(layerItem.src))) {
                    Log.e("hc.GiftEffectHandler", "preDownloadLuxuryAnimation: failed with one:" + L.replaceHostUrl(layerItem.src));
                    return false;
                }
            } else if (layerItem.type.equals("frame")) {
                tryNextDownload();
                inputStream = fileManager.syncLoadFile(L.replaceHostUrl(layerItem.src));
                if (inputStream == null) {
                    Log.e("hc.GiftEffectHandler", "preDownloadLuxuryAnimation: failed with one:" + L.replaceHostUrl(layerItem.src));
                    return false;
                }

                BufferedInputStream bufferedInputStream=new BufferedInputStream(inputStream);
                FrameBean frameBean=JsonMapperUtils.toObject(bufferedInputStream,FrameBean.class);
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.printException(e);
                }
                if (frameBean==null){
                    Log.e("hc.GiftEffectHandler", "preDownloadLuxuryAnimation: fb failed:" + L.replaceHostUrl(layerItem.src));
                    return false;
                }
                // Each frame adds one throttled fetch. A frame layer listing 20 images costs 21
                // half-second pauses, which is 10.5 seconds before any download time.
                for (String url1 : frameBean.list) {
                    tryNextDownload();
                    if (!fileManager.preLoadFile(L.replaceHostUrl(url1))) {
                        Log.e("hc.GiftEffectHandler", "preDownloadLuxuryAnimation: fb failed:" + L.replaceHostUrl(url1));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Holds at most one preload thread per handler: GiftDataDone sets it and release() clears it.
     */
    RunningThread runningThread = null;

    /**
     * Read and written only while holding the handler's monitor.
     */
    Boolean isPausedPreload = false;

    public void setPausedPreload(boolean pausedPreload) {
        synchronized (this) {
            this.isPausedPreload = pausedPreload;
        }

    }

    public Boolean isPausedPreload() {
        synchronized (this) {
            return this.isPausedPreload;
        }
    }

    /**
     * Blocks the calling thread for 500 ms to space downloads out. An interrupt is only printed,
     * so the download that follows still runs.
     */
    public void tryNextDownload() {

        try {

            Thread.sleep(500);  //暂停半秒后再执行
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

    }



    /**
     * One-shot preload worker; setGift_group_infos must be called before start().
     */
    class RunningThread extends Thread {

        List<GiftMetaGroupInfo> gift_group_infos;

        /**
         * Volatile so that the value release() writes from another thread is seen by the loops in
         * tryLoad.
         */
        volatile boolean isStop = false;

        public void setGift_group_infos(List<GiftMetaGroupInfo> gift_group_infos) {
            this.gift_group_infos = gift_group_infos;
        }

        public void setStop(boolean stop) {
            isStop = stop;
        }

        /**
         * Returns false only when an effect download fails. It returns true when stopped, when
         * there is no GiftController, when all downloads succeed, and also when any exception is
         * thrown, because the empty catch falls through to the "done" return.
         */
        boolean tryLoad() {
            try {
                if (isStop) {
                    return true;
                }
                Log.d("hc.GiftEffectHandler", "on: preload luxury start");
                GiftController giftController = Box.get(GiftController.class);
                if (giftController == null) {
                    return true;
                }
                for (int i = 0; i < gift_group_infos.size(); i++) {
                    GiftMetaGroupInfo groupInfo = gift_group_infos.get(i);
                    // Only gifts of the common group are preloaded.
                    if (groupInfo.getGiftGroupId().longValue() == GiftController.CommonGroup) {
                        for (GiftMetaInfo giftMetaEx : giftController.getGifts(groupInfo.getGiftGroupId().intValue())) {
                            if (isStop) {
                                return true;
                            }
                            if (giftMetaEx.isLuxury() || giftMetaEx.isStuntGift()) {
                                GiftEffectInfo luxuryGiftEffectInfo = giftController.getLuxuryGiftEffectInfo(giftMetaEx.getGiftId().intValue());
                                if (luxuryGiftEffectInfo != null) {
                                    if (!preDownloadLuxuryAnimation(luxuryGiftEffectInfo.getGiftEffectImageUrl(),
                                            luxuryGiftEffectInfo.getGiftEffectId().intValue())){
                                        Log.e(TAG, " reload gift failed" +luxuryGiftEffectInfo.getGiftEffectImageUrl());
                                        // Abandons the rest of the pass; the next retry starts
                                        // again from the first group.
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {

            }
            Log.d("hc.GiftEffectHandler", " pre load all done");
            return true;
        }

        /**
         * Waits 3 seconds, then repeats tryLoad every 10 seconds until it returns true. For
         * example, two failed passes add 3 + 10 + 10 seconds of waiting on top of the download
         * time.
         */
        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            while (!tryLoad()) {
                try {
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
        /**
         * Preloading starts only when getNetWorkType returns 4; any other value is logged and
         * skipped, as is a null mainLayout.
         */
        @Subscribe
        void on (OP.GiftDataDone giftDataDone){
            if (mainLayout!=null){
                if (Reachablity.getNetWorkType(mainLayout.getContext())!=4){
                    Log.d("hc.GiftEffectHandler", "on: not wifi dont download");
                    return;
                }
            }
            else {
                return;
            }
            GiftController giftController = Box.get(GiftController.class);
            if (giftController != null && giftController.giftListInfo != null) {
                // Only the first qualifying event starts a thread. The field stays set after the
                // thread finishes, so later events, even with a changed gift list, start no new
                // pass.
                if (runningThread == null) {
                    runningThread = new RunningThread();
                    runningThread.setGift_group_infos(giftController.giftListInfo.getGift_group_infos());
                    runningThread.start();
                }

            }
        }


    /**
     * Holder for the element type of giftEffectItems; the constructor stores its arguments as
     * given.
     */
    class LuxuryGiftItem {
        public LuxuryEffectItem effectItem;

        public EffectDrawItem effectDrawItem;

        public Hc.HC_SendGiftOp giftOp;

        public Bitmap titleBitmap;

        public LuxuryGiftItem(LuxuryEffectItem effectItem, EffectDrawItem effectDrawItem, Hc.HC_SendGiftOp giftOp, Bitmap titleBitmap) {
            this.effectItem = effectItem;
            this.effectDrawItem = effectDrawItem;
            this.giftOp = giftOp;
            this.titleBitmap = titleBitmap;
        }
    }
}
