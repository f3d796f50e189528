/*
 * Turns channel events received on UIBus into styled chat lines and hands them, in batches, to
 * registered display listeners. Each @Subscribe handler, or a @Background builder it starts,
 * creates a TalkMessageItem, puts it in one of the two buffers in lists through addMessage, and
 * calls flushMessage. flushMessage passes every non-empty buffer, with its index, to each live
 * IMessageShow and then empties it. Chat of type 1 uses buffer 0 and other chat uses buffer 1;
 * every other kind of line uses buffer 0. Listeners are held through WeakProxy and replaced per
 * runtime class, and one shared instance is kept statically until release.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.bet.BetController;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.WeakProxy;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.homepage.RankController;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.JoinAnimation.UserMountInfo;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.StoreTabType;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class TalkMessageHandler {
    private static final String TAG = "hc.TalkMessageHandler";
    /**
     * Single shared instance, set by getInstance and cleared by release; the static
     * removeMessageShow acts only while it is set.
     */
    private static TalkMessageHandler talkMessageHandler = null;
    static final String[][] TailFormat = {{"", ""},
            {"点亮情迷尾灯", "，V587帅！！！"},
            {"点亮情痴尾灯", "，主要看气质！！！"},
            {"点亮情魔尾灯", "，撩妹指数满分！！！"},
            {"点亮情圣尾灯", "，帅出天际！！！"}};
    private Context context;
    /**
     * Own user id cached by isSelf; 0 means it has not been fetched yet.
     */
    private int uid;
    /**
     * Cleared after the first free-gift membership tip, so makeOneGift shows that tip at most once
     * per instance.
     */
    boolean firstShowOpenVipTips = true;
    int hspace = (int) L.dimen(R.dimen.hc_icon_h_space);
    /**
     * Display listeners are held weakly, so a registration does not keep a view alive. Entries
     * whose referent is collected stay in the list and are skipped by flushMessage.
     */
    List<WeakProxy<IMessageShow>> iMessageShow = new ArrayList<>();
    /**
     * Maps each uid to the time of its last announced join; the join handler uses it to suppress
     * repeats.
     */
    Map<Integer, Long> userIdList = new HashMap<>();
    /**
     * Two pending buffers, index 0 and 1, each created lazily by addMessage and emptied by
     * flushMessage.
     */
    List<TalkMessageItem>[] lists = new List[2];

    public interface IMessageShow {
        /**
         * Called once per non-empty buffer. The list is cleared right after the call returns, so
         * an implementation must copy anything it wants to keep.
         */
        void flushMessage(List<TalkMessageItem> messageItems, int index);
    }

    public TalkMessageHandler(Context context) {
        super();
        this.context = context;
        UIBus.register(this);
    }

    /**
     * Creates the generated bean only on the first call. Later calls return that instance and
     * ignore the context passed in, until release resets it.
     */
    public static TalkMessageHandler getInstance(Context context) {
        if (talkMessageHandler == null) {
            talkMessageHandler = TalkMessageHandler_.getInstance_(context);
        }

        return talkMessageHandler;
    }

    static CharSequence ct(String text, int colorRes) {
        return SpanUtils.getColorString(text, L.color(colorRes));
    }

    /**
     * Does nothing when no shared instance exists, for example after release.
     */
    public static void removeMessageShow(IMessageShow iMessageShowItem) {
        if (talkMessageHandler != null) {
            talkMessageHandler.realRemoveMessageShow(iMessageShowItem);
        }
    }

    /**
     * Matches by runtime class, not by identity, so any instance of the same class removes the
     * registered one. Entries whose referent is gone are not compared.
     */
    private void realRemoveMessageShow(IMessageShow iMessageShowItem) {
        Class iMessageShowItemObject = iMessageShowItem.getClass();

        for (int i = 0; i < iMessageShow.size(); i++) {
            WeakProxy<IMessageShow> messageShowWeakProxy = iMessageShow.get(i);
            IMessageShow iMessageShow = messageShowWeakProxy.get();
            if (iMessageShow != null) {
                Class iMessageShowObject = iMessageShow.getClass();
                if (iMessageShowObject.equals(iMessageShowItemObject)) {
                    this.iMessageShow.remove(messageShowWeakProxy);
                }
            }
        }
        Log.d(TAG, "removeMessageShow: " + this.iMessageShow.size() + this.iMessageShow.toString());
    }

    /**
     * Replaces rather than duplicates: live entries of the same runtime class are removed before
     * the new weak entry is appended, so a recreated view of the same class takes over the slot.
     */
    public void setMessageShow(IMessageShow iMessageShowItem) {
        Class iMessageShowItemObject = iMessageShowItem.getClass();
        WeakProxy<IMessageShow> addIMessageShow = new WeakProxy<>(iMessageShowItem);

        for (int i = 0; i < iMessageShow.size(); i++) {
            WeakProxy<IMessageShow> messageShowWeakProxy = iMessageShow.get(i);
            IMessageShow iMessageShow = messageShowWeakProxy.get();
            if (iMessageShow != null) {
                Class iMessageShowObject = iMessageShow.getClass();
                if (iMessageShowObject.equals(iMessageShowItemObject)) {
                    this.iMessageShow.remove(messageShowWeakProxy);
                }
            }
        }
        this.iMessageShow.add(addIMessageShow);
        Log.d(TAG, "setMessageShow: iMessageShow" + this.iMessageShow.size() + this.iMessageShow.toString());
    }

    /**
     * Drops the listeners, stops event delivery and clears the static instance, so the next
     * getInstance builds a fresh handler. The context is nulled, so paths that pass context, such
     * as gift bitmaps and store links, then receive null.
     */
    public void release() {
        iMessageShow.clear();
        UIBus.unregister(this);
        this.context = null;
        talkMessageHandler = null;
    }

    /**
     * Removes listeners only; items already in lists stay there and go out on the next flush to
     * whichever listeners register later.
     */
    public void clearMessage() {
        iMessageShow.clear();
    }

    @Subscribe
    void on(Hc.HC_JoinChannelInf msg) {
        long joinTime = System.currentTimeMillis();
        int selfUid = Box.get(UserController.class).getUserId();
        for (final Hc.HC_ChannelUser user : msg.userList) {
            // The gap is truncated to whole minutes, so a repeat join within 5 min 59.999 s is
            // skipped. For example, a gap of 359,999 ms gives 359 s, then 5 min, which is <= 5 and
            // skipped; a gap of 360,000 ms gives 6 and is announced.
            if (userIdList.containsKey(user.uid) && (joinTime - userIdList.get(user.uid)) / 1000 / 60 <= 5) {
                continue;
            } else {
                // The timestamp moves only when a join is announced, so the window counts from the
                // last announcement, not the last join. The own uid is stamped too but never
                // shown.
                userIdList.put(user.uid, joinTime);
            }
            if (user.uid != selfUid) {
                int mountId = 0;
                // If several entries share the uid, the last one wins; with no entry, mountId
                // stays 0.
                for (Hc.HC_MountJoinInfo mountJoinInfo : msg.mountJoinInfoList) {
                    if (mountJoinInfo.uid == user.uid) {
                        mountId = mountJoinInfo.mountId;
                    }
                }
                makeJoin(user, mountId);
            }
        }
    }

    //监听红包雨结束
    @Subscribe
    void on(Hc.HC_RedPacketEndInf inf) {
        createRedPacketEndMsg(inf);
    }

    @Subscribe
    void on(OP.QuitChannel msg) {
    }

    @Background
    void createRedPacketEndMsg(Hc.HC_RedPacketEndInf inf) {
        CharSequence redPacketEndInfo;
        int id = 0;
        GiftMetaInfo info = Box.get(GiftController.class).getRedPacket();
        // With no red-packet gift meta, id stays 0 and the line is still shown; a quota packet
        // produces no line at all.
        if (info != null) {
            // The long gift id is narrowed with intValue, which keeps only its low 32 bits, for
            // getGiftBitmap.
            id = new Long(info.getGiftId()).intValue();
            Log.d(TAG, "on: HC_RedPacketEndInf==" + id);
            if (info.isQuota()) {
                //配额红包不显示
                return;
            }
        }
        CharSequence fromUserName = new MsgUtil.UserInfoBuilder(inf.fromUser).commonColor().showCompere(false).setClick().showFloatMsgName().setUseBigOfficialTag(true).build();
        CharSequence compereName = "";

        // The room-name part appears only when a first-mic nickname is present and the user is
        // outside the packet's channel; otherwise compereName stays empty.
        if (!TextUtils.isEmpty(inf.firstMicNickname)) {
            ChannelController channelController = Box.get(ChannelController.class);
            if (ChannelController.notInChannel(inf.redPacketChannelId)) {
                //不在红包所在频道时，提示房间名
                compereName = SpanUtils.concat(SpanUtils.getColorString(" 在 ", L.color(R.color.hc_white)), SpanUtils.getColorString(inf.firstMicNickname, L.color(R.color.hc_enter)), SpanUtils.getColorString(" 直播间 ", L.color(R.color.hc_white)));
            }
        }
        // A global event gets the notice-icon prefix. The three text pieces after the names each
        // get setShowRedPacket's click span, so clicking any of them runs the same detail logic.
        redPacketEndInfo = SpanUtils.concat(ChannelController.isGlobal(inf.baseInf) ? SpanUtils.getBitmap(R.mipmap.hc_icon_notice_all, (int) (2 * L.dimen(R.dimen.hc_one_dp))) : "",
                fromUserName, compereName, setShowRedPacket(SpanUtils.getColorString(" 强降一场红包雨", L.color(R.color.hc_giftColor)), inf),
                SpanUtils.getGiftBitmap(context, id, (int) (24 * L.dimen(R.dimen.hc_one_dp)), (int) (4 * L.dimen(R.dimen.hc_one_dp))),
                setShowRedPacket(SpanUtils.getColorString("，", L.color(R.color.hc_giftColor)), inf),
                setShowRedPacket(SpanUtils.getColorString("查看详情>>", L.color(R.color.hc_giftColor)), inf));
        flushRedPacketMsg(redPacketEndInfo);
    }

    @UiThread
    void flushRedPacketMsg(CharSequence redPacketEndInfo) {
        TalkMessageItem message = new TalkMessageItem();
        message.setText(redPacketEndInfo);
        addMessage(message, 0);
        flushMessage();
    }

    @Subscribe
    void on(Hc.HC_SystemMessageNotifyInf inf) {
        Log.d("systemMessageNotifyInf", "on: systemMessageNotifyInf==" + inf.sysType);
        CharSequence systemContent = "";
        // Any unlisted sysType leaves the content empty, and an empty line is still appended.
        switch (inf.sysType) {
            case 0:
            case 1:
                //后台系统消息
                systemContent = SpanUtils.getRichText(inf.msg);
                break;
            case 0x02:
                //开通守护消息播放
                systemContent = SpanUtils.concat(SpanUtils.getBitmap(R.mipmap.hc_shouhu, (int) L.dimen(R.dimen.hc_icon_h_space)),
                        SpanUtils.getOpenGuardInf(inf.msg));
                // Guard opening (2) and renewal (6) also post OpenBroadcastInf with the raw
                // message and type, besides adding the chat line.
                UIBus.post(new OP.OpenBroadcastInf(inf.msg, inf.sysType));
                break;
            case 0x03:
                //后台系统消息
                systemContent = SpanUtils.getRichText(inf.msg);
                break;
            case 0x06:
                //守护续费消息
                systemContent = SpanUtils.concat(SpanUtils.getBitmap(R.mipmap.hc_shouhu, (int) L.dimen(R.dimen.hc_icon_h_space)),
                        SpanUtils.getRepayGuardInf(inf.msg));
                UIBus.post(new OP.OpenBroadcastInf(inf.msg, inf.sysType));
                break;
        }
        TalkMessageItem systemItem = new TalkMessageItem();
        systemItem.setText(systemContent);
        addMessage(systemItem, 0);
        flushMessage();
    }

    @Subscribe
    void on(OP.UpdatePublishNotice inf) {
        // Nothing is shown for a null event, for a notice that is blank after trimming, or while
        // the channel controller reports isShift.
        if (inf == null || TextUtils.isEmpty(inf.notice.toString().trim()) || Box.get(ChannelController.class).isShift())
            return;
        // The line is built inside a one-shot Task rather than inline. It is the notice icon
        // followed by the notice text in the hc_ffb339 colour.
        Task.create().oneShot(1, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                TalkMessageItem message = new TalkMessageItem();
                CharSequence ggcontent = SpanUtils.concat(SpanUtils.getBitmap(R.mipmap.hc_pdgg_icon_notice, (int) (L.dimen(R.dimen.hc_one_dp) * 2)),
                        SpanUtils.concat(
                                SpanUtils.getFontString(inf.notice, (int) (L.dimen(R.dimen.hc_one_dp) * 15), L.color(R.color.hc_ffb339))));

                SpannableStringBuilder strb = new SpannableStringBuilder();
                strb.append(SpanUtils.getBitmap(R.mipmap.hc_pdgg_icon_notice, (int) (L.dimen(R.dimen.hc_one_dp) * 2)));
                strb.append(SpanUtils.concat(
                        SpanUtils.getFontString(inf.notice, (int) (L.dimen(R.dimen.hc_one_dp) * 15), L.color(R.color.hc_ffb339))));

                message.setText(ggcontent);
                Log.d(TAG, "run: UpdatePublishNotice====" + message.getText());
                addMessage(message, 0);
                flushMessage();
                return null;
            }
        });
    }

    @Subscribe
    void on(OP.JoinChannelDone done) {
        // Three lines in order, each flushed on its own: the welcome line, the optional system
        // notice, then the user's own entry line from makeJoin.
        Task.create().oneShot(1, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                TalkMessageItem message = new TalkMessageItem();
                message.setText(MsgUtil.toText("与TT直播，共享欢乐时光！", L.color(R.color.hc_49e994)));
                Log.d(TAG, "run: JoinChannelDone====" + message.getText());
                addMessage(message, 0);
                flushMessage();

                String noticeContent = Box.get(UserController.class).getSystemNotice();
                // A null or empty notice skips only the second line.
                if (noticeContent != null && !noticeContent.isEmpty()) {
                    message = new TalkMessageItem();
                    message.setText(MsgUtil.toText(noticeContent, L.color(R.color.hc_49e994)));
                    Log.d(TAG, "run: SystemNotice====" + message.getText());
                    addMessage(message, 0);
                    flushMessage();
                }

                // makeJoin applies the same level, colour and mount rules to the user's own entry;
                // the uid dedup of the join handler is not involved here.
                makeJoin(done.rsp.userInfo, done.rsp.mountId);
                return null;
            }
        });
    }

    /**
     * Builds the chat text into item. Type 1 is a public message, naming a target only when toUser
     * is set; any other type is a directed message that always names toUser. A sender whose uid
     * equals RankController.getChannelTop1Uid() gets the message body in the gift colour.
     */
    void makeChatMsg(Hc.HC_ChatMsg msg, TalkMessageItem item) {
        CharSequence text;
        CharSequence from_name = new MsgUtil.UserInfoBuilder(msg.fromUser).commonColor().showCompere(false).setClick().showTailLight(true).showChannelMsgName().setUseBigOfficialTag(true).build();
        if (msg.type == 1) {
            if (msg.toUser != null) {
                CharSequence to_name = new MsgUtil.UserInfoBuilder(msg.toUser).commonColor().showCompere(false).setClick().showTailLight(true).showChannelMsgName().setUseBigOfficialTag(true).build();
                // The bidi-adjusted text is written back into msg.msg, so the event object itself
                // changes; only this branch does that.
                msg.msg = MsgUtil.uniCodeLTR(msg.msg);
                if (msg.fromUser.userInfo.uid == Box.get(RankController.class).getChannelTop1Uid()) {
                    text = SpanUtils.concat(from_name, MsgUtil.toText(" 公开对 "), to_name, MsgUtil.toText("说："), MsgUtil.toMsgTextCanCopy(context, msg.msg, L.color(R.color.hc_giftColor)));
                } else {
                    text = SpanUtils.concat(from_name, MsgUtil.toText(" 公开对 "), to_name, MsgUtil.toText("说："), MsgUtil.toMsgTextCanCopy(context, msg.msg));
                }
            } else {
                if (msg.fromUser.userInfo.uid == Box.get(RankController.class).getChannelTop1Uid()) {
                    text = SpanUtils.concat(from_name, MsgUtil.toText("："), MsgUtil.toMsgTextCanCopy(context, msg.msg, L.color(R.color.hc_giftColor)));
                } else {
                    text = SpanUtils.concat(from_name, MsgUtil.toText("："), MsgUtil.toMsgTextCanCopy(context, msg.msg));
                }
            }
        } else {
            // Unlike the public branch, the directed target's name has no tail light.
            CharSequence to_name = new MsgUtil.UserInfoBuilder(msg.toUser).commonColor().showCompere(false).setClick().showChannelMsgName().setUseBigOfficialTag(true).build();
            if (msg.fromUser.userInfo.uid == Box.get(RankController.class).getChannelTop1Uid()) {
                text = SpanUtils.concat(from_name, MsgUtil.toText(" 对 "), to_name, MsgUtil.toText("说："), MsgUtil.toMsgTextCanCopy(context, msg.msg, L.color(R.color.hc_giftColor)));
            } else {
                text = SpanUtils.concat(from_name, MsgUtil.toText(" 对 "), to_name, MsgUtil.toText("说："), MsgUtil.toMsgTextCanCopy(context, msg.msg));
            }
        }

        item.setText(text);
    }

    @Subscribe
    void on(Hc.HC_SendChatMsgInf msg) {
        // Events for an abandoned channel are dropped before any item is built.
        if (ChannelController.isAbandonChannel(msg)) {
            return;
        }
        foreach(msg.msgs, new Executor<Hc.HC_ChatMsg>() {
            @Override
            public int on(Hc.HC_ChatMsg sendMsg, TalkMessageItem item) {
                // Own messages are dropped unless forceShow is set, because the send-response
                // handler renders them. Blocked senders are dropped even when forceShow is set.
                if (sendMsg.forceShow || !isSelf(sendMsg.fromUser.uid)) {
                    if (isBlocked(sendMsg.fromUser.uid)) {
                        return -1;
                    }
                } else {
                    return -1;
                }
                makeChatMsg(sendMsg, item);
                // The return value is the buffer: public type 1 goes to 0, other types go to 1,
                // and -1 means skip.
                return sendMsg.type == 1 ? 0 : 1;
            }
        });
    }

    /**
     * Per-element callback for foreach: it fills the supplied item and returns a buffer index, or
     * a negative value to discard the item.
     */
    interface Executor<T> {
        int on(T e, TalkMessageItem item);
    }

    <T> void foreach(T[] group, Executor<T> executor) {
        // Batches the group: each element gets a fresh item, kept items are buffered, and
        // listeners are flushed once at the end. An empty group, or one where nothing is kept,
        // still triggers that flush.
        for (int index = 0; index < group.length; ++index) {
            T msg = group[index];
            TalkMessageItem item = getMessageItem();
            int insertIndex = executor.on(msg, item);
            if (insertIndex >= 0) {
                addMessage(item, insertIndex);
            }
        }
        flushMessage();
    }

    @Subscribe
    void on(Hc.HC_SendGiftInf msg) {
        if (ChannelController.isAbandonChannel(msg)) {
            return;
        }
        backMakeGiftString(msg);
    }

    boolean isOnMic(int uid) {
        return Box.get(ChannelController.class).isOnMic(uid);
    }

    /**
     * Builds the entry line off the UI thread and hands it to flushOneMessage. Users at level 0 or
     * below get no entry line, only the TT rich line when it applies.
     */
    @Background
    void makeJoin(Hc.HC_ChannelUser user, Integer mountId) {
        //添加入场动画余框传送屏坐骑
        boolean isShowTTGame = false;

        // The extra rich line needs both a TT rich user and UserType.isHotCompere(). It is shown
        // after any entry line, or on its own.
        if (UserType.isTTRich(user) && UserType.isHotCompere()) {
            isShowTTGame = true;
        }

        TalkMessageItem item = getMessageItem();
        item.paddingLeft = (int) (3 * L.dimen(R.dimen.hc_one_dp));
        if (user.userInfo.level > 0) {
            Log.d(TAG, "makeJoin: " + user);
            if (user != null) {
                LevelController levelMgr = Box.get(LevelController.class);
                // Without a join colour for this level, only a guard, a VIP or a positive mount id
                // earns a line, on a 0xFFFFFF background. Otherwise the method ends after the
                // optional rich line.
                if (levelMgr.getJoinColor(user.userInfo.level) == null) {
                    if (!user.isGuard && !user.userInfo.isVip && mountId <= 0) {
                        if (isShowTTGame) {
                            showTTGameRich(user);
                        }
                        return;
                    }
                    item.setBkColor(0xFFFFFF);
                } else {
                    int color2 = levelMgr.getJoinColor(user.userInfo.level).bkColor;
                    item.setBkColor(color2);
                }
                // The compere badge is shown if the user is on mic, or if the channel is of type 1
                // and the user is its owner.
                boolean isCompere = isOnMic(user.uid);
                ChannelController channelController = Box.get(ChannelController.class);
                Hc.HC_ChannelInfo channelInfo = channelController.getChannelInfo();
                if ((channelInfo != null) && !isCompere) {
                    if (channelInfo.channelType == 1) {
                        if (channelInfo.ownerUid == user.uid) {
                            isCompere = true;
                        } else {
                            isCompere = false;
                        }
                    }
                }
                Hc.HC_MountInfo mountInfo = null;
                if (mountId > 0) {
                    mountInfo = levelMgr.getMountInfo(mountId);
                }
                //排除购买型坐骑
                if (mountInfo == null || !UserType.isAmountPurchase(mountInfo)) {
                    // Substitution runs only when no purchased mount was given. A VIP with no
                    // mount gets the VIP mount, and a guard always gets the guard mount, replacing
                    // any other. For example, a guard who is also VIP with mountId 0 ends up with
                    // the guard mount id.
                    if (mountId == 0) {
                        if (user.userInfo.isVip) {
                            mountId = Box.get(LevelController.class).getVipMountId();
                        }
                    }

                    if (user.isGuard) {
                        mountId = Box.get(LevelController.class).getGuardMountId();
                    }
                }

                CharSequence msg1 = new MsgUtil.UserInfoBuilder(user).importColor().showUserLevel().showTailLight(true).showCompere(isCompere).setClick().showChannelMsgName().build();
                // Copied into final variables for the click callbacks; openMounts acts only for
                // the VIP and guard mount ids.
                final int openMountId = mountId;
                final int userLevel = user.userInfo.level;

                // A mount id whose info is missing falls back to the plain room-entry line, and no
                // animation is posted.
                if (mountId > 0 && levelMgr.getMountInfo(mountId) != null) {
                    SpannableString clickableSpanMounts = SpanUtils.getColorString(levelMgr.getMountInfo(mountId).name + " ", L.color(R.color.hc_giftColor));
                    ICallback callback = new ICallback() {
                        @Override
                        public void onSuccess() {
                            openMounts(openMountId, userLevel);
                        }
                    };
                    //监听坐骑点击
                    SpanUtils.makeClick(clickableSpanMounts, callback);
                    // Mount lines are marked as gift items, with an image and a clickable mount
                    // name. The join animation is posted with the user name and the mount info.
                    item.setText(msg1);
                    item.setImgUrl(levelMgr.getMountInfo(mountId).img);
                    item.setGiftText(SpanUtils.concat(SpanUtils.getColorString(levelMgr.getMountInfo(mountId).rideAction + " ", L.color(R.color.hc_white)),
                            clickableSpanMounts, SpanUtils.getColorString("驾到", L.color(R.color.hc_white))));
                    item.setIsGift(true);
                    item.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMounts(openMountId, userLevel);
                        }
                    });
                    //通知频道启动进场动画
                    UserMountInfo userMountInfo = new UserMountInfo(user.userInfo.name, levelMgr.getMountInfo(mountId));
                    UIBus.post(new OP.PushJoinAnimation(userMountInfo));
                } else {
                    item.setText(SpanUtils.concat(msg1, MsgUtil.toText(" 进入直播间")));
                }
                // Entry lines always use buffer 0.
                flushOneMessage(item, 0);
                if (isShowTTGame) {
                    showTTGameRich(user);
                }
            }
        } else {
            if (isShowTTGame) {
                if (user != null) {
                    showTTGameRich(user);
                }
            }
        }
    }

    /**
     * The item carries only the TT-game rich flag and the name shortened by cutName to 8.
     */
    private void showTTGameRich(Hc.HC_ChannelUser user) {
        TalkMessageItem item = getMessageItem();
        item.setTTGameRich(true);
        item.setText(MsgUtil.UserInfoBuilder.cutName(user.userInfo.name, 8));
        flushOneMessage(item, 0);
    }

    /**
     * The item carries only the send-gift-like flag and the compere id, with empty text.
     */
    private void showSendGiftLike(int compereId) {
        TalkMessageItem item = getMessageItem();
        item.setSendGiftLike(true);
        item.compereId = compereId;
        item.setText("");
        flushOneMessage(item, 0);
    }

    @UiThread
    void openMounts(int openMountId, int level) {
        // Any other mount id does nothing on click.
        if (openMountId == Box.get(LevelController.class).getVipMountId()) {
            StoreActivity.startForStore(context, StoreTabType.Vip.value);
        } else if (openMountId == Box.get(LevelController.class).getGuardMountId()) {
            StoreActivity.startForStore(context, StoreTabType.Guard.value);
        }
    }

    /**
     * Shows nothing unless the prize has a positive multiple and non-empty prizeId and prizeAmount
     * arrays. This check is what makes the unguarded prizeId[0] read in getLuckyInfo valid.
     */
    @Background
    void makeLucky(Hc.HC_SendGiftOp op) {
        if (op.luckyPrize != null) {
            if (op.luckyPrize.multiple <= 0 || op.luckyPrize.prizeId == null || op.luckyPrize.prizeId.length <= 0
                    || op.luckyPrize.prizeAmount == null || op.luckyPrize.prizeAmount.length <= 0) {
                return;
            }
            System.out.println("luckyPrize:" + op.luckyPrize);

            CharSequence userName = new MsgUtil.UserInfoBuilder(op.fromUser).importColor().showCompere(false).setClick().showTailLight(true).setUseBigOfficialTag(false).setUseSmallOfficialTag(false).showChannelMsgName().build();
            CharSequence cal = getLuckyInfo(false, userName, op);

            TalkMessageItem item = getMessageItem();
            item.setText(cal);
            item.setIsGift(false);

            //全服公告
            if (op.luckyPrize.isFullServer) {
                Log.d(TAG, "makeOneGift: op.luckyPrize.isFullServer");
                // The broadcast uses the changeColorFlag true variant, labelled with the
                // recipient's name cut to 6 plus a fixed suffix. A missing userInfo gives an empty
                // name.
                CharSequence fullMsg = getLuckyInfo(true, userName, op);
                OP.LuckyMessageInf fullServerInf = new OP.LuckyMessageInf(fullMsg,
                        MsgUtil.UserInfoBuilder.cutName(op.toUser.userInfo == null ? "" : op.toUser.userInfo.name, 6) + "  直播间");
                UIBus.post(fullServerInf);
            }

            // The full-server broadcast goes out even when the user is outside the gift's channel,
            // but the local line is added only inside it.
            if (!ChannelController.notInChannel(op.sendGiftChannelId)) {
                flushOneMessage(item, 0);
            }
        }
    }

    @Background
    void makeOneGift(Hc.HC_SendGiftOp op) {
        // Gifts unknown to GiftController are logged and skipped, and so is the membership tip
        // below.
        GiftMetaInfo giftInfo = Box.get(GiftController.class).getGift(op.giftInfo.giftId);
        if (giftInfo == null) {
            Log.e(TAG, "makeOneGift: no giftId" + op.giftInfo.giftId);
            return;
        }

        TalkMessageItem item = getMessageItem();

        CharSequence fromUserName = new MsgUtil.UserInfoBuilder(op.fromUser).importColor().showCompere(false).setClick().showTailLight(true).setUseBigOfficialTag(false).setUseSmallOfficialTag(false).showChannelMsgName().build();
        float giftMetaInfoImageDistance = L.dimen(R.dimen.hc_one_dp);

        // 非配额礼物才显示
        if (!giftInfo.isQuota()) {
            // Layout: sender, the send word, a gap, the gift name with combo, a space, the gift
            // bitmap sized from 18 and 4 times L.dimen(R.dimen.hc_one_dp), then the amount after
            // ×.
            CharSequence gift = SpanUtils.concat(
                    fromUserName,
                    SpanUtils.getColorString(" 送",
                            L.color(R.color.hc_giftColor)),
                    SpanUtils.getSpace((int) L.dimen(R.dimen.hc_icon_h_space)),
                    MsgUtil.toGift(op.giftInfo, op.combot, L.color(R.color.hc_giftColor)),
                    " ",
                    SpanUtils.getGiftBitmap(context, op.giftInfo.giftId,
                            (int) (18 * giftMetaInfoImageDistance),
                            (int) (4 * giftMetaInfoImageDistance)),
                    SpanUtils.getColorString("×" + Integer.toString(op.giftInfo.giftAmount),
                            L.color(R.color.hc_giftColor)));

            item.setText(gift);
            Log.d("TalkMessage HC_SendGiftOp", UserType.getUserTailLight(op.fromUser) + "");
            item.setIsGift(false);

            flushOneMessage(item, 0);
        }
        // 自己送免费礼物时提示开通会员，领取更多星星
        if (op.fromUser.uid == Box.get(UserController.class).getUserId() &&
                !op.fromUser.userInfo.isMember && !op.fromUser.userInfo.isVip && firstShowOpenVipTips && op.giftInfo.giftId == Box.get(GiftController.class).getOnlineFreeGiftId()) {
            item = getMessageItem();
            item.setText(SpanUtils.makeClick(SpanUtils.getColorString("点击开通会员，领取更多星星>>", 0xFF49E994),
                    new ICallback() {

                        @Override
                        public void onSuccess() {
                            StoreActivity.startForStore(context, StoreTabType.Member.value);
                        }

                    }));
            item.setIsGift(false);
            flushOneMessage(item, 0);
            firstShowOpenVipTips = false;
        }
    }

    /**
     * Builds the lucky-prize sentence in two styles. With changeColorFlag false it is the chat
     * style: a notice icon for full-server prizes, size-15 segments, the styled userName and the
     * prize as a bitmap. With true it is the broadcast style: white size-14 text, a plain name cut
     * to 6, and the prize as bracketed gift-name text. Callers must ensure prizeId is non-empty.
     */
    CharSequence getLuckyInfo(boolean changeColorFlag, CharSequence userName, Hc.HC_SendGiftOp op) {
        SpannableStringBuilder luckyInfo = new SpannableStringBuilder();
        if (op.luckyPrize.isFullServer && !changeColorFlag) {
            luckyInfo.append(SpanUtils.getBitmap(R.mipmap.hc_icon_notice_all, (int) (2 * L.dimen(R.dimen.hc_one_dp))));
        }
        luckyInfo.append(SpanUtils.concat(SpanUtils.getFontString("恭喜", (int) ((changeColorFlag ? 14 : 15) * L.dimen(R.dimen.hc_one_dp)), L.color(changeColorFlag ? R.color.hc_white : R.color.hc_ffb339))));

        CharSequence name = changeColorFlag ? SpanUtils.getFontString(
                MsgUtil.UserInfoBuilder.cutName(op.fromUser.userInfo == null ? "" : op.fromUser.userInfo.name, 6),
                (int) (14 * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_yellow_f_9), true) : userName;

        luckyInfo.append(name);
        GiftMetaInfo info = Box.get(GiftController.class).getGift(op.luckyPrize.prizeId[0]);
        String giftName;
        if (info != null) {
            // Falls back to a fixed label when the gift is unknown or has no name.
            giftName = info.getGiftName() != null ? info.getGiftName() : "幸运礼物";
        } else {
            giftName = "幸运礼物";
        }
        luckyInfo.append(SpanUtils.concat(
                SpanUtils.getFontString(" 送" + giftName + "中", (int) ((changeColorFlag ? 14 : 15) * L.dimen(R.dimen.hc_one_dp)), L.color(changeColorFlag ? R.color.hc_white : R.color.hc_ffb339))));
        luckyInfo.append(SpanUtils.concat(
                SpanUtils.getFontString(op.luckyPrize.multiple + "倍", (int) (15 * L.dimen(R.dimen.hc_one_dp)), L.color(changeColorFlag ? R.color.hc_yellow_f_9 : R.color.hc_follow_me), changeColorFlag)));
        luckyInfo.append(SpanUtils.concat(
                SpanUtils.getFontString("大奖，获得", (int) ((changeColorFlag ? 14 : 15) * L.dimen(R.dimen.hc_one_dp)), L.color(changeColorFlag ? R.color.hc_white : R.color.hc_ffb339))));
        // Only the first prize id and amount are shown, even if the arrays hold more.
        if (op.luckyPrize.prizeId != null && op.luckyPrize.prizeId.length > 0
                && op.luckyPrize.prizeAmount != null && op.luckyPrize.prizeAmount.length > 0) {
            CharSequence prizeName = SpanUtils.getGiftBitmap(context,
                    op.luckyPrize.prizeId[0], (int) (17 * L.dimen(R.dimen.hc_one_dp)), 0);
            luckyInfo.append(changeColorFlag ? MsgUtil.toText("【" + MsgUtil.toGift(op.luckyPrize.prizeId[0], (int) (15 * L.dimen(R.dimen.hc_one_dp)), L.color(R.color.hc_yellow_f_9), true) + "】", L.color(R.color.hc_yellow_f_9)) : prizeName);
            String prizeCount = "x" + L.addComma(String.format("%d", op.luckyPrize.prizeAmount[0]));
            luckyInfo.append(SpanUtils.concat(SpanUtils.getFontString(prizeCount, (int) (15 * L.dimen(R.dimen.hc_one_dp)), L.color(changeColorFlag ? R.color.hc_yellow_f_9 : R.color.hc_follow_me), true)));
        }
        return luckyInfo;
    }

    /**
     * Handles the own sent gift: the gift line, then the lucky-prize line, with no self filter.
     */
    @Background
    void backMakeGiftString(Hc.HC_SendGiftRsp msg) {
        makeOneGift(msg.sendGiftOp);
        makeLucky(msg.sendGiftOp);
    }

    /**
     * Handles gifts from others. Each op may give a gift line when the user is in the event's
     * channel, and a lucky line unless that channel is abandoned.
     */
    @Background
    void backMakeGiftString(Hc.HC_SendGiftInf inf) {
        ChannelController controller = Box.get(ChannelController.class);
        if (controller != null) {
            for (int i = 0; i < inf.sendGiftOp.length; ++i) {
                Hc.HC_SendGiftOp op = inf.sendGiftOp[i];
                // Own gifts are skipped here; the HC_SendGiftRsp handler renders them.
                if (!isSelf(op.fromUser.uid)) {
                    if (!ChannelController.notInChannel(inf)) {
                        makeOneGift(op);
                    }
                    if (!ChannelController.isAbandonChannel(inf)) {
                        makeLucky(op);
                    }
                }
            }
        }
    }

    //自己送礼物的结果，在消息中显示送出的礼物
    @Subscribe
    void on(Hc.HC_SendGiftRsp msg) {
        // Only a successful send (ret 0) shows anything.
        if (0 == msg.baseRsp.ret) {
            backMakeGiftString(msg);

            //首次在该主播处送礼物时显示关注提示
            if (!Box.get(ChannelController.class).isSelfCompere() && msg.sendGiftOp != null && null != msg.sendGiftOp.giftInfo && isShowFirstGift(msg.sendGiftOp.giftInfo.giftId)) {
                int compereId = Box.get(ChannelController.class).getCompereId();
                showSendGiftLike(compereId);
                L.saveSendGift(Box.get(UserController.class).getUserId(), compereId);
            }
        }
    }

    //显示条件：1、未在该主播处送过礼物；2、当前礼物不是免费星星；3、未关注该主播
    boolean isShowFirstGift(int giftId) {
        int compereId = Box.get(ChannelController.class).getCompereId();
        // Each flag is true when its condition is absent: isSendGift means not yet sent here,
        // isBubbleCoin means not a free star, and isLike means not yet liked.
        boolean isSendGift = !L.hasSendGift(Box.get(UserController.class).getUserId(), compereId);
        boolean isBubbleCoin = !Box.get(GiftController.class).isFreeStar(giftId);
        boolean isLike = !Box.get(LikeController.class).isCompereLike(compereId);
        return isSendGift && isBubbleCoin && isLike;
    }

    //贡献排行 谈话公告
    @Subscribe
    void on(Hc.HC_ChannelRankTop1ChangedInf msg) {
        int hspace = (int) L.dimen(R.dimen.hc_icon_h_space);
        CharSequence userName = new MsgUtil.UserInfoBuilder(msg.contributionDailyRankTop1.channelUser).importColor().showCompere(false).setClick().showChannelMsgName().build();

        TalkMessageItem item = getMessageItem();
        item.setText(SpanUtils.concat(SpanUtils.getBitmap(R.mipmap.hc_chat_no1, hspace), userName, MsgUtil.toText("荣升榜单第一!", L.color(R.color.hc_ffb339))));
        flushOneMessage(item, 0);
    }

    @UiThread
    void flushOneMessage(TalkMessageItem item, int insertIndex) {
        addMessage(item, insertIndex);
        flushMessage();
    }

    boolean isSelf(int uid) {
        // Fetches the own id lazily; while the controller returns 0, it is fetched again on every
        // call. Once a non-zero id arrives, it stays cached for this instance's lifetime.
        if (this.uid == 0) {
            this.uid = Box.get(UserController.class).getUserId();
        }

        return uid == this.uid;
    }

    //是否被当前屏蔽
    boolean isBlocked(int uid) {
        // Checks the channel's current block list on each call.
        ChannelController controller = Box.get(ChannelController.class);
        return controller.getBlockList().contains(uid);
    }

    Hc.HC_ChannelUser getSelf() {
        return Box.get(UserController.class).getChannelUser();
    }

    @Subscribe
    void on(Hc.HC_BanChattingInf inf) {
        // Covers events about others; when the target is self, the matching push handler below
        // renders it with getSelf().
        if (!isSelf(inf.target.uid)) {
            addAdminString(inf.bannedAt, inf.target, inf.admin, String.format("禁言%d分钟", inf.bannedCd));
        }
    }

    @Subscribe
    void on(Hc.HC_UnbanChattingInf inf) {
        if (!isSelf(inf.target.uid)) {
            addAdminString(inf.unbannedAt, inf.target, inf.admin, "解除禁言");
        }
    }

    @Subscribe
    void on(Hc.HC_KickChannelUserInf inf) {
        if (!isSelf(inf.target.uid)) {
            addAdminString(inf.kickedAt, inf.target, inf.admin, String.format("踢出房间%d分钟", inf.kickedCd));
        }
    }

    @Subscribe
    void on(Hc.HC_BanChattingPush push) {
        // Push variants always concern the current user, so the target is getSelf().
        addAdminString(push.bannedAt, getSelf(), push.admin, String.format("禁言%d分钟", push.bannedCd));
    }

    @Subscribe
    void on(Hc.HC_UnbanChattingPush push) {
        addAdminString(push.unbannedAt, getSelf(), push.admin, String.format("解除禁言"));
    }

    @Subscribe
    void on(Hc.HC_KickChannelUserPush push) {
        // The kick text comes from a string resource formatted with the kick duration.
        addAdminString(push.kickedAt, getSelf(), push.admin, String.format(L.S(R.string.hc_kick_by_admin), push.kickedCd));
    }

    @Subscribe
    void on(Hc.HC_CongratulateUserUpgradeRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            TalkMessageItem item = getMessageItem();
            // With an empty or missing gift list, the notice is both added as a line and shown as
            // a toast.
            if (rsp.giftInfoList == null || rsp.giftInfoList.length == 0) {
                item.setText(MsgUtil.toText(L.S(R.string.hc_noUpgradeReward), L.color(R.color.hc_green_f_4)));
                Tips.showMessage(context, L.S(R.string.hc_noUpgradeReward));
            }
            flushOneMessage(item, 0);
        }
    }

    @Subscribe
    void on(final Hc.HC_CongratulateUserUpgradeInf inf) {
        congratulateUserUpgradeInf(inf);
    }

    /**
     * Runs in the background and shows a line only when the event has at least one gift. Each gift
     * adds its bitmap, an x-count in the gift colour and a wide-space separator.
     */
    @Background
    void congratulateUserUpgradeInf(final Hc.HC_CongratulateUserUpgradeInf inf) {
        if (inf != null) {
            // Both names are used as plain coloured text, not through the clickable user builder.
            String toUserName = inf.congratulateUserName;
            String fromUserName = inf.upgradeUserName;
            TalkMessageItem item = getMessageItem();
            if (inf.giftInfoList != null && inf.giftInfoList.length != 0) {
                SpannableStringBuilder giftString = new SpannableStringBuilder("");
                for (int index = 0; index < inf.giftInfoList.length; ++index) {
                    Hc.HC_GiftInfo info = inf.giftInfoList[index];
                    giftString.append(SpanUtils.concat(
                            SpanUtils.getGiftBitmap(context, info.giftId, (int) (17 * L.dimen(R.dimen.hc_one_dp)), (int) (2 * L.dimen(R.dimen.hc_one_dp))),
                            MsgUtil.toText("x" + info.giftAmount, L.color(R.color.hc_giftColor)),
                            "　"));
                }
                item.setText(SpanUtils.concat(
                        MsgUtil.toText(toUserName, L.color(R.color.hc_enter)), MsgUtil.toText(" 祝贺 "),
                        MsgUtil.toText(fromUserName, L.color(R.color.hc_enter)), MsgUtil.toText(" 升级，"),
                        MsgUtil.toText("获得奖励"),
                        giftString));
                flushOneMessage(item, 0);
            }
        }
    }

	/*
	 * type 升级类型，1为主播等级，2为用户等级
	 */

    @Background
    void updateOneChannelUser(Hc.HC_ChannelUser user, int type, Hc.HC_UserInfoEx ex) {
        L.dimen(R.dimen.hc_one_dp);
        // Type 1 adds one compere-level line, type 2 adds one line per user level gained, and
        // other types add nothing.
        switch (type) {
            case 0x01:
                TalkMessageItem item = getMessageItem();
                CharSequence name = new MsgUtil.UserInfoBuilder(user).importColor().showCompere(true).showVip(false).showNobility(false).showGuard(false).showCompere(false).setClick().showChannelMsgName().build();
                CharSequence updateMessage = SpanUtils.concat(MsgUtil.toText("主播成长荣耀！\n恭喜主播", L.color(R.color.hc_ffb339)), name, MsgUtil.toText("升至" + user.userInfo.compereInfo.level + "级!", L.color(R.color.hc_ffb339)));
                item.setText(updateMessage);
                item.setIsGift(false);
                flushOneMessage(item, 0);
                break;
            case 0x02:
                int firstLevel;
                LevelController levelController = Box.get(LevelController.class);
                // Walks from fromLevel + 1 up to the current level, or covers only the current
                // level when ex is null. For example, fromLevel 10 with level 12 yields levels 11
                // and 12; a fromLevel at or above the current level yields none.
                firstLevel = ex != null ? ex.fromLevel + 1 : user.userInfo.level;
                for (int index = firstLevel; index <= user.userInfo.level; ++index) {
                    Hc.HC_GrowthLevelInfo growthRange = levelController.getGrowthLevelInfo(index);
                    // Levels without growth info are skipped silently.
                    if (growthRange != null) {

                        // Flag 1 shows only to the user who levelled up.
                        if (growthRange.upgradeInformFlag != 1 || isSelf(user.uid)) {
                            //不在当前房间的不显示，在当前房间的显示。
                            if (growthRange.upgradeInformFlag != 2 || (ex != null && Box.get(ChannelController.class).getChannelId() == ex.currentChannelId)) {
                                TalkMessageItem levelItem = getMessageItem();
                                CharSequence userLevelName = new MsgUtil.UserInfoBuilder(user).importColor().showVip(false).showNobility(false).showGuard(false).showCompere(false).showTailLight(false).setClick().showChannelMsgName().build();
                                // Flag 3 adds the notice-icon prefix. Flags 2 and 3 add the
                                // clickable congratulate link for this level, this user and the
                                // current channel.
                                CharSequence updateLevelMessage = SpanUtils.concat(
                                        growthRange.upgradeInformFlag == 3 ? SpanUtils.getBitmap(R.mipmap.hc_icon_notice_all, (int) (2 * L.dimen(R.dimen.hc_one_dp))) : "",
                                        MsgUtil.toText("恭喜 ", L.color(R.color.hc_ffb339)),
                                        userLevelName,
                                        SpanUtils.getSpace((int) (1 * L.dimen(R.dimen.hc_one_dp))),
                                        MsgUtil.toText("荣升", L.color(R.color.hc_ffb339)),
                                        SpanUtils.getBitmap(R.mipmap.hc_alpha, (int) (1 * L.dimen(R.dimen.hc_one_dp))),
                                        MsgUtil.UserInfoBuilder.getUserLevelIcon(index, 2),
                                        MsgUtil.toText("，", L.color(R.color.hc_ffb339)),
                                        MsgUtil.toText("获得豪华奖励！", L.color(R.color.hc_ffb339)),
                                        (growthRange.upgradeInformFlag == 2 || growthRange.upgradeInformFlag == 3) ? setUpdateClick(SpanUtils.getColorString("祝贺TA有奖>>", L.color(R.color.hc_green_f_4)), index, user.uid, Box.get(ChannelController.class).getChannelId(), user.userInfo.name) : "");
                                levelItem.setText(updateLevelMessage);
                                levelItem.setIsGift(false);
                                flushOneMessage(levelItem, 0);
                            }

                        }
                    }
                }
                break;
        }
    }

    /**
     * Makes the whole text clickable to congratulate the user for one level in one channel. The
     * empty updateDrawState keeps the span from applying the default link colour and underline. A
     * click is passed on only when L.isFastClick() returns false.
     */
    SpannableString setUpdateClick(SpannableString spannableString, final int level, final int uid, final int cid, final String name) {
        spannableString.setSpan(
                new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }

                    @Override
                    public void onClick(View widget) {
                        LevelController levelController = Box.get(LevelController.class);
                        if (!L.isFastClick()) {
                            levelController.congratulateUser(level, uid, cid, name);
                        }
                    }

                }, 0, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Subscribe
    void on(final Hc.HC_UpdateChannelUserInf inf) {
        // Users are paired with typeList by index, and users beyond typeList's length are ignored.
        // ex is the userInfoExList entry with the same uid.
        for (int index = 0; index < inf.userList.length; ++index) {
            final Hc.HC_ChannelUser user = inf.userList[index];
            if (index < inf.typeList.length) {
                int type = inf.typeList[index];
                Hc.HC_UserInfoEx ex = CollectionUtils.find(inf.userInfoExList, new CollectionUtils.Filter<Hc.HC_UserInfoEx>() {
                    @Override
                    public boolean check(Hc.HC_UserInfoEx org) {
                        return org.uid == user.uid;
                    }
                });
                updateOneChannelUser(user, type, ex);
            }
        }
    }

    @Subscribe
    void on(final OP.UpdateSystemMsg op) {
        TalkMessageItem item = getMessageItem();

        // Empty or null content adds no line and flushes nothing.
        if (!TextUtils.isEmpty(op.content)) {
            SpannableString clickableSpan = SpanUtils.getColorString(op.content, L.color(R.color.hc_49e994));
            item.setText(clickableSpan);
            addMessage(item, 0);
            flushMessage();
            // The click opens op.jumpUrl through LinkJumpChecker, using the clicked view's context
            // rather than the handler's.
            clickableSpan.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {

                }

                @Override
                public void onClick(View widget) {
                    LinkJumpChecker.jump(widget.getContext(), op.jumpUrl);
                }
            }, 0, clickableSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * isSelf is decided when the span is built. For the packet's sender, an empty or missing
     * recipient list shows a tip instead; everyone else always opens the detail.
     */
    SpannableString setShowRedPacket(SpannableString spannableString, final Hc.HC_RedPacketEndInf inf) {
        boolean isSelf = Box.get(UserController.class).getUserId() == inf.fromUser.uid;
        spannableString.setSpan(
                new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }

                    @Override
                    public void onClick(View widget) {
                        //红包发起者是自己
                        if (isSelf) {
                            if (inf.allList == null || inf.allList.length == 0) {
                                Tips.showMessage(context, "红包雨无人领取");
                            } else {
                                UIBus.post(new OP.ShowRedPacketDetail(inf.redPacketId, false, true));
                            }
                        } else {
                            UIBus.post(new OP.ShowRedPacketDetail(inf.redPacketId, false, true));
                        }
                    }
                }, 0, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    //点赞Click
    SpannableString setLikeClick(SpannableString spannableString) {
        spannableString.setSpan(
                new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }

                    @Override
                    public void onClick(View widget) {
                        ChannelController channelController = Box.get(ChannelController.class);
                        Hc.HC_MicInfo micInfo = channelController.getMicInfo(0);
                        // The click is ignored when mic 0 is empty or its uid is 0, or when the
                        // compere there is someone else the user already likes. For example, if
                        // mic 0 holds uid 42 and user 7 already likes 42, nothing happens.
                        if (micInfo == null || micInfo.uid == 0 || (micInfo.uid != Box.get(UserController.class).getUserId() && Box.get(LikeController.class).isCompereLike(micInfo.uid))) {
                            return;
                        }

                        if (!L.isFastClick()) {
                            int compereId = micInfo.uid;
                            LikeController likeController = Box.get(LikeController.class);
                            // Requests the like with an empty success callback; nothing in the
                            // chat changes on success.
                            likeController.setLikeCompere(compereId, true, new ICallback() {
                                @Override
                                public void onSuccess() {

                                }
                            }, false);
                        }
                    }
                }, 0, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    //点赞提示关注
    @Subscribe
    void on(OP.TipsLike op) {
        TalkMessageItem item = getMessageItem();
        ChannelController channelController = Box.get(ChannelController.class);
        Hc.HC_MicInfo micInfo = channelController.getMicInfo(0);
        if (micInfo != null) {//麦上主播可能为空
            Hc.HC_ChannelUser user = channelController.getChannelUser(micInfo.uid);
            // isFresh builds a speech-style line from the compere with a clickable follow part;
            // otherwise only a short clickable prompt is added.
            if (op.isFresh) {
                CharSequence name = new MsgUtil.UserInfoBuilder(user).importColor().showVip(false).showNobility(false).showGuard(false).showCompere(false).showAdmin(true).setClick().showChannelMsgName().build();
                CharSequence titlelike = SpanUtils.concat(name, SpanUtils.getColorString(" 对 ", L.color(R.color.hc_white)),
                        SpanUtils.getColorString("你 ", L.color(R.color.hc_enter)),
                        SpanUtils.getColorString("说: ", L.color(R.color.hc_white)),
                        setLikeClick(SpanUtils.getColorString("关注我, ", L.color(R.color.hc_49e994))),
                        SpanUtils.getColorString("不迷路~ ", L.color(R.color.hc_white)));
                item.setText(titlelike);
                addMessage(item, 0);
            } else {
                CharSequence name = setLikeClick(SpanUtils.getColorString("喜欢主播, 记得关注哦!", L.color(R.color.hc_49e994)));
                item.setText(name);
                addMessage(item, 0);
            }
        }
        // Runs even when mic 0 is empty, sending any items already pending in the buffers.
        flushMessage();
    }

    /**
     * 在本地显示发送结果（包括失败的结果，如发言频率过快）
     */
    @Subscribe
    void on(Hc.HC_SendChatMsgRsp msg) {
        ChannelController controller = Box.get(ChannelController.class);
        if (ChannelController.isAbandonChannel(msg)) {
            return;
        }

        TalkMessageItem item = getMessageItem();
        // A failed send shows rspMsg only when one is supplied. The buffer still follows
        // msg.msg.type, so msg.msg must be present even on failure.
        if (msg.baseRsp.ret != 0) {
            if (msg.baseRsp.rspMsg != null) {
                item.setText(MsgUtil.toText(msg.baseRsp.rspMsg));
                addMessage(item, msg.msg.type == 1 ? 0 : 1);
            }
        } else {
            makeChatMsg(msg.msg, item);
            addMessage(item, msg.msg.type == 1 ? 0 : 1);
        }
        flushMessage();
    }

    /**
     * Layout: admin, " 把 ", target, a newline, then the action. The compere badge on each name
     * follows that user's own mic state.
     */
    void addAdminString(int time, Hc.HC_ChannelUser user, Hc.HC_ChannelUser admin, String msg) {
        TalkMessageItem item = getMessageItem();
        int hspace = (int) L.dimen(R.dimen.hc_icon_h_space);
        CharSequence whoContent = new MsgUtil.UserInfoBuilder(user).importColor().showCompere(isOnMic(user.uid)).setClick().showChannelMsgName().setUseBigOfficialTag(true).build();
        CharSequence who = new MsgUtil.UserInfoBuilder(admin).importColor().showCompere(isOnMic(admin.uid)).showAdmin(true).setClick().showChannelMsgName().setUseBigOfficialTag(true)
                .build();
        CharSequence mainStr = MsgUtil.toText(msg);
        item.setText(SpanUtils.concat(who, MsgUtil.toText(" 把 "), whoContent, "\n", mainStr));
        // Admin lines go to buffer 0 and are flushed at once.
        addMessage(item, 0);

        flushMessage();
    }

    /**
     * Always returns a new item; nothing is pooled or reused.
     */
    TalkMessageItem getMessageItem() {
        return new TalkMessageItem();
    }

    /**
     * The index must be 0 or 1, within the length of lists. Null items are ignored, and items
     * whose isMayBeHack() is true are logged with their text length and dropped.
     */
    void addMessage(TalkMessageItem item, int index) {
        if (item != null) {
            if (lists[index] == null) {
                lists[index] = new ArrayList<>();
            }
            if (!item.isMayBeHack()) {
                lists[index].add(item);
            } else {
                Log.e(TAG, "addMessage: is make be hack" + (item.getText() != null ? item.getText().length() : item.getText()));
            }
        }
    }

    /**
     * Each non-empty buffer goes to every live listener with its index, buffer 0 first, and is
     * then cleared. With no listeners, the items are simply discarded.
     */
    void flushMessage() {
        for (int index = 0; index < lists.length; ++index) {
            if (lists[index] != null && lists[index].size() > 0) {
                for (int i = 0; i < iMessageShow.size(); ++i) {
                    IMessageShow iMessageShowItem = iMessageShow.get(i).get();
                    if (iMessageShowItem != null) {
                        iMessageShowItem.flushMessage(lists[index], index);
                    }
                }
                lists[index].clear();
            }
        }
    }

    @Subscribe
    void on(Hc.HC_FirstSendLampInf inf) {
        makeFirstLamp(inf.userInfo);
    }

    /**
     * Shared by the lamp event and the robot variant; the line is the user's name, the lit-up text
     * and the heart bitmap.
     */
    void makeFirstLamp(Hc.HC_ChannelUser user) {
        TalkMessageItem item = getMessageItem();
        CharSequence msg = new MsgUtil.UserInfoBuilder(user).importColor().showAdmin(false).setClick().showChannelMsgName().showTailLight(true).build();
        ResourceControler ctrl = Box.get(ResourceControler.class);
        item.setText(SpanUtils.concat(msg, MsgUtil.toText(" 点亮了 "),
                SpanUtils.getBitmap(R.mipmap.hc_dianliang_heart, (int) L.dimen(R.dimen.hc_icon_h_space) / 2)));
        addMessage(item, 0);
        flushMessage();
    }

    @Subscribe
    void on(OP.RobotFirstLamp op) {
        makeFirstLamp(op.channelUser);
    }

    @Subscribe
    void on(Hc.HC_UpdateTailLightProgressInfV2 tailLightProgressInf) {
        // Only events with tail-light info and showMsg set produce a line.
        if (tailLightProgressInf != null) {
            if (tailLightProgressInf.tailLightInfo != null && tailLightProgressInf.showMsg) {
                // A user info holding only uid and name feeds the name builder.
                Hc.HC_UserInfo userInfo = new Hc.HC_UserInfo();
                userInfo.uid = tailLightProgressInf.userId;
                userInfo.name = tailLightProgressInf.name;
                CharSequence msg = new MsgUtil.UserInfoBuilder(userInfo).importColor().showAdmin(false).setClick().showTailLight(true).showChannelMsgName().build();
                String[] strings = {tailLightProgressInf.msg1, tailLightProgressInf.msg2};
                TalkMessageItem item = getMessageItem();
                ChannelController controller = Box.get(ChannelController.class);
                boolean isGlobal = ChannelController.isGlobal(tailLightProgressInf.baseInf);
                // Layout: the global-server prefix when global, the name, msg1, the tail-light
                // icon, then msg2.
                item.setText(SpanUtils.concat(
                        isGlobal ? MsgUtil.getGlobalServer(0xFFFF1919) : "",
                        msg,
                        "",
                        MsgUtil.toText(strings[0], L.color(R.color.hc_yellow3)),
                        MsgUtil.UserInfoBuilder.getTailLightIcon(tailLightProgressInf.tailLightInfo.tailLightId),
                        MsgUtil.toText(strings[1], L.color(R.color.hc_yellow3))));
                Log.d(TAG, "on: HC_UpdateTailLightProgressInfV2==" + item.getText());

                addMessage(item, 0);
                flushMessage();
            }
        }
    }

    /**
     * When the user is not cached yet, it is requested first and the task runs from the success
     * callback; otherwise the task runs at once.
     */
    @Subscribe
    void on(OP.CompereMissionLevelUpgrade op) {
        ChannelController channelController = Box.get(ChannelController.class);
        if (channelController != null) {
            Hc.HC_ChannelUser user = channelController.getChannelUser(op.uid);
            if (user == null) {
                ArrayList<Integer> uidList = new ArrayList<>();
                uidList.add(op.uid);
                Box.get(ChannelController.class).requestBatchUser(uidList, new ICallback() {
                    @Override
                    public void onSuccess() {
                        new CompereUpgradeTask(TalkMessageHandler.this, op).exec();
                    }
                });
            } else {
                new CompereUpgradeTask(this, op).exec();
            }
        }
    }

    /**
     * Linear search; a null array contains nothing.
     */
    static boolean isIn(int[] array, int value) {
        if (array != null) {
            for (int e : array) {
                if (e == value) return true;
            }
        }

        return false;
    }

    @Subscribe
    void on(final OP.UpdateRewardInfo op) {
        UpdateRewardInfo(op);
    }

    /**
     * Adds one line for each reward that reaches BetController's minimum hit count and lists the
     * current channel. rewardType 2 uses a text description with count and unit; other types use a
     * gift bitmap, X and the count.
     */
    @Background
    void UpdateRewardInfo(final OP.UpdateRewardInfo op) {
        BetController controller = Box.get(BetController.class);
        ChannelController channelController = Box.get(ChannelController.class);
        int channel = channelController.getChannelId();

        boolean addNew = false;
        for (Hc.HC_BettingRewardInfo rewardInfo : op.bettingRewardInfos) {
            if (controller.isMinShowChannelMsgHitCount(rewardInfo.hitCounts)) {
                if (isIn(rewardInfo.rewardInfChannels, channel)) {
                    TalkMessageItem item = getMessageItem();
                    Hc.HC_BettingRewardMetaInfo metaInfo = controller.getReward(rewardInfo.hitCounts);
                    // A missing reward meta skips only this reward; later rewards in this event
                    // are still shown.
                    if (metaInfo == null) continue;
                    if (metaInfo.rewardType == 2) {
                        item.setText(SpanUtils.concat(
                                SpanUtils.getBitmap(R.mipmap.hc_chat_lottery, (int) (4 * L.dimen(R.dimen.hc_one_dp))),
                                MsgUtil.toText(rewardInfo.name),
                                MsgUtil.toImportText("连环夺宝投中"),
                                MsgUtil.toImportText(metaInfo.rewardDesc),
                                MsgUtil.toImportText("（"),
                                MsgUtil.toImportText(Integer.toString(metaInfo.rewardPrizeCount)),
                                MsgUtil.toImportText(metaInfo.rewardUnitDesc),
                                MsgUtil.toImportText("）")));
                    } else {
                        final CharSequence sum = SpanUtils.concat(
                                SpanUtils.getGiftBitmap(context, metaInfo.rewardPrizeId, (int) (L.dimen(R.dimen.hc_one_dp) * 18), (int) (L.dimen(R.dimen.hc_one_dp) * 4)),
                                MsgUtil.toImportText("X" + metaInfo.rewardPrizeCount));
                        item.setText(SpanUtils.concat(
                                SpanUtils.getBitmap(R.mipmap.hc_chat_lottery, (int) (4 * L.dimen(R.dimen.hc_one_dp))),
                                MsgUtil.toText(rewardInfo.name),
                                MsgUtil.toImportText("连环夺宝投中"),
                                sum));
                    }
                    flushOneMessage(item, 0);
                    addNew = true;
                }
            }
        }
    }
}
