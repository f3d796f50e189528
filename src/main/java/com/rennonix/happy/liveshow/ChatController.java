/*
 * Checks and sends one chat message. It rejects text over 256 characters, a private message with
 * no specific recipient, and blank text, showing a tip for each. It then builds an
 * HC_SendChatMsgReq with the sender, the type (2 private, 1 public), the platform and an optional
 * recipient, and sends it through the base controller's req. Neither the success callback nor the
 * failure callback does anything.
 */
package com.rennonix.happy.liveshow;

import android.text.TextUtils;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.Tips;

public class ChatController extends ControllerBase {
    private static final String TAG = "hc.ChatController";

    public void sendChatMsg(boolean isPrivate, int toUserId, String msg) {
        boolean sendAll = false;
        // A recipient of 0, or the current user's own id, counts as everyone, which the private
        // check below refuses.
        if (toUserId == Box.get(UserController.class).getUserId() || toUserId == 0) {
            sendAll = true;
        }
        if (msg.length() > 256) {
            Tips.showMessage("你输入的文字太长了");
            return;
        }
        if (isPrivate && sendAll) {
            Tips.showMessage("请选择一个私聊对象!");
            return;
        }
        if (TextUtils.isEmpty(msg.trim())) {
            Tips.showMessage("不能发送空消息!");
            return;
        }
        Hc.HC_SendChatMsgReq req = getProtoReq(Hc.HC_SendChatMsgReq.class);
        req.msg = new Hc.HC_ChatMsg();
        req.msg.msg = msg;
        req.msg.type = isPrivate ? 2 : 1;
        req.msg.fromUser = Box.get(UserController.class).getChannelUser();
        req.msg.srcPlatform = 2;
        // If a non-zero id has no matching channel user, the message is dropped and only an error
        // is logged.
        if (toUserId != 0) {
            Hc.HC_ChannelUser toUser = Box.get(ChannelController.class).getChannelUser(toUserId);
            if (toUser == null) {
                Log.e(TAG, "sendChatMsg: no to user:" + toUserId);
                return;
            }
            req.msg.toUser = toUser;
        }
        req(req, new ReqCallback<Hc.HC_SendChatMsgRsp>() {
            @Override
            public void on() {
            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {

            }
        });
    }
}
