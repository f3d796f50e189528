// Stand-in for the host SDK's voice channel callback.
package com.rennonix.ga.plugin.channel;

public interface IChannelCallback {
    void onJoinChannel(int errCode, String errMsg);

    void onQuitChannel(int errCode, String errMsg);

    void onQuickJoinChannel(int errCode, String errMsg);
}
