/*
 * Tests the online gift page and the level chest page, both opened from the growth center. Rows
 * are located by their type and the text they contain. The online test keeps a live room open
 * behind the growth center and idles five minutes of looper time, so the first mission becomes
 * claimable. Claims are checked through responses, the reward popup, and disabled claim buttons
 * afterwards.
 */
package com.rennonix.happy.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.level.growCenter.GrowCenterActivity;
import com.rennonix.happy.level.onlinegift.OnlineActivity;
import com.rennonix.happy.level.onlinegift.OnlineItemCell;
import com.rennonix.happy.level.treasure.TreasureChestActivity;
import com.rennonix.happy.level.treasure.TreasureChestCell;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class OnlineAndChestTest {
    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }

    // Starts the program, taps the growth center row, and returns the opened activity.
    static GrowCenterActivity center() {
        Level.toGrowCenter();
        return Level.open(GrowCenterActivity.class);
    }

    // Returns the first shown view of the type that contains a shown TextView with the words, or
    // null.
    static <T extends View> T row(Activity activity, Class<T> type, String words) {
        for (T row : Level.all(activity.getWindow().getDecorView(), type, new ArrayList<T>())) {
            if (Level.text(row, words) != null) return row;
        }
        return null;
    }

    /** 在线5分钟 can be claimed after 5 minutes in a room (left open behind the growth center), 在线10分钟 not yet. */
    @Test
    public void onlineGiftClaimedAfterFiveMinutesInARoomShowsReward() {
        MainActivity main = Level.toGrowCenter();
        GrowCenterActivity center = Level.open(GrowCenterActivity.class);
        // Joins room 5 from the main activity; opening the started room keeps it running while the
        // online page is used.
        HappyCityActivity.tryJoinChannel(main, 5, 0);
        Level.idle(100);
        Level.open(HappyCityActivity.class);
        Level.tapRow(center, "在线礼包");
        OnlineActivity online = Level.open(OnlineActivity.class);
        assertFalse(row(online, OnlineItemCell.class, "在线5分钟").findViewById(R.id.hcBtnReceive).isEnabled());

        // 300,000 ms is the 5 minutes the first mission needs.
        Level.idle(300_000);
        View claim = row(online, OnlineItemCell.class, "在线5分钟").findViewById(R.id.hcBtnReceive);
        assertTrue(claim.isEnabled());
        // 10 minutes has not been reached yet, so that button stays disabled.
        assertFalse(row(online, OnlineItemCell.class, "在线10分钟").findViewById(R.id.hcBtnReceive).isEnabled());
        Level.tap(claim);
        Level.idle(300);
        assertEquals(0, StartTest.first(Hc.HC_GetOnlineMissionRewardRsp.class).baseRsp.ret);
        // The popup's description has a height, so it was laid out.
        assertTrue(StartTest.find(online.getWindow().getDecorView(), RewardEffectView.class).findViewById(R.id.hcDesc).getHeight() > 0);
        // A claimed mission cannot be claimed again.
        assertFalse(row(online, OnlineItemCell.class, "在线5分钟").findViewById(R.id.hcBtnReceive).isEnabled());
    }

    @Test
    public void chestOpensWithoutExtrasAndClaimsByLevel() {
        Level.tapRow(center(), "升级宝箱");
        TreasureChestActivity chests = Level.open(TreasureChestActivity.class);
        assertNotNull(row(chests, TreasureChestCell.class, "白银Lv5"));
        assertFalse("level 15 is above the user's 12", row(chests, TreasureChestCell.class, "白银Lv5").findViewById(R.id.hcReceive).isEnabled());

        // The 青铜Lv5 chest is within the user's level, so its claim button works.
        Level.tap(row(chests, TreasureChestCell.class, "青铜Lv5").findViewById(R.id.hcReceive));
        Level.idle(300);
        assertNotNull(StartTest.find(chests.getWindow().getDecorView(), RewardEffectView.class));
        assertNotNull(Level.text(chests, "青铜Lv5宝箱"));
        Screens.tap(chests.findViewById(R.id.hcConfirmBtn));
        assertNull("确定, on top, closes the popup", StartTest.find(chests.getWindow().getDecorView(), RewardEffectView.class));
        // The claimed chest's button turns disabled.
        assertFalse(row(chests, TreasureChestCell.class, "青铜Lv5").findViewById(R.id.hcReceive).isEnabled());
    }
}
