// Stand-in for the host SDK's delegate: what a plugin asks of its host.
package com.rennonix.ga.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.rennonix.ga.plugin.channel.IChannelCallback;
import com.rennonix.ga.plugin.share.ShareParams;
import com.rennonix.ga.plugin.user.UserInfo;

import java.util.List;

public interface IPluginDelegate {
    void registerCommand(int appId, int cmd);

    int send(int appId, byte[] data);

    void callMethod(int methodCode, byte[] input, IPluginOperateCallback callback);

    void startActivity(Context context, Intent intent);

    void shareInternal(Context context, ShareParams params);

    void recharge(FragmentActivity context, int channelAmount);

    void performTabChange(int tab);

    UserInfo getMyUserInfo();

    void setChannelCallback(int channelId, IChannelCallback callback);

    boolean isInChannel();

    void joinChannel(Context context, int channelId, int broadcastId);

    void quitChannel(int channelId, int broadcastId);

    void getFaceIconByUid(int appId, List<Integer> uids, IPluginOperateCallback callback);
}
