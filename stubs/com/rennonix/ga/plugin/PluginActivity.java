// Stand-in for the host SDK's base activity of plugin screens.
package com.rennonix.ga.plugin;

import android.support.v4.app.FragmentActivity;

public class PluginActivity extends FragmentActivity {
}
