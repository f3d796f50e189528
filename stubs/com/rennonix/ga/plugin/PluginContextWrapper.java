// Stand-in for the host SDK's plugin context: a ContextWrapper that hands out its own LayoutInflater.
package com.rennonix.ga.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

public class PluginContextWrapper extends ContextWrapper {
    private LayoutInflater inflater;

    public PluginContextWrapper(Context base, int appId) {
        super(base);
    }

    public void setLayoutInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name) && inflater != null) {
            return inflater;
        }
        return super.getSystemService(name);
    }
}
