/*
 * Routes send-gift ops to one ParallelQueue per queue id, creating a ConcreteParallel or
 * ConcreteSerial on first use depending on whether the gift is marked parallel or serial. Before
 * each push it refreshes the queue's delay, its show permission and its manager link. canShow sums
 * all queues' show counts against a limit of 10 and also requires that ResultBus reports no luxury
 * animation. The constructor registers on UIBus and release unregisters. On each
 * LuxuryAnimationShowFinish, every queue gets a fresh permission and a check call.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Hc;

import java.util.HashMap;
import java.util.Map;

public class ParallelQueueManager {
    String TAG = "ParallelQueue";

    /**
     * Ceiling on the summed show counts of all queues.
     */
    int totalParallelSize = 10;

    int PARALLEL_QUEUE_TYPE = 101;
    int SERIAL_QUEUE_TYPE = 102;
    Map<Integer, ParallelQueue> parallelMap = new HashMap<>();
    ViewGroup areaViewGroup;
    Context context;
    boolean hasRegister;

    public ParallelQueueManager(Context context,  ViewGroup parentView){
        areaViewGroup = parentView;
        this.context = context;
        UIBus.register(this);
        hasRegister = true;
    }

    public boolean canShow() {
        int totalSize = 0;
        for (final Map.Entry<Integer, ParallelQueue> entry : parallelMap.entrySet()) {
            ParallelQueue value = entry.getValue();
            totalSize += value.getShowCounts();
        }
        // The comparison is inclusive: counts of 4 and 6 total 10 and still allow showing, while
        // 11 blocks it.
        return totalSize <= totalParallelSize && !ResultBus.get(new OP.HasLuxuryAnimation());
    }

    /**
     * Returns 0 for a null op, an unknown gift, or a gift that is neither serial nor parallel.
     * Serial is tested first, so a gift flagged both goes to a serial queue.
     */
    int getQueueType(Hc.HC_SendGiftOp giftOp) {
        if (null == giftOp) {
            return 0;
        } else {
            GiftMetaInfo gift = Box.get(GiftController.class).getGift(giftOp.giftInfo.giftId);
            if (gift != null) {
                if (gift.isSerialGift()) {
                    return SERIAL_QUEUE_TYPE;
                } else if (gift.isParallelGift()) {
                    return PARALLEL_QUEUE_TYPE;
                }
            }
            return 0;
        }
    }

    /**
     * Releases every queue and empties the map; it does not unregister the manager from UIBus.
     */
    public void clear() {
       for (final Map.Entry<Integer, ParallelQueue> entry : parallelMap.entrySet()) {
           ParallelQueue value = entry.getValue();
           value.release();
       }
        parallelMap.clear();
    }

    /**
     * Unregisters only once and leaves the queues untouched; clear handles those.
     */
    public void release() {
       Log.d(TAG, "release: hasRegister" + hasRegister);
       if (hasRegister) {
           UIBus.unregister(this);
           hasRegister = false;
       }
        context = null;
    }

    public void addAnimation(Hc.HC_SendGiftOp giftOp) {
        int type = getQueueType(giftOp);
        if (type != 0) {
            // The queue id starts as the type code and is replaced by the gift's own queue id
            // whenever the gift is found.
            int queueId = type;
            Hc.HC_GiftInfo giftInfo = giftOp.giftInfo;
            GiftMetaInfo gift = null;
            if (null != giftInfo) {
                gift = Box.get(GiftController.class).getGift(giftInfo.giftId);
                if (gift != null) {
                    queueId = gift.getQueueId();
                }
            }

            // Queues are keyed by queue id, so gifts sharing an id share one queue and its delay,
            // and the queue's kind is fixed by the first gift that created it.
            ParallelQueue parallelQueue = parallelMap.get(queueId);
            if (parallelQueue == null) {
                if (type == PARALLEL_QUEUE_TYPE) {
                    parallelQueue = new ConcreteParallel(context, areaViewGroup);
                } else if (type == SERIAL_QUEUE_TYPE) {
                    parallelQueue = new ConcreteSerial(context, areaViewGroup);
                }
               parallelMap.put(queueId, parallelQueue);
            }
            // The delay is updated only when the gift has a boundary object; otherwise the queue
            // keeps its previous value.
            if (gift != null && gift.getBoundaryObject() != null){
                parallelQueue.setDelayTime(gift.getBoundaryObject().interval);
            }
            // The permission is a snapshot taken before the push, computed from the current counts
            // of every queue.
            parallelQueue.checkCanShow(canShow());
            parallelQueue.setParallelQueueManager(this);
            parallelQueue.pushDate(parallelQueue.getLuxuryAnimation(giftOp));
        }
    }

    @Subscribe
    void on(OP.LuxuryAnimationShowFinish op) {
        for (final ParallelQueue value : parallelMap.values()) {
            value.checkCanShow(canShow());
            value.setParallelQueueManager(this);
            value.check();

        }
    }
}
