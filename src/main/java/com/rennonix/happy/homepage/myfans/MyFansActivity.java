/*
 * Hosts the fans or follow screen inflated from hc_activity_my_fans and routes the back key
 * through the shared KeyBackControler held in Box. The controller is cleared when the screen is
 * created and again when it is destroyed. A back press first lets the controller hide a panel it
 * holds. Only when nothing is hidden does the press fall through to the default handling.
 */
package com.rennonix.happy.homepage.myfans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.widget.LogUtil;

public class MyFansActivity extends BaseActivity {

    @Override
    protected String getActivityName() {
        return "my_fans_view";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Box may hold no controller, so it is checked before clear is called.
        KeyBackControler backControler = Box.get(KeyBackControler.class);
        if (backControler != null){
            Box.get(KeyBackControler.class).clear();
        }

        setContentView(R.layout.hc_activity_my_fans);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyBackControler backControler = Box.get(KeyBackControler.class);
        if (backControler != null){
            Box.get(KeyBackControler.class).clear();
        }
    }

    public static void startForMyFans(Context context){
        Intent intent = new Intent(context, MyFansActivity.class);
        try {
            // The launch goes through the plugin delegate rather than context.startActivity. Any
            // exception from looking up the delegate or from starting the activity is only logged,
            // so the caller gets no sign that it failed.
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){
            KeyBackControler keyBackControler = Box.get(KeyBackControler.class);
            // A true result from findAndHide means a panel took the press, so returning true
            // consumes it and the activity stays open.
            if (keyBackControler != null && keyBackControler.findAndHide()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
