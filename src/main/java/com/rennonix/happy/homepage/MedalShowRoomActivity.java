/*
 * Shows a medal screen whose RecyclerView is laid out as a three-column vertical staggered grid;
 * startForHost opens it through the plugin delegate.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.widget.LogUtil;

public class MedalShowRoomActivity extends BaseActivity {

    RecyclerView hcMedalRecyclerView;

    MedalShowRoomAdapter medalShowRoomAdapter;

    @Override protected String getActivityName() {
        return "medal_show_room_activity";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The recycler view is looked up from this layout, so it must contain hcMedalRecyclerView.
        setContentView(R.layout.medal_show_room);


        hcMedalRecyclerView = (RecyclerView)findViewById(R.id.hcMedalRecyclerView);
        StaggeredGridLayoutManager mgr = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        hcMedalRecyclerView.setLayoutManager(mgr);


    }

    /**
     * Launches through the plugin entrance's delegate rather than the context's own startActivity.
     * Any exception is logged and swallowed, so the caller gets no sign that the launch failed.
     */
    public static void startForHost(Context context) {
        Intent intent = new Intent(context, MedalShowRoomActivity.class);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        }catch (Exception e) {
            LogUtil.printException(e);
        }
    }



}
