package com.rennonix.happy.host;

import static com.rennonix.happy.store.Screens.*;
import static org.junit.Assert.*;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.homepage.HomeView;
import com.rennonix.happy.homepage.IAmHostAcitvity;
import com.rennonix.happy.homepage.MyInfoCell;
import com.rennonix.happy.liveshow.LiveRoom;
import com.rennonix.happy.model.proto.Tplugin;
import com.rennonix.happy.store.Screens;
import com.rennonix.happy.widget.HcWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

/** Text is measured as on a phone (native graphics), whatever test ran before in the same JVM. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IAmHostTest {
    /**
     * The opened page, set by each test that opens it. Both helpers read it, so it must be set
     * before they run.
     */
    IAmHostAcitvity host;

    /**
     * The entry is a child index in hcCellContent; the row's clickable item view is found inside
     * that child. It is scrolled fully into the window, tapped, and 500 ms are idled so the page
     * can react.
     */
    void tap(int entry) {
        View item = ((ViewGroup) host.findViewById(R.id.hcCellContent)).getChildAt(entry).findViewById(R.id.hcMyInfoCellItemView);
        // Scrolled into the window until it stays there (the cover's picture, loaded on other threads, lays the page out anew).
        StartTest.until(() -> {
            // The immediate flag is true, so the scroll is applied at once rather than animated,
            // and the position can be read in the same pass.
            item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight()), true);
            int[] at = new int[2];
            item.getLocationOnScreen(at);
            // Stops only when the item's top is at or below 0 and its bottom fits in the root
            // view's height.
            return at[1] >= 0 && at[1] + item.getHeight() <= item.getRootView().getHeight();
        });
        Screens.tap(item);
        idle(500);
    }

    /** Whether the TT number's centre lies on the cover's picture as drawn (the picture loads on the image loader's threads). */
    boolean ttOnPicture() {
        ImageView cover = (ImageView) host.findViewById(R.id.hcBkImg);
        // Drawable bounds are in the picture's own coordinates. Mapping them through the image
        // matrix gives the rectangle the picture occupies inside the ImageView once scaled.
        RectF picture = new RectF(cover.getDrawable().getBounds());
        cover.getImageMatrix().mapRect(picture);
        View tt = host.findViewById(R.id.hcUserTTNumberTextView);
        int[] at = new int[2], coverAt = new int[2];
        tt.getLocationOnScreen(at);
        cover.getLocationOnScreen(coverAt);
        // The TT centre is moved into cover coordinates by subtracting both screen positions. For
        // example, TT at (100, 300) sized 80×20, with the cover at (0, 200), gives (140, 110).
        return picture.contains(at[0] - coverAt[0] + tt.getWidth() / 2f, at[1] - coverAt[1] + tt.getHeight() / 2f);
    }

    @Test
    public void entriesOpenTheirPagesInTheHostOrInThePluginWebView() throws Exception {
        IAmHostAcitvity.startForHost(start());
        host = opened(IAmHostAcitvity.class);
        // apart being false means the TT view overlaps the cover view.
        assertFalse("name and TT number on the cover picture", LiveRoom.apart(host.findViewById(R.id.hcUserTTNumberTextView), host.findViewById(R.id.hcCover)));
        // Waits until the picture has loaded on the loader's threads and lies under the TT number;
        // only then is the assert meaningful.
        StartTest.until(this::ttOnPicture);
        assertTrue("the white TT number lies on the picture itself, not on a band beside it", ttOnPicture());
        assertTrue(texts(host.findViewById(R.id.hcCellContent)).containsAll(List.of("主播教程", "设置封面照", "实名认证", "签约家族")));

        tap(0);
        assertTrue(started(HcWebViewActivity.class).getStringExtra("webUrl").startsWith("https://live.example/m/course/index.html?t="));
        // Opening the first entry must go through the host's web view activity, without any
        // callMethod call carrying 104.
        assertEquals(0, hostCalls("callMethod", 104));

        // ttVersion is a private static, so reflection sets it to 2.6.1 before entry 3 is tapped;
        // tearDown puts it back.
        Field version = PluginEntrance.class.getDeclaredField("ttVersion");
        version.setAccessible(true);
        version.set(null, "2.6.1");
        tap(3);
        Object[] args = null;
        // Keeps the arguments of the last recorded callMethod call; args stays null if there was
        // none.
        for (Object[] call : hostCalls) if (call[0].equals("callMethod")) args = (Object[]) call[1];
        assertEquals(104, args[0]);
        assertTrue(Tplugin.WebParam.parseFrom((byte[]) args[1]).url.startsWith("https://app-live.example/family/contract.html?t="));
    }

    @Test
    public void aCompereSeesHisCompereLevelAndExperience() throws Exception {
        MainActivity main = start();
        server("compereChannel", 123);
        // Map.of gives an immutable map, so it is copied into a HashMap: channel 123 has 1000
        // experience.
        server("compereExp", new java.util.HashMap<>(java.util.Map.of(123, 1000)));
        PluginEntrance.getInstance().onTabChange(HomeView.MyInfoTab());
        idle(2000);
        ViewGroup rows = StartTest.find(main.getWindow().getDecorView(), MyInfoCell.class).findViewById(R.id.hcMyInfoCellItem);
        // A width above zero shows the third row has been laid out.
        assertTrue("rows under each other", rows.getChildAt(2).getWidth() > 0);
        rows.getChildAt(2).findViewById(R.id.hcMyInfoCellItemView).performClick();
        host = opened(IAmHostAcitvity.class);
        Spanned level = (Spanned) ((TextView) host.findViewById(R.id.hcUserLevelTypeText)).getText();
        assertTrue(level.toString().startsWith("主播等级 "));
        StringBuilder drawn = new StringBuilder();
        // The level icon is an ImageSpan. Drawing it onto a Canvas that only records drawText
        // strings yields the digits painted on the icon; the span is drawn at x 0, top 0, baseline
        // 0 and bottom 40.
        level.getSpans(0, level.length(), ImageSpan.class)[0].draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        }, level, 0, level.length(), 0, 0, 0, 40, new Paint());
        assertEquals("1000 from gifts received: the level icon shows 7", "07", drawn.toString());
        // 1000 experience leaves 100 of the 150 needed for level 8.
        assertEquals("and 100 of the 150 into level 8", "成长值 100 / 150", ((TextView) host.findViewById(R.id.hcUserLevelTextView)).getText().toString());
    }

    @Test
    public void theTCoinFrameOnTheMyTabAsksTheHostToRecharge() throws Exception {
        MainActivity main = start();
        PluginEntrance.getInstance().onTabChange(HomeView.MyInfoTab());
        idle(2000);
        StartTest.find(main.getWindow().getDecorView(), MyInfoCell.class).findViewById(R.id.hcTCoinFrame).performClick();
        // Exactly one recharge host call with the main activity as its argument.
        assertEquals(1, hostCalls("recharge", main));
    }

    @After
    public void tearDown() throws Exception {
        // Restores ttVersion to 2.5.3 and releases the PluginEntrance singleton, so the next test
        // in this JVM starts fresh.
        Field version = PluginEntrance.class.getDeclaredField("ttVersion");
        version.setAccessible(true);
        version.set(null, "2.5.3");
        PluginEntrance.getInstance().release();
        HomeView.defaultSelectTab = null;
    }
}
