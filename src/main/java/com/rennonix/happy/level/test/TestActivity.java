/*
 * Test screen that inflates hc_test and appends one MountPayView to hcLLContent, started with a
 * fixed name, a count of 1 and a true flag. It registers with UIBus while it is being created.
 */
package com.rennonix.happy.level.test;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.level.mount.MountPayView;
import com.rennonix.happy.level.mount.MountPayView_;

public class TestActivity extends BaseActivity {
    @Override
    protected String getActivityName() {
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIBus.register(this);
        setContentView(R.layout.hc_test);
        LinearLayout hcLLContent = (LinearLayout)findViewById(R.id.hcLLContent);
        MountPayView mountPayView = MountPayView_.build(this);
        // start runs before the view joins the layout, so its initial state is set before it is
        // first drawn.
        mountPayView.start("小毛驴",1,true);
        hcLLContent.addView(mountPayView);
    }


}
