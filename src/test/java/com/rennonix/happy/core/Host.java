/*
 * TestPluginDelegate subclass that records every message the plugin sends, every host method it
 * calls, every share and every avatar request. It then hands each call to the parent, so the usual
 * replies still flow. load sets the static version before PluginEntrance.load, so the plugin sees
 * that host version from the start. tearDown resets the version to "2.5.3" and releases the
 * plugin; tests must call it or both leak into the next test. last and input read the newest
 * matching record.
 */
package com.rennonix.happy.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rennonix.ga.plugin.IPluginOperateCallback;
import com.rennonix.ga.plugin.ITTPlugin;
import com.rennonix.ga.plugin.share.ShareParams;
import com.rennonix.ga.plugin.user.UserInfo;
import com.rennonix.happy.HcCmdMap;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The author's host stand-in, loaded in the running plugin, with a record of what the plugin asked of it. */
class Host extends TestPluginDelegate {
    /**
     * Decoded inner messages in send order, one per send call.
     */
    final List<Object> sent = new ArrayList<>();
    byte[] lastSent;
    final List<Integer> methods = new ArrayList<>();
    final List<byte[]> inputs = new ArrayList<>();
    final List<ShareParams> shares = new ArrayList<>();
    final List<List<Integer>> faceAsks = new ArrayList<>();
    /**
     * When false, send skips the parent and returns 1000 plus the new size of sent as the
     * sequence. A test can recompute that number to report a failure through onNotify; the third
     * send returns 1003.
     */
    boolean serverAnswers = true;
    String nickName = "傻小小";

    Host(ITTPlugin plugin) {
        super(plugin);
    }

    static Host load(Activity activity, String version) {
        TestPluginDelegate.version = version;
        PluginEntrance plugin = PluginEntrance.getInstance();
        Host host = new Host(plugin);
        plugin.load(activity, host, null);
        return host;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void tearDown() {
        TestPluginDelegate.version = "2.5.3";
        PluginEntrance.getInstance().release();
    }

    <T> T last(Class<T> type) {
        // Scans from the end so the newest message of the type wins; returns null when none
        // matches.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (type.isInstance(sent.get(i))) return type.cast(sent.get(i));
        }
        return null;
    }

    byte[] input(int method) {
        // methods and inputs are appended together, so their indexes line up, and lastIndexOf
        // picks the newest call with that code. A code that was never called gives -1, and get
        // then throws IndexOutOfBoundsException.
        return inputs.get(methods.lastIndexOf(method));
    }

    @Override
    public int send(int cmd, byte[] bytes) {
        try {
            // Parses the HC_Proto wrapper and uses HcCmdMap to find the field for its cmd, then
            // stores that inner message. Any parse or lookup failure becomes an AssertionError, so
            // a malformed packet fails the test.
            Hc.HC_Proto proto = Hc.HC_Proto.parseFrom(bytes);
            sent.add(HcCmdMap.get().cmd2Field(proto.cmd).get(proto));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        lastSent = bytes;
        // lastSent is set before the sequence is returned, so a test can pass the same bytes back
        // to onNotify.
        return serverAnswers ? super.send(cmd, bytes) : 1000 + sent.size();
    }

    @Override
    public void callMethod(int methodCode, byte[] input, IPluginOperateCallback callback) {
        methods.add(methodCode);
        inputs.add(input);
        super.callMethod(methodCode, input, callback);
    }

    @Override
    public void shareInternal(Context context, ShareParams params) {
        shares.add(params);
    }

    @Override
    public void getFaceIconByUid(int appId, List<Integer> list, IPluginOperateCallback callback) {
        faceAsks.add(list);
        super.getFaceIconByUid(appId, list, callback);
    }

    @Override
    public UserInfo getMyUserInfo() {
        // Replaces only the nick name on the parent's info, so a test can change nickName between
        // calls.
        UserInfo info = super.getMyUserInfo();
        info.nickName = nickName;
        return info;
    }
}
