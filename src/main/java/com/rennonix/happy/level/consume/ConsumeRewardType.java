package com.rennonix.happy.level.consume;

/**
 * Display states of one accumulated-consumption reward cell.
 */
public enum ConsumeRewardType {
    GOT_REWARD,//已领取累计消费奖品
    NO_REWARD,//无累计消费奖品
    AVAILABLE_REWARD,//可领取累计消费奖品
    TODAY_NO_FINISHED,//累计消费 今日未完成
    TOMORROW_NO_FINISHED//累计消费 明日未完成
}
