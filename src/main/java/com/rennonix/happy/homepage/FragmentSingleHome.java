/*
 * Plain support-library fragment that inflates a fresh hc_fragment_home view on each onCreateView,
 * with no caching or statistics. onCreateView raises the BoxManager reference count and onDestroy
 * lowers it. onDestroyView releases the PluginEntrance singleton and logs, rather than rethrows,
 * any exception from that release.
 */
package com.rennonix.happy.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.BoxManager;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.widget.LogUtil;

public class FragmentSingleHome extends Fragment {

    private static final String TAG = "hc.FragmentHome";

    protected int getAppId() {
        return 11;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
        BoxManager.decreaseRef();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        BoxManager.increaseRef(inflater.getContext());
        return inflater.inflate(R.layout.hc_fragment_home, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Runs on every view teardown, not only on destroy, so the singleton is released even
            // when the fragment itself lives on.
            PluginEntrance.getInstance().release();
        }catch (Exception e){
            LogUtil.printException(e);
        }
    }
}
