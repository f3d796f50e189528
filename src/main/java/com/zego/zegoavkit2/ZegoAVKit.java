/*
 * ZegoAVKit wraps a shared JNI bridge. Most public calls turn enum arguments into their int codes
 * and forward them, and the class also registers itself as the bridge's callback sink, reposting
 * each native event to the app's ZegoLiveCallback on the main looper. init has to run first
 * because it stores the Context that unInit, startPublish, loginChannel, logoutChannel and the
 * network receiver all dereference. init also registers a connectivity receiver that pushes the
 * connected state to native code until unInit. loginChannel registers a headset receiver that
 * turns the built-in speaker off when a wired headset is plugged in and on when it is removed, and
 * logoutChannel unregisters it.
 */
package com.zego.zegoavkit2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoCameraCaptureRotation;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoFilter;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoRemoteViewIndex;
import com.zego.zegoavkit2.ZegoAVKitCommon.ZegoVideoViewMode;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.callback.ZegoLiveCallback_jni;
import com.zego.zegoavkit2.entity.ZegoUser;
import com.zego.zegoavkit2.listener.OnNetworkStateChangeListener;
import com.zego.zegoavkit2.listener.OnWiredHeadsetChangeListener;
import com.zego.zegoavkit2.receiver.NetworkStateChangeReceiver;
import com.zego.zegoavkit2.receiver.WiredHeadsetChangeReceiver;

import java.io.File;
import java.util.HashMap;

public class ZegoAVKit implements ZegoLiveCallback_jni
{
    // 日志级别
    public static final int LOG_LEVEL_GRIEVOUS = 0;  // 0 : 严重错误，需要最高级别的日志
    public static final int LOG_LEVEL_ERROR = 1;     // 1 : 错误，需要日志
    public static final int LOG_LEVEL_WARNING = 2;   // 2 : 警告，需要关注，正常情况
    public static final int LOG_LEVEL_GENERIC = 3;   // 3 : 一般信息，正常日志
    public static final int LOG_LEVEL_DEBUG = 4;     // 4 : 调试信息，完全自定义信息，用于内部调试查看

    // 单位byte
    public static final int LOG_FILE_MAX_SIZE = 1024 * 1024 * 3;

    /**
     * Set only by init and null until then; unInit's and logoutChannel's null dereferences land
     * inside their try blocks, while startPublish and loginChannel would throw.
     */
    private Context mContext = null;

    /**
     * Registered by loginChannel and unregistered by logoutChannel, so speaker switching follows
     * headset changes only while logged in to a channel.
     */
    private WiredHeadsetChangeReceiver mWiredHeadsetChangeReceiver = null;
    /**
     * Registered by init and unregistered by unInit.
     */
    private NetworkStateChangeReceiver mNetworkStateChangeReceiver = null;

    private int mCamType = -1; // -1，摄像头还未检测并赋值；0，后置； 1，前置； 2，有前置也有后置

    /**
     * May be null. Posted events check it when they run on the main thread, and onAuxCallback
     * returns null when it is missing.
     */
    private ZegoLiveCallback mZegoLiveCallback;

    private ZegoAVKitJNI mZegoAVKitJNI;

    public void setZegoLiveCallback(ZegoLiveCallback zegoLiveCallback) {
        mZegoLiveCallback = zegoLiveCallback;
    }

    public ZegoAVKit()
    {
        mZegoAVKitJNI = ZegoAVKitJNI.getInstance();
        // After this, native events arrive through the on* methods of this object.
        mZegoAVKitJNI.setZegoLiveCallback_jni(this);//设置JNI回调接口

        // Every native event except onAuxCallback is posted through this handler, so listener code
        // runs on the UI thread.
        mUIHandler = new Handler(Looper.getMainLooper());

        // Both receivers are only created here. Their listeners stay idle until init and
        // loginChannel register them with the Context.
        mWiredHeadsetChangeReceiver = new WiredHeadsetChangeReceiver(new OnWiredHeadsetChangeListener() {
            @Override
            public void onWiredHeadsetOn() {
                setBuiltInSpeakerOn(false);
            }

            @Override
            public void onWiredHeadsetOff() {
                setBuiltInSpeakerOn(true);
            }
        });

        mNetworkStateChangeReceiver = new NetworkStateChangeReceiver(new OnNetworkStateChangeListener() {
            @Override
            public void onNetworkStateChange() {
                setNetworkState();
            }
        });
    }

    /**
     * Only reached through the network receiver, which init registers after storing mContext. A
     * missing active network is reported as disconnected.
     */
    private void setNetworkState() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();

        if (null == networkInfo) {
            Log.i("TestNetwork", "state change:false");
            mZegoAVKitJNI.setNetworConnected(false);
        }
        else {
            Log.i("TestNetwork", "state change:" + networkInfo.isConnected());
            mZegoAVKitJNI.setNetworConnected(networkInfo.isConnected());
        }
    }

    // appId：传入 Zego 派发的 ID
    // context：当前 activity 或者 application 的context
    // 返回：true,  成功
    //      false, 失败,可能 appId 有误
    public boolean init(long appId, byte[] signKey, Context context)
    {
        boolean ret = false;

        // Only values wider than 32 bits are rejected here. An in-range value is narrowed by the
        // (int) cast, which keeps its low 32 bits, so 0xFFFFFFFF reaches native code as -1.
        if (appId > 0xFFFFFFFFL)
        {
            // appId范围为[0~0xFFFFFFFF], 超过范围会导致变量溢出
            ret = false;
        }
        else
        {
            mContext = context;
            ret = mZegoAVKitJNI.initAVKit((int)appId, signKey, context);

            // 获取操作系统信息并上报
            reportOsInfo();

            IntentFilter networkStateChangeFilter = new IntentFilter();
            networkStateChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetworkStateChangeReceiver, networkStateChangeFilter);
        }

        return ret;
    }

    private void reportOsInfo()
    {
        // Example: manufacturer M, model "X,Y", release 9 and hardware H give "M_X,Y_9_H", which
        // becomes "M_X.Y_9_H" after the replacement. The regex "," matches a literal comma.
        String osInfo = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + Build.HARDWARE;
        // 将逗号替换为点
        osInfo = osInfo.replaceAll(",", ".");

        mZegoAVKitJNI.setHostOSInfo(osInfo);
    }

    // 返回：true,  成功
    //      false, 失败
    public boolean unInit()
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, such as after init rejected the appId, and a null mContext throws
        // NullPointerException. Both are caught so native uninit still runs.
        try {
            mContext.unregisterReceiver(mNetworkStateChangeReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return mZegoAVKitJNI.unInitAVKit();
    }

    // 传入业务类型
    public void setBusinessType(int type)
    {
        mZegoAVKitJNI.setBusinessType(type);
    }

    // 请传入用于渲染的界面
    // 返回：true,  成功
    //      false,失败
    public boolean setRemoteView(ZegoRemoteViewIndex index, View view)
    {
        return mZegoAVKitJNI.setRemoteView(index.code, view);
    }

    // 传入渲染模式
    // 返回：true,  成功
    //      false, 失败
    public boolean setRemoteViewMode(ZegoRemoteViewIndex index, ZegoVideoViewMode mode)
    {
        return mZegoAVKitJNI.setRemoteViewMode(index.code, mode.code);
    }

    // 请传入用于渲染的界面
    // 返回：true,  成功
    //      false, 失败
    public boolean setLocalView(View view)
    {
        return mZegoAVKitJNI.setLocalView(view);
    }

    // 传入渲染模式
    // 返回：true,  成功
    //      false, 失败
    public boolean setLocalViewMode(ZegoVideoViewMode mode)
    {
        return mZegoAVKitJNI.setLocalViewMode(mode.code);
    }

    // 设置参数
    // 返回：true,  成功
    //      false, 失败
    public boolean setAVConfig(ZegoAvConfig config)
    {
        // The results of the three native setters are ignored, so this method returns true
        // whatever they did.
        mZegoAVKitJNI.setVideoFPS(config.getVideoFPS());
        mZegoAVKitJNI.setVideoBitrate(config.getVideoBitrate());
        mZegoAVKitJNI.setVideoResolution(config.getVideoWidth(), config.getVideoHeight());
        return true;
    }

    // 返回：true,  成功
    //      false, 失败
    public boolean startPreview()
    {
        return mZegoAVKitJNI.startPreview();
    }

    // 返回：true,  成功
    //      false, 失败
    public boolean stopPreview()
    {
        return mZegoAVKitJNI.stopPreview();
    }

    // true  前置摄像头
    // false 后置摄像头
    // 返回：true,  成功
    //      false, 失败
    public boolean setFrontCam(boolean isFrontCam)
    {
        boolean ret = false;

        // Camera detection runs only on the first call. Its result is cached in mCamType for the
        // life of this object and is never re-detected.
        if (mCamType == -1)
        {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            int cnt = Camera.getNumberOfCameras();
            if (cnt == 1)
            {
                //只有一个摄像头
                Camera.getCameraInfo(0, camInfo);
                // facing is CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1), which matches the
                // 0/1 meaning of mCamType.
                mCamType = camInfo.facing;
            }
            else
            {
                // Any camera count other than one is treated as having both a front and a back
                // camera.
                mCamType = 2;
            }

            Log.i("ZegoAVKit", "camera count: " + cnt + " type: " + mCamType);
        }

        if (mCamType == 2)
        {
            //前后都有
            ret = mZegoAVKitJNI.setFrontCam(isFrontCam);
        }
        else
        {
            // Example: a device with only a back camera (mCamType 0) and isFrontCam true fails
            // this check. Native code is then switched to the back camera by setFrontCam(false),
            // and the method returns false.
            boolean isValid = false;
            if ((isFrontCam && mCamType == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    || (!isFrontCam && mCamType == Camera.CameraInfo.CAMERA_FACING_BACK))
            {
                isValid = true;
            }

            if (isValid)
            {
                ret = mZegoAVKitJNI.setFrontCam(isFrontCam);
            }
            else
            {
                // The native result is discarded here, so ret stays false even though the camera
                // that exists is selected.
                mZegoAVKitJNI.setFrontCam( !isFrontCam);
            }
        }

        return  ret;
    }

    // 设置 camera 采集的画面旋转角度（顺时针）
    // 返回：true,  成功
    //      false, 失败
    public boolean setCaptureRotation(ZegoCameraCaptureRotation rotation)
    {
        return mZegoAVKitJNI.setCaptureRotation(rotation.code);
    }

    // true  打开麦克风
    // false 关闭麦克风
    // 返回：true,  成功
    //      false, 失败
    public boolean enableMic(boolean isEnable)
    {
        return mZegoAVKitJNI.enableMic(isEnable);
    }

    // 截取远端 View 的截图
    // 返回：true,  成功
    //      false, 失败
    public boolean takeRemoteViewSnapshot(ZegoRemoteViewIndex index)
    {
        return mZegoAVKitJNI.takeRemoteViewSnapshot(index.code);
    }

    // 截取本地 View 的截图
    // 返回：true,  成功
    //      false, 失败
    public boolean takeLocalViewSnapshot()
    {
        return mZegoAVKitJNI.takeLocalViewSnapshot();
    }

    // 打开闪光灯
    // 返回：true,  成功
    //      false, 失败
    public boolean enableTorch(boolean isEnable)
    {
        return mZegoAVKitJNI.enableTorch(isEnable);
    }

    // 开启扬声器
    // 返回：true,  成功
    //      false, 失败
    public boolean enableSpeaker(boolean isEnable)
    {
        return mZegoAVKitJNI.enableSpeaker(isEnable);
    }

    // 设置扬声器模式
    public boolean setBuiltInSpeakerOn(boolean isOn)
    {
        return mZegoAVKitJNI.setBuiltInSpeakerOn(isOn);
    }

    // 开始推流
    // title:话题
    // streamId :流名字
    // 返回：true,  成功
    //      false, 失败
    public boolean startPublish(String title, String streamId)
    {
        // Reads the current headset state directly, so a headset that is already plugged in keeps
        // audio off the built-in speaker when publishing starts.
        AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn()) {
            setBuiltInSpeakerOn(false);
        }

        return mZegoAVKitJNI.startPublishWithTitle(title, streamId);
    }

    // 停止推流
    // 返回：true,  成功
    //      false, 失败
    public boolean stopPublish()
    {
        return mZegoAVKitJNI.stopPublish();
    }

    // 登陆房间
    // user: 用户信息
    // channel: 房间id
    // 返回：true:  表示成功,
    //      false: 表示失败
    public boolean loginChannel(ZegoUser user, String channel)
    {
        // Registers the headset receiver on every call, and logoutChannel removes it. This line
        // throws if init has not stored mContext.
        IntentFilter wiredHeadsetChangeFilter = new IntentFilter();
        wiredHeadsetChangeFilter.addAction(Intent.ACTION_HEADSET_PLUG);

        mContext.registerReceiver(mWiredHeadsetChangeReceiver, wiredHeadsetChangeFilter);

        // The network type is sampled once at login and sent as its code, for example 2 for Wi-Fi
        // or 32 when it is unknown.
        return mZegoAVKitJNI.loginChannel(user.getUserId(), user.getUserName(), channel, GetNetType().nCode);
    }

    // 播放直播流
    // streamID: 播放的流id
    // index: 视频view索引 (目前支持三路视频)
    // 返回：true,  成功
    //      false, 失败
    public boolean startPlayStream(String streamID, ZegoRemoteViewIndex index)
    {
        return mZegoAVKitJNI.startPlayStream(streamID, index.code);
    }

    // 停止播放直播流
    // 返回：true,  成功
    //      false, 失败
    public boolean stopPlayStream(String streamID)
    {
        return mZegoAVKitJNI.stopPlayStream(streamID);
    }

    // 退出房间
    // 返回：true:  表示成功
    //      false: 表示失败
    public boolean logoutChannel()
    {
        // Mirrors unInit for the headset receiver. If loginChannel never registered it, the
        // exception is caught and the native logout still happens.
        try {
            mContext.unregisterReceiver(mWiredHeadsetChangeReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return mZegoAVKitJNI.logoutChannel();
    }

    // 启动美颜
    // typeMask 美颜的mask，取值ZegoBeauty.NONE（不启动美颜）或ZegoBeauty的美颜属性的组合（启动美颜）
    // 返回：true:  表示成功
    //      false: 表示失败
    public boolean enableBeautifying(int typeMask)
    {
        return mZegoAVKitJNI.enableBeautifying(typeMask);
    }

    // 启动滤镜
    // ZegoFilter 取值为ZegoFilter.None（不使用滤镜）和ZegoFilter中的其中一个成员（使用滤镜）
    // 返回：true:  表示成功
    //      false: 表示失败
    public boolean setFilter(ZegoFilter filterType)
    {
        return mZegoAVKitJNI.setFilter(filterType.code);
    }

    // 设置日志
    // level 日志级别
    // path 日志绝对路径
    public boolean setLogLevel(Context context, int level, String path)
    {
        // Uses only the Context passed in, not mContext, so logging can be set up before init.
        return createLog(context, level, path);
    }

    public void uploadLog()
    {
        mZegoAVKitJNI.uploadLog();
    }

    // 设置显示角度
    // 返回：true:  表示成功
    //      false: 表示失败
    public boolean setDisplayRotation(ZegoCameraCaptureRotation viewRotation)
    {
        return mZegoAVKitJNI.setDisplayRotation(viewRotation.code);
    }

    // 设置启用/停用摄像头
    // 返回：true:  表示成功
    //      false: 表示失败
    public boolean enableCamera(boolean isEnable)
    {
        return mZegoAVKitJNI.enableCamera(isEnable);
    }

    // 设置启用/停用噪声抑制处理
    // 返回：true:  表示成功
    //      false: 表示失败
    public boolean enableNoiseSuppress(boolean isEnable)
    {
        return mZegoAVKitJNI.enableNoiseSuppress(isEnable);
    }

    // 设置开发者自定义视频采集
    // 返回：true:  表示成功
    //      false: 表示失败
    public boolean setVideoCaptureFactory(ZegoVideoCaptureFactory factory)
    {
        return mZegoAVKitJNI.setVideoCaptureFactory(factory);
    }

    // 获取版本号
    // 返回：version
    public String version()
    {
        return mZegoAVKitJNI.version();
    }

    // !!!! 此接口调用会影响所有zegoAVKit !!!!
    // 设置使用测试环境
    public void setTestEnv( boolean testEnv ) {
        mZegoAVKitJNI.setTestEnv(testEnv);
    }

    public boolean enableAux(boolean enable)
    {
        return mZegoAVKitJNI.enableAux(enable);
    }

    /**
     * Chooses the log directory in this order: the explicit path, then the app's external files
     * directory when external storage is mounted, then the internal files directory. It creates
     * the directory if needed and returns false when context is null, no directory can be found,
     * or the directory still does not exist after mkdirs.
     */
    private boolean createLog(Context context, int level, String path) {
        boolean result = false;

        if (context == null) {
            return result;
        }

        File file = null;

        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        }
        else {
            // If external storage is unmounted or yields no usable path, file stays null and the
            // internal files directory below is used.
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                File sdCardDir = context.getExternalFilesDir(null);
                if (sdCardDir != null) {
                    String sdCardDirPath = sdCardDir.getAbsolutePath();
                    if (!TextUtils.isEmpty(sdCardDirPath)) {
                        file = new File(sdCardDirPath);
                    }
                }
            }

            if (file == null) {
                File dir = context.getFilesDir();
                if (dir != null) {
                    String dirPath = dir.getAbsolutePath();
                    if (!TextUtils.isEmpty(dirPath)) {
                        file = new File(dirPath);
                    }
                }
            }
        }

        if (file == null) {
            return result;
        }

        if (!file.exists()) {
            // The return value of mkdirs is not checked. The existence check after it decides
            // success, so a directory created meanwhile by another caller still counts.
            file.mkdirs();
            if (!file.exists()) {
                return result;
            }
        }

        // Clamps the level into LOG_LEVEL_GRIEVOUS..LOG_LEVEL_DEBUG: 7 becomes 4 and -2 becomes 0.
        if (level < 0) {
            level = 0;
        }

        if (level > 4) {
            level = 4;
        }

        // The native side receives the directory path as built above, not a file name inside it.
        result = mZegoAVKitJNI.setLogLevel(level, file.toString());
        return result;
    }

    // 网络类型
    private enum NetType{
        NETTYPE_LINE    (1),
        NETTYPE_WIFI    (2),
        NETTYPE_2G      (3),
        NETTYPE_3G      (4),
        NETTYPE_4G      (5),
        NETTYPE_UNKNOWN (32);

        int nCode   =   0;
        NetType(int _nCode){
            nCode   =   _nCode;
        }
    }

    private Handler mUIHandler;

    @Override
    public void onLoginChannel(final String channel, final int retcode) {
        // Native events are posted instead of delivered inline. The listener is read when the
        // Runnable runs, so a listener cleared before then receives nothing. The forwarders below
        // follow the same pattern.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mZegoLiveCallback != null) {
                    mZegoLiveCallback.onLoginChannel(channel, retcode);
                }
            }
        });
    }


    @Override
    public void onPublishSucc(final String streamID, final String channel, final HashMap<String, Object> streamInfo) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mZegoLiveCallback != null) {
                    // The same map instance that native code produced is handed to the listener.
                    mZegoLiveCallback.onPublishSucc(streamID, channel, streamInfo);
                }
            }
        });
    }

    @Override
    public void onPublishStop(final int err, final String streamID, final String channel) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mZegoLiveCallback != null) {
                    mZegoLiveCallback.onPublishStop(err, streamID, channel);
                }
            }
        });
    }

    @Override
    public void onPlaySucc(final String streamID, final String channel) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mZegoLiveCallback != null) {
                    mZegoLiveCallback.onPlaySucc(streamID, channel);
                }
            }
        });
    }

    @Override
    public void onPlayStop(final int err, final String streamID, final String channel) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mZegoLiveCallback != null) {
                    mZegoLiveCallback.onPlayStop(err, streamID, channel);
                }
            }
        });
    }

    @Override
    public void onVideoSizeChanged(final String streamID, final int w, final int h) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mZegoLiveCallback != null) {
                    mZegoLiveCallback.onVideoSizeChanged(streamID, w, h);
                }
            }
        });
    }

    @Override
    public void onTakeRemoteViewSnapshot(final Bitmap img, final ZegoRemoteViewIndex index) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mZegoLiveCallback != null) {
                    mZegoLiveCallback.onTakeRemoteViewSnapshot(img, index);
                }
            }
        });
    }

    @Override
    public void onTakeLocalViewSnapshot(final Bitmap img) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mZegoLiveCallback != null) {
                    mZegoLiveCallback.onTakeLocalViewSnapshot(img);
                }
            }
        });
    }

    @Override
    public void onCaptureVideoSize(final int width, final int height) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mZegoLiveCallback != null) {
                    mZegoLiveCallback.onCaptureVideoSize(width, height);
                }
            }
        });
    }

    @Override
    public void onPlayQualityUpdate(final String streamID, final int quality) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mZegoLiveCallback != null) {
                    mZegoLiveCallback.onPlayQualityUpdate(streamID, quality);
                }
            }
        });
    }

    @Override
    public void onPublishQulityUpdate(final String streamID, final int quality) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mZegoLiveCallback != null) {
                    mZegoLiveCallback.onPublishQulityUpdate(streamID, quality);
                }
            }
        });
    }

    /**
     * 请求辅助数据，交由外部回调提供
     * @param length: 请求的数据长度
     */
    @Override
    public AuxData onAuxCallback(int length) {
        // Runs synchronously on the calling thread rather than being posted, because the data must
        // go back as the return value. The length is passed through unchanged.
        if (mZegoLiveCallback != null) {
            return mZegoLiveCallback.onAuxCallback(length);
        }
        return null;
    }

   /*
     获取当前手机所用的网络信息
     */
    private NetType GetNetType(){
        // Stays NETTYPE_UNKNOWN (code 32) when there is no Context, no active network, or the
        // network is neither connected nor connecting.
        NetType nNetType    =   NetType.NETTYPE_UNKNOWN;
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnectedOrConnecting()) {
                switch (ni.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        nNetType = NetType.NETTYPE_WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // Maps mobile subtypes to generations. For example, LTE gives NETTYPE_4G
                        // (code 5), HSPA gives 3G (4) and EDGE gives 2G (3). Unlisted subtypes
                        // give unknown.
                        switch (ni.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_LTE:  // api<11 : replace by 13
                                nNetType = NetType.NETTYPE_4G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:  // api<11 : replace by 14
                            case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by 12
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                nNetType = NetType.NETTYPE_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by 11
                                nNetType = NetType.NETTYPE_2G;
                                break;
                            default:
                                nNetType = NetType.NETTYPE_UNKNOWN;
                                break;
                        }
                        break;
                    default:
                        // Network types other than Wi-Fi and mobile, including wired ones, are
                        // reported as unknown.
                        nNetType = NetType.NETTYPE_UNKNOWN;
                        break;
                }
            }
        }
        return nNetType;
    }
}
