package com.rennonix.happy.common;

import java.lang.ref.WeakReference;

/**
 * Weak reference to a listener; get() is null once it is collected.
 */
public class WeakProxy<T> extends WeakReference<T> {
    public WeakProxy(T referent) {
        super(referent);
    }
}
