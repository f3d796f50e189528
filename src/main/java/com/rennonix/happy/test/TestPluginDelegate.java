/*
 * Implements the host side of the plug-in interface for the test app. The constructor records
 * itself in instance and registers the plug-in with TTApiDelegate. Outgoing packets reach send,
 * either directly or through callMethod with SEND_PACKAGE. send decodes the packet through
 * HcCmdMap, gets a reply from the matching TestServerLogic on method and hands it to the plug-in's
 * onNotify 10 ms later. sendToClient pushes a message without a request. joinChannel and
 * quitChannel answer through the callback saved by setChannelCallback.
 */
package com.rennonix.happy.test;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.rennonix.ga.plugin.IPluginDelegate;
import com.rennonix.ga.plugin.IPluginOperateCallback;
import com.rennonix.ga.plugin.ITTPlugin;
import com.rennonix.ga.plugin.TTApiDelegate;
import com.rennonix.ga.plugin.TTPluginInfo;
import com.rennonix.ga.plugin.channel.IChannelCallback;
import com.rennonix.ga.plugin.share.ShareParams;
import com.rennonix.ga.plugin.user.FaceInfo;
import com.rennonix.ga.plugin.user.UserInfo;
import com.rennonix.happy.HcCmdMap;
import com.rennonix.happy.L;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.model.proto.Tplugin;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TestPluginDelegate implements IPluginDelegate {


    /**
     * Holds the most recently constructed delegate; each construction overwrites it.
     */
    public static TestPluginDelegate instance = null;
    IChannelCallback iChannelCallback;
    HcCmdMap hcCmdMap = HcCmdMap.get();

    public TestPluginDelegate(ITTPlugin ittPlugin) {
        instance = this;
        // Set before addPlugins, so the registered info's getPlugin already returns this plug-in;
        // setPlugin on that info replaces the same field that send and sendToClient use.
        this.ittPlugin = ittPlugin;
        // As the host does when it loads a plugin: register it under its app id.
        TTApiDelegate.addPlugins(PluginEntrance.getAppId(), new TTPluginInfo() {
            public int getAppId() { return PluginEntrance.getAppId(); }
            public ITTPlugin getPlugin() { return TestPluginDelegate.this.ittPlugin; }
            public void setPlugin(ITTPlugin plugin) { TestPluginDelegate.this.ittPlugin = plugin; }
            // getClass() here is the anonymous info class, so this returns the loader of this
            // package's code.
            public ClassLoader getClassLoader() { return getClass().getClassLoader(); }
            public Resources getResources() { return L.getApplicationContext().getResources(); }
            public AssetManager getAssetManager() { return L.getApplicationContext().getAssets(); }
            public Resources.Theme getTheme() { return L.getApplicationContext().getTheme(); }
            public String getEntranceClassName() { return PluginEntrance.class.getName(); }
            public void load(Context context) { }
        });
    }

    @Override
    public void registerCommand(int goodId, int cmd) {

    }

    public void share(FragmentActivity context, ShareParams params) {

    }

    @Override
    public void recharge(FragmentActivity context, int channelAmount) {

    }

    /**
     * The message's class picks the HC_Proto field and its cmd, and the message is set into that
     * field. onNotify then gets sequence 0 and null request bytes.
     */
    public void sendToClient(MessageNano sendMessage) {
        Field filed = hcCmdMap.class2Filed(sendMessage.getClass());
        Integer cmd = hcCmdMap.field2Cmd(filed);
        Hc.HC_Proto send = new Hc.HC_Proto();
        send.cmd = cmd;

        try {
            filed.set(send, sendMessage);


            byte[] retBytes = Hc.HC_Proto.toByteArray(send);

            ittPlugin.onNotify(0, 0, null, retBytes);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void performTabChange(int extInt) {

    }

    /** The user's name on the host; the host's user may change it (the plug-in then hears call 102). */
    public String nickName = "傻小小";

    @Override
    public UserInfo getMyUserInfo() {
        UserInfo userInfo = new UserInfo();
        // The uid is fixed at 123; the name is read from nickName on each call.
        userInfo.uid = 123;
        userInfo.nickName = nickName;
        return userInfo;
    }

    /**
     * Sequence numbers from send start at 1.
     */
    int seqId = 1;
    TestServerLogic testServerLogic = new TestServerLogic();

    ITTPlugin ittPlugin;

    /**
     * The cmd argument is not read; the cmd comes from the decoded bytes. This returns 0 only when
     * that cmd has no HC_Proto field; every other path uses up a sequence number, even when no
     * reply is sent.
     */
    public int send(final int cmd, final byte[] bytes) {

        try {
            Hc.HC_Proto recvProto = Hc.HC_Proto.parseFrom(bytes);

            Field cmdFiled = hcCmdMap.cmd2Field(recvProto.cmd);
            if (cmdFiled == null) {
                return 0;
            }




            Object request = cmdFiled.get(recvProto);

            String name = request.getClass().getName();

            // The on method must take exactly the request's class. A missing one throws
            // NoSuchMethodException, which is printed below and still uses up a number.
            Method onMethod = testServerLogic.getClass().getDeclaredMethod("on", request.getClass());


            MessageNano response = (MessageNano) onMethod.invoke(testServerLogic, request);

            // The reply's cmd comes from the response's class, so it can differ from the request's
            // cmd. If the class has no field, no reply is sent.
            Field sendFiled = hcCmdMap.class2Filed(response.getClass());


            if (sendFiled != null) {

                Integer retCmd = hcCmdMap.field2Cmd(sendFiled);
                Hc.HC_Proto send = new Hc.HC_Proto();
                send.cmd = retCmd;

                sendFiled.set(send, response);

                byte[] retBytes = Hc.HC_Proto.toByteArray(send);

                // Read before seqId++ below, so the reply carries the number this call returns.
                final int retSeqId = seqId;

                // new Handler() binds to the calling thread's Looper, so send must run on a thread
                // that has one; the reply is delivered together with the original request bytes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ittPlugin.onNotify(0, retSeqId, bytes, retBytes);

                    }
                }, 10);


                return seqId++;
            }


        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }


        // Reached after any caught exception or when the response has no field: a number is
        // returned and advanced though no reply follows.
        return seqId++;
    }

    public int getNetworkState() {
        return 0;
    }

    @Override
    public void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public void shareInternal(Context context, ShareParams params) {

    }

    @Override
    public void setChannelCallback(int channelId, IChannelCallback callback) {
        // The channelId is ignored and only one callback is kept; a later call replaces it.
        iChannelCallback = callback;
    }

    @Override
    public boolean isInChannel() {
        return false;
    }

    /**
     * Reports a successful join with code 0 after 10 ms and delivers the server's join answer, as
     * the host does. setChannelCallback must have run first, or iChannelCallback is null here.
     */
    @Override
    public void joinChannel(Context context, int channelId, final int broadcastId) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                iChannelCallback.onJoinChannel(0, "");
                Hc.HC_JoinChannelReq req = new Hc.HC_JoinChannelReq();
                req.targetChannelId = broadcastId;
                sendToClient(testServerLogic.on(req));


            }
        }, 10);
    }

    public void enableSpeaker(int channelId, boolean enableSpeaker) {

    }

    /**
     * The host version that method 103 reports.
     */
    public static String version = "2.5.3";

    @Override
    public void callMethod(int methodCode, byte[] input, IPluginOperateCallback callback) {
        // Stays null for method codes not listed below, which then get code 0 with null data.
        MessageNano answer = null;
        switch (methodCode) {
            case Tplugin.GET_MY_INFO: {
                UserInfo me = getMyUserInfo();
                Tplugin.UserInfo info = new Tplugin.UserInfo();
                info.uid = me.uid;
                info.nickName = me.nickName;
                answer = info;
                break;
            }
            case Tplugin.GET_GUILD_INFO: {
                Tplugin.GuildInfo guild = new Tplugin.GuildInfo();
                // The chained assignment gives guildId, displayId and guildGroupId all the value
                // 100.
                guild.guildId = guild.displayId = guild.guildGroupId = 100;
                guild.name = "测试公会";
                answer = guild;
                break;
            }
            case Tplugin.GET_VERSION_NAME:
                // This case answers with the version String itself rather than encoded bytes, and
                // returns before the common reply.
                callback.onResult(0, "", version);
                return;
            case Tplugin.SEND_PACKAGE:
                try {
                    Tplugin.SendPackage pkg = Tplugin.SendPackage.parseFrom(input);
                    Tplugin.SendPackageRsp rsp = new Tplugin.SendPackageRsp();
                    // The data is decoded by send as an HC_Proto, and the number send returns
                    // becomes rsp.seq; it is 0 when the inner cmd has no field.
                    rsp.seq = send(pkg.appId, pkg.data);
                    answer = rsp;
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                    // Code -1 marks the parse failure; String.valueOf turns a null message into
                    // the text "null".
                    callback.onResult(-1, String.valueOf(e.getMessage()), null);
                    return;
                }
                break;
        }
        // All remaining paths end here with code 0 and the encoded answer, or null when no case
        // matched.
        callback.onResult(0, "", answer == null ? null : MessageNano.toByteArray(answer));
    }

    @Override
    public void quitChannel(int channelId, int broadcastId) {
        Handler h = new Handler();
        // As with joinChannel, setChannelCallback must have run first; success with code 0 is
        // reported after 10 ms.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                iChannelCallback.onQuitChannel(0, "");


            }
        }, 10);
    }

    public void enableMic(int channelId, boolean enableMic) {

    }

    @Override
    public void getFaceIconByUid(int appId, List<Integer> list, IPluginOperateCallback ittPluginCallback) {
        // Builds one FaceInfo per uid in list order, with the uid as URL query and its hex form as
        // md5, so uid 255 gives "ff". An empty list gives success with an empty list.
        List<FaceInfo> faces = new ArrayList<>();
        for (int uid : list) {
            FaceInfo face = new FaceInfo();
            face.uid = uid;
            face.url = ResourceServer.url() + "/face.png?uid=" + uid;
            face.md5 = Integer.toHexString(uid);
            faces.add(face);
        }
        ittPluginCallback.onResult(0, "", faces);
    }


}
