package com.rennonix.happy.homepage;

import static com.rennonix.happy.homepage.HomeTests.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.store.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeDialogsTest {
    static String tip(HomeView home) {
        return ((TextView) home.privilegePopupWindow.getContentView().findViewById(R.id.hcPrivilegeTip)).getText().toString();
    }

    @Test
    public void privilegeTipOnMyTabOpensTheStoreClosesToTheNextAndHidesWhenTheHostLeaves() {
        MainActivity activity = StartTest.start();
        HomeView home = StartTest.find(activity.getWindow().getDecorView(), HomeView.class);
        PluginEntrance.getInstance().onTabChange(HomeView.MyInfoTab());
        idle(2000);
        assertTrue(home.privilegePopupWindow.isShowing());
        assertTrue(tip(home), tip(home).startsWith("您的【SVIP】特权还有3天到期，现在续费"));

        Screens.tap(home.privilegePopupWindow.getContentView().findViewById(R.id.hcCloseTip));
        idle(200);
        assertTrue(tip(home), tip(home).startsWith("您的【会员】"));

        Screens.tap(home.privilegePopupWindow.getContentView().findViewById(R.id.hcPrivilegeTip));
        idle(1000);
        assertEquals(StoreActivity.class.getName(), nextStarted().getComponent().getClassName());

        PluginEntrance.getInstance().callPlugin(105, null);
        assertNull(home.privilegePopupWindow);
    }

    @Test
    public void dailyFreeGiftShowsWhenTheHostOpensOnTheLiveTabAndIsClaimedOnDismiss() {
        HomeView.setNotGetPackageGift(true);
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        PluginEntrance.getInstance().callPlugin(104, null);
        c.start().postCreate(null).resume().visible();
        idle(3000);
        GiftDialog dialog = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof GiftDialog) dialog = (GiftDialog) d;
        assertTrue(dialog.isShowing());
        assertEquals("会员及首开奖励的20个星星礼物已经存入包裹", ((TextView) dialog.findViewById(R.id.hc_gift_message)).getText().toString());
        dialog.findViewById(R.id.hc_close_layout).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertEquals("成功领取礼物", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishChooserOpensOnHostCall106AndStartsEntertainmentLive() {
        MainActivity activity = StartTest.start();
        PublishChooseCell chooser = StartTest.find(activity.getWindow().getDecorView(), PublishChooseCell.class);
        View content = chooser.findViewById(R.id.hcPublishChooseContent);
        assertFalse(content.isShown());
        PluginEntrance.getInstance().callPlugin(106, null);
        assertTrue(content.isShown());
        idle(200);
        Screens.tap(chooser.findViewById(R.id.hcClosePublishChoose));
        assertFalse(content.isShown());

        PluginEntrance.getInstance().callPlugin(106, null);
        idle(200);
        assertEquals(List.of("娱乐"), texts(chooser.findViewById(R.id.hcFunnyContent)));
        assertEquals(List.of("游戏"), texts(chooser.findViewById(R.id.hcGameContent)));
        Screens.tap(chooser.findViewById(R.id.hcFunnyContent));
        idle(1000);
        assertFalse(content.isShown());
        android.content.Intent intent = nextStarted();
        assertEquals(HappyCityActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isSelfPublish", false));
        assertFalse(intent.getBooleanExtra("isGameLiveShow", true));
    }

    @After
    public void tearDown() throws Exception {
        PluginEntrance.getInstance().release();
        HomeView.defaultSelectTab = null;
        clearPublishFlags();
    }
}
