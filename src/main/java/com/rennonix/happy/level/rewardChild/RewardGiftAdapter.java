/*
 * Lays out a list of rewards as rows of up to four cells in a RecyclerView. A setGiftItems call
 * stores the rewards and display settings, then turns the reward count into a list of row lengths
 * taken from div, so each adapter item is one row length. On bind, a row's start index is the sum
 * of the lengths before it, and the cell reads its slice of the shared reward list. The static
 * builders wrap protocol objects in RewardInfo entries, and the cell tells these apart by which
 * field is set.
 */
package com.rennonix.happy.level.rewardChild;

import android.view.ViewGroup;

import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RecyclerViewAdapterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物的显示adapter
 * div数组: 按奖励数量决定每一行显示几个
 */
public class RewardGiftAdapter extends RecyclerViewAdapterBase<Integer,RewardGiftCell>{


    List<RewardInfo> rewardInfoList;
    int month = 1; //月份,计算数量的时候用的
    int expMultiple = 1; //经验倍数
    /**
     * When true, the cell shows a fixed icon for experience-prop gifts instead of loading the gift
     * image.
     */
    boolean userLocalExp = true;
    Hc.HC_AccumConsumeRewardContent MountsContent;
   /**
    * Row lengths per reward count: index n holds rows that sum to n, none longer than the cell's
    * four slots, e.g. 7 gives {4,3}. Counts above 14 have no entry, and indexing with them throws
    * ArrayIndexOutOfBoundsException; 0 gives a single empty row.
    */
   static int [][]div = {
        {0},
        {1},
        {2},
        {3},
        {4},
        {3,2},
        {3,3},
        {4,3},
        {4,4},
        {4,3,2},
        {4,3,3},
        {4,4,3},
        {4,4,4},
        {4,4,3,2},
        {4,4,3,3},
    };

    /**
     * 给他设置礼物
     * @param rewardInfoList
     */
    public void setGiftItems(List<RewardInfo> rewardInfoList, int month) {
        // Only the reward list and month change here. expMultiple and userLocalExp keep the values
        // from the last call of the longer overload, or 1 and true if it was never called.
        this.rewardInfoList = rewardInfoList;
        this.month = month;
        int size = rewardInfoList.size();
        setItems(CollectionUtils.asList(div[size]));
    }

    /**
     * @param rewardInfoList
     * @param month
     */
    public void setGiftItems(List<RewardInfo> rewardInfoList, int month, int expMultiple, Hc.HC_AccumConsumeRewardContent MountsContent, boolean userLocalExp) {
        this.rewardInfoList = rewardInfoList;
        this.expMultiple = expMultiple;
        this.MountsContent = MountsContent;
        this.month = month;
        this.userLocalExp = userLocalExp;
        int size = rewardInfoList.size();
        setItems(CollectionUtils.asList(div[size]));
    }

    @Override
    protected RewardGiftCell onCreateItemView(ViewGroup parent, int viewType) {
        return RewardGiftCell_.build(parent.getContext());
    }

    @Override
    protected void onBindView(Integer integer, RewardGiftCell view, int position) {
        // Example: for 7 rewards the rows are {4,3}, so position 1 starts at 4 and binds indices 4
        // to 6. The loop runs once per earlier row, at most three times.
        int startIndex = 0;
        for (int i = 0 ;i < position ;i ++){
            //计算下角标
            startIndex +=  items.get(i);
        }
        view.bind(rewardInfoList,startIndex,items.get(position),month, expMultiple, userLocalExp);
    }

    /**
     * 添加rewardInfo
     * @return
     */
    public static List<RewardInfo> getRewardInfoList(List<Hc.HC_GiftInfo> giftInfos){
        List<RewardInfo> rewardInfos = new ArrayList<>();
        for (int i = 0; i < giftInfos.size() ;i ++){
            RewardInfo info =  new RewardInfo();
            info.giftInfo = giftInfos.get(i);
            rewardInfos.add(info);
        }
        return rewardInfos;
    }


    public static List<RewardInfo> getRewardInfoList(List<Hc.HC_UserTailLightInfo> userTails,int missionId){
        List<RewardInfo> rewardInfos = new ArrayList<>();
        for (int i = 0; i < userTails.size() ;i ++){
            RewardInfo info =  new RewardInfo();
            info.tailLightInfo = userTails.get(i);
            // Every entry gets the same missionId, which the cell uses to look up the tail light
            // template for its validity days.
            info.missionId = missionId;
            rewardInfos.add(info);
        }
        return rewardInfos;
    }


    public static List<RewardInfo> getAccumConsumeRewardContent(List<Hc.HC_AccumConsumeRewardContent> list){
        List<RewardInfo> rewardInfos = new ArrayList<>();
        for (int i = 0; i < list.size() ;i ++){
            // Entries of type 2 are left out, and the rest keep their order.
            if(list.get(i).type == 2) {
                continue;
            }
            RewardInfo info =  new RewardInfo();
            info.rewardContent = list.get(i);
            rewardInfos.add(info);
        }
        return rewardInfos;
    }

    public static List<RewardInfo> getAccumConsumeNoMount(List<Hc.HC_AccumConsumeRewardContent> list){
        List<RewardInfo> rewardInfos = new ArrayList<>();
        for (int i = 0; i < list.size() ;i ++){
            // Same as above, but type 4 entries are dropped as well.
            if(list.get(i).type == 2 || list.get(i).type == 4) {
                continue;
            }
            RewardInfo info =  new RewardInfo();
            info.rewardContent = list.get(i);
            rewardInfos.add(info);
        }
        return rewardInfos;
    }

    @Override
    protected void onUnbindView(RewardGiftCell view) {
        view.unbind();
    }


    public static class RewardInfo{
        public Hc.HC_GiftInfo giftInfo;
        public Hc.HC_UserTailLightInfo tailLightInfo;
        public Hc.HC_AccumConsumeRewardContent rewardContent;
        public int missionId;
    }



}
