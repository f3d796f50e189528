/*
 * Shows up to six tips at once. check starts a repeating delayShow task that shows a tip on each
 * tick while prepareShow allows it. Each finished tip lowers showCounts and refreshes checkCanShow
 * from parallelQueueManager. The timer stops when the queue empties or on release.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.view.ViewGroup;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ICallback;

public class ConcreteParallel extends ParallelQueue {
    String TAG = "ParallelQueue";
    /**
     * Cap on tips on screen at once, compared against showCounts in prepareShow.
     */
    int maxParallelSize = 6;
    Task delayShow = Task.create();


    public ConcreteParallel(Context mContext, ViewGroup parentView) {
        super(mContext, parentView);
    }

    @Override
    public boolean prepareShow() {
        Log.d(TAG, "prepareShow: " + (showCounts < maxParallelSize && checkCanShow));
        // With showCounts at 5 and checkCanShow true this allows one more; at 6 it refuses until a
        // tip's callback lowers the count.
        return showCounts < maxParallelSize && checkCanShow;
    }

    @Override
    public void check() {
        Log.d(TAG, "check: " + delayTime);
        // Starts the timer only when it is not already running and tips are waiting, so repeated
        // checks do not stack repeat tasks.
        if (!delayShow.isRunning() && tipList.size() != 0)
            delayShow.repeat(1, delayTime, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    if (prepareShow()) {
                        Log.d(TAG, "check: prepareShow=" + showCounts);
                        show();
                    }
                    return Task.Result.Next;
                }
            });
    }


    //用于分发tips
    @Override
    public void show() {
        synchronized (tipList) {
            AbstractTips first = tipList.pollFirst();
            if (first != null) {
                Log.d(TAG, "pollFirstDate:" + first + "list size:" + tipList.size());
                // isRunning is not set here; concurrency is limited only by showCounts.
                showCounts++;
                first.show(mContext, parentView, new ICallback() {
                    @Override
                    public void onSuccess() {
                        // The guard keeps the count from going below zero.
                        if (showCounts > 0) {
                            showCounts--;
                        }
                        Log.d(TAG, "onSuccess: " + checkCanShow);
                        notifyCheck(TAG);
                    }
                });
            }
        }
    }

    /**
     * Unlike the base version, this does not clear parentView.
     */
    @Override
    public void notifyCheck(String tagFogLog) {
        //每次检查是否有空余队列
        checkCanShow = parallelQueueManager.canShow();
        if (canRemoveALllView()) {
            // An empty queue resets the count to 0 and stops the timer even if some tips are still
            // on screen.
            showCounts = 0;
            delayShow.stop();
        } else {
            check();
        }
    }

    @Override
    public void release() {
        super.release();
        // The superclass release runs first; the repeat task is stopped after it.
        delayShow.stop();
    }
}
