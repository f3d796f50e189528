/*
 * Answers queries through subscribers that declare @Subscribe methods for a ResultHolder subtype.
 * get posts the holder and then reads back whatever was stored last. Subscriber exceptions are
 * logged, not thrown.
 */
package com.rennonix.happy.common.bus;

import com.google.common.eventbus.DirectBus;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;
import com.rennonix.happy.common.box.Box;

/**
 * Synchronous query bus held in Box: get posts a ResultHolder on the caller's thread and returns
 * what the subscribers set.
 */
public class ResultBus {
    final EventBus bus = new DirectBus(new SubscriberExceptionHandler() {
        @Override
        public void handleException(Throwable exception, SubscriberExceptionContext context) {
            android.util.Log.e("hc.ResultBus", context.getSubscriberMethod().toString(), exception);
        }
    });

    public static void register(Object object) {
        ResultBus resultBus = Box.get(ResultBus.class);
        if (resultBus != null) {
            resultBus.bus.register(object);
        }
    }

    /**
     * Guava's EventBus rejects an object that was never registered with IllegalArgumentException;
     * ignoring it lets release run more than once.
     */
    public static void unregister(Object object) {
        ResultBus resultBus = Box.get(ResultBus.class);
        if (resultBus != null) {
            try {
                resultBus.bus.unregister(object);
            } catch (IllegalArgumentException ignore) {
            }
        }
    }

    /**
     * With no ResultBus in Box, or no subscriber that answers, the holder's prior value comes
     * back, which is null unless it was preset.
     */
    public static <T> T get(ResultHolder<T> holder) {
        ResultBus resultBus = Box.get(ResultBus.class);
        if (resultBus != null) {
            resultBus.bus.post(holder);
        }
        return holder.getResult();
    }
}
