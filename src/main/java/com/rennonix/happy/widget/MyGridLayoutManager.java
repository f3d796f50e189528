/*
 * GridLayoutManager that only forwards its constructor and adds no behavior of its own.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
