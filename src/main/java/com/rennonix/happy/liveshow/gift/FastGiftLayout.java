/*
 * Shows a quick-send button for the last gift sent, with a vertical mask that drains from 100 to 0
 * over the gift controller's combo duration. start resets the mask and records the start time. A
 * one-shot task then reschedules itself to recompute progress until the duration has passed.
 * refresh shows the last gift's icon and amount, and a click resends the same gift and amount
 * through GiftController.sendGift. The pending tick is cancelled when the view detaches.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.model.proto.Hc.HC_GiftInfo;
import com.rennonix.happy.widget.ScheduleImageView;
import com.rennonix.happy.widget.UIReqCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_fast_gift_layout)
public class FastGiftLayout extends FrameLayout {

    private static final String TAG = "hc.FastGiftLayout";

    @ViewById(R.id.hc_fast_gift_num)
    TextView fastGiftNum;

    @ViewById(R.id.hc_fast_gift_icon)
    ImageView fastGiftIcon;

    @ViewById
    ScheduleImageView hcScheduleImage;
    /**
     * One task serves every tick. Stopping it cancels the pending tick, so a restart does not run
     * two chains at once.
     */
    Task refreshTask = Task.create();
    /**
     * Wall-clock milliseconds when the current countdown began.
     */
    long startTime = 0;

    public FastGiftLayout(Context context) {
        super(context);
    }

    public FastGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FastGiftLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void afterViews() {
        // Starts the countdown as soon as the views are bound.
        start();
    }

    public void start() {
        hcScheduleImage.setMaskOrientation(ScheduleImageView.VERTICAL);
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hc_quickgift_schedule);
        hcScheduleImage.setMaskColor(bitmap);
        hcScheduleImage.setProgress(100);
        startTime = System.currentTimeMillis();
        // Cancels any countdown still running before the new chain is scheduled.
        refreshTask.stop();
        startAnimation(1);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }


    /**
     * Each tick schedules the next one, and the chain ends once elapsed time exceeds the duration,
     * leaving the last progress shown.
     */
    void startAnimation(int nextTime) {
        refreshTask.oneShot(nextTime, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                long currTime = System.currentTimeMillis();
                long time = (currTime - startTime);
                int duration = Box.get(GiftController.class).getComboDuration();
                // The duration is in seconds and elapsed time in milliseconds. Example: a duration
                // of 5 with 2000 ms elapsed gives 100 - 40 = 60.
                if (time <= duration * 1000) {
                    int progress = 100 - (int) (100.0F * ((float) time / (duration * 1000)));
                    hcScheduleImage.setProgress(progress);
                    startAnimation(100);
                }
                return null;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from updating the mask after the view leaves the window.
        refreshTask.stop();
    }

    public void refresh() {
        GiftController giftController = Box.get(GiftController.class);
        HC_GiftInfo lastGiftInfo = giftController.getLastGiftInfo();
        if (lastGiftInfo == null)
            return;
        giftController.getGift(lastGiftInfo.giftId);

        HcImageLoader.loadGift(fastGiftIcon, lastGiftInfo.giftId, true);
        // Shows the amount after a multiplication sign, for example ×10.
        fastGiftNum.setText("×" + Integer.toString(lastGiftInfo.giftAmount));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onThisClick();
            }
        });

    }
    @Click(R.id.hc_fast_gift_btn)
    void onThisClick() {
        // Resends the last gift's id and amount. The result callback does nothing, and nothing
        // happens if there is no last gift.
        GiftController giftController = Box.get(GiftController.class);
        HC_GiftInfo lastGiftInfo = giftController.getLastGiftInfo();
        if (lastGiftInfo == null)
            return;

        Box.get(GiftController.class).sendGift(getContext(), lastGiftInfo.giftId, lastGiftInfo.giftAmount,
                true, new UIReqCallback() {
                    @Override
                    public void on() {

                    }
                }, false);
    }
}
