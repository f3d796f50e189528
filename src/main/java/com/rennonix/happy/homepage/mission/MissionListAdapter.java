/*
 * Turns a list of achievement-progress items into recycled MissionCell rows, creating each cell
 * through MissionCell_.build and telling it whether it is the final row.
 */
package com.rennonix.happy.homepage.mission;

import android.view.ViewGroup;

import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.widget.RecyclerViewAdapterBase;

import java.util.List;

public class MissionListAdapter extends RecyclerViewAdapterBase<MissionController.CompereMissionInfo.AchievementProcess, MissionCell> {
    private static final String TAG = "hc.TopListAdapter";

    public MissionListAdapter() {
    }

    public void setAchievementProcesses(List<MissionController.CompereMissionInfo.AchievementProcess> achievementProcesses) {
        setItems(achievementProcesses);
    }

    @Override
    protected MissionCell onCreateItemView(ViewGroup parent, int viewType) {
        return MissionCell_.build(parent.getContext());
    }

    @Override
    protected void onBindView(final MissionController.CompereMissionInfo.AchievementProcess item, final MissionCell view, int position) {
        // Only the last position passes true; with 4 items, position 3 hides its divider and
        // positions 0 to 2 show theirs.
        view.bind(item, position == (items.size() - 1) );

    }

    @Override
    protected void onUnbindView(MissionCell view) {
        view.unbind();
    }
}
