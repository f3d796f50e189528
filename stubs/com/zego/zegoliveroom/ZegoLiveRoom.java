// Stand-in for the video SDK's room engine: login, publish, play and preview answer success on the main looper and show no video; logout stops the engine.
package com.zego.zegoliveroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoAVEngineCallback;
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.screencapture.ZegoScreenCaptureFactory;

import java.util.HashMap;

public class ZegoLiveRoom {
    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoAVEngineCallback engineCallback;

    public static void setVideoCaptureFactory(ZegoScreenCaptureFactory factory) {
    }

    public static void setAudioDeviceMode(int mode) {
    }

    public static void setLogPath(String path) {
    }

    public static void setBusinessType(int type) {
    }

    public static void setUser(String userId, String userName) {
    }

    public static void setVerbose(boolean verbose) {
    }

    public boolean initSDK(long appId, byte[] sign, Context context) {
        return true;
    }

    public boolean unInitSDK() {
        return true;
    }

    public String version() {
        return "stand-in";
    }

    /**
     * Always reports code 0 and an empty stream list on the main looper, without reaching any
     * server as the SDK does.
     */
    public boolean loginRoom(String roomId, int role, final IZegoLoginCompletionCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginCompletion(0, new ZegoStreamInfo[0]);
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (engineCallback != null) {
                    engineCallback.onAVEngineStop();
                }
            }
        });
        return true;
    }

    /**
     * Reports success code 0 whatever the stream; no media is sent, unlike the SDK.
     */
    public boolean startPublishing(final String streamId, String title, int flag) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (publisherCallback != null) {
                    publisherCallback.onPublishStateUpdate(0, streamId, new HashMap<String, Object>());
                }
            }
        });
        return true;
    }

    public boolean stopPublishing() {
        return true;
    }

    /**
     * Reports success, then a fixed 360 by 640 size; nothing is drawn in the view, unlike the SDK.
     */
    public boolean startPlayingStream(final String streamId, View view) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (playerCallback != null) {
                    playerCallback.onPlayStateUpdate(0, streamId);
                    playerCallback.onVideoSizeChangedTo(streamId, 360, 640);
                }
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamId) {
        return true;
    }

    public boolean updatePlayView(String streamId, View view) {
        return true;
    }

    public boolean setViewMode(int mode, String streamId) {
        return true;
    }

    public boolean setPreviewView(View view) {
        return true;
    }

    public boolean setPreviewViewMode(int mode) {
        return true;
    }

    public boolean startPreview() {
        return true;
    }

    public boolean stopPreview() {
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        return true;
    }

    public boolean setAppOrientation(int rotation) {
        return true;
    }

    public boolean enableBeautifying(int feature) {
        return true;
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        return true;
    }

    public boolean enableTorch(boolean enable) {
        return true;
    }

    public boolean setFrontCam(boolean front) {
        return true;
    }

    /**
     * The callback is dropped, so kick-out, disconnect and stream updates never arrive, unlike the
     * SDK.
     */
    public void setZegoRoomCallback(IZegoRoomCallback callback) {
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoAVEngineCallback(IZegoAVEngineCallback callback) {
        engineCallback = callback;
    }

    public void setZegoDeviceEventCallback(IZegoDeviceEventCallback callback) {
    }
}
