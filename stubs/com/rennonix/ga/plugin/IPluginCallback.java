// Stand-in for the host SDK's plugin lifecycle callback.
package com.rennonix.ga.plugin;

public interface IPluginCallback {
    void onDestroy();
}
