/*
 * Serves as the entry point through which a host app drives this plugin. load or loadFragment
 * stores the host delegate, asks the host for its version and registers command ids 10001 to
 * 10009. After that the host pushes network bytes to onNotify, connection changes to onConnected
 * and onDisconnect, and commands to callPlugin and callPlugin2. Calls back into the host go
 * through callTTMethod, which serializes a nano protobuf message, invokes the delegate and feeds
 * the reply into an ITTCallback. Controllers are looked up from Box at call time, UI reactions are
 * posted as OP events on UIBus, and the static ttVersion, shared by all instances, gates host
 * features through isValidVer.
 */
package com.rennonix.happy;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.google.common.eventbus.Subscribe;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.rennonix.ga.base.util.Log;
import com.rennonix.ga.plugin.IPluginCallback;
import com.rennonix.ga.plugin.IPluginDelegate;
import com.rennonix.ga.plugin.IPluginOperateCallback;
import com.rennonix.ga.plugin.ITTPlugin;
import com.rennonix.ga.plugin.TTApiDelegate;
import com.rennonix.ga.plugin.TTPluginInfo;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.INetworker;
import com.rennonix.happy.homepage.FragmentHome;
import com.rennonix.happy.homepage.FragmentSingleHome;
import com.rennonix.happy.homepage.HomeView;
import com.rennonix.happy.liveshow.AVKit;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.model.proto.Tplugin;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.Tips;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class PluginEntrance implements ITTPlugin {
    private static final String TAG = "hc.PluginEntrance";

    /**
     * Holds the callback of a deferred command 107 until callTryJoinTTChannelCallback runs it.
     * Because the reference is weak, nothing runs if the host has already dropped the callback.
     */
    private WeakReference<IPluginOperateCallback> tryJoinTTChannelCallback = null;


    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Only setApplicationContext assigns this; neither load nor loadFragment sets it.
     */
    Context applicationContext = null;


    /**
     * Each construction overwrites the static pluginEntrance, so it always refers to the most
     * recently built instance, which getInstance falls back to.
     */
    public PluginEntrance() {
        pluginEntrance = this;
    }

    /**
     * Prefers the object the host registered under app id 11. If that object is not a
     * PluginEntrance, the last constructed instance is returned instead. Any other exception, such
     * as a missing plugin entry, yields null, and so does a registered plugin that returns null,
     * so callers must check for null.
     */
    public static PluginEntrance getInstance() {
        PluginEntrance target = null;
        try {
            target = (PluginEntrance) TTApiDelegate.getPlugin(getAppId()).getPlugin();
        } catch (ClassCastException e) {
            LogUtil.printException(e);
            Log.d(TAG, "getInstance: use old plugin entrance is unsafe");
            target = pluginEntrance;
        } catch (Exception e) {
            LogUtil.printException(e);
            target = null;
        }
        return target;
    }

    public IPluginDelegate getiPluginDelegate() {
        return iPluginDelegate;
    }

    /**
     * Assigned by load and loadFragment before refreshTTVersion and registerCommands run, because
     * both of those dereference it without a null check.
     */
    IPluginDelegate iPluginDelegate = null;
    boolean isInit = false;

    /**
     * checkIsSingleApk runs first so that, in single mode, a plugin entry exists before anything
     * looks it up. The delegate must be stored before refreshTTVersion and registerCommands, which
     * both call through it.
     */
    public void load(Context context, IPluginDelegate iPluginDelegate, IPluginCallback iPluginCallback) {
        checkIsSingleApk();
        this.iPluginDelegate = iPluginDelegate;
        refreshTTVersion();
        Log.d(TAG, "load: 2017-08-24 12:15:25 release ttversion:" + ttVersion);
        registerCommands();
        BoxManager.increaseRef(context);
    }

    /**
     * Registers the nine ids from 10001 through 10009 inclusive under app id 11.
     */
    void registerCommands() {
        for (int i = 10001; i <= 10009; i++) {
            iPluginDelegate.registerCommand(getAppId(), i);
        }
    }

    /**
     * Reaches by reflection into LayoutInflater's static sConstructorMap and drops every cached
     * constructor whose class name contains the package prefix, so later inflations of those views
     * look their constructors up again. Keys are collected first and removed afterwards because
     * removing while iterating entrySet would throw ConcurrentModificationException. If the field
     * holds no Map, nothing is removed.
     */
    @SuppressWarnings("unchecked")
    void releaseLayoutInflatCache() {
        try {
            Log.d(TAG, "createView: start get Con");
            Field field = LayoutInflater.class.getDeclaredField("sConstructorMap");
            field.setAccessible(true);
            Object object = field.get(null);
            if (object instanceof Map) {
                Log.d(TAG, "createView: clear");
                Map<String, Object> sConstructorMap = (Map<String, Object>) object;
                List<String> needRemoveList = new ArrayList<>();
                for (Map.Entry<String, Object> objectEntry : sConstructorMap.entrySet()) {
                    if (objectEntry.getKey().indexOf("com.rennonix.happy") >= 0) {
                        needRemoveList.add(objectEntry.getKey());
                    }
                }
                for (String toRemove : needRemoveList) {
                    sConstructorMap.remove(toRemove);
                }
            }
        } catch (NoSuchFieldException e) {
            LogUtil.printException(e);
        } catch (IllegalAccessException e) {
            LogUtil.printException(e);
        }


    }

    /**
     * Posts ReleaseActivity before tearing down the box, L and the caches, so subscribers still
     * see live services when they handle the event.
     */
    public void release() {
        Log.d(TAG, "release: all");
        UIBus.post(new OP.ReleaseActivity());
        BoxManager.release();
        L.release();
        HcImageLoader.clearMemoryCache();
        releaseLayoutInflatCache();
    }

    /**
     * Default until the host reports its version through GET_VERSION_NAME.
     */
    static String ttVersion = "2.5.3";

    /**
     * Returns ttVersion as it stands once callMethod returns, which includes the host's reply only
     * if the host answers synchronously. Result 0 with a String first argument stores that string.
     * Result -101005, which the log names as interface-not-supported, pins the version to 2.5.2.
     * Any other result leaves the value unchanged.
     */
    String refreshTTVersion() {
        getiPluginDelegate().callMethod(
                Tplugin.GET_VERSION_NAME,
                null,
                new IPluginOperateCallback() {
                    @Override
                    public void onResult(int type, String id, Object... args) {

                        Log.d(TAG, "onResult: GET_VERSION_NAME" + type);
                        if (0 == type) {
                            if (args.length > 0
                                    && args[0] instanceof String) {
                                ttVersion = (String) args[0];
                                Log.d(TAG, "onResult: ttversion:" + ttVersion);
                            }
                        } else if (-101005 == type) {
                            Log.d(TAG, "onResult: TTErrDef.ERR_PLUGIN_INTERFACE_NOT_SUPPORT");
                            ttVersion = "2.5.2";
                        }
                    }
                });

        return ttVersion;

    }

    /**
     * Performs the same setup as load, except BoxManager.increaseRef. Single mode returns the
     * single-home fragment.
     */
    public Fragment loadFragment(IPluginDelegate iPluginDelegate, IPluginCallback iPluginCallback) {
        checkIsSingleApk();
        this.iPluginDelegate = iPluginDelegate;
        refreshTTVersion();
        Log.d(TAG, "loadFragment: 2017-08-24 12:15:25 release version:100 ttversion:" + ttVersion);
        registerCommands();
        return DebugConst.isSingle ? new FragmentSingleHome() : new FragmentHome();
    }

    static PluginEntrance pluginEntrance;

    /**
     * Acts only in single mode, and only when the host has no entry for app id 11. It then
     * registers a stub entry and returns false; every other case returns true. The stub takes its
     * class loader, resources, assets and theme from L.getApplicationContext(), and its getPlugin
     * returns null, so getInstance then yields null.
     */
    static boolean checkIsSingleApk() {
        if (DebugConst.isSingle) {
            TTPluginInfo pluginInfo = TTApiDelegate.getPlugin(getAppId());
            if (null == pluginInfo) {
                pluginInfo = new TTPluginInfo() {
                    @Override
                    public int getAppId() {
                        return PluginEntrance.getAppId();
                    }

                    @Override
                    public ITTPlugin getPlugin() {
                        return null;
                    }

                    @Override
                    public void setPlugin(ITTPlugin ittPlugin) {

                    }

                    @Override
                    public ClassLoader getClassLoader() {
                        return L.getApplicationContext().getClassLoader();
                    }

                    @Override
                    public Resources getResources() {
                        return L.getApplicationContext().getResources();
                    }

                    @Override
                    public AssetManager getAssetManager() {
                        return L.getApplicationContext().getAssets();
                    }

                    @Override
                    public Resources.Theme getTheme() {
                        return L.getApplicationContext().getTheme();
                    }

                    @Override
                    public String getEntranceClassName() {
                        return null;
                    }

                    @Override
                    public void load(Context context) {

                    }
                };
                TTApiDelegate.addPlugins(getAppId(), pluginInfo);
                return false;
            }

        }
        return true;
    }

    @Override
    public void onNotify(int uri, int seqid, byte[] contextData, byte[] data) {

        // Without a boxed networker the notification is dropped after logging.
        INetworker networker = Box.get(INetworker.class);
        if (null == networker) {
            Log.e(TAG, "onNotify: network not init");
            return;
        }
        // Release builds swallow exceptions thrown by onData, while other builds let them reach
        // the host. Note that onData takes seqid before uri.
        if (DebugConst.isRelease) {
            try {
                networker.onData(seqid, uri, data);
            } catch (Exception e) {
                LogUtil.printException(e);
            }
        } else {
            networker.onData(seqid, uri, data);
        }

    }

    /**
     * A logged-in user jumps at once. Otherwise a one-shot subscriber registered on both buses
     * waits for the first HC_LoginRsp, whatever its content, then jumps and unregisters from both
     * buses. Without a UserController nothing happens at all.
     */
    public void toJump(Context context, int sinceHcVersion, String url) {
        Log.d(TAG, "toJump: " + sinceHcVersion + " " + url);
        UserController userController = Box.get(UserController.class);
        if (null == userController) return;
        final boolean isLogin = userController.isLogin();
        if (isLogin) LinkJumpChecker.jump(context, url);
        else {
            Log.d(TAG, "toJump: async jump " + url);

            // jump once the login response arrives
            class DelayRun {
                @Subscribe
                void on(Hc.HC_LoginRsp rsp) {
                    LinkJumpChecker.jump(context, url);
                    UIBus.unregister(this);
                    ResultBus.unregister(this);
                }
            }
            DelayRun delayRun = new DelayRun();
            UIBus.register(delayRun);
            ResultBus.register(delayRun);
        }

    }

    public void onDisconnect() {
        if (!DebugConst.isRelease)
            Tips.showMessage("onDisconnect");
        Log.e(TAG, "onDisconnect: ");
        INetworker networker = Box.get(INetworker.class);
        if (null != networker) networker.disconnect();
    }

    public void onConnected() {
        if (!DebugConst.isRelease)
            Tips.showMessage("onConnect");
        Log.e(TAG, "onConnected: ");
        INetworker networker = Box.get(INetworker.class);
        if (null != networker) networker.connect();
    }

    /**
     * Compares encoded versions. With ttVersion 2.5.3 (20503) and ver "2.9.2" (20902), the result
     * is false; with "2.5.0" (20500), it is true.
     */
    public static boolean isValidVer(String ver) {
        int yxbValue = getVersion(ttVersion);
        int target = getVersion(ver);
        return yxbValue >= target;
    }

    /**
     * Always returns true, so the version gates in callTTUrl and callUrl depend on isValidVer
     * alone.
     */
    public static boolean isNewVersion() {
        return true;
    }

    /**
     * 获取对应的值
     *
     * @param ver "1.2.3-alpha"
     * @return 每级占两位，如 1.2.3 对应 10203
     */
    static int getVersion(String ver) {
        {
            // Drops everything from the last '-' on, unless it sits at index 0: "1.2.3-alpha"
            // becomes "1.2.3".
            int pos = ver.lastIndexOf("-");
            if (pos > 0) ver = ver.substring(0, pos);
        }
        String[] items = ver.split("\\.");
        int res = 0;
        // Part n is weighted by 10^((2-n)*2), giving 10000, 100 and 1 for the first three parts. A
        // fourth part gets 0.01, which the int cast turns into 0. Non-numeric parts add nothing,
        // so "1.x.3" gives 10003.
        for (int n = 0; n < items.length; n++) {
            try {
                int i = Integer.parseInt(items[n]);
                double scale = Math.pow(10, (2 - n) * 2);
                res += (int) scale * i;
            } catch (NumberFormatException ignore) {

            }
        }
        return res;
    }

    /**
     * Fixed id used for every host registration and plugin lookup in this class.
     */
    public static int getAppId() {
        return 11;
    }

    public List<String> getInitTabArray() {
        Log.d(TAG, "getInitTabArray: ");
        // Copies into a new ArrayList so callers can add or remove items, which the fixed-size
        // list from Arrays.asList would reject.
        return new ArrayList<String>(Arrays.asList(HomeView.Tabs()));
    }

    /**
     * Set to true on ON_TAB_SELECT when a StatController is boxed; nothing here resets it.
     */
    public boolean hasLogFirstSelectTab = false;
    public int getCurrentTabIndex() {
        int index = HomeView.getCurrTabIndex();
        Log.d(TAG, "getCurrentTabIndex: " + index);
        return index;
    }

    public void onTabChange(int index) {
        Log.d(TAG, "onTabChange: i:" + index);
        UIBus.post(new OP.ChangeHomeTab(index));
    }

    long lastSelectTabTime = 0;

    /**
     * Every path returns an empty byte array, and unknown commands are ignored.
     */
    public byte[] callPlugin(int cmd, byte[] data) {

        Log.d(TAG, "callPlugin: cmd:" + cmd);
        switch (cmd) {
            case Tplugin.KICK_OUT:
            case Tplugin.QUIT_CHANNEL:
            // Kick-out, quit and logout share this path: leave the channel, then post
            // ExitLiveShow. If no ChannelController is boxed, the method returns before
            // ExitLiveShow is posted.
            case Tplugin.LOGOUT: {
                ChannelController channelController = Box.get(ChannelController.class);
                if (null == channelController) return new byte[0];
                channelController.quitChannel(null, false,false);
            }
            UIBus.post(new OP.ExitLiveShow());
            break;
            case Tplugin.MY_INFO_CHANGE: {
                // ClosePrivilege is posted before the user lookup, so it goes out even when no
                // UserController is boxed.
                UIBus.post(new OP.ClosePrivilege());
                UserController userController = Box.get(UserController.class);
                if (null == userController) return new byte[0];
                userController.refreshUserInfo();
                userController.updateUerInfo();
                Box.get(TTFaceInfoController.class).deleteLocalUserInfo(userController.getUserId());
            }
            break;
            case Tplugin.ON_TAB_SELECT: {
                isCurrLiveTab = true;
                Log.d(TAG, "callPlugin: hc_tab begin");
                UIBus.post(new OP.LiveTabSelect());
                StatController statController = Box.get(StatController.class);
                // The timer start and the first-select flag happen only when a StatController is
                // boxed, while ON_TAB_UNSELECT ends the timer unconditionally.
                if (null != statController) {
                    StatController.start("hc_tab");
                    hasLogFirstSelectTab = true;
                    UIBus.post(new OP.ShowPrivilege());
                }
            }
            break;
            case Tplugin.ON_TAB_UNSELECT: {
                isCurrLiveTab = false;

                Log.d(TAG, "callPlugin: hc_tab end");
                UIBus.post(new OP.LiveTabUnSelect());
                StatController.end("hc_tab");
                // Leaving the tab also empties the image memory cache.
                HcImageLoader.clearMemoryCache();
                UIBus.post(new OP.ClosePrivilege());
            }
            break;
            case Tplugin.START_PUBLISH: {
                Log.d(TAG, "callPlugin: startPublish");
                UIBus.post(new OP.HomeViewStartPublish());
            }
            break;
        }
        return new byte[0];
    }

    /**
     * Only command 107 is handled, and the return is always 0. The callback runs immediately when
     * there is no channel controller, the channel id is 0, or a ResultBus query reports the AV
     * engine stopped. Otherwise the callback is parked and the channel is left first.
     */
    public int callPlugin2(final int cmd, final IPluginOperateCallback iPluginOperateCallback) {
        Log.d(TAG, "callPlugin: cmd:" + cmd);
        switch (cmd) {
            case 107: {
                ChannelController channelController = Box.get(ChannelController.class);
                if (null == channelController) {
                    Box.get(AVKit.class).tryUnitInitSDK(iPluginOperateCallback);
                } else {
                    int channelId = channelController.getChannelId();
                    if (channelId == 0) {
                        Box.get(AVKit.class).tryUnitInitSDK(iPluginOperateCallback);
                    } else if (ResultBus.get(new OP.IsAVEngineStop())) {
                        Box.get(AVKit.class).tryUnitInitSDK(iPluginOperateCallback);
                    } else {
                        // the callback is run once the live channel has been left
                        tryJoinTTChannelCallback = new WeakReference<IPluginOperateCallback>(iPluginOperateCallback);
                        channelController.quitChannel(null, false,true);
                        UIBus.post(new OP.ExitLiveShow());
                    }
                }
            }
            break;
        }
        return 0;
    }

    /**
     * Runs the parked callback at most once. The reference is cleared whether or not its target
     * was still alive, so a second call does nothing.
     */
    public void callTryJoinTTChannelCallback() {
        Log.d(TAG, "callTryJoinTTChannelCallback: ");
        if (null != tryJoinTTChannelCallback) {
            IPluginOperateCallback iPluginOperateCallback = tryJoinTTChannelCallback.get();
            if (null != iPluginOperateCallback) {
                Box.get(AVKit.class).tryUnitInitSDK(iPluginOperateCallback);
            }
            tryJoinTTChannelCallback = null;
        }
    }

    /**
     * Wraps an optional nano message that setResult fills from reply bytes. With the no-argument
     * constructor, result stays null and setResult returns true without parsing.
     */
    public static abstract class ITTCallback<T extends MessageNano> {
        T result;

        public ITTCallback(T result) {
            this.result = result;
        }

        public ITTCallback() {

        }

        public abstract void onSuccess();

        public void onFailed() {

        }

        /**
         * mergeFrom merges into the existing message, so fields set before the call keep their
         * values unless the reply carries them. It returns false only when parsing fails.
         */
        boolean setResult(byte[] data) {
            boolean res = true;
            if (null != result) {
                try {
                    MessageNano.mergeFrom(result, data);
                } catch (InvalidProtocolBufferNanoException e) {
                    LogUtil.printException(e);
                    res = false;
                }
            }
            return res;
        }

        public T getResult() {
            return result;
        }
    }

    /**
     * A null message is sent as null data. Without a delegate the method returns after logging,
     * and neither onSuccess nor onFailed is called.
     */
    public void callTTMethod(final int cmd, MessageNano message, final ITTCallback callback) {
        Log.d(TAG, "callTTMethod: cmd:" + cmd);
        byte[] data = null;
        if (null != message)
            data = MessageNano.toByteArray(message);
        IPluginDelegate pluginDelegate = getiPluginDelegate();
        if (null == pluginDelegate) {
            Log.e(TAG, "callTTMethod: iPluginDelegate == null");
            return;
        }
        pluginDelegate.callMethod(cmd, data, new IPluginOperateCallback() {
            @Override
            public void onResult(int code, String msg, Object... args) {
                // Non-zero calls onFailed. Zero calls onSuccess, after merging args[0] when
                // present, which must then be a byte array. A parse failure is only logged, and
                // onSuccess still follows.
                if (0 != code) {
                    Log.d(TAG, "callTTMethod onResult failed: ret:" + code + " msg:" + msg);
                    if (null != callback) callback.onFailed();
                } else {
                    Log.d(TAG, "callTTMethod onResult : ret:" + code);
                    if (null != callback) {
                        if (args.length <= 0 || null == args[0]) {
                            callback.onSuccess();
                        } else {
                            callback.setResult((byte[]) args[0]);
                            callback.onSuccess();
                        }
                    }
                }
            }
        });
    }

    /**
     * Follows the last of commands ON_TAB_SELECT (true) and ON_TAB_UNSELECT (false).
     */
    boolean isCurrLiveTab = false;

    public boolean isCurrLiveTab() {
        return isCurrLiveTab;
    }

    public void callTTUrl(String url) {
        Tplugin.NaviTTUrl webParam = new Tplugin.NaviTTUrl();
        webParam.url = url;
        // Works only when the host is 2.9.2 or newer (20902); on older hosts nothing is sent and
        // no callback runs.
        if (isNewVersion() && isValidVer("2.9.2")) {
            (null != getInstance() ? getInstance() : this).callTTMethod(Tplugin.NAVI_TT_URL, webParam, new ITTCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess: ");
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                }
            });
        }
    }

    public void callUrl(String url, final ICallback iCallback) {

        Tplugin.WebParam webParam = new Tplugin.WebParam();
        webParam.url = url;
        // Requires host 2.6.1 or newer. iCallback hears only of success, and is never called on
        // failure or on an older host.
        if (PluginEntrance.isNewVersion() && PluginEntrance.isValidVer("2.6.1")) {
            (null != getInstance() ? getInstance() : this).callTTMethod(Tplugin.TO_WEB_ACTIVITY, webParam, new ITTCallback() {
                @Override
                public void onSuccess() {
                    if (iCallback != null) iCallback.onSuccess();
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                }
            });
        }
    }

}
