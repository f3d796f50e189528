package com.rennonix.happy.test;

import android.os.Handler;
import android.os.SystemClock;

import com.google.protobuf.nano.MessageNano;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.HcCmdMap;
import com.rennonix.happy.L;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.TTErrDef;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.task.Task.Result;
import com.rennonix.happy.common.task.Task.TaskFunc;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc.*;
import com.rennonix.happy.widget.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stands in for the remote server: each on(...) overload builds a canned response for one request
 * type, and some also schedule follow-up messages through send(). State such as the channel users,
 * the ban list, the ID counter and the betting round lives in instance fields, so it lasts only as
 * long as this object.
 */
public class TestServerLogic {
	/**
	 * Creates an empty message of the given class and attaches the shared baseInf, baseRsp and
	 * basePush where the class has a public field of that name. The same three instances go into
	 * every message, so a change to one shows in all of them. ret is reset to 0 first so every
	 * response reports ret 0. A reflection failure is printed and whatever was built so far is
	 * returned. If instantiation itself fails, the result is null.
	 */
	protected <T extends MessageNano> T getProto(Class<T> reqClz) {
		T t = null;
		baseRsp.ret = 0;
		try {
			t = reqClz.newInstance();
			Method clear = reqClz.getMethod("clear");
			clear.invoke(t);
			// attach the shared base messages where the proto declares them
			try {
				// getField sees only public fields. NoSuchFieldException just means this message
				// type has no such slot. A field of an incompatible type would throw
				// IllegalArgumentException, which is not caught here.
				Field baseInfo = reqClz.getField("baseInf");
				baseInfo.set(t, baseInf);
			} catch (NoSuchFieldException e) {
			}
			try {
				Field baseInfo = reqClz.getField("baseRsp");
				baseInfo.set(t, baseRsp);
			} catch (NoSuchFieldException e) {
			}

			try {
				Field baseInfo = reqClz.getField("basePush");
				baseInfo.set(t, basePush);
			} catch (NoSuchFieldException e) {
			}

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * The message is serialized only when the delay ends, so changes made to obj before then are
	 * still sent. time is in milliseconds.
	 */
	void delaySend(final MessageNano obj, final int time) {
		// A Handler built with no arguments binds to the current thread's Looper, so this must be
		// called on a thread that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				send(obj);
			}
		}, time);

	}

	/**
	 * Wraps the message in an HC_Proto and hands the bytes to PluginEntrance.onNotify about 10 ms
	 * later. The mapped field is set on the HC_Proto, so it must be a wrapper field that can hold
	 * this message type. A null field means the class has no mapping, and nothing is sent.
	 */
	void send(MessageNano messageNano) {
		try {

			HcCmdMap map = HcCmdMap.get();
			Field field = map.class2Filed(messageNano.getClass());
			if (field != null) {
				Integer cmd = map.field2Cmd(field);
				HC_Proto proto = new HC_Proto();
				proto.cmd = cmd;
				field.set(proto, messageNano);
				// Bytes are taken now, so changes to messageNano after this call are not
				// delivered.
				final byte[] retBytes = MessageNano.toByteArray(proto);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						PluginEntrance.getInstance().onNotify(0,0, null,
								retBytes);
					}
				}, 10);
			}
		} catch (IllegalAccessException e) {
			LogUtil.printException(e);
		}
	}

	List<Integer> enteredChannels = new ArrayList<Integer>();

	/** True while the user is in the channel (he joined it last and has not quit). */
	boolean inChannel(int channelId) {
		return channelUserMap.containsKey(myUid()) && enteredChannels.get(0) == channelId;
	}

	/**
	 * Seeds the channel with the current user, its compere (see compereOf; guest 10001 in the
	 * user's own channel) and guests 10002 and 10003. The Rsp is returned at once, and the user
	 * list (Inf) follows 1 s later. The channel keeps its own mic list (see mics).
	 */
	HC_JoinChannelRsp on(HC_JoinChannelReq joinChannelReq) {
		int compere = compereOf(joinChannelReq.targetChannelId);
		micUids = mics(joinChannelReq.targetChannelId);
		clock(roomTime, true);
		enteredChannels.remove(Integer.valueOf(joinChannelReq.targetChannelId));
		enteredChannels.add(0, joinChannelReq.targetChannelId);
		if (joinChannelReq.targetChannelId != compereChannel) inviteLater(joinChannelReq.targetChannelId);
		final HC_JoinChannelInf protoRsp = getProto(HC_JoinChannelInf.class);
		baseInf.channelId = joinChannelReq.targetChannelId;
		protoRsp.userList = new HC_ChannelUser[4];
		protoRsp.userList[0] = getChannelUser(myUid(), nameOf(myUid()));
		protoRsp.userList[0].adminType = 0;
		int seated = joinChannelReq.targetChannelId == compereChannel ? 10001 : compere;
		protoRsp.userList[1] = getChannelUser(seated, nameOf(seated));
		protoRsp.userList[1].userInfo.isCompere = true;
		protoRsp.userList[1].adminType = 0;
		protoRsp.userList[1].userInfo.isVip = true;

		protoRsp.userList[2] = getChannelUser(10002, "来宾10002");
		protoRsp.userList[2].isGuard = true;

		protoRsp.userList[3] = getChannelUser(10003, "来宾10003");
		protoRsp.userList[3].userInfo.nobilityLevel = 1;

		// Later map lookups by uid, for admin and target in ban, unban and kick, depend on these
		// entries. A repeated uid replaces the earlier entry.
		channelUserMap.clear();
		for (HC_ChannelUser channelUser : protoRsp.userList) {
			channelUserMap.put(channelUser.uid, channelUser);
		}
		protoRsp.channelOnlineUserCount = channelUserMap.size();
		// The owner is adminType 1 in his channel; elsewhere the user has the role myChannels gives.
		protoRsp.userList[0].adminType = joinChannelReq.targetChannelId == compereChannel ? 1 : myChannels.containsKey(joinChannelReq.targetChannelId) ? myChannels.get(joinChannelReq.targetChannelId) : 0;

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				send(protoRsp);
			}
		}, 1000);
		HC_JoinChannelRsp rsp = getProto(HC_JoinChannelRsp.class);
		rsp.giftMetaVersion = GIFT_META_VERSION;
		// This is the same object as userList[0] and as the map entry for the current user, not a
		// copy.
		rsp.userInfo = protoRsp.userList[0];
		HC_MainPageItem item = mainPageItem(joinChannelReq.targetChannelId);
		rsp.compereInfo = item.compereInfo;
		rsp.compereInfo.uid = compere;
		rsp.compereInfo.name = nameOf(compere);
		rsp.channelInfo = item.channelInfo;
		rsp.channelInfo.channelOnlineUserCount = channelUserMap.size();
		rsp.channelInfo.channelId = joinChannelReq.targetChannelId;
		rsp.channelInfo.ownerUid = compere;
		rsp.channelInfo.ownerName = rsp.compereInfo.name;
		rsp.isHotChannel = true;
		return rsp;
	}

	List<Integer> micUids = new ArrayList<Integer>(Collections.singletonList(10001));
	Map<Integer, List<Integer>> channelMics = new HashMap<Integer, List<Integer>>();

	/**
	 * The channel's mic list, at first its compere unless it is the user's own channel.
	 */
	List<Integer> mics(int channelId) {
		if (!channelMics.containsKey(channelId)) {
			channelMics.put(channelId, new ArrayList<Integer>(channelId == compereChannel ? Collections.<Integer>emptyList() : Collections.singletonList(compereOf(channelId))));
		}
		return channelMics.get(channelId);
	}

	/**
	 * A home channel's compere has the channel's id as uid, the user's own channel is his, and
	 * any other channel is guest 10001's.
	 */
	int compereOf(int channelId) {
		return isChannel(channelId) ? channelId : channelId == compereChannel ? compereChannel : 10001;
	}

	/**
	 * The user's own name (as he logged in or last updated it), a home compere's name, or a guest's.
	 */
	String nameOf(int uid) {
		return uid == myUid() ? myName : isChannel(uid) ? mainPageItem(uid).compereInfo.name : "来宾" + uid;
	}

	String myName = "";

	int myUid() {
		return TestPluginDelegate.instance.getMyUserInfo().uid;
	}

	/**
	 * Publishing: the comperes of the home channels and guest 10001, and whoever started
	 * publishing and has neither stopped nor left.
	 */
	Set<Integer> publishing = new HashSet<Integer>(Collections.singleton(10001));

	HC_GetChannelMicAndPublishInfoRsp on(HC_GetChannelMicAndPublishInfoReq req) {
		HC_GetChannelMicAndPublishInfoRsp rsp = getProto(HC_GetChannelMicAndPublishInfoRsp.class);
		micUids = mics(req.queryChannelId);
		rsp.micList = micList();
		List<HC_PublishInfo> publishers = new ArrayList<HC_PublishInfo>();
		for (int uid : micUids) {
			if (!isChannel(uid) && !publishing.contains(uid)) continue;
			HC_PublishInfo info = new HC_PublishInfo();
			info.publishUid = uid;
			info.streamAlias = req.queryChannelId + "_" + uid;
			publishers.add(info);
		}
		rsp.publishInfoList = publishers.toArray(new HC_PublishInfo[0]);
		return rsp;
	}

	HC_BatchGetChannelUserRsp on(HC_BatchGetChannelUserReq req) {
		HC_BatchGetChannelUserRsp rsp = getProto(HC_BatchGetChannelUserRsp.class);
		rsp.channelUserList = new HC_ChannelUser[req.uidList.length];
		for (int i = 0; i < req.uidList.length; i++) {
			HC_ChannelUser user = channelUserMap.get(req.uidList[i]);
			rsp.channelUserList[i] = user != null ? user : getChannelUser(req.uidList[i], nameOf(req.uidList[i]));
			rsp.channelUserList[i].userInfo.isCompere |= req.uidList[i] == compereOf(req.baseReq.channelId);
		}
		return rsp;
	}

	/**
	 * A compere's level: COMPERE_LEVEL_EXP experience a level up to COMPERE_MAX_LEVEL, from the gifts he received (see received).
	 */
	final int COMPERE_LEVEL_EXP = 150, COMPERE_MAX_LEVEL = 50;

	HC_BatchGetCompereExInfoRsp on(HC_BatchGetCompereExInfoReq req) {
		HC_BatchGetCompereExInfoRsp rsp = getProto(HC_BatchGetCompereExInfoRsp.class);
		rsp.level = compereLevel(req.uid);
		rsp.exp = count(compereExp, req.uid) % COMPERE_LEVEL_EXP;
		rsp.expNeed = COMPERE_LEVEL_EXP;
		rsp.maxLevel = COMPERE_MAX_LEVEL;
		return rsp;
	}

	int compereLevel(int uid) {
		return Math.min(COMPERE_MAX_LEVEL, count(compereExp, uid) / COMPERE_LEVEL_EXP + 1);
	}

	/**
	 * The gifts each user received, and a compere's experience: each gift's recvExp (see the V2
	 * list).
	 */
	Map<Integer, Integer> giftsReceived = new HashMap<Integer, Integer>();
	Map<Integer, Integer> compereExp = new HashMap<Integer, Integer>();
	Map<Integer, Integer> giftExp = new HashMap<Integer, Integer>();
	Map<Integer, Integer> giftSendExp = new HashMap<Integer, Integer>();

	void received(int uid, HC_GiftInfo gift) {
		boolean first = giftsReceived.isEmpty();
		giftsReceived.put(uid, count(giftsReceived, uid) + gift.giftAmount);
		compereExp.put(uid, count(compereExp, uid) + count(giftExp, gift.giftId) * gift.giftAmount);
		if (first) pushMission(0); // 101, the first of userMissions
	}

	int count(Map<Integer, Integer> map, int key) {
		Integer value = map.get(key);
		return value == null ? 0 : value;
	}

	Set<Integer> blockedUids = new HashSet<Integer>();

	HC_GetBlockedListRsp on(HC_GetBlockedListReq req) {
		HC_GetBlockedListRsp rsp = getProto(HC_GetBlockedListRsp.class);
		rsp.uidList = new int[blockedUids.size()];
		int i = 0;
		for (int uid : blockedUids) rsp.uidList[i++] = uid;
		return rsp;
	}

	HC_BlockUserRsp on(HC_BlockUserReq req) {
		blockedUids.add(req.uid);
		return getProto(HC_BlockUserRsp.class);
	}

	HC_UnblockUserRsp on(HC_UnblockUserReq req) {
		blockedUids.remove(req.uid);
		return getProto(HC_UnblockUserRsp.class);
	}

	List<HC_ReportIllegalActivityReq> reports = new ArrayList<HC_ReportIllegalActivityReq>();

	HC_ReportIllegalActivityRsp on(HC_ReportIllegalActivityReq req) {
		reports.add(req);
		return getProto(HC_ReportIllegalActivityRsp.class);
	}

	HC_SetChannelAdminRsp on(HC_SetChannelAdminReq req) {
		HC_SetChannelAdminRsp rsp = getProto(HC_SetChannelAdminRsp.class);
		HC_ChannelUser user = channelUserMap.get(req.targetUid);
		if (user == null) {
			baseRsp.ret = 1;
		} else {
			user.adminType = req.adminType == 5 ? 0 : req.adminType;
		}
		return rsp;
	}

	HC_JoinMicRsp on(HC_JoinMicReq req) {
		if (!micUids.contains(req.micOp.targetUid)) micUids.add(req.micOp.targetUid);
		HC_JoinMicRsp rsp = getProto(HC_JoinMicRsp.class);
		rsp.micList = micList();
		return rsp;
	}

	HC_QuitMicRsp on(HC_QuitMicReq req) {
		micUids.remove(Integer.valueOf(req.micOp.targetUid));
		HC_QuitMicRsp rsp = getProto(HC_QuitMicRsp.class);
		rsp.micList = micList();
		return rsp;
	}

	HC_MicInfo[] micList() {
		HC_MicInfo[] list = new HC_MicInfo[micUids.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = new HC_MicInfo();
			list[i].micIndex = i;
			list[i].uid = micUids.get(i);
		}
		return list;
	}

	Map<Integer, String> notices = new HashMap<Integer, String>();

	HC_ChannelNoticeRsp on(HC_ChannelNoticeReq req) {
		HC_ChannelNoticeRsp rsp = getProto(HC_ChannelNoticeRsp.class);
		rsp.notice = notices.containsKey(req.baseReq.channelId) ? notices.get(req.baseReq.channelId) : "";
		return rsp;
	}

	HC_ChannelNoticeUpdateRsp on(HC_ChannelNoticeUpdateReq req) {
		notices.put(req.baseReq.channelId, req.notice);
		HC_ChannelNoticeInf inf = getProto(HC_ChannelNoticeInf.class);
		baseInf.channelId = req.baseReq.channelId;
		inf.notice = req.notice;
		delaySend(inf, 100);
		return getProto(HC_ChannelNoticeUpdateRsp.class);
	}

	/**
	 * A present user accepts, answering as the client's accept does (his stream on the channel);
	 * an absent one refuses.
	 */
	HC_InviteChorusRsp on(HC_InviteChorusReq req) {
		HC_AnswerChorusInvitationPush push = getProto(HC_AnswerChorusInvitationPush.class);
		boolean present = channelUserMap.containsKey(req.chorusOp.targetUid);
		push.answerOp = present ? 1 : 2;
		delaySend(push, 100);
		if (present) {
			HC_AnswerChorusInvitationReq answer = new HC_AnswerChorusInvitationReq();
			answer.baseReq = req.baseReq;
			answer.answerOp = 1;
			answer.chorusOp = new HC_ChorusOp();
			answer.chorusOp.firstMicUid = req.chorusOp.firstMicUid;
			answer.chorusOp.opUid = req.chorusOp.targetUid;
			answer.chorusOp.targetUid = req.chorusOp.opUid;
			answer.publishInfo = new HC_PublishInfo();
			answer.publishInfo.publishUid = req.chorusOp.targetUid;
			answer.publishInfo.streamAlias = req.baseReq.channelId + "_" + req.chorusOp.targetUid;
			on(answer);
		}
		return getProto(HC_InviteChorusRsp.class);
	}

	/**
	 * An accepted invitation puts the singer on the mic, publishing his stream, and pushes the
	 * new mic list and the stream to the room.
	 */
	HC_AnswerChorusInvitationRsp on(HC_AnswerChorusInvitationReq req) {
		if (req.answerOp == 1) {
			if (!micUids.contains(req.chorusOp.opUid)) micUids.add(req.chorusOp.opUid);
			publishing.add(req.chorusOp.opUid);
			HC_JoinMicInf mic = getProto(HC_JoinMicInf.class);
			mic.micList = micList();
			mic.chorusUids = new int[]{req.chorusOp.firstMicUid, req.chorusOp.opUid};
			baseInf.channelId = req.baseReq.channelId;
			delaySend(mic, 100);
			HC_UserStartPublishInf stream = getProto(HC_UserStartPublishInf.class);
			stream.publishInfo = req.publishInfo;
			delaySend(stream, 100);
		}
		return getProto(HC_AnswerChorusInvitationRsp.class);
	}

	/**
	 * The seated compere of a room (not the user's own) invites the user to link mic once he has
	 * stayed INVITE_AFTER seconds, unless he is on the mic by then.
	 */
	final int INVITE_AFTER = 180;
	int visits = 0;

	void inviteLater(final int channelId) {
		final int visit = ++visits;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int compere = compereOf(channelId);
				if (visit != visits || !inChannel(channelId) || micUids.contains(myUid()) || !micUids.contains(compere)) return;
				HC_InviteChorusPush push = getProto(HC_InviteChorusPush.class);
				basePush.channelId = channelId;
				push.chorusOp = new HC_ChorusOp();
				push.chorusOp.firstMicUid = push.chorusOp.opUid = compere;
				push.chorusOp.targetUid = myUid();
				send(push);
			}
		}, INVITE_AFTER * 1000);
	}

	HC_QuitChannelRsp on(HC_QuitChannelReq req) {
		channelUserMap.remove(TestPluginDelegate.instance.getMyUserInfo().uid);
		micUids.remove(Integer.valueOf(TestPluginDelegate.instance.getMyUserInfo().uid));
		publishing.remove(TestPluginDelegate.instance.getMyUserInfo().uid);
		clock(roomTime, false);
		clock(liveTime, false);
		return getProto(HC_QuitChannelRsp.class);
	}

	final int GIFT_META_VERSION = 11;

	/**
	 * Returns three gift groups: common gifts 1..10 and luxury gifts 11..20 at id * 10, free gifts
	 * at 0.
	 */
	HC_GetGiftListRsp on(HC_GetGiftListReq req) {
		HC_GetGiftListRsp rsp = getProto(HC_GetGiftListRsp.class);
		rsp.giftGroupInfo = new HC_GiftMetaGroupInfo[3];
		// Unit-price tiers are contiguous: each max equals the next tier's min, for example 10..30
		// followed by 30..90.
		rsp.unitPriceMetaInfo = new HC_GiftEffectUnitPriceMetaInfo[]{
				makeLeve(1, 0, 10),
				makeLeve(2, 10, 30),
				makeLeve(3, 30, 90),
				makeLeve(4, 90, 300),
				makeLeve(5, 300, 900),
				makeLeve(6, 900, 1900)
		};
		// Amount tiers follow on without gaps (29 then 30, 65 then 66). The last tier covers
		// exactly 1314.
		rsp.amountMetaInfo = new HC_GiftEffectAmountMetaInfo[]{
				makeAmount(1, 10, 29),
				makeAmount(2, 30, 65),
				makeAmount(3, 66, 187),
				makeAmount(4, 188, 519),
				makeAmount(5, 520, 1313),
				makeAmount(6, 1314, 1314),
		};

		rsp.giftEffectInfo = new HC_GiftEffectInfo[]{
				makeEffect(1, "fds", L.fullUrl("/hc_lg/hc_lg_l1.png")),
				makeEffect(2, "fds", L.fullUrl("/hc_lg/hc_lg_l2.png")),
				makeEffect(3, "fds", L.fullUrl("/hc_lg/hc_lg_l3.png")),
				makeEffect(4, "fds", L.fullUrl("/hc_lg/hc_lg_l4.png")),
				makeEffect(5, "fds", L.fullUrl("/hc_lg/hc_lg_l5.png")),
				makeEffect(6, "fds", L.fullUrl("/hc_lg/hc_lg_l6.png")),
		};

		rsp.giftGroupInfo[0] = new HC_GiftMetaGroupInfo();
		int giftNum = 10;
		rsp.giftGroupInfo[0].gifts = new HC_GiftMetaInfo[giftNum];
		rsp.giftGroupInfo[0].giftGroupId = 1;
		rsp.giftGroupInfo[0].giftGroupName = "热门礼物";
		for (int i = 0; i < giftNum; i++) {
			HC_GiftMetaInfo hc_giftMetaInfo = new HC_GiftMetaInfo();
			hc_giftMetaInfo.giftId = i + 1;
			hc_giftMetaInfo.giftName = "棒棒糖" + i;
			hc_giftMetaInfo.giftPrice = hc_giftMetaInfo.giftId * 10;
			hc_giftMetaInfo.giftImageUrl = L.fullUrl(String.format("/gift_image/hc_gift%d.png", i + 1));
			rsp.giftGroupInfo[0].gifts[i] = hc_giftMetaInfo;
		}

		rsp.giftGroupInfo[1] = new HC_GiftMetaGroupInfo();
		rsp.giftGroupInfo[1].gifts = new HC_GiftMetaInfo[giftNum];
		rsp.giftGroupInfo[1].giftGroupId = 2;
		rsp.giftGroupInfo[1].giftGroupName = "豪华礼物";
		for (int i = 0; i < giftNum; i++) {
			HC_GiftMetaInfo hc_giftMetaInfo = new HC_GiftMetaInfo();
			// IDs in this group run from giftNum + 1 to giftNum + 10, that is 11..20.
			hc_giftMetaInfo.giftId = giftNum + 1 + i;
			hc_giftMetaInfo.giftName = "豪华" + i;
			hc_giftMetaInfo.giftImageUrl = L.fullUrl(String.format("/gift_image/hc_giftbig_%d.png", i + 1));
			hc_giftMetaInfo.giftPrice = hc_giftMetaInfo.giftId * 10;
			rsp.giftGroupInfo[1].gifts[i] = hc_giftMetaInfo;
		}

		rsp.giftGroupInfo[2] = new HC_GiftMetaGroupInfo();
		rsp.giftGroupInfo[2].gifts = new HC_GiftMetaInfo[2];
		rsp.giftGroupInfo[2].giftGroupId = 3;
		rsp.giftGroupInfo[2].giftGroupName = "免费礼物";
		for (int i = 0; i < rsp.giftGroupInfo[2].gifts.length; i++) {
			HC_GiftMetaInfo hc_giftMetaInfo = new HC_GiftMetaInfo();
			// Free gift IDs are 1000 and 1001. The pack response hands out ID 1000.
			hc_giftMetaInfo.giftId = 1000 + i;
			hc_giftMetaInfo.giftName = "免费" + i;
			hc_giftMetaInfo.giftImageUrl = L.fullUrl(String.format("/gift_image/hc_gift%d.png", i + 1));
			rsp.giftGroupInfo[2].gifts[i] = hc_giftMetaInfo;
		}

		return rsp;
	}

	HC_GiftEffectUnitPriceMetaInfo makeLeve(int level, int left, int right) {
		HC_GiftEffectUnitPriceMetaInfo r = new HC_GiftEffectUnitPriceMetaInfo();
		r.unitPriceLevel = level;
		r.minUnitPrice = left;
		r.maxUnitPrice = right;
		return r;
	}

	HC_GiftEffectAmountMetaInfo makeAmount(int level, int left, int right) {
		HC_GiftEffectAmountMetaInfo r = new HC_GiftEffectAmountMetaInfo();
		r.amountLevel = level;
		r.minAmount = left;
		r.maxAmount = right;
		return r;
	}

	HC_GiftEffectInfo makeEffect(int id, String name, String url) {
		HC_GiftEffectInfo r = new HC_GiftEffectInfo();
		r.giftEffectId = id;
		r.giftEffectName = name;
		r.giftEffectImageUrl = url;
		return r;
	}

	public HC_BaseRsp baseRsp = new HC_BaseRsp();
	HC_ChannelUser getChannelUser(int uid, String name) {
		HC_ChannelUser channelUser = new HC_ChannelUser();
		channelUser.userInfo = new HC_UserInfo();
		channelUser.uid = channelUser.userInfo.uid = uid;
		channelUser.userInfo.name = name;
		return channelUser;
	}

	HC_CanUserChatRsp on(HC_CanUserChatReq req) {
		HC_CanUserChatRsp proto = getProto(HC_CanUserChatRsp.class);
		// Ban and kick add to banUserList and unban removes from it, so this reflects those calls
		// made earlier on this object.
		proto.can = !banUserList.contains(req.targetUid);
		return proto;
	}

	/**
	 * Echoes the requested gift as sent from the sender to the room's compere. The Inf follows 1
	 * s later, and the Rsp shares the same op object with it.
	 */
	HC_SendGiftRsp on(HC_SendGiftReq req) {
		HC_SendGiftRsp rsp = getProto(HC_SendGiftRsp.class);
		Integer price = giftPrices.get(req.giftInfo.giftId);
		int cost = price == null || req.giftInfo.giftId == 1000 ? 0 : price * req.giftInfo.giftAmount;
		if (req.giftInfo.giftId == 1000) {
			packFreeGifts -= req.giftInfo.giftAmount;
		}
		if (cost > myBalance) {
			rsp.baseRsp.ret = 10;
			rsp.baseRsp.rspMsg = "余额不足";
			return rsp;
		}
		myBalance -= cost;
		consumeToday += cost;
		int compere = compereOf(req.baseReq.channelId);
		rainProgress(compere, cost);
		rsp.baseRsp.channelId = req.baseReq.channelId;
		baseInf.channelId = req.baseReq.channelId;
		HC_SendGiftInf inf = getProto(HC_SendGiftInf.class);
		inf.sendGiftOp = new HC_SendGiftOp[1];
		inf.sendGiftOp[0] = new HC_SendGiftOp();
		inf.sendGiftOp[0].giftInfo = req.giftInfo;
		inf.sendGiftOp[0].fromUser = req.fromUser;
		inf.sendGiftOp[0].toUser = channelUserMap.containsKey(compere) ? channelUserMap.get(compere) : getChannelUser(compere, nameOf(compere));
		// Seconds since the epoch, truncated to int.
		inf.sendGiftOp[0].svrSendTime = (int) (System.currentTimeMillis() / 1000);
		// Counts every gift sent through this object, starting at 0, and is never reset.
		inf.sendGiftOp[0].combot = ComboNum++;
		rsp.sendGiftOp = inf.sendGiftOp[0];
		received(inf.sendGiftOp[0].toUser.uid, req.giftInfo);
		delaySend(inf, 1000);
		gave(req.baseReq.channelId, cost);
		gainExp(count(giftSendExp, req.giftInfo.giftId) * req.giftInfo.giftAmount, req.baseReq.channelId);
		return rsp;
	}

	/** What the senders gave, one entry a gift: {channel, uid, T-beans, time}. */
	List<int[]> given = new ArrayList<int[]>();

	/** Records the user's gift; a new head of the channel's daily rank is pushed to the room. */
	void gave(int channelId, int beans) {
		if (beans == 0) return;
		HC_ChannelRankInfo[] before = channelRank(channelId, 1);
		given.add(new int[]{channelId, myUid(), beans, time()});
		HC_ChannelRankInfo[] after = channelRank(channelId, 1);
		if (before.length == 0 || before[0].uid != after[0].uid) {
			HC_ChannelRankTop1ChangedInf inf = getProto(HC_ChannelRankTop1ChangedInf.class);
			inf.contributionDailyRankTop1 = after[0];
			delaySend(inf, 1000);
		}
	}

	/** The senders in a channel (0: in all channels) over the last days, by what they gave, the most first. */
	HC_ChannelRankInfo[] channelRank(int channelId, int days) {
		final Map<Integer, Integer> sums = new HashMap<Integer, Integer>();
		for (int[] g : given) {
			if ((channelId == 0 || g[0] == channelId) && g[3] > time() - days * 24 * 3600) sums.put(g[1], count(sums, g[1]) + g[2]);
		}
		List<Integer> uids = new ArrayList<Integer>(sums.keySet());
		Collections.sort(uids, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return sums.get(b) - sums.get(a);
			}
		});
		HC_ChannelRankInfo[] rank = new HC_ChannelRankInfo[uids.size()];
		for (int i = 0; i < rank.length; i++) {
			rank[i] = new HC_ChannelRankInfo();
			rank[i].uid = uids.get(i);
			rank[i].score = sums.get(rank[i].uid);
			rank[i].channelUser = getChannelUser(rank[i].uid, nameOf(rank[i].uid));
		}
		return rank;
	}

	/** The home's rich list: the senders in all channels over the last days. */
	HC_UserRankInfo[] userRank(int days) {
		HC_ChannelRankInfo[] rank = channelRank(0, days);
		HC_UserRankInfo[] users = new HC_UserRankInfo[rank.length];
		for (int i = 0; i < rank.length; i++) {
			users[i] = new HC_UserRankInfo();
			users[i].uid = rank[i].uid;
			users[i].score = rank[i].score;
			users[i].userInfo = rank[i].channelUser.userInfo;
		}
		return users;
	}

	int packFreeGifts = 1;
	int consumeToday = 0;
	Map<Integer, Integer> giftPrices = new HashMap<Integer, Integer>();

	/**
	 * The V1 list, common gift n priced n * 10 giving its sender as much exp and its receiver 2, plus the fast gift group 4 (id 2000) and two props: the red packet (id 3000, flag
	 * 3) and the betting prop (id 1005, prop type 1). Luxury gift 11 has its effect file (effect id 10011), stunt gift 12 (flag 11, parallel queue 10010) has effect 10012. The prices are kept for the gift charge.
	 */
	HC_GetGiftListRspV2 on(HC_GetGiftListReqV2 req) {
		HC_GetGiftListRsp v1 = on(new HC_GetGiftListReq());
		HC_GetGiftListRspV2 rsp = getProto(HC_GetGiftListRspV2.class);
		rsp.giftVersion = GIFT_META_VERSION;
		rsp.comboMsgList = new String[]{"连击"};
		rsp.unitPriceMetaInfo = v1.unitPriceMetaInfo;
		rsp.amountMetaInfo = v1.amountMetaInfo;
		rsp.giftEffectInfo = Arrays.copyOf(v1.giftEffectInfo, v1.giftEffectInfo.length + 2);
		rsp.giftEffectInfo[v1.giftEffectInfo.length] = makeEffect(10011, "豪华0", L.fullUrl("/gift_effect/10011.json"));
		rsp.giftEffectInfo[v1.giftEffectInfo.length + 1] = makeEffect(10012, "特技", L.fullUrl("/gift_effect/10012.json"));
		HC_GiftMetaGroupInfo fast = new HC_GiftMetaGroupInfo();
		fast.giftGroupId = 4;
		fast.gifts = new HC_GiftMetaInfo[]{makeGift(2000, "快捷", 1, 0)};
		rsp.giftGroupInfo = new HC_GiftMetaGroupInfo[]{v1.giftGroupInfo[0], v1.giftGroupInfo[1], v1.giftGroupInfo[2], fast};
		rsp.props = new HC_GiftMetaInfo[]{makeGift(3000, "红包", 100, 0), makeGift(1005, "夺宝券", 0, 1), makeGift(1006, "经验", 0, 0)};
		rsp.props[0].flaglist = new int[]{3};
		rsp.props[1].flaglist = new int[]{4};
		rsp.props[2].flaglist = new int[]{5};
		rsp.props[0].giftEffectExtraParameter = new HC_GiftEffectExtraParameter();
		rsp.props[1].giftEffectExtraParameter = new HC_GiftEffectExtraParameter();
		rsp.props[2].giftEffectExtraParameter = new HC_GiftEffectExtraParameter();
		rsp.giftGroupInfo[1].gifts[0].flaglist = new int[]{1};
		rsp.giftGroupInfo[1].gifts[1].flaglist = new int[]{11, 10010};
		for (HC_GiftMetaInfo gift : rsp.giftGroupInfo[0].gifts) {
			gift.giftPrice = gift.giftId * 10;
			gift.recvExp = 2;
			gift.sendExp = gift.giftPrice;
		}
		for (HC_GiftMetaGroupInfo group : rsp.giftGroupInfo) {
			for (HC_GiftMetaInfo gift : group.gifts) {
				gift.giftEffectExtraParameter = new HC_GiftEffectExtraParameter();
				giftPrices.put(gift.giftId, gift.giftPrice);
				giftExp.put(gift.giftId, gift.recvExp);
				giftSendExp.put(gift.giftId, gift.sendExp);
			}
		}
		return rsp;
	}

	HC_GiftMetaInfo makeGift(int id, String name, int price, int propType) {
		HC_GiftMetaInfo gift = new HC_GiftMetaInfo();
		gift.giftId = id;
		gift.giftName = name;
		gift.giftPrice = price;
		gift.propType = propType;
		gift.giftImageUrl = L.fullUrl(String.format("/gift_image/hc_gift%d.png", id));
		return gift;
	}

	/**
	 * The new compere owns the channel that has his uid as id, with no one on its mics yet.
	 */
	HC_BecomeCompereRsp on(HC_BecomeCompereReq req) {
		HC_BecomeCompereRsp rsp = getProto(HC_BecomeCompereRsp.class);
		compereChannel = rsp.channelId = TestPluginDelegate.instance.getMyUserInfo().uid;
		channelMics.remove(compereChannel);
		return rsp;
	}

	int compereChannel;

	boolean realNameChecked = true;

	HC_UserStartPublishRsp on(HC_UserStartPublishReq req) {
		HC_UserStartPublishRsp rsp = getProto(HC_UserStartPublishRsp.class);
		if (!realNameChecked) {
			rsp.baseRsp.ret = 16;
			return rsp;
		}
		rsp.publishInfo = req.publishInfo;
		publishing.add(req.publishInfo.publishUid);
		clock(liveTime, true);
		if (!micUids.contains(req.publishInfo.publishUid)) {
			micUids.add(0, req.publishInfo.publishUid);
			HC_JoinMicInf mic = getProto(HC_JoinMicInf.class);
			mic.micList = new HC_MicInfo[micUids.size()];
			for (int i = 0; i < micUids.size(); i++) {
				mic.micList[i] = new HC_MicInfo();
				mic.micList[i].micIndex = i;
				mic.micList[i].uid = micUids.get(i);
			}
			delaySend(mic, 100);
		}
		HC_UserStartPublishInf inf = getProto(HC_UserStartPublishInf.class);
		inf.publishInfo = req.publishInfo;
		baseInf.channelId = req.baseReq.channelId;
		delaySend(inf, 100);
		return rsp;
	}

	HC_UserStopPublishRsp on(HC_UserStopPublishReq req) {
		publishing.remove(req.publishInfo.publishUid);
		clock(liveTime, false);
		HC_UserStopPublishInf inf = getProto(HC_UserStopPublishInf.class);
		inf.publishInfoList = new HC_PublishInfo[]{req.publishInfo};
		baseInf.channelId = req.baseReq.channelId;
		delaySend(inf, 100);
		return getProto(HC_UserStopPublishRsp.class);
	}

	/**
	 * Fails while the sender holds no mic.
	 */
	HC_CompereHeartbeatRsp on(HC_CompereHeartbeatReq req) {
		HC_CompereHeartbeatRsp rsp = getProto(HC_CompereHeartbeatRsp.class);
		if (!micUids.contains(TestPluginDelegate.instance.getMyUserInfo().uid)) {
			rsp.baseRsp.ret = 1;
			rsp.baseRsp.rspMsg = "不在麦上";
		}
		return rsp;
	}

	HC_UserSharedRsp on(HC_UserSharedReq req) {
		return getProto(HC_UserSharedRsp.class);
	}

	/**
	 * The online free gift: one more star (gift 1000) in the pack, and no further polling.
	 */
	HC_TouchIncreasingFreeGiftRsp on(HC_TouchIncreasingFreeGiftReq req) {
		HC_TouchIncreasingFreeGiftRsp rsp = getProto(HC_TouchIncreasingFreeGiftRsp.class);
		rsp.freeGift = new HC_GiftInfo();
		rsp.freeGift.giftId = 1000;
		rsp.freeGift.giftAmount = ++packFreeGifts;
		return rsp;
	}

	HC_GetConsumeTodayRsp on(HC_GetConsumeTodayReq req) {
		HC_GetConsumeTodayRsp rsp = getProto(HC_GetConsumeTodayRsp.class);
		rsp.consumeToday = consumeToday;
		return rsp;
	}

	Map<Integer, Integer> rainProgress = new HashMap<Integer, Integer>();
	int rainStamp = 0;

	/**
	 * A compere's daily rain: the T-beans of the gifts sent in the room today, out of 1000.
	 */
	HC_GetEveryDayRedPacketProgressRsp on(HC_GetEveryDayRedPacketProgressReq req) {
		HC_GetEveryDayRedPacketProgressRsp rsp = getProto(HC_GetEveryDayRedPacketProgressRsp.class);
		rsp.info = rainProgress(req.compereId, 0);
		return rsp;
	}

	/**
	 * Adds the cost to the compere's progress and pushes the new progress to the room.
	 */
	HC_EveryDayRedPacketProgressInfo rainProgress(int compereId, int cost) {
		Integer now = rainProgress.get(compereId);
		HC_EveryDayRedPacketProgressInfo info = new HC_EveryDayRedPacketProgressInfo();
		info.maxCount = 1000;
		info.nowCount = Math.min(info.maxCount, (now == null ? 0 : now) + cost);
		info.timestamp = ++rainStamp;
		rainProgress.put(compereId, info.nowCount);
		if (cost > 0) {
			HC_EveryDayRedPacketProgressInf inf = getProto(HC_EveryDayRedPacketProgressInf.class);
			inf.info = info;
			delaySend(inf, 1000);
		}
		return info;
	}

	int redPacketId = 0;
	HC_RedPacketEndInf rainEnd;

	/**
	 * Charges the amount, and the rain starts 1 s later.
	 */
	HC_RedPacketRsp on(HC_RedPacketReq req) {
		HC_RedPacketRsp rsp = getProto(HC_RedPacketRsp.class);
		if (req.amount > myBalance) {
			rsp.baseRsp.ret = 10;
			rsp.baseRsp.rspMsg = "余额不足";
			return rsp;
		}
		myBalance -= req.amount;
		consumeToday += req.amount;
		rain(req.baseReq.channelId, req.type, req.uid, req.amount, 1000);
		return rsp;
	}

	/**
	 * A 10 s rain of amount / 10 packets worth 10 each in the channel, after the delay (ms); its
	 * end lists what the reports said.
	 */
	void rain(int channelId, int type, int senderUid, int amount, int delay) {
		baseInf.channelId = channelId;
		HC_StartRedPacketRainInf inf = getProto(HC_StartRedPacketRainInf.class);
		inf.redPacketType = type;
		inf.redPacketId = ++redPacketId;
		inf.senderUid = senderUid;
		inf.senderName = nameOf(senderUid);
		inf.countDown = 3;
		inf.duration = 10000;
		inf.reportInterval = 2000;
		inf.packetList = new HC_FallingRedPacket[amount / 10];
		for (int i = 0; i < inf.packetList.length; i++) {
			inf.packetList[i] = new HC_FallingRedPacket();
			inf.packetList[i].point = 10;
			inf.packetList[i].velocity = 20;
			inf.packetList[i].startTime = i * 300;
		}
		delaySend(inf, delay);
		rainEnd = getProto(HC_RedPacketEndInf.class);
		rainEnd.redPacketId = inf.redPacketId;
		rainEnd.fromUser = getChannelUser(senderUid, inf.senderName);
		rainEnd.redPacketChannelId = channelId;
		rainEnd.redPacketType = type;
		rainEnd.buttonTxt = "谢谢老板";
		delaySend(rainEnd, delay + inf.duration + 500);
	}

	/**
	 * The totals of the last report, with one common gift per 10 won, make the rain's result.
	 */
	HC_RedPacketReportRsp on(HC_RedPacketReportReq req) {
		HC_RedPacketResult result = new HC_RedPacketResult();
		result.uid = TestPluginDelegate.instance.getMyUserInfo().uid;
		result.name = nameOf(result.uid);
		result.clickAmount = req.clickAmount;
		result.awardAmount = req.awardAmount;
		HC_GiftInfo gift = new HC_GiftInfo();
		gift.giftId = 1;
		gift.giftAmount = req.awardAmount / 10;
		result.giftlist = new HC_GiftInfo[]{gift};
		if (rainEnd != null && rainEnd.redPacketId == req.redPacketId) {
			rainEnd.allList = rainEnd.topList = new HC_RedPacketResult[]{result};
		}
		return getProto(HC_RedPacketReportRsp.class);
	}

	HC_RedPacketSayThanksRsp on(HC_RedPacketSayThanksReq req) {
		return getProto(HC_RedPacketSayThanksRsp.class);
	}

	HC_SendLampRsp on(HC_SendLampReq req) {
		HC_SendLampInf inf = getProto(HC_SendLampInf.class);
		inf.lampCount = req.lampCount;
		baseInf.channelId = req.baseReq.channelId;
		delaySend(inf, 100);
		return getProto(HC_SendLampRsp.class);
	}

	HC_GetRoyalBoxRsp on(HC_GetRoyalBoxReq req) {
		List<HC_ChannelUser> royal = new ArrayList<HC_ChannelUser>();
		for (HC_ChannelUser user : channelUserMap.values()) {
			if (user.isGuard || !req.onlyGuard && user.userInfo.nobilityLevel > 0) {
				royal.add(user);
			}
		}
		HC_GetRoyalBoxRsp rsp = getProto(HC_GetRoyalBoxRsp.class);
		rsp.userList = royal.toArray(new HC_ChannelUser[royal.size()]);
		return rsp;
	}

	int fansPackages = 1;

	HC_CountFansPackageRsp on(HC_CountFansPackageReq req) {
		HC_CountFansPackageRsp rsp = getProto(HC_CountFansPackageRsp.class);
		rsp.count = fansPackages;
		return rsp;
	}

	/**
	 * Each package holds five of common gift 1.
	 */
	HC_OpenFansPackageRsp on(HC_OpenFansPackageReq req) {
		HC_OpenFansPackageRsp rsp = getProto(HC_OpenFansPackageRsp.class);
		if (fansPackages == 0) {
			rsp.baseRsp.ret = 1;
			rsp.baseRsp.rspMsg = "没有可领取的粉丝礼包";
			return rsp;
		}
		fansPackages--;
		HC_GiftInfo gift = new HC_GiftInfo();
		gift.giftId = 1;
		gift.giftAmount = 5;
		rsp.giftList = new HC_GiftInfo[]{gift};
		return rsp;
	}

	HC_GetFansPackageExpirationRsp on(HC_GetFansPackageExpirationReq req) {
		HC_GetFansPackageExpirationRsp rsp = getProto(HC_GetFansPackageExpirationRsp.class);
		rsp.expiration = time() + 7 * 24 * 3600;
		return rsp;
	}

	HC_FirstSendLampRsp on(HC_FirstSendLampReq req) {
		HC_FirstSendLampInf inf = getProto(HC_FirstSendLampInf.class);
		inf.userInfo = req.userInfo;
		baseInf.channelId = req.baseReq.channelId;
		delaySend(inf, 100);
		return getProto(HC_FirstSendLampRsp.class);
	}

	/**
	 * Returns a page of the sorted channel users after lastUid (20 by default). The map is only read.
	 */
	HC_ChannelUserListRsp on(HC_ChannelUserListReq req) {
		Collection<HC_ChannelUser> values = channelUserMap.values();
		List<HC_ChannelUser> channelUsers = new ArrayList<HC_ChannelUser>(values);
		// highest rank score first, equal scores by ascending uid
		Collections.sort(channelUsers, new Comparator<HC_ChannelUser>() {
			@Override
			public int compare(HC_ChannelUser lhs, HC_ChannelUser rhs) {
				return lhs.rankScore == rhs.rankScore ? lhs.uid - rhs.uid : rhs.rankScore - lhs.rankScore;
			}
		});
		HC_ChannelUserListRsp proto = getProto(HC_ChannelUserListRsp.class);
		int from = 0;
		while (req.lastUid != 0 && from < channelUsers.size() && channelUsers.get(from++).uid != req.lastUid) ;
		int to = Math.min(channelUsers.size(), from + (req.amount > 0 ? req.amount : 20));
		proto.isEnd = to == channelUsers.size();
		proto.channelUserList = channelUsers.subList(from, to).toArray(new HC_ChannelUser[0]);
		return proto;
	}

	HC_GetMicListRsp on(HC_GetMicListReq req) {
		HC_GetMicListRsp proto = getProto(HC_GetMicListRsp.class);
		proto.micList = micList();
		return proto;
	}

	int ComboNum = 0;

	public HC_BaseInf baseInf = new HC_BaseInf();
	public HC_BasePush basePush = new HC_BasePush();
	/**
	 * Shared by the top page, like page and top list. Each item takes the next value as both
	 * channel ID and compere UID, so IDs never repeat within one instance. For example, a top page
	 * after a fresh start uses 1, 2 and 3.
	 */
	int channelIdIndex = 1;

	HC_GetTopPageRsp on(HC_GetTopPageReq req) {
		HC_GetTopPageRsp rsp = getProto(HC_GetTopPageRsp.class);
		rsp.url = "http://192.168.9.236:8080/hc/m/ad/";
		rsp.channelList = new HC_MainPageItem[3];
		for (int i = 0; i < rsp.channelList.length; i++) {
			HC_MainPageItem pageItem = new HC_MainPageItem();
			pageItem.channelInfo = new HC_ChannelInfo();
			pageItem.channelInfo.channelOnlineUserCount = 10232;
			pageItem.channelInfo.channelId = channelIdIndex;

			pageItem.compereInfo = new HC_CompereInfo();
			pageItem.compereInfo.viewCount = 10232;
			pageItem.compereInfo.name = "我是小小小";
			pageItem.compereInfo.uid = channelIdIndex;
			pageItem.compereInfo.imageUrl = String.format("%stest/test_%d.png", DebugConst.reslink, i + 1);
			pageItem.compereInfo.topLeftImageUrl = "";
			pageItem.compereInfo.channelId = channelIdIndex;
			channelIdIndex++;
			rsp.channelList[i] = pageItem;
		}
		return rsp;
	}

	HC_GetLikePageRsp on(HC_GetLikePageReq req) {
		HC_GetLikePageRsp rsp = getProto(HC_GetLikePageRsp.class);
		// listMask bit 1 fills the history list (the home channels entered, the last first), bit 2
		// the like list (10), and bit 4 the hot list (2). Lists whose bit is clear are left unset.
		if ((req.listMask & 1) != 0) {
			List<HC_MainPageItem> history = new ArrayList<HC_MainPageItem>();
			for (int id : enteredChannels) {
				if (isChannel(id)) history.add(mainPageItem(id));
			}
			rsp.historyList = history.toArray(new HC_MainPageItem[0]);
		}
		if ((req.listMask & 2) != 0) {
			rsp.likeList = new HC_CompereInfo[10];
			for (int i = 0; i < rsp.likeList.length; i++) {
				HC_CompereInfo hc_compereInfo = new HC_CompereInfo();
				// nextInt() covers the whole int range, so this view count can be negative.
				hc_compereInfo.viewCount = new Random().nextInt();
				hc_compereInfo.name = "我想东方爽" + i;
				hc_compereInfo.imageUrl = String.format("%stest/test_%d.png", DebugConst.reslink, i + 1);
				hc_compereInfo.uid = channelIdIndex;
				hc_compereInfo.channelId = channelIdIndex;
				rsp.likeList[i] = hc_compereInfo;
				channelIdIndex++;
			}
		}

		if ((req.listMask & 4) != 0) {
			rsp.hotList = new HC_MainPageItem[2];
			for (int i = 0; i < rsp.hotList.length; i++) {
				HC_MainPageItem pageItem = new HC_MainPageItem();
				rsp.hotList[i] = pageItem;
				pageItem.channelInfo = new HC_ChannelInfo();
				pageItem.channelInfo.channelOnlineUserCount = 10232;
				pageItem.channelInfo.channelId = channelIdIndex;

				pageItem.compereInfo = new HC_CompereInfo();
				pageItem.compereInfo.viewCount = 10232;
				pageItem.compereInfo.name = "我是小小小";
				pageItem.compereInfo.uid = channelIdIndex;
				pageItem.compereInfo.imageUrl = String.format("%stest/test_%d.png", DebugConst.reslink, i + 1);
				pageItem.compereInfo.topLeftImageUrl = "";
				pageItem.compereInfo.channelId = channelIdIndex;
				channelIdIndex++;

			}
		}

		return rsp;
	}

	HC_GetTopListRsp on(HC_GetTopListReq req) {
		HC_GetTopListRsp rsp = getProto(HC_GetTopListRsp.class);
		rsp.channelList = new HC_MainPageItem[3];
		for (int i = 0; i < rsp.channelList.length; i++) {
			HC_MainPageItem pageItem = new HC_MainPageItem();
			pageItem.channelInfo = new HC_ChannelInfo();
			pageItem.channelInfo.channelOnlineUserCount = 10232;
			pageItem.channelInfo.channelId = channelIdIndex;

			pageItem.compereInfo = new HC_CompereInfo();
			pageItem.compereInfo.viewCount = 10232;
			pageItem.compereInfo.name = "我是小小小";
			pageItem.compereInfo.uid = channelIdIndex;
			pageItem.compereInfo.imageUrl = String.format("%stest/test_%d.png", DebugConst.reslink, i + 1);
			pageItem.compereInfo.topLeftImageUrl = "";
			pageItem.compereInfo.channelId = channelIdIndex;
			channelIdIndex++;
			rsp.channelList[i] = pageItem;
		}
		return rsp;
	}

	/**
	 * Home page: channel ids 101..106 are the entertainment list, 201..205 the hall and 301..303
	 * the game list. Each channel's compere uid is its channel id and it has id * 10 viewers.
	 * likedUids holds the followed comperes; a follow adds to it and an unfollow removes. A list
	 * set to null is out of service: its request answers ERR_SYS (-2). An empty hall or game list
	 * sends no id list.
	 */
	int[] entChannels = {101, 102, 103, 104, 105, 106};
	int[] hallChannels = {201, 202, 203, 204, 205};
	int[] gameChannels = {301, 302, 303};
	Set<Integer> likedUids = new HashSet<Integer>(Collections.singleton(101));

	HC_MainPageItem mainPageItem(int channelId) {
		HC_MainPageItem item = new HC_MainPageItem();
		item.channelInfo = new HC_ChannelInfo();
		item.channelInfo.channelId = channelId;
		item.channelInfo.channelName = "频道" + channelId;
		item.channelInfo.channelOnlineUserCount = channelId * 10;
		item.compereInfo = new HC_CompereInfo();
		item.compereInfo.uid = channelId;
		item.compereInfo.channelId = channelId;
		item.compereInfo.name = "主播" + channelId;
		item.compereInfo.isPublishing = true;
		// a family channel takes turns on the mic (type 2, shown by its own name and picture), any other is a compere's
		// studio (type 1)
		item.channelInfo.channelType = 1;
		for (int c : familyChannels) {
			if (c == channelId) {
				item.channelInfo.channelType = 2;
				item.channelInfo.channelImageUrl = String.format("%stest/test_%d.png", DebugConst.reslink, channelId % 3 + 1);
			}
		}
		// the badges: the compere's daily rain under way, the delayed packet's fall (as it would start if asked now)
		item.showEveryDayRedPacket = count(rainProgress, item.compereInfo.uid) > 0;
		if (count(delayedRedPackets, channelId) > 0) {
			item.redPacketStartTimestamp = time() +
					(delayedRainAt.containsKey(channelId) ? delayLeft(channelId) : RED_PACKET_DELAY);
		}
		return item;
	}

	boolean isChannel(int id) {
		for (int[] list : new int[][]{entChannels, hallChannels, gameChannels}) {
			for (int c : list == null ? new int[0] : list) {
				if (c == id) return true;
			}
		}
		return false;
	}

	HC_GetTopPageEntRsp on(HC_GetTopPageEntReq req) {
		HC_GetTopPageEntRsp rsp = getProto(HC_GetTopPageEntRsp.class);
		if (entChannels == null) {
			rsp.baseRsp.ret = TTErrDef.ERR_SYS;
			return rsp;
		}
		rsp.url = "about:blank";
		rsp.channelList = entChannels;
		rsp.isEnd = false;
		return rsp;
	}

	HC_ChannelIdList page(int[] channels, int page, int pageSize) {
		if (channels == null) {
			baseRsp.ret = TTErrDef.ERR_SYS;
			return null;
		}
		if (channels.length == 0) return null;
		HC_ChannelIdList list = new HC_ChannelIdList();
		int from = Math.min(channels.length, page * pageSize);
		int to = Math.min(channels.length, from + pageSize);
		list.channelIdList = java.util.Arrays.copyOfRange(channels, from, to);
		list.page = page;
		list.isEnd = to == channels.length;
		return list;
	}

	HC_GetTopPageEntNewRsp on(HC_GetTopPageEntNewReq req) {
		HC_GetTopPageEntNewRsp rsp = getProto(HC_GetTopPageEntNewRsp.class);
		rsp.list = page(hallChannels, req.page, req.pageSize);
		return rsp;
	}

	HC_GetGamePublishingListRsp on(HC_GetGamePublishingListReq req) {
		HC_GetGamePublishingListRsp rsp = getProto(HC_GetGamePublishingListRsp.class);
		rsp.list = page(gameChannels, req.page, req.pageSize);
		return rsp;
	}

	HC_BatchGetMainPageItemRsp on(HC_BatchGetMainPageItemReq req) {
		HC_BatchGetMainPageItemRsp rsp = getProto(HC_BatchGetMainPageItemRsp.class);
		List<HC_MainPageItem> items = new ArrayList<HC_MainPageItem>();
		for (int id : req.channelIdList) {
			if (isChannel(id)) items.add(mainPageItem(id));
		}
		rsp.itemList = items.toArray(new HC_MainPageItem[0]);
		return rsp;
	}

	HC_GetTopPageOnlineCountRsp on(HC_GetTopPageOnlineCountReq req) {
		HC_GetTopPageOnlineCountRsp rsp = getProto(HC_GetTopPageOnlineCountRsp.class);
		int[] list = req.flag == 1 ? gameChannels : entChannels;
		if (list == null) rsp.baseRsp.ret = TTErrDef.ERR_SYS;
		for (int id : list == null ? new int[0] : list) {
			rsp.count += id * 10;
		}
		return rsp;
	}

	/** The hot room: the live entertainment channel with the most viewers, 0 when none is live. */
	int hotChannel() {
		int hot = 0, most = -1;
		for (int id : entChannels == null ? new int[0] : entChannels) {
			int viewers = mainPageItem(id).channelInfo.channelOnlineUserCount;
			if (viewers > most) {
				hot = id;
				most = viewers;
			}
		}
		return hot;
	}

	/** The hot point goes with the heartbeat of the home pages (page 1) only: the hot room. */
	HC_PageHeartbeatRsp on(HC_PageHeartbeatReq req) {
		HC_PageHeartbeatRsp rsp = getProto(HC_PageHeartbeatRsp.class);
		int hotId = hotChannel();
		if (req.pageReport != null && req.pageReport.page == 1 && hotId != 0) {
			HC_MainPageItem hot = mainPageItem(hotId);
			rsp.hotPointInf = new HC_MainPageHotPointInf();
			rsp.hotPointInf.msg = hot.compereInfo.name + "正在直播";
			rsp.hotPointInf.showTime = 60;
			rsp.hotPointInf.url = "tt://tp/11/liveshow/" + hot.channelInfo.channelId;
		}
		return rsp;
	}

	/**
	 * The rain board: the rains planned this morning, afternoon and evening, yesterday's rain god
	 * (compere 101, in his channel while live) and the compere nearest to his rain (the most
	 * T-beans of gifts today short of the 1000; none before a gift).
	 */
	int[] rainForecast = {2, 3, 5};
	int rainGod = 101;

	HC_EveryDayRedPacketRainNoticeInfo rainNotice(int compereId) {
		HC_EveryDayRedPacketRainNoticeInfo info = new HC_EveryDayRedPacketRainNoticeInfo();
		info.compereId = compereId;
		info.publishingCid = isChannel(compereId) ? compereId : 0;
		return info;
	}

	HC_GetEveryDayRedPacketRainNoticeBoardRsp on(HC_GetEveryDayRedPacketRainNoticeBoardReq req) {
		HC_GetEveryDayRedPacketRainNoticeBoardRsp rsp = getProto(HC_GetEveryDayRedPacketRainNoticeBoardRsp.class);
		rsp.todayWeatherForecast = new HC_WeatherForecast();
		rsp.todayWeatherForecast.morningRains = rainForecast[0];
		rsp.todayWeatherForecast.afternoonRains = rainForecast[1];
		rsp.todayWeatherForecast.eveningRains = rainForecast[2];
		rsp.yesterdayRainMost = rainNotice(rainGod);
		int nearest = 0;
		for (Map.Entry<Integer, Integer> e : rainProgress.entrySet()) {
			if (e.getValue() < 1000 && (nearest == 0 || e.getValue() > rainProgress.get(nearest))) nearest = e.getKey();
		}
		rsp.rainLatest = rainNotice(nearest);
		rsp.historyList = new HC_EveryDayRedPacketRainHistoryInfo[]{new HC_EveryDayRedPacketRainHistoryInfo()};
		rsp.historyList[0].compereName = nameOf(rainGod);
		rsp.historyList[0].rainTime = time() - 3600;
		return rsp;
	}

	HC_GetLikedListRsp on(HC_GetLikedListReq req) {
		HC_GetLikedListRsp rsp = getProto(HC_GetLikedListRsp.class);
		rsp.likedList = toArray(likedUids);
		return rsp;
	}

	int[] toArray(Collection<Integer> list) {
		int[] array = new int[list.size()];
		int i = 0;
		for (int v : list) array[i++] = v;
		return array;
	}

	/**
	 * Every compere who owns one of the home channels is live.
	 */
	HC_QueryPublishingRsp on(HC_QueryPublishingReq req) {
		HC_QueryPublishingRsp rsp = getProto(HC_QueryPublishingRsp.class);
		List<Integer> live = new ArrayList<Integer>();
		for (int uid : req.uidList) {
			if (isChannel(uid)) live.add(uid);
		}
		rsp.uidPubishingList = toArray(live);
		return rsp;
	}

	HC_GetGuildPublishingListRsp on(HC_GetGuildPublishingListReq req) {
		return getProto(HC_GetGuildPublishingListRsp.class);
	}

	HC_LikeCompereRsp on(HC_LikeCompereReq req) {
		likedUids.add(req.compereId);
		if (!followed) {
			followed = true;
			pushMission(1); // 201, the second of userMissions
		}
		return getProto(HC_LikeCompereRsp.class);
	}

	HC_UnlikeCompereRsp on(HC_UnlikeCompereReq req) {
		likedUids.remove(req.compereId);
		return getProto(HC_UnlikeCompereRsp.class);
	}

	/**
	 * Activity 7, version 1: its home page popup shows once a day (frequence 1) with local images
	 * and leads to the store; the user has every page of it enabled.
	 */
	int activityVersion = 1;

	HC_ActivityInfoRsp on(HC_ActivityInfoReq req) {
		HC_ActivityInfoRsp rsp = getProto(HC_ActivityInfoRsp.class);
		rsp.activityVersion = activityVersion;
		rsp.activityId = 7;
		rsp.jsonActivity = "{\"main_page\":{\"frequence\":1,\"content\":\"drawable://" + com.rennonix.happy.R.mipmap.hc_popup_star
				+ "\",\"bkg\":\"drawable://" + com.rennonix.happy.R.mipmap.hc_popup_num10 + "\",\"jump_url\":\"tt://tp/11/liveshowstore/0\"}}";
		return rsp;
	}

	HC_ActivityUserOpRsp on(HC_ActivityUserOpReq req) {
		HC_ActivityUserOpRsp rsp = getProto(HC_ActivityUserOpRsp.class);
		rsp.jsonActivity = "{}";
		return rsp;
	}

	/**
	 * Members and VIPs (both held, see on(HC_GetUserStoreItemReq)) get 10 star gifts each per
	 * day; once taken the count is 0 and a second claim answers ERR_SYS (-2).
	 */
	boolean freeGiftTaken = false;

	HC_CheckDailyFreeGiftRsp on(HC_CheckDailyFreeGiftReq req) {
		HC_CheckDailyFreeGiftRsp rsp = getProto(HC_CheckDailyFreeGiftRsp.class);
		rsp.memberFreeGiftCount = rsp.vipFreeGiftCount = freeGiftTaken ? 0 : 10;
		return rsp;
	}

	HC_GetDailyFreeGiftRsp on(HC_GetDailyFreeGiftReq req) {
		HC_GetDailyFreeGiftRsp rsp = getProto(HC_GetDailyFreeGiftRsp.class);
		if (freeGiftTaken) rsp.baseRsp.ret = TTErrDef.ERR_SYS;
		freeGiftTaken = true;
		return rsp;
	}

	/**
	 * Picks the first live channel not in the request's recent list; 0 when every channel is
	 * listed or none is live.
	 */
	HC_GetRandomChannelRsp on(HC_GetRandomChannelReq req) {
		HC_GetRandomChannelRsp rsp = getProto(HC_GetRandomChannelRsp.class);
		Set<Integer> recent = new HashSet<Integer>();
		for (int id : req.channelIdList) recent.add(id);
		for (int[] list : new int[][]{entChannels, hallChannels, gameChannels}) {
			for (int id : list == null ? new int[0] : list) {
				if (rsp.channelId == 0 && !recent.contains(id)) rsp.channelId = id;
			}
		}
		return rsp;
	}

	HC_LoginRsp on(HC_LoginReq req) {
		myName = req.name;
		HC_LoginRsp rsp = getProto(HC_LoginRsp.class);
		rsp.svrTime = (int) (System.currentTimeMillis() / 1000);
		rsp.missionMetaVersion = 1;
		rsp.delayedRedPacketBeginCountDownSec = 30;
		rsp.bettingMetaVersion = 1;
		rsp.resourceVersion = resourceVersion;
		// the follow tip is offered on leaving after a visit of more than 5 s
		rsp.tipLikeCompereMinDuration = 5;
		rsp.androidSettingList = new HC_ServerSetting[]{new HC_ServerSetting(), new HC_ServerSetting(), new HC_ServerSetting()};
		rsp.androidSettingList[0].key = 10004;
		rsp.androidSettingList[0].boolValue = true;
		rsp.androidSettingList[1].key = 10006;
		rsp.androidSettingList[1].boolValue = true;
		rsp.androidSettingList[2].key = 10008;
		rsp.androidSettingList[2].boolValue = true;
		rsp.compereHeartbeatInterval = 60;
		rsp.activityVersion = activityVersion;
		rsp.resHost = ResourceServer.url();
		DebugConst.reslink = rsp.resHost + "/";
		return rsp;
	}

	HC_UpdateUserInfoRsp on(HC_UpdateUserInfoReq req) {
		myName = req.name;
		return getProto(HC_UpdateUserInfoRsp.class);
	}

	HC_ClientReportRsp on(HC_ClientReportReq req) {
		return getProto(HC_ClientReportRsp.class);
	}

	/**
	 * The compere's activity missions: the mission metadata lists no compere mission, so none has
	 * progress.
	 */
	HC_GetMissionProgressRsp on(HC_GetMissionProgressReq req) {
		HC_GetMissionProgressRsp rsp = getProto(HC_GetMissionProgressRsp.class);
		rsp.compereId = req.compereId;
		return rsp;
	}

	/**
	 * The head of the channel's daily contribution rank; an empty rank has an empty head.
	 */
	HC_GetChannelRankTop1Rsp on(HC_GetChannelRankTop1Req req) {
		HC_GetChannelRankReq rankReq = new HC_GetChannelRankReq();
		rankReq.baseReq = req.baseReq;
		rankReq.contributionDailyRankVersion = 1;
		HC_ChannelRankInfo[] rank = on(rankReq).contributionDailyRank;
		HC_GetChannelRankTop1Rsp rsp = getProto(HC_GetChannelRankTop1Rsp.class);
		rsp.contributionDailyRankTop1 = rank.length > 0 ? rank[0] : new HC_ChannelRankInfo();
		return rsp;
	}

	/**
	 * The resource table (key to image URL) of version resourceVersion: the pictures of the follow
	 * tip shown before leaving a room.
	 */
	int resourceVersion = 1;
	String[] resourceKeys = {"tip_like_compere_image_1", "tip_like_compere_image_2"};

	HC_GetResourceRsp on(HC_GetResourceReq req) {
		HC_GetResourceRsp rsp = getProto(HC_GetResourceRsp.class);
		rsp.resourceList = new HC_Resource[resourceKeys.length];
		for (int i = 0; i < resourceKeys.length; i++) {
			rsp.resourceList[i] = new HC_Resource();
			rsp.resourceList[i].key = resourceKeys[i];
			rsp.resourceList[i].value = L.fullUrl("/resource/" + resourceKeys[i] + ".png");
		}
		return rsp;
	}

	int time() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** Stopwatches {ms counted, running since}: the user's time in rooms and his time live. */
	long[] roomTime = new long[2], liveTime = new long[2];

	/** Counts a running stopwatch's stretch, then runs or stops it; gives its seconds. */
	int clock(long[] watch, boolean run) {
		long now = SystemClock.elapsedRealtime();
		if (watch[1] != 0) watch[0] += now - watch[1];
		watch[1] = run ? now : 0;
		return (int) (watch[0] / 1000);
	}

	int seconds(long[] watch) {
		return clock(watch, watch[1] != 0);
	}

	Set<Integer> banUserList = new HashSet<Integer>();

	/**
	 * Sends the Push (to the target only) and an Inf 500 ms later with a 15 s cooldown. The admin and target come
	 * from channelUserMap, so they are null when those UIDs were not added by joining the channel.
	 */
	HC_BanChattingRsp on(HC_BanChattingReq req) {
		HC_BanChattingRsp proto = getProto(HC_BanChattingRsp.class);
		proto.uid = req.targetUid;
		HC_BanChattingPush push = getProto(HC_BanChattingPush.class);
		push.admin = channelUserMap.get(TestPluginDelegate.instance.getMyUserInfo().uid);
		push.bannedAt = time();
		push.bannedCd = 15;
		if (req.targetUid == TestPluginDelegate.instance.getMyUserInfo().uid) delaySend(push, 500);
		HC_BanChattingInf inf = getProto(HC_BanChattingInf.class);
		inf.admin = channelUserMap.get(TestPluginDelegate.instance.getMyUserInfo().uid);
		inf.target = channelUserMap.get(req.targetUid);
		inf.bannedAt = time();
		inf.bannedCd = 15;
		delaySend(inf, 500);
		// The UID is recorded right away. The scheduled messages go out later.
		banUserList.add(req.targetUid);
		return proto;
	}

	HC_UnbanChattingRsp on(HC_UnbanChattingReq req) {
		HC_UnbanChattingRsp proto = getProto(HC_UnbanChattingRsp.class);
		proto.uid = req.targetUid;
		HC_UnbanChattingPush push = getProto(HC_UnbanChattingPush.class);
		push.admin = channelUserMap.get(TestPluginDelegate.instance.getMyUserInfo().uid);
		push.unbannedAt = time();
		if (req.targetUid == TestPluginDelegate.instance.getMyUserInfo().uid) delaySend(push, 500);
		HC_UnbanChattingInf inf = getProto(HC_UnbanChattingInf.class);
		inf.admin = channelUserMap.get(TestPluginDelegate.instance.getMyUserInfo().uid);
		inf.target = channelUserMap.get(req.targetUid);
		inf.unbannedAt = time();
		delaySend(inf, 500);
		// Removing a UID that is not in the set does nothing.
		banUserList.remove(req.targetUid);
		return proto;
	}

	HC_KickChannelUserRsp on(HC_KickChannelUserReq req) {
		HC_KickChannelUserRsp proto = getProto(HC_KickChannelUserRsp.class);
		proto.uid = req.targetUid;
		HC_KickChannelUserPush push = getProto(HC_KickChannelUserPush.class);
		push.admin = channelUserMap.get(TestPluginDelegate.instance.getMyUserInfo().uid);
		push.kickedAt = time();
		push.kickedCd = 15;
		if (req.targetUid == TestPluginDelegate.instance.getMyUserInfo().uid) delaySend(push, 500);
		HC_KickChannelUserInf inf = getProto(HC_KickChannelUserInf.class);
		inf.admin = channelUserMap.get(TestPluginDelegate.instance.getMyUserInfo().uid);
		inf.target = channelUserMap.remove(req.targetUid);
		inf.channelOnlineUserCount = channelUserMap.size();
		inf.kickedAt = time();
		inf.kickedCd = 15;
		delaySend(inf, 500);
		// A kick also puts the target in banUserList, so a kicked user then fails the chat check
		// as well.
		banUserList.add(req.targetUid);
		return proto;
	}

	/**
	 * Each ranking is filled only when the request sends a version above 0. The reply carries that
	 * version plus 1, for example 3 becomes 4. The compere rankings hold the comperes of the
	 * entertainment (daily), hall (weekly) and game (new stars) channels, live in them, by
	 * viewers; the user lists are the senders of all channels (see userRank).
	 */
	HC_GetRankRsp on(HC_GetRankReq req) {
		HC_GetRankRsp rsp = getProto(HC_GetRankRsp.class);
		if (req.compereDailyRankVersion > 0) {
			rsp.compereDailyRankVersion = req.compereDailyRankVersion + 1;
			rsp.compereDailyRank = compereRank(entChannels);
		}

		if (req.compereWeeklyRankVersion > 0) {
			rsp.compereWeeklyRankVersion = req.compereWeeklyRankVersion + 1;
			rsp.compereWeeklyRank = compereRank(hallChannels);
		}

		if (req.userDailyRankVersion > 0) {
			rsp.userDailyRankVersion = req.userDailyRankVersion + 1;
			rsp.userDailyRank = userRank(1);
		}

		if (req.userWeeklyRankVersion > 0) {
			rsp.userWeeklyRankVersion = req.userWeeklyRankVersion + 1;
			rsp.userWeeklyRank = userRank(7);
		}

		if (req.newStarDailyRankVersion > 0) {
			rsp.newStarDailyRankVersion = req.newStarDailyRankVersion + 1;
			rsp.newStarDailyRank = compereRank(gameChannels);
		}

		if (req.newStarWeeklyRankVersion > 0) {
			rsp.newStarWeeklyRankVersion = req.newStarWeeklyRankVersion + 1;
			rsp.newStarWeeklyRank = compereRank(gameChannels);
		}

		return rsp;
	}

	HC_CompereRankInfo[] compereRank(int[] channels) {
		int[] ids = channels == null ? new int[0] : channels.clone();
		Arrays.sort(ids);
		HC_CompereRankInfo[] rank = new HC_CompereRankInfo[ids.length];
		for (int i = 0; i < rank.length; i++) {
			HC_MainPageItem item = mainPageItem(ids[ids.length - 1 - i]);
			rank[i] = new HC_CompereRankInfo();
			rank[i].uid = item.compereInfo.uid;
			rank[i].score = item.channelInfo.channelOnlineUserCount;
			rank[i].compereInfo = item.compereInfo;
			rank[i].compereInfo.imageUrl = String.format("%stest/test_%d.png", DebugConst.reslink, i % 2 + 1);
		}
		return rank;
	}

	/**
	 * Same version rule as the rankings above: the channel's senders of the last 24 hours and 7 days.
	 */
	HC_GetChannelRankRsp on(HC_GetChannelRankReq req) {
		HC_GetChannelRankRsp rsp = getProto(HC_GetChannelRankRsp.class);
		if (req.contributionDailyRankVersion > 0) {
			rsp.contributionDailyRankVersion = req.contributionDailyRankVersion + 1;
			rsp.contributionDailyRank = channelRank(req.baseReq.channelId, 1);
		}

		if (req.contributionWeeklyRankVersion > 0) {
			rsp.contributionWeeklyRankVersion = req.contributionWeeklyRankVersion + 1;
			rsp.contributionWeeklyRank = channelRank(req.baseReq.channelId, 7);
		}
		return rsp;
	}

	/**
	 * The user's own level and his experience into it, of what the level takes (see the growth
	 * levels); other users are at level 1.
	 */
	HC_GetExpInfoRsp on(HC_GetExpInfoReq req) {
		HC_GetExpInfoRsp rsp = getProto(HC_GetExpInfoRsp.class);
		boolean me = req.targetUid == myUid();
		HC_GrowthLevelInfo[] levels = growthLevels();
		HC_GrowthLevelInfo level = levels[(me ? myLevel() : 1) - 1];
		rsp.expNeed = level.levelExp;
		rsp.exp = me ? myTotalExp - level.totalExp : 0;
		rsp.level = level.level;
		rsp.maxLevel = levels.length;
		rsp.nextLevelRight = "增加私聊文字";
		return rsp;
	}

	// Growth, level, mounts, consume reward and compere missions: the user is at level 12 (his experience) with a T-coin balance.
	int myTotalExp = 1130;

	/** The highest growth level whose total experience the user has. */
	int myLevel() {
		int level = 1;
		for (HC_GrowthLevelInfo info : growthLevels()) {
			if (myTotalExp >= info.totalExp) level = info.level;
		}
		return level;
	}

	/**
	 * A sent gift's experience: crossing a level pushes the user's level-up to the room (type 2,
	 * with the level he came from), as the level-up popup and the room's chat wait for.
	 */
	void gainExp(int exp, int channelId) {
		int from = myLevel();
		myTotalExp += exp;
		if (myLevel() == from) return;
		HC_UpdateChannelUserInf inf = getProto(HC_UpdateChannelUserInf.class);
		HC_ChannelUser me = channelUserMap.containsKey(myUid()) ? channelUserMap.get(myUid()) : getChannelUser(myUid(), nameOf(myUid()));
		me.userInfo.level = myLevel();
		inf.userList = new HC_ChannelUser[]{me};
		inf.typeList = new int[]{2};
		inf.userInfoExList = new HC_UserInfoEx[]{new HC_UserInfoEx()};
		inf.userInfoExList[0].uid = myUid();
		inf.userInfoExList[0].fromLevel = from;
		inf.userInfoExList[0].currentChannelId = channelId;
		baseInf.channelId = channelId;
		delaySend(inf, 1000);
	}
	int myBalance = 5000;
	int myCurMountId = 0;
	Map<Integer, HC_PersonalMountInfo> myMounts = new HashMap<Integer, HC_PersonalMountInfo>();
	Set<Integer> gotOnlineMissions = new HashSet<Integer>();
	Set<Integer> gotChestLevels = new HashSet<Integer>();
	Set<Integer> gotConsumeDays = new HashSet<Integer>();
	Set<Integer> boughtCombinedGifts = new HashSet<Integer>();

	HC_GiftInfo giftInfo(int giftId, int amount) {
		HC_GiftInfo info = new HC_GiftInfo();
		info.giftId = giftId;
		info.giftAmount = amount;
		return info;
	}

	HC_MissionContent missionContent(int id, int type, int countDown, String desc) {
		HC_MissionContent content = new HC_MissionContent();
		content.missionId = id;
		content.missionType = type;
		content.countDown = countDown;
		content.desc = desc;
		content.missionRewardList = new HC_GiftInfo[]{giftInfo(1006, 5)};
		return content;
	}

	HC_MissionContent[] userMissions() {
		return new HC_MissionContent[]{missionContent(101, 1, 0, "每日送出1个礼物"), missionContent(201, 2, 0, "首次关注主播"),
				missionContent(301, 3, 300, "在线5分钟"), missionContent(302, 3, 600, "在线10分钟"),
				purchaseMission(401, 4, 1000), purchaseMission(402, 4, 5000), purchaseMission(1001, 10, 1000), purchaseMission(1002, 10, 5000)};
	}

	HC_MountInfo mountInfo(int id, String name, int unlockLevel, int type, int price) {
		HC_MountInfo mount = new HC_MountInfo();
		mount.id = id;
		mount.name = name;
		mount.unlockLevel = unlockLevel;
		mount.type = type;
		mount.price = price;
		mount.skillDesc = name + "进场特效";
		mount.effectUrl = L.fullUrl("/mount_effect/" + id + ".json");
		mount.attachedGiftInfoList = new HC_GiftInfo[]{giftInfo(2, 10)};
		return mount;
	}

	HC_MountInfo[] mounts() {
		return new HC_MountInfo[]{mountInfo(1, "小毛驴", 5, 1, 300), mountInfo(2, "白马", 10, 1, 500), mountInfo(3, "跑车", 15, 1, 3000),
				mountInfo(4, "游艇", 20, 1, 9000), mountInfo(5, "消费之星", 0, 4, 0)};
	}

	HC_LevelTreasureChest chest(int level, int type) {
		HC_LevelTreasureChest chest = new HC_LevelTreasureChest();
		chest.level = level;
		chest.type = type;
		chest.fixedReward = new HC_TreasureChestRewardInfo[]{new HC_TreasureChestRewardInfo()};
		chest.fixedReward[0].giftId = level / 5;
		chest.randomReward = new HC_TreasureChestRewardInfo[0];
		return chest;
	}

	/** Twenty levels of 100 experience: level n needs (n - 1) * 100 in total. */
	HC_GrowthLevelInfo[] growthLevels() {
		HC_GrowthLevelInfo[] levels = new HC_GrowthLevelInfo[20];
		for (int i = 0; i < levels.length; i++) {
			levels[i] = new HC_GrowthLevelInfo();
			levels[i].level = i + 1;
			levels[i].totalExp = i * 100;
			levels[i].levelExp = 100;
			levels[i].vipSeatFlag = i >= 14 ? 1 : 0;
			// a level-up is told to the user alone, from level 11 in the room, from level 15 to all
			levels[i].upgradeInformFlag = i >= 14 ? 3 : i >= 10 ? 2 : 1;
		}
		return levels;
	}

	HC_GetGrowthMetaInfoRsp on(HC_GetGrowthMetaInfoReq req) {
		HC_GetGrowthMetaInfoRsp rsp = getProto(HC_GetGrowthMetaInfoRsp.class);
		rsp.growthRangeInfo = new HC_GrowthRangeInfo[2];
		for (int i = 0; i < 2; i++) {
			rsp.growthRangeInfo[i] = new HC_GrowthRangeInfo();
			rsp.growthRangeInfo[i].id = i + 1;
			rsp.growthRangeInfo[i].name = i == 0 ? "青铜" : "白银";
			rsp.growthRangeInfo[i].rangeMinLevel = i * 10 + 1;
			rsp.growthRangeInfo[i].rangeMaxLevel = i * 10 + 10;
			rsp.growthRangeInfo[i].enterDesc = "{\"color\":\"0xFF3366\"}";
		}
		rsp.growthLevelInfo = growthLevels();
		rsp.growthMissionContent = userMissions();
		rsp.levelTreasureChest = new HC_LevelTreasureChest[]{chest(5, 1), chest(10, 2), chest(15, 3)};
		rsp.mountInfoV2 = mounts();
		HC_CombinedGiftInfo combined = new HC_CombinedGiftInfo();
		combined.combinedGiftId = 1;
		combined.price = 100;
		combined.desc = "{\"package_title\":\"1元新人尊享礼包\"}";
		combined.giftInfoList = new HC_GiftInfo[]{giftInfo(1, 10), giftInfo(2, 1)};
		rsp.combinedGiftInfo = new HC_CombinedGiftInfo[]{combined};
		return rsp;
	}

	HC_GetMissionMetadataRsp on(HC_GetMissionMetadataReq req) {
		HC_GetMissionMetadataRsp rsp = getProto(HC_GetMissionMetadataRsp.class);
		rsp.userMissionList = userMissions();
		rsp.compereMissionList = new HC_MissionContent[0];
		return rsp;
	}

	/**
	 * The online missions 301 and 302 are done once the user was in rooms for their countDown;
	 * 101 is done once a gift was sent, 201 after a follow; the recharge missions by the amount
	 * recharged.
	 */
	boolean followed = false;

	boolean missionDone(int missionId) {
		return missionId / 100 == 3 && onlineLeft(missionId) == 0 || missionId == 101 && !giftsReceived.isEmpty() || missionId == 201 && followed || purchaseDone(missionId);
	}

	/** A mission's countDown less the time in rooms, at least 0. */
	int onlineLeft(int missionId) {
		for (HC_MissionContent mission : userMissions()) {
			if (mission.missionId == missionId) return Math.max(0, mission.countDown - seconds(roomTime));
		}
		return 0;
	}

	void pushMission(int index) {
		HC_UpdateGrowthMissionProgressPush push = getProto(HC_UpdateGrowthMissionProgressPush.class);
		push.updatedMissions = new HC_MissionProgressInfo[]{missionProgress()[index]};
		delaySend(push, 100);
	}

	HC_MissionProgressInfo[] missionProgress() {
		HC_MissionContent[] missions = userMissions();
		HC_MissionProgressInfo[] list = new HC_MissionProgressInfo[missions.length];
		for (int i = 0; i < missions.length; i++) {
			list[i] = new HC_MissionProgressInfo();
			list[i].missionId = missions[i].missionId;
			list[i].finished = missionDone(missions[i].missionId) ? 1 : 0;
			list[i].gotReward = gotOnlineMissions.contains(missions[i].missionId) ? 1 : 0;
			list[i].leftTime = onlineLeft(missions[i].missionId);
		}
		return list;
	}

	HC_GetGrowthMissionProgressRsp on(HC_GetGrowthMissionProgressReq req) {
		HC_GetGrowthMissionProgressRsp rsp = getProto(HC_GetGrowthMissionProgressRsp.class);
		rsp.myuserMissionProgressList = missionProgress();
		return rsp;
	}

	HC_UserMissionProgressRsp on(HC_UserMissionProgressReq req) {
		HC_UserMissionProgressRsp rsp = getProto(HC_UserMissionProgressRsp.class);
		rsp.myuserMissionProgressList = purchaseProgress(req.missionTypeList.length > 0 ? req.missionTypeList[0] : 0);
		return rsp;
	}

	/** ret 1 for a mission that is not done or already claimed. */
	HC_GetOnlineMissionRewardRsp on(HC_GetOnlineMissionRewardReq req) {
		HC_GetOnlineMissionRewardRsp rsp = getProto(HC_GetOnlineMissionRewardRsp.class);
		rsp.missionId = req.missionId;
		if (!missionDone(req.missionId) || !gotOnlineMissions.add(req.missionId)) {
			rsp.baseRsp = new HC_BaseRsp();
			rsp.baseRsp.ret = 1;
			rsp.baseRsp.rspMsg = "任务未完成或奖励已领取";
			return rsp;
		}
		rsp.giftInfoList = new HC_GiftInfo[]{giftInfo(1006, 5)};
		return rsp;
	}

	HC_BatchGetUserTailLightRsp on(HC_BatchGetUserTailLightReq req) {
		HC_BatchGetUserTailLightRsp rsp = getProto(HC_BatchGetUserTailLightRsp.class);
		rsp.tailLightList = new HC_UserTailLightInfo[0];
		return rsp;
	}

	HC_BatchGetUserInfoRsp on(HC_BatchGetUserInfoReq req) {
		HC_BatchGetUserInfoRsp rsp = getProto(HC_BatchGetUserInfoRsp.class);
		rsp.userList = new HC_UserInfo[req.userList.length];
		for (int i = 0; i < req.userList.length; i++) {
			rsp.userList[i] = getChannelUser(req.userList[i], nameOf(req.userList[i])).userInfo;
			rsp.userList[i].uid = req.userList[i];
			if (isChannel(req.userList[i]) || req.userList[i] == compereChannel) {
				rsp.userList[i].compereInfo = mainPageItem(req.userList[i]).compereInfo;
				rsp.userList[i].compereInfo.level = compereLevel(req.userList[i]);
			}
			rsp.userList[i].level = rsp.userList[i].uid == myUid() ? myLevel() : 1;
			rsp.userList[i].ttAlias = "" + req.userList[i];
		}
		return rsp;
	}

	HC_GetGrowthCenterRsp on(HC_GetGrowthCenterReq req) {
		HC_GetGrowthCenterRsp rsp = getProto(HC_GetGrowthCenterRsp.class);
		rsp.level = myLevel();
		rsp.totalExp = myTotalExp;
		rsp.curMountInfo = myMounts.get(myCurMountId);
		rsp.accumConsumeMountInfo = myMounts.get(5);
		rsp.onlineChestStatus = gotOnlineMissions.contains(301) ? 0 : 2;
		rsp.purchaseInfo = new HC_PurchaseInfo();
		rsp.purchaseInfo.currentMissionType = 10;
		return rsp;
	}

	/** State 3: owned, 4: equipped. */
	HC_GetPersonalMountListRsp on(HC_GetPersonalMountListReq req) {
		HC_GetPersonalMountListRsp rsp = getProto(HC_GetPersonalMountListRsp.class);
		for (HC_PersonalMountInfo mount : myMounts.values()) {
			mount.state = mount.id == myCurMountId ? 4 : 3;
		}
		rsp.personalMountListV2 = myMounts.values().toArray(new HC_PersonalMountInfo[0]);
		rsp.personalMountList = rsp.personalMountListV2;
		return rsp;
	}

	/** ret 1 for a mount the user does not own. */
	HC_ChangePersonalMountRsp on(HC_ChangePersonalMountReq req) {
		HC_ChangePersonalMountRsp rsp = getProto(HC_ChangePersonalMountRsp.class);
		if (!myMounts.containsKey(req.mountId)) {
			rsp.baseRsp = new HC_BaseRsp();
			rsp.baseRsp.ret = 1;
			return rsp;
		}
		myCurMountId = req.mountId;
		return rsp;
	}

	/** Costs price x months; ret 10 when the balance is short, ret 1 for a mount still locked. */
	HC_BuyPersonalMountRsp on(HC_BuyPersonalMountReq req) {
		HC_BuyPersonalMountRsp rsp = getProto(HC_BuyPersonalMountRsp.class);
		HC_MountInfo mount = null;
		for (HC_MountInfo m : mounts()) {
			if (m.id == req.mountId) mount = m;
		}
		rsp.mountId = req.mountId;
		rsp.month = req.month;
		rsp.isRebuy = myMounts.containsKey(req.mountId);
		int cost = mount == null ? 0 : mount.price * req.month;
		if (mount == null || mount.unlockLevel > myLevel() || cost > myBalance) {
			rsp.baseRsp = new HC_BaseRsp();
			rsp.baseRsp.ret = mount != null && mount.unlockLevel <= myLevel() ? 10 : 1;
			rsp.baseRsp.rspMsg = rsp.baseRsp.ret == 10 ? "余额不足" : "座驾未解锁";
			return rsp;
		}
		myBalance -= cost;
		HC_PersonalMountInfo owned = myMounts.get(req.mountId);
		if (owned == null) {
			owned = new HC_PersonalMountInfo();
			owned.id = req.mountId;
			owned.endTime = time();
			myMounts.put(req.mountId, owned);
		}
		owned.endTime += req.month * 30 * 24 * 3600;
		return rsp;
	}

	HC_QueryBalanceRsp on(HC_QueryBalanceReq req) {
		HC_QueryBalanceRsp rsp = getProto(HC_QueryBalanceRsp.class);
		HC_CurrencyInfo info = new HC_CurrencyInfo();
		info.type = 1;
		info.balance = myBalance;
		rsp.currencyInfo = new HC_CurrencyInfo[]{info};
		return rsp;
	}

	HC_FinishedLevelTreasureChestRsp on(HC_FinishedLevelTreasureChestReq req) {
		HC_FinishedLevelTreasureChestRsp rsp = getProto(HC_FinishedLevelTreasureChestRsp.class);
		rsp.receivedLevelList = new int[gotChestLevels.size()];
		int i = 0;
		for (int level : gotChestLevels) rsp.receivedLevelList[i++] = level;
		return rsp;
	}

	/** ret 1 for a chest above the user's level or already taken. */
	HC_GetLevelTreasureChestRewardRsp on(HC_GetLevelTreasureChestRewardReq req) {
		HC_GetLevelTreasureChestRewardRsp rsp = getProto(HC_GetLevelTreasureChestRewardRsp.class);
		rsp.level = req.level;
		if (req.level > myLevel() || req.level % 5 != 0 || !gotChestLevels.add(req.level)) {
			rsp.baseRsp = new HC_BaseRsp();
			rsp.baseRsp.ret = 1;
			rsp.baseRsp.rspMsg = "宝箱不可领取";
			return rsp;
		}
		rsp.giftInfoList = new HC_GiftInfo[]{giftInfo(req.level / 5, 1)};
		return rsp;
	}

	HC_AccumConsumeRewardContent consumeReward(int type, int param1, int param2) {
		HC_AccumConsumeRewardContent content = new HC_AccumConsumeRewardContent();
		content.type = type;
		content.param1 = param1;
		content.param2 = param2;
		return content;
	}

	/** One page of 7 days: a gift and double experience each day, day 3 the consume mount (id 5, 30 days). */
	HC_AccumConsumeRewardContent[] consumeRewards(int day) {
		return day == 3 ? new HC_AccumConsumeRewardContent[]{consumeReward(4, 5, 30)}
				: new HC_AccumConsumeRewardContent[]{consumeReward(1, 1, day), consumeReward(2, 10, 2)};
	}

	HC_AccumConsumeMetadataRsp on(HC_AccumConsumeMetadataReq req) {
		HC_AccumConsumeMetadataRsp rsp = getProto(HC_AccumConsumeMetadataRsp.class);
		rsp.coolDownDays = 15;
		rsp.daysPerPage = 7;
		rsp.contentList = new HC_AccumConsumeContent[7];
		for (int i = 0; i < 7; i++) {
			rsp.contentList[i] = new HC_AccumConsumeContent();
			rsp.contentList[i].day = i + 1;
			rsp.contentList[i].level = 1;
			rsp.contentList[i].contentList = consumeRewards(i + 1);
		}
		return rsp;
	}

	/** Four days consumed on page 1 before today; today counts once 100 T-beans are spent. */
	int consumedDays = 4;

	int consumeDay() {
		return consumedDays + (consumeToday >= 100 ? 1 : 0);
	}

	HC_AccumConsumeProgressRsp on(HC_AccumConsumeProgressReq req) {
		HC_AccumConsumeProgressRsp rsp = getProto(HC_AccumConsumeProgressRsp.class);
		rsp.consumeToday = consumeToday;
		rsp.progress = new HC_AccumConsumeProgress();
		rsp.progress.day = consumeDay();
		rsp.progress.page = 1;
		rsp.progress.finishDate = consumeToday >= 100 ? time() : time() - 24 * 3600;
		rsp.rewardList = new HC_AccumConsumeReward[gotConsumeDays.size()];
		int i = 0;
		for (int day : gotConsumeDays) {
			rsp.rewardList[i] = new HC_AccumConsumeReward();
			rsp.rewardList[i].day = day;
			rsp.rewardList[i++].page = 1;
		}
		return rsp;
	}

	/** ret 1 for a day not reached or already taken; the mount day adds the consume mount. */
	HC_GetAccumConsumeRewardRsp on(HC_GetAccumConsumeRewardReq req) {
		HC_GetAccumConsumeRewardRsp rsp = getProto(HC_GetAccumConsumeRewardRsp.class);
		rsp.day = req.day;
		rsp.page = req.page;
		if (req.page != 1 || req.day < 1 || req.day > consumeDay() || !gotConsumeDays.add(req.day)) {
			rsp.baseRsp = new HC_BaseRsp();
			rsp.baseRsp.ret = 1;
			return rsp;
		}
		rsp.rewardList = consumeRewards(req.day);
		if (req.day == 3) {
			HC_PersonalMountInfo mount = new HC_PersonalMountInfo();
			mount.id = 5;
			mount.endTime = time() + 30 * 24 * 3600;
			myMounts.put(5, mount);
		}
		return rsp;
	}

	HC_GetRedDotRsp on(HC_GetRedDotReq req) {
		HC_GetRedDotRsp rsp = getProto(HC_GetRedDotRsp.class);
		rsp.combinedGiftId = boughtCombinedGifts.contains(1) ? new int[0] : new int[]{1};
		return rsp;
	}

	/** Buys a combined gift pack (the answer names no pack: the buyer shows its own reward); ret 10 when the balance is short, ret 1 when already bought. */
	HC_GetCombinedGiftRsp on(HC_GetCombinedGiftReq req) {
		HC_GetCombinedGiftRsp rsp = getProto(HC_GetCombinedGiftRsp.class);
		if (req.combinedGiftId != 1 || boughtCombinedGifts.contains(1) || myBalance < 100) {
			rsp.baseRsp = new HC_BaseRsp();
			rsp.baseRsp.ret = req.combinedGiftId == 1 && !boughtCombinedGifts.contains(1) ? 10 : 1;
			return rsp;
		}
		myBalance -= 100;
		boughtCombinedGifts.add(1);
		return rsp;
	}

	/** The level-ups the user congratulated ("uid/level"): each pays once, a second time gives no reward. */
	Set<String> congratulated = new HashSet<String>();

	HC_CongratulateUserUpgradeRsp on(HC_CongratulateUserUpgradeReq req) {
		HC_CongratulateUserUpgradeRsp rsp = getProto(HC_CongratulateUserUpgradeRsp.class);
		if (!congratulated.add(req.upgradedUserUid + "/" + req.level)) return rsp;
		rsp.giftInfoList = new HC_GiftInfo[]{giftInfo(1, req.level)};
		HC_CongratulateUserUpgradeInf inf = getProto(HC_CongratulateUserUpgradeInf.class);
		inf.congratulateUserName = nameOf(myUid());
		inf.upgradeUserName = req.upgradedUserName;
		inf.giftInfoList = rsp.giftInfoList;
		baseInf.channelId = req.baseReq.channelId;
		delaySend(inf, 100);
		return rsp;
	}

	/** Compere missions: daily 501 (live 1 hour, from the user's time live), 502 (10 gifts); promotion 601 (100 gifts). */
	HC_MissionContent compereMission(int id, int type, int op, int amount, String quantifier, String desc) {
		HC_MissionContent content = missionContent(id, type, 0, desc);
		content.unitContentList = new HC_MissionUnitContent[]{new HC_MissionUnitContent()};
		content.unitContentList[0].missionOp = op;
		content.unitContentList[0].giftAmount = amount;
		content.unitContentList[0].quantifier = quantifier;
		return content;
	}

	HC_MissionContent[] compereMissions() {
		return new HC_MissionContent[]{compereMission(501, 5, 11, 3600, "秒", "直播满1小时"),
				compereMission(502, 5, 1, 10, "个", "收到10个礼物"), compereMission(601, 6, 1, 100, "个", "收到100个礼物")};
	}

	HC_CompereMissionMetadataRsp on(HC_CompereMissionMetadataReq req) {
		HC_CompereMissionMetadataRsp rsp = getProto(HC_CompereMissionMetadataRsp.class);
		rsp.compereMissionList = compereMissions();
		return rsp;
	}

	/** A mission's progress towards its target: the amount done, at most the target. */
	HC_MissionProgressInfo compereProgress(HC_MissionContent mission, int done) {
		int target = mission.unitContentList[0].giftAmount;
		HC_MissionProgressInfo info = new HC_MissionProgressInfo();
		info.missionId = mission.missionId;
		info.finished = done >= target ? 1 : 0;
		info.missionProgressUnitList = new HC_MissionProgressUnit[]{new HC_MissionProgressUnit()};
		info.missionProgressUnitList[0].giftAmount = Math.min(done, target);
		return info;
	}

	HC_CompereMissionProgressRsp on(HC_CompereMissionProgressReq req) {
		HC_CompereMissionProgressRsp rsp = getProto(HC_CompereMissionProgressRsp.class);
		rsp.sectionList = new HC_CompereMissionSection[]{new HC_CompereMissionSection(), new HC_CompereMissionSection()};
		rsp.sectionList[0].missionType = 5;
		rsp.sectionList[0].title = "每日任务";
		rsp.sectionList[0].endTime = time() + 24 * 3600;
		rsp.sectionList[1].missionType = 6;
		rsp.sectionList[1].title = "晋级任务";
		rsp.sectionList[1].endTime = time() + 7 * 24 * 3600;
		HC_MissionContent[] missions = compereMissions();
		rsp.compereMissionProgressList = new HC_MissionProgressInfo[missions.length];
		for (int i = 0; i < missions.length; i++) {
			// 501 counts the seconds live, the others the gifts received
			rsp.compereMissionProgressList[i] = compereProgress(missions[i], missions[i].missionId == 501 ? seconds(liveTime) : count(giftsReceived, myUid()));
		}
		return rsp;
	}

	HC_DoubleExpActRsp on(HC_DoubleExpActReq req) {
		HC_DoubleExpActRsp rsp = getProto(HC_DoubleExpActRsp.class);
		rsp.infoList = new HC_DoubleExpActInfo[]{new HC_DoubleExpActInfo()};
		rsp.infoList[0].ratio = 2;
		rsp.infoList[0].actDate = new HC_MissionTimeControlInfo();
		rsp.infoList[0].actDate.beginDate = time();
		rsp.infoList[0].actDate.endDate = time() + 2 * 24 * 3600;
		rsp.infoList[0].actTime = new HC_MissionTimeControlInfo();
		rsp.infoList[0].actTime.endDate = 24 * 3600;
		return rsp;
	}

	/**
	 * Delayed T-bean red packets (100 T-beans from the compere) waiting per room: home room 104 has
	 * one. The first ask for its delay starts the RED_PACKET_DELAY seconds; when they are over its
	 * rain (type 2) starts in the room.
	 */
	Map<Integer, Integer> delayedRedPackets = new HashMap<Integer, Integer>(Collections.singletonMap(104, 1));
	Map<Integer, Long> delayedRainAt = new HashMap<Integer, Long>();
	final int RED_PACKET_DELAY = 20;

	int delayLeft(final int channelId) {
		if (count(delayedRedPackets, channelId) <= 0) return 0;
		if (!delayedRainAt.containsKey(channelId)) {
			delayedRainAt.put(channelId, SystemClock.uptimeMillis() + RED_PACKET_DELAY * 1000);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					delayedRainAt.remove(channelId);
					delayedRedPackets.put(channelId, count(delayedRedPackets, channelId) - 1);
					// it falls in the room; the user sees it while he is there
					if (inChannel(channelId)) rain(channelId, 2, compereOf(channelId), 100, 0);
				}
			}, RED_PACKET_DELAY * 1000);
		}
		return (int) Math.max(1, (delayedRainAt.get(channelId) - SystemClock.uptimeMillis() + 999) / 1000);
	}

	HC_CountDelayRedPacketRsp on(HC_CountDelayRedPacketReq req) {
		HC_CountDelayRedPacketRsp rsp = getProto(HC_CountDelayRedPacketRsp.class);
		rsp.count = Math.max(0, count(delayedRedPackets, req.baseReq.channelId));
		return rsp;
	}

	HC_GetRedPacketDelaySecondRsp on(HC_GetRedPacketDelaySecondReq req) {
		HC_GetRedPacketDelaySecondRsp rsp = getProto(HC_GetRedPacketDelaySecondRsp.class);
		rsp.redPacketDelaySecond = delayLeft(req.baseReq.channelId);
		return rsp;
	}

	HC_GetPackRsp on(HC_GetPackReq req) {
		HC_GetPackRsp rsp = getProto(HC_GetPackRsp.class);
		rsp.freeGiftList = new HC_GiftInfo[packFreeGifts > 0 ? 1 : 0];
		if (packFreeGifts > 0) {
			rsp.freeGiftList[0] = new HC_GiftInfo();
			rsp.freeGiftList[0].giftId = 1000;
			rsp.freeGiftList[0].giftAmount = packFreeGifts;
		}
		if (bettingProps > 0) {
			HC_GiftInfo prop = new HC_GiftInfo();
			prop.giftId = 1005;
			prop.giftAmount = bettingProps;
			rsp.freeGiftList = Arrays.copyOf(rsp.freeGiftList, rsp.freeGiftList.length + 1);
			rsp.freeGiftList[rsp.freeGiftList.length - 1] = prop;
		}
		return rsp;
	}

	Map<Integer, HC_ChannelUser> channelUserMap = new HashMap<Integer, HC_ChannelUser>();

	HC_GetChannelPublishInfoRsp on(HC_GetChannelPublishInfoReq publishInfoReq) {
		HC_GetChannelPublishInfoRsp rsp = getProto(HC_GetChannelPublishInfoRsp.class);
		rsp.publishInfoList = new HC_PublishInfo[2];
		for (int i = 0; i < rsp.publishInfoList.length; i++) {
			HC_PublishInfo info = new HC_PublishInfo();
			info.publishUid = i + 10001;
			info.streamId = i + 10001;
			info.streamId = i + 10001;
			rsp.publishInfoList[i] = info;
		}
		return rsp;
	}

	/**
	 * The request's own msg object gets the server time and is shared by both the Rsp and the Inf.
	 * The Inf is built with new rather than getProto, so no base messages are attached to it.
	 */
	HC_SendChatMsgRsp on(HC_SendChatMsgReq req) {
		HC_SendChatMsgRsp msgRsp = getProto(HC_SendChatMsgRsp.class);
		msgRsp.cdTime = 10;
		HC_SendChatMsgInf chatMsgInf = new HC_SendChatMsgInf();
		chatMsgInf.msgs = new HC_ChatMsg[1];
		chatMsgInf.msgs[0] = req.msg;
		chatMsgInf.msgs[0].svrMsgTime = (int) (System.currentTimeMillis() / 1000);
		msgRsp.msg = chatMsgInf.msgs[0];
		delaySend(chatMsgInf, 100);
		return msgRsp;
	}

	/**
	 * Three store pages, each with two price lists (types 1 and 2) holding the same prices. The
	 * price is months × 12, for example 6 months gives 72.
	 */
	HC_GetStoreRsp on(HC_GetStoreReq req) {
		HC_GetStoreRsp rsp = getProto(HC_GetStoreRsp.class);
		rsp.pageList = new HC_StorePage[3];
		for (int i = 0; i < rsp.pageList.length; i++) {
			rsp.pageList[i] = new HC_StorePage();
			rsp.pageList[i].pageType = i + 1;
			rsp.pageList[i].package_ = new HC_StorePackage();
			rsp.pageList[i].package_.itemList = new HC_StorePackageItem[2];
			for (int j = 0; j < rsp.pageList[i].package_.itemList.length; j++) {
				HC_StorePackageItem pi = new HC_StorePackageItem();
				pi.description = "描述是xxx";
				pi.img = L.fullUrl("/hc_lg/hc_lg_l4.png");
				pi.title = "标题xxx";
				pi.validDateDesc = "365天过期";
				rsp.pageList[i].package_.itemList[j] = pi;
			}

			rsp.pageList[i].privilegeItemList = new HC_PrivilegeItem[9];
			for (int j = 0; j < rsp.pageList[i].privilegeItemList.length; j++) {
				HC_PrivilegeItem privilegeItem = new HC_PrivilegeItem();
				privilegeItem.title = "标题xxx";
				privilegeItem.description = "描述xxx";
				privilegeItem.img = L.fullUrl("/hc_lg/hc_lg_l4.png");
				rsp.pageList[i].privilegeItemList[j] = privilegeItem;
			}

			rsp.pageList[i].priceList = new HC_StorePriceList[2];
			int[] month = new int[]{1, 3, 6, 9, 12, 24};
			for (int k = 0; k < 2; k++) {
				rsp.pageList[i].priceList[k] = new HC_StorePriceList();
				rsp.pageList[i].priceList[k].itemList = new HC_StorePriceItem[month.length];
				rsp.pageList[i].priceList[k].type = k == 0 ? 1 : 2;
				for (int j = 0; j < rsp.pageList[i].priceList[0].itemList.length; j++) {
					HC_StorePriceItem storePriceItem = new HC_StorePriceItem();
					storePriceItem.month = month[j];
					storePriceItem.price = month[j] * 12;
					rsp.pageList[i].priceList[k].itemList[j] = storePriceItem;
				}
			}
		}

		return rsp;
	}

	/**
	 * What the user bought: store page (1 member, 2 VIP, 3 guard) to expiration, 0 when not held.
	 */
	Map<Integer, Integer> storeItems = new HashMap<Integer, Integer>();

	{
		// Now plus 169200 s (47 h), in epoch seconds: inside the client's expiry-tip window.
		storeItems.put(1, time() + 60 * 60 * 47);
		storeItems.put(2, time() + 60 * 60 * 47);
	}

	HC_GetUserStoreItemRsp on(HC_GetUserStoreItemReq req) {
		HC_GetUserStoreItemRsp rsp = getProto(HC_GetUserStoreItemRsp.class);
		rsp.memberItem = new HC_UserMemberStoreItem();
		rsp.memberItem.expiration = count(storeItems, 1);
		rsp.memberItem.itemList = new HC_StorePackageItem[0];
		rsp.vipItem = new HC_UserVipStoreItem();
		rsp.vipItem.expiration = count(storeItems, 2);
		rsp.vipItem.itemList = new HC_StorePackageItem[0];
		return rsp;
	}

	/**
	 * Store: a month costs 12, as on the store pages above, paid from myBalance. Purchases earn
	 * the activity bonus for bonusMonths months in all; a buy past that answers 1031 unless forced.
	 * A buy above the balance answers 10.
	 */
	int bonusMonths = 6;

	HC_BuyStoreItemRsp on(HC_BuyStoreItemReq req) {
		HC_BuyStoreItemRsp rsp = getProto(HC_BuyStoreItemRsp.class);
		int cost = req.month * 12;
		if (cost > myBalance || (!req.force && req.month > bonusMonths)) {
			rsp.baseRsp = new HC_BaseRsp();
			rsp.baseRsp.ret = cost > myBalance ? 10 : 1031;
			rsp.baseRsp.rspMsg = cost > myBalance ? "余额不足" : "超出活动赠送上限，确定继续购买吗？";
			return rsp;
		}
		myBalance -= cost;
		bonusMonths = Math.max(0, bonusMonths - req.month);
		storeItems.put(req.pageType, Math.max(time(), count(storeItems, req.pageType)) + req.month * 30 * 24 * 3600);
		return rsp;
	}

	/**
	 * My channels: the channels where the user has a role (channel id to admin type, 0 none) and
	 * the family channels taking turns on the mic; ids are home channels.
	 */
	Map<Integer, Integer> myChannels = new HashMap<Integer, Integer>(Collections.singletonMap(102, 2));
	int[] familyChannels = {201, 202};

	HC_GetMyChannelRsp on(HC_GetMyChannelReq req) {
		HC_GetMyChannelRsp rsp = getProto(HC_GetMyChannelRsp.class);
		List<HC_MyChannelItem> items = new ArrayList<HC_MyChannelItem>();
		for (Map.Entry<Integer, Integer> e : myChannels.entrySet()) {
			HC_MyChannelItem item = new HC_MyChannelItem();
			item.cid = e.getKey();
			item.adminType = e.getValue();
			items.add(item);
		}
		rsp.itemList = items.toArray(new HC_MyChannelItem[0]);
		return rsp;
	}

	HC_GetFamilyChannel2Rsp on(HC_GetFamilyChannel2Req req) {
		HC_GetFamilyChannel2Rsp rsp = getProto(HC_GetFamilyChannel2Rsp.class);
		rsp.cidList = familyChannels;
		return rsp;
	}

	/**
	 * Fans: the users who follow the current user.
	 */
	int[] fans = {2001, 2002, 2003};

	HC_GetLikeMeListRsp on(HC_GetLikeMeListReq req) {
		HC_GetLikeMeListRsp rsp = getProto(HC_GetLikeMeListRsp.class);
		rsp.uidList = fans;
		return rsp;
	}

	/**
	 * Followed comperes: each home channel's compere broadcasts in the channel of the same id and
	 * holds medal 1; other users have none.
	 */
	HC_GetComperePublishingChannelRsp on(HC_GetComperePublishingChannelReq req) {
		HC_GetComperePublishingChannelRsp rsp = getProto(HC_GetComperePublishingChannelRsp.class);
		rsp.channelId = isChannel(req.compereId) ? req.compereId : 0;
		return rsp;
	}

	HC_BatchGetUserMedalRsp on(HC_BatchGetUserMedalReq req) {
		HC_BatchGetUserMedalRsp rsp = getProto(HC_BatchGetUserMedalRsp.class);
		rsp.medalList = new HC_UserMedalInfo[req.uidList.length];
		for (int i = 0; i < req.uidList.length; i++) {
			rsp.medalList[i] = new HC_UserMedalInfo();
			rsp.medalList[i].uid = req.uidList[i];
			rsp.medalList[i].medal = isChannel(req.uidList[i]) ? 1 : 0;
		}
		return rsp;
	}

	/**
	 * Recharge gift packs: missions of type 4 (old page) and 10 (new page), each finished once
	 * the user has recharged its amount in all. The user has recharged 1000 (recharge itself
	 * stays unpaid, so this does not grow).
	 */
	int recharged = 1000;

	HC_MissionContent purchaseMission(int id, int type, int amount) {
		HC_MissionContent content = missionContent(id, type, 0, "累充礼包" + id);
		content.unitContentList = new HC_MissionUnitContent[]{new HC_MissionUnitContent()};
		content.unitContentList[0].giftAmount = amount;
		return content;
	}

	boolean purchaseDone(int missionId) {
		for (HC_MissionContent m : userMissions()) {
			if (m.missionId == missionId && (m.missionType == 4 || m.missionType == 10)) return recharged >= m.unitContentList[0].giftAmount;
		}
		return false;
	}

	HC_MissionProgressInfo[] purchaseProgress(int type) {
		List<HC_MissionProgressInfo> list = new ArrayList<HC_MissionProgressInfo>();
		for (HC_MissionContent m : userMissions()) {
			if (m.missionType != type) continue;
			HC_MissionProgressInfo info = new HC_MissionProgressInfo();
			info.missionId = m.missionId;
			info.finished = purchaseDone(m.missionId) ? 1 : 0;
			info.gotReward = gotOnlineMissions.contains(m.missionId) ? 1 : 0;
			info.missionProgressUnitList = new HC_MissionProgressUnit[]{new HC_MissionProgressUnit()};
			info.missionProgressUnitList[0].giftAmount = Math.min(recharged, m.unitContentList[0].giftAmount);
			list.add(info);
		}
		return list.toArray(new HC_MissionProgressInfo[0]);
	}

	HC_PurchaseRewardActProgressRsp on(HC_PurchaseRewardActProgressReq req) {
		HC_PurchaseRewardActProgressRsp rsp = getProto(HC_PurchaseRewardActProgressRsp.class);
		rsp.missionType = 10;
		rsp.myuserMissionProgressList = purchaseProgress(10);
		return rsp;
	}

	/**
	 * The instance initializer below sets this mode before any handler runs. The same object is
	 * used by the meta info, the detail and every round-end Inf.
	 */
	HC_BettingMode mode = new HC_BettingMode();

	{
		mode.totalNums = 6;
		mode.openNums = 3;
		mode.pickNums = 2;
	}

	int NextBettingTurnInterval = 40;

	HC_GetBettingMetaInfoRsp on(HC_GetBettingMetaInfoReq req) {
		HC_GetBettingMetaInfoRsp rsp = getProto(HC_GetBettingMetaInfoRsp.class);
		rsp.version = 1;
		rsp.mode = mode;
		rsp.nextBettingTurnInterval = NextBettingTurnInterval;
		rsp.countDown = 5;
		rsp.bettingRewardMetaInfo = new HC_BettingRewardMetaInfo[4];
		for (int i = 0; i < rsp.bettingRewardMetaInfo.length; i++) {
			HC_BettingRewardMetaInfo rewardMetaInfo = new HC_BettingRewardMetaInfo();
			rsp.bettingRewardMetaInfo[i] = rewardMetaInfo;
			rewardMetaInfo.hitCounts = i + 1;
			rewardMetaInfo.rewardDesc = "desc " + Integer.toString(i + 1);
			rewardMetaInfo.rewardUnitDesc = Integer.toString(i + 1) + "个";
			rewardMetaInfo.rewardType = 1;
			rewardMetaInfo.rewardPrizeId = i + 1;
			rewardMetaInfo.rewardPrizeCount = i + 1;
		}
		rsp.numbersSortMode = 1;
		rsp.maximumCountsOfTopRewardsSize = 20;
		rsp.maxHitCounts = rsp.bettingRewardMetaInfo.length;
		// the extra-ball prop: two uses while fewer than two numbers were hit
		rsp.maximumCountsPropPerBettingTurn = 2;
		rsp.maximumCountsOfPropUse = 2;
		return rsp;
	}

	HC_GetBettingInfoRsp on(HC_GetBettingInfoReq req) {
		HC_GetBettingInfoRsp rsp = getProto(HC_GetBettingInfoRsp.class);
		rsp.nextBettingTurnRemain = 20;
		rsp.lastBettingTurn = 2;
		return rsp;
	}

	int currBetTurn = 10;
	Task openBetTask = Task.create();

	/**
	 * Each call also (re)starts the periodic round end on openBetTask.
	 */
	HC_GetBettingDetailRsp on(HC_GetBettingDetailReq req) {
		startOpenBet();
		HC_GetBettingDetailRsp rsp = getProto(HC_GetBettingDetailRsp.class);
		rsp.myLastBettingTurnRewardInfo = null;
		rsp.lastBettingTurnInfo = new HC_BettingTurnInfo();
		rsp.lastBettingTurnInfo.hits = draw;
		rsp.lastBettingTurnInfo.mode = mode;
		rsp.lastBettingTurnInfo.turn = currBetTurn;
		// A bet placed through DoBetting type 1 is reported until the next round end clears it.
		// Otherwise an empty action of type 0 is returned.
		if (myBettingAction != null) {
			rsp.myThisTurnBettingAction = myBettingAction;
		} else {
			rsp.myThisTurnBettingAction = new HC_MyBettingAction();
			rsp.myThisTurnBettingAction.bettingActionType = 0;
			rsp.myThisTurnBettingAction.bettingNumber = new int[0];
		}

		rsp.recentBettingRewardInfo = new HC_BettingRewardInfo[10];
		for (int i = 0; i < rsp.recentBettingRewardInfo.length; i++) {
			HC_BettingRewardInfo bettingRewardInfo = new HC_BettingRewardInfo();
			bettingRewardInfo.name = "名字 " + i;
			bettingRewardInfo.uid = 1000 + i;
			bettingRewardInfo.hitCounts = i % 4;
			rsp.recentBettingRewardInfo[i] = bettingRewardInfo;
		}
		rsp.myLastBettingTurnRewardInfo = null;
		rsp.nextBettingTurnRemain = NextBettingTurnInterval;
		return rsp;
	}

	/** The user's bets, the last first: turn drawn, his numbers, hits and whether he collected. */
	List<HC_PersonalBettingHistoryInfo> myBets = new ArrayList<HC_PersonalBettingHistoryInfo>();
	/** The turns drawn, the last first. */
	List<HC_BettingTurnInfo> drawnTurns = new ArrayList<HC_BettingTurnInfo>();

	HC_GetMyBettingHistoryRsp on(HC_GetMyBettingHistoryReq req) {
		HC_GetMyBettingHistoryRsp rsp = getProto(HC_GetMyBettingHistoryRsp.class);
		rsp.myBettingHistoryInfo = myBets.toArray(new HC_PersonalBettingHistoryInfo[0]);
		return rsp;
	}

	HC_PlatformBettingHistoryRsp on(HC_PlatformBettingHistoryReq req) {
		HC_PlatformBettingHistoryRsp rsp = getProto(HC_PlatformBettingHistoryRsp.class);
		rsp.bettingTurnInfo = drawnTurns.toArray(new HC_BettingTurnInfo[0]);
		return rsp;
	}

	/**
	 * myThisTurnBettingAction must be non-null. Type 1 stores the bet and grants 2 of prop 1005 to the pack, less the props it uses.
	 * Type 2 (collect) drops the stored bet, resets the hit counter and marks the last bet's reward
	 * collected. Any other type leaves the response action unset.
	 */
	HC_DoBettingRsp on(HC_DoBettingReq req) {
		HC_DoBettingRsp rsp = getProto(HC_DoBettingRsp.class);
		if (req.myThisTurnBettingAction.bettingActionType == 1) {
			rsp.myThisTurnBettingAction = req.myThisTurnBettingAction;
			myBettingAction = rsp.myThisTurnBettingAction;
			rsp.addPropInfoList = new HC_PropInfo[1];
			HC_PropInfo hc_propInfo = new HC_PropInfo();
			hc_propInfo.propAmount = 2;
			hc_propInfo.propId = 1005;
			rsp.addPropInfoList[0] = hc_propInfo;
			bettingProps += hc_propInfo.propAmount;
			for (HC_PropInfo used : req.myThisTurnBettingAction.propInfoList) bettingProps -= used.propAmount;
		} else if (req.myThisTurnBettingAction.bettingActionType == 2) {
			rsp.myThisTurnBettingAction = req.myThisTurnBettingAction;
			if (myLastHitCounts > 0 && !myBets.isEmpty()) myBets.get(0).receivedReward = true;
			myLastHitCounts = 0;
			myBettingAction = null;
		}
		return rsp;
	}

	int bettingProps = 0;
	int goldCoin = 150;
	int cashCoin = 0;
	int friendPacketLevel = 20;
	List<HC_MyRedPacketReadyTime> myPackets = new ArrayList<HC_MyRedPacketReadyTime>(Arrays.asList(readyTime(1, 0, 1)));
	List<HC_FriendRedPacketCardInfo> cards = new ArrayList<HC_FriendRedPacketCardInfo>(Arrays.asList(card(2, 100), card(3, 1000)));

	HC_FriendRedPacketCardInfo card(int cardId, int price) {
		HC_FriendRedPacketCardInfo card = new HC_FriendRedPacketCardInfo();
		card.cardId = cardId;
		card.price = price;
		return card;
	}

	HC_MyRedPacketReadyTime readyTime(int cardId, int nowCnt, int maxCnt) {
		HC_MyRedPacketReadyTime readyTime = new HC_MyRedPacketReadyTime();
		readyTime.cardId = cardId;
		readyTime.nowCnt = nowCnt;
		readyTime.maxCnt = maxCnt;
		readyTime.timeInfo = new HC_FriendRedPacketTimeInfo();
		return readyTime;
	}

	HC_InternalCurrencyInfo currency(int type, int amount) {
		HC_InternalCurrencyInfo info = new HC_InternalCurrencyInfo();
		info.currencyType = type;
		info.amount = amount;
		return info;
	}

	HC_MyRedPacketReadyTime myPacket(int cardId) {
		for (HC_MyRedPacketReadyTime packet : myPackets) {
			if (packet.cardId == cardId) return packet;
		}
		return null;
	}

	HC_FriendRedPacketGetReadyCntRsp on(HC_FriendRedPacketGetReadyCntReq req) {
		HC_FriendRedPacketGetReadyCntRsp rsp = getProto(HC_FriendRedPacketGetReadyCntRsp.class);
		rsp.show = true;
		for (HC_MyRedPacketReadyTime packet : myPackets) {
			rsp.cnt += packet.maxCnt - packet.nowCnt;
		}
		return rsp;
	}

	/**
	 * My packets (card 1 and bought cards) are ready, cards 2 and 3 can be bought with gold, and
	 * friend 10001 has a packet ready.
	 */
	HC_FriendRedPacketGetPanelInfoRsp on(HC_FriendRedPacketGetPanelInfoReq req) {
		HC_FriendRedPacketGetPanelInfoRsp rsp = getProto(HC_FriendRedPacketGetPanelInfoRsp.class);
		rsp.currencyInfoList = new HC_InternalCurrencyInfo[]{currency(10001, cashCoin), currency(10002, goldCoin)};
		rsp.myReadyTime = myPackets.toArray(new HC_MyRedPacketReadyTime[0]);
		rsp.cardInfo = cards.toArray(new HC_FriendRedPacketCardInfo[0]);
		HC_FriendRedPacketReadyTime friend = new HC_FriendRedPacketReadyTime();
		friend.uid = 10001;
		friend.name = nameOf(friend.uid);
		friend.timeInfo = new HC_FriendRedPacketTimeInfo();
		rsp.friendReadyTime = new HC_FriendRedPacketReadyTime[]{friend};
		rsp.friendCnt = 1;
		rsp.friendMaxCnt = 50;
		return rsp;
	}

	/**
	 * A card costs its price in gold and becomes one of my packets; with too little gold ret is 10
	 * and nothing changes.
	 */
	HC_FriendRedPacketBuyCardRsp on(HC_FriendRedPacketBuyCardReq req) {
		HC_FriendRedPacketBuyCardRsp rsp = getProto(HC_FriendRedPacketBuyCardRsp.class);
		for (HC_FriendRedPacketCardInfo card : cards) {
			if (card.cardId == req.cardId && card.price <= goldCoin) {
				goldCoin -= card.price;
				cards.remove(card);
				rsp.cardId = card.cardId;
				rsp.readyTime = readyTime(card.cardId, 0, 1);
				myPackets.add(rsp.readyTime);
				return rsp;
			}
		}
		rsp.baseRsp.ret = 10;
		return rsp;
	}

	/**
	 * Type 1 opens one of my packets (param = card id): ret 20240 once it is used up, 20237 until it
	 * is shared, else 0 with 0.88 cash, 10 gold and a star gift. Type 2 opens a friend's packet
	 * (param = uid): ret 20238 below friendPacketLevel.
	 */
	HC_FriendRedPacketGetPacketRsp on(HC_FriendRedPacketGetPacketReq req) {
		HC_FriendRedPacketGetPacketRsp rsp = getProto(HC_FriendRedPacketGetPacketRsp.class);
		rsp.reward = new HC_FriendRedPacketGetPacketReward();
		rsp.result = new HC_FriendRedPacketGetPacketResult();
		if (req.type == 2) {
			if (myLevel() < friendPacketLevel) {
				rsp.baseRsp.ret = 20238;
				rsp.result.lv = friendPacketLevel;
			}
		} else if (myPacket(req.param) == null || myPacket(req.param).nowCnt >= myPacket(req.param).maxCnt) {
			rsp.baseRsp.ret = 20240;
		} else if (!req.isShare) {
			rsp.baseRsp.ret = 20237;
			rsp.reward.redPacketCoin = 88;
		} else {
			myPacket(req.param).nowCnt++;
			rsp.reward.redPacketCoin = 88;
			rsp.reward.goldenCoinCnt = 10;
			rsp.reward.starCnt = new HC_GiftInfo();
			rsp.reward.starCnt.giftId = 1000;
			rsp.reward.starCnt.giftAmount = 1;
			cashCoin += 88;
			goldCoin += 10;
		}
		return rsp;
	}

	/** A shared link names its channel; an entrance that names none (去报复！, the top page's entrance) gets the hot room. */
	HC_FriendRedPacketGetChannelRsp on(HC_FriendRedPacketGetChannelReq req) {
		HC_FriendRedPacketGetChannelRsp rsp = getProto(HC_FriendRedPacketGetChannelRsp.class);
		rsp.channelId = req.channelId != 0 ? req.channelId : hotChannel();
		return rsp;
	}

	HC_FriendRedPacketGetGrandPrizeListRsp on(HC_FriendRedPacketGetGrandPrizeListReq req) {
		HC_FriendRedPacketGetGrandPrizeListRsp rsp = getProto(HC_FriendRedPacketGetGrandPrizeListRsp.class);
		rsp.grandPrizeList = new HC_FriendRedPacketGetGrandPrizeInfo[]{new HC_FriendRedPacketGetGrandPrizeInfo()};
		rsp.grandPrizeList[0].uid = 10002;
		rsp.grandPrizeList[0].amount = 20000;
		rsp.grandPrizeList[0].name = "来宾10002";
		return rsp;
	}

	HC_FriendRedPacketGetQuickUpgradeStatusRsp on(HC_FriendRedPacketGetQuickUpgradeStatusReq req) {
		HC_FriendRedPacketGetQuickUpgradeStatusRsp rsp = getProto(HC_FriendRedPacketGetQuickUpgradeStatusRsp.class);
		rsp.arrayUpgradeStatus = new HC_FriendRedPacketQuickUpgradeStatusInfo[4];
		for (int i = 0; i < rsp.arrayUpgradeStatus.length; i++) {
			rsp.arrayUpgradeStatus[i] = new HC_FriendRedPacketQuickUpgradeStatusInfo();
			rsp.arrayUpgradeStatus[i].strategyId = i + 1;
			rsp.arrayUpgradeStatus[i].strategyDesc = "升级方式" + (i + 1);
		}
		return rsp;
	}

	HC_MyBettingAction myBettingAction = null;
	int myLastHitCounts = 0;

	/** The numbers every turn draws. */
	int[] draw = {3, 4, 5};

	/**
	 * The first run and each later run come NextBettingTurnInterval seconds apart (40 s gives
	 * 40000 ms). Each run ends one round, keeps the turn (and the user's bet) in the histories and
	 * sends a BettingEndInf.
	 */
	void startOpenBet() {
		openBetTask.repeat(NextBettingTurnInterval * 1000, NextBettingTurnInterval * 1000, new TaskFunc() {
			@Override
			public Result exec() {
				HC_BettingEndInf inf = getProto(HC_BettingEndInf.class);
				inf.nextBettingTurnRemain = NextBettingTurnInterval;
				inf.thisBettingTurnInfo = new HC_BettingTurnInfo();
				// Turn numbers start at 10 and rise by one per round.
				inf.thisBettingTurnInfo.turn = currBetTurn++;
				inf.thisBettingTurnInfo.hits = draw;
				inf.thisBettingTurnInfo.mode = mode;
				drawnTurns.add(0, inf.thisBettingTurnInfo);
				// nextFloat() is always below 1, so this reduces to checking for a stored bet. The
				// non-short-circuit & evaluates both sides.
				if (myBettingAction != null & new Random().nextFloat() < 1) {
					inf.allBettingRewardInfo = new HC_BettingRewardInfo[1];
					HC_BettingRewardInfo rewardInfo = new HC_BettingRewardInfo();
					rewardInfo.uid = Box.get(UserController.class).getUserId();
					// The bet's numbers that the draw holds; a round without a bet resets the count to 0.
					myLastHitCounts = 0;
					for (int number : myBettingAction.bettingNumber) {
						if (Arrays.binarySearch(draw, number) >= 0) myLastHitCounts++;
					}
					rewardInfo.hitCounts = myLastHitCounts;
					rewardInfo.name = Box.get(UserController.class).getUserInfo().name;
					inf.allBettingRewardInfo[0] = rewardInfo;
					HC_PersonalBettingHistoryInfo bet = new HC_PersonalBettingHistoryInfo();
					bet.bettingTurnInfo = inf.thisBettingTurnInfo;
					bet.myBettingAction = myBettingAction;
					bet.hitCounts = myLastHitCounts;
					myBets.add(0, bet);
					// Both branches clear the stored bet, so a bet counts for only one round.
					myBettingAction = null;
				} else {
					myBettingAction = null;
					inf.allBettingRewardInfo = new HC_BettingRewardInfo[0];
					myLastHitCounts = 0;
				}
				delaySend(inf, 10);
				return null;
			}
		});
	}

	/**
	 * One item per requested type: type 1 counts the stars (free gift 1000) in the pack, type 2 the
	 * betting ball props (1005).
	 */
	HC_GetBalanceRsp on(HC_GetBalanceReq req) {
		HC_GetBalanceRsp rsp = getProto(HC_GetBalanceRsp.class);
		rsp.balanceItemList = new HC_BalanceItem[req.balanceTypeList.length];
		for (int i = 0; i < req.balanceTypeList.length; i++) {
			HC_BalanceItem item = new HC_BalanceItem();
			item.balanceType = req.balanceTypeList[i];
			item.balance = item.balanceType == 1 ? packFreeGifts : bettingProps;
			item.giftId = new int[]{item.balanceType == 1 ? 1000 : 1005};
			rsp.balanceItemList[i] = item;
		}
		return rsp;
	}
}
