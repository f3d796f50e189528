// Stand-in for the outside debug view-hierarchy server (used only when DebugConst.UseViewServer is set): it serves nothing.
package com.rennonix.happy.widget;

import android.app.Activity;
import android.content.Context;

public class ViewServer {
    private static final ViewServer INSTANCE = new ViewServer();

    public static ViewServer get(Context context) {
        return INSTANCE;
    }

    public void addWindow(Activity activity) {
    }

    public void setFocusedWindow(Activity activity) {
    }
}
