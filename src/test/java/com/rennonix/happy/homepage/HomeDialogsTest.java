/*
 * Robolectric tests of home-screen popups on a 360 by 640 dp screen: the privilege tip window, the
 * daily gift dialog, the publish chooser and a server-pushed card with button rows. idle,
 * nextStarted, texts and clearPublishFlags come from HomeTests through the static import. tearDown
 * releases the plugin and resets HomeView.defaultSelectTab and the publish flags. These are
 * static, so without the reset they would carry into the next test.
 */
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
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.Screens;
import com.rennonix.happy.test.TestPluginDelegate;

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
        // Reads the tip text from the privilege popup's content view.
        return ((TextView) home.privilegePopupWindow.getContentView().findViewById(R.id.hcPrivilegeTip)).getText().toString();
    }

    @Test
    public void privilegeTipOnMyTabOpensTheStoreClosesToTheNextAndHidesWhenTheHostLeaves() {
        MainActivity activity = StartTest.start();
        HomeView home = StartTest.find(activity.getWindow().getDecorView(), HomeView.class);
        // Switching to the my-info tab shows the popup after 2 s, starting with the SVIP expiry
        // tip. Closing it shows the next tip, and tapping the tip opens the store.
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
        // Host call 105 clears the popup field to null rather than only hiding it.
        assertNull(home.privilegePopupWindow);
    }

    @Test
    public void dailyFreeGiftShowsWhenTheHostOpensOnTheLiveTabAndIsClaimedOnDismiss() {
        // Set before the activity is built so the gift counts as unclaimed when the home view
        // starts.
        HomeView.setNotGetPackageGift(true);
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        // Code 104 is sent between create and start, so the activity starts on the live tab.
        PluginEntrance.getInstance().callPlugin(104, null);
        c.start().postCreate(null).resume().visible();
        idle(3000);
        GiftDialog dialog = null;
        // Keeps the last shown GiftDialog.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof GiftDialog) dialog = (GiftDialog) d;
        assertTrue(dialog.isShowing());
        assertEquals("会员及首开奖励的20个星星礼物已经存入包裹", ((TextView) dialog.findViewById(R.id.hc_gift_message)).getText().toString());
        // Dismissing through the close layout also claims the gift, as the success toast shows.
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
        // Code 106 shows the chooser content; its close button hides it again.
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
        // The default passed here is true, so false proves the extra was set to false.
        assertFalse(intent.getBooleanExtra("isGameLiveShow", true));
    }

    /**
     * Builds a push with three rows whose buttons each close the window when clicked. Only the
     * third row has an action, a store link. Its one close type is 3, which the test below relies
     * on to close the card on a tap on the backdrop.
     */
    static Hc.HC_PopUpAngleCommonWindowTypeTwoPush cardTwo() {
        Hc.HC_PopUpAngleCommonWindowTypeTwoPush card = new Hc.HC_PopUpAngleCommonWindowTypeTwoPush();
        card.basePush = new Hc.HC_BasePush();
        card.title = "今日任务";
        card.itemList = new Hc.HC_PopUpAngleCommonWindowTypeTwoItem[3];
        for (int i = 0; i < 3; i++) {
            Hc.HC_PopUpAngleCommonWindowTypeTwoItem item = card.itemList[i] = new Hc.HC_PopUpAngleCommonWindowTypeTwoItem();
            item.desc = "任务" + (i + 1);
            item.button = new Hc.HC_AngleCommonWindowButton();
            item.button.value = "去完成" + (i + 1);
            item.button.backgroundColor = "0xff8800";
            item.button.clickCloseWindow = true;
        }
        card.itemList[2].button.action = "tt://tp/11/liveshowstore/1";
        Hc.HC_AngleCommonWindowCloseTypeEx blank = new Hc.HC_AngleCommonWindowCloseTypeEx();
        blank.closeType = 3;
        card.closeTypeList = new Hc.HC_AngleCommonWindowCloseTypeEx[]{blank};
        return card;
    }

    @Test
    public void cardTwoClosesOnTheBlankBackdropAndEachRowsButtonTakesItsTap() {
        MainActivity activity = StartTest.start();
        HomeView home = StartTest.find(activity.getWindow().getDecorView(), HomeView.class);
        TestPluginDelegate.instance.sendToClient(cardTwo());
        idle(500);
        // The tap aims at the store view under the card: the card goes away and nothing starts, so
        // the tap does not reach the store view.
        Screens.tap(home.findViewById(R.id.hcStore));
        assertEquals("a finger on the backdrop beside the card closes it", 0, home.hcPopUpAngleViewGroup.getChildCount());
        assertNull("and reaches nothing under it", nextStarted());

        TestPluginDelegate.instance.sendToClient(cardTwo());
        idle(500);
        // Finds the third row's button by its text; its tap starts the store and removes the card.
        Screens.tap(LiveRoom.findText(home.hcPopUpAngleViewGroup, "去完成3"));
        idle(1000);
        assertEquals("去完成3 runs its row's action", StoreActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, home.hcPopUpAngleViewGroup.getChildCount());
    }

    @After
    public void tearDown() throws Exception {
        PluginEntrance.getInstance().release();
        HomeView.defaultSelectTab = null;
        clearPublishFlags();
    }
}
