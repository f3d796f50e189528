/*
 * Shows missions in up to two sections of a SectionedRecyclerViewAdapter, filled from the map
 * given to setMissionList under the NEW_MISSION and DAILY_MISSION keys. Section 0 reads the
 * NEW_MISSION list and section 1 the DAILY_MISSION list, and the section index also serves as the
 * item view type. Each section gets a MissionHeader whose image depends on how many keys the map
 * holds, rows are MissionPopCell views, and no section has a footer. onViewRecycled unbinds
 * headers and cells before the base class takes the holder back.
 */
package com.rennonix.happy.level.mission;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.ViewHolder;
import com.rennonix.happy.widget.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopMissionListAdapterOld extends
    SectionedRecyclerViewAdapter<ViewHolder, ViewHolder, ViewHolder> {

  private static final String TAG = "hc.TopListAdapter";

  public static final String DAILY_MISSION = "每日任务";

  public static final String NEW_MISSION = "新手任务";

  final int NumOfSection = 2;

  /**
   * Mission lists keyed by section name; a null or empty map means no sections at all.
   */
  Map<String, List<MissionList>> missionList = new HashMap<String, List<MissionList>>();

  /**
   * NewMission and DailyMission are both section indices and item view types, because
   * getSectionItemViewType returns the section.
   */
  final int NewMission = 0;

  final int DailyMission = 1;

  /**
   * A null map is accepted and makes getSectionCount return 0; every section is redrawn after the
   * swap.
   */
  public void setMissionList(Map<String, List<MissionList>> missionList) {
    this.missionList = missionList;
    notifyDataSetChanged();
  }

  @Override
  protected int getSectionCount() {
    // The count is the map size, so a map holding only DAILY_MISSION gives one section, which
    // getItemCountForSection then fills from DAILY_MISSION at index 0.
    if (missionList == null || missionList.size() == 0) {
      return 0;
    }
    return missionList.size();
  }

  @Override
  protected int getItemCountForSection(int section) {
    int result = 0;
    // The section index picks the key, not map order. 0 reads NEW_MISSION (or DAILY_MISSION when
    // that is the only entry), 1 reads DAILY_MISSION, and any other section has 0 items.
    switch (section) {
      case NewMission:
        if (missionList != null && missionList.get(NEW_MISSION) != null) {
          result = missionList.get(NEW_MISSION).size();
        } else if (missionList != null && missionList.size() == 1
            && missionList.get(DAILY_MISSION) != null) {
          result = missionList.get(DAILY_MISSION).size();
        }
        break;
      case DailyMission:
        if (missionList != null && missionList.get(DAILY_MISSION) != null) {
          result = missionList.get(DAILY_MISSION).size();
        }
        break;
    }
    return result;
  }

  @Override
  protected boolean hasFooterInSection(int section) {
    return false;
  }

  @Override
  protected int getSectionItemViewType(int section, int position) {
    // The section number becomes the view type, so section 0 rows are type 0 and section 1 rows
    // are type 1, and onCreateItemViewHolder builds a MissionPopCell for both.
    return section;
  }

  @Override
  protected ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder<>(MissionHeader_.build(parent.getContext()));
  }

  @Override
  protected ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
    return null;
  }

  @Override
  protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    ViewHolder result = null;
    // A view type other than 0 or 1 leaves the holder null.
    switch (viewType) {
      case NewMission:
      case DailyMission:
        result = new ViewHolder<>(MissionPopCell_.build(parent.getContext()));
        break;
    }
    return result;
  }

  @Override
  protected void onBindSectionHeaderViewHolder(ViewHolder holder, int section) {
    if (holder.itemView instanceof MissionHeader) {
      // With two or more keys each section gets its own title image; with fewer, the single header
      // at section 0 is bound to hc_mrrw_title with NewMission, whichever key the map holds.
      if ((missionList != null && missionList.size() > 1)) {
        if (section == NewMission) {
          ((MissionHeader) holder.itemView)
              .bind(R.mipmap.hc_xsrw_title, NewMission);
        } else if (section == DailyMission) {
          ((MissionHeader) holder.itemView).bind(R.mipmap.hc_mrrw_title,
              DailyMission);
        }
      } else {
        ((MissionHeader) holder.itemView).bind(R.mipmap.hc_mrrw_title,
            NewMission);
      }
    }
  }

  @Override
  protected void onBindSectionFooterViewHolder(ViewHolder holder, int section) {

  }

  @Override
  protected void onBindItemViewHolder(ViewHolder holder, int section, int position) {
    switch (section) {
      case NewMission:
        break;
      case DailyMission:
        break;
    }
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    View child = holder.itemView;
    // Headers and rows share one ViewHolder type, so the view class decides which unbind to call;
    // the base class is told last, after the view has released its content.
    if (child instanceof MissionHeader) {
      ((MissionHeader) child).unbind();
    }
    if (child instanceof MissionPopCell) {
      ((MissionPopCell) child).unbind();
    }
    super.onViewRecycled(holder);
  }
}
