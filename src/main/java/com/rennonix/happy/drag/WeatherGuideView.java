/*
 * Relative layout whose contents come entirely from hc_weather_guide_view; it binds no views and
 * adds no behaviour, so its four constructors only pass their arguments on to RelativeLayout.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_weather_guide_view)
public class WeatherGuideView extends RelativeLayout {

    public WeatherGuideView(Context context) {
        super(context);
    }

    public WeatherGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeatherGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
