/*
 * Plugin fragment for the home tab that keeps one inflated hc_fragment_home view in a static
 * field. It hands that view back across fragment instances as long as the hosting activity stays
 * the same. createView raises a BoxManager reference count that onDestroy lowers, so the two stay
 * paired. It also drives statistics: show_home on a first cell show, hc_tab once per
 * PluginEntrance instance, and home_view between onResume and onPause. onDestroyView clears the
 * cached view only when the activity is finishing or changing configuration, so a rebuilt activity
 * gets a fresh inflation.
 */
package com.rennonix.happy.homepage;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.ga.base.util.Log;
import com.rennonix.ga.plugin.TTPluginFragment;
import com.rennonix.happy.BoxManager;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.widget.StatController;

public class FragmentHome extends TTPluginFragment{

    private static final String TAG = "hc.FragmentHome";

    /**
     * Shared by all instances and tied to one activity's context. getInstance re-inflates it when
     * the base context of the view's context is not the current activity.
     */
    private static View view = null;

    public FragmentHome(){
        Log.d(TAG, "newView: "+ this);
    }

    protected int getAppId() {
        return 11;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
        // Balances the increaseRef made in createView.
        BoxManager.decreaseRef();
    }

    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "createView: "+this);
        BoxManager.increaseRef(inflater.getContext());
        View fragmentView = null;
        if(HomeChannelCell.sFirstShowCell) {
            // The static HomeChannelCell flag decides whether show_home timing starts for this
            // view creation.
            StatController.start("show_home");
        }
        Log.d(TAG, "getPluginIntance: class" + String.valueOf(PluginEntrance.class));

       //3.0.0校验失败,直接inflate新布局
        if(!PluginEntrance.isValidVer("3.0.0")){
            // Inflated with a null parent, so no container layout params are applied and the
            // static cache is neither read nor updated on this path.
            fragmentView = inflater.inflate(R.layout.hc_fragment_home, null);
        }else {
            fragmentView = getInstance(inflater);
        }
        // The flag lives on the PluginEntrance singleton, so hc_tab is logged once per that
        // instance rather than once per fragment.
        if(!PluginEntrance.getInstance().hasLogFirstSelectTab){
            StatController.start("hc_tab");
            PluginEntrance.getInstance().hasLogFirstSelectTab = true;
        }
        return fragmentView;
    }

    /**
     * Inflates with a null parent on first use or when the hosting activity has changed;
     * otherwise detaches the cached view from any old parent and returns it.
     */
    private View getInstance(LayoutInflater inflater){
        //添加单例
        if (view == null || ((ContextWrapper) view.getContext()).getBaseContext() != getActivity()) {
            Log.d(TAG, "view is null");
            view = inflater.inflate(R.layout.hc_fragment_home, null);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Log.d(TAG, "return view , the view is:" + view);
        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the home_view statistic that the matching end call in onPause closes.
        StatController.start("home_view");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatController.end("home_view");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeping the view across ordinary teardowns lets the same activity reuse it. Dropping it
        // on finish or configuration change avoids handing a view from the old activity to a new
        // one.
        if (getActivity() != null
                && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            view = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
