/*
 * Tests the gift and effect displays in a room entered with Room.enter(10001). It covers gift
 * banners and the compere's experience bar, the banner layout's picture executor ending when the
 * room is left, level-up stars, the lucky-prize top banner, and luxury and stunt gift effects. It
 * also covers mount join effects, including a mount whose effect file is missing. Pushes are built
 * by the helpers gift, levelUp and riderJoins and sent through TestPluginDelegate. Because
 * pictures and effect files load on other threads, tests poll with settle, mixing looper time with
 * real sleeps, until a condition holds or 20 s of wall clock pass.
 */
package com.rennonix.happy.liveshow.gift;

import static com.rennonix.happy.liveshow.gift.Room.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.JoinAnimation.JoinAnimationView;
import com.rennonix.happy.liveshow.JoinAnimation.LuxuryAnimationView;
import com.rennonix.happy.level.showTips.EffectAnimationView;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class, Room.RealAbsSpinner.class})
public class EffectTest {
    /** Runs the main looper while image loads finish on their own threads. */
    static void settle(long ms) throws InterruptedException {
        // Each round pairs 50 ms of looper time with a 20 ms real sleep. For example, settle(200)
        // runs four rounds: 200 ms of looper time and about 80 ms of wall time. A ms below 50
        // still runs one round.
        for (long t = 0; t < ms; t += 50) {
            idle(50);
            Thread.sleep(20);
        }
    }

    // Builds a push in channel 10001 with one gift operation from the given uid to the compere
    // 10001. The sender is named 来宾 followed by the uid, so the tests can find that name on
    // screen. The mount tests reuse this sender as a joining user.
    static Hc.HC_SendGiftInf gift(int from, int giftId, int amount) {
        Hc.HC_SendGiftInf inf = new Hc.HC_SendGiftInf();
        inf.baseInf = new Hc.HC_BaseInf();
        inf.baseInf.channelId = 10001;
        Hc.HC_SendGiftOp op = new Hc.HC_SendGiftOp();
        op.giftInfo = new Hc.HC_GiftInfo();
        op.giftInfo.giftId = giftId;
        op.giftInfo.giftAmount = amount;
        op.fromUser = new Hc.HC_ChannelUser();
        op.fromUser.uid = from;
        op.fromUser.userInfo = new Hc.HC_UserInfo();
        op.fromUser.userInfo.name = "来宾" + from;
        op.toUser = new Hc.HC_ChannelUser();
        op.toUser.uid = 10001;
        op.toUser.userInfo = new Hc.HC_UserInfo();
        op.combot = 1;
        inf.sendGiftOp = new Hc.HC_SendGiftOp[]{op};
        return inf;
    }

    @Test
    public void giftPushShowsBannerAndFillsTheCompereBar() throws Exception {
        HappyCityActivity room = Room.enter(10001);
        // The banner and the chat line load the gift's picture at the same time: each gets it.
        ImageLoader.getInstance().clearMemoryCache();
        Bitmap[] got = new Bitmap[2];
        Thread line = new Thread(() -> got[1] = HcImageLoader.syncLoadGift(room, 1, true));
        line.start();
        got[0] = HcImageLoader.syncLoadGift(room, 1, true);
        line.join();
        assertTrue("two loads of one picture at once", got[0] != null && got[1] != null);
        TextView exp = room.findViewById(R.id.hcExperienceValue);
        assertEquals("0/150", exp.getText().toString());
        // Ten of gift 1 come from 10002. The loop then checks all four banner slots, large and
        // small, since the test does not depend on which slot takes the gift.
        TestPluginDelegate.instance.sendToClient(gift(10002, 1, 10));
        boolean shown = false;
        for (long end = System.currentTimeMillis() + 20000; !shown && System.currentTimeMillis() < end; ) {
            settle(50);
            for (int id : new int[]{R.id.hcEffectView0, R.id.hcEffectView1, R.id.hcSmallEffectView0, R.id.hcSmallEffectView1}) {
                ViewGroup banner = room.findViewById(id);
                TextView user = banner.findViewById(R.id.hcUserName);
                shown |= banner.isShown() && user.getText().toString().contains("来宾10002");
            }
        }
        // The bar adds 10 gifts of 2 experience each, so 0 becomes 20 out of 150.
        assertEquals("10 gifts of 2 exp", "20/150", exp.getText().toString());
        assertTrue("banner of the sender", shown);
    }

    /** The banner's picture thread of a room ends when the room is left, not one thread more per visit. */
    @Test
    public void leavingTheRoomEndsTheBannersPictureThread() throws Exception {
        HappyCityActivity room = Room.enter(10001);
        MidEffectLayout banners = StartTest.find(room.getWindow().getDecorView(), MidEffectLayout.class);
        TestPluginDelegate.instance.sendToClient(gift(10002, 1, 10));
        // The banners' executor must be a ThreadPoolExecutor for these casts. At least one picture
        // task has to finish before leaving, so the executor has run a thread when the room is
        // left.
        StartTest.until(() -> ((ThreadPoolExecutor) banners.executor).getCompletedTaskCount() > 0);
        assertTrue("the gift's pictures were loaded", ((ThreadPoolExecutor) banners.executor).getCompletedTaskCount() > 0);
        Room.leave();
        // awaitTermination returns true within 20 s only if leaving shut the executor down and its
        // thread ended.
        assertTrue("its thread ends", ((ThreadPoolExecutor) banners.executor).awaitTermination(20, TimeUnit.SECONDS));
    }

    // Builds an update push for the compere 10001 with type 1 and exp info for level 11: 300
    // needed, maximum level 50. The bar is expected to read 0 out of 300 afterwards.
    static Hc.HC_UpdateChannelUserInf levelUp() {
        Hc.HC_UpdateChannelUserInf inf = new Hc.HC_UpdateChannelUserInf();
        Hc.HC_ChannelUser compere = new Hc.HC_ChannelUser();
        compere.uid = 10001;
        compere.userInfo = new Hc.HC_UserInfo();
        inf.userList = new Hc.HC_ChannelUser[]{compere};
        inf.typeList = new int[]{1};
        Hc.HC_BaseUserExpInfo level = new Hc.HC_BaseUserExpInfo();
        level.uid = 10001;
        level.level = 11;
        level.expNeed = 300;
        level.maxLevel = 50;
        inf.userExpInfoList = new Hc.HC_BaseUserExpInfo[]{level};
        return inf;
    }

    @Test
    public void levelUpPushRefreshesTheBarWithAnEffect() {
        HappyCityActivity room = Room.enter(10001);
        TestPluginDelegate.instance.sendToClient(levelUp());
        idle(300);
        assertEquals("0/300", ((TextView) room.findViewById(R.id.hcExperienceValue)).getText().toString());
        // Stars are added as children of hcExperienceSpeciallyView, so a child count above zero
        // shows that the effect started.
        assertTrue("level-up stars fly", ((ViewGroup) room.findViewById(R.id.hcExperienceSpeciallyView)).getChildCount() > 0);
    }

    // Counts only direct children whose own visibility is VISIBLE; INVISIBLE and GONE children are
    // left out, and the parents' visibility is not considered.
    static int shown(ViewGroup group) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) if (group.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    /** The level-up star runs from 50 dp in 10 px steps and stops at the end of its last step past 108 dp. */
    @Test
    public void levelUpStarStopsAtTheEndOfItsRun() {
        HappyCityActivity room = Room.enter(10001);
        ViewGroup stars = room.findViewById(R.id.hcExperienceSpeciallyView);
        TestPluginDelegate.instance.sendToClient(levelUp());
        // At the last step the background star hides; the head star stays where its run ended.
        StartTest.until(() -> stars.getChildCount() > 0 && shown(stars) == 1);
        assertEquals("only the head star stays", 1, shown(stars));
        // The star's x must fall in the last 10 px step at or past 108 dp; at a density of 2, for
        // example, end is 216 px and x must be between 216 and 226.
        int end = DisplayUtils.dip2px(room, 108);
        float x = stars.getChildAt(stars.getChildCount() - 1).getX();
        assertTrue("head star at " + x + ", within the last 10 px step past " + end, x >= end && x <= end + 10);
    }

    /** The choreographer is paused so that animation frames take looper time, as on a device. */
    @Test
    public void luckyPrizeSlidesInATopBanner() throws Exception {
        HappyCityActivity room = Room.enter(10001);
        ShadowChoreographer.setPaused(true);
        Hc.HC_SendGiftInf inf = gift(10002, 1, 1);
        Hc.HC_LuckyPrize prize = inf.sendGiftOp[0].luckyPrize = new Hc.HC_LuckyPrize();
        // A 500x full-server prize is set, and the banner is found by the text 500倍大奖 anywhere
        // under hcFloatViewContent.
        prize.multiple = 500;
        prize.prizeId = new int[]{1};
        prize.prizeAmount = new int[]{500};
        prize.isFullServer = true;
        TestPluginDelegate.instance.sendToClient(inf);
        ViewGroup top = room.findViewById(R.id.hcFloatViewContent);
        TextView banner = null;
        for (long end = System.currentTimeMillis() + 20000; banner == null && System.currentTimeMillis() < end; ) {
            settle(50);
            banner = LiveRoom.findText(top, "500倍大奖");
        }
        assertTrue("banner slides in", banner != null && banner.isAttachedToWindow());
        // About 4000 ms of looper time run in 16 ms steps so each frame callback runs. By then the
        // banner must have slid out and left the top area empty.
        for (int t = 0; t < 4000; t += 16) idle(16);
        assertEquals("slides out and frees the queue", 0, top.getChildCount());
    }

    /** Waits for the luxury effect in the layout to show its first frame, and gives that frame (null if none came). */
    static ViewGroup luxuryShown(ViewGroup layout) throws InterruptedException {
        // Polls for up to 20 s of wall clock and returns the LuxuryAnimationView's first child
        // once it has one.
        ViewGroup shown = null;
        for (long end = System.currentTimeMillis() + 20000; shown == null && System.currentTimeMillis() < end; ) {
            settle(50);
            LuxuryAnimationView view = StartTest.find(layout, LuxuryAnimationView.class);
            if (view != null && view.getChildCount() > 0) shown = (ViewGroup) view.getChildAt(0);
        }
        return shown;
    }

    @Test
    public void luxuryGiftPlaysItsServedEffectAndLeaves() throws Exception {
        HappyCityActivity room = Room.enter(10001);
        // Gift 11 plays in hcLuxuryLayout, and its frame must hold an image layer and a
        // LuxuryGiftTitleCell.
        TestPluginDelegate.instance.sendToClient(gift(10002, 11, 1));
        ViewGroup layout = room.findViewById(R.id.hcLuxuryLayout);
        ViewGroup shown = luxuryShown(layout);
        assertTrue("title and image layer play", shown != null && StartTest.find(shown, ImageView.class) != null);
        LuxuryGiftTitleCell title = StartTest.find(shown, LuxuryGiftTitleCell.class);
        // The band is the title cell's first child, so it is drawn first and lies under the names;
        // the sender's bottom edge must be at or above the gift name's top.
        assertEquals("band drawn under the names", title.findViewById(R.id.hcTitleBg), title.getChildAt(0));
        assertTrue("sender above the gift", title.findViewById(R.id.hcHostNickName).getBottom() <= title.findViewById(R.id.hcLuxuryGiftName).getTop());
        // 2200 ms of looper time must remove the effect view.
        idle(2200);
        assertEquals("removed after its time", null, StartTest.find(layout, LuxuryAnimationView.class));
    }

    /** A luxury effect file without a title layer (the stunt gift's) plays each layer as a picture of its own, the names without a band. */
    @Test
    public void luxuryEffectWithoutTitleLayerPlaysEveryLayerAsAPicture() throws Exception {
        HappyCityActivity room = Room.enter(10001);
        // Gift 11's effect is pointed at a file without a title layer, as the method comment
        // describes. That file has two layers, so the frame is expected to hold three children:
        // both layers and the names.
        Box.get(GiftController.class).getLuxuryGiftEffectInfo(11).setGiftEffectImageUrl(L.fullUrl("/gift_effect/10012.json"));
        TestPluginDelegate.instance.sendToClient(gift(10002, 11, 1));
        ViewGroup layout = room.findViewById(R.id.hcLuxuryLayout);
        ViewGroup shown = luxuryShown(layout);
        LuxuryGiftTitleCell title = StartTest.find(shown, LuxuryGiftTitleCell.class);
        assertEquals("no band under the names", null, ((ImageView) title.findViewById(R.id.hcTitleBg)).getDrawable());
        assertEquals("both layers and the names", 3, shown.getChildCount());
    }

    @Test
    public void stuntGiftPlaysItsEffectInTheParallelQueue() throws Exception {
        HappyCityActivity room = Room.enter(10001);
        // Gift 12 plays in hcEffectFragment, not in the luxury layout.
        TestPluginDelegate.instance.sendToClient(gift(10002, 12, 1));
        ViewGroup layout = room.findViewById(R.id.hcEffectFragment);
        // The effect lives 2 s of looper time, and one settle step can run the looper further than
        // that; so the effect is seen as it is added, not sampled between steps.
        final boolean[] played = {false};
        layout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // An addition counts only if the child is an EffectAnimationView that already
                // holds an ImageView, and the flag stays true once set.
                played[0] |= child instanceof EffectAnimationView && StartTest.find(child, ImageView.class) != null;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        for (long end = System.currentTimeMillis() + 20000; !played[0] && System.currentTimeMillis() < end; ) settle(50);
        assertTrue("effect layers play", played[0]);
        // After it has played, 2200 ms of looper time must remove the effect view.
        idle(2200);
        assertEquals("removed after its time", null, StartTest.find(layout, EffectAnimationView.class));
    }

    @Test
    public void mountJoinPlaysItsEffectAndNamesTheRider() throws Exception {
        HappyCityActivity room = Room.enter(10001);
        Hc.HC_JoinChannelInf inf = new Hc.HC_JoinChannelInf();
        inf.baseInf = new Hc.HC_BaseInf();
        inf.baseInf.channelId = 10001;
        // The joining user reuses the gift helper's sender, so it is named 来宾20003; level 12 and
        // mount 2 are set before the push is sent.
        Hc.HC_ChannelUser rider = gift(20003, 1, 1).sendGiftOp[0].fromUser;
        rider.userInfo.level = 12;
        inf.userList = new Hc.HC_ChannelUser[]{rider};
        Hc.HC_MountJoinInfo mount = new Hc.HC_MountJoinInfo();
        mount.uid = 20003;
        mount.mountId = 2;
        inf.mountJoinInfoList = new Hc.HC_MountJoinInfo[]{mount};
        TestPluginDelegate.instance.sendToClient(inf);
        ViewGroup layout = room.findViewById(R.id.hcJoinAnimationFragment);
        JoinAnimationView view = null;
        // Polls until the join view exists and holds an ImageView, because the view can appear
        // before its effect layers load.
        for (long end = System.currentTimeMillis() + 20000; (view == null || StartTest.find(view, ImageView.class) == null) && System.currentTimeMillis() < end; ) {
            settle(50);
            view = StartTest.find(layout, JoinAnimationView.class);
        }
        assertTrue("effect layers play", StartTest.find(view, ImageView.class) != null);
        assertTrue("rider named", LiveRoom.findText(view, "来宾20003") != null);
        idle(2200);
        assertEquals("removed after its time", null, StartTest.find(layout, JoinAnimationView.class));
    }

    static Hc.HC_JoinChannelInf riderJoins(int uid, int mountId) {
        Hc.HC_JoinChannelInf inf = new Hc.HC_JoinChannelInf();
        inf.baseInf = new Hc.HC_BaseInf();
        inf.baseInf.channelId = 10001;
        inf.userList = new Hc.HC_ChannelUser[]{gift(uid, 1, 1).sendGiftOp[0].fromUser};
        inf.userList[0].userInfo.level = 12;
        Hc.HC_MountJoinInfo mount = new Hc.HC_MountJoinInfo();
        mount.uid = uid;
        mount.mountId = mountId;
        inf.mountJoinInfoList = new Hc.HC_MountJoinInfo[]{mount};
        return inf;
    }

    /** A mount whose effect file the resource server does not have ends its turn, so the next rider's effect plays. */
    @Test
    public void mountWithoutItsEffectFileLetsTheNextRiderPlay() throws Exception {
        HappyCityActivity room = Room.enter(10001);
        // Mount 3's effect URL points to a file the resource server lacks. Rider 20004 on mount 3
        // joins first and rider 20003 on mount 2 second, so 20003 can play only after 20004's turn
        // ends.
        Box.get(LevelController.class).getMountInfo(3).effectUrl = L.fullUrl("/mount_effect/30.json");
        TestPluginDelegate.instance.sendToClient(riderJoins(20004, 3));
        TestPluginDelegate.instance.sendToClient(riderJoins(20003, 2));
        ViewGroup layout = room.findViewById(R.id.hcJoinAnimationFragment);
        View rider = null;
        for (long end = System.currentTimeMillis() + 20000; rider == null && System.currentTimeMillis() < end; ) {
            settle(50);
            rider = LiveRoom.findText(layout, "来宾20003");
        }
        assertTrue("the next rider is named", rider != null && rider.isShown());
        assertTrue("with its effect", StartTest.find(layout, ImageView.class) != null);
    }

    @After
    public void tearDown() {
        // The room is left before the plugin is released, so that leaving runs while the plugin
        // still exists.
        Room.leave();
        PluginEntrance.getInstance().release();
    }
}
