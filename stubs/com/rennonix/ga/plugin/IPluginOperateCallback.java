// Stand-in for the host SDK's result callback of host operations.
package com.rennonix.ga.plugin;

public interface IPluginOperateCallback {
    void onResult(int code, String msg, Object... args);
}
