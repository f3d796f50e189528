/*
 * Wraps a context for the plugin and gives it a layout inflater tied to this wrapper.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.view.LayoutInflater;

import com.rennonix.ga.plugin.PluginContextWrapper;

public class MContextWrapper extends PluginContextWrapper {
	
	String TAG = "MContextWrapper";
	private int _appId = -1; 
	
	
    public MContextWrapper(Context base) {
        super(base, 11);
        // cloneInContext returns this same inflater, so views inflated after a clone still resolve
        // through this wrapper.
        LayoutInflater inf = new LayoutInflater((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE), this){
			@Override
			public LayoutInflater cloneInContext(Context newContext) {
				return this;
			}
        };
		setLayoutInflater(inf);
    }
    
    
}
