/*
 * Lets any thread post events. register and unregister look the bus up in Box on each call, so
 * calls made while Box holds no UIBus do nothing. Subscriber exceptions are logged with the
 * failing method instead of reaching the poster.
 */
package com.rennonix.happy.common.bus;

import android.os.Handler;
import android.os.Looper;

import com.google.common.eventbus.DirectBus;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;
import com.rennonix.happy.common.box.Box;

/**
 * Event bus held in Box. Subscribers get each event on the main thread: at once when posted
 * there, else through the main looper.
 */
public class UIBus {
    final Handler handler = new Handler(Looper.getMainLooper());
    final EventBus bus = new DirectBus(new SubscriberExceptionHandler() {
        @Override
        public void handleException(Throwable exception, SubscriberExceptionContext context) {
            android.util.Log.e("hc.UIBus", context.getSubscriberMethod().toString(), exception);
        }
    });

    public static void register(Object object) {
        UIBus uiBus = Box.get(UIBus.class);
        if (uiBus != null) {
            uiBus.bus.register(object);
        }
    }

    /**
     * Catching IllegalArgumentException, which Guava throws for an object never registered, lets
     * unregister be called twice.
     */
    public static void unregister(Object object) {
        UIBus uiBus = Box.get(UIBus.class);
        if (uiBus != null) {
            try {
                uiBus.bus.unregister(object);
            } catch (IllegalArgumentException ignore) {
            }
        }
    }

    public static void post(final Object event) {
        final UIBus uiBus = Box.get(UIBus.class);
        if (uiBus == null) {
            return;
        }
        // On the main thread, subscribers run before post returns. From any other thread, post
        // returns at once and delivery happens later, using the UIBus instance captured above even
        // if Box has changed since.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            uiBus.bus.post(event);
        } else {
            uiBus.handler.post(new Runnable() {
                @Override
                public void run() {
                    uiBus.bus.post(event);
                }
            });
        }
    }
}
