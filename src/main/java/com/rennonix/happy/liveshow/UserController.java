/*
 * Holds the signed-in user's profile, channel role and login-time server state, and decides which
 * room actions that user may take. Identity comes from the host plugin when the object is
 * constructed, and loginHappyCity then stores the response's clock offset, stream credentials,
 * video config, hosts and server settings. Event-bus subscribers keep userInfo and selfChannelUser
 * in step with join, user-update, purchase and tail-light events. The can* methods derive
 * permissions from the adminType of selfChannelUser and the users passed in. Background jobs look
 * up the public IP after login or reconnect and poll shared preferences for a device id, which is
 * uploaded once found.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.ga.plugin.user.UserInfo;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.model.proto.Hc.HC_BaseRsp;
import com.rennonix.happy.model.proto.Hc.HC_BatchGetUserInfoReq;
import com.rennonix.happy.model.proto.Hc.HC_BatchGetUserInfoRsp;
import com.rennonix.happy.model.proto.Hc.HC_BuyStoreItemRsp;
import com.rennonix.happy.model.proto.Hc.HC_ChannelUser;
import com.rennonix.happy.model.proto.Hc.HC_CompereInfo;
import com.rennonix.happy.model.proto.Hc.HC_GetExpInfoReq;
import com.rennonix.happy.model.proto.Hc.HC_GetExpInfoRsp;
import com.rennonix.happy.model.proto.Hc.HC_JoinChannelInf;
import com.rennonix.happy.model.proto.Hc.HC_JoinChannelRsp;
import com.rennonix.happy.model.proto.Hc.HC_LoginReq;
import com.rennonix.happy.model.proto.Hc.HC_LoginRsp;
import com.rennonix.happy.model.proto.Hc.HC_MicInfo;
import com.rennonix.happy.model.proto.Hc.HC_PlatformInfo;
import com.rennonix.happy.model.proto.Hc.HC_ReportIllegalActivityReq;
import com.rennonix.happy.model.proto.Hc.HC_ReportIllegalActivityRsp;
import com.rennonix.happy.model.proto.Hc.HC_RobotInfo;
import com.rennonix.happy.model.proto.Hc.HC_ServerSetting;
import com.rennonix.happy.model.proto.Hc.HC_UpdateChannelUserInf;
import com.rennonix.happy.model.proto.Hc.HC_UpdateTailLightProgressInfV2;
import com.rennonix.happy.model.proto.Hc.HC_UpdateUserInfoReq;
import com.rennonix.happy.model.proto.Hc.HC_UpdateUserInfoRsp;
import com.rennonix.happy.model.proto.Hc.HC_UploadDeviceInfoReq;
import com.rennonix.happy.model.proto.Hc.HC_UserInfo;
import com.rennonix.happy.model.proto.Hc.HC_UserSharedReq;
import com.rennonix.happy.model.proto.Hc.HC_UserSharedRsp;
import com.rennonix.happy.model.proto.Hc.HC_VideoConfig;
import com.rennonix.happy.model.proto.Tplugin;
import com.rennonix.happy.model.proto.Tplugin.GuildInfo;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.Tips;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserController extends ControllerBase {

    private static final String TAG = "hc.UserController";

    public static final int OFFICIAL_LEVEL = 10;
    public static final int SHARE_TYPE_DEFAULT = 1;//默认分享
    public static final int SHARE_TYPE_REDPACKET = 2;//红包分享
    /**
     * Filled only by batchGetUserInfo, keyed by uid; a later response for the same uid overwrites
     * the entry, and a user whose info carries no compereInfo is stored as a null value.
     */
    HashMap<Integer, HC_CompereInfo> compereInfo; //缓存的主播信息 <主播uid, 主播信息>
    private HC_RobotInfo robotInfo;
    /**
     * Starts as an empty object so the getters work before any refresh; on(HC_BatchGetUserInfoRsp)
     * and on(HC_UpdateChannelUserInf) replace the whole object, so a reference held by a caller
     * can go stale.
     */
    HC_UserInfo userInfo = new HC_UserInfo();    //用户信息
    /**
     * Stays null until a join response carries userInfo or a channel-user update lists our uid;
     * canKickRoom and canBanChat return false while it is null.
     */
    HC_ChannelUser selfChannelUser = null;   //代表自己在一个channel中的情况
    Bitmap userImage;
    //global setting
    int localDeltaTime = 0; //本地与服务器的时间差;
    /**
     * Server time in seconds, as given by the last login response.
     */
    int svrTime;
    String ttAccount= "";
    private String inviteCode = "";
    HC_GetExpInfoRsp expInfo;
    /**
     * An empty array rather than null, so getServerSetting finds nothing before login instead of
     * failing on the loop.
     */
    HC_ServerSetting[] serverSettings = new HC_ServerSetting[0];
    GuildInfo guildInfo = null;
    /**
     * 竞猜配置表的版本
     */
    private int bettingMetaVersion = 0;
    private int resourceVersion = 0;
    boolean isLogin = false;
    /**
     * Login-time default; getVideoConfig returns it only while channelVideoConfig is null.
     */
    HC_VideoConfig videoConfig;
    HC_VideoConfig channelVideoConfig = null;
    boolean isHotChannel = false;
    /**
     * Both refreshes run here, so uid, name and guild data are requested as soon as the controller
     * is created and before any login request reads them.
     */
    public UserController() {
        videoConfig = new HC_VideoConfig();
        compereInfo = new HashMap<>();
        refreshUserInfo();
        refreshChannelInfo();
    }

    public int getResourceVersion() {
        return resourceVersion;
    }

    public int getBettingMetaVersion() {
        return bettingMetaVersion;
    }

    public String getName() {
        return userInfo.name != null ? userInfo.name : "";
    }

    public int getUserId() {
        return userInfo == null ? 0 : userInfo.uid;
    }

    /**
     * Logs the null case as an error but still returns null, so callers must check the result.
     */
    public HC_ChannelUser getChannelUser() {
        if (selfChannelUser == null) {
            Log.e(TAG, "getChannelUser: null");
        }
        return selfChannelUser;
    }

    @Override
    public void release() {
        super.release();
        if (shumengTask != null) {
            shumengTask.stop();
            shumengTask = null;
        }
    }

    public String getSignature() {
        return userInfo != null ? userInfo.sign : "";
    }

    public int getGuildGroupId() {
        GuildInfo info = getGuildInfo();
        return info != null ? info.guildGroupId : 0;
    }

    /**
     * Requests a fresh guild lookup and then returns whatever guildInfo holds at that moment; the
     * lookup's result is only stored when its onSuccess callback runs.
     */
    GuildInfo getGuildInfo() {
        refreshChannelInfo();
        return guildInfo != null ? guildInfo : null;
    }

    public int getGuildId() {
        GuildInfo info = getGuildInfo();
        return info != null ? info.guildId : 0;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    void refreshChannelInfo() {
        // The plugin call is made only when the host passes the version check; otherwise guildInfo
        // keeps its previous value, which may be null, and the guild getters return 0.
        if (PluginEntrance.isValidVer("2.5.3")) {
            PluginEntrance.getInstance().callTTMethod(Tplugin.GET_GUILD_INFO, null, new PluginEntrance.ITTCallback<GuildInfo>(new GuildInfo()) {
                @Override
                public void onSuccess() {
                    guildInfo = getResult();
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                }
            });
        }
    }

    /**
     * With a host that passes the version check, the data arrives through the plugin callback and
     * is copied into userInfo and the account fields; with an older host it is read synchronously
     * from the plugin delegate. Any exception is logged and the fields keep their earlier values.
     */
    public void refreshUserInfo() {

        try {
            if (PluginEntrance.isValidVer("2.5.3")) {
                PluginEntrance.getInstance().callTTMethod(Tplugin.GET_MY_INFO, null, new PluginEntrance.ITTCallback<Tplugin.UserInfo>(new Tplugin.UserInfo()) {
                    @Override
                    public void onSuccess() {
                        Tplugin.UserInfo info = getResult();
                        userInfo.uid = info.uid;
                        userInfo.name = info.nickName;
                        ttAccount = info.account;
                        try {
                            // An empty or null alias is stored as "" on this path, while the
                            // older-host path below copies the alias as it comes.
                            userInfo.ttAlias = TextUtils.isEmpty(info.accountAlias) ? "" : info.accountAlias;
                        } catch (Exception e) {
                            LogUtil.printException(e);
                        }
                        inviteCode = info.inviteCode;
                        userInfo.sign = info.signature;
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                    }
                });


            } else {
                UserInfo info =  PluginEntrance.getInstance().getiPluginDelegate().getMyUserInfo();
                userInfo.uid = info.uid;
                userInfo.name = info.nickName;
                userInfo.sign = info.signature;
                userInfo.ttAlias = info.accountAlias;
                ttAccount = info.account;
            }

        }  catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    public String getAccount() {
        return ttAccount;
    }

    /**
     * 同步用户信息到服务器
     */
    public void updateUerInfo() {
        // Sends the current local name and signature; the response is not inspected.
        HC_UpdateUserInfoReq req = getProtoReq(HC_UpdateUserInfoReq.class);
        req.name = userInfo.name;
        req.sign = userInfo.sign;
        req(req, new ReqCallback<HC_UpdateUserInfoRsp>() {
            @Override
            public void on() {
            }
        });

    }

    public void reportIllegal(final int reportType, final int targetUid, String content, final Context context) {
        // The report is tied to whichever channel ChannelController holds now; only a zero ret
        // shows the success tip near the bottom of the screen.
        final int channelId = Box.get(ChannelController.class).getChannelId();
        HC_ReportIllegalActivityReq req = getProtoReq(HC_ReportIllegalActivityReq.class);
        req.channelId = channelId;
        req.targetUid = targetUid;
        req.reportType = reportType;
        req.content = content;
        req(req, new ReqCallback<HC_ReportIllegalActivityRsp>() {
            @Override
            public void on() {
                if (rsp.baseRsp.ret == 0) {
                    Tips.showMessage(context, "举报成功", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) L.dimen(R.dimen.hc_height56));
                }
            }

            @Override
            public void failed(HC_BaseRsp rsp) {
                super.failed(rsp);

            }
        });
    }

    @Subscribe
    void on(HC_BuyStoreItemRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            updateRefresh();
        }
    }

    /**
     * 重新拉取自己的用户信息
     */
    void updateRefresh() {
        // A one-element list holding our own uid; the empty callback exists only because
        // batchGetUserInfo expects one.
        int[] userList = new int[1];
        userList[0] = getUserId();
        batchGetUserInfo(userList, new ICallback<HC_UserInfo[]>() {
            @Override
            public void onSuccess() {
                //结果在 on(HC_BatchGetUserInfoRsp) 中处理
            }
        });
    }

    @Subscribe
    void on(HC_BatchGetUserInfoRsp rsp) {
        // Only a zero ret is applied; the first entry whose uid matches ours replaces userInfo,
        // and entries for other users are ignored.
        if (rsp.baseRsp.ret == 0) {
            //更新自己的信息
            for (int i = 0; i < rsp.userList.length; i++) {
                if (rsp.userList[i].uid == userInfo.uid) {
                    userInfo = rsp.userList[i];
                    return;
                }
            }
        }
    }

    /**
     * The argument is the target; the acting user is always selfChannelUser. Official targets are
     * refused, an official-manage level may act on any target whose adminType is not 1, and all
     * other cases go to canHeDo.
     */
    public boolean canKickRoom(HC_ChannelUser from) {
        if (selfChannelUser == null) return false;
        if (UserType.isOfficial(from)) {
            return false;
        }
        if (UserType.isOfficialCanManage(selfChannelUser.userInfo.officialLevel)) {
            //超管可以踢所有人除了房主
            if (from.adminType != 1) {
                return true;
            }
        }
        return canHeDo(selfChannelUser, from);
    }

    /**
     * In a channel whose channelType is 1, only a from with adminType 1 may link to a different
     * user marked as compere, and only while fewer than two streams are published. In other
     * channels from must hold mic 0 and be publishing.
     */
    public boolean canLinkMic(HC_ChannelUser from, HC_ChannelUser to) {
        ChannelController channelController = Box.get(ChannelController.class);

        boolean isStudioMode = channelController.getChannelInfo().channelType == 1;
        // Two or more published streams means a link is already running, so a second one is
        // refused.
        boolean isLinkedMic = channelController.getPublishSize() >= 2;

        if (isStudioMode) {
            //主播与直播间主播 可以连线
            if (from.adminType == 1 && to.userInfo.isCompere && from.uid != to.uid) {
                if (!isLinkedMic) {
                    return true;
                }
            }
            return false;
        }
        //自己在主麦上并且正在推流才可以连线
        HC_MicInfo hostMic = channelController.getMicInfo(0);
        if (hostMic == null) {
            return false;
        }
        if ((hostMic.uid == from.uid) && channelController.getPublishInfo(from.uid) != null) {
            return true;
        }
        return false;
    }

    public String getSystemNotice() {
        // Looks up a fixed setting key among the login-time settings; null when the login response
        // carried no such key.
        HC_ServerSetting setting = getServerSetting(30005);
        return setting == null ? null : setting.strValue;
    }

    /**
     * A from with adminType 2 may act on any target whose adminType is not 1, whatever the channel
     * type; the remaining rules mirror canLinkMic, except that in a channelType 1 channel no
     * compere or stream-count check is made.
     */
    public boolean canJoinMic(HC_ChannelUser from, HC_ChannelUser to) {
        ChannelController channelController = Box.get(ChannelController.class);
        boolean isStudioMode = channelController.getChannelInfo().channelType == 1;
        if (from.adminType == 2 && to.adminType != 1) {
            return true;
        }
        if (isStudioMode) {
            //主播可以与主播助手连线
            if (from.adminType == 1 && from.uid != to.uid) {
                return true;
            }
            return false;
        }
        //自己在主麦上并且正在推流才可以操作
        HC_MicInfo hostMic = channelController.getMicInfo(0);
        if (hostMic == null) {
            return false;
        }
        if ((hostMic.uid == from.uid) && channelController.getPublishInfo(from.uid) != null) {
            return true;
        }
        return false;
    }

    public boolean canBanChat(HC_ChannelUser from) {
        if (UserType.isOfficial(from)) {
            return false;
        }
        if (selfChannelUser == null) {
            return false;
        }
        if (UserType.isOfficialCanManage(selfChannelUser.userInfo.officialLevel)) {
            //超管可以禁言所有人除了房主
            if (from.adminType != 1) {
                return true;
            }
        }
        return canHeDo(selfChannelUser, from);
    }

    /**
     * True as soon as any of the five checks passes, in the order shown. Note that the ban and
     * kick checks judge selfChannelUser against the target and ignore he.
     */
    public boolean canManage(HC_ChannelUser he, HC_ChannelUser to) {
        if (UserType.isOfficial(to)) {
            return false;
        }
        if (canBanChat(to)) {
            return true;
        }
        if (canKickRoom(to)) {
            return true;
        }
        if (canJoinMic(he, to)) {
            return true;
        }
        if (canLinkMic(he, to)) {
            return true;
        }
        if (canSetAdmin(he, to)) {
            return true;
        }

        return false;
    }

    public boolean canSetAdmin(HC_ChannelUser from, HC_ChannelUser to) {
        // True only for a from with adminType 1 acting on a different user.
        return from.adminType == 1 && from.uid != to.uid;//房主才可以设置房管
    }

    /**
     * Returns false for the same uid, for missing userInfo on either side, and for any target with
     * adminType 1. Type 1 may act on everyone else, type 2 on types 3 and 5, and type 3 on type 5
     * only. For example, type 3 acting on a type 5 user with nobilityLevel 2 gets false, and with
     * nobilityLevel 0 and isGuard false gets true.
     */
    boolean canHeDo(HC_ChannelUser from, HC_ChannelUser to) {
        if (from.uid == to.uid) return false;
        if (from.userInfo == null || to.userInfo == null) return false;
        boolean result = false;
        int fromType = from.adminType;
        int toType = to.adminType;
        if (toType == 1 ) return result;
        if (fromType == 1) {
            result = true;
        } else if (fromType == 2) {
            if (toType == 3 || toType == 5) {
                result = true;
            }
        } else if (fromType == 3 && toType == 5 &&
                (to.userInfo.nobilityLevel <= 0 && !to.isGuard)) {// 不是大老爷&不是守护
            result = true;
        }

        return result;
    }

    public int getSvrTime() {
        return svrTime;
    }

    /**
     * Builds device details for the login request from Build fields; platform and clientVersion
     * are fixed numbers, and systemInfo combines model, SDK level and release name.
     */
    public static HC_PlatformInfo createPlatformInfo() {
        HC_PlatformInfo platformInfo = new HC_PlatformInfo();
        platformInfo.platform = 2;
        String os = "";
        os = "model:" + Build.MODEL + " VERSION:" + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE + "," + "2017-08-24 12:15:25";

        platformInfo.systemInfo = os;
        platformInfo.systemVersion = Build.VERSION.SDK_INT;
        platformInfo.clientVersion = 100;

        return platformInfo;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Sends the plugin-provided name, signature, alias and account. The success callback is the
     * only place that sets isLogin and copies the server's settings, versions and stream
     * credentials; on failure all of them keep their previous values.
     */
    public void loginHappyCity() {
        Log.d(TAG, "loginHappyCity: ");
        HC_LoginReq req = getProtoReq(HC_LoginReq.class);
        req.name = userInfo.name;
        req.sign = userInfo.sign;
        req.ttid = 0;
        req.ttAlias = userInfo.ttAlias;
        req.ttAccount = getAccount();
        HC_PlatformInfo platformInfo = createPlatformInfo();
        req.platformInfo = platformInfo;
        req(req, new ReqCallback<HC_LoginRsp>() {
            @Override
            public void on() {
                isLogin = true;
                Log.d(TAG, "on: HC_LoginRsp" + rsp.streamAppid);
                //保存服务器时间与服务器时间差
                //得到avkit参数
                //得到服务器配置信息
                svrTime = rsp.svrTime;
                // A zero or negative svrTime leaves the old offset in place. Example: svrTime 1000
                // with a local clock of 998500 ms gives an offset of 1000000 - 998500 = 1500 ms.
                if (svrTime > 0) {
                    localDeltaTime = (int) (svrTime * 1000L - System.currentTimeMillis());
                }
                AVKit avKit = Box.get(AVKit.class);
                avKit.setAppId(rsp.streamAppid);
                // The stream signature comes as Base64 text and is handed to AVKit as raw bytes.
                byte[] signKey = Base64.decode(rsp.streamAppSignature, Base64.DEFAULT);
                avKit.setSignKey(signKey);
                robotInfo = rsp.robotInfo;
                // A missing video config or empty host keeps the current value, so a partial
                // response never clears them.
                videoConfig = rsp.videoConfig != null ? rsp.videoConfig : videoConfig;
                L.resHost = !TextUtils.isEmpty(rsp.resHost) ? rsp.resHost : L.resHost;
                L.appHost = !TextUtils.isEmpty(rsp.appHost) ? rsp.appHost : L.appHost;
                // Replaces the whole settings table that getServerSetting and getSystemNotice
                // search.
                serverSettings = rsp.androidSettingList;

                bettingMetaVersion = rsp.bettingMetaVersion;
                resourceVersion = rsp.resourceVersion;
                // Posted only after every field above is set, so listeners of UpdateSetting read
                // the new values.
                UIBus.post(new OP.UpdateSetting());
            }

            @Override
            public void failed(HC_BaseRsp rsp) {
                Log.d(TAG, "failed: HC_LoginRsp");
                super.failed(rsp);
            }
        });
    }

    /**
     * Linear scan that returns the first setting with a matching key, or null when there is none.
     */
    public HC_ServerSetting getServerSetting(int key) {
        for (HC_ServerSetting setting : serverSettings) {
            if (setting.key == key) {
                return setting;
            }
        }
        return null;
    }

    public HC_VideoConfig getVideoConfig() {
        // A config from the joined channel takes precedence; while it is null the login default
        // applies.
        return channelVideoConfig == null ? videoConfig : channelVideoConfig;
    }

    public void setChannelVideoConfig(HC_VideoConfig config) {
        channelVideoConfig = config;
    }

    /**
     * Inclusive range check. With minUid 100 and maxUid 199, uid 150 and 199 are robots and 200 is
     * not; before login sets robotInfo it is always false.
     */
    public boolean isRobot(int uid) {
        return robotInfo != null && robotInfo.minUid <= uid && robotInfo.maxUid >= uid;
    }

    public boolean isHotChannel() {
        return isHotChannel;
    }

    @Subscribe
    void on(HC_JoinChannelRsp joinRsp) {
        Log.d(TAG, "on: joinRsp");
        isHotChannel = joinRsp.isHotChannel;

        if (joinRsp.userInfo != null) {
            selfChannelUser = joinRsp.userInfo;
        }
        //更新视频配置不使用serverSetting，不使用登录配置的用户视频配置
        Log.d(TAG, "avkit :" + "on() called with: joinRsp setChannelVideoConfig= [" + VideoConfig.VideoResolution.fromValue(joinRsp.videoConfig != null ? joinRsp.videoConfig.videoResolution : 0) + "]");
        // May store null, which makes getVideoConfig fall back to the login-time config.
        setChannelVideoConfig(joinRsp.videoConfig);

    }

    @Subscribe
    void on(HC_UpdateChannelUserInf inf) {
        // Only the first entry with our own uid is used; it replaces selfChannelUser, and userInfo
        // becomes that entry's user info object.
        for (int i = 0; i < inf.userList.length; i++) {
            if (inf.userList[i].uid == getUserId()) {
                selfChannelUser = inf.userList[i];
                userInfo = selfChannelUser.userInfo;
                break;
            }
        }

    }

    @Subscribe
    void on(HC_JoinChannelInf joinInf) {
        Log.d(TAG, "on: joinInf");
    }

    public Bitmap getUserImage() {
        return userImage;
    }

    @Subscribe
    void on(HC_GetExpInfoRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            expInfo = rsp;
        }
    }

    public HC_GetExpInfoRsp getExpInfo() {
        return expInfo;
    }

    /**
     * Asks for our own uid's experience info. A success response is handed to the callback; on
     * failure the callback's onFailed runs, or the default handling when no callback was given.
     */
    public void requestUserExp(final ICallback<HC_GetExpInfoRsp> callback) {

        HC_GetExpInfoReq req = getProtoReq(HC_GetExpInfoReq.class);
        req.targetUid = getUserId();
        req(req, new ReqCallback<HC_GetExpInfoRsp>() {
            @Override
            public void on() {
                if (callback != null) {
                    callback.setResult(rsp);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(HC_BaseRsp rsp) {
                if (callback != null) {
                    callback.onFailed();
                } else {
                    super.failed(rsp);
                }
            }
        });
    }

    /**
     * Adds the stored offset to the local clock and converts to seconds. Continuing the login
     * example, a local clock of 1008500 ms with offset 1500 gives (1008500 + 1500) / 1000 = 1010.
     */
    public int getCurrSrvTime() {
        return (int) ((System.currentTimeMillis() + localDeltaTime) / 1000L);
    }

    /**
     * Allows one day of grace: with expired_at 1000, this turns true once server time reaches 1000
     * + 86400 = 87400.
     */
    public boolean isExpired(int expired_at) {
        //超期一天
        return expired_at + 86400 <= getCurrSrvTime();
    }

    /**
     * Same comparison without the grace day, so expired_at 1000 counts as expired from server time
     * 1000.
     */
    public boolean isConsumeMountExpired(int expired_at) {
        return expired_at  <= getCurrSrvTime();
    }

    public HC_UserInfo getUserInfo() {
        return userInfo;
    }

    public HC_CompereInfo getCompereInfo(int uid) {
        return compereInfo.get(uid);
    }

    /**
     * Every returned user's compereInfo is cached before the callback runs, so getCompereInfo
     * already sees the new values inside onSuccess. On failure the cache is left alone.
     */
    public void batchGetUserInfo(int[] uidList, final ICallback<HC_UserInfo[]> callback) {
        HC_BatchGetUserInfoReq req = getProtoReq(HC_BatchGetUserInfoReq.class);
        req.userList = uidList;
        req(req, new ReqCallback<HC_BatchGetUserInfoRsp>() {
            @Override
            public void on() {
                for (HC_UserInfo info : rsp.userList) {
                    compereInfo.put(info.uid, info.compereInfo);
                }
                if (callback != null) {
                    callback.setResult(rsp.userList);
                    callback.onSuccess();
                }
            }

            @Override
            public void failed(HC_BaseRsp rsp) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    public void shareOut(String title, String link, int type) {
        // Reports a share with its title, target link and share type; the response is not
        // inspected.
        HC_UserSharedReq req = getProtoReq(HC_UserSharedReq.class);
        req.name = title;
        req.sharedTo = link;
        req.shareType = type;
        req(req, new ReqCallback<HC_UserSharedRsp>() {
            @Override
            public void on() {
                //do nothing now
            }
        });
    }

    /**
     * Result of a public IP lookup: the dotted address and a free-text location, which may be
     * null.
     */
    class IPItem {
        String ip;
        String locate;
    }

    /**
     * Both network lookups run off the main thread in doInBackground, and onPostExecute then
     * reports the result to the callback, which may be null.
     */
    public void requestPublicIP(final ICallback<IPItem> callback) {
        AsyncTask<String, Integer, IPItem> task = new AsyncTask<String, Integer, IPItem>() {

            // Reads the whole reply, rewrites it into JSON and parses it. Non-200 replies, network
            // errors and parse errors all return null.
            IPItem getChinazIp() {
                URL infoUrl = null;
                InputStream inStream = null;
                HttpURLConnection httpConnection = null;
                int responseCode = -1;
                IPItem item = null;
                BufferedReader reader = null;
                try {
                    infoUrl = new URL("http://ip.chinaz.com/getip.aspx");
                    httpConnection = (HttpURLConnection) infoUrl.openConnection();
                    responseCode = httpConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inStream = httpConnection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                        StringBuilder strber = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null)
                            strber.append(line + "\n");
                        // The reply uses unquoted keys and single quotes, so both key names are
                        // wrapped in double quotes and every single quote is swapped for a double
                        // quote before parsing.
                        String result = strber.toString();
                        //形如 {ip:'203.0.113.17',address:'...'}，转成标准json再解析
                        result = result.replace("ip", "\"ip\"");
                        result = result.replace("address", "\"address\"");
                        result = result.replace("'", "\"");
                        JSONObject object = new JSONObject(result);
                        item = new IPItem();
                        // ip is required, and getString throws JSONException when it is missing,
                        // which leads to a null result; address is optional and becomes "" when
                        // absent.
                        item.ip = object.getString("ip");
                        item.locate = object.optString("address");
                        return item;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    LogUtil.printException(e);
                } finally {
                    // The stream, connection and reader are closed whether the lookup succeeded or
                    // failed; a close error is only logged.
                    try {
                        if (inStream != null)
                            inStream.close();
                        if (httpConnection != null)
                            httpConnection.disconnect();
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        LogUtil.printException(e);
                    }
                }
                return item;
            }

            // Takes the first dotted IPv4 address in the page as the ip; the location is optional
            // text cut from the page. Non-200 replies, pages with no address and IO errors return
            // null.
            IPItem get138Ip() {
                URL infoUrl = null;
                InputStream inStream = null;
                HttpURLConnection httpConnection = null;
                int responseCode = -1;
                IPItem item = null;
                BufferedReader reader = null;
                try {
                    infoUrl = new URL("http://1212.ip138.com/ic.asp");
                    httpConnection = (HttpURLConnection) infoUrl.openConnection();
                    responseCode = httpConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inStream = httpConnection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                        StringBuilder strber = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null)
                            strber.append(line + "\n");

                        Pattern pattern = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
                        String result = strber.toString();
                        Matcher matcher = pattern.matcher(result);
                        if (matcher.find()) {
                            item = new IPItem();
                            item.ip = matcher.group();
                            // The location starts five characters after the first "]" and ends
                            // before "</center>"; if either marker is missing or they are out of
                            // order, locate stays null.
                            int to = result.indexOf("]");
                            int from2 = to + 5;
                            int to2 = result.indexOf("</center>");
                            if (to > 0 && to2 > 0 && from2 <= to2) {
                                item.locate = result.substring(from2, to2);
                            }
                            return item;
                        }

                    }
                } catch (IOException e) {
                    LogUtil.printException(e);
                } finally {
                    try {
                        if (inStream != null)
                            inStream.close();
                        if (httpConnection != null)
                            httpConnection.disconnect();
                        if (reader != null)
                            reader.close();
                    } catch (IOException e) {
                        LogUtil.printException(e);
                    }
                }
                return item;
            }

            @Override
            protected IPItem doInBackground(String... params) {
                // The second lookup runs only when the first returns null, so at most two network
                // round trips are made.
                IPItem item = get138Ip();
                if (item == null) {
                    item = getChinazIp();
                    if (item != null) {
                        return item;
                    }
                } else {
                    return item;
                }
                Log.e(TAG, "doInBackground: can not find ip");
                return null;
            }

            @Override
            protected void onPostExecute(IPItem item) {
                if (item == null) {
                    Log.e(TAG, "onFailed: get ip");
                    if (callback != null) {
                        callback.onFailed();
                    }
                } else {
                    Log.d(TAG, "onSuccess: get Ipip=" + item.ip + " locate=" + item.locate + " ");
                    if (callback != null) {
                        callback.setResult(item);
                        callback.onSuccess();
                    }
                }

            }
        };
        Log.d(TAG, "requestPublicIP: ");
        task.execute();
    }

    IPItem ipItem = null;
    Task getIpTask = Task.create();

    public int getIntIp() {
        if (ipItem == null || ipItem.ip == null || ipItem.ip.isEmpty())
            return 0;
        int result = 0;
        try {
            String[] octets = ipItem.ip.split("\\.");
            for (int i = 0; i < octets.length; i++) {
                int octet = Integer.valueOf(octets[i]);
                result |= (octet << (i * 8));
            }
        } catch (Exception e) {
            LogUtil.printException(e);
            result = 0;
        }
        return result;
    }

    /**
     * Schedules a single lookup after the delay; exec returns Stop, so the task does not repeat,
     * and the fetched item becomes ipItem when the lookup succeeds.
     */
    void delayGetIp(int delay) {
        getIpTask.oneShot(delay, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                requestPublicIP(new ICallback<IPItem>() {
                    @Override
                    public void onSuccess() {
                        IPItem item = getResult();
                        if (ipItem == null) {
                            ipItem = item;
                        } else if (ipItem.ip.equals(item)) {
                            //保持当前记录
                        } else {
                            ipItem = item;
                        }
                        getIpTask.stop();
                    }

                    @Override
                    public void onFailed() {
                        getIpTask.stop();
                        super.onFailed();
                    }
                });
                return Task.Result.Stop;
            }
        });
    }

    @Subscribe
    void on(HC_LoginRsp rsp) {
        everyDayMinSendProgress = rsp.everyDayRedPacketMinSendProgress;
        delayGetIp(2000);
    }

    /**
     * Zero until a login response arrives.
     */
    int everyDayMinSendProgress = 0;

    public int getEveryDayMinSendProgress() {
        return everyDayMinSendProgress;
    }

    //unique device id
    String uniDeviceId = null;

    public String getUniDeviceId() {
        return uniDeviceId;
    }

    /**
     * The device id can arrive in two ways: the preference listener fires when the file changes,
     * and a task polls the same file every 500 ms. Whichever path sees a non-empty device_id
     * stores it and sends HC_UploadDeviceInfoReq without a callback. Any exception during setup is
     * logged.
     */
    void initShuMeng(Context context) {
        try {
            // The preference file name is derived from the package name with a fixed suffix, so it
            // stays separate from the app's other preference files.
            final SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_PRIVATE);
            sp.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    Log.d(TAG, "onSharedPreferenceChanged: ");
                    String device_id = sharedPreferences.getString("device_id", "");
                    if (device_id.length() > 0) {
                        Log.d(TAG, "onSharedPreferenceChanged: done");
                        uniDeviceId = device_id;
                        HC_UploadDeviceInfoReq req = getProtoReq(HC_UploadDeviceInfoReq.class);
                        req(req, null);
                    }
                }
            });
            // Creating the task only when none exists keeps repeated calls from starting extra
            // polls; release stops it and sets the field back to null.
            if (shumengTask == null) {
                shumengTask = Task.create();
                // nextTime never changes, so the poll keeps a fixed 500 ms interval until exec
                // returns Stop.
                shumengTask.dynamicRepeat(500, new Task.DynamicTaskFunc() {

                    int nextTime = 500;

                    @Override
                    public int getNextRepeat() {
                        return nextTime;
                    }

                    @Override
                    public Task.Result exec() {

                        // Stops polling once the listener path has already stored the id, so the
                        // upload is not sent twice.
                        if (!TextUtils.isEmpty(uniDeviceId)) {
                            return Task.Result.Stop;
                        }

                        String device_id = sp.getString("device_id", "");
                        if (device_id.length() > 0) {
                            Log.d(TAG, "onSharedPreferenceChanged ged: done");
                            uniDeviceId = device_id;
                            HC_UploadDeviceInfoReq req = getProtoReq(HC_UploadDeviceInfoReq.class);
                            req(req, null);
                            return Task.Result.Stop;
                        }

                        return Task.Result.Next;
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    Task shumengTask = null;

    @Subscribe
    void on(OP.NetworkReconnect op) {
        delayGetIp(5000);
    }

    @Subscribe
    void on(HC_UpdateTailLightProgressInfV2 inf) {
        if (selfChannelUser != null && inf.userId == selfChannelUser.uid) {
            updateTailLight(inf);
        }
    }

    public boolean isNewLevelVersion(){
        //测试环境同样使用新等级版本
        if(!DebugConst.isRelease){
            return true;
        }
        return true;
    }
    /**
     * Replaces the whole tail-light list on our own channel user with the list from the update.
     */
    private void updateTailLight(HC_UpdateTailLightProgressInfV2 inf) {
        if (selfChannelUser != null) {
            selfChannelUser.userInfo.tailLightList = inf.tailLightList;
        }
    }

}
