/*
 * Holds one sub-mission's item info in a single public, mutable field.
 */
package com.rennonix.happy.level.comperemission;

/**
 * 每个子任务相对应的各种View类型
 */

public class CompereChildItemSet {
    public CompereMissionItemInfo compereMissionItemInfo;


}
