package com.rennonix.happy.level.mission;

import java.io.Serializable;

/**
 * One row in the mission pop lists. When isTitle is set, a cell shows titleResId and hides the
 * content frame.
 */
public class MissionList implements Serializable {
  public boolean isTitle;

  // mission description
  public String missionItem;

  // exp
  public int missionExp;

  // 是否完成
  public boolean isFinished;

//  icon
  public int titleResId;

// gift id to show icon
  public int giftId;
}
