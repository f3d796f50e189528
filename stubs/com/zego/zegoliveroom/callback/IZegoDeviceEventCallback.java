// Stand-in for the video SDK's IZegoDeviceEventCallback callback.
package com.zego.zegoliveroom.callback;

public interface IZegoDeviceEventCallback {
    void onDeviceError(String deviceName, int errorCode);
}
