/*
 * Shows one double-experience time slot as a single coloured line: the hour range, then the rate
 * gained for going live within it. bind builds the text from an HC_DoubleExpActInfo, and unbind
 * clears it.
 */
package com.rennonix.happy.level.comperemission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 经验任务时间段cell
 */
@EViewGroup(R.layout.hc_compere_child_item_exp)
public class CompereExpItemCell extends RelativeLayout {
    @ViewById
    TextView hcMissionTimeText;

    public CompereExpItemCell(Context context) {
        super(context);
    }

    public CompereExpItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereExpItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompereExpItemCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * expActInfo must be non-null because it is dereferenced directly; only its actTime may be
     * null.
     */
    public void bind(Hc.HC_DoubleExpActInfo expActInfo){
        Hc.HC_MissionTimeControlInfo actTime = expActInfo.actTime;
        String sTime = "";
        String eTime = "";
        // Without actTime both times stay empty and the range shows as just "-".
        if(actTime != null){
            // Hours and minutes only, e.g. a slot from 20:00 to 22:00 shows "20:00-22:00".
            sTime = DateUtil.getParseTimeByFormat(actTime.beginDate,"HH:mm");
            eTime = DateUtil.getParseTimeByFormat(actTime.endDate,"HH:mm");
        }

        // A ratio of exactly 2 shows the word for double; any other ratio shows the number, e.g.
        // 1.5 gives "1.5倍".
        String ratio = (expActInfo.ratio - 2 == 0)?"双倍":(expActInfo.ratio + "倍");

        // The time range is coloured hc_yellow8 and the three following pieces hc_6e6e6e, joined
        // into one styled text.
        hcMissionTimeText.setText(SpanUtils.concat(SpanUtils.getColorString(sTime + "-" + eTime, L.color(R.color.hc_yellow8))
                    , SpanUtils.getColorString("内开播 - 获得", L.color(R.color.hc_6e6e6e)),
                SpanUtils.getColorString(ratio, L.color(R.color.hc_6e6e6e)),
                SpanUtils.getColorString("经验", L.color(R.color.hc_6e6e6e))));

    }

    public void unbind(){
        hcMissionTimeText.setText("");
    }
}
