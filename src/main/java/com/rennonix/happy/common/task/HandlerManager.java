/*
 * Tracks runnables posted to a main-looper Handler so release() can cancel them all at once. Task
 * schedules, ends and cancels its runnables through postDelay, remove and stop.
 */
package com.rennonix.happy.common.task;

import android.os.Handler;
import android.os.Looper;

import com.rennonix.happy.common.bus.Releaseable;

import java.util.HashSet;
import java.util.Set;

public class HandlerManager implements Releaseable {
    Set<Runnable> runnables = new HashSet<>();
    Handler handler = new Handler(Looper.getMainLooper());

    public void release() {
        for (Runnable r : runnables) {
            handler.removeCallbacks(r);
        }
        // After release the handler is null: postDelay still records runnables but no longer posts
        // them, stop only drops them from the set, and getHandler returns null.
        this.handler = null;
    }

    public Handler getHandler() {
        return this.handler;
    }

    void postDelay(long delay, Runnable runnable) {
        runnables.add(runnable);
        if (handler != null)
            handler.postDelayed(runnable, delay);
    }
    
    /**
     * Only forgets the runnable; a post already queued still runs.
     */
    void remove(Runnable runnable) {
        runnables.remove(runnable);
    }
    
    void stop(Runnable runnable) {
        remove(runnable);
        if (handler != null)
            handler.removeCallbacks(runnable);
    }
}
