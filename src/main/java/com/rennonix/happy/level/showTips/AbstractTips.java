/*
 * Base type for one queued tip that wraps a payload and draws itself when a manager hands it a
 * parent.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.view.ViewGroup;

import com.rennonix.happy.liveshow.ICallback;

public abstract class AbstractTips<T> {
    public static int DEFAULT_TYPE = Integer.MIN_VALUE;
    public static int DEFAULT_EXPIRE = 0;
    T object;

    public AbstractTips(T object) {
        this.object = object;
    }

    public boolean isUnique() {
        return false;
    }



    public boolean isForemost() {
        return false;
    }

    public int getType() {
        return DEFAULT_TYPE;
    }

    public int getExpireTime() {
        return DEFAULT_EXPIRE;
    }

    /**
     * Implementations must call iCallback.onSuccess when done, since the managers only show the
     * next tip from that callback.
     */
    abstract void show(Context context, ViewGroup parent, ICallback iCallback);
}
