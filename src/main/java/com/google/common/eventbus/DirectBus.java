/*
 * EventBus that runs each subscriber synchronously on the posting thread, using a direct executor
 * and immediate dispatch.
 */
package com.google.common.eventbus;

import com.google.common.util.concurrent.MoreExecutors;

public class DirectBus extends EventBus {
    public DirectBus(SubscriberExceptionHandler exceptionHandler) {
        super("default", MoreExecutors.directExecutor(), Dispatcher.immediate(), exceptionHandler);
    }

}
