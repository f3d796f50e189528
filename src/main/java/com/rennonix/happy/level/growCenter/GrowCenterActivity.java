/*
 * Activity that shows a GrowCenterView under a title bar. onCreate sets the layout, finds the
 * view, title and return button, sets the title, makes the return button finish the activity and
 * calls onSelect(false) on the view. Two Guava @Subscribe handlers refresh the view when a
 * user-info reply or a mount-purchase reply reports ret 0. startForGrowCenter launches the
 * activity through the plugin delegate.
 */
package com.rennonix.happy.level.growCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;

public class GrowCenterActivity extends BaseActivity {
    @Override
    protected String getActivityName() {
        return "hc.GrowCenterActivity";
    }
    /**
     * Assigned in onCreate; the event handlers use hcGrowCenter, so they expect onCreate to have
     * run.
     */
    GrowCenterView hcGrowCenter;
    TextView titleText;
    ImageButton reTurnBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_activity_grow_center);
        hcGrowCenter= (GrowCenterView) findViewById(R.id.hcGrowCenter);
        titleText= (TextView) findViewById(R.id.hcCurTitleText);
        reTurnBtn= (ImageButton) findViewById(R.id.hcReturnBtn);
        titleText.setText("成长中心");
        reTurnBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrowCenterActivity.this.finish();
            }
        });
        Log.d("GrowCenterActivity", "onCreate: ");
        // The same call is repeated after a successful mount purchase to refresh the view.
        hcGrowCenter.onSelect(false);
    }

    /**
     * Launches through PluginEntrance's delegate rather than Context.startActivity; any exception
     * is logged and swallowed, so the caller gets no sign of a failed launch.
     */
    public static void startForGrowCenter(Context context) {
        Intent intent = new Intent(context, GrowCenterActivity.class);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * On ret 0 the view is given the user info held by UserController, not data read from the
     * reply itself.
     */
    @Subscribe
    void on(Hc.HC_BatchGetUserInfoRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            Log.d("", "onSelect: ");
            hcGrowCenter.setUserInfo(Box.get(UserController.class).getUserInfo());
        }
    }

    /**
     * On a successful mount purchase the view is reset with the same onSelect(false) call as in
     * onCreate.
     */
    @Subscribe
    void on(Hc.HC_BuyPersonalMountRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            Log.d("", "onSelect: ");
            hcGrowCenter.onSelect(false);
        }
    }
}
