/*
 * Renders one compere mission level-upgrade line into a TalkMessageHandler's chat buffer and, for
 * global-server upgrades, also posts a separate rich-text broadcast event. The handler runs it
 * either at once or after the channel user has been fetched. exec looks the user up again and does
 * nothing if it is still absent.
 */
package com.rennonix.happy.liveshow;

import android.text.TextUtils;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

class CompereUpgradeTask {
    final TalkMessageHandler handler;
    final OP.CompereMissionLevelUpgrade op;

    CompereUpgradeTask(TalkMessageHandler handler, OP.CompereMissionLevelUpgrade op) {
        this.handler = handler;
        this.op = op;
    }

    public void exec() {
        ChannelController channelController = Box.get(ChannelController.class);
        if (channelController != null) {
            Hc.HC_ChannelUser user = channelController.getChannelUser(op.uid);
            if (user != null) {
                // All badges are turned off, so the name is only coloured and clickable.
                CharSequence name = new MsgUtil.UserInfoBuilder(user).importColor().showVip(false).showNobility(false).showGuard(false).showCompere(false).showTailLight(false).setClick().showChannelMsgName()
                        .build();
                TalkMessageItem item = handler.getMessageItem();
                item.setText(SpanUtils.concat(op.isGlobalServer ? MsgUtil.getGlobalServer(0xFFFF1919) : "",
                        name,
                        "",
                        MsgUtil.toText(op.messageChat, L.color(R.color.hc_yellow3))));
                // Buffer 0, flushed at once, so listeners get this line before the broadcast event
                // is posted.
                handler.addMessage(item, 0);
                Log.d("hc.TalkMessageHandler", "on: CompereMissionLevelUpgrade==" + item.getText());
                handler.flushMessage();

                if (op.isGlobalServer) {
                    CharSequence msg = "";
                    // An empty or null messageJson still posts the event, with an empty message.
                    if(!TextUtils.isEmpty(op.messageJson)){
                        msg = SpanUtils.getRichText(op.messageJson);
                    }


                    Log.d("hc.TalkMessageHandler", "exec: op.isGlobalServer");
                    UIBus.post(new OP.MissionUpgradeGlobServer(msg));
                }

            }
        }
    }
}
