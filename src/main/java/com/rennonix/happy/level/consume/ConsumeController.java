/*
 * Keeps the client model of an accumulated-consumption reward track. A successful login loads the
 * reward metadata, from a versioned local cache or from the server, and expands it into a
 * page-sorted list of ConsumeInfo day slots. A later progress request stores the server's progress
 * and claimed rewards. It also adds copied pages when progress has run past the last page and tags
 * every slot with a ConsumeRewardType. UI code then reads the current page and its day count and
 * claims rewards, and each claim updates the slots locally and posts OP.RefreshConsume. Metadata
 * must be loaded before progress is refreshed, otherwise refreshConsumeProgress finds no slots and
 * returns without doing anything.
 */
package com.rennonix.happy.level.consume;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Hc.HC_AccumConsumeContent;
import com.rennonix.happy.model.proto.Hc.HC_AccumConsumeMetadataReq;
import com.rennonix.happy.model.proto.Hc.HC_AccumConsumeMetadataRsp;
import com.rennonix.happy.model.proto.Hc.HC_AccumConsumeProgress;
import com.rennonix.happy.model.proto.Hc.HC_AccumConsumeProgressReq;
import com.rennonix.happy.model.proto.Hc.HC_AccumConsumeProgressRsp;
import com.rennonix.happy.model.proto.Hc.HC_AccumConsumeReward;
import com.rennonix.happy.model.proto.Hc.HC_AccumConsumeRewardContent;
import com.rennonix.happy.model.proto.Hc.HC_GetAccumConsumeRewardReq;
import com.rennonix.happy.model.proto.Hc.HC_GetAccumConsumeRewardRsp;
import com.rennonix.happy.model.proto.Hc.HC_LoginRsp;
import com.rennonix.happy.widget.MetaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConsumeController extends ControllerBase {

    private static final String TAG = "CompereMissionController";
    /**
     * Static, so every instance and the static helpers share one metadata response; each cache
     * load or server reply replaces it.
     */
    static HC_AccumConsumeMetadataRsp metadataRsp;
    HC_AccumConsumeProgressRsp consumeProgressRsp;
    /**
     * Starts at 15 and is overwritten with the metadata's coolDownDays on every rebuild;
     * isDeduction passes it to DateUtil as its day limit.
     */
    public int Need_Deduction_Days = 15;
    /**
     * All day slots, kept sorted by page ascending; rebuilt from metadata and extended by
     * addConsumeInfo.
     */
    List<ConsumeInfo> consumeInfos = new ArrayList<>();
    /**
     * Reused by every getCurConsumeContent call, so a list returned earlier changes when that
     * method runs again.
     */
    List<ConsumeInfo> curConsumeInfos = new ArrayList<>();


    int consumeVersion = 0;
    int curPage;
    int curConsumeDays;

    public List<ConsumeInfo> getConsumeInfos() {
        return consumeInfos;
    }

    //基础数据
    @Subscribe
    void on(HC_LoginRsp rsp) {
        // Only a login with ret 0 stores the version and starts the metadata load; failed logins
        // leave the previous state in place.
        if (rsp.baseRsp.ret == 0) {
            consumeVersion = rsp.accumConsumeVersion;
            requestConsumeMetadata(rsp.accumConsumeVersion);
        }
    }

    //请求连续消费带来的数据
    public void requestConsumeMetadata(final int consumeVersion) {
        // A cached copy keyed by consumeInfo and the version is tried first; a missing cache, or
        // one with a null or empty contentList, falls back to a server request.
        metadataRsp = MetaUtil.loadMeta("consumeInfo", consumeVersion, HC_AccumConsumeMetadataRsp.class);
        if (metadataRsp == null || metadataRsp.contentList == null || metadataRsp.contentList.length == 0) {
            HC_AccumConsumeMetadataReq protoReq = getProtoReq(HC_AccumConsumeMetadataReq.class);
            req(protoReq, new ReqCallback<HC_AccumConsumeMetadataRsp>() {

                @Override
                public void on() {

                    // The reply is stored and expanded before it is cached under the version
                    // passed in, so a later login with the same version skips the network.
                    metadataRsp = rsp;
                    refreshConsumeMetaInfoRsp();
                    MetaUtil.saveMeta("consumeInfo", consumeVersion, metadataRsp);
                }
            });

        } else {
            refreshConsumeMetaInfoRsp();
        }
    }


    public void refreshConsumeMetaInfoRsp() {
        if (metadataRsp != null) {
            // Rebuilding clears the list, so pages added by addConsumeInfo are gone until progress
            // is refreshed again.
            Need_Deduction_Days = metadataRsp.coolDownDays;
            consumeInfos.clear();
            for (int i = 0; i < metadataRsp.contentList.length; i++) {
                ConsumeInfo consumeInfo = new ConsumeInfo();
                HC_AccumConsumeContent content = metadataRsp.contentList[i];
                consumeInfo.day = content.day;
                consumeInfo.level = content.level;
                // page starts equal to level; addConsumeInfo later gives copied slots higher page
                // numbers.
                consumeInfo.page = content.level;
                consumeInfo.rewardContents = Arrays.asList(content.contentList);
                consumeInfos.add(consumeInfo);
            }
            // Collections.sort is stable, so slots on one page keep the server's order.
            Collections.sort(consumeInfos, new Comparator<ConsumeInfo>() {
                @Override
                public int compare(ConsumeInfo o1, ConsumeInfo o2) {
                    return o1.page > o2.page ? 1 : (o1.page == o2.page) ? 0 : -1;
                }
            });

        }
    }


    //请求消费进度
    public void requestConsumeProgress() {
        HC_AccumConsumeProgressReq progressReq = getProtoReq(HC_AccumConsumeProgressReq.class);
        req(progressReq, new ReqCallback<HC_AccumConsumeProgressRsp>() {

            @Override
            public void on() {
                // Progress is applied to the slot list before the event is posted, so listeners
                // read updated reward types.
                consumeProgressRsp = rsp;
                refreshConsumeProgress();
                UIBus.post(new OP.RefreshConsume());
            }
        });
    }

    //连续消费今天的钻石数
    public int getConsumeToday() {
        return consumeProgressRsp == null ? 0 : consumeProgressRsp.consumeToday;
    }

    //连续消费总共的天数
    public int getConsumeTotalDay() {
        // Turns page and day progress into an absolute day count. With daysPerPage 7, page 3 day 4
        // gives (3-1)*7+4 = 18, while day 7 on page 3 counts the page as full, giving 3*7 = 21.
        int day;
        if (metadataRsp == null || consumeProgressRsp == null || consumeProgressRsp.progress == null) {
            day = 0;
        } else if (metadataRsp.daysPerPage > consumeProgressRsp.progress.day) {
            day = (consumeProgressRsp.progress.page - 1) * metadataRsp.daysPerPage + consumeProgressRsp.progress.day;
        } else {
            day = consumeProgressRsp.progress.page * metadataRsp.daysPerPage;
        }

        return day;
    }

    //获取坐骑信息


    public HC_AccumConsumeRewardContent getMountTypeReward(List<HC_AccumConsumeRewardContent> rewardContents) {
        // Returns the first entry whose type is 4, or null if there is none.
        for (HC_AccumConsumeRewardContent rewardContent : rewardContents) {
            if (rewardContent.type == 4) {
                return rewardContent;
            }
        }
        return null;
    }

    //获取连续消费进行到的页数
    public int getCurPage() {
        return curPage;
    }

    /**
     * Without slots there is no last page to extend or to tag, so the method returns early.
     */
    public void refreshConsumeProgress() {
        if (consumeProgressRsp == null || consumeInfos.size() == 0) {
            return;
        }
        int infoSize;
        ConsumeInfo lastConsumeInfo = consumeInfos.get(consumeInfos.size() - 1);
        if (consumeProgressRsp.progress == null) {
            infoSize = 0;
        } else {
            // Counts the pages by which progress is ahead of the last known page. With last page 2
            // and progress page 4, two pages are added. On page 2 with day equal to daysPerPage
            // the page is full, so one more page is added.
            infoSize = consumeProgressRsp.progress.page - lastConsumeInfo.page;
            if (infoSize == 0 && consumeProgressRsp.progress.day == metadataRsp.daysPerPage) {
                infoSize = 1;
            }

        }

        if (infoSize > 0) {
            addConsumeInfo(infoSize, lastConsumeInfo.level);
        }

        // Every slot, copies included, gets its type recomputed from the stored progress.
        for (ConsumeInfo consumeInfo : consumeInfos) {
            consumeInfo.rewardType = getConsumeRewardType(consumeInfo);
        }


    }

    public int getCurConsumeDays() {
        return curConsumeDays;
    }

    void addConsumeInfo(int size, int lastLevel) {
        // Each round copies the slots on page lastPage+i. The postfix page++ gives the copy the
        // current page and moves the source slot up one page, so the next round matches the same
        // sources again. With lastPage 3 and size 2 the result has slots on pages 3, 4 and 5, all
        // with the original days and reward contents.
        int lastPage = consumeInfos.get(consumeInfos.size() - 1).page;
        for (int i = 0; i < size; i++) {
            List<ConsumeInfo> newPageConsume = new ArrayList<>();
            for (ConsumeInfo consumeInfo : consumeInfos) {
                if (consumeInfo.level == lastLevel && consumeInfo.page == lastPage + i) {
                    ConsumeInfo addConsumeInfo = new ConsumeInfo();
                    addConsumeInfo.page = consumeInfo.page++;
                    addConsumeInfo.level = consumeInfo.level;
                    addConsumeInfo.day = consumeInfo.day;
                    addConsumeInfo.rewardType = ConsumeRewardType.NO_REWARD;
                    addConsumeInfo.rewardContents = consumeInfo.rewardContents;
                    newPageConsume.add(addConsumeInfo);
                }
            }
            // Copies are appended after the inner loop, so the list is not structurally changed
            // while it is being iterated.
            consumeInfos.addAll(newPageConsume);
            newPageConsume.clear();
        }
        // A re-sort is needed because the raised source pages and the appended copies break the
        // page order.
        Collections.sort(consumeInfos, new Comparator<ConsumeInfo>() {
            @Override
            public int compare(ConsumeInfo o1, ConsumeInfo o2) {
                return o1.page > o2.page ? 1 : (o1.page == o2.page) ? 0 : -1;
            }
        });
    }

    //是否有可领取的奖励
    public boolean hasConsumeReward() {
        // True as soon as any slot is AVAILABLE_REWARD; false when progress is missing or there
        // are no slots.
        boolean result = false;
        if (consumeProgressRsp == null || consumeInfos.size() == 0) {
            return result;
        }
        for (ConsumeInfo consumeInfo : consumeInfos) {
            if (consumeInfo.rewardType == ConsumeRewardType.AVAILABLE_REWARD) {
                result = true;
                break;
            }
        }
        return result;
    }

    //获取第一个未领取奖励所在的页数
    public int getCurConsumeRewardPage() {
        // Defaults to page 1, and otherwise takes the page of the first unclaimed slot in page
        // order; if every slot is claimed the default 1 is kept.
        int page = 1;
        if (consumeProgressRsp == null || consumeInfos.size() == 0) {
            return page;
        }
        for (ConsumeInfo consumeInfo : consumeInfos) {
            if (consumeInfo.rewardType != ConsumeRewardType.GOT_REWARD) {
                page = consumeInfo.page;
                break;
            }
        }
        return page;
    }

    //获取相同页数的连续消费信息
    public List<ConsumeInfo> getCurConsumeContent() {
        if (consumeInfos == null || consumeInfos.size() == 0) {
            return null;
        }
        // curPage is stored as a side effect, so getCurPage is only current after this call.
        curPage = getCurConsumeRewardPage();
        curConsumeInfos.clear();
        for (ConsumeInfo consumeInfo : consumeInfos) {
            if (consumeInfo.page == curPage) {
                curConsumeInfos.add(consumeInfo);
            }
        }

        if (metadataRsp != null && consumeProgressRsp != null) {
            int consumeTotalDay = getConsumeTotalDay();
            // A fully passed page shows daysPerPage days and any other page shows the remainder.
            // With daysPerPage 7 and 18 total days, page 2 gives 7 and page 3 gives 18 % 7 = 4.
            if (curPage * metadataRsp.daysPerPage <= consumeTotalDay) {
                curConsumeDays = metadataRsp.daysPerPage;
            } else {
                curConsumeDays = consumeTotalDay % metadataRsp.daysPerPage;
            }
        }

        return curConsumeInfos;


    }

    //获取进度情况
    public HC_AccumConsumeProgress getConsumeProgress() {
        return consumeProgressRsp == null ? null : consumeProgressRsp.progress;
    }

    //刷新界面情况
    public void refreshCurConsumeProgress(HC_GetAccumConsumeRewardRsp rewardRsp) {
        // Marks the claimed slot locally without asking the server for progress again, matching
        // slots by day and page.
        if (consumeProgressRsp == null) {
            return;
        }
        for (ConsumeInfo consumeInfo : consumeInfos) {
            if (isSameConsumeDay(consumeInfo, rewardRsp)) {
                consumeInfo.rewardType = ConsumeRewardType.GOT_REWARD;
            }
        }
        UIBus.post(new OP.RefreshConsume());
    }

    //判定当前的奖励类型
    ConsumeRewardType getConsumeRewardType(ConsumeInfo consumeInfo) {

        //判定是否已领取
        if (consumeProgressRsp.rewardList != null) {
            // Needs consumeProgressRsp to be non-null, which refreshConsumeProgress checks before
            // calling. A claim found in rewardList takes precedence over every other state.
            for (int i = 0; i < consumeProgressRsp.rewardList.length; i++) {
                HC_AccumConsumeReward reward = consumeProgressRsp.rewardList[i];
                if (isSameConsumeDay(consumeInfo, reward)) {
                    return ConsumeRewardType.GOT_REWARD;
                }
            }
        }

        //之前的天数及当前进度的天数可领取
        if (consumeProgressRsp.progress != null) {
            // Slots before the progress point, or on it, can be claimed. For example, progress
            // page 2 day 3 makes both page 1 day 6 and page 2 day 3 available.
            if (isPastConsumeDay(consumeInfo.day, consumeInfo.page, consumeProgressRsp.progress.day, consumeProgressRsp.progress.page) ||
                    isSameConsumeDay(consumeInfo, consumeProgressRsp.progress)
                    ) {
                return ConsumeRewardType.AVAILABLE_REWARD;
            } else if (isTodayFinished()) { //今天签已完成判定明天签是否完成
                // Once today's step is done, the slot just after progress belongs to tomorrow, so
                // it is tagged TOMORROW_NO_FINISHED.
                if (isTodayConsume(consumeInfo.day, consumeInfo.page, consumeProgressRsp.progress.day, consumeProgressRsp.progress.page)) {
                    return ConsumeRewardType.TOMORROW_NO_FINISHED;
                }
            } else {
                //今天签未完成，判定是否是今天签进度，is的明天的话那当前的签是明天签
                if (isTodayConsume(consumeInfo.day, consumeInfo.page, consumeProgressRsp.progress.day, consumeProgressRsp.progress.page)) {
                    return ConsumeRewardType.TODAY_NO_FINISHED;
                } else if (isTomorrowConsume(consumeInfo.day, consumeInfo.page, consumeProgressRsp.progress.day, consumeProgressRsp.progress.page)) {
                    return ConsumeRewardType.TOMORROW_NO_FINISHED;

                }
            }
        } else {
            //从未连续消费过，当前的消费信息中时是否包含今天恶第一签
            if (isTodayConsume(consumeInfo.day, consumeInfo.page, 0, 0)) {
                // With no progress, slots are compared against day 0 on page 0, so every day-1
                // slot counts as today's and every day-2 slot as tomorrow's.
                return ConsumeRewardType.TODAY_NO_FINISHED;
            } else if (isTomorrowConsume(consumeInfo.day, consumeInfo.page, 0, 0)) {
                return ConsumeRewardType.TOMORROW_NO_FINISHED;
            }
        }


        // Slots matching none of the cases above, such as those further ahead than tomorrow's, get
        // no reward state.
        return ConsumeRewardType.NO_REWARD;
    }


    //判定是否是相同的页数
    boolean isSamePage(int curPage, int progressPage) {
        return curPage == progressPage;
    }

    //判定今天的是否完成
    boolean isTodayFinished() {
        // finishDate is in seconds, so it is scaled to milliseconds before the same-day check
        // against the device clock.
        return consumeProgressRsp.progress == null ? false : DateUtil.isSameDay(consumeProgressRsp.progress.finishDate * 1000l, System.currentTimeMillis());
    }

    //判定是否是今天需要消费的
    boolean isTodayConsume(int day, int page, int curDay, int curPage) {
        // Matches the slot one day past progress on the same or a later page, or any day-1 slot on
        // such a page. For example, progress page 2 day 3 matches page 2 day 4 and also page 3 day
        // 1.
        return page >= curPage && ((day - curDay) == 1 || day == 1);
    }

    //判定是不是明天需要消费的
    boolean isTomorrowConsume(int day, int page, int curDay, int curPage) {
        // Uses the same rule two days ahead: progress page 2 day 3 matches page 2 day 5 and any
        // day-2 slot from page 2 on.
        return page >= curPage && ((day - curDay) == 2 || day == 2);
    }


    //判定是否扣除连续消费，
    public boolean isDeduction() {
        // A finishDate of 0 counts as never finished, so the method returns false without calling
        // DateUtil.
        boolean result = false;
        if (consumeProgressRsp != null && consumeProgressRsp.progress != null && consumeProgressRsp.progress.finishDate != 0) {
            result = DateUtil.isToLimitDay(consumeProgressRsp.progress.finishDate, Need_Deduction_Days);
        }
        return result;
    }


    public int getLimitNoConsumeDay() {
        return Need_Deduction_Days;
    }

    //判定是否是相同的连续消费中
    boolean isSameConsumeDay(ConsumeInfo consumeInfo, HC_GetAccumConsumeRewardRsp rewardRsp) {
        return isSameConsumeDay(consumeInfo.day, consumeInfo.page, rewardRsp.day, rewardRsp.page);
    }

    boolean isSameConsumeDay(ConsumeInfo consumeInfo, HC_AccumConsumeReward reward) {
        return isSameConsumeDay(consumeInfo.day, consumeInfo.page, reward.day, reward.page);

    }

    boolean isSameConsumeDay(ConsumeInfo consumeInfo, HC_AccumConsumeProgress progress) {
        return isSameConsumeDay(consumeInfo.day, consumeInfo.page, progress.day, progress.page);
    }

    /**
     * Callers pass page numbers in the level parameters, so a match means the same day on the same
     * page.
     */
    boolean isSameConsumeDay(int day, int level, int curDay, int curLevel) {
        return curDay == day && level == curLevel;
    }

    //判定是不是上一个消费
    boolean isPastConsumeDay(int day, int level, int curDay, int curLevel) {

        // Orders slots by page and then by day, so page 1 day 6 comes before page 2 day 3; callers
        // pass pages here, as with isSameConsumeDay.
        return level < curLevel || (level == curLevel && day < curDay);
    }


    //获取奖励
    public void getConsumeReward(final ConsumeInfo consumeInfo) {
        // The request carries the slot's day, level and page; the reply's day and page then decide
        // which slots are marked claimed.
        HC_GetAccumConsumeRewardReq rewardReq = getProtoReq(HC_GetAccumConsumeRewardReq.class);
        rewardReq.day = consumeInfo.day;
        rewardReq.level = consumeInfo.level;
        rewardReq.page = consumeInfo.page;
        req(rewardReq, new ReqCallback<HC_GetAccumConsumeRewardRsp>() {
            @Override
            public void on() {
                refreshCurConsumeProgress(rsp);
                //奖励中有坐骑时刷新坐骑列表和成长中心

                if (isNeedRefreshPersonalMount(rsp.rewardList)) {
                    // Both LevelController requests run only when a type-4 entry is among the
                    // granted rewards.
                    Box.get(LevelController.class).requestPersonalMountList();
                    Box.get(LevelController.class).requestGrowthCenter();
                }
            }
        });
    }

    boolean isNeedRefreshPersonalMount(HC_AccumConsumeRewardContent[] rewardContents) {
        boolean result = false;
        for (HC_AccumConsumeRewardContent rewardContent : rewardContents) {
            if (rewardContent.type == 4) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the first entry whose type is 2, or null if there is none.
     */
    public static HC_AccumConsumeRewardContent getExpRewardContent(List<HC_AccumConsumeRewardContent> rewardContents) {

        for (HC_AccumConsumeRewardContent rewardContent : rewardContents) {
            if (rewardContent.type == 2) {
                return rewardContent;
            }
        }

        return null;
    }

    //判定是否有经验道具奖励
    public static boolean isHasExpReward(List<HC_AccumConsumeRewardContent> rewardContents) {
        boolean result = false;
        for (HC_AccumConsumeRewardContent rewardContent : rewardContents) {
            // Only type-1 entries are checked. Their param1 is looked up as a gift id, and a gift
            // that GiftController does not know is skipped.
            if (rewardContent.type != 1) {
                continue;
            }
            GiftMetaInfo gift = Box.get(GiftController.class).getGift(rewardContent.param1);
            if (gift != null && gift.isExpProp()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Maps multipliers 2 to 5 to their Chinese numeral words; any other value yields an empty
     * string.
     */
    public static String getExpMultipleTxt(int param) {
        String desc = "";
        switch (param) {
            case 2:
                desc = "双";
                break;
            case 3:
                desc = "三";
                break;
            case 4:
                desc = "四";
                break;
            case 5:
                desc = "五";
                break;
        }

        return desc;
    }
}
