/*
 * Builds a LayoutInflater bound to a PluginContextWrapper and registers it on that wrapper.
 * cloneInContext returns the same inflater, so inflation keeps using the wrapper whatever context
 * is requested.
 */
package com.rennonix.happy;

import android.content.Context;
import android.view.LayoutInflater;

import com.rennonix.ga.base.util.Log;
import com.rennonix.ga.plugin.PluginContextWrapper;

public class PluginContextHelper {

    public static LayoutInflater getLayoutInflater(Context context) {
        PluginContextWrapper wrapper = new PluginContextWrapper(context, 11);
        Log.d("PluginFragment","wrapper=  " + wrapper);
        LayoutInflater inf = new LayoutInflater((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), wrapper) {
            @Override
            public LayoutInflater cloneInContext(Context newContext) {
                return this;
            }
        };
        wrapper.setLayoutInflater(inf);
        return inf;
    }
}
