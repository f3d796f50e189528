/*
 * Activity that shows hc_activity_jump_tt. startForUrl puts the url under the key "url" and starts
 * this activity through the plugin delegate.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;

public class JumpTTActivity extends BaseActivity {
    public static final String WEB_URL = "webUrl";
    private static String TAG = "hc.JumpTTActivity";

    @Override
    protected String getActivityName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_activity_jump_tt);
        getIntent().getStringExtra("url");
    }

    public static void startForUrl(Context context, String url) {
        Intent intent = new Intent(context, JumpTTActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        // Any failure in the plugin lookup or the start is logged and swallowed, so the caller
        // gets no signal.
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }
}
