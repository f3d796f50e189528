/*
 * Robolectric test of the my tab: its profile texts and the screen each entry opens. openMyTab
 * starts MainActivity, switches PluginEntrance to HomeView.MyInfoTab and finds the MyInfoCell;
 * opened clears Robolectric's queue of started intents, clicks an entry and returns the class name
 * of the next start, or null if nothing started. tearDown also calls clearPublishFlags, since the
 * 开播 tap starts publishing and leaves HappyCityActivity's static flags set.
 */
package com.rennonix.happy.homepage;

import static com.rennonix.happy.homepage.HomeTests.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.homepage.mychannel.MyChannelActivity;
import com.rennonix.happy.homepage.myfans.MyFansActivity;
import com.rennonix.happy.homepage.myfans.MyFansCell;
import com.rennonix.happy.homepage.mylike.MyInfoItemCell;
import com.rennonix.happy.level.growCenter.GrowCenterActivity;
import com.rennonix.happy.R;
import com.rennonix.happy.widget.HcWebViewActivity;
import com.rennonix.happy.widget.sectionedrecyclerview.UserExplanationDialog;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LikeViewTest {
    MyInfoCell openMyTab() {
        MainActivity activity = StartTest.start();
        PluginEntrance.getInstance().onTabChange(HomeView.MyInfoTab());
        // Two seconds of looper time let the profile load before MyInfoCell is searched.
        idle(2000);
        return StartTest.find(activity.getWindow().getDecorView(), MyInfoCell.class);
    }

    String opened(View entry) {
        // Drains every intent left from earlier starts, so the one read next can only come from
        // this click.
        while (nextStarted() != null) { }
        entry.performClick();
        idle(1500);
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void myTabShowsTheProfileAndOpensEachEntry() {
        MyInfoCell my = openMyTab();
        assertTrue(texts(my).containsAll(List.of("傻小小", "TT号:123", "还需 70经验值至白银Lv.3", "T币 50.0", "关注 1", "粉丝 3")));

        List<String> screens = new ArrayList<>();
        // Items are visited in layout order, so the expected list below fixes both which screens
        // open and the order the items stand in.
        for (MyInfoItemCell item : all(my.hcMyInfoCellItem, MyInfoItemCell.class, new ArrayList<>())) {
            screens.add(opened(item.findViewById(R.id.hcMyInfoCellItemView)));
        }
        assertEquals(List.of(GrowCenterActivity.class.getName(), StoreActivity.class.getName(), IAmHostAcitvity.class.getName(),
                MyChannelActivity.class.getName(), HappyCityActivity.class.getName()), screens);
        assertEquals(MyFansActivity.class.getName(), opened(my.findViewById(R.id.hcUserFansNumberFrame)));
        // curType is a static on MyFansCell; 0 here and 1 after the follower tap show each entry
        // sets its own value before the same activity starts.
        assertEquals(0, MyFansCell.curType);
        int[] at = new int[2];
        my.hcUserFollowerFrame.getLocationOnScreen(at);
        // Scrolls the follower frame to about 300 px from the screen top, because the finger tap
        // below lands at its on-screen centre and must hit it there.
        my.hcMyInfoScrollView.scrollBy(0, at[1] - 300);
        idle(300);
        while (nextStarted() != null) { }
        tap(my.hcUserFollowerFrame);
        assertEquals("关注 taken by a finger", MyFansActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, MyFansCell.curType);
        // Found from the root view, not the cell, since the button lies over the page outside
        // MyInfoCell.
        tap(my.getRootView().findViewById(R.id.hcSelfPublishBtn));
        assertEquals("开播 over the page", HappyCityActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(HcWebViewActivity.class.getName(), opened(my.findViewById(R.id.hcUserIncomeFrame)));
        // The T coin frame starts no activity; the text check after it shows the balance still
        // reads 50.0.
        assertNull(opened(my.findViewById(R.id.hcTCoinFrame)));
        assertTrue(texts(my).contains("T币 50.0"));
        // The explanation button opens a dialog instead of an activity, so opened returns null.
        assertNull(opened(my.hcExplanationBtn));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserExplanationDialog);
    }

    @After
    public void tearDown() throws Exception {
        PluginEntrance.getInstance().release();
        HomeView.defaultSelectTab = null;
        clearPublishFlags();
    }
}
