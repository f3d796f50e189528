/*
 * Tests a three-page channel screen: page 0 lists compere channels, page 1 family channels and
 * page 2 recently entered channels. open starts the screen from home and keeps it in activity.
 * page brings one page into view and returns it, relying on each page view carrying its index as
 * id. Tests tap cells to check which channel is joined and replace server data to get empty pages.
 * They also check that a family room entered from 轮麦频道 runs in shift mode without store or fans
 * package.
 */
package com.rennonix.happy.mychannel;

import static com.rennonix.happy.store.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.homepage.mychannel.MyChannelActivity;
import com.rennonix.happy.homepage.mychannel.UserChannelCell;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.LiveRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class MyChannelTest {
    // Set by open or by the test itself, and read by page.
    MyChannelActivity activity;

    void open() throws Exception {
        MyChannelActivity.startForMyChannel(start());
        activity = opened(MyChannelActivity.class);
    }

    View page(int index) {
        ((ViewPager) activity.findViewById(R.id.hcChannelPage)).setCurrentItem(index);
        idle(1000);
        // the pager slides as the screen is drawn
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, for example 1080 by 1920 px, and serves only
        // as a target for the draw.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // The page is looked up by an id equal to its index, so index 2 finds the view whose id is
        // 2.
        return activity.findViewById(R.id.hcChannelPage).findViewById(index);
    }

    @Test
    public void listsMyFamilyAndRecentChannelsAndJoinsTheTappedOne() throws Exception {
        // Starting from room 103 instead of home makes 103 the one recent channel expected on page
        // 2.
        MyChannelActivity.startForMyChannel(LiveRoom.enter(103));
        activity = opened(MyChannelActivity.class);
        View mine = page(0);
        assertTrue(texts(mine).contains("主播102"));
        UserChannelCell cell = StartTest.find(mine, UserChannelCell.class);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.hcUserTypeImageView).getVisibility());
        List<String> family = texts(page(1));
        assertTrue(family.toString(), family.containsAll(List.of("频道201", "频道202")));
        assertEquals("轮麦频道", ((TextView) activity.findViewById(R.id.hcCurTitleText)).getText().toString());
        RecyclerView recent = (RecyclerView) page(2).findViewById(R.id.hcChannelListView);
        assertEquals("the channel entered", 1, recent.getAdapter().getItemCount());
        assertTrue(texts(page(2)).contains("主播103"));
        page(0);
        cell = StartTest.find(page(0), UserChannelCell.class);
        tap(cell.findViewById(R.id.hcCellView));
        Intent join = started(HappyCityActivity.class);
        // The join intent carries the tapped cell's channel, 102, under the channelId extra.
        assertEquals(102, join.getIntExtra("channelId", 0));

        // a family room from 轮麦频道 takes turns on the mic: no 商城 and no fans package
        tap(LiveRoom.findText(page(1), "频道201"));
        HappyCityActivity room = opened(HappyCityActivity.class);
        StartTest.until(() -> Box.get(ChannelController.class).isShift());
        assertTrue(Box.get(ChannelController.class).isShift());
        assertFalse(room.findViewById(R.id.hcGotoStore).isShown());
        assertFalse(room.findViewById(R.id.hcFansGiftContent).isShown());
    }

    @Test
    public void emptyPageOffersARandomChannel() throws Exception {
        open();
        // With familyChannels set to an empty array, page 1 must show its empty tip, whose
        // clickable span joins a channel with a positive id.
        server("familyChannels", new int[0]);
        TextView tip = (TextView) page(1).findViewById(R.id.hcNoNetText);
        assertEquals("暂无频道，随便逛逛", tip.getText().toString());
        Spanned text = (Spanned) tip.getText();
        // The first ClickableSpan over the whole text is clicked directly, as a tap on that link
        // would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tip);
        assertTrue(started(HappyCityActivity.class).getIntExtra("channelId", 0) > 0);
    }

    @Test
    public void aPageWhoseChannelsAreGoneShowsOnlyOneTip() throws Exception {
        open();
        View mine = page(0);
        assertTrue(texts(mine).contains("主播102"));
        // After myChannels is replaced by an empty map, two pulls in a row must still leave a
        // single tip in the empty frame, not one per refresh.
        server("myChannels", new HashMap<Integer, Integer>());
        pull(mine.findViewById(R.id.hcChannelListView));
        pull(mine.findViewById(R.id.hcChannelListView));
        assertFalse("the old channels gone", texts(mine).contains("主播102"));
        assertEquals("one tip", 1, ((ViewGroup) mine.findViewById(R.id.hcAddEmptyFrame)).getChildCount());
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
