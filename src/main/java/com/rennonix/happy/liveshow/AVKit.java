/*
 * Wraps one ZegoLiveRoom engine to run a single live room session: joining a room, publishing the
 * local camera or a screen capture, and playing up to MAX_VIDEOS remote streams in fixed slots.
 * checkInit must run first; it creates the engine and the slot arrays that enterRoom, startPlay,
 * setPlayView and the SDK callbacks index into. Publishing is deferred: startPublish queues work
 * through requestLoginRoom, and setEndLoginRoom runs that queue once loginChannel's login
 * completes. SDK callbacks update slot states and publishingStreamAlias, then notify the weakly
 * held AVKitCallback. leaveRoom, uninit and the posted unInitSDK reset this shared state again.
 */
package com.rennonix.happy.liveshow;

import android.media.projection.MediaProjection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.rennonix.ga.base.util.Log;
import com.rennonix.ga.plugin.IPluginOperateCallback;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.Releaseable;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.JsonMapperUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.Tips;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAVEngineCallback;
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;
import com.zego.zegoliveroom.screencapture.ZegoScreenCaptureFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements Releaseable so that release tears down the whole SDK session through uninit.
 */
public class AVKit implements Releaseable {
    private final static String TAG = "hc.Happy.AVKit";

    /**
     * Size of both slot arrays; every slot index passed to startPlay, setPlayView, updatePlayView
     * or getPlayView must be 0 or 1, otherwise the array access throws.
     */
    public static final int MAX_VIDEOS = 2;

    /**
     * appId and signKey are read only by initSDK inside checkInit, so they must be set before the
     * first checkInit call or the init uses 0 and null.
     */
    int appId = 0;
    byte[] signKey;

    public void setAppId(int id) {
        appId = id;
    }

    public void setSignKey(byte[] key) {
        signKey = key;
    }

    /**
     * Set to true by the device error callback for any failing device other than the microphone.
     */
    boolean hasShowDeviceMsg;
    boolean hasHardwareEncoder = false;
    /**
     * True only after a successful login; while false, requestLoginRoom queues its callbacks
     * instead of running them.
     */
    boolean hasLoginRoom;
    /**
     * Set by enterRoom and cleared by the first startPlayImpl, so only the first play after
     * entering a room opens the "play_video" statistics event.
     */
    boolean isFirstPlay;

    /**
     * roomReady turns true only when the login completion reports code 0, and clearSession resets
     * it.
     */
    public boolean isReady() {
        return roomReady;
    }

    public void setViewNull() {
        if (api == null) return;
    }

    public boolean isHasHardwareEncoder() {
        return hasHardwareEncoder;
    }

    public void requireHardwareEncoder(boolean ok) {
    }

    public void requireHardwareDecoder(boolean ok) {
    }

    /**
     * Passes the rotation to the engine; does nothing until checkInit has created the api.
     */
    public void setRemoteView(int rotation) {
        if (api != null)
            api.setAppOrientation(rotation);
    }

    /**
     * When no config is stored yet, the user's video config goes through setAVConfig, which also
     * runs checkInit and stores curConfig; the encode size of curConfig then becomes the capture
     * size of the screen capture factory.
     */
    public void startCapture(MediaProjection mediaProjection) {


        if (curConfig == null) {
            Hc.HC_VideoConfig videoConfig = Box.get(UserController.class).getVideoConfig();
            Log.d(TAG, "onSuccess: avkit: startCapture");
            setAVConfig(VideoConfig.VideoResolution.fromValue(videoConfig.videoResolution), videoConfig.videoFps, videoConfig.videoBitrate);
        }
        android.util.Log.d(TAG, "startCapture: width: " + curConfig.getVideoEncodeResolutionWidth() +
                "height: " + curConfig.getVideoEncodeResolutionHeight());

        // The factory is registered globally with ZegoLiveRoom, so the engine takes its video
        // frames from it instead of the camera.
        if (curCaptureFactory == null) {
            curCaptureFactory = new ZegoScreenCaptureFactory();
            ZegoLiveRoom.setVideoCaptureFactory(curCaptureFactory);
        }


        // Registers the MediaProjectController callback before the projection is handed to the
        // factory; stopCapture unregisters it and detaches the projection again.
        Box.get(MediaProjectController.class).registerCallBack();
        curCaptureFactory.setMediaProjection(mediaProjection);

        curCaptureFactory.setCaptureResolution(curConfig.getVideoEncodeResolutionWidth(),
                curConfig.getVideoEncodeResolutionHeight());
        // Screen capture switches the audio device mode to 2; stopCapture sets it back to 1.
        ZegoLiveRoom.setAudioDeviceMode(2);
    }


    @Override
    public void release() {
        uninit();
    }

    // Callback
    public void setCallback(AVKitCallback cb) {
        // A weak reference keeps AVKit from holding the callback owner alive; each notifier
        // fetches it with get() and skips the call when it has been collected.
        cbRef = new WeakReference<>(cb);
    }

    /**
     * Publish stop flags passed to onPublishStop and on to AVKitCallback.onPublishStop.
     */
    public static final int NORMAL_PUBLISH_STOP = 0;
    public static final int UNEXPECTED_PUBLISH_STOP = 1;

    /**
     * Play stop flags; onPlayStop also receives raw SDK error codes from dealWithPlayFail, so
     * callers can see values other than these two.
     */
    public static final int NORMAL_PLAY_STOP = 0;
    public static final int UNEXPECTED_PLAY_STOP = 1;

    /**
     * Publishing is tracked only by a non-null alias, which is set when startPublishing is
     * accepted or a publish success arrives, and cleared by onPublishStop, dealWithPublishFail and
     * clearSession.
     */
    public boolean isPublishing() {
        return publishingStreamAlias != null;
    }

    /**
     * Returns an empty string before checkInit, otherwise the SDK's version text.
     */
    public String getVersion() {
        String version;
        if (api == null) {
            version = "";
        } else {
            version = api.version();
        }
        return version;
    }

    /**
     * Session state: cid, as a string, is the room id for login and is embedded in the stream
     * alias; clearSession zeroes all three.
     */
    private boolean roomReady = false;
    private int uid = 0;
    private int cid = 0;

    /**
     * api stays null until checkInit and is nulled again by uninit and by the posted unInitSDK;
     * sdkReady holds the last initSDK result so a failed init is retried.
     */
    private ZegoLiveRoom api = null;
    private boolean sdkReady = false;
    /**
     * Slot arrays, both built with MAX_VIDEOS entries by checkInit; setPlayView and getPlayView
     * look for a non-empty pendingItems entry with a matching index before falling back to
     * playItems.
     */
    private PlayItem[] playItems = null;
    private PlayItem[] pendingItems = null; // pendingItems are unprepared playItems

    private WeakReference<AVKitCallback> cbRef = null;
    /**
     * The no-argument Handler binds to the constructing thread's Looper and throws without one, so
     * AVKit must be created on a thread that has a Looper.
     */
    private Handler handler = new Handler();

    private String publishingStreamAlias = null;

    public boolean isAVEngineStop() {
        return isAVEngineStop;
    }

    /**
     * Idempotent: with an api whose initSDK succeeded it only logs and returns true; after a
     * failed initSDK the next call tries again. isAVEngineStop is cleared on every call, so any
     * call marks the engine as running again.
     */
    public boolean checkInit() {
        isAVEngineStop = false;
        if (api != null && sdkReady) {
            String version = api.version();
            Log.d(TAG, "happy zego version :" + version);
            return true;
        }

        api = new ZegoLiveRoom();
        Log.d(TAG, "befort checkInit getClassLoader:" + getClass().getClassLoader().toString());

        String version = api.version();
        Log.d(TAG, "happy zego version :" + version);


        api.getClass().getClassLoader();
        Log.d(TAG, "befort checkInit getClassLoader:" + api.getClass().getClassLoader());
        Log.d(TAG, "checkInit: zego version:" + version);
        // Recreating the slots drops whatever the old arrays held; every new slot has an empty
        // alias, which isEmpty treats as free.
        playItems = new PlayItem[MAX_VIDEOS];
        pendingItems = new PlayItem[MAX_VIDEOS];
        for (int i = 0; i < MAX_VIDEOS; i++) {
            playItems[i] = new PlayItem();
            pendingItems[i] = new PlayItem();
        }

        Log.d(TAG, "checkInit: context" + L.getApplicationContext());
        String cachePath = "";
        // Logs go to <external cache>/logs/zegoav when external storage is mounted, otherwise to
        // <internal cache>/logs/zegoav.
        File cacheDir = L.getApplicationContext().getExternalCacheDir();
        if (cacheDir != null &&
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            android.util.Log.i(TAG, "cache fileDir = " + cacheDir.getAbsolutePath());
            cachePath = cacheDir.getAbsolutePath() + "/logs/zegoav";
        } else {
            android.util.Log.i(TAG, "no external storage available");
            cacheDir = L.getApplicationContext().getCacheDir();
            if (cacheDir != null) {
                cachePath = cacheDir.getAbsolutePath() + "/logs/zegoav";
            }
        }

        // The return value of mkdirs is ignored, so a directory that cannot be created still
        // reaches setLogPath.
        File dir = new File(cachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }


        // These static settings are applied before initSDK in this method.
        ZegoLiveRoom.setLogPath(cachePath);
        ZegoLiveRoom.setBusinessType(0);

        UserController userController = Box.get(UserController.class);

        // Without a registered UserController the SDK user is set to id "0" with an empty name.
        int nickUserId = userController != null ? userController.getUserId() : 0;
        String userName = userController != null ? userController.getName() : "";


        ZegoLiveRoom.setUser(String.valueOf(nickUserId), userName);



        // 打印日志等级设置
        ZegoLiveRoom.setVerbose(true);
        // A fresh factory exists before setMode runs, so screen capture mode has a factory to
        // install.
        curCaptureFactory = new ZegoScreenCaptureFactory();

        // isGameLiveShow chooses the capture source: true installs the screen capture factory,
        // false removes any external factory.
        setMode(HappyCityActivity.isGameLiveShow);
        Log.d(TAG, "checkInit: setMode: " + HappyCityActivity.isGameLiveShow);

        // The result is stored in sdkReady so the next checkInit call retries after a failure.
        boolean result = api.initSDK(appId, signKey, L.getApplicationContext());
        sdkReady = result;

        if (!result) {
            Log.e(TAG, "checkInit: failed result:" + result);
            return false;
        }


        // SDK callbacks are attached only after initSDK succeeds.
        api.setZegoRoomCallback(zegoRoomCallback);
        api.setZegoDeviceEventCallback(audioRecordCallback);
        api.setZegoLivePublisherCallback(iZegoLivePublisherCallback);
        api.setZegoLivePlayerCallback(livePlayerCallback);
        api.setZegoAVEngineCallback(liveAVEngineCallback);
        return true;

    }

    /**
     * Does nothing when api is null. leaveRoom must run while api is still set, because it stops
     * plays, publishing and the session through the engine; afterwards the api, playItems, config
     * and factory are dropped, and queued login callbacks are discarded without being called.
     */
    private void uninit() {
        if (api != null) {
            Log.d(TAG, "leaveRoom and unInitSDK: ");
            this.leaveRoom();
            api.setZegoLivePublisherCallback(null);
            api.setZegoLivePlayerCallback(null);
            api.setZegoRoomCallback(null);
            api.unInitSDK();
            playItems = null;
            api = null;
            curConfig = null;
            curCaptureFactory = null;
            hasLoginRoom = false;
            loginRoomCallbacks.clear();
        }
    }

    /**
     * Uninitializes the SDK right away if the AV engine has stopped, otherwise leaves the room first.
     */
    public void tryUnitInitSDK(IPluginOperateCallback callback) {
        // With the engine already stopped, uninit runs at once on the main thread. Otherwise
        // leaveRoom runs and the passed callback is not called here; the later engine stop is
        // reported through onAVEngineStop to PluginEntrance.
        if (isAVEngineStop) {
            UnitInitSDKAndCallBackTT(callback);
            return;
        }

        if (api != null) {
            this.leaveRoom();
        } else {
            Log.d(TAG, "tryUnitInitSDK fail");
            UnitInitSDKAndCallBackTT(callback);
        }

    }

    /**
     * Posts to the main Looper so unInitSDK and the callback run on the main thread whatever the
     * caller's thread; the callback gets (0, "") even when api was already null, and it must not
     * be null.
     */
    void UnitInitSDKAndCallBackTT(final IPluginOperateCallback callback) {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                if (api != null) {
                    Log.d(TAG, "api.unInitSDK()");
                    api.unInitSDK();
                    api = null;
                    curConfig = null;
                }
                callback.onResult(0, "");
            }
        });

    }


    /**
     * Ignored when live show is disabled. checkInit guarantees an api, roomReady stays false until
     * the login result, and uid and cid are stored before preGetStreamAlias so a newly built alias
     * embeds them.
     */
    public void enterRoom(int uid, int cid) {
        if (!DebugConst.liveshowEnabled) {
            return;
        }
        Log.d(TAG, "enterRoom: uid:" + uid + " cid:" + cid);
        checkInit();
        StatController.start("enterAVRoom");
        isFirstPlay = true;
        if (this.uid != 0) {

        }
        this.uid = uid;
        this.cid = cid;
        roomReady = false;

        // Builds the alias only if none is cached since the last leaveRoom; startPublish later
        // reuses the same value.
        preGetStreamAlias();
        loginChannel();


    }

    /**
     * Requires a non-null api. hasLoginRoom is reset so publish requests queue until completion.
     * On code 0, onEnterRoomResult sets roomReady and setEndLoginRoom(true) then runs the queued
     * callbacks; on failure the session is cleared and queued callbacks stay queued.
     */
    void loginChannel() {
        hasLoginRoom = false;

        api.loginRoom(String.valueOf(cid), 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                System.out.println("onLoginCompletion callback getClassLoader:" + this.getClass().getClassLoader().toString());
                Log.d(TAG, "onLoginCompletion callback getClassLoader:" + this.getClass().getClassLoader().toString());
                onEnterRoomResult(errorCode, cid);
                if (errorCode == 0) {
                    setEndLoginRoom(true);
                    Log.e(TAG, "getInChatRoom: success uid:" + uid + " errorCode:" + errorCode);
                } else {
                    clearSession();
                    Log.d(TAG, "getInChatRoom: faild uid:" + uid);

                }
            }
        });


    }

    /**
     * Order matters: plays and publishing stop and the preview view is detached before logout,
     * then clearSession wipes the slots and alias, setMode(false) removes the screen capture
     * factory, and clearing preStreamAlias makes the next enterRoom build a new alias. No publish
     * stop callback is sent from here.
     */
    public void leaveRoom() {
        if (!DebugConst.liveshowEnabled) {
            return;
        }

        if (api != null) {
            Log.d(TAG, "leaveRoom: ");
            stopAllPlays();
            api.stopPreview();
            api.stopPublishing();
            api.setPreviewView(null);
            setHasSetLocalView(false);
            api.logoutRoom();
            clearSession();
            setMode(false);
            preStreamAlias = "";
        }
    }

    /**
     * A matching pending entry only gets the view. Otherwise a non-empty slot gets the view,
     * preview mode 1 and an updatePlayView call; for an empty slot the view is ignored.
     * pendingItems must already exist, so checkInit has to have run.
     */
    public void setPlayView(int index, View view) {
        Log.d(TAG, "setPlayView: ");
        // find if view in index is in pending play items
        for (PlayItem pi : pendingItems) {
            if (!pi.isEmpty() && pi.index == index) {
                pi.view = view;       // set view
                return;          // exit directly
            }
        }

        if (playItems == null || playItems.length <= 0) {
            return;
        }
        PlayItem pi = playItems[index];
        if (!pi.isEmpty()) {
            pi.view = view;
            api.setPreviewViewMode(1);

            api.updatePlayView(pi.streamAlias, pi.view);
        }
    }


    /**
     * Same as the playItems branch of setPlayView, but it leaves the view mode unchanged and skips
     * pendingItems.
     */
    public void updatePlayView(int index, View view) {
        if (playItems == null || playItems.length <= 0) {
            return;
        }

        PlayItem pi = playItems[index];
        if (!pi.isEmpty()) {
            pi.view = view;
            api.updatePlayView(pi.streamAlias, pi.view);

            Log.d(TAG, "updatePlayView() called with: index = [" + index + "], playView = [" + view + "]");
        }
    }

    /**
     * After checkInit every slot is non-null, so this returns the slot's view, which is null once
     * the slot has been cleared.
     */
    public View getPlayView(int index) {
        for (PlayItem pi : pendingItems) {
            if (!pi.isEmpty() && pi.index == index) {
                return pi.view;
            }
        }

        PlayItem pi = playItems[index];
        if (pi != null) {
            return pi.view;
        }

        return null;
    }

    public boolean isHasShowDeviceMsg() {
        return hasShowDeviceMsg;
    }

    public void setHasShowDeviceMsg(boolean hasShowDeviceMsg) {
        this.hasShowDeviceMsg = hasShowDeviceMsg;
    }


    /**
     * Slot lifecycle: Init when startPlay assigns a slot, Requested once the SDK accepts
     * startPlayingStream, Playing after a success state update; resume restarts slots in Paused.
     */
    private enum PlayState {Init, Requested, Playing, Paused}

    ;

    /**
     * One play slot; an empty streamAlias marks it free, and clear() returns it to that state with
     * index 0.
     */
    private class PlayItem {
        public String streamAlias = "";
        public View view = null;
        public PlayState state = PlayState.Init;
        public int index = 0;

        public void clear() {
            streamAlias = "";
            view = null;
            state = PlayState.Init;
            index = 0;
        }

        public boolean isEmpty() {
            return streamAlias.isEmpty();
        }

        public void clone(PlayItem pi) {
            streamAlias = pi.streamAlias;
            view = pi.view;
            state = pi.state;
            index = pi.index;
        }
    };

    /**
     * Overwrites the slot at index, whatever it held, and resets its state to Init before
     * startPlayImpl asks the SDK to play. checkInit runs first so playItems exists.
     */
    public void startPlay(int index, View view, String streamAlias, boolean isHardWareDecode) {
        if (!DebugConst.liveshowEnabled) {
            return;
        }
        requireHardwareDecoder(isHardWareDecode);

        Log.d(TAG, String.format("startPlay: %d, %s", index, streamAlias));
        checkInit();

        PlayItem pi = playItems[index];
        pi.index = index;
        pi.view = view;
        pi.streamAlias = streamAlias;
        pi.state = PlayState.Init;

        startPlayImpl(index);
    }

    /**
     * Only the first slot with a matching alias is touched: the SDK stop is sent only for
     * Requested or Playing, but the slot is cleared in any state; with no match nothing happens,
     * and a null alias throws.
     */
    public void stopPlay(String streamAlias) {
        Log.d(TAG, String.format("stopPlay: %s", streamAlias));

        for (PlayItem pi : playItems) {
            if (streamAlias.equals(pi.streamAlias)) {
                if (pi.state == PlayState.Playing || pi.state == PlayState.Requested) {
                    Log.d(TAG, "stopPlay: one stream:" + pi.streamAlias);

                    api.stopPlayingStream(streamAlias);
                }
                pi.clear();
                break;
            }
        }
    }

    /**
     * Only Requested or Playing slots are stopped and cleared; slots in Init or Paused keep their
     * data until clearSession.
     */
    public void stopAllPlays() {
        if (api != null) {
            Log.d(TAG, "stopAllPlays");
            for (PlayItem pi : playItems) {
                if (pi.state == PlayState.Playing || pi.state == PlayState.Requested) {
                    Log.d(TAG, "stopAllPlays one stream:" + pi.streamAlias);
                    api.stopPlayingStream(pi.streamAlias);
                    pi.clear();
                }

            }
        }

    }

    /**
     * Starts true and stays so until the first checkInit; onAVEngineStop sets it again.
     */
    boolean isAVEngineStop = true;


    public boolean isHasSetLocalView() {
        return hasSetLocalView;
    }

    public void setHasSetLocalView(boolean hasSetLocalView) {
        this.hasSetLocalView = hasSetLocalView;
    }

    /**
     * The flag is recorded even when no factory exists yet; in that case true changes nothing in
     * the SDK.
     */
    public void setMode(boolean captureScreen) {
        isCurrCaptureScreen = captureScreen;
        if (captureScreen) {
            if (curCaptureFactory != null) {
                ZegoLiveRoom.setVideoCaptureFactory(curCaptureFactory);
            }
        } else {
            ZegoLiveRoom.setVideoCaptureFactory(null);
        }
    }

    public boolean isCurrCaptureScreen() {
        return isCurrCaptureScreen;
    }


    boolean hasSetLocalView = false;
    boolean isCurrCaptureScreen = false;

    /**
     * Acts only for camera publishing: with captureScreen true nothing is set up, because frames
     * then come from the screen capture factory.
     */
    public void startPreview(View view, boolean captureScreen) {
        if (!captureScreen) {
            Log.d(TAG, "startPreview: ");
            this.setPreView(view);
            setHasSetLocalView(true);
            if (!captureScreen) {
                api.startPreview();
            }
            api.setPreviewViewMode(1);
        }
    }

    /**
     * Skipped in game live show mode; otherwise rebinds the preview view and passes mode straight
     * to the SDK.
     */
    public void updatePreview(View view, int mode) {
        if (!HappyCityActivity.isGameLiveShow) {
            this.setPreView(view);
            setHasSetLocalView(true);
            this.api.setPreviewViewMode(mode);
        }
    }

    /**
     * Requires a non-null api; also clears the local preview flag and detaches the view.
     */
    public void stopPreview() {
        Log.d(TAG, "stopPreview: ");
        api.stopPreview();
        setHasSetLocalView(false);
        this.setPreView(null);
    }

    String preStreamAlias = "";

    /**
     * Format is s<cid>_<uid>_<random 0..99999>_<epoch seconds>; for example cid 12, uid 34, random
     * 5678 and 1000 seconds give "s12_34_5678_1000". The value is cached until leaveRoom empties
     * it, so repeated publishes in one room reuse it.
     */
    private String preGetStreamAlias() {

        if (preStreamAlias.isEmpty()) {
            preStreamAlias = String.format("s%d_%d_%d_%d", cid, uid, (int) (Math.random() * 100000), System.currentTimeMillis() / 1000);
            return preStreamAlias;
        }

        return preStreamAlias;
    }

    public String getPublishingStreamAlias() {
        return publishingStreamAlias;
    }


    public void startPublish(View view, String title) {
        startPublish(view, false, title);
    }

    /**
     * Callbacks waiting for login; setEndLoginRoom drains it and uninit discards it.
     */
    List<ICallback<Boolean>> loginRoomCallbacks = new ArrayList<>();
    /**
     * When already logged in, the callback runs at once with result true.
     */
    public void requestLoginRoom(ICallback<Boolean> callback) {
        if (!hasLoginRoom) {
            loginRoomCallbacks.add(callback);
        } else {
            callback.setResult(true);
            callback.onSuccess();
        }
    }

    /**
     * Every queued callback receives the same result and onSuccess, then the queue is emptied.
     */
    public void setEndLoginRoom(boolean hasLoginRoom) {
        this.hasLoginRoom = hasLoginRoom;
        for (ICallback<Boolean> cb : loginRoomCallbacks) {
            cb.setResult(hasLoginRoom);
            cb.onSuccess();
        }
        loginRoomCallbacks.clear();
    }

    /**
     * Returns at once while a stream alias is set. For screen capture, enterRoom logs in again
     * with the current user and channel. The actual startPublishing waits in requestLoginRoom; its
     * onSuccess does not read the login result.
     */
    public void startPublish(View view, boolean captureScreen, final String title) {

        Log.d(TAG, String.format("startPublish, publishingStreamAlias=%s", publishingStreamAlias));

        if (this.publishingStreamAlias != null) {
            return;
        }

        if (captureScreen) {
            enterRoom(Box.get(UserController.class).getUserId(), Box.get(ChannelController.class).getChannelId());
        }

        if (view != null) {
            startPreview(view, captureScreen);
        }
        enableMic(true);
        requestLoginRoom(new ICallback<Boolean>() {
            @Override
            public void onSuccess() {
                System.out.println("login callback getClassLoader:" + this.getClass().getClassLoader().toString());
                Log.d(TAG, "login callback getClassLoader:" + this.getClass().getClassLoader().toString());
                String streamAlias = preGetStreamAlias();

                // On rejection publishingStreamAlias is still null, so onPublishStop only records
                // the failure statistic and logs; no publish stop callback reaches AVKitCallback.
                boolean result = api.startPublishing(streamAlias, title, 0);
                if (!result) {
                    onPublishStop(UNEXPECTED_PUBLISH_STOP, streamAlias, String.valueOf(cid));
                } else {
                    publishingStreamAlias = streamAlias;
                }
            }
        });


    }

    /**
     * Undoes startCapture: unregisters the projection callback, detaches the projection, resets
     * the capture size to 360x640 and restores audio device mode 1.
     */
    void stopCapture() {

        Box.get(MediaProjectController.class).unRegistCallBack();
        if (curCaptureFactory != null) {
            curCaptureFactory.setMediaProjection(null);
            curCaptureFactory.setCaptureResolution(360, 640);
            ZegoLiveRoom.setAudioDeviceMode(1);
        }
    }


    /**
     * The capture is torn down first; exceptions from stopCapture are printed and swallowed so
     * stopMediaProjection still runs. A publish stop is then reported only if a stream alias is
     * set.
     */
    public void stopPublish() {
        MediaProjectController mediaProjectController = Box.get(MediaProjectController.class);
        if (mediaProjectController != null) {
            if (mediaProjectController.getMediaProjection() != null && api != null) {

                try {
                    stopCapture();
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
            mediaProjectController.stopMediaProjection();
        }

        if (api != null) {
            Log.d(TAG, String.format("stopPublish: publishingStreamId=%s", publishingStreamAlias));
            if (publishingStreamAlias != null) {
                stopPreview();
                api.stopPublishing();
                // onPublishStop matches this alias, nulls it and tells the callback the stop was
                // normal.
                onPublishStop(NORMAL_PUBLISH_STOP, publishingStreamAlias, String.valueOf(cid));
            }
        }
    }

    /**
     * Requires a non-null api.
     */
    void setPreView(View view) {
        api.setPreviewView(view);
    }

    // callbacks
    IZegoRoomCallback zegoRoomCallback = new IZegoRoomCallback() {
        @Override
        public void onKickOut(int reason, String roomID) {
            Log.d(TAG, "onKickOut: reason: " + reason + "roomId: " + roomID);
        }

        @Override
        public void onDisconnect(int erroCode, String roomId) {
            Log.d(TAG, "onDisconnect() called with: errorCode = [" + erroCode + "], roomID = [" + roomId + "]");
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] zegoStreamInfos, String roomId) {
            Log.d(TAG, "onStreamUpdated() called with: type = [" + type + "], zegoStreamInfos = [" + zegoStreamInfos + "], roomID = [" + roomId + "]");
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }
    };

    private void onEnterRoomResult(int code, int cid) {
        Log.d(TAG, String.format("onEnterRoomResult: %b %d", code, cid));

        // Code 0 marks the room ready; any other code clears the session before the callback is
        // told.
        if (code == 0) {
            roomReady = true;
        } else {
            clearSession();
        }

        AVKitCallback cb = cbRef == null ? null : cbRef.get();
        if (cb != null) {
            cb.onEnterRoomResult(code, cid);
        } else {
            Log.d(TAG, "not callback");
        }
    }

    /**
     * Posts PlaySuccess on the UI bus first, then marks the first slot with this alias as Playing;
     * an alias in no slot still produces the bus event and the callback.
     */
    private void onPlaySuccess(int cid, String streamAlias) {
        UIBus.post(new OP.PlaySuccess());
        Log.d(TAG, String.format("onPlaySuccess: %d, %s", cid, streamAlias));

        for (PlayItem pi : playItems) {
            if (streamAlias.equals(pi.streamAlias)) {
                pi.state = PlayState.Playing;
                break;
            }
        }

        AVKitCallback cb = cbRef == null ? null : cbRef.get();
        if (cb != null)
            cb.onPlaySuccess(cid, streamAlias);
    }

    /**
     * The slot is cleared before the callback runs, so the callback sees that slot as free.
     */
    private void onPlayStop(int flag, int cid, String streamAlias) {
        Log.d(TAG, String.format("onPlayStop: %d, %s", cid, streamAlias));

        AVKitCallback cb = cbRef == null ? null : cbRef.get();

        // clear play item
        for (PlayItem pi : playItems) {
            if (streamAlias.equals(pi.streamAlias)) {
                pi.clear();
                break;
            }
        }

        if (cb != null) {
            cb.onPlayStop(flag, cid, streamAlias);
        }
    }

    /**
     * Publisher events from the SDK; only the publish state update has behaviour.
     */
    IZegoLivePublisherCallback iZegoLivePublisherCallback = new IZegoLivePublisherCallback() {
        @Override
        public void onJoinLiveRequest(int i, String s, String s1, String s2) {

        }

        @Override
        public void onPublishStateUpdate(int stateCode, final String streamID, HashMap<String, Object> stringObjectHashMap) {
            // State 0 is success. The reported URL is the first entry of "rtmpList" when that key
            // exists, "" when its list is empty, and the stream id when the key is absent; for
            // example ["a","b"] gives "a".
            if (stateCode == 0) {
                Log.d(TAG, "onPublishSucc() streamID:" + streamID + " channelId:" + cid + "playUrl:" + stringObjectHashMap.size());
                long stream = 0;
                if (api != null) {
                    final String _streamAlias = streamID;
                    String rtmpUrl = streamID;
                    if (stringObjectHashMap.containsKey("rtmpList")) {
                        String rtmpList[] = (String[]) stringObjectHashMap.get("rtmpList");

                        if (rtmpList.length > 0) {
                            rtmpUrl = rtmpList[0];
                        } else {
                            rtmpUrl = "";
                        }
                    }
                    // Setting the alias here also covers a success that arrives before
                    // startPublish's own assignment.
                    publishingStreamAlias = _streamAlias;
                    final String _rtmpUrl = rtmpUrl;
                    final long _stream = stream;
                    Log.d(TAG, String.format("onPublishSucc(%streamID)", _rtmpUrl));
                    enableMic(true);
                    // Reads cbRef without a null check, so setCallback must have been called
                    // before a publish succeeds.
                    AVKitCallback cb = cbRef.get();
                    if (cb != null) {
                        cb.onPublishSuccess(cid, _stream, _rtmpUrl, _streamAlias, stringObjectHashMap);
                    }
                }
            } else {
                Log.d(TAG, "onPublishSucc() streamID:" + streamID + " stateCode:" + stateCode);
                // Any non-zero state goes to dealWithPublishFail, which stops the preview and
                // reports an unexpected stop if the id matches.
                dealWithPublishFail(stateCode, streamID);
            }
        }


        @Override
        public void onPublishQualityUpdate(String streamID, ZegoStreamQuality zegoStreamQuality) {

        }

        @Override
        public AuxData onAuxCallback(int dataLen) {
            // Returning null supplies no auxiliary audio data to the publisher.
            return null;
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int width, int height) {

        }

        public void onMixStreamConfigUpdate(int errCode, String streamURL, HashMap<String, Object> stringObjectHashMap) {

        }
    };

    private boolean isEnableBeatifying = false;

    public boolean isEnableBeatifying() {
        return isEnableBeatifying;
    }

    /**
     * Returns false without touching the stored flag when api is null; otherwise the SDK is asked
     * for feature 3 when enabling and 0 when disabling.
     */
    public boolean enableBeautifying(boolean flag) {
        boolean isOK = false;
        if (api != null) {
            isEnableBeatifying = flag;
            int feature = 0;
            if (isEnableBeatifying) {
                feature = 3;
            }
            isOK = api.enableBeautifying(feature);
        }

        return isOK;
    }

    /**
     * Local mirrors of the camera and torch settings, updated by the setters below and not read
     * back from the SDK.
     */
    boolean usingFrontCam = false;
    boolean usingTorch = false;

    public boolean isUsingFrontCam() {
        return this.usingFrontCam;
    }

    public boolean isUsingTorch() {
        return this.usingTorch;
    }

    /**
     * Switching to the front camera turns the torch off.
     */
    public boolean useFrontCam(boolean flag) {
        boolean isOK;
        usingFrontCam = flag;
        if (isUsingFrontCam()) {
            usingTorch = false;
        }

        L.setUseFront(flag);
        isOK = api.setFrontCam(flag);

        return isOK;
    }

    /**
     * Refused on the front camera, returning false with usingTorch unchanged.
     */
    public boolean enableTorch(boolean flag) {
        boolean isOK = false;
        if (!isUsingFrontCam()) {
            usingTorch = flag;
            isOK = api.enableTorch(flag);
        }

        return isOK;
    }


    /**
     * Rows are indexed by VideoResolution ordinal, so only ordinals 0 to 5 have an entry.
     */
    int[][] resolution = new int[][]{
            {320, 240},
            {352, 288},
            {640, 480},
            {960, 540},
            {1280, 720},
            {1920, 1080},
    };


    /**
     * Runs checkInit, so it can also be the call that creates the engine. Ordinals outside 0..5
     * keep the default height 640 and width 480. The config is stored in curConfig for
     * startCapture, and the result is the SDK's, or false when api is null.
     */
    public boolean setAVConfig(VideoConfig.VideoResolution videoResolution, int fps, int bitrate) {
        boolean isOK = false;
        Log.d(TAG, String.format("setAVConfig:%d fps:%d bitrate:%d", videoResolution.ordinal(), fps, bitrate));
        System.out.println("befort checkInit getClassLoader:" + this.getClass().getClassLoader().toString());
        Log.d(TAG, "befort checkInit getClassLoader:" + this.getClass().getClassLoader().toString());
        checkInit();
        if (api != null) {
            ZegoAvConfig config = new ZegoAvConfig(3);
            int height = 640;
            int width = 480;

            if (videoResolution.ordinal() >= 0 &&
                    videoResolution.ordinal() <= 5) {
                // Column 0 goes to height and column 1 to width; ordinal 4 gives height 1280 and
                // width 720, so capture and encode are set to (720, 1280).
                height = resolution[videoResolution.ordinal()][0];
                width = resolution[videoResolution.ordinal()][1];
            }


            Log.d(TAG, "setAVConfig:  width " + width + " height: " + height);

            config.setVideoCaptureResolution(width, height);
            config.setVideoEncodeResolution(width, height);

            // 设置码率
            config.setVideoFPS(fps);
            config.setVideoBitrate(bitrate);

            api.setAVConfig(config);
            if (!DebugConst.isRelease) {
                // Outside release builds the config is posted on the UI bus.
                UIBus.post(new OP.ShowZegoAvConfig(config));
            }
            curConfig = config;

            isOK = api.setAVConfig(config);

        }
        return isOK;
    }

    /**
     * The factory is created by checkInit or startCapture and dropped by uninit; curConfig is
     * dropped by uninit and by the posted unInitSDK, so the next startCapture rebuilds it.
     */
    ZegoScreenCaptureFactory curCaptureFactory;
    ZegoAvConfig curConfig = null;

    public ZegoAvConfig getCurConfig() {

        return curConfig;

    }

    public void reSetBusinessType() {
    }

    /**
     * Requires a non-null api and returns the SDK's result.
     */
    boolean enableMic(boolean enable) {
        Log.d(TAG, "enableMic:" + enable);
        boolean isOk;
        if (!DebugConst.isRelease) {
            isOk = api.enableMic(enable);
        } else {
            isOk = api.enableMic(enable);
        }

        return isOk;
    }

    /**
     * Local reset only, with no SDK calls: zeroes the room identity, frees all slots in both
     * arrays and forgets the publishing alias. Both arrays must exist, which holds from checkInit
     * until uninit.
     */
    private void clearSession() {
        Log.d(TAG, "clearSession: ");
        cid = 0;
        uid = 0;
        roomReady = false;
        for (PlayItem pi : playItems) {
            pi.clear();
        }

        for (PlayItem pi : pendingItems) {
            pi.clear();
        }

        publishingStreamAlias = null;
    }

    /**
     * Statistics come first: the first play after enterRoom opens "play_video" for this cid, and a
     * play without that event opens "play_video2"; dealWithPlayFail chooses its report from these.
     * View mode and speaker are set even when the SDK rejects the stream, and a rejection frees
     * the slot through onPlayStop.
     */
    private void startPlayImpl(final int index) {
        Log.d(TAG, String.format("startPlayImpl: %d", index));
        PlayItem pi = playItems[index];
        StatController.start("startPlayAV", pi.streamAlias);
        if (this.isFirstPlay) {
            StatController.addEventStart("play_video", Integer.toString(cid));
            isFirstPlay = false;
        }

        if (!StatController.hasEventStart("play_video", Integer.toString(cid))) {
            StatController.addEventStart("play_video2", Integer.toString(cid));
        }

        boolean accepted;

        accepted = api.startPlayingStream(pi.streamAlias, pi.view);

        api.setViewMode(1, pi.streamAlias);
        api.enableSpeaker(true);
        if (!accepted) {
            onPlayStop(UNEXPECTED_PLAY_STOP, cid, pi.streamAlias);
        } else {
            pi.state = PlayState.Requested;
        }
    }

    /**
     * Restarts each Paused slot with its stored alias and view; playItems must exist.
     */
    public void resume() {
        Log.d(TAG, "resume: ");
        for (int i = 0; i < playItems.length; i++) {
            PlayItem pi = playItems[i];
            if (pi.state == PlayState.Paused) {
                startPlayImpl(i);
            }
        }
    }

    /**
     * Shows a localized message for the failing device; only a non-microphone failure sets
     * hasShowDeviceMsg, and a null device name throws.
     */
    IZegoDeviceEventCallback audioRecordCallback = new IZegoDeviceEventCallback() {
        @Override
        public void onDeviceError(String s, int i) {
            Log.d(TAG, "onDeviceError: s" + s);
            Tips.showMessage(getDeviceError(s));
            if (!s.equals("microphone")) {
                hasShowDeviceMsg = true;

            }
        }
    };


    /**
     * The flag set here lets tryUnitInitSDK uninitialize directly; PluginEntrance is notified only
     * when its instance exists.
     */
    IZegoAVEngineCallback liveAVEngineCallback = new IZegoAVEngineCallback() {

        @Override
        public void onAVEngineStop() {
            Log.d(TAG, "onAVEngineStop()");
            isAVEngineStop = true;
            PluginEntrance pluginEntrance = PluginEntrance.getInstance();
            if (pluginEntrance != null) {
                pluginEntrance.callTryJoinTTChannelCallback();
            }
        }
    };

    /**
     * Any device name other than "microphone" gets the camera message.
     */
    String getDeviceError(String deviceName) {
        if (deviceName.equals("microphone")) {


            return L.S(R.string.hcDevice_mic);
        }

        return L.S(R.string.hcDevice_camera);
    }

    IZegoLivePlayerCallback livePlayerCallback = new IZegoLivePlayerCallback() {

        @Override
        public void onPlayStateUpdate(int errorCode, String streamID) {
            if (errorCode == 0) {
                // A successful play resets the one-retry guard, so a later error 7 can trigger
                // another restart.
                hasRePlay = false;
                Log.d(TAG, "onPlaySucc: " + streamID + " channelId:" + cid);
                if (api != null) {
                    Log.d(TAG, String.format("[mt] onPlaySucc: %s", streamID));
                    onPlaySuccess(cid, streamID);
                }
            } else {
                // Error 7 while the channel's compere is publishing triggers one tip and one
                // tryReStartPlay until the next success; dealWithPlayFail still runs afterwards
                // and frees the slot.
                if (errorCode == 7 &&
                        Box.get(ChannelController.class).isCurComperePublishing()&& !hasRePlay) {
                    Log.d(TAG, "onPlayStateUpdate: play_err" + errorCode);
                    Tips.showMessage("" + "网络问题，请稍后");
                    hasRePlay = true;
                    Box.get(ChannelController.class).tryReStartPlay();


                }
                dealWithPlayFail(streamID, errorCode);
            }
        }

        @Override
        public void onPlayQualityUpdate(String s, ZegoStreamQuality zegoStreamQuality) {

        }

        @Override
        public void onInviteJoinLiveRequest(int requestId, String fromUserId, String fromUserName, String roomId) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId) {
        }

        @Override
        public void onVideoSizeChangedTo(String streamID, int width, int height) {
            Log.d(TAG, "onVideoSizeChanged: %s %d %d", streamID, width, height);

            onVideoSizeChanged(streamID, width, height);
        }


    };

    /**
     * Reports a play failure and frees the slot. With cid 0 only the "PlayingLiveShowFailed" event
     * is recorded. Otherwise: with neither play event open, "play_video_interrupt"; with
     * "play_video" open, "fail_play_video" after the join interval arrives; with "play_video2"
     * open, "fail_play_video2". Payloads are JSON of errorMessage when RePortWay is set, else just
     * the code.
     */
    void dealWithPlayFail(String streamID, final int errorCode) {
        Log.d(TAG, "onPlayStop: streamID:%s channel:%s", streamID, cid);
        StatController.event("PlayingLiveShowFailed", Integer.toString(errorCode));
        final StatController.ErrorMessage errorMessage = new StatController.ErrorMessage();
        errorMessage.channelId = String.valueOf(cid);
        errorMessage.errorCode = Integer.toString(errorCode);
        if (cid != 0) {
            if (!StatController.hasEventStart("play_video", Integer.toString(cid)) &&
                    !StatController.hasEventStart("play_video2", Integer.toString(cid))) {
                StatController.event("play_video_interrupt", DebugConst.RePortWay ? JsonMapperUtils.toJson(errorMessage) : Integer.toString(errorCode));
            }

            if (StatController.hasEventStart("play_video", Integer.toString(cid))) {
                // errorMessage is final so the asynchronous callback can add the interval before
                // the event is recorded.
                Box.get(ChannelController.class).requestJoinInterval(new ICallback<Long>() {
                    @Override
                    public void onSuccess() {
                        errorMessage.interval = getResult();
                        StatController.event("fail_play_video", DebugConst.RePortWay ? JsonMapperUtils.toJson(errorMessage) : Integer.toString(errorCode));
                        Log.d(TAG, "fail_play_video: ");
                    }
                });
            }
            if (StatController.hasEventStart("play_video2", Integer.toString(cid))) {
                StatController.event("fail_play_video2", DebugConst.RePortWay ? JsonMapperUtils.toJson(errorMessage) : Integer.toString(errorCode));
                Log.d(TAG, "fail_play_video2: ");
            }
        }
        if (api != null) {
            Log.d(TAG, String.format("[mt] onPlayFail: %s", streamID));
            // The raw SDK error code becomes the stop flag seen by AVKitCallback.
            onPlayStop(errorCode, cid, streamID);
        }
    }

    /**
     * Forwards the size only while the callback is still reachable.
     */
    void onVideoSizeChanged(String streamID, int width, int height) {
        AVKitCallback cb = cbRef == null ? null : cbRef.get();
        if (cb != null) {
            cb.onVideoSizeChange(streamID, width, height);
        }
    }

    /**
     * Forwards the capture size only while the callback is still reachable.
     */
    void onCaptureChanged(int width, int height) {
        AVKitCallback cb = cbRef == null ? null : cbRef.get();
        if (cb != null) {
            cb.onCaptureChange(width, height);
        }
    }

    /**
     * Non-zero flags record a "PublishLiveShowFailed" statistic. The callback fires only when
     * streamId equals the current alias, and the alias is nulled before the callback so
     * isPublishing is already false inside it.
     */
    void onPublishStop(int flag, String streamId, String channelId) {
        if (flag != NORMAL_PUBLISH_STOP) {
            StatController.event("PublishLiveShowFailed", Integer.toString(flag));
            StatController.ErrorMessage errorMessage = new StatController.ErrorMessage();
            errorMessage.channelId = channelId;
            errorMessage.errorCode = Integer.toString(flag);

        }

        Log.d(TAG, "onPublishStop: flag=" + flag + "streamId:" + streamId + "selfStreamId:" + publishingStreamAlias + " channelId:" + channelId);
        Log.d(TAG, String.format("onPublishStop(%d)", flag));
        if (api != null) {

            if (publishingStreamAlias == null) {
                Log.d(TAG, "run: publishingStreamAlias is null");
            } else if (!streamId.equals(publishingStreamAlias)) {
                Log.d(TAG, "run: stream is no equal curr streamId:" + streamId + " publishingStreamAlias:" + publishingStreamAlias);
            } else {
                final String sid = publishingStreamAlias;
                publishingStreamAlias = null;
                // An error stop uses AVKit's stopPreview, which also detaches the view and clears
                // hasSetLocalView; a normal stop only stops the SDK preview. Both report 0 as the
                // stream value.
                if (flag != 0) {
                    Log.d(TAG, "onPublishStop error fired");
                    stopPreview();
                    AVKitCallback cb = cbRef.get();
                    if (cb != null)
                        cb.onPublishStop(UNEXPECTED_PUBLISH_STOP, cid, 0, sid);

                } else {
                    api.stopPreview();
                    Log.d(TAG, "onPublishStop normally");
                    AVKitCallback cb = cbRef.get();
                    if (cb != null)
                        cb.onPublishStop(NORMAL_PUBLISH_STOP, cid, 0, sid);

                }
            }
        }
    }

    /**
     * Like an error-flagged onPublishStop, but it always records the statistic, stops only the SDK
     * preview and reports UNEXPECTED_PUBLISH_STOP whatever the state code; cbRef must be non-null.
     */
    void dealWithPublishFail(int flag, String streamId) {
        StatController.event("PublishLiveShowFailed", Integer.toString(flag));
        StatController.ErrorMessage errorMessage = new StatController.ErrorMessage();
        errorMessage.channelId = String.valueOf(cid);
        errorMessage.errorCode = Integer.toString(flag);

        Log.d(TAG, "onPublishStop: flag=" + flag + "streamId:" + streamId + "selfStreamId:" + publishingStreamAlias + " channelId:" + cid);
        Log.d(TAG, String.format("onPublishStop(%d)", flag));
        if (api != null) {

            if (publishingStreamAlias == null) {
                Log.d(TAG, "run: publishingStreamAlias is null");
            } else if (!streamId.equals(publishingStreamAlias)) {
                Log.d(TAG, "run: stream is no equal curr streamId:" + streamId + " publishingStreamAlias:" + publishingStreamAlias);
            } else {
                api.stopPreview();
                final String sid = publishingStreamAlias;
                publishingStreamAlias = null;
                Log.d(TAG, "onPublishStop normally");
                AVKitCallback cb = cbRef.get();
                if (cb != null)
                    cb.onPublishStop(UNEXPECTED_PUBLISH_STOP, cid, 0, sid);
            }
        }
    }

    /**
     * Guard for the single automatic restart on play error 7; cleared by the next successful play.
     */
    boolean hasRePlay = false;


}
