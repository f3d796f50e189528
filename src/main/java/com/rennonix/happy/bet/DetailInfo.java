/*
 * Mutable holder for one betting screen's data: last-turn reward and turn info, the champion
 * reward, the chosen numbers, prop-use limits, this and last turn's actions, the betting mode, a
 * title and a Status. Every field is public and only title has a default, so references start null
 * and ints start at 0.
 */
package com.rennonix.happy.bet;

import com.rennonix.happy.model.proto.Hc;

import java.util.List;

public class DetailInfo {
    public enum Status {
        Action, //可以挂单
        ContinueAction, //可以重新挂单
        Champion, //重新出手，又中了并且是冠军
        HasAction, //已经挂单
        WaitingOpen,
    }
    public Hc.HC_BettingRewardInfo myLastBettingTurnRewardInfo;
    public Hc.HC_BettingTurnInfo lastBettingTurnInfo;
    public Hc.HC_BettingRewardMetaInfo championReward;
    public List<Integer> chooseNums;
    public int maximumCountsOfBallPropUse;
    public int maximumCountsPropPerBettingTurn;
    public int increasePropIntervalTurn;

    public Hc.HC_BettingRewardMetaInfo myLastTurnReward;
    public Hc.HC_BettingRewardMetaInfo myNextTurnReward;
    public Hc.HC_MyBettingAction myLastTurnBettingAction;
    public Hc.HC_MyBettingAction myThisTurnBettingAction;
    public Hc.HC_BettingMode bettingMode;


    public String title = "连环夺宝";
    public Status currStatus;
}
