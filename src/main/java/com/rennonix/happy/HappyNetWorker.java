/*
 * Sends protobuf-nano messages through a plugin transport and dispatches incoming packets. send
 * finds the wrapper for a message's class, packs the message into an HC_Proto under that wrapper's
 * command, serializes it, and routes it by command to get a sequence number. req additionally
 * files the callback under that number in callbackMap. onData parses each packet and matches a
 * positive seq to its pending ReqItem, calling on or failed. It then posts every decoded object to
 * UIBus. While suspended, incoming packets are only queued; resume, run directly or by the Handler
 * timer, replays them in arrival order. connect and disconnect keep a connected flag and post an
 * event only when it changes.
 */
package com.rennonix.happy;

import android.os.Handler;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.Releaseable;
import com.rennonix.happy.common.bus.ResultHolder;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.INetworker;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.debug.FloatLogView;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.model.proto.Tplugin;
import com.rennonix.happy.widget.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HappyNetWorker implements INetworker, Releaseable {

    private static final String TAG = "hc." + HappyNetWorker.class.getSimpleName();

    /**
     * While true, onData queues raw packets in packList instead of parsing them.
     */
    boolean isSuspend = false;
    int suspendTime = 0;
    /**
     * Delay in milliseconds before the automatic resume when suspend gets 0.
     */
    static final int DefaultResumeTime = 10 * 1000;
    boolean connected = true;
    /**
     * Sent as appId in the newer transport path and as the first argument of the older delegate
     * send.
     */
    private int PluginId = 11;
    /**
     * Transport command for every command in fastSendSet. SlowTTCmd plays the same role for
     * slowSendSet.
     */
    int FastTTCmd = 10009;
    int SlowTTCmd = 10008;
    Set<Integer> fastSendSet = new HashSet<Integer>();
    Set<Integer> slowSendSet = new HashSet<Integer>();
    /**
     * Maps a transport command to an inclusive range of application commands, stored as {low,
     * high}.
     */
    Map<Integer, Integer[]> sendSetToServer = new HashMap<Integer, Integer[]>();

    /**
     * Throws on an empty string because charAt(0) is read first. For example, "GiftId" becomes
     * "giftId", and a string starting lowercase is returned unchanged.
     */
    public static String toLowerCaseFirstOne(String s) {
        if (Character.isLowerCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder()).append(Character.toLowerCase(s.charAt(0))).append(s.substring(1)).toString();
    }

    /**
     * Mirror of toLowerCaseFirstOne. For example, "giftId" becomes "GiftId", and an empty string
     * also throws.
     */
    public static String toUpperCaseFirstOne(String s) {
        if (Character.isUpperCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder()).append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).toString();
    }

    /**
     * Pending-request record. It keeps the callback, the request's class (needed to build an error
     * response), and the send time used to log round-trip time.
     */
    class ReqItem {
        long reqTime;
        long interval;
        ReqCallback<?> reqCallback;
        Class reqClass;

        public ReqItem(ReqCallback<?> reqCallback, Class reqClass) {
            this.reqCallback = reqCallback;
            this.reqClass = reqClass;
            reqTime = System.currentTimeMillis();
        }

        /**
         * Milliseconds since the item was created. It is used only in log lines.
         */
        void updateInterval() {
            interval = System.currentTimeMillis() - reqTime;
        }
    }

    ;

    /**
     * Raw onData arguments kept so resume can feed them back unchanged.
     */
    class Pack {
        int seq;
        int code;
        byte[] data;

        public Pack(int seq, int code, byte[] data) {
            this.seq = seq;

            this.code = code;
            this.data = data;
        }
    }

    ;
    // 暂停推送时，缓存收到的包
    List<Pack> packList = new ArrayList<>();
    /**
     * Keyed by the seq returned from send. An entry is removed after a decoded reply reaches its
     * callback without throwing, and all entries are removed together in release.
     */
    Map<Integer, ReqItem> callbackMap = new HashMap<>();

    /**
     * The routing tables have to be filled before the first send, so the constructor does it.
     */
    public HappyNetWorker() {
        initSendSet();
    }

    void initSendSet() {
        // With these entries, cmd 14 goes out under 10009, cmd 126 under 10008, and any cmd from
        // 10000 to 19999 under 10002.
        fastSendSet.add(14);
        slowSendSet.add(126);
        sendSetToServer.put(10002, new Integer[]{10000, 19999});
    }

    @Override
    public void release() {
        // Drops every pending callback. A later reply for one of those seqs finds no ReqItem and
        // is only posted to UIBus.
        callbackMap.clear();
    }

    @Override
    public void onData(int seq, int code, byte[] bytes) {

        // Nothing is parsed here. Packets keep their arrival order, and callbacks wait until
        // resume.
        if (isSuspend) {
            // 将数据放进事件包列表中
            packList.add(new Pack(seq, code, bytes));
        } else {
            // Packets with a negative seq are logged and dropped before parsing.
            if (seq < 0) {
                Log.d(TAG, "onData: ");
                Log.d(TAG, "onData seqid <0:" + seq);
                return;
            }

            try {
                Hc.HC_Proto hc_proto = Hc.HC_Proto.parseFrom(bytes);
                // No wrapper for the command means the packet is dropped. This also applies to
                // failure codes, so no callback is told.
                MyHC_.HcWrapper wrapper = MyHC.getWrapper(hc_proto.cmd);
                if (wrapper == null) {
                    Log.e(TAG, "onData: no process cmd:" + hc_proto.cmd + " code:" + code
                            + (code == -1 ? "server not support prev pb" : ""));
                    return;
                }
                // A negative code on a reply is handled by synthesizing an error response through
                // netErrorRsp. The packet's own payload is not decoded or posted. A seq of 0 with
                // a negative code falls through to normal decoding.
                if (code < 0 && seq > 0) {
                    ReqItem reqItem = callbackMap.get(seq);
                    if (reqItem != null && reqItem.reqCallback != null) {
                        reqItem.updateInterval();
                        Log.e(TAG, String.format("recv pack: seq:%d code:%d failed class:%s inv:%d",
                                seq, code, reqItem.reqClass.getSimpleName(), (int) (reqItem.interval)));
                        netErrorRsp(reqItem.reqClass, code, reqItem.reqCallback);
                    }
                    return;
                }

                try {
                    Object object = wrapper.getPb(hc_proto);
                    if (object != null) {
                        // A positive seq marks a reply to a request made through req. A seq of 0
                        // is a push with no callback.
                        if (seq > 0) {

                            ReqItem reqItem = callbackMap.get(seq);
                            Log.d(TAG, "onData: reqItem:" + reqItem);

                            if (reqItem != null) {
                                reqItem.updateInterval();
                                Log.d(TAG, String.format("recv pack: seq:%d cmd:%d %s inv:%d",
                                        seq, hc_proto.cmd, object.getClass()
                                                .getSimpleName(), (int) reqItem.interval));

                                ReqCallback reqCallback = reqItem.reqCallback;

                                if (reqCallback != null) {
                                    try {
                                        // The response is stored before on or failed runs, so the
                                        // callback can read it in either branch.
                                        reqCallback.setRsp(object);
                                        Hc.HC_BaseRsp baseRsp = wrapper.getBaseRsp(object);
                                        // A ret of 0 counts as success. Any other value goes to
                                        // failed with the server's HC_BaseRsp.
                                        if (baseRsp.ret == 0) {
                                            reqCallback.on();
                                        } else {
                                            Log.d(TAG, String.format("recv pack: seq:%d cmd:%d %s inv:%d error:%d msg:%s", seq, hc_proto.cmd,
                                                    object.getClass().getSimpleName(), (int) reqItem.interval,
                                                    baseRsp.ret, baseRsp.rspMsg));
                                            reqCallback.failed(baseRsp);
                                        }
                                        // If setRsp, on or failed throws, this removal is skipped
                                        // and the entry stays in callbackMap.
                                        callbackMap.remove(seq);
                                    } catch (Exception exception) {
                                        LogUtil.printException(exception);
                                    }
                                }
                            }
                        } else {
                            // 没有序列号的
                            Log.d(TAG, String.format("recv pack: seq:%d cmd:%d %s",
                                    seq, hc_proto.cmd, object.getClass().getSimpleName()));
                        }
                        if (wrapper != null) {
                            try {
                                // Exceptions here are logged so that the object is still posted
                                // below.
                                wrapper.getBaseInf(object);
                            } catch (Exception exception) {
                                LogUtil.printException(exception);
                            }
                        }
                        // Replies and pushes alike reach UIBus, after any callback has run.
                        UIBus.post(object);

                    } else {
                        Log.d(TAG, String.format("recv pack error: seq:%d cmd:%d"
                                , seq, hc_proto.cmd));
                    }
                } catch (Exception exception) {
                    LogUtil.printException(exception);
                }
            } catch (InvalidProtocolBufferNanoException exception) {
                LogUtil.printException(exception);

            }
        }
    }

    /**
     * On the newer plugin path, the result starts at -1 and becomes the transport's seq only if
     * onSuccess runs before callTTMethod returns. Otherwise -1 is returned.
     */
    int sendToServerEx(int cmd, byte[] bytes) {
        if (PluginEntrance.isValidVer("2.8.1")) {
            Tplugin.SendPackage sendPackage = new Tplugin.SendPackage();
            sendPackage.appId = PluginId;
            sendPackage.cmd = cmd;
            sendPackage.data = bytes;
            final ResultHolder<Integer> ret = new ResultHolder<Integer>();
            ret.setResult(-1);
            PluginEntrance.getInstance().callTTMethod(Tplugin.SEND_PACKAGE, sendPackage,
                    new PluginEntrance.ITTCallback<Tplugin.SendPackageRsp>(new Tplugin.SendPackageRsp()) {
                        @Override
                        public void onSuccess() {
                            ret.setResult(this.getResult().seq);
                        }
                    }
            );
            return ret.getResult();
        }
        return sendToServerOld(bytes);
    }

    int sendToServerOld(byte[] bytes) {
        // The command is not passed on this path; only PluginId and the serialized bytes go to the
        // delegate.
        return PluginEntrance.getInstance().iPluginDelegate.send(PluginId, bytes);
    }

    protected int sendToServer(int cmd, byte[] bytes) {
        // Routing is checked in order: the fast set, the slow set, the range table, then the older
        // path for anything unmatched.
        if (fastSendSet.contains(cmd)) {
            return sendToServerEx(FastTTCmd, bytes);
        } else if (slowSendSet.contains(cmd)) {
            return sendToServerEx(SlowTTCmd, bytes);
        } else {
            // 判断当前命令在合法的分组范围内
            Set<Map.Entry<Integer, Integer[]>> entrySet = sendSetToServer.entrySet();
            // The first range that contains cmd decides the transport command. HashMap iteration
            // order would decide between overlapping ranges.
            for (Map.Entry<Integer, Integer[]> entry : entrySet) {
                final int lowCmd = entry.getValue()[0];
                final int highCmd = entry.getValue()[1];
                if (cmd >= lowCmd && cmd <= highCmd) {
                    return sendToServerEx(entry.getKey(), bytes);
                }
            }
            return sendToServerOld(bytes);
        }
    }

    @Override
    public int send(MessageNano object) {
        // A message class with no wrapper cannot be sent, and -1 tells req to report a failure.
        MyHC_.HcWrapper wrapper = MyHC.getWrapper(object.getClass());
        if (wrapper == null) {
            Log.e(TAG, "send pack: " + object.getClass() +
                    " no define getWrapper(field)=" + object.getClass().getSimpleName() + " ");
            return -1;
        }
        Hc.HC_Proto hc_proto = new Hc.HC_Proto();
        // The command comes from the wrapper, and setPb places the message inside the HC_Proto
        // envelope under it.
        hc_proto.cmd = wrapper.getCmd();
        wrapper.setPb(hc_proto, object);
        int seq = 0;
        try {
            final byte[] bytes = MessageNano.toByteArray(hc_proto);
            seq = sendToServer(hc_proto.cmd, bytes);
            Log.d(TAG, String.format("send pack: seq:%d cmd:%d %s", seq, hc_proto.cmd, object.getClass().getSimpleName()));
            FloatLogView.addLog(String.format("send:%s", object.getClass().getSimpleName()));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return seq;
    }

    void netErrorRsp(Class reqClass, int code, ReqCallback reqCallback) {
        MyHC_.HcWrapper wrapper = MyHC.getWrapper(reqClass);
        if (wrapper == null) {
            Log.e(TAG, "send pack: " + reqClass +
                    " no define getWrapper(field)=" + reqClass.getSimpleName() + " ");
            return;
        }
        int cmd = wrapper.getCmd();
        MyHC_.HcWrapper rspWrapper = MyHC.getWrapper(cmd + 1);
        if (rspWrapper == null) {
            Log.e(TAG, "send pack: " + reqClass +
                    " no define getWrapper(field)=" + reqClass.getSimpleName() + " ");
            return;
        }
        try {
            // newInstance needs an accessible no-argument constructor on the response class.
            // Reflection failures are logged, and then neither the callback nor UIBus is reached.
            final MessageNano object = (MessageNano) rspWrapper.protoClass().newInstance();
            Hc.HC_BaseRsp baseRsp = new Hc.HC_BaseRsp();
            // 为任意请求的回包都加入channelID
            ChannelController controller = Box.get(ChannelController.class);
            if (controller != null) {
                baseRsp.channelId = controller.getChannelId();
            } else {
                baseRsp.channelId = 0;
            }
            baseRsp.ret = code;
            baseRsp.rspMsg = "网络异常";
            rspWrapper.setBaseRsp(object, baseRsp);
            // 将object设置给请求的
            if (reqCallback != null) {
                reqCallback.setRsp(object);
                reqCallback.failed(baseRsp);
            }
            UIBus.post(object);
        } catch (InstantiationException e) {
            LogUtil.printException(e);
        } catch (IllegalAccessException e) {
            LogUtil.printException(e);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    @Override
    public int req(MessageNano object, ReqCallback<?> reqCallback) {
        int seq = this.send(object);
        // A seq of 0 or below means the send failed. When netErrorRsp finds both wrappers, failed
        // runs there; otherwise it runs below with a bare HC_BaseRsp whose ret is seq.
        if (seq <= 0) {
            Log.e(TAG, "req: <=0");
            netErrorRsp(object.getClass(), seq, reqCallback);
            if (reqCallback != null && !hasRspWrapper(object.getClass())) {
                Hc.HC_BaseRsp baseRsp = new Hc.HC_BaseRsp();
                baseRsp.ret = seq;
                reqCallback.failed(baseRsp);
            }
        } else {
            // Only positive seqs are recorded. A null reqCallback is allowed, and onData then
            // skips the callback step.
            callbackMap.put(seq, new ReqItem(reqCallback, object.getClass()));
        }
        return seq;
    }

    /**
     * Repeats netErrorRsp's two wrapper lookups, so it is true exactly when netErrorRsp gets past
     * both null checks.
     */
    private boolean hasRspWrapper(Class reqClass) {
        MyHC_.HcWrapper wrapper = MyHC.getWrapper(reqClass);
        return wrapper != null && MyHC.getWrapper(wrapper.getCmd() + 1) != null;
    }

    public void suspend() {
        suspend(0);
    }

    @Override
    public void suspend(int suspendMS) {
        isSuspend = true;

        // Zero selects the 10 000 ms default.
        if (suspendMS == 0) {
            suspendMS = DefaultResumeTime;
        }

        // Cancelling the pending resume makes a repeated suspend restart the timer. For example,
        // suspend(5000) and then suspend(20000) one second later resumes at about 21 s, not at 5
        // s.
        handler.removeCallbacks(resumeNetwork);

        handler.postDelayed(resumeNetwork, suspendMS);
    }

    @Override
    public void resume() {
        isSuspend = false;

        List<Pack> queuedPacks = packList;

        // packList is swapped before the replay. If a replayed packet's handling calls suspend
        // again, new packets go to the fresh list instead of the one being iterated.
        packList = new ArrayList<>();

        if (queuedPacks.size() > 0) {

            for (Pack pack : queuedPacks) {

                this.onData(pack.seq, pack.code, pack.data);
            }

            queuedPacks.clear();
        }
    }

    @Override
    public void disconnect() {
        // Posts only on the change from connected to disconnected; repeated calls are silent.
        if (connected) {
            Log.d(TAG, "disconnect: ");
            this.connected = false;
            UIBus.post(new OP.NetworkDisconnect());
        }
    }

    @Override
    public void connect() {
        Log.d(TAG, "connect: ");

        // Logs on every call but posts only when the state was disconnected.
        if (!connected) {
            this.connected = true;
            UIBus.post(new OP.NetworkReconnect());
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Posted on handler by suspend, so the automatic resume runs on the handler's thread.
     */
    Runnable resumeNetwork = new Runnable() {
        @Override
        public void run() {
            resume();
        }
    };

    /**
     * A Handler built with no Looper binds to the constructing thread's Looper. The object must
     * therefore be created on a thread that has one, and timed resumes run there.
     */
    Handler handler = new Handler();
}
