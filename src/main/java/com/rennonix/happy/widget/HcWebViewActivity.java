/*
 * Activity hosting an HcWebView: startForUrl puts the URL in the WEB_URL extra and launches
 * through the plugin delegate, and onCreate reads it back and binds it with an empty title.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;

/**
 * 城市列表webview容器
 * 
 */
public class HcWebViewActivity extends BaseActivity{
    public static final String WEB_URL = "webUrl";

    private static String TAG = "hc.HcWebViewActivity";

    HcWebView hcWebView_container;

    String webUrl = "";

    @Override
    protected String getActivityName() {
        return TAG;
    }

    @Override
    public void setTransBar(){
        // Translucent status is applied only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_activity_webview_city);

        // The layout must hold an HcWebView with id hcWebView for this cast to succeed.
        hcWebView_container = (HcWebView)findViewById(R.id.hcWebView);

        UIBus.register(this);

        // 键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        webUrl = getIntent().getStringExtra(WEB_URL);
        hcWebView_container.bind(webUrl,"");
    }

    public static void startForUrl(final Context context, String url) {
        Intent intent = new Intent(context, HcWebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        try {
            // The launch goes through the plugin delegate rather than context.startActivity; any
            // exception is logged and not rethrown, so callers get no signal of failure.
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }
}
