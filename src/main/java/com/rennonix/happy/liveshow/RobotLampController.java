/*
 * Simulates lamp taps from robot users in the current channel. Join and quit notices add or remove
 * robots whose uid is a multiple of 10. A repeating task started on each channel join posts, for
 * every robot whose next tap time has passed, a lamp notice with 10 taps on the UI bus. Quitting
 * the channel clears the list and stops the task.
 */
package com.rennonix.happy.liveshow;

import android.os.Handler;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.model.proto.Hc;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class RobotLampController extends ControllerBase {
  Handler handler = new Handler();
  List<RobotData> robotDataList = new LinkedList<>();
  int onlineCount = 0;
  Task robotTask = Task.create();
  int tapUId = 10; //tapUId的倍数就是tap-robot
  int firstModeUId = 40; //firstModeUId的倍数就是先启动后定时tap
  private int sTapNum = 10;
  Random random = new Random();
  int robotRate = 10;

  @Subscribe
  void on(Hc.HC_JoinChannelInf inf) {
    onlineCount = inf.channelOnlineUserCount;

    UserController userController = Box.get(UserController.class);
    for (Hc.HC_ChannelUser user : inf.userList) {
      if (userController.isRobot(user.uid)) {
        checkRobot(user);
      }
    }
  }

  @Subscribe
  void on(Hc.HC_QuitChannelInf inf) {
    onlineCount = inf.channelOnlineUserCount;

    UserController userController = Box.get(UserController.class);
    for (Hc.HC_ChannelUser user : inf.userList) {
      if (userController.isRobot(user.uid)) {
        removeRobot(user.uid);
      }
    }
  }

  @Subscribe
  void on(OP.JoinChannelDone event) {
    // Stopping the old task first keeps a single loop running; the second repeat argument, 400 to
    // 599, is drawn once per join.
    robotDataList.clear();
    robotTask.stop();
    robotTask.repeat(100, random.nextInt(200) + 400, new Task.TaskFunc() {
      @Override
      public Task.Result exec() {
        executeRobot();
        return Task.Result.Next;
      }
    });
  }

  @Subscribe
  void on(OP.QuitChannel event) {
    robotDataList.clear();
    robotTask.stop();
  }

  void checkRobot(Hc.HC_ChannelUser user) {
    // 40 is tested before 10 because each multiple of 40 is also a multiple of 10: uid 80 starts
    // in first mode, uid 30 only taps, uid 25 is ignored. Either kind first taps 5000 ms after
    // being seen.
    if (user.uid % firstModeUId == 0) {
      addRobot(user.uid, true, System.currentTimeMillis() + 5000);
    } else if (user.uid % tapUId == 0) {
      addRobot(user.uid, false, System.currentTimeMillis() + 5000);
    }
  }

  void addRobot(int uid, boolean isFirst, long nextTapTime) {
    // Removing any existing entry first keeps at most one entry per uid.
    removeRobot(uid);
    robotDataList.add(new RobotData(uid, isFirst, nextTapTime));
  }

  void removeRobot(int uid) {
    for (RobotData robotData : robotDataList) {
      if (robotData.uid == uid) {
        robotDataList.remove(robotData);
        // Leaving the for-each right after the removal avoids stepping an iterator over a list
        // just changed, which would throw ConcurrentModificationException.
        break;
      }
    }
  }

  class RobotData {
    int uid;
    boolean isFirst;
    long nextTapTime;

    public RobotData(int uid, boolean isFirst, long nextTapTime) {
      this.uid = uid;
      this.isFirst = isFirst;
      this.nextTapTime = nextTapTime;
    }

    /**
     * Steps from the previous scheduled time, not from now: seen at t, taps at t+5000, t+15000,
     * t+25000.
     */
    void generateNextTime() {
      nextTapTime += 10000;
    }
  }

  @Subscribe
  void on(Hc.HC_FirstSendLampInf rsp) {
    robotRate = rsp.robotRate;
    // Debug builds print the tail light list lengths; any exception, such as a missing nested
    // field, is swallowed.
    if (!DebugConst.isRelease) {
      try {
        System.out.println("LLL HC_FirstSendLampInf tailLightList length:" + String.valueOf(rsp.userInfo.userInfo.tailLightList.length));
        System.out.println("LLL HC_FirstSendLampInf tailLightListFilter length:" + String.valueOf(rsp.userInfo.userInfo.tailLightListFilter.length));
      } catch (Exception e) {
      }
    }
  }

  void executeRobot() {
    ChannelController controller = Box.get(ChannelController.class);
    if (controller == null)
      return;

    Hc.HC_SendLampInf rsp = new Hc.HC_SendLampInf();
    rsp.baseInf = new Hc.HC_BaseInf();
    rsp.baseInf.channelId = Box.get(ChannelController.class).getChannelId();

    long now = System.currentTimeMillis();
    // Robots not found among channel users are skipped but kept in the list. The one notice object
    // is posted once for each robot that is due.
    for (RobotData robotData : robotDataList) {
      ChannelController channelController = Box.get(ChannelController.class);
      Hc.HC_ChannelUser user = channelController.getChannelUser(robotData.uid);
      if (user == null)
        continue;

      if (now > robotData.nextTapTime) {
        // First-mode robots post RobotFirstLamp once before their first tap, then tap like the
        // others.
        if (robotData.isFirst) {
          UIBus.post(new OP.RobotFirstLamp(user));
          robotData.isFirst = false;
        }
        rsp.lampCount = sTapNum;
        UIBus.post(rsp);
        robotData.generateNextTime();
      }
    }
  }
}
