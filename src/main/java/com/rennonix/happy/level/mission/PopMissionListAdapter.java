/*
 * Feeds a flat list of MissionList entries into MissionPopCell rows; RecyclerViewAdapterBase calls
 * onCreateItemView, onBindView and onUnbindView over each row's life.
 */
package com.rennonix.happy.level.mission;

import android.view.ViewGroup;

import com.rennonix.happy.widget.RecyclerViewAdapterBase;
import com.rennonix.happy.widget.ViewWrapper;

import java.util.List;

public class PopMissionListAdapter extends RecyclerViewAdapterBase<MissionList, MissionPopCell> {

  private static final String TAG = "hc.TopListAdapter";

  public List<MissionList> missionList;

  /**
   * Stores the list and passes it to setItems, whose items list onBindView reads for the last-row
   * check.
   */
  public void setMissionList(List<MissionList> missionList) {
    this.missionList = missionList;
    setItems(missionList);
  }

  @Override
  protected MissionPopCell onCreateItemView(ViewGroup parent, int viewType) {
    return MissionPopCell_.build(parent
        .getContext());
  }

  @Override
  protected void onBindView(MissionList item, MissionPopCell view, int position) {
    // The second argument is true only for the final row: with 3 items, position 2 gets true and
    // positions 0 and 1 get false.
    view.bind(item, (position == items.size() - 1));
  }

  @Override
  public void onBindViewHolder(ViewWrapper<MissionPopCell> holder, int position,
      List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }

  @Override
  protected void onUnbindView(MissionPopCell view) {
    view.unbind();
  }
}
