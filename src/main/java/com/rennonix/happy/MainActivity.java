/*
 * Hosts a plugin screen. onCreate builds a PluginEntrance, has it load a fragment driven by a test
 * delegate, and places that fragment in the activity's container.
 */
package com.rennonix.happy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rennonix.ga.plugin.IPluginCallback;
import com.rennonix.happy.test.TestPluginDelegate;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        PluginEntrance plugin = new PluginEntrance();
        // The callback's onDestroy does nothing, so the activity takes no action when the plugin
        // ends.
        Fragment changeFragment = plugin.loadFragment(new TestPluginDelegate(plugin), new IPluginCallback() {
            public void onDestroy() {

            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container, and commit schedules the change
        // asynchronously.
        fragmentTransaction.replace(R.id.hc_fragment_container, changeFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
