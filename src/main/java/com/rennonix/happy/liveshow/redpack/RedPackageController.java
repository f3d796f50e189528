/*
 * Drives a red packet rain session and paid red packet requests over the shared request channel
 * and UIBus. A start inform resets all session state, records the start time and posts
 * OP.ShowRedPackage. Each clickRedPacket then adds to the click and award totals and sends or
 * schedules a report through uploadRedPacketData. An end inform caches the result by packet id for
 * getRedPacketInfo, stops any pending report and either opens the detail view when the current
 * user is in the result list or announces the returned gifts.
 */
package com.rennonix.happy.liveshow.redpack;

import android.content.Context;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.homepage.StoreController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.ChargeUtil;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.Tips;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPackageController extends ControllerBase {

    private static final String TAG = "hc.RainRedPackageController";

    public StartRedPacketRainInfo redPacketRainInfo;
    public int clickAmount2 = 0;
    private int clickAmount;
    private int awardAmount;
    /**
     * End results keyed by packet id; entries are added on each end inform and never removed here,
     * so they outlive reset().
     */
    Map<Integer, HC_RedPacketEndInfo> redPacketMap = new HashMap<Integer, HC_RedPacketEndInfo>();
    Task uploadTask = Task.create();
    private long startTime;
    /**
     * Sequence number for reports; reset() leaves it alone, so numbering continues across rains.
     */
    int curSeqId;

    public HC_RedPacketEndInfo getRedPacketInfo(int redPacketId) {
        return redPacketMap.get(redPacketId);
    }

    public void requestRedPackage(int gemVal, final Context context) {
        UserController userController = Box.get(UserController.class);
        int uid = userController.getUserId();
        Hc.HC_RedPacketReq redPacketReq = getProtoReq(Hc.HC_RedPacketReq.class);
        redPacketReq.uid = uid;
        redPacketReq.amount = gemVal;
        // The request type code depends on CoinUtil.isTBeanVer().
        redPacketReq.type = CoinUtil.isTBeanVer() ? 4 : 1;

        req(redPacketReq, new ReqCallback<Hc.HC_RedPacketRsp>() {
            @Override
            public void on() {
                // A successful payment clears StoreController's cached T coin value.
                Box.get(StoreController.class).clearTCoin();
                Log.d(TAG, "on: success=");
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                super.failed(baseRsp);
                // A return code of 10 opens the charge screen; other failures show the server
                // message when it is non-empty, otherwise a fixed fallback text.
                if (rsp != null && rsp.baseRsp.ret == 10) {
                    ChargeUtil.show(context);
                } else {
                    Tips.showMessage(context, rsp != null && !rsp.baseRsp.rspMsg.isEmpty() ? rsp.baseRsp.rspMsg : "付费失败");
                }
            }
        });
    }

    /**
     * 红包雨领取答谢
     */

    public void requestRedPacketSayThanks() {

        Hc.HC_RedPacketSayThanksReq redPacketSayThanksReq = getProtoReq(Hc.HC_RedPacketSayThanksReq.class);
        // Without an active rain nothing is sent.
        if (redPacketRainInfo != null) {
            redPacketSayThanksReq.redPacketId = redPacketRainInfo.red_packet_id;
            req(redPacketSayThanksReq, new ReqCallback<Hc.HC_RedPacketSayThanksRsp>() {
                @Override
                public void on() {

                }

                @Override
                public void failed(Hc.HC_BaseRsp baseRsp) {
                    super.failed(baseRsp);
                }
            });
        }
    }

    public void uploadRedPacketData() {

        if (redPacketRainInfo != null) {
            long curTime = System.currentTimeMillis();
            // Near the end of the rain a report goes out at once instead of waiting; e.g. duration
            // 10000 and report_interval 2000 send immediately once 7000 ms have passed since
            // startTime. Earlier clicks start at most one delayed report, which reads the counters
            // when it fires, so clicks during the wait are included.
            if (curTime - startTime >= redPacketRainInfo.duration - redPacketRainInfo.report_interval - 1000) {
                reportRedPacket(clickAmount, awardAmount);
            } else {
                if (!uploadTask.isRunning()) {
                    uploadTask.oneShot(redPacketRainInfo.report_interval, new Task.TaskFunc() {
                        @Override
                        public Task.Result exec() {
                            // A delayed report with nothing clicked is dropped.
                            if (clickAmount == 0 && awardAmount == 0) {
                                return null;
                            } else {
                                reportRedPacket(clickAmount, awardAmount);
                                return null;
                            }
                        }
                    });
                }

            }
        }
    }

    public void clickRedPacket(int val) {
        clickAmount2++;
        clickAmount++;
        // The totals are not cleared after a report, so each report carries running totals since
        // the rain started; only reset() zeroes them.
        awardAmount += val;
        uploadRedPacketData();
    }

    /**
     * 红包雨上报领取信息
     */

    void reportRedPacket(int click_amount, int award_amount) {

        Hc.HC_RedPacketReportReq redPacketReportReq = getProtoReq(Hc.HC_RedPacketReportReq.class);
        // The uid field carries the rain's sender_uid, not the current user's id.
        redPacketReportReq.uid = redPacketRainInfo.sender_uid;
        redPacketReportReq.redPacketId = redPacketRainInfo.red_packet_id;
        redPacketReportReq.clickAmount = click_amount;
        redPacketReportReq.awardAmount = award_amount;
        redPacketReportReq.clickAmount = click_amount;
        // Post-increment: the first report after construction sends 0, the next sends 1.
        redPacketReportReq.seqId = curSeqId++;
        req(redPacketReportReq, new ReqCallback<Hc.HC_RedPacketReportRsp>() {
            @Override
            public void on() {
                Log.d(TAG, "on:HC_RedPacketReportRsp ==success");
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                Log.d(TAG, "on:HC_RedPacketReportRsp ==failed");
                super.failed(baseRsp);
            }
        });
    }

    /**
     * Clears per-rain state and cancels a pending report; curSeqId and redPacketMap are kept.
     */
    void reset() {
        clickAmount = 0;
        awardAmount = 0;
        uploadTask.stop();
        redPacketRainInfo = null;
        startTime = 0;
        clickAmount2 = 0;
    }

    public static class StartRedPacketRainInfo {
        public int red_packet_id;
        public int sender_uid;
        public String sender_name;
        public int count_down;
        public int redPacketTyp;
        public int duration;
        public List<Hc.HC_FallingRedPacket> packet_list;
        public int report_interval;

        public StartRedPacketRainInfo(Hc.HC_StartRedPacketRainInf inf) {
            this.red_packet_id = inf.redPacketId;
            this.sender_uid = inf.senderUid;
            this.sender_name = inf.senderName;
            this.count_down = inf.countDown;
            this.duration = inf.duration;
            // Arrays.asList wraps the inform's array as a fixed-size list backed by it.
            this.packet_list = Arrays.asList(inf.packetList);
            this.report_interval = inf.reportInterval;
            this.redPacketTyp = inf.redPacketType;
        }

    }

    public static class HC_RedPacketEndInfo {
        public int red_packet_id;
        public String btn_txt;
        public Hc.HC_ChannelUser from_user;
        public List<Hc.HC_RedPacketResult> top_list;
        public List<Hc.HC_RedPacketResult> all_list;

        public List<Hc.HC_GiftInfo> return_giftlist;
        public int redPacketChannelId;
        public int redPacketType;

        public HC_RedPacketEndInfo(Hc.HC_RedPacketEndInf inf) {

            this.red_packet_id = inf.redPacketId;
            this.from_user = inf.fromUser;
            this.top_list = Arrays.asList(inf.topList);
            this.all_list = Arrays.asList(inf.allList);
            this.return_giftlist = Arrays.asList(inf.returnGiftlist);

            this.btn_txt = inf.buttonTxt;
            this.redPacketChannelId = inf.redPacketChannelId;
            this.redPacketType = inf.redPacketType;
        }
    }

    @Subscribe
    void on(Hc.HC_StartRedPacketRainInf inf) {
        Log.d(TAG, "on:HC_StartRedPacketRainInf== inf");

        // Reset comes first so a new rain never inherits the last rain's totals or pending report;
        // when packetList is null the state stays cleared and nothing is shown.
        reset();

        if (inf.packetList != null) {
            // The reference point uploadRedPacketData measures elapsed time from.
            startTime = System.currentTimeMillis();
            redPacketRainInfo = new StartRedPacketRainInfo(inf);
            UIBus.post(new OP.ShowRedPackage(redPacketRainInfo));
        }

    }

    @Subscribe
    void on(Hc.HC_RedPacketEndInf inf) {
        Box.get(StoreController.class).clearTCoin();
        CharSequence sequence = "";
        Log.d(TAG, "on:HC_RedPacketEndInf== infinf.inf.redPacketId=" + inf.redPacketId + " ");
        redPacketMap.put(inf.redPacketId, new HC_RedPacketEndInfo(inf));
        // Cancels a pending delayed report so nothing is sent after the rain has ended.
        uploadTask.stop();
        boolean hasClick = hasClick(inf.allList);
        int uid = inf.fromUser.uid;
        // Users who grabbed a packet get the detail view; everyone else is shown the gifts that
        // came back, if any.
        if (hasClick) {
            UIBus.post(new OP.ShowRedPacketDetail(inf.redPacketId, true, hasClick));
        } else {
            if (inf.returnGiftlist != null && inf.returnGiftlist.length > 0) {
                for (int m = 0; m < inf.returnGiftlist.length; m++) {
                    Hc.HC_GiftInfo giftInfo = inf.returnGiftlist[m];
                    GiftController giftController = Box.get(GiftController.class);
                    // Gifts unknown to GiftController are skipped; each known one appends its
                    // amount, a counter and its bracketed name to the text.
                    GiftMetaInfo metaInfo = giftController.getGift(giftInfo.giftId);
                    if (metaInfo != null) {
                        sequence = SpanUtils.concat(sequence, String.valueOf(giftInfo.giftAmount), "个",
                                "【" + metaInfo.getGiftName() + "】");
                    }
                }
                // Posted whenever the returned list is non-empty, even if no gift was known and
                // the text stays empty; with no returned gifts nothing is posted.
                UIBus.post(new OP.HideDetailDialog(sequence, uid, false));
            }
        }
    }

    /**
     * Scans the result list for the current user's id and stops at the first match; an empty array
     * gives false.
     */
    boolean hasClick(Hc.HC_RedPacketResult[] all_list) {

        int selfUid = Box.get(UserController.class).getUserId();
        boolean has = false;
        for (int i = 0; i < all_list.length; i++) {
            Hc.HC_RedPacketResult result = all_list[i];
            if (selfUid == result.uid) {
                has = true;
                break;
            }
        }
        return has;
    }
}
