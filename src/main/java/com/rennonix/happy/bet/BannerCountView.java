/*
 * Countdown banner that shows the bet controller's remaining time as four separate digits, minutes
 * then seconds, each in its own TextView. run() starts a repeating task that refreshes the digits,
 * and detaching from the window stops that task. The view is registered on UIBus only while
 * attached.
 */
package com.rennonix.happy.bet;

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

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_banner_countdown)
public class BannerCountView extends FrameLayout {


    public BannerCountView(Context context) {
        super(context);
    }

    public BannerCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerCountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    TextView hcTenDigitMinutes;

    @ViewById
    TextView hcSingleDigitMinutes;
    @ViewById
    TextView hcTenDigitSeconds;
    @ViewById
    TextView hcSingleDigitSeconds;
    /**
     * 实时更新的任务
     */
    Task requestTimeTask = Task.create();


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps the repeating task from writing to the digit views after the view
        // has left the window.
        requestTimeTask.stop();

        UIBus.unregister(this);
    }


    void run() {
        // Refreshes every 100 ms after a first delay of 100 ms; e.g. 754 remaining seconds gives
        // 4, 75 % 6 = 3, 12 % 10 = 2 and 754 / 600 = 1, shown as 12:34.
        requestTimeTask.repeat(100L, 100L, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                // The absolute value is taken, so a negative remaining time is shown by its
                // magnitude.
                long time = Math.abs(Box.get(BetController.class).getRemainSecond());

                hcSingleDigitSeconds.setText(time % 10 + "");
                hcTenDigitSeconds.setText(time / 10 % 6 + "");
                hcSingleDigitMinutes.setText(time / 60 % 10 + "");
                // Each minute digit is taken modulo 10, so 100 minutes or more wrap round, e.g.
                // 6000 seconds shows 00:00.
                hcTenDigitMinutes.setText(time / 600 % 10 + "");

                return null;
            }
        });

    }
}
