/*
 * Keeps the ranking state for the home page: one lazily created RankList, filled from rank and
 * channel-rank responses, plus the uid and user of the current channel's daily contribution top 1.
 * The request methods send protobuf requests through ControllerBase. On success they update the
 * shared RankList and post an OP event carrying it. The event-bus handlers replace the top 1 when
 * a change notice arrives and reset the channel state when the user quits a channel.
 */
package com.rennonix.happy.homepage;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.model.proto.Hc;

public class RankController extends ControllerBase {

    RankList rankList ;
    Hc.HC_ChannelUser top1ChannelUser;
    int channelTop1Uid = 0;
    public RankList getRankList() {
        // Created on first use, so callers such as RankHeader always get a non-null list, even
        // before any request has run.
        if (rankList == null) rankList = new RankList();
        return rankList;
    }

    @Override
    public void release() {
        super.release();

    }
    public void requestRankList() {

        if( rankList == null) {
            rankList = new RankList();
        }
        Hc.HC_GetRankReq req = getProtoReq(Hc.HC_GetRankReq.class);
        // All six version fields are copied from rankVersion, so the values sent are whatever the
        // last updateRankRsp left there, or a new RankList's initial values.
        req.userDailyRankVersion = rankList.rankVersion.getUserDailyRankVersion();
        req.userWeeklyRankVersion = rankList.rankVersion.getUserWeeklyRankVersion();
        req.compereDailyRankVersion = rankList.rankVersion.getCompereDailyRankVersion();
        req.compereWeeklyRankVersion = rankList.rankVersion.getCompereWeeklyRankVersion();
        req.newStarDailyRankVersion = rankList.rankVersion.getNewStarDailyRankVersion();
        req.newStarWeeklyRankVersion = rankList.rankVersion.getNewStarWeeklyRankVersion();
        req(req, new ReqCallback<Hc.HC_GetRankRsp>() {
            @Override
            public void on() {
                // The response updates the same object getRankList returns, and that object is
                // posted, so listeners and later getRankList callers share it.
                rankList.updateRankRsp(rsp);
                postUI( new OP.UpdateRankList(rankList));
            }
        });

    }


    public void requestChannelRankList() {

        if( rankList == null) {
            rankList = new RankList();
        }
        Hc.HC_GetChannelRankReq req = getProtoReq(Hc.HC_GetChannelRankReq.class);
        // Unlike requestRankList, both versions are fixed at 1 rather than read from rankList.
        req.contributionDailyRankVersion = 1;
        req.contributionWeeklyRankVersion = 1;
        req(req, new ReqCallback<Hc.HC_GetChannelRankRsp>() {
            @Override
            public void on() {
                rankList.updateRankRsp(rsp);
                postUI( new OP.UpdateChannelRankList(rankList));
            }
        });

    }


    public void requestTop1() {

        Hc.HC_GetChannelRankTop1Req req = getProtoReq(Hc.HC_GetChannelRankTop1Req.class);
        req(req, new ReqCallback<Hc.HC_GetChannelRankTop1Rsp>() {
            @Override
            public void on() {
                // The uid and the user are replaced together. failed has an empty body, so a
                // failed request leaves the previous values in place.
                channelTop1Uid = rsp.contributionDailyRankTop1.uid;
                top1ChannelUser = rsp.contributionDailyRankTop1.channelUser;

            }

            @Override
            public void failed(Hc.HC_BaseRsp rsp) {
            }
        });

    }

    @Subscribe
    void on(Hc.HC_ChannelRankTop1ChangedInf inf) {
        channelTop1Uid = inf.contributionDailyRankTop1.uid;
        top1ChannelUser = inf.contributionDailyRankTop1.channelUser;
    }


    @Subscribe
    void on(OP.QuitChannel op) {
        // A zero uid and a null user mean no top 1 is known. Channel ranks are cleared only if a
        // RankList already exists, so quitting never creates one.
        channelTop1Uid = 0;
        top1ChannelUser = null;
        if( rankList != null) {
            rankList.clearChannelRankType();
        }
    }

    public int getChannelTop1Uid() {
        return channelTop1Uid;
    }

    public Hc.HC_ChannelUser getTop1ChannelUser() {
        return top1ChannelUser;
    }
}
