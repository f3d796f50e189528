/*
 * Shows a count-down as minutes and seconds in four digit views and ticks it once per second
 * through a Task. bind takes the remaining seconds and unbind stops the ticking. Reaching zero
 * hides the view and asks LevelController for the mission list again. The view is registered on
 * UIBus while attached and stops its task when detached.
 */
package com.rennonix.happy.level.onlinegift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.ChannelController;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_online_count_down_view) public class OnlineCountDownView extends FrameLayout {
    @ViewById TextView hcTenDigitMinutes;
    @ViewById TextView hcSingleDigitMinutes;
    @ViewById TextView hcTenDigitSeconds;
    @ViewById TextView hcSingleDigitSeconds;

    int time;
    Task countDownTimeTask = Task.create();

    public OnlineCountDownView(Context context) {
        super(context);
    }

    public OnlineCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OnlineCountDownView(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    /**
     * The view is hidden when time is 0 or less. Ticking starts only if no task is running and
     * ChannelController reports joined. A rebind during a run just replaces time, and the running
     * task keeps counting down from the new value.
     */
    void bind(int time) {
        setVisibility(time > 0 ? VISIBLE : GONE);
        this.time = time;
        updateDisplay();

        if (!countDownTimeTask.isRunning() && Box.get(ChannelController.class).isJoined()) {
            run();
        }
    }

    void unbind() {
        countDownTimeTask.stop();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        countDownTimeTask.stop();
        UIBus.unregister(this);
    }

    void run() {
        countDownTimeTask.repeat(0, 1000, new Task.TaskFunc() {
            @Override public Task.Result exec() {
                time--;
                if (time > 0) {
                    updateDisplay();
                    return Task.Result.Next;
                } else {
                    Box.get(LevelController.class).requestUserMission();
                    setVisibility(GONE);

                    return Task.Result.Stop;
                }
            }
        });
    }

    /**
     * Splits seconds into mm:ss digits. For example, 754 gives 754 % 10 = 4, 75 % 6 = 3, 12 % 10 =
     * 2 and 1, shown as 12:34. The two minute digits cover values up to 99:59.
     */
    void updateDisplay() {
        hcSingleDigitSeconds.setText("" + time % 10);
        hcTenDigitSeconds.setText("" + time / 10 % 6);
        hcSingleDigitMinutes.setText("" + time / 60 % 10);
        hcTenDigitMinutes.setText("" + time / 600 % 10);
    }
}
