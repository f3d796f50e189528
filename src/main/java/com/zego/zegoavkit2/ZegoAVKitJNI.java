/*
 * Bridges Java to two native libraries: the native methods pass setup, capture, view, channel,
 * publish and play requests down, and the public on* methods are callback entry points that
 * forward events to one registered listener. A single instance is shared through getInstance, and
 * one listener field is shared by every callback. Publish and play state callbacks split on state
 * 0 into success and stop events, and onPublishStateUpdate repacks the stream URLs into a map.
 * Every callback does nothing, or returns null, while no listener is set.
 */
package com.zego.zegoavkit2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zego.zegoavkit2.callback.ZegoLiveCallback_jni;

import java.util.HashMap;

public class ZegoAVKitJNI {
    /**
     * Created lazily; getInstance checks for null once outside and once inside the class lock, so
     * concurrent first calls create only one object.
     */
    private static ZegoAVKitJNI sInstance;

    /**
     * The only listener for all callback methods below; setting it again replaces the previous
     * one, and passing null stops event delivery.
     */
    private ZegoLiveCallback_jni mZegoLiveCallback_jni;

    public static ZegoAVKitJNI getInstance() {
        if (sInstance == null) {
            synchronized (ZegoAVKitJNI.class) {
                if (sInstance == null) {
                    sInstance = new ZegoAVKitJNI();
                }
            }
        }
        return sInstance;
    }

    public void setZegoLiveCallback_jni(ZegoLiveCallback_jni zegoLiveCallback_jni) {
        mZegoLiveCallback_jni = zegoLiveCallback_jni;
    }

    static {
        // Loaded when the class is initialized, so the libraries are in place before any native
        // method below is invoked.
        System.loadLibrary("zegoavkit");
        System.loadLibrary("zegoavkit2_jni");
    }

    public native boolean initAVKit(int appid, byte[] signkey,Context androidContext);

    public native boolean unInitAVKit();

    public native String version();

    public native void setHostOSInfo(String osInfo);

    public native boolean setLogLevel(int level, String dir);

    public native void uploadLog();

    public native void setTestEnv(boolean testEnv);

    public native void setBusinessType(int businessType);

    public native boolean setNetworConnected(boolean connect);

    public native boolean setVideoResolution(int width, int height);

    public native boolean setVideoFPS(int fps);

    public native boolean setVideoBitrate(int bitrate);

    public native boolean setVideoCaptureFactory(ZegoVideoCaptureFactory capFactory);

    public native boolean setLocalViewMode(int mode);

    public native boolean setLocalView(View view);

    public native boolean setRemoteViewMode(int idx, int mode);

    public native boolean setRemoteView(int idx, View view);

    public native boolean startPreview();

    public native boolean stopPreview();

    public native boolean loginChannel(String  streamid, String userId, String userName, int role);

    public native boolean logoutChannel();

    public native boolean startPublishWithTitle(String title, String publishID);

    public native boolean stopPublish();

    public native boolean startPlayStream(String playid, int idx);

    public native boolean stopPlayStream(String playid);

    public native boolean enableMic(boolean bEnable);

    public native boolean enableAux(boolean bEnable);

    public native boolean enableSpeaker(boolean bEnable);

    public native boolean enableCamera(boolean enable);

    public native boolean enableTorch(boolean enable);

    public native boolean enableBeautifying(int feature);

    public native boolean setFrontCam(boolean enable);

    public native boolean takeLocalViewSnapshot();

    public native boolean takeRemoteViewSnapshot(int idx);

    public native boolean setCaptureRotation(int rotate);

    public native boolean setDisplayRotation(int rotate);

    public native boolean setFilter(int filterType);

    public native boolean setBuiltInSpeakerOn(boolean enable);

    public native boolean enableNoiseSuppress(boolean enable);

    public void onCaptureVideoSize(int videoWidth, int videoHeight) {
        if (mZegoLiveCallback_jni != null) {
            mZegoLiveCallback_jni.onCaptureVideoSize(videoWidth, videoHeight);
        }
    }

    public void onLoginChannel(final String streamid, final int error) {
        if (mZegoLiveCallback_jni != null) {
            mZegoLiveCallback_jni.onLoginChannel(streamid, error);
        }
    }

    /**
     * State 0 is reported as success with an extended data map, and any other value as a stop that
     * carries that state code.
     */
    public void onPublishStateUpdate(final int state, final String publishStreamId,final String title, String mixStream,
                                     String[] rtmpUrls,String[] flvUrls,String[] hlsUrls) {
        if (mZegoLiveCallback_jni != null) {
            // Example: state 0 with publishStreamId "s1" and an empty mixStream yields a map with
            // streamID "s1", rtmpList, flvList and hlsList but no mixStreamID.
            if (state == 0) {
                HashMap<String, Object> extendedData = new HashMap<String, Object>();
                extendedData.put("streamID",publishStreamId);
                // TextUtils.isEmpty treats both null and "" as empty, so the mixStreamID key is
                // present only for a non-empty value.
                if (!TextUtils.isEmpty(mixStream)) {
                    extendedData.put("mixStreamID", mixStream);
                }
                // The URL arrays go into the map exactly as received, so the listener may find
                // null values under these keys.
                extendedData.put("rtmpList",rtmpUrls);
                extendedData.put("flvList", flvUrls);
                extendedData.put("hlsList", hlsUrls);
                mZegoLiveCallback_jni.onPublishSucc(publishStreamId, title, extendedData);
            } else {
                mZegoLiveCallback_jni.onPublishStop(state, publishStreamId,title);
            }
        }
    }

    /**
     * Same split as publishing: state 0 goes to onPlaySucc, and any other state goes to onPlayStop
     * together with its code.
     */
    public void onPlayStateUpdate(final int state, final String playStreamId,final String title) {
        if (mZegoLiveCallback_jni != null) {
            if (state == 0) {
                mZegoLiveCallback_jni.onPlaySucc(playStreamId, title);
            } else {
                mZegoLiveCallback_jni.onPlayStop(state, playStreamId,title);
            }
        }
    }

    public void onPublishQulityUpdate(final String streamid, final int quality) {
        if (mZegoLiveCallback_jni != null) {
            mZegoLiveCallback_jni.onPublishQulityUpdate(streamid, quality);
        }
    }

    public void onPlayQualityUpdate(final String streamid, final int quality) {
        if (mZegoLiveCallback_jni != null) {
            mZegoLiveCallback_jni.onPlayQualityUpdate(streamid, quality);
        }
    }

    public void onPreviewSnapshot(Bitmap image) {
        if (mZegoLiveCallback_jni != null) {
            mZegoLiveCallback_jni.onTakeLocalViewSnapshot(image);
        }
    }

    /**
     * channelIdx is translated into the remote view enum before forwarding, so the listener never
     * sees the raw integer.
     */
    public void onRenderSnapshot(Bitmap image, int channelIdx) {
        if (mZegoLiveCallback_jni != null) {
            ZegoAVKitCommon.ZegoRemoteViewIndex remoteViewIndex = null;
            // Only channels 0, 1 and 2 map to a view index; any other channel reaches the listener
            // with a null index.
            if (channelIdx == 0) {
                remoteViewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.First;
            } else if (channelIdx == 1) {
                remoteViewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.Second;
            } else if (channelIdx == 2) {
                remoteViewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.Third;
            }

            mZegoLiveCallback_jni.onTakeRemoteViewSnapshot(image, remoteViewIndex);
        }
    }

    public void onVideoSizeChanged(final String streamID, int videoWidth, int videoHeight) {
        if (mZegoLiveCallback_jni != null) {
            mZegoLiveCallback_jni.onVideoSizeChanged(streamID, videoWidth, videoHeight);
        }
    }


    /**
     * Unlike the other callbacks, this one returns a value; with no listener set, the caller
     * receives null instead of AuxData.
     */
    public AuxData onAuxCallback(int dataLen) {
        return mZegoLiveCallback_jni != null ? mZegoLiveCallback_jni.onAuxCallback(dataLen) : null;
    }

}
