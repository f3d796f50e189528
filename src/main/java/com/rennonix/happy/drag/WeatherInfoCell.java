/*
 * Row view showing a time and a count, filled by bind once its two text views are bound.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_weather_info_cell)
public class WeatherInfoCell extends RelativeLayout {
    @ViewById
    TextView hcTxtTime;
    @ViewById
    TextView hcTxtNum;
    public WeatherInfoCell(Context context) {
        super(context);
    }

    public WeatherInfoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherInfoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeatherInfoCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shows the count with the 场 suffix, or ?场 when num is 0 or negative: bind("10:00", 3) shows
     * 3场, and num 0 shows ?场. Both text views must already be bound, or setText is called on null.
     */
    public void bind(String time, int num){
        hcTxtTime.setText(time);
        hcTxtNum.setText(num > 0? num + "场" : "?场");
    }

}
