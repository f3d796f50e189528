/*
 * Screen that shows the hc_activity_my_channel layout and reports itself as "my_channel_view"; a
 * static helper launches it through the plugin delegate.
 */
package com.rennonix.happy.homepage.mychannel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.widget.LogUtil;

public class MyChannelActivity extends BaseActivity {
    @Override
    protected String getActivityName() {
        return "my_channel_view";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hc_activity_my_channel);
    }

    public static void startForMyChannel(Context context) {
        Intent intent = new Intent(context, MyChannelActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task instead of stacking a
        // new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A failed launch is logged and swallowed, so callers never see the exception.
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }
}
