/*
 * Holds one child cell and forwards bind to whichever of the four cell types the view is. A view
 * matching none, such as the empty header, is left untouched, and an exp cell is bound without the
 * mission data or isEnd.
 */
package com.rennonix.happy.level.comperemission;

import android.support.annotation.NonNull;
import android.view.View;

import com.rennonix.happy.widget.expandablerecycleview.ChildViewHolder;

public class MissionChildViewHolder extends ChildViewHolder {
    View itemView;

    public MissionChildViewHolder (@NonNull View itemView){
        super(itemView);
        this.itemView = itemView;
    }

    public void bind(CompereMissionItemInfo missionContent, boolean isEnd){
        if (itemView instanceof CompereDailyCell){
            ((CompereDailyCell) itemView).bind(missionContent, isEnd);
        }

        if (itemView instanceof CompereUpgradeCell){
            ((CompereUpgradeCell) itemView).bind(missionContent, isEnd);
        }

        if (itemView instanceof CompereFinishCell){
            ((CompereFinishCell) itemView).bind(missionContent, isEnd);
        }

        if (itemView instanceof CompereExpCell){
            ((CompereExpCell) itemView).bind();
        }
    }
}
