/*
 * LinearLayoutManager that only forwards its two constructors, with default or given orientation
 * and reverse layout, and adds no behavior.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
