/*
 * Build-wide switches in which each flag picks one value when isRelease is true and another
 * otherwise, such as 360000 versus 6000 for WeakLikeInterval. Several flags have the same value on
 * both branches, so they don't depend on the mode at all.
 */
package com.rennonix.happy;

public class DebugConst {
    /**
     * Every field below reads isRelease once during class initialization; assigning isRelease
     * later does not change any value derived from it.
     */
    public static boolean isRelease = true;
    public static boolean joinLocal = isRelease ? false : false;
    public static String reslink = "http://192.168.210.21:20000/";
    public static boolean liveshowEnabled = isRelease ? true : true;
    /**
     * TestLocal and TestShowCompereChannelId are simply the inverse of the mode: false in release,
     * true otherwise.
     */
    public static boolean TestLocal = !isRelease;
    public static boolean TestShowCompereChannelId = !isRelease;
    public static boolean isSingle = isRelease ? false : false;
    public static int checkFastTime = isRelease ? 500 : 0;
    public static boolean UseViewServer = isRelease ? false : false;
    public static String preferenceName = isRelease ? "happy" : "happy";
    public static String getPreferenceCount = isRelease ? "count" : "count";
    public final static int WeakLikeInterval = isRelease ? 360000 : 6000;
    public final static int FreeGiftInterval = isRelease ? 300000 : 6000;
    public final static boolean ShowTaskId = isRelease ? false : false;
    public final static boolean ShowConsume = isRelease ? true : true;
    /**
     * One of the few flags that truly differ by mode: false in release, true otherwise.
     */
    public final static boolean UseLocalTest = isRelease ? false : true;
    public final static int DelayReportTime = isRelease ? 30000 : 5000;
    public final static int ReportTimeout = isRelease ? 10000 : 10000;
    public final static boolean RePortWay = isRelease ? true : true;
    //是否启动礼物折扣
    public final static boolean showDisCount = isRelease ? true : true;
    //是否允许显示美女助攻
    public final static boolean showFriendRedPacket = isRelease ? false : false;
    //是否允许显示结婚纪念日红包
    public final static boolean showAnniversaryRedPacket = isRelease ? true : false;
    //公告过滤时间间隔
    public final static long NoticePublishTimeInterval = isRelease ? 600000 : 6000;
}
