package com.rennonix.happy.myfans;

import static com.rennonix.happy.store.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.homepage.myfans.MyFansActivity;
import com.rennonix.happy.homepage.myfans.MyFansCell;
import com.rennonix.happy.liveshow.UserFloatView;
import com.rennonix.happy.model.proto.Hc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFansTest {
    MyFansActivity activity;

    /**
     * The type is set before startForMyFans is called, and opened then builds, shows and draws the
     * activity of the last MyFansActivity intent started.
     */
    void open(int type) throws Exception {
        MyFansCell.curType = type;
        MyFansActivity.startForMyFans(start());
        activity = opened(MyFansActivity.class);
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.hcCurTitleText)).getText().toString();
    }

    MyFansCell cell() {
        // StartTest.find searches the list for a MyFansCell, so the tests call this only once the
        // list has rows.
        return StartTest.find(activity.findViewById(R.id.hcUserFansListView), MyFansCell.class);
    }

    void longPressAndAnswer(int button) {
        // A hold of 800 ms is past the 500 ms that makes a long press, so this opens the dialog
        // rather than the user view.
        tap(cell().findViewById(R.id.hcCellView), 800);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(R.id.hcMessage);
        assertEquals("确认取消关注?", message.getText().toString());
        // The tapped button is looked up in the dialog; a second of looper time then lets any
        // answer arrive and redraw the list.
        tap(dialog.findViewById(button));
        idle(1000);
    }

    @Test
    public void fansShowTheirNamesAndATapOpensTheUser() throws Exception {
        open(MyFansCell.USER_FANS);
        assertEquals("我的粉丝(3)", title());
        // The names may come after the screen opens, so the test waits for three texts before
        // reading them.
        StartTest.until(() -> texts(activity.findViewById(R.id.hcUserFansListView)).size() >= 3); // a name for each fan
        List<String> shown = texts(activity.findViewById(R.id.hcUserFansListView));
        // The shown list is the failure message, so a failed run prints what the list held.
        assertTrue(shown.toString(), shown.containsAll(List.of("来宾2001", "来宾2002", "来宾2003")));
        // A short tap with the default 50 ms hold on the found cell must put a UserFloatView
        // somewhere in the window.
        tap(cell().findViewById(R.id.hcCellView));
        idle(1000);
        assertNotNull(StartTest.find(activity.getWindow().getDecorView(), UserFloatView.class));
    }

    @Test
    public void noFansShowsTheEmptyTip() throws Exception {
        // The steps of open are split here so the server's fans are emptied after Screens.start
        // and before the activity is opened.
        MyFansCell.curType = MyFansCell.USER_FANS;
        MyFansActivity.startForMyFans(start());
        server("fans", new int[0]);
        activity = opened(MyFansActivity.class);
        // With an empty array the title counts 0 and the no-net text view carries the empty-list
        // tip.
        assertEquals("我的粉丝(0)", title());
        assertEquals("暂无任何粉丝，随便逛逛", ((TextView) activity.findViewById(R.id.hcNoNetText)).getText().toString());
    }

    @Test
    public void fansWhoAllLeaveLeaveOneTipThatGoesWhenFansComeBack() throws Exception {
        open(MyFansCell.USER_FANS);
        View list = activity.findViewById(R.id.hcUserFansListView);
        ViewGroup tips = (ViewGroup) activity.findViewById(R.id.hcAddEmptyFrame);
        StartTest.until(() -> texts(list).contains("来宾2001"));
        assertTrue(texts(list).contains("来宾2001"));
        // The server now has no fans; the two pulls below must drop the old names and leave
        // exactly one tip in hcAddEmptyFrame, not one per pull.
        server("fans", new int[0]);
        pull(list);
        pull(list);
        assertFalse("the old fans gone", texts(list).contains("来宾2001"));
        assertEquals("one tip", 1, tips.getChildCount());
        // With one fan back, a single pull must show the name again and remove the tip.
        server("fans", new int[]{2001});
        pull(list);
        assertTrue(texts(list).contains("来宾2001"));
        assertEquals("no tip over the fans", 0, tips.getChildCount());
    }

    @Test
    public void longPressUnfollowsOnlyAfterConfirming() throws Exception {
        // In follower mode the title reads 1/1 for the one followed compere.
        open(MyFansCell.USER_FOLLOWER);
        assertEquals("我的关注(1/1)", title());
        assertTrue("named as in the other lists", texts(cell()).contains("主播101"));
        // Cancel first: no unlike answer may have been received, so StartTest.first gives null;
        // only the confirm that follows may produce one.
        longPressAndAnswer(R.id.hcCancelBtn);
        assertNull(StartTest.first(Hc.HC_UnlikeCompereRsp.class));
        longPressAndAnswer(R.id.hcConfirmBtn);
        assertNotNull(StartTest.first(Hc.HC_UnlikeCompereRsp.class));
        // After the confirmed unfollow the count drops to 0 and the follow list's own empty tip
        // shows.
        assertEquals("我的关注(0)", title());
        assertEquals("暂无任何关注，随便逛逛", ((TextView) activity.findViewById(R.id.hcNoNetText)).getText().toString());
    }

    @After
    public void tearDown() {
        // Every test starts the entrance anew through Screens.start, so it is released after each
        // one.
        PluginEntrance.getInstance().release();
    }
}
