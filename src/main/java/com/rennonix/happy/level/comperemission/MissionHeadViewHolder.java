/*
 * Holds a group header cell, routing bind to the head cell, the tips cell or the empty cell, and
 * keeping the head cell's expand image in step with the expansion state.
 */
package com.rennonix.happy.level.comperemission;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;

import com.rennonix.happy.widget.expandablerecycleview.ParentViewHolder;

public class MissionHeadViewHolder extends ParentViewHolder {
    View itemView;

    public MissionHeadViewHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
    }


    /**
     * An empty cell is bound without the MissionHead. A view of any other type is left as it was.
     */
    public void bind(@NonNull MissionHead missionHead){

        if (itemView instanceof CompereHeadCell){
            ((CompereHeadCell) itemView).bind(missionHead);
        }

        if (itemView instanceof CompereHeadTipsCell){
            ((CompereHeadTipsCell) itemView).bind(missionHead);
        }

        if (itemView instanceof CompereMissionEmptyCell){
            ((CompereMissionEmptyCell) itemView).bind();
        }
    }

    /**
     * The base class records the new state first. Only a CompereHeadCell then shows it, receiving
     * the same expanded flag together with true. Other header cells ignore expansion.
     */
    @SuppressLint("NewApi")
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);

        if (itemView instanceof CompereHeadCell){
            CompereHeadCell cell = (CompereHeadCell) itemView;
            if (expanded){
                cell.setImgExpand(true, true);
            }else {
                cell.setImgExpand(false, true);
            }
        }
    }
}
