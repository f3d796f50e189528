/*
 * Returns the referent, or null when the reference is null or cleared.
 */
package com.rennonix.happy.common.util;

import java.lang.ref.WeakReference;

public class Ref
{
    public static <T> T tryGet(WeakReference<T> weakReference)
    {
        return weakReference == null ? null : weakReference.get();
    }
}
