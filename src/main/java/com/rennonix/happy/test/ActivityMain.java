/*
 * Activity that shows the fragment loaded through PluginEntrance, with a TestPluginDelegate as its
 * delegate.
 */
package com.rennonix.happy.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rennonix.ga.plugin.IPluginCallback;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;

public class ActivityMain extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_test_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so each resume creates a new entrance and delegate and swaps
        // a fresh fragment into hc_fragment_container. The delegate's constructor also overwrites
        // TestPluginDelegate.instance.
        PluginEntrance pluginEntrance = new PluginEntrance();
        Fragment fragment = pluginEntrance.loadFragment(new TestPluginDelegate(pluginEntrance), new IPluginCallback() {

            // Nothing happens when the plug-in reports destroy.
            @Override
            public void onDestroy() {

            }
        });

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.hc_fragment_container, fragment);
        transaction.commit();
    }
}
