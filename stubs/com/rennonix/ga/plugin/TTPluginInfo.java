// Stand-in for the host SDK's record of one loaded plugin.
package com.rennonix.ga.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

public interface TTPluginInfo {
    int getAppId();

    ITTPlugin getPlugin();

    void setPlugin(ITTPlugin plugin);

    ClassLoader getClassLoader();

    Resources getResources();

    AssetManager getAssetManager();

    Resources.Theme getTheme();

    String getEntranceClassName();

    void load(Context context);
}
