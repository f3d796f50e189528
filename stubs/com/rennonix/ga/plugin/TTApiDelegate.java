// Stand-in for the host SDK's plugin registry: TTPluginInfo by app id.
package com.rennonix.ga.plugin;

import android.util.SparseArray;

public class TTApiDelegate {
    private static final SparseArray<TTPluginInfo> plugins = new SparseArray<TTPluginInfo>();

    public static TTPluginInfo getPlugin(int appId) {
        return plugins.get(appId);
    }

    public static void addPlugins(int appId, TTPluginInfo info) {
        plugins.put(appId, info);
    }
}
