/*
 * Walks from the home screen's followed-compere banner into the like list. It checks the list's
 * headings, the first cell's compere and medal, and joining channel 101 from the video button. It
 * then unfollows through a long press and its confirm dialog. Afterwards the list must show its
 * empty tip, so the unfollowed compere was its only entry.
 */
package com.rennonix.happy.myfans;

import static com.rennonix.happy.store.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.MainActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.homepage.mylike.LikeListActivity;
import com.rennonix.happy.homepage.mylike.MyLikeCell;
import com.rennonix.happy.widget.LikeCompereView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LikeListTest {
    @Test
    public void bannerOpensTheFollowedLiveListWhoseCompereJoinsAndUnfollows() throws Exception {
        MainActivity main = start();
        LikeCompereView banner = StartTest.find(main.getWindow().getDecorView(), LikeCompereView.class);
        banner.findViewById(R.id.hcCompereLikeLayout).performClick();
        LikeListActivity list = opened(LikeListActivity.class);
        List<String> shown = texts(list.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("我的关注", "公会好友")));
        MyLikeCell cell = StartTest.find(list.getWindow().getDecorView(), MyLikeCell.class);
        assertTrue(texts(cell).toString().contains("主播101"));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.hcUserMedal).getVisibility());

        cell.findViewById(R.id.hcVideoBtn).performClick();
        // The click only queues an intent to open room 101; the test reads its channelId extra and
        // stays on the list.
        assertEquals(101, started(HappyCityActivity.class).getIntExtra("channelId", 0));

        // A long press on the same button opens the dialog, which is taken as the latest dialog
        // shown.
        cell.findViewById(R.id.hcVideoBtn).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.hcConfirmBtn).performClick();
        // The 1000 ms idle lets the unfollow finish and the list refresh before its empty tip is
        // read.
        idle(1000);
        assertTrue(((TextView) list.findViewById(R.id.hcNoNetText)).getText().toString().startsWith("暂无任何关注"));
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
