/*
 * Robolectric tests of the bet reward-detail screen. Each test enters live room 1, opens the bet
 * frame and may place bets through BetGameTest helpers. It then clicks a frame button and builds
 * BetRewardDetailActivity from the intent that click started. openDetail can reuse the root of a
 * room a test already used, or start from a fresh room through openBet. The detail ViewPager's
 * pages are reached with findViewById of their index: page 0 holds MyResultCell rows, page 1
 * BetNearlyLotteryResultsCell rows and page 2 a WebView. tearDown releases the PluginEntrance
 * singleton so the next test loads the plugin anew.
 */
package com.rennonix.happy.bet;

import static com.rennonix.happy.liveshow.LiveRoom.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.bet.rewardDetail.BetNearlyLotteryResultsCell;
import com.rennonix.happy.bet.rewardDetail.BetRewardDetailActivity;
import com.rennonix.happy.bet.rewardDetail.MyResultCell;
import com.rennonix.happy.liveshow.LiveRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class BetHistoryTest {

    // Clicks the bet button, then waits 1000 ms through LiveRoom.idle so the bet frame is in the
    // tree before callers search the returned decor view for it.
    static View openBet() {
        View root = LiveRoom.enter(1).getWindow().getDecorView();
        root.findViewById(R.id.hcBetBtn).performClick();
        idle(1000);
        return root;
    }

    static View openDetail(int button) {
        return openDetail(openBet(), button);
    }

    // The click only records an intent on the shadow application. getNextStartedActivity takes
    // that intent, and setup() moves the activity through create, start and resume.
    static View openDetail(View root, int button) {
        StartTest.find(root, BetFrameView.class).findViewById(button).performClick();
        Activity detail = Robolectric.buildActivity(BetRewardDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View view = detail.getWindow().getDecorView();
        // Draws the decor view once into an offscreen ARGB_8888 bitmap of its laid-out size, so a
        // draw pass has run before the test reads any views.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(1000);
        return view;
    }

    // Depth-first count of the view itself plus every descendant that is an instance of type; a
    // leaf adds 0 or 1. For example, a matching group holding two matching leaves gives 3.
    static int count(View view, Class<?> type) {
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), type);
        }
        return n;
    }

    @Test
    public void periodResultsShowMyBetAndTheTurnDrawn() {
        View root = openBet();
        BetFrameView frame = StartTest.find(root, BetFrameView.class);
        BetGameTest.pickAndBet(frame, 1, 2);
        // Waits 54.5 s of looper time after each bet; the page-1 check later expects two drawn
        // turns, so each wait must carry the game past a draw.
        idle(54500);
        BetGameTest.pickAndBet(frame, 5, 3);
        idle(54500);
        View detail = openDetail(root, R.id.hcPeriodResult);
        ViewPager pager = detail.findViewById(R.id.hcBetRewardPage);
        assertEquals(0, pager.getCurrentItem());
        MyResultCell bet = StartTest.find(pager.findViewById(0), MyResultCell.class);
        // The number text keeps a trailing space after the last number.
        assertEquals("03 05 ", ((TextView) bet.findViewById(R.id.hcBetSelfNumText)).getText().toString());
        RecyclerView list = StartTest.find(pager.findViewById(0), RecyclerView.class);
        List<String> bets = new ArrayList<>();
        // RecyclerView binds only rows near the screen, so each position is scrolled to and the
        // looper idled before findViewByPosition. Rows that are not MyResultCell are skipped, and
        // each kept row becomes its info text and gift text joined by a space.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(200);
            if (list.getLayoutManager().findViewByPosition(i) instanceof MyResultCell) {
                bet = (MyResultCell) list.getLayoutManager().findViewByPosition(i);
                bets.add(((TextView) bet.findViewById(R.id.hcBetRewardInfoText)).getText() + " " + ((TextView) bet.findViewById(R.id.hcBetGetGiftText)).getText());
            }
        }
        assertEquals("my bets, the last first: two hits kept, then none", List.of("11 奖池累积", "10 冲击失败，奖池清空"), bets);

        // Switching to page 1 must also change the shared title text above the pager.
        pager.setCurrentItem(1);
        idle(1000);
        assertEquals("平台近50期结果", ((TextView) detail.findViewById(R.id.hcCurTitleText)).getText().toString());
        assertEquals("the two turns drawn", 2, count(pager.findViewById(1), BetNearlyLotteryResultsCell.class));
        List<CheckBox> balls = BetGameTest.boxes(StartTest.find(pager.findViewById(1), BetNearlyLotteryResultsCell.class), new ArrayList<CheckBox>());
        // Starts at 1 so each ball is checked against the one before it. Every ball after the
        // first needs a laid-out width and LiveRoom.apart to hold for the pair.
        for (int i = 1; i < balls.size(); i++) {
            assertTrue(balls.get(i).getText() + " beside the ball before it", balls.get(i).getWidth() > 0 && LiveRoom.apart(balls.get(i - 1), balls.get(i)));
        }
    }

    @Test
    public void turningThePhoneOnThePlatformTabKeepsThePage() {
        View root = openBet();
        // Opens the detail page the same way openDetail does, but keeps the ActivityController so
        // the activity can be recreated.
        StartTest.find(root, BetFrameView.class).findViewById(R.id.hcPeriodResult).performClick();
        ActivityController<BetRewardDetailActivity> detail = Robolectric.buildActivity(BetRewardDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idle(1000);
        ((ViewPager) detail.get().findViewById(R.id.hcBetRewardPage)).setCurrentItem(1);
        idle(1000);
        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does. The pager and title are then looked up again on the new activity.
        detail.recreate();
        idle(1000);
        ViewPager pager = detail.get().findViewById(R.id.hcBetRewardPage);
        assertEquals("the platform tab again", 1, pager.getCurrentItem());
        assertEquals("平台近50期结果", ((TextView) detail.get().findViewById(R.id.hcCurTitleText)).getText().toString());
    }

    @Test
    public void prizeAndRulesOpensTheRulesPage() {
        View detail = openDetail(R.id.hcPrizeAndRule);
        ViewPager pager = detail.findViewById(R.id.hcBetRewardPage);
        // Opening through the prize-and-rules button lands straight on page 2, with no swipe
        // needed.
        assertEquals(2, pager.getCurrentItem());
        WebView web = StartTest.find(pager.findViewById(2), WebView.class);
        assertEquals("http://live.example/m/lottery/index.html", shadowOf(web).getLastLoadedUrl());
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
