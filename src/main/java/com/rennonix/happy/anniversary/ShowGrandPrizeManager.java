/*
 * Queues grand-prize announcements from the list response and from the pushed list event, and
 * shows them one at a time as a styled notice string. A pushed list is also kept as lastInf and
 * replayed whenever the queue runs dry. check schedules show after 100 ms through delayShow. show
 * takes the queue head, sets noticeString and arms disappearTask for as long as the text needs to
 * scroll, after which the state resets and check runs again. Each show posts
 * OP.UpdateFriendGrandPrizeInfo so listeners can read getNoticeString and getCurrentScrollX.
 */
package com.rennonix.happy.anniversary;

import android.graphics.Paint;
import android.graphics.Rect;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.homepage.HomeChannelHeader;
import com.rennonix.happy.homepage.HomeMarqueeScrollView;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowGrandPrizeManager {
    /**
     * The latest pushed list, replayed by pullFirst when the queue is empty. clear and release
     * drop it.
     */
    Hc.HC_FriendRedPacketGrandPrizeListInf lastInf;
    String TAG = "AnniversaryShowTipsManager";
    /**
     * Also serves as the lock for every queue change. The queue head is shown next.
     */
    List<Hc.HC_FriendRedPacketGetGrandPrizeInfo> grandPrizeInfos = new ArrayList<>();
    /**
     * Robot entries are allowed into the queue only while it holds no more than this many.
     */
    final int MININUM = 10;
    /**
     * True from the moment an entry is shown until disappearTask fires, so scheduled checks do not
     * start a second notice.
     */
    Boolean isRunning = false;
    Task delayShow = Task.create();
    Task disappearTask = Task.create();
    /**
     * Once set, check stops scheduling, which ends the show loop.
     */
    boolean released = false;
    int currentScrollX = 0;
    Hc.HC_FriendRedPacketGetGrandPrizeInfo currentShowInf = null;
    CharSequence noticeString = null;

    public ShowGrandPrizeManager() {
        UIBus.register(this);
        ResultBus.register(this);
    }


    public void unRegister() {
        UIBus.unregister(this);
        ResultBus.unregister(this);
    }

    @Subscribe
    void on(Hc.HC_FriendRedPacketGetGrandPrizeListRsp rsp) {
        if (rsp != null && rsp.grandPrizeList != null) {
            pushData(CollectionUtils.toList(rsp.grandPrizeList));
        }
    }

    @Subscribe
    void on(Hc.HC_FriendRedPacketGrandPrizeListInf inf) {
        // Stored before queueing so the list can be replayed later.
        lastInf = inf;
        pushData(CollectionUtils.toList(inf.grandPrizeList));
    }

    /**
     * Puts the entry at the head, so it shows before those already queued. Null is ignored.
     */
    private void pushFirst(Hc.HC_FriendRedPacketGetGrandPrizeInfo friendRedPacketGetGrandPrizeInfo) {
        synchronized (grandPrizeInfos) {
            if (friendRedPacketGetGrandPrizeInfo != null)
                grandPrizeInfos.add(0, friendRedPacketGetGrandPrizeInfo);
        }
    }

    @Subscribe
    void on(OP.PushFirstGrandPrize op) {
        pushFirst(op.info);
    }

    private void pushData(List<Hc.HC_FriendRedPacketGetGrandPrizeInfo> friendRedPacketGetGrandPrizeInfo) {
        synchronized (grandPrizeInfos) {
            // With more than 200 queued, the 50 oldest entries at the head are dropped first; for
            // example, 201 becomes 151.
            if (grandPrizeInfos.size() > 200) {//太多了 先移除一些
                for (int i = 0; i < 50; i++) {
                    Hc.HC_FriendRedPacketGetGrandPrizeInfo pointInf = grandPrizeInfos.get(0);
                    grandPrizeInfos.remove(pointInf);
                }
            }
            if (friendRedPacketGetGrandPrizeInfo != null) {
                synchronized (grandPrizeInfos) {
                    // With more than 10 queued, only non-robot entries from other users are added.
                    if (grandPrizeInfos.size() > MININUM) {//已经有很多数据了 那么机器人就丢弃吧
                        for (Hc.HC_FriendRedPacketGetGrandPrizeInfo pointInf : friendRedPacketGetGrandPrizeInfo) {
                            if (!Box.get(UserController.class).isRobot(pointInf.uid) && pointInf.uid != Box.get(UserController.class).getUserId()) {
                                grandPrizeInfos.add(pointInf);
                            }
                        }
                    } else {//数据太少 那么机器人也添加进来
                        // With 10 or fewer queued and a batch of more than 10, real entries from
                        // other users go in first, then robots until the queue reaches 10.
                        // Example: 4 queued and a batch of 3 real users plus 9 robots gives 7,
                        // then 3 robots bring it to 10.
                        if (friendRedPacketGetGrandPrizeInfo.size() > MININUM) {//如果数据多的话 机器人可以不加
                            for (Hc.HC_FriendRedPacketGetGrandPrizeInfo pointInf : friendRedPacketGetGrandPrizeInfo) {
                                if (!Box.get(UserController.class).isRobot(pointInf.uid) && pointInf.uid != Box.get(UserController.class).getUserId()) {
                                    grandPrizeInfos.add(pointInf);
                                }
                            }
                            if (grandPrizeInfos.size() < MININUM) {//小于10了 机器人也拯救一下
                                for (Hc.HC_FriendRedPacketGetGrandPrizeInfo pointInf : friendRedPacketGetGrandPrizeInfo) {
                                    boolean robot = Box.get(UserController.class).isRobot(pointInf.uid);
                                    if (robot) {
                                        grandPrizeInfos.add(pointInf);
                                    }
                                    if (grandPrizeInfos.size() >= MININUM) {
                                        break;
                                    }
                                }
                            }
                        } else {//数据太少 机器人也加进来
                            // A small batch into a small queue is added whole, including robots
                            // and the current user's own entries.
                            for (Hc.HC_FriendRedPacketGetGrandPrizeInfo pointInf : friendRedPacketGetGrandPrizeInfo) {
                                grandPrizeInfos.add(pointInf);
                            }
                        }
                    }
                }
            }
        }

        // Runs after the lock is released. A null batch still gets trimmed and still triggers a
        // check.
        check();
    }


    public void check() {
        if (released) {
            return;
        }
        // The show runs only when no notice is on screen. Otherwise this check is skipped, and
        // disappearTask's own check picks up the next entry.
        delayShow.oneShot(100L, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (!isRunning) {
                    show();
                }
                return null;
            }
        });
    }


    public int getCurrentScrollX() {
        return currentScrollX;
    }

    public CharSequence getNoticeString() {
        return noticeString;
    }

    public void show() {
        Hc.HC_FriendRedPacketGetGrandPrizeInfo first = pullFirst();
        currentShowInf = first;
        // The state is reset even when nothing was pulled, so the update posted below tells
        // listeners there is no notice.
        noticeString = null;
        currentScrollX = 0;
        if (first != null) {
            isRunning = true;
            Paint pFont = new Paint();
            Rect rect = new Rect();
            noticeString = infoToCharSequence(first);
            // The width is measured with a new default Paint.
            pFont.getTextBounds(noticeString.toString(), 0, noticeString.toString().length(), rect);
            long scrollX = rect.width();

            // Converts the text width to milliseconds using the marquee speed constants. Anything
            // under 3000 ms is raised to 3000, so every notice stays at least 3 s.
            float scrollTime = ((float) scrollX / HomeChannelHeader.SPEED / HomeMarqueeScrollView.timeUnit * 1000.0f);
            long delayDissppearTime = (long) scrollTime;
            if (delayDissppearTime <= 3000) {
                delayDissppearTime = 3000;
            }
            disappearTask.oneShot(delayDissppearTime, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {

                    // Clearing isRunning before calling check lets the next scheduled show go
                    // ahead.
                    isRunning = false;
                    currentShowInf = null;
                    noticeString = null;
                    currentScrollX = 0;
                    check();
                    return Task.Result.Stop;
                }
            });
        } else {
            // With nothing to show, check reschedules itself, so an empty queue is polled about
            // every 100 ms until release.
            check();
        }
        // Posted on every call, including empty ones.
        UIBus.post(new OP.UpdateFriendGrandPrizeInfo());
    }

    public static CharSequence infoToCharSequence(Hc.HC_FriendRedPacketGetGrandPrizeInfo grandPrizeInfo) {
        // amount is in hundredths, so 1234 becomes "12.34" before "元". The name and the amount are
        // colored hc_FFF359 and the surrounding words white.
        double amount = grandPrizeInfo.amount / 100.0;
        String format = String.format("%.2f", amount);
        return SpanUtils.concat(
                SpanUtils.getColorString("恭喜 ", L.color(R.color.hc_white)),
                SpanUtils.getColorString(grandPrizeInfo.name, L.color(R.color.hc_FFF359)),
                SpanUtils.getColorString(" 抢到一个 ", L.color(R.color.hc_white)),
                SpanUtils.getColorString(format + "元", L.color(R.color.hc_FFF359)),
                SpanUtils.getColorString(" 现金福袋", L.color(R.color.hc_white)));
    }

    /**
     * Returns null when both the queue and the last inf list are empty. Otherwise, with the queue
     * empty, the last list is re-queued through pushData and its head, if any was queued, is taken.
     */
    public Hc.HC_FriendRedPacketGetGrandPrizeInfo pullFirst() {
        synchronized (grandPrizeInfos) {
            Hc.HC_FriendRedPacketGetGrandPrizeInfo poll = null;
            if (grandPrizeInfos.size() > 0) {
                poll = grandPrizeInfos.get(0);
                grandPrizeInfos.remove(poll);
            } else if (
                    lastInf != null
                            && lastInf.grandPrizeList != null
                            && lastInf.grandPrizeList.length > 0
            ) {//可以重复播放 能播才开始播
                // The replay passes through pushData's filters, so it may queue fewer entries than
                // lastInf holds, or none. pushData also schedules a check.
                pushData(CollectionUtils.toList(lastInf.grandPrizeList));
                if (grandPrizeInfos.size() > 0) {
                    // The recursive call re-enters the same lock and takes the newly queued head.
                    poll = pullFirst();
                }
            }
            return poll;
        }
    }

    public void release() {
        // Set first so that any check still pending, or triggered later, finds released and stops.
        released = true;
        clear();
        unRegister();
        lastInf = null;
    }

    public void clear() {
        Log.d(TAG, "before clear size:" + grandPrizeInfos.size());
        // Dropping lastInf stops replay. disappearTask is not cancelled here, so a notice already
        // scheduled to vanish still fires and calls check.
        lastInf = null;
        isRunning = false;
        if (grandPrizeInfos != null)
            grandPrizeInfos.clear();
        noticeString = null;
        currentShowInf = null;
        Log.d(TAG, "after clear size:" + grandPrizeInfos.size());
    }
}
