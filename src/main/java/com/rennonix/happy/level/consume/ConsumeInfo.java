/*
 * Plain holder for one consume-reward cell: level, day count, reward state, reward contents and
 * page.
 */
package com.rennonix.happy.level.consume;

import com.rennonix.happy.model.proto.Hc;

import java.util.List;

public class ConsumeInfo {
    /**
     * 消费等级
     */
    public int level;
    /**
     * 消费天数
     */
    public int day;


    public ConsumeRewardType rewardType;
    public List<Hc.HC_AccumConsumeRewardContent> rewardContents;

    public int page;
}
