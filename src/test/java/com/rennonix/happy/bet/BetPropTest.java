/*
 * One Robolectric test: a bet puts a prop into the gift panel's pack tab, and using that prop
 * reopens the bet game. packTab clicks the gift button, switches the panel to the pack radio
 * button and returns the panel. The test calls packTab again after betting so the pack list is
 * shown anew, but it keeps using the panel found the first time, so both calls must show the same
 * panel view.
 */
package com.rennonix.happy.bet;

import static com.rennonix.happy.liveshow.LiveRoom.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.liveshow.gift.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class, Room.RealAbsSpinner.class})
public class BetPropTest {
    static View packTab(View root) {
        root.findViewById(R.id.hc_gift_btn).performClick();
        idle(500);
        View panel = root.findViewById(R.id.hc_gift_layout);
        panel.findViewById(R.id.hcPackageRadioButton).performClick();
        idle(500);
        return panel;
    }

    @Test
    public void propWonByABetIsUsedFromThePackToOpenTheGame() {
        View root = LiveRoom.enter(1).getWindow().getDecorView();
        View panel = packTab(root);
        // The prop is found by view tag 1005.
        assertNull("no prop before a bet", panel.findViewWithTag(1005));
        root.findViewById(R.id.hcBetBtn).performClick();
        idle(1000);
        BetFrameView frame = StartTest.find(root, BetFrameView.class);
        BetGameTest.pickAndBet(frame, 1, 2);

        packTab(root);
        View prop = panel.findViewWithTag(1005);
        // The prop's count is read from its parent view, which holds the count text.
        assertEquals("2", BetGameTest.text((View) prop.getParent(), R.id.hcPackGiftNum));
        prop.performClick();
        idle(300);
        assertEquals(root.getContext().getString(R.string.hc_use_ball), BetGameTest.text(panel, R.id.hc_send_gift_btn));
        panel.findViewById(R.id.hc_send_gift_btn).performClick();
        idle(1000);
        assertFalse("panel closes", panel.isShown());
        BetFrameView game = StartTest.find(root, BetFrameView.class);
        // A new BetFrameView replaces the one used for the bet, and the new one is shown.
        assertNotSame(frame, game);
        assertTrue("the game opens afresh", game.isShown());
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
