// Stand-in for the host SDK's resource holder: the running application's context and resources.
package com.rennonix.ga.base.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.Resources;

import java.lang.ref.WeakReference;

public class ResourceHelper {
    public static Resources getRes() {
        return ActivityThread.currentApplication().getResources();
    }

    public static WeakReference<Context> getContextHolder() {
        return new WeakReference<Context>(ActivityThread.currentApplication());
    }
}
