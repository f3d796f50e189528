// Stand-in for the host SDK's base fragment of a plugin tab: its view comes from createView, inflated through the
// plug-in's PluginContextWrapper around the activity.
package com.rennonix.ga.plugin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TTPluginFragment extends Fragment {
    protected abstract int getAppId();

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PluginContextWrapper context = new PluginContextWrapper(getActivity(), getAppId());
        LayoutInflater pluginInflater = inflater.cloneInContext(context);
        context.setLayoutInflater(pluginInflater);
        return createView(pluginInflater, container, savedInstanceState);
    }
}
