/*
 * Robolectric test of the floating chat shown during a game live. The static
 * TestPluginDelegate.version is raised to 3.0.3, publishing is started, and the room activity is
 * built from the intent it launched. A FloatService binder is registered with the shadow
 * application, and the screen capture and overlay permission requests are answered in order. The
 * GameFloatDialogView is then found among the window manager's views and checked for layout, focus
 * and sending. Leaving the room through back and confirm removes the window, and tearDown resets
 * the version to 2.5.3 because the field is static.
 */
package com.rennonix.happy.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StartTest;
import com.rennonix.happy.floatview.FloatService;
import com.rennonix.happy.floatview.GameFloatDialogView;
import com.rennonix.happy.liveshow.gift.Room;
import com.rennonix.happy.test.TestPluginDelegate;
import com.rennonix.happy.store.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveRoom.RealTabHost.class, LiveRoom.RealTabSpec.class})
public class FloatChatTest {
    @Test
    public void gameLiveOpensTheFloatChatWindowAfterOverlayPermission() {
        // Set before doTryStartPublish so the publish path sees this version; tearDown puts back
        // 2.5.3.
        TestPluginDelegate.version = "3.0.3";
        // Robolectric only records started activities, so the room activity is built by hand from
        // the recorded intent.
        HappyCityActivity.doTryStartPublish(StartTest.start(), true);
        LiveRoom.idle(500);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HappyCityActivity room = Robolectric.buildActivity(HappyCityActivity.class, intent).setup().get();
        LiveRoom.idle(3000);
        // Any bindService call for FloatService connects to the binder of a service created here.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatService.class),
                Robolectric.buildService(FloatService.class).create().get().onBind(new Intent()));
        room.findViewById(R.id.hcStartPublishBtn).performClick();
        LiveRoom.idle(500);
        // The first request for a result is screen capture, answered RESULT_OK with an empty
        // intent.
        Intent capture = shadowOf(room).getNextStartedActivityForResult().intent;
        shadowOf(room).receiveResult(capture, Activity.RESULT_OK, new Intent());
        LiveRoom.idle(1000);
        // Only after capture is granted does the room ask for overlay permission; canDrawOverlays
        // is set true before the result returns so the check then passes.
        Intent overlay = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(room).receiveResult(overlay, Activity.RESULT_OK, null);
        LiveRoom.idle(500);
        GameFloatDialogView chat = floatWindow();
        assertNotNull(chat);
        assertTrue(((TextView) chat.findViewById(R.id.hcOnlineCountText)).getText().toString().endsWith("人"));
        View expand = chat.findViewById(R.id.hcExpandFloatDialogBtn), news = chat.findViewById(R.id.hcNewTalkMessageText);
        // The online count, the new message text and the expand button must lie side by side
        // without overlapping.
        assertTrue("the strip's parts side by side", LiveRoom.apart(chat.findViewById(R.id.hcOnlineCountText), news) && LiveRoom.apart(news, expand));
        Screens.tap(expand);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.hcFloatTalkLayout).getVisibility());
        View input = chat.findViewById(R.id.hc_input_edit), send = chat.findViewById(R.id.hc_send_msg_btn);
        // The input must be wider than half the float window and overlap neither the send button
        // nor the talk area.
        assertTrue("the input wide, clear of 发送 and the talk area", input.getWidth() > chat.getWidth() / 2 && LiveRoom.apart(input, send)
                && LiveRoom.apart(input, chat.findViewById(R.id.hcFloatTalkBigView)) && LiveRoom.apart(send, chat.findViewById(R.id.hcFloatTalkBigView)));
        Screens.tap(input);
        // A tap must give the input focus inside the overlay window.
        assertTrue("a finger on the input lets the user type", input.isFocused());
        ((EditText) input).setText("边玩边聊");
        Screens.tap(send);
        LiveRoom.idle(500);
        // ChatTest.lastMsg confirms that the text was sent, and the float window must also show
        // it.
        assertEquals("边玩边聊", ChatTest.lastMsg().msg);
        assertNotNull(LiveRoom.findText(chat, "边玩边聊"));

        // Back opens a confirm dialog; confirming leaves the live and removes the float window.
        room.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.hcConfirmBtn).performClick();
        LiveRoom.idle(500);
        assertNull(floatWindow());
    }

    // Walks the views attached to the shadow window manager and returns the first
    // GameFloatDialogView, or null when none is attached.
    static GameFloatDialogView floatWindow() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof GameFloatDialogView) return (GameFloatDialogView) view;
        }
        return null;
    }

    @After
    public void tearDown() {
        TestPluginDelegate.version = "2.5.3";
        PluginEntrance.getInstance().release();
    }
}
