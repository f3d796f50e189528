/*
 * Activity that shows hc_activity_my_like and records one view event chosen by the compereType
 * extra. Callers open it with startForMyLikeView, which puts that extra on the intent and launches
 * the activity through the plugin delegate.
 */
package com.rennonix.happy.homepage.mylike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.StatController;

public class LikeListActivity extends BaseActivity {

    @Override
    protected String getActivityName() {
        return "my_fans_view";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_activity_my_like);
        // A missing extra reads as 0, so only an explicit GUILD_CompereType logs the guild event;
        // every other value logs the like event.
        int compereType = getIntent().getIntExtra("compereType", 0);
        if (compereType == LikeController.GUILD_CompereType) {
            StatController.event("Like_guild_view");
        } else {
            StatController.event("Like_like_view");
        }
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
    }

    /**
     * compereType becomes the intent extra that onCreate reads to choose between the guild and
     * like events.
     */
    public static void startForMyLikeView (Context context ,int compereType) {
        Intent intent = new Intent(context, LikeListActivity.class);
        intent.putExtra("compereType", compereType);
        // Any exception from the plugin launch is logged and swallowed, so the caller gets no sign
        // that the activity did not open.
        try {
            PluginEntrance.getInstance().getiPluginDelegate()
                    .startActivity(context, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }
}
