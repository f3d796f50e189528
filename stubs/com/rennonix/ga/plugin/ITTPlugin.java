// Stand-in for the host SDK's plugin interface (what the host calls on a loaded plugin).
package com.rennonix.ga.plugin;

public interface ITTPlugin {
    void onNotify(int uri, int seq, byte[] contextData, byte[] data);
}
