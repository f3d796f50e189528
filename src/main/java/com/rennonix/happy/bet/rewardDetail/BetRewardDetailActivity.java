/*
 * The screen that shows the reward-detail layout; it sets its content view on create, runs the
 * input-method cleanup helper on destroy, and is opened through a static launcher.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.ViewUtils;

/**
 * 开奖详情
 */
public class BetRewardDetailActivity extends BaseActivity {

    @Override
    protected String getActivityName() {
        return "my_channel_view";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hc_activity_bet_reward_detail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown, so BaseActivity's own onDestroy work is already done when
        // the helper receives this activity.
        ViewUtils.fixInputMethodManagerLeak(this);
    }


    /**
     * Launches through the plugin delegate from PluginEntrance instead of calling
     * context.startActivity directly. Any exception is logged and swallowed, so the caller gets no
     * sign that the launch failed.
     */
    public static void startForBetRewardDetail(Context context) {

        // The intent carries no extras, because the screen reads no arguments.
        Intent intent = new Intent(context, BetRewardDetailActivity.class);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context,intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

}
