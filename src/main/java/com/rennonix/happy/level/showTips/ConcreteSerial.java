/*
 * Shows tips one at a time, with a gate from parallelQueueManager. show marks the queue running,
 * raises showCounts and passes the tip a callback. On completion, notifyCheck recomputes
 * checkCanShow, clears isRunning and checks again.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.view.ViewGroup;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.liveshow.ICallback;

public class ConcreteSerial extends ParallelQueue {
    String TAG = "ConcreteSerial";


    public ConcreteSerial(Context mContext, ViewGroup parentView) {
        super(mContext, parentView);
    }

    @Override
    public boolean prepareShow() {
        // Only the manager's gate decides; the one-at-a-time limit comes from isRunning, which
        // show sets.
        return checkCanShow;
    }


    //用于分发tips
    @Override
    public void show() {
        synchronized (tipList) {
            AbstractTips first = tipList.pollFirst();
            if (first != null) {
                // Stays true until the tip's callback reaches notifyCheck.
                setRunning(true);
                showCounts++;
                Log.d(TAG, "pollFirstDate:" + first + "list size:" + tipList.size());
                first.show(mContext, parentView, new ICallback() {
                    @Override
                    public void onSuccess() {
                        if (showCounts > 0) {
                            showCounts--;
                        }
                        notifyCheck(TAG);
                    }
                });
            }
        }
    }

    /**
     * Leaves parentView's children in place, and reads checkCanShow again before checking so the
     * next tip waits for the gate.
     */
    @Override
    public void notifyCheck(String tagFogLog) {
        //每次检查是否有空余队列
        checkCanShow = parallelQueueManager.canShow();
        Log.d(TAG, tagFogLog + "before size:" + tipList.size());
        isRunning = false;
        check();
        Log.d(TAG, tagFogLog + "after size:" + tipList.size());
    }
}
