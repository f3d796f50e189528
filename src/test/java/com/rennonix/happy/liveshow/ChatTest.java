/*
 * Robolectric tests for room chat: public and private messages, the length and blank checks, the
 * emoticon panel with the copy popup, and the follow link in the guide line. The send helper types
 * text into the input, clicks send and idles 500 ms, and lastMsg reads back the last chat message
 * the client sent. Each test enters room 5 through LiveRoom.enter, and tearDown releases
 * PluginEntrance afterwards.
 */
package com.rennonix.happy.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.test.TestPluginDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Uses the LiveRoom tab host and tab spec shadows; unlike the level tests, no spinner shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class ChatTest {
    @Test
    public void publicAndPrivateMessagesAreSentAndShownAsLines() {
        HappyCityActivity room = LiveRoom.enter(5);
        EditText input = room.findViewById(R.id.hc_input_edit);
        send(room, "大家好");
        // An emptied input is how the room shows that a message was accepted and sent.
        assertEquals("", input.getText().toString());
        assertNotNull(LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "大家好"));

        // Turns on the private target, opens the target spinner and picks the user entry from the
        // spinner's popup window.
        room.findViewById(R.id.hc_full_target_switch).performClick();
        room.findViewById(R.id.hc_private_target_spinner).performClick();
        LiveRoom.idle(100);
        LiveRoom.findText(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "来宾1").performClick();
        send(room, "悄悄话");
        // The last sent message has type 2 and is addressed to user 10001, and it shows only in
        // the private list.
        assertEquals(2, lastMsg().type);
        assertEquals(10001, lastMsg().toUser.uid);
        assertNotNull(LiveRoom.findText(room.findViewById(R.id.hc_private_talk_list), "悄悄话"));
        assertNull(LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "悄悄话"));

        // Switches back to public before a join notice for a guard user, whose name must then
        // appear in the public list.
        room.findViewById(R.id.hc_full_target_switch).performClick();
        Hc.HC_JoinChannelInf join = new Hc.HC_JoinChannelInf();
        join.userList = new Hc.HC_ChannelUser[]{new Hc.HC_ChannelUser()};
        join.userList[0].uid = 20001;
        join.userList[0].isGuard = true;
        join.userList[0].userInfo = new Hc.HC_UserInfo();
        join.userList[0].userInfo.name = "骑士来了";
        join.userList[0].userInfo.level = 5;
        TestPluginDelegate.instance.sendToClient(join);
        // The join greeting arrives asynchronously, so it is polled for before the assertion.
        StartTest.until(() -> LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "骑士来了") != null);
        assertNotNull(LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "骑士来了"));
    }

    @Test
    public void tooLongAndBlankMessagesAreRefused() {
        HappyCityActivity room = LiveRoom.enter(5);
        EditText input = room.findViewById(R.id.hc_input_edit);
        // 257 characters is one past the accepted length: the send is refused with a toast and the
        // input keeps all 257 characters.
        char[] text = new char[257];
        java.util.Arrays.fill(text, '啊');
        send(room, new String(text));
        assertEquals("你输入的文字太长了", ShadowToast.getTextOfLatestToast());
        assertEquals(257, input.getText().length());
        // Exactly 256 characters is accepted and clears the input.
        send(room, new String(text, 0, 256));
        assertEquals("", input.getText().toString());
        // Text made only of spaces is refused as an empty message.
        send(room, "   ");
        assertEquals("不能发送空消息!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // the daily rain band starts at 290dp, just above the first row of faces
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as on a phone
    public void emoticonPanelAndCopyPopup() {
        HappyCityActivity room = LiveRoom.enter(5);
        room.findViewById(R.id.hc_emotion_btn).performClick();
        LiveRoom.idle(500);
        View panel = room.findViewById(R.id.hc_chatting_face_view_rel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel must be laid out below the top of the screen and must not overlap the send
        // button.
        assertTrue(panel.getTop() > 0 && LiveRoom.apart(panel, room.findViewById(R.id.hc_send_msg_btn)));
        GridView faces = room.findViewById(R.id.emoticons_grid);
        // Tapping the first face inserts its four-character code, and one ImageSpan covers those
        // four characters.
        com.rennonix.happy.store.Screens.tap(faces.getChildAt(0));
        assertEquals("[微笑]", ((EditText) room.findViewById(R.id.hc_input_edit)).getText().toString());
        assertEquals(1, ((EditText) room.findViewById(R.id.hc_input_edit)).getText().getSpans(0, 4, ImageSpan.class).length);
        room.findViewById(R.id.hc_send_msg_btn).performClick();
        LiveRoom.idle(500);
        Spanned face = (Spanned) LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "[微笑]").getText();
        // In the sent chat line the same four characters must still carry exactly one ImageSpan.
        int at = face.toString().indexOf("[微笑]");
        assertEquals(1, face.getSpans(at, at + 4, ImageSpan.class).length);

        send(room, "复制我");
        TextView line = LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "复制我");
        Spanned spanned = (Spanned) line.getText();
        // The last clickable span on the line opens the copy popup; the copy button puts the plain
        // text in the clipboard and shows a toast.
        ClickableSpan[] spans = spanned.getSpans(spanned.toString().indexOf("复制我"), spanned.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(line);
        View popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_copy_txt).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followSpanInTheGuideLineFollowsTheCompere() {
        HappyCityActivity room = LiveRoom.enter(5);
        // 30 seconds of scheduler time lets the guide line with the follow link appear.
        LiveRoom.idle(30000);
        TextView line = LiveRoom.findText(room.findViewById(R.id.hc_public_talk_list), "关注我");
        Spanned spanned = (Spanned) line.getText();
        spanned.getSpans(spanned.toString().indexOf("关注我"), spanned.length(), ClickableSpan.class)[0].onClick(line);
        LiveRoom.idle(200);
        // A follow is confirmed both by a recorded HC_LikeCompereRsp and by LikeController listing
        // compere 10001 as liked.
        assertNotNull(StartTest.first(Hc.HC_LikeCompereRsp.class));
        assertTrue(Box.get(LikeController.class).isCompereLike(10001));
    }

    // Scans everything StartTest recorded and keeps the last HC_SendChatMsgInf, returning its
    // first message; it throws a NullPointerException when no chat message was sent.
    static Hc.HC_ChatMsg lastMsg() {
        Hc.HC_SendChatMsgInf last = null;
        for (Object o : StartTest.received) if (o instanceof Hc.HC_SendChatMsgInf) last = (Hc.HC_SendChatMsgInf) o;
        return last.msgs[0];
    }

    // Sets the text, clicks send and then idles 500 ms so the send and the list update finish
    // before the caller asserts.
    static void send(HappyCityActivity room, String text) {
        ((EditText) room.findViewById(R.id.hc_input_edit)).setText(text);
        room.findViewById(R.id.hc_send_msg_btn).performClick();
        LiveRoom.idle(500);
    }

    @After
    public void tearDown() {
        PluginEntrance.getInstance().release();
    }
}
