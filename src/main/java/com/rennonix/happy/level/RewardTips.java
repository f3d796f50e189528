/*
 * Small tip banner: bind sets its text, and a tap on it posts two UIBus events, first
 * GoToLiveShowLeftTab and then RemoveTips.
 */
package com.rennonix.happy.level;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_reward_tips)
public class RewardTips extends FrameLayout {
    @ViewById LinearLayout hcRechargeTips;
    @ViewById TextView hcTipsText;

    Task openMissionPopView = Task.create();

    public RewardTips(Context context) {
        super(context);
    }

    public RewardTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RewardTips(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both overloads write to hcTipsText, which is null until the layout is inflated, so bind must
     * come after build or inflation.
     */
    public void bind(String tips) {
        hcTipsText.setText(tips);
    }

    public void bind(CharSequence tips) {
        hcTipsText.setText(tips);
    }

    /**
     * Reached through the click listener that the subclass attaches to hcRechargeTips after
     * inflation.
     */
    @Click void hcRechargeTipsClicked() {
        UIBus.post(new OP.GoToLiveShowLeftTab());
        UIBus.post(new OP.RemoveTips());
    }
}
