// Stand-in for the video SDK's IZegoAVEngineCallback callback.
package com.zego.zegoliveroom.callback;

public interface IZegoAVEngineCallback {
    void onAVEngineStop();
}
