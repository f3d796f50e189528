/*
 * Feeds the level-chest list to a RecyclerView, one chest level per row. Binding looks each chest
 * up in LevelController and hands it to a TreasureChestCell. Two lookup methods turn a level into
 * a row index for the activity's first scroll, and both return 0 when no row matches.
 */
package com.rennonix.happy.level.treasure;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.homepage.EmptyContentCell;
import com.rennonix.happy.homepage.EmptyContentCell_;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewHolder;

import java.util.List;

/**
 * 升级奖励
 */

public class TreasureChestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TREASURE_HEAD_TYPE = 0;
    private static final int TREASURE_ITEM_TYPE = 1;
    private Context mContext;

    public TreasureChestAdapter(Context context, List<Integer> list) {
        mContext = context;
        upgradeRewardList = list;
    }
    /**
     * Chest levels, one per row; the caller's list object is kept as passed, not copied.
     */
    List<Integer> upgradeRewardList;
    @Override
    public int getItemCount() {
        return upgradeRewardList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only TreasureChestCell rows are bound, and the chest is looked up in LevelController on
        // each bind rather than stored in the adapter.
        if (holder.itemView instanceof TreasureChestCell) {
            Hc.HC_LevelTreasureChest hc_levelTreasureChest = Box.get(LevelController.class).getTreasureChest(upgradeRewardList.get(position));
            ((TreasureChestCell) holder.itemView).bind(hc_levelTreasureChest);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder = null;
        // TREASURE_ITEM_TYPE builds a TreasureChestCell; any other type gets an EmptyContentCell.
        switch (viewType) {
            case TREASURE_ITEM_TYPE:
                viewHolder = new ViewHolder<TreasureChestCell>(TreasureChestCell_.build(mContext));
                break;
            default:
                viewHolder = new ViewHolder<EmptyContentCell>(EmptyContentCell_.build(mContext));

        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return TREASURE_ITEM_TYPE;
    }

    /** 查找位置 **/
    public int findJumpLevelPosition(int jumpLevel) {
        // Returns the index of the first row whose chest level equals jumpLevel. For rows whose
        // chests have levels 5, 10 and 15, jumpLevel 10 gives 1; no match, or jumpLevel 0, gives
        // 0.
        int position = 0;
        for (int chestLevel : upgradeRewardList) {
            Hc.HC_LevelTreasureChest treasureChest = Box.get(LevelController.class).getTreasureChest(chestLevel);
            if (jumpLevel > 0 && jumpLevel == treasureChest.level) {
                position = upgradeRewardList.indexOf(chestLevel);
                break;
            }
        }
        return position;
    }

    /** 当前等级升级宝箱位置 **/
    public int findLevelTreasure(int curLevel) {
        // Picks the first row whose chest is either the next level (curLevel + 1) or already
        // reached but not yet received. With chests at 5, 10 and 15 and curLevel 9, an unreceived
        // chest 5 gives 0; if chest 5 was received, chest 10 matches 9 + 1 and gives 1. With no
        // match the result is 0.
        int position = 0;
        for (int chestLevel : upgradeRewardList) {
            Hc.HC_LevelTreasureChest treasureChest = Box.get(LevelController.class).getTreasureChest(chestLevel);
            if (curLevel + 1 == treasureChest.level) {
                position = upgradeRewardList.indexOf(chestLevel);
                break;
            } else if (curLevel >= treasureChest.level && !Box.get(LevelController.class).hasReceivedLevelTreasureChest(treasureChest.level)) {
                position = upgradeRewardList.indexOf(chestLevel);
                break;
            }
        }
        return position;
    }
}
