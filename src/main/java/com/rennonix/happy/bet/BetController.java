/*
 * Runs a numbers-betting game inside a channel. It loads the betting rules (meta) from a
 * checksummed disk cache or the server, fetches the current turn and this user's turn detail,
 * sends bets or give-ups, and applies each server turn-end notice. State is shared through fields:
 * metaInfoRsp holds the rules, detailRsp holds this user's turn state, and star and ball hold
 * cached balances. postStatus merges the rules and the turn state into a DetailInfo posted on the
 * UI bus, and it does nothing until both are present. Bus handlers for login, channel join and
 * channel quit start and stop the fetches.
 */
package com.rennonix.happy.bet;

import android.content.Context;

import com.google.common.eventbus.Subscribe;
import com.google.protobuf.nano.MessageNano;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.common.util.FileUtils;
import com.rennonix.happy.common.util.StringUtils;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.Tips;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

public class BetController extends ControllerBase {
	private static final String TAG = "hc.BetController";
	public static final int MY_BET_REWARD = 0;
	public static final int PLATFORM_BET_REWARD = 1;
	public static final int BET_RULE_WEB = 2;
	public static int CUR_BET_TAB = 0;

	public static int PropBallMoreMaxNum = 3;
	Hc.HC_GetBettingInfoRsp bettingInfoRsp;
	/**
	 * Null means the balance is not known yet; requestBanlance fills star and ball, and several
	 * branches treat null differently from zero.
	 */
	Integer star = null;
	Integer ball = null;
	Hc.HC_GetBettingMetaInfoRsp metaInfoRsp;
	Hc.HC_GetBettingDetailRsp detailRsp;
	private DetailInfo detailInfo;
	private Hc.HC_MyBettingAction myLastTurnBettingAction;
	/**
	 * Recent top rewards with the newest first, filled by requestBettingDetail and trimmed from
	 * the tail in checkBattingResult to maximumCountsOfTopRewardsSize.
	 */
	Deque<Hc.HC_BettingRewardInfo> bettingRewardInfoDeque = new ArrayDeque<>();
	/**
	 * Numbers 1..totalNums offered for picking, rebuilt on each detail response; detailInfo holds
	 * this same list object, not a copy.
	 */
	List<Integer> chooseNums = new ArrayList<Integer>();

	/**
	 * Wall-clock millis at which the next turn result opens, computed from the server's remaining
	 * seconds in updateNextOpenTime.
	 */
	long nextOpenTime = 0;
	/**
	 * Turn number of the last bet the server accepted, read by getBettingTurn and isLastBetting.
	 */
	int lastBettingResultTurn = 0;

	/**
	 * Defaults that are overwritten from the meta and the bet responses once those arrive.
	 */
	public int modeTotalNums = 6;
	public int increasePropIntervalTurn = 5;
	public int doBettingAmount = 5;

	/**
	 * Returns 0 while the balance is unknown, so callers cannot tell "unknown" from "empty"
	 * through this getter.
	 */
	public Integer getBall() {
		return this.ball == null ? 0 : this.ball;
	}

	@Subscribe
	void on(Hc.HC_LoginRsp rsp) {
		// Runs checkBettingMeta once, one second after the login response arrives on the bus.
		Task.create().oneShot(1000, new Task.TaskFunc() {
			@Override
			public Task.Result exec() {
				checkBettingMeta();
				return null;
			}
		});
	}

	public Deque<Hc.HC_BettingRewardInfo> getBettingRewardInfoDeque() {
		return bettingRewardInfoDeque;
	}

	boolean isBetOpen() {
		return true;
	}

	/**
	 * A meta version of 0 from UserController makes non-release builds fall back to version 1 and
	 * release builds stop here. With a positive version the cached meta is tried first. If that
	 * yields null, the meta is requested from the server.
	 */
	void checkBettingMeta() {
		int newVersion = Box.get(UserController.class).getBettingMetaVersion();
		if (newVersion == 0) {
			if (!DebugConst.isRelease)
				newVersion = 1;
			else
				return;
		}

		if (newVersion > 0)
			metaInfoRsp = loadBettingMeta(newVersion);

		if (metaInfoRsp == null) {
			try {
				L.saveShowActionTips(true, "morePropBal");
				requestBettingMetaInfo(newVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public boolean isEnableBet() {
		// A missing setting counts as disabled, so every request guarded by isEnableBet is
		// skipped.
		Hc.HC_ServerSetting serverSetting = Box.get(UserController.class).getServerSetting(10004);
		return (serverSetting != null ?
				serverSetting.boolValue : false);
	}

	@Subscribe
	void on(OP.JoinChannelDone e) {
		// Clearing both balances makes the next requestBanlance ask for ball as well as star.
		star = null;
		ball = null;
		checkBettingMeta();
		requestBettingInfo();
	}

	/**
	 * Shared task object so that QuitChannel can stop a delayed turn-info fetch that is still
	 * pending.
	 */
	Task getBetTak = Task.create();

	public void requestBettingInfo() {
		if (isEnableBet()) {
			// Cleared first so stale turn info from a previous channel is not read during the
			// two-second delay.
			bettingInfoRsp = null;
			getBetTak.oneShot(2000, new Task.TaskFunc() {
				@Override
				public Task.Result exec() {
					Hc.HC_GetBettingInfoReq req = getProtoReq(Hc.HC_GetBettingInfoReq.class);
					req(req, new ReqCallback<Hc.HC_GetBettingInfoRsp>() {
						@Override
						public void on() {
							bettingInfoRsp = rsp;
							currTurn = bettingInfoRsp.lastBettingTurn;
							updateNextOpenTime(bettingInfoRsp.nextBettingTurnRemain);

						}

						@Override
						public void failed(Hc.HC_BaseRsp errRsp) {
							super.failed(errRsp);
						}
					});
					return null;
				}
			});
		}
	}

	Task nextOpenBetTask = Task.create();
	Task waitCountDownTask = Task.create();

	/**
	 * remain is in seconds and the method needs the meta for countDown. Example: remain 30 and
	 * countDown 10 set nextOpenTime to now plus 30000 ms and schedule postStatus 20000 ms later,
	 * when the countdown starts, so the status turns to WaitingOpen. When remain is at most
	 * countDown, no task is scheduled.
	 */
	public void updateNextOpenTime(long remain) {
		if (metaInfoRsp != null) {
			Log.d(TAG, "updateNextOpenTime: nextInterval:" + remain);
			nextOpenTime = System.currentTimeMillis() + remain * 1000;
			// Both timers are stopped so that repeated updates do not leave an older countdown
			// firing at a stale time.
			nextOpenBetTask.stop();

			waitCountDownTask.stop();
			if (remain > metaInfoRsp.countDown) {
				int togo = (int) (1000 * (remain - metaInfoRsp.countDown));
				waitCountDownTask.oneShot(togo, new Task.TaskFunc() {
					@Override
					public Task.Result exec() {
						Log.d(TAG, "exec: " + ((System.currentTimeMillis() - nextOpenTime) / 1000));
						postStatus();
						return null;
					}
				});
			}
		}
	}

	public int getRemainSecond() {
		// A double is used so the division keeps its fraction before ceil. For example, 2500 ms
		// left gives 3, and a time already past gives 0.
		double delta = nextOpenTime - System.currentTimeMillis();
		int rtn = (int) Math.ceil(delta / 1000);
		if (rtn < 0)
			rtn = 0;
		return rtn;
	}

	public void requestBettingDetail() {
		if (isEnableBet()) {
			Hc.HC_GetBettingDetailReq req = getProtoReq(Hc.HC_GetBettingDetailReq.class);
			// The recent reward list in the response then replaces the deque as a whole.
			req.lastKnownBettingRewardTurn = 0;
			// Cleared so that postStatus stays silent until this response arrives.
			detailRsp = null;
			req(req, new ReqCallback<Hc.HC_GetBettingDetailRsp>() {
				@Override
				public void on() {
					detailRsp = rsp;
					Log.d(TAG, "on: " + "detailRsp.nextBettingTurnRemain=" + detailRsp.nextBettingTurnRemain + " ");
					updateNextOpenTime(detailRsp.nextBettingTurnRemain);
					doBettingAmount = detailRsp.doBettingAmount;

					if (detailRsp.recentBettingRewardInfo != null) {
						bettingRewardInfoDeque.clear();
						for (Hc.HC_BettingRewardInfo info : detailRsp.recentBettingRewardInfo) {
							bettingRewardInfoDeque.add(info);
						}
					}

					// Reading metaInfoRsp.mode requires the meta to be loaded before this callback
					// runs. With totalNums 6 the list becomes [1,2,3,4,5,6].
					chooseNums.clear();
					for (int i = 0; i < metaInfoRsp.mode.totalNums; i++) {
						chooseNums.add(i + 1);
					}
					// sort mode 2: shuffle the numbers by random swaps
					if (metaInfoRsp.numbersSortMode == 2) {
						// A swap of indexes 0 and 4 turns [1,2,3,4,5,6] into [5,2,3,4,1,6]; a draw
						// of the same index twice is skipped.
						Random rd = new Random();
						for (int i = 0; i < 30; i++) {
							int left = rd.nextInt(chooseNums.size());
							int right = rd.nextInt(chooseNums.size());
							if (left != right) {
								Integer leftVal = chooseNums.get(left);
								chooseNums.set(left, chooseNums.get(right));
								chooseNums.set(right, leftVal);
							}
						}

					}
					postStatus();

				}
			});
		}
	}

	/**
	 * True once less than countDown+1 seconds remain. Example: countDown 10 gives a threshold of
	 * 11000 ms, so a delta of 10500 is true. A negative delta is logged and also counts as true.
	 */
	public boolean isOpeningBet() {
		boolean rtn = false;
		if (metaInfoRsp != null) {
			long delta = nextOpenTime - System.currentTimeMillis();
			if (delta < 0) {
				Log.d(TAG, "isOpeningBet: wrong nextOpenTime=" + nextOpenTime + " ");
			}
			Log.d(TAG, "delta=" + delta);
			int min = (metaInfoRsp.countDown + 1) * 1000;
			rtn = delta < min;
		}
		return rtn;
	}

	/**
	 * The opening window takes priority over everything. After that, action type 0 decides by last
	 * turn's hit count, type 1 gives HasAction, and any other type keeps the Action default.
	 * Example with maxHitCounts 5: no info or 0 hits gives Action, 3 hits gives ContinueAction,
	 * and 5 hits gives Champion.
	 */
	public void postStatus() {

		if (detailRsp != null && metaInfoRsp != null) {
			// Any status post also releases the bet-in-flight guard.
			waitingRequestBet = false;
			DetailInfo.Status status = DetailInfo.Status.Action;
			if (detailInfo == null) {
				detailInfo = new DetailInfo();
			}
			System.out.println("detailRsp:" + detailRsp);
			System.out.println("detailRsp.myThisTurnBettingAction:" + detailRsp.myThisTurnBettingAction);
			if (isOpeningBet()) {
				status = DetailInfo.Status.WaitingOpen;
			} else {
				// action type 0: no action yet this turn, 1: already bet
				if (detailRsp.myThisTurnBettingAction.bettingActionType == 0) {
					if (detailRsp.myLastBettingTurnRewardInfo == null)
						status = DetailInfo.Status.Action;
					else if (detailRsp.myLastBettingTurnRewardInfo.hitCounts == 0)
						status = DetailInfo.Status.Action;
					else {
						if (detailRsp.myLastBettingTurnRewardInfo.hitCounts < metaInfoRsp.maxHitCounts)
							status = DetailInfo.Status.ContinueAction;
						else
							status = DetailInfo.Status.Champion;
					}
				} else if (detailRsp.myThisTurnBettingAction.bettingActionType == 1)
					status = DetailInfo.Status.HasAction;
			}

			detailInfo.currStatus = status;
			detailInfo.bettingMode = metaInfoRsp.mode;
			detailInfo.maximumCountsOfBallPropUse = metaInfoRsp.maximumCountsOfPropUse;
			detailInfo.maximumCountsPropPerBettingTurn = metaInfoRsp.maximumCountsPropPerBettingTurn;
			detailInfo.increasePropIntervalTurn = metaInfoRsp.increasePropIntervalTurn;
			increasePropIntervalTurn = metaInfoRsp.increasePropIntervalTurn;

			detailInfo.lastBettingTurnInfo = detailRsp.lastBettingTurnInfo;
			// currTurn follows the latest finished turn reported in the detail response.
			currTurn = detailInfo.lastBettingTurnInfo.turn;

			Log.d(TAG,
					"postStatus: detailInfo.lastBettingTurnInfo=" + detailInfo.lastBettingTurnInfo.turn + " status="
							+ status + " ");
			detailInfo.myThisTurnBettingAction = detailRsp.myThisTurnBettingAction;
			detailInfo.myLastBettingTurnRewardInfo = detailRsp.myLastBettingTurnRewardInfo;

			// The next reward is looked up for one hit more than last turn. With no last-turn info
			// it is the reward for 1 hit; getReward(0) returns null.
			if (detailRsp.myLastBettingTurnRewardInfo != null) {
				detailInfo.myLastTurnReward = getReward(detailRsp.myLastBettingTurnRewardInfo.hitCounts);
				detailInfo.myNextTurnReward = getReward(detailRsp.myLastBettingTurnRewardInfo.hitCounts + 1);
			} else {
				detailInfo.myLastTurnReward = null;
				detailInfo.myNextTurnReward = getReward(1);
			}

			// Stays 0 until checkBattingResult has set myLastTurnBettingAction on detailInfo, so
			// hit counts count only after a turn end seen in this session.
			currHitCounts = (detailInfo.myLastBettingTurnRewardInfo != null && detailInfo.myLastTurnBettingAction != null) ? detailInfo.myLastBettingTurnRewardInfo.hitCounts : 0;
			// The reward table must be non-empty here; its last entry is taken as the champion
			// reward.
			detailInfo.championReward = metaInfoRsp.bettingRewardMetaInfo[metaInfoRsp.bettingRewardMetaInfo.length - 1];
			detailInfo.bettingMode = metaInfoRsp.mode;
			detailInfo.chooseNums = chooseNums;

			postUI(new OP.UpdateDetailInfo(detailInfo));
		}

	}

	int currHitCounts = 0;
	int currTurn = 0;

	public int getCurrHitCounts() {
		return currHitCounts;
	}

	public int getCurrTurn() {
		return currTurn;
	}

	boolean waitingRequestBet = false;

	/**
	 * Refuses to send while another bet is in flight, when this turn already has an action, or
	 * when a ball is requested but strictCanUseBall denies it. The bet targets the turn after the
	 * last finished one, and detailRsp must be non-null.
	 */
	public void requestBet(final List<Integer> bettingNumbers, final boolean useBall, Context context) {
		if (waitingRequestBet) {
			Log.d(TAG, "requestBet: waint requesting");
		} else if (detailRsp.myThisTurnBettingAction.bettingActionType != 0) {
			Log.e(TAG, "requestBet: not statusbettingActionType=" + detailRsp.myThisTurnBettingAction.bettingActionType
					+ " ");
		} else {
			if (useBall && !strictCanUseBall()) {
				Log.d(TAG, "requestBet: failed cannont use ball");
				Tips.showMessage(context, "此轮无法使用多球道具!");
			} else {
				Hc.HC_DoBettingReq req = getProtoReq(Hc.HC_DoBettingReq.class);
				req.myThisTurnBettingAction = new Hc.HC_MyBettingAction();
				req.myThisTurnBettingAction.bettingNumber = CollectionUtils.toArray(bettingNumbers);
				req.myThisTurnBettingAction.bettingActionType = 1;
				req.myThisTurnBettingAction.bettingTurn = detailRsp.lastBettingTurnInfo.turn + 1;

				if (useBall) {
					int ballPropId = Box.get(GiftController.class).getOneMoreBallPropId();
					// Without a ball prop id nothing is sent, and because the in-flight flag is
					// not set yet, a later call can retry.
					if (ballPropId == 0)
						return;

					req.myThisTurnBettingAction.propInfoList = new Hc.HC_PropInfo[1];
					Hc.HC_PropInfo prop = new Hc.HC_PropInfo();
					prop.propAmount = 1;
					prop.propId = ballPropId;
					req.myThisTurnBettingAction.propInfoList[0] = prop;
				}
				Log.d(TAG, "requestBet: " + "detailRsp.lastBettingTurnInfo.turn=" + detailRsp.lastBettingTurnInfo.turn
						+ " ");
				// Set before sending so that a second tap is ignored until this callback finishes
				// or fails.
				waitingRequestBet = true;
				req(req, new ReqCallback<Hc.HC_DoBettingRsp>() {
					@Override
					public void on() {
						doBettingAmount = rsp.doBettingAmount;

						waitingRequestBet = false;
						detailRsp.myThisTurnBettingAction = rsp.myThisTurnBettingAction;
						// Counts the ball use against the per-turn limit and lowers the cached
						// ball count only if it is known.
						if (useBall) {
							detailRsp.propUseTimes++;
							if (ball != null) {
								ball--;
							}
						}

						// Only the first returned prop that is a betting ball prop is added to the
						// cached ball count, and only when that count is already known.
						if (rsp.addPropInfoList != null && rsp.addPropInfoList.length > 0) {
							GiftController giftController = Box.get(GiftController.class);
							for (Hc.HC_PropInfo info : rsp.addPropInfoList) {
								GiftMetaInfo giftMetaInfo = giftController.getGift(info.propId);
								if (giftMetaInfo != null && giftMetaInfo.isBettingBallProp()) {
									if (ball != null) {
										ball = ball + info.propAmount;
									}
									break;
								}
							}

						}

						// An unknown ball balance triggers a full balance fetch. After that,
						// requestBanlance(true) refreshes star, so two balance requests go out in
						// that case.
						if (null == ball) {
							requestBanlance(false);
						} else {
							UIBus.post(new OP.UpdateBettingBalance(null, ball));
						}
						lastBettingResultTurn = detailRsp.myThisTurnBettingAction.bettingTurn;
						postStatus();
						requestBanlance(true);
					}

					@Override
					public void failed(Hc.HC_BaseRsp errRsp) {
						waitingRequestBet = false;
						super.failed(errRsp);
					}
				});

			}
		}
	}

	public void requestGiveUp() {
		if (waitingRequestBet) {
			Log.d(TAG, "requestBet: waint requesting");
		} else if (detailRsp.myThisTurnBettingAction.bettingActionType != 0) {
			Log.e(TAG, "requestBet: not statusbettingActionType=" + detailRsp.myThisTurnBettingAction.bettingActionType
					+ " ");
		} else {
			Hc.HC_DoBettingReq req = getProtoReq(Hc.HC_DoBettingReq.class);
			req.myThisTurnBettingAction = new Hc.HC_MyBettingAction();
			// Action type 2 is the give-up sent by this method, under the same guards as
			// requestBet.
			req.myThisTurnBettingAction.bettingActionType = 2;
			req.myThisTurnBettingAction.bettingTurn = detailRsp.lastBettingTurnInfo.turn + 1;

			waitingRequestBet = true;

			// The reward is looked up before the request, from the current hit streak, because
			// resetDetailRsp clears that streak on success. Example: 3 hits selects the meta entry
			// whose hitCounts is 3.
			final Hc.HC_BettingRewardMetaInfo reward = getReward(detailRsp.myLastBettingTurnRewardInfo.hitCounts);
			req(req, new ReqCallback<Hc.HC_DoBettingRsp>() {
				@Override
				public void on() {
					Log.d(TAG, "on: requestGiveUp===rsp.doBettingAmount" + rsp.doBettingAmount);
					waitingRequestBet = false;
					resetDetailRsp();
					postStatus();

					UserController userController = Box.get(UserController.class);
					if (userController != null) {
						userController.getUserId();
						userController.getName();
					}

					// Type 2 rewards show the description, the count in full-width brackets and
					// the unit. Type 1 rewards show the description and " x" plus the count, e.g.
					// " x50". Other types show no dialog.
					if (reward != null && reward.rewardType == 2) {
						Log.d(TAG, "on: requestGiveUp==ShowRewardTipsDialog");
						UIBus.post(new OP.ShowRewardTipsDialog(SpanUtils.concat(SpanUtils.getColorString(reward.rewardDesc, L.color(R.color.hc_yellow_f7)), SpanUtils.getColorString("（" + reward.rewardPrizeCount + "）", L.color(R.color.hc_yellow_f7)), SpanUtils.getColorString(reward.rewardUnitDesc + "", L.color(R.color.hc_yellow_f7))),
								detailRsp.lastBettingTurnInfo.turn + "", 2, reward));
					} else if (reward != null && reward.rewardType == 1) {
						Box.get(GiftController.class).getGift(reward.rewardPrizeId);

						UIBus.post(new OP.ShowRewardTipsDialog(SpanUtils.concat(
								SpanUtils.getColorString(reward.rewardDesc, L.color(R.color.hc_yellow_f7)),
								SpanUtils.getColorString(" x" + reward.rewardPrizeCount, L.color(R.color.hc_yellow_f7))),
								detailRsp.lastBettingTurnInfo.turn + "", 1, reward));
					}
					requestBanlance(true);
				}

				@Override
				public void failed(Hc.HC_BaseRsp errRsp) {
					waitingRequestBet = false;
					super.failed(errRsp);
				}
			});
		}

	}

	/**
	 * Linear search of the reward table by exact hit count. It returns null for 0 or when no entry
	 * matches, and it needs metaInfoRsp for any nonzero count.
	 */
	public Hc.HC_BettingRewardMetaInfo getReward(int hitCount) {
		if (hitCount != 0) {
			for (Hc.HC_BettingRewardMetaInfo info : metaInfoRsp.bettingRewardMetaInfo) {
				if (info.hitCounts == hitCount) {
					return info;
				}
			}
			return null;
		}
		return null;
	}

	private void requestBettingMetaInfo(final int metaVersion) {
		Hc.HC_GetBettingMetaInfoReq req = getProtoReq(Hc.HC_GetBettingMetaInfoReq.class);
		req(req, new ReqCallback<Hc.HC_GetBettingMetaInfoRsp>() {
			@Override
			public void on() {
				// Copies totalNums and the prop interval into the public fields, then persists the
				// meta under the version that was requested.
				metaInfoRsp = rsp;
				modeTotalNums = metaInfoRsp.mode.totalNums;
				increasePropIntervalTurn = metaInfoRsp.increasePropIntervalTurn;

				saveBetttingMeta(metaVersion, metaInfoRsp);
			}
		});
	}

	/**
	 * onlyStar is forced off while ball is unknown, so the request asks for types [2,1] rather
	 * than [1]. Each returned item overwrites its cached balance, and both balances are then
	 * posted.
	 */
	public void requestBanlance(boolean onlyStar) {
		if (ball == null)
			onlyStar = false;
		Hc.HC_GetBalanceReq req = getProtoReq(Hc.HC_GetBalanceReq.class);
		// balance type 1 is star, 2 is ball
		int[] types;
		if (onlyStar && ball != null) {
			types = new int[]{1};
		} else {
			types = new int[]{2, 1};
		}
		req.balanceTypeList = types;
		req(req, new ReqCallback<Hc.HC_GetBalanceRsp>() {
			@Override
			public void on() {
				for (Hc.HC_BalanceItem item : rsp.balanceItemList) {
					if (item.balanceType == 1)
						star = new Integer(item.balance);
					if (item.balanceType == 2)
						ball = new Integer(item.balance);
				}
				UIBus.post(new OP.UpdateBettingBalance(star, ball));
			}
		});
	}

	/**
	 * The stored version and MD5 are reset first, so a write that is interrupted leaves no
	 * matching record and loadBettingMeta rejects the file. The bytes are serialized before the
	 * task runs. Version and MD5 are stored only after the write completes.
	 */
	static void saveBetttingMeta(final int metaVersion, final Hc.HC_GetBettingMetaInfoRsp metaInfoRsp) {
		L.setVersion("bettingVersion", 0);
		L.setMetaMD5("bettingMD5", "");
		final byte[] datas = MessageNano.toByteArray(metaInfoRsp);
		final String rootFolder = FileUtils.getCacheDirectory();
		Task.create().oneShot(2, new Task.TaskFunc() {
			@Override
			public Task.Result exec() {
				Log.d(TAG, "run: save top page");
				File file = new File(rootFolder, "GetBettingMetaInfoRsp.pb");
				try {
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(datas);
					} finally {
						fos.close();
					}
					L.setVersion("bettingVersion", metaVersion);
					L.setMetaMD5("bettingMD5",
							StringUtils.bytes2HexString(FileUtils.getMD5(datas)));
				} catch (FileNotFoundException e) {
					LogUtil.printException(e);
				} catch (IOException e) {
					LogUtil.printException(e);
				} catch (Exception e) {
				}
				return Task.Result.Stop;
			}
		});
	}

	/**
	 * Returns cached meta only when the stored version equals newVersion, the file exists and the
	 * MD5 of its bytes equals the stored MD5. Otherwise, or on any exception, it returns null and
	 * the caller fetches from the server.
	 */
	private static Hc.HC_GetBettingMetaInfoRsp loadBettingMeta(int newVersion) {
		Hc.HC_GetBettingMetaInfoRsp rtn = null;
		int oldVersion = L.getVersion("bettingVersion");
		if (newVersion == oldVersion) {
			String rootFolder = FileUtils.getCacheDirectory();
			File file = new File(rootFolder, "GetBettingMetaInfoRsp.pb");
			if (file.exists()) {
				try {
					FileInputStream fis = new FileInputStream(file);
					// The whole file is read with a single read call into a buffer sized from the
					// file length.
					int size = (int) file.length();
					byte[] datas = new byte[size];
					try {
						fis.read(datas);
					} finally {
						fis.close();
					}
					String diskMd5 = StringUtils.bytes2HexString(FileUtils.getMD5(datas));
					if (diskMd5.equals(L.getMetaMd5("bettingMD5"))) {
						rtn = Hc.HC_GetBettingMetaInfoRsp.parseFrom(datas);
					}
				} catch (FileNotFoundException e) {
					LogUtil.printException(e);
				} catch (IOException e) {
					LogUtil.printException(e);
				} catch (Exception e) {
					LogUtil.printException(e);
				}
			}
		}
		return rtn;
	}

	@Subscribe
	void on(OP.QuitChannel e) {
		// Stops only a pending turn-info fetch; cached state stays as it is.
		getBetTak.stop();
	}

	/**
	 * Gives the ball uses left this turn. Example: a per-turn cap of 3 with 1 use gives 2. It
	 * gives 0 without detail or meta, or once the hit streak reaches maximumCountsOfPropUse.
	 */
	public Integer getMoreBallCount() {
		if (detailRsp == null) {
			return 0;
		} else if (metaInfoRsp == null) {
			return 0;
		} else if (currHitCounts >= metaInfoRsp.maximumCountsOfPropUse) {
			return 0;
		}
		return metaInfoRsp.maximumCountsPropPerBettingTurn - detailRsp.propUseTimes;

	}

	/**
	 * Uses the same gating as getMoreBallCount, but without checking how many uses remain.
	 */
	public boolean isShowPropMoreBall() {
		if (detailRsp == null || metaInfoRsp == null) {
			return false;
		}
		if (currHitCounts >= metaInfoRsp.maximumCountsOfPropUse) {
			return false;
		}
		return true;
	}

	public boolean hasBallToUse() {
		if (ball != null && ball > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Requires a known, positive ball balance and at least one use left this turn.
	 */
	boolean strictCanUseBall() {
		if (ball == null || metaInfoRsp == null || ball <= 0) {
			return false;
		}
		if (getMoreBallCount() <= 0) {
			return false;
		} else if (currHitCounts > metaInfoRsp.maximumCountsOfPropUse) {
			return false;
		} else {
			return true;
		}
	}

	public int getBettingTurn() {
		return lastBettingResultTurn;
	}

	/**
	 * Replaces this turn's action with a fresh type-0 action for currTurn, with an empty prop list
	 * and zero uses, so postStatus falls back to Action. detailRsp must be non-null.
	 */
	void resetDetailRsp() {
		detailRsp.myLastBettingTurnRewardInfo = null;
		detailRsp.myThisTurnBettingAction = new Hc.HC_MyBettingAction();
		detailRsp.myThisTurnBettingAction.bettingTurn = currTurn;
		detailRsp.myThisTurnBettingAction.bettingActionType = 0;
		detailRsp.myThisTurnBettingAction.propInfoList = new Hc.HC_PropInfo[0];
		detailRsp.propUseTimes = 0;
	}

	/**
	 * Handles a turn-end notice. It reschedules the countdown, moves this turn's action into
	 * detailInfo (which makes currHitCounts count), rebuilds the top-reward deque and finds this
	 * user's result by uid. A hit count above 0 is a win. A loss resets prop uses, and a missing
	 * entry resets the whole turn state.
	 */
	public void checkBattingResult(Hc.HC_BettingEndInf endInf) {
		int uid = Box.get(UserController.class).getUserId();
		updateNextOpenTime(endInf.nextBettingTurnRemain);

		if (detailRsp != null) {
			detailRsp.lastBettingTurnInfo = endInf.thisBettingTurnInfo;
			if (detailInfo == null)
				detailInfo = new DetailInfo();
			if (detailInfo != null && detailRsp.myThisTurnBettingAction != null)
				detailInfo.myLastTurnBettingAction = detailRsp.myThisTurnBettingAction;
			detailRsp.myThisTurnBettingAction = new Hc.HC_MyBettingAction();
			detailRsp.myLastBettingTurnRewardInfo = null;
			boolean iWinned = false;
			boolean hasInfo = false;
			// Walking backwards with addFirst keeps the list order at the front. Example: rewards
			// [A,B,C] and a deque [X] become [A,B,C,X]. This loop needs metaInfoRsp.
			for (int i = endInf.allBettingRewardInfo.length - 1; i >= 0; i--) {
				Hc.HC_BettingRewardInfo info = endInf.allBettingRewardInfo[i];
				if (info.hitCounts >= metaInfoRsp.minimumCountsOfTopRewards) {
					bettingRewardInfoDeque.addFirst(info);
				}

				if (info.uid == uid) {
					hasInfo = true;
					detailRsp.myLastBettingTurnRewardInfo = info;
					if (detailRsp.myLastBettingTurnRewardInfo.hitCounts > 0) {
						iWinned = true;
					}
				}
			}

			// Trims the oldest entries from the tail down to the configured size.
			while (bettingRewardInfoDeque.size() > metaInfoRsp.maximumCountsOfTopRewardsSize) {
				bettingRewardInfoDeque.pollLast();
			}

			if (!iWinned)
				detailRsp.propUseTimes = 0;

			if (!hasInfo)
				resetDetailRsp();
			postStatus();
			if (iWinned) {
				UIBus.post(new OP.SelfGotReward());
			}
		}
		// Posted even when detailRsp is null, so reward lists update before any detail has loaded.
		UIBus.post(new OP.UpdateRewardInfo(endInf.allBettingRewardInfo));
	}

	public void requestMyBettingHistory(final int type) {
		Log.d(TAG, "requestMyBettingHistory() called with: " + "type = [" + type + "]");
		// Type 0 is the personal history and type 1 the platform history, matching MY_BET_REWARD
		// and PLATFORM_BET_REWARD; other values do nothing.
		switch (type) {
			case 0:
				requestPersonalBettingHistory(new ICallback<Hc.HC_GetMyBettingHistoryRsp>() {
					@Override
									  public void onSuccess() {
											  Hc.HC_PersonalBettingHistoryInfo[] rewardInfoList = getResult().myBettingHistoryInfo;
											  List<Hc.HC_PersonalBettingHistoryInfo> list = new ArrayList<>();
											  if (rewardInfoList != null && rewardInfoList.length != 0) {
												  for (int i = 0; i < rewardInfoList.length; i++) {
													  list.add(rewardInfoList[i]);
												  }

												  updateBetList(list, type);
											  } else {
												  // An empty list means no records and a null list
												  // means failure, so the UI can tell the two apart.
												  updateBetList(new ArrayList<Hc.HC_PersonalBettingHistoryInfo>(), type);
											  }
				  }

					@Override
					  public void onFailed() {
						  updateBetList(null, type);
				  }
				});
				break;
			case 1:
				requestPlatformBettingHistory(new ICallback<Hc.HC_PlatformBettingHistoryRsp>() {
					@Override
					public void onSuccess() {
						if (getResult().bettingTurnInfo.length == 0) {
							updateBetList(new ArrayList<Hc.HC_PersonalBettingHistoryInfo>(), type);
						} else {
							Hc.HC_BettingTurnInfo[] list = getResult().bettingTurnInfo;

							List<Hc.HC_PersonalBettingHistoryInfo> infoList = new ArrayList<>();
							Hc.HC_PersonalBettingHistoryInfo info;
							for (int i = 0; i < list.length; i++) {
								// Each platform turn is wrapped in a personal-history object with
								// only bettingTurnInfo set, so both tabs post the same list type.
								info = new Hc.HC_PersonalBettingHistoryInfo();
								info.bettingTurnInfo = list[i];
								infoList.add(info);
							}
							updateBetList(infoList, type);
						}
					}

					@Override
					public void onFailed() {
						updateBetList(null, type);
					}
				});
				break;

			default:
				break;
		}

	}

	void updateBetList(List<Hc.HC_PersonalBettingHistoryInfo> list, int type) {

		Log.d(TAG, "updateMyChannel() called with: " + "list = [" + list + "], type = [" + type + "]");

		UIBus.post(new OP.UpdateBetReward(list, type));

	}

	public void requestPlatformBettingHistory(final ICallback<Hc.HC_PlatformBettingHistoryRsp> callback) {
		Hc.HC_PlatformBettingHistoryReq req = getProtoReq(Hc.HC_PlatformBettingHistoryReq.class);
		req(req, new ReqCallback<Hc.HC_PlatformBettingHistoryRsp>() {
			@Override
			public void on() {
				// A response whose ret is nonzero reaches neither onSuccess nor onFailed.
				if (rsp.baseRsp.ret == 0) {
					if (callback != null) {
						callback.setResult(rsp);
						callback.onSuccess();
					}
				}
			}

			@Override
			public void failed(Hc.HC_BaseRsp errRsp) {
				if(callback != null) {
					callback.onFailed();
				}
				super.failed(errRsp);
			}
		});
	}


	public void requestPersonalBettingHistory(final ICallback<Hc.HC_GetMyBettingHistoryRsp> callback) {
		Hc.HC_GetMyBettingHistoryReq req = getProtoReq(Hc.HC_GetMyBettingHistoryReq.class);
		req(req, new ReqCallback<Hc.HC_GetMyBettingHistoryRsp>() {
			@Override
			public void on() {
				// Same rule as the platform request: onSuccess runs only when ret is 0.
				if (rsp.baseRsp.ret == 0) {
					if (callback != null) {
						callback.setResult(rsp);
						callback.onSuccess();
					}
				}
			}

			@Override
			public void failed(Hc.HC_BaseRsp errRsp) {
				if(callback != null) {
					callback.onFailed();
				}
				super.failed(errRsp);
			}
		});
	}

	/**
	 * True when the last accepted bet was for the turn right after the latest finished turn.
	 * Example: a bet on turn 8 while currTurn is 7.
	 */
	boolean isLastBetting() {
		return getCurrTurn() == Box.get(BetController.class).getBettingTurn() - 1;
	}


	public boolean isMinShowChannelMsgHitCount(int hitCounts) {
		return metaInfoRsp != null && metaInfoRsp.minimumCountsOfChannelInf <= hitCounts;
	}

	public boolean isShowBigReward(int hitCounts) {
		// False without meta. Example: with minimumCountsOfTopRewards 4, 4 hits gives true and 3
		// hits gives false.
		return metaInfoRsp != null && metaInfoRsp.minimumCountsOfTopRewards <= hitCounts;
	}

	public boolean isShowBigRewardPopup(int hitCounts) {
		return metaInfoRsp != null && metaInfoRsp.minimumCountsOfTopRewardsPopup <= hitCounts;
	}

	public int getMaximumCountsOfPropUse() {
		return metaInfoRsp == null ? 0 : metaInfoRsp.maximumCountsOfPropUse;
	}
}
