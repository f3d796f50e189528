/*
 * Shows a draggable floating cell that either counts down in seconds or fills a progress bar
 * toward a target count, and switches between a wide expanded panel and a collapsed sprite with a
 * small hcTips bubble. bind stores the response in rsp and calls refreshRainView, which starts the
 * CountDownTimer or computes a percentage, then sizes the bar through setProgressText and picks
 * images through refreshTipsBg. Touch, click and drag handlers share the layout params of the
 * whole cell (viewGroupParams) and of hcRedPacketSpiritLayout, plus isExpand and isInLeftSide. On
 * detach the position, clamped to the screen, and the expand state are saved through L, and the
 * first global layout pass in onAfterViews restores them. unbind stops the timer and clears rsp.
 */
package com.rennonix.happy.drag;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.AnniversaryController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.SharePopupWindow;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_wether_progress_cell)
public class WeatherProgressCell extends BaseDragView {
    String TAG = "WeatherProgressCell";
    @ViewById
    RelativeLayout hcRedPacketSpiritLayout;
    @ViewById
    ImageView hcSpiritView;
    @ViewById
    TextView hcTips;
    @ViewById
    TextView hcOnlyTips;
    @ViewById
    RelativeLayout hcDayDayRainBgLayout;
    @ViewById
    TextView hcDayDayRainTitleText;
    @ViewById
    TextView hcDayDayRainInfoText;
    @ViewById
    TextView hcShareDayDayRainText;
    @ViewById
    TextView hcCurProgressText;
    @ViewById
    FrameLayout hcTotalProgressFrame;
    @ViewById
    FrameLayout hcWeatherProgressView;
    /**
     * Created on the first share click and reused for later clicks.
     */
    SharePopupWindow sharePopupWindow;
    /**
     * Last accepted response. It is null before bind and after unbind, and refreshRainView and
     * setProgressText do nothing while it is null.
     */
    Hc.HC_GetEveryDayRedPacketProgressRsp rsp;
    /**
     * Supplied through bind. The timer's onFinish hides it, so bind must have run before a
     * countdown finishes.
     */
    WeatherGuideView hcWeatherGuideView;


    /**
     * At most one timer runs, because startCountDownTime cancels any previous one before creating
     * another.
     */
    CountDownTimer timer;
    /**
     * Seconds left on the countdown, truncated on each tick; 4,999 ms left gives 4.
     */
    long curDelayTime;
    /**
     * One-shot task that hides hcOnlyTips 20 seconds after they are shown.
     */
    Task delayDismissTipsTask = Task.create();
    /**
     * Fill fraction in the range 0 to 1, written by setProgressText and read by refreshTipsBg to
     * choose backgrounds.
     */
    float curPercent = 0;
    int curTipsResId = 0;
    /**
     * true shows the wide panel, false only the sprite with the hcTips bubble. It is restored from
     * L.isDragViewExpand and saved on detach.
     */
    boolean isExpand = true;
    /**
     * true when the sprite's centre lies left of the screen middle. It decides on which side of
     * the sprite the bubble sits and which mirrored image is used.
     */
    boolean isInLeftSide;

    String log = "MyLayoutParams: ";
    /**
     * Reused buffer for getLocationOnScreen: index 0 is x and index 1 is y.
     */
    public int[] hcSpiritViewlocation = {0, 0};
    /**
     * Width in pixels of the full progress track, 0 until the first layout measures it.
     */
    int hcTotalProgressWidth;
    /**
     * Makes the guide dismissal in onTouchEvent happen at most once per instance.
     */
    boolean hadSendHideGuide = false;
    boolean isTimeRunning;
    /**
     * Records whether showing hcOnlyTips moved hcRedPacketSpiritLayout 97dp left, so hiding them
     * moves it back only in that case.
     */
    boolean tipsShiftedSpirit;

    /**
     * Raw coordinates of ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private float downX;
    private float downY;
    /**
     * Captured in the first global layout pass. refreshRainView reads it whenever rsp is set, so
     * that pass must come first.
     */
    FrameLayout.LayoutParams viewGroupParams;
    /**
     * Expanded size: 305 hc_one_dp wide and 93dp + 89dp tall.
     */
    int viewWidth;
    int viewHeight;

    /**
     * Returns true, meaning nothing to show, for a null response, while
     * ChannelController.isShift() is true, or when there is no countdown and info is missing or
     * both counts are zero or below. For example, countDown 0 with nowCount 0 and maxCount 0 hides
     * the cell, while maxCount 50 keeps it.
     */
    public boolean noDayDayRainProgress(Hc.HC_GetEveryDayRedPacketProgressRsp rsp) {
        if (rsp == null || Box.get(ChannelController.class).isShift()) {
            return true;
        } else {
            if (rsp.countDown <= 0 && (rsp.info == null || (rsp.info.nowCount <= 0 && rsp.info.maxCount <= 0))) {
                return true;
            }
            return false;
        }
    }

    /**
     * All four constructors only delegate to BaseDragView. The child views are attached later by
     * the generated subclass.
     */
    public WeatherProgressCell(Context context) {
        super(context);
    }

    public WeatherProgressCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherProgressCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeatherProgressCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds new params for the 43x36dp sprite, right of hcOnlyTips and bottom-aligned, with a
     * negative bottom margin of two hc_one_dp so it overhangs the bottom edge. Each call returns a
     * new object, so callers can add rules without affecting one another.
     */
    RelativeLayout.LayoutParams getSpiritViewLayoutParams() {
        RelativeLayout.LayoutParams spiritLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 43), DisplayUtils.dip2px(getContext(), 36));
        spiritLayoutParams.addRule(RelativeLayout.RIGHT_OF, hcOnlyTips.getId());
        spiritLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        spiritLayoutParams.setMargins(0, 0, 0, 0 - (int) (L.dimen(R.dimen.hc_one_dp) * 2));
        return spiritLayoutParams;
    }

    /**
     * Shows hcOnlyTips only while expanded and while L.hasDayDayRainTips is true for the user;
     * otherwise hides them. A 20 s one-shot task then clears that flag, restores any margin shift
     * and hides the tips. While the task is running it is not armed again, so repeated calls keep
     * the first deadline.
     */
    private void checkAndShowTips() {
        if (isExpand && L.hasDayDayRainTips(Box.get(UserController.class).getUserId())) {
            hcOnlyTips.setBackgroundResource(R.mipmap.hc_daydayrain_innertips_second);
            RelativeLayout.LayoutParams spiritLayoutParams = getSpiritViewLayoutParams();
            spiritLayoutParams.addRule(RelativeLayout.RIGHT_OF, hcOnlyTips.getId());
            hcSpiritView.setLayoutParams(spiritLayoutParams);
            // Shifts only when the tips go from gone to visible; doing it while they are already
            // shown would move the sprite twice.
            if (hcOnlyTips.getVisibility() == View.GONE) {
                FrameLayout.LayoutParams vParams = (FrameLayout.LayoutParams) hcRedPacketSpiritLayout.getLayoutParams();
                // The shift happens only when the margin is at least 97dp, so it never goes
                // negative; 262dp becomes 165dp, while 50dp is left alone.
                tipsShiftedSpirit = vParams.leftMargin >= DisplayUtils.dip2px(getContext(), 97);
                if (tipsShiftedSpirit) {
                    vParams.leftMargin -= DisplayUtils.dip2px(getContext(), 97);
                }
            }
            hcOnlyTips.setVisibility(View.VISIBLE);
            if (!delayDismissTipsTask.isRunning()) {
                delayDismissTipsTask.oneShot(20000, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {

                        // The flag is cleared first, so later checkAndShowTips calls do not show
                        // the tips again for this user.
                        if (hcOnlyTips != null) {
                            L.saveDayDayRainTips(false, Box.get(UserController.class).getUserId());

                            // The margin is restored only if the tips are still showing. The click
                            // handler can hide them earlier.
                            if (hcOnlyTips.getVisibility() != View.GONE) {
                                FrameLayout.LayoutParams vParams = (FrameLayout.LayoutParams) hcRedPacketSpiritLayout.getLayoutParams();
                                if (tipsShiftedSpirit) {
                                    vParams.leftMargin += DisplayUtils.dip2px(getContext(), 97);
                                    tipsShiftedSpirit = false;
                                }
                            }
                            hcOnlyTips.setVisibility(GONE);
                        }
                        return null;
                    }
                });
            }
            // Re-evaluates the sprite layout gravity for the cell's current left after the margin
            // change.
            realUpdateLayout();
        } else {
            hcOnlyTips.setVisibility(GONE);
        }
    }

    /**
     * Returns false for null and true when info is absent. Otherwise it returns true unless the
     * stored info has an equal or newer timestamp: stored 100 with new 100 gives false, new 101
     * gives true.
     */
    boolean needRefresh(Hc.HC_GetEveryDayRedPacketProgressRsp rsp) {
        if (rsp == null) {
            return false;
        }
        if (rsp.info == null) {
            return true;
        }
        int curTime = rsp.info.timestamp;
        if (this.rsp != null && this.rsp.info != null && this.rsp.info.timestamp >= curTime) {
            return false;
        }
        return true;
    }

    public void bind(Hc.HC_GetEveryDayRedPacketProgressRsp rsp, WeatherGuideView weatherGuideView) {
        hcWeatherGuideView = weatherGuideView;
        // Both views are hidden first, so an empty response leaves them hidden.
        hcWeatherGuideView.setVisibility(View.GONE);
        hcWeatherProgressView.setVisibility(View.GONE);
        if (noDayDayRainProgress(rsp)) {
            return;
        } else {
            this.rsp = rsp;
            // This call already runs refreshRainView, which sets curDelayTime to rsp.countDown.
            // The check below therefore compares against that new value.
            checkAndShowWeatherGuideView(hcWeatherGuideView);
            hcWeatherProgressView.setVisibility(View.VISIBLE);
            // A running timer is restarted only when the new countdown is no longer than the time
            // left. isTimeRunning is cleared first so startCountDownTime does not return early.
            if (!isTimeRunning || (rsp.countDown <= curDelayTime)) {
                isTimeRunning = false;
                refreshRainView();
            }
        }
    }

    /**
     * Guava EventBus handler, called only while this object is registered on a bus. It ends the
     * countdown at once by calling onFinish directly, which hides both panels and cancels the
     * timer.
     */
    @Subscribe
    void on(OP.StartEveryDayRain op) {
        curDelayTime = 0;
        if (timer != null) {
            timer.onFinish();
        }
    }

    /**
     * Shows the drag guide only on a first visit with no saved position, and only while
     * AnniversaryController.isDelayShowAnniversaryPanel is false. Otherwise it hides the guide and
     * checks the tips. Either way it ends with refreshRainView.
     */
    public void checkAndShowWeatherGuideView(WeatherGuideView weatherGuideView) {
        hcWeatherGuideView = weatherGuideView;
        if (L.isFirstVisitHomeDragGuide(Box.get(UserController.class).getUserId(), "LiveShow")
                && L.getHomeDragInfo(Box.get(UserController.class).getUserId(), "LiveShow") == null) {
            if (!Box.get(AnniversaryController.class).isDelayShowAnniversaryPanel) {
                weatherGuideView.setVisibility(View.VISIBLE);
            }
        } else {
            weatherGuideView.setVisibility(View.GONE);
            checkAndShowTips();
        }
        refreshRainView();
    }

    /**
     * Learns the track width from layout. Each pass stores the width after the check, so the first
     * pass only records it. The next pass that finds a non-zero stored width fills the bar and
     * removes the listener.
     */
    void getTotalProgress() {
        hcTotalProgressFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                if (hcTotalProgressWidth != 0) {
                    if (rsp != null) {
                        setProgressText();
                    }
                    hcTotalProgressFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                hcTotalProgressWidth = hcTotalProgressFrame.getWidth();
            }
        });
    }

    /**
     * Runs once the injected views exist. It reads the saved expand state, sets the expanded width
     * and heigh used by BaseDragView, and defers placement to the first global layout, when layout
     * params exist.
     */
    @AfterViews
    void onAfterViews() {
        hcWeatherProgressView.setVisibility(View.GONE);
        isExpand = L.isDragViewExpand();
        hcTips.setVisibility(isExpand ? View.GONE : View.VISIBLE);
        getTotalProgress();
        viewWidth = (int) (L.dimen(R.dimen.hc_one_dp) * 305);
        viewHeight = DisplayUtils.dip2px(getContext(), 93) + DisplayUtils.dip2px(getContext(), 89);
        setHeigh(viewHeight);
        heigh = viewHeight;
        width = viewWidth;

        // One-shot listener. With no saved position, the cell is centred horizontally 290dp from
        // the top; otherwise it goes to the saved left and top. When expanded, the sprite sits
        // 262dp in, near the right end of the panel.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                viewGroupParams = (FrameLayout.LayoutParams) getLayoutParams();
                FrameLayout.LayoutParams vParams = (FrameLayout.LayoutParams) hcRedPacketSpiritLayout.getLayoutParams();
                curLeftMargin = vParams.leftMargin;
                DragInfo info = L.getHomeDragInfo(Box.get(UserController.class).getUserId(), "LiveShow");
                if (info == null) {
                    viewGroupParams.gravity = Gravity.LEFT;
                    viewGroupParams.topMargin = DisplayUtils.dip2px(getContext(), 290);
                    // Centres the 305dp panel: a 1080px screen at density 3 gives (1080 - 915) / 2
                    // = 82.
                    viewGroupParams.leftMargin = (screenWidth - DisplayUtils.dip2px(getContext(), 305)) / 2;
                    if (isExpand) {
                        vParams = (FrameLayout.LayoutParams) hcRedPacketSpiritLayout.getLayoutParams();
                        vParams.leftMargin = DisplayUtils.dip2px(getContext(), 262);
                    }
                } else {
                    viewGroupParams.gravity = Gravity.LEFT;
                    viewGroupParams.setMargins(info.left, info.top, 0, 0);
                    if (isExpand) vParams.leftMargin = DisplayUtils.dip2px(getContext(), 262);
                }
                setLayoutParams(viewGroupParams);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Forwards touches on the sprite to the cell's onTouchEvent, which drives dragging. A
        // false result, such as an ACTION_UP that moved under 15px, fires the sprite's click.
        // Returning true keeps the rest of the gesture on this listener.
        hcRedPacketSpiritLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!WeatherProgressCell.this.onTouchEvent(event)) {
                    hcRedPacketSpiritLayout.performClick();
                }
                return true;
            }
        });
    }

    /**
     * Computes the fill relative to the minimum send progress as |now - min| / |max - min|, capped
     * at 1. Equal counts, missing info or a running countdown give 1. With min 100, now 400 and
     * max 1100, the result is 300 / 1000 = 0.3, so the bar gets 30% of hcTotalProgressWidth.
     */
    void setProgressText() {
        if (rsp == null) {
            return;
        }
        float minProgress = Box.get(UserController.class).getEveryDayMinSendProgress();
        float percent = 1;
        Hc.HC_EveryDayRedPacketProgressInfo info = rsp.info;
        if (info != null) {
            // Equal counts short-circuit to full, which also avoids 0 / 0 when both equal the
            // minimum. If max equals min while now differs, the float division gives infinity,
            // which the cap below turns into 1.
            if (info.nowCount == info.maxCount) {
                percent = 1;
            } else {
                percent = Math.abs(info.nowCount - minProgress) / Math.abs(info.maxCount - minProgress);
            }

        }
        // A running countdown always shows a full bar.
        if (rsp.countDown != 0) {
            percent = 1;
        }
        if (percent > 1) {
            percent = 1;
        }
        // Stored before refreshTipsBg runs, because it picks its images from this value.
        curPercent = percent;
        refreshTipsBg(isInLeftSide);
        ViewUtils.setSize(hcCurProgressText, (int) (hcTotalProgressWidth * percent), null);
    }

    /**
     * Prints the layout params of three views to standard output, tagged with t. For the last two,
     * RelativeLayout params are tried first and read as FrameLayout params if the cast throws.
     */
    void viewLog(int t) {
        RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) hcSpiritView.getLayoutParams();
        System.out.println(log + t + " hcSpiritView leftMargin:" + vParams.leftMargin);
        System.out.println(log + t + " hcSpiritView gravity:" + intToString(vParams.getRules()));
        try {
            vParams = (RelativeLayout.LayoutParams) hcWeatherProgressView.getLayoutParams();
            System.out.println(log + t + " hcWeatherProgressView leftMargin:" + vParams.leftMargin);
            System.out.println(log + t + " hcWeatherProgressView gravity:" + intToString(vParams.getRules()));
        } catch (Exception e) {
            FrameLayout.LayoutParams fVParams = (FrameLayout.LayoutParams) hcWeatherProgressView.getLayoutParams();
            System.out.println(log + t + " hcWeatherProgressView leftMargin:" + fVParams.leftMargin);
            System.out.println(log + t + " hcWeatherProgressView gravity:" + fVParams.gravity);
        }
        try {

            vParams = (RelativeLayout.LayoutParams) hcRedPacketSpiritLayout.getLayoutParams();
            System.out.println(log + t + " hcRedPacketSpiritLayout leftMargin:" + vParams.leftMargin);
            System.out.println(log + t + " hcRedPacketSpiritLayout gravity:" + intToString(vParams.getRules()));
        } catch (Exception e) {
            FrameLayout.LayoutParams fVParams = (FrameLayout.LayoutParams) hcRedPacketSpiritLayout.getLayoutParams();
            System.out.println(log + t + " hcRedPacketSpiritLayout leftMargin:" + fVParams.leftMargin);
            System.out.println(log + t + " hcRedPacketSpiritLayout gravity:" + fVParams.gravity);
        }
    }

    /**
     * Puts a space before each value: {3, 0, 9} gives " 3 0 9", and null gives an empty string.
     */
    String intToString(int[] values) {
        String text = "";
        if (values == null) {
            return text;
        }
        for (int value : values) {
            text = text + " " + value;
        }
        return text;
    }

    /**
     * After a fast-click guard, toggles between expanded and collapsed. It first captures the
     * cell's left and a sprite position: the sprite's screen x when collapsed, or its margin
     * inside the panel when expanded. It passes both to refreshRainView, which moves the cell so
     * the sprite stays near where it was.
     */
    @Click
    void hcRedPacketSpiritLayoutClicked() {
        if (!L.isFastClick()) {
            hcSpiritView.getLocationOnScreen(hcSpiritViewlocation);
            System.out.println(log + hcSpiritViewlocation[0]);
            int leftMargin = 0;
            int oldLeftMargin = 0;
            if (!isExpand) {
                leftMargin = hcSpiritViewlocation[0];
                oldLeftMargin = getLeft();
            } else {
                oldLeftMargin = getLeft();
                FrameLayout.LayoutParams vParams = (FrameLayout.LayoutParams) hcRedPacketSpiritLayout.getLayoutParams();
                leftMargin = vParams.leftMargin;
            }
            isExpand = !isExpand;
            // Read before hiding, so refreshRainView can add back the 97dp offset the tips
            // applied.
            boolean isShowTips = hcOnlyTips.getVisibility() != GONE;
            if (hcOnlyTips.getVisibility() != GONE) {
                L.saveDayDayRainTips(false, Box.get(UserController.class).getUserId());
                hcOnlyTips.setVisibility(GONE);
            }
            refreshRainView(oldLeftMargin, leftMargin, isShowTips);
            hcSpiritView.getLocationOnScreen(hcSpiritViewlocation);
            System.out.println(log + hcSpiritViewlocation[0]);
            Log.d(TAG, "hcRedPacketSpiritLayoutClicked:" + "hcRedPacketSpiritLayout.getMeasuredHeight()  "
                    + getMeasuredHeight() + "\n" + "getMeasuredWidth() " + getWidth());
        }

    }

    /**
     * Resets countdown and progress state, stops the pending layout task and hides the panel.
     * Layout params and isExpand are left as they are. onDetachedFromWindow also calls it.
     */
    public void unbind() {
        isTimeRunning = false;
        delayUpdateLayoutTask.stop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        hcWeatherProgressView.setVisibility(View.GONE);
        curDelayTime = 0;
        rsp = null;
        curPercent = 0;
    }

    /**
     * Does nothing while a timer is running. Otherwise it starts one for curDelayTime seconds, so
     * that value must be set first. It ticks every 10ms and shows DateUtil.toSecondStr of the
     * remaining seconds plus "s".
     */
    private void startCountDownTime() {
        if (isTimeRunning) {
            return;
        }
        if (this.timer != null) {
            isTimeRunning = false;
            this.timer.cancel();
            this.timer = null;
        }
        Log.d(TAG, "startCountDownTime: " + curDelayTime);
        // Multiplying by 1000l converts seconds to milliseconds in long arithmetic: 300 s becomes
        // 300000 ms.
        this.timer = new CountDownTimer((curDelayTime) * 1000l, 10) {
            @Override

            public void onTick(long millisUntilFinished) {
                // Whole seconds, truncated: 12,345 ms gives 12.
                curDelayTime = ((int) millisUntilFinished) / 1000;
                Log.d(TAG, "onTick: " + curDelayTime);
                hcTips.setText(DateUtil.toSecondStr((millisUntilFinished) / 1000.0d) + "s");
                // The panel text updates only while expanded; when collapsed, only hcTips shows
                // the time.
                if (isExpand) {
                    hcDayDayRainInfoText.setText(DateUtil.toSecondStr((millisUntilFinished) / 1000.0d) + "s");
                }

            }

            @Override
            public void onFinish() {
                hcTips.setText("00.00s");
                curDelayTime = 0;
                if (isExpand) {
                    hcDayDayRainInfoText.setText("00.00s");
                }
                hcWeatherGuideView.setVisibility(GONE);
                hcWeatherProgressView.setVisibility(GONE);
                // Cancelling here also covers the direct onFinish call from on(StartEveryDayRain),
                // when the timer is still running.
                this.cancel();
                isTimeRunning = false;
            }
        };
        isTimeRunning = true;
        this.timer.start();
    }

    /**
     * Integer.MIN_VALUE for both margins marks a refresh without a toggle, which skips both
     * repositioning blocks below.
     */
    private void refreshRainView() {
        refreshRainView(Integer.MIN_VALUE, Integer.MIN_VALUE, false);
    }

    /**
     * Updates texts and visibility for rsp and, after a toggle, moves the cell and sprite. A
     * non-zero countDown starts the timer; otherwise it shows the percentage and the count still
     * needed. With a null rsp it only hides hcTips.
     */
    void refreshRainView(int oldLeftMargin, int newLeftMargin, boolean isShowTips) {
        hcTips.setVisibility(GONE);
        if (rsp != null) {
            hcDayDayRainTitleText.setText("");
            if (rsp.countDown != 0) {
                curDelayTime = rsp.countDown;
                Log.d(TAG, "refreshRainView: rsp.countDown" + rsp.countDown);
                startCountDownTime();
                hcDayDayRainTitleText.setText("红包雨倒计时：");
            } else if (rsp.info != null && rsp.countDown == 0) {
                Hc.HC_EveryDayRedPacketProgressInfo info = rsp.info;
                int minProgress = Box.get(UserController.class).getEveryDayMinSendProgress();
                double total = Math.abs(info.maxCount - minProgress);
                double cur = Math.abs(info.nowCount - minProgress);
                // Whole percent, or 100 when the span is zero. The info text embeds maxCount -
                // nowCount, so min 100, now 400 and max 1100 show 30% and 700.
                hcTips.setText((total == 0 ? 100 : (int) (cur / total * 100)) + "%");
                hcDayDayRainInfoText.setText("再送主播" + (info.maxCount - info.nowCount) + "T豆礼物下红包雨");
            }
            setProgressText();
            // Exactly one of hcTips and the panel background is visible: the bubble when
            // collapsed, the panel when expanded.
            hcTips.setVisibility(isExpand ? GONE : View.VISIBLE);
            hcDayDayRainBgLayout.setVisibility(isExpand ? View.VISIBLE : GONE);
            // The side is recomputed from the sprite's screen x before refreshTipsBg, which
            // depends on it.
            updateInLeftSideStatus();
            refreshTipsBg(isInLeftSide);
            FrameLayout.LayoutParams vParams = (FrameLayout.LayoutParams) hcRedPacketSpiritLayout.getLayoutParams();
            if (isExpand) {
                // Keeps the expanded panel on screen: with a 1080px screen and viewWidth 915,
                // leftMargin is capped at 165.
                if (viewGroupParams.leftMargin > (screenWidth - viewWidth)) {
                    viewGroupParams.leftMargin = screenWidth - viewWidth;
                }
                if (viewGroupParams.topMargin > (screenHeight - viewHeight)) {
                    viewGroupParams.topMargin = screenHeight - viewHeight;
                }
                // Runs only when a toggle passed real margins, here the sprite's screen x.
                if (oldLeftMargin != Integer.MIN_VALUE && newLeftMargin != Integer.MIN_VALUE) {
                    //需要将小精灵贴边
                    if (newLeftMargin > screenWidth / 2) {
                        // With the sprite right of centre, the panel is pinned to the right edge,
                        // and the sprite's offset inside it is its screen x minus the panel left.
                        // At density 3 on 1080px, a sprite at 900 gives left 165 and offset 735.
                        int left = screenWidth - DisplayUtils.dip2px(getContext(), 305);
                        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) getLayoutParams();
                        fParams.setMargins(left, fParams.topMargin, 0, 0);
                        setLayoutParams(fParams);
                        if (isInLeftSide) {
                            vParams.leftMargin = newLeftMargin - left;
                        } else {
                            vParams.leftMargin = newLeftMargin - left;
                        }
                        hcRedPacketSpiritLayout.setLayoutParams(vParams);
                    } else {
                        // Otherwise the panel is pinned to the left edge, and the sprite keeps its
                        // screen x as its offset.
                        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) getLayoutParams();
                        fParams.setMargins(0, fParams.topMargin, 0, 0);
                        setLayoutParams(fParams);
                        vParams.leftMargin = newLeftMargin;
                        hcRedPacketSpiritLayout.setLayoutParams(vParams);
                    }

                }
                if (needResetPosition) {
                }

            }
            // On collapsing, the cell's left becomes the old left plus the sprite's offset, plus
            // 97dp if the tips were showing, capped at the screen width minus 93dp. The sprite
            // offset is reset to 0. With left 82 and offset 786, the sum is 868, which the cap at
            // 1080 - 279 lowers to 801.
            if (!isExpand) {
                if (oldLeftMargin != Integer.MIN_VALUE && newLeftMargin != Integer.MIN_VALUE) {
                    int right = screenWidth - DisplayUtils.dip2px(getContext(), 93);
                    int margin = oldLeftMargin + newLeftMargin;
                    if (isShowTips) {
                        margin += DisplayUtils.dip2px(getContext(), 97);
                    }
                    viewGroupParams.leftMargin = margin <= right ? margin : right;
                    vParams = (FrameLayout.LayoutParams) hcRedPacketSpiritLayout.getLayoutParams();
                    vParams.leftMargin = 0;
                    // In the right half, but not within the sprite's width of the edge, the cell
                    // instead goes 50dp left of the sum, replacing the cap. For example, 868 lies
                    // between 540 and 951, so leftMargin becomes 868 - 150 = 718.
                    if (margin > screenWidth / 2 && margin < screenWidth - hcSpiritView.getWidth()) {
                        viewGroupParams.leftMargin = margin - DisplayUtils.dip2px(getContext(), 50);
                    }
                }

            }
        }
    }

    /**
     * Lets BaseDragView handle dragging first. On DOWN it records the start point and posts
     * SetMainLiveShowCanScroll(false) on UIBus; on UP it posts true. An UP that moved under 15px
     * on both axes returns false, so the caller treats it as a tap. A larger move returns true and
     * schedules updateLayout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                UIBus.post(new OP.SetMainLiveShowCanScroll(false));
                break;
            case MotionEvent.ACTION_UP:
                UIBus.post(new OP.SetMainLiveShowCanScroll(true));
                // The first UP that leaves the cell inside the guide area dismisses the guide,
                // records the visit for the user and may show the tips.
                if (!hadSendHideGuide) {
                    if (isInGuideDragArea()) {
                        UIBus.post(new OP.HideDragLiveShowGuide());
                        checkAndShowTips();
                        L.saveVisitHomeDragGuide(Box.get(UserController.class).getUserId(), "LiveShow");
                        hadSendHideGuide = true;
                    }
                }
                float xOff = event.getRawX() - downX;
                float yOff = event.getRawY() - downY;
                if (Math.abs(xOff) < 15 && Math.abs(yOff) < 15) {
                    result = false;
                } else {
                    updateLayout();
                    result = true;
                }
                break;
        }
        return result;
    }

    /**
     * True when the cell's top lies strictly between 16 and 60dp and its left strictly between 10
     * and 60dp, in its parent's coordinates.
     */
    boolean isInGuideDragArea() {
        return getTop() > DisplayUtils.dip2px(getContext(), 16) && getTop() < DisplayUtils.dip2px(getContext(), 60)
                && getLeft() > DisplayUtils.dip2px(getContext(), 10) && getLeft() < DisplayUtils.dip2px(getContext(), 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Compares the sprite's centre, its screen x plus half of 43dp, with the screen middle. At
     * density 3, x 400 gives 400 + 64 = 464, below 540 on a 1080px screen, so the left side.
     */
    private void updateInLeftSideStatus() {
        hcSpiritView.getLocationOnScreen(hcSpiritViewlocation);
        int locationX = hcSpiritViewlocation[0];
        if (locationX + (DisplayUtils.dip2px(getContext(), 43) / 2) >= screenWidth / 2) {
            if (isInLeftSide) {
                isInLeftSide = false;
            }
        } else {
            if (!isInLeftSide) {
                isInLeftSide = true;
            }
        }
    }

    /**
     * Before delegating to BaseDragView, sets the width used for bounds and top-left gravity, so
     * margins count from the top-left corner. The width is the full panel when expanded, or the
     * sprite layout's measured width when collapsed. Afterwards it updates the side and, when
     * collapsed, the bubble background.
     */
    @Override
    public void refreshLayout(float xOff, float yOff) {
        width = isExpand ? ((int) (L.dimen(R.dimen.hc_one_dp) * 305)) : hcRedPacketSpiritLayout.getMeasuredWidth();
        FrameLayout.LayoutParams vParams = (FrameLayout.LayoutParams) getLayoutParams();
        vParams.gravity = Gravity.TOP | Gravity.LEFT;
        setLayoutParams(vParams);
        super.refreshLayout(xOff, yOff);
        updateInLeftSideStatus();
        if (!isExpand) {
            refreshTipsBg(isInLeftSide);
        }
    }

    /**
     * Rebuilds the hcTips and sprite params so the bubble sits on the side of the sprite away from
     * the nearer screen edge. Visible hcOnlyTips override this by placing the sprite to their
     * right. Then it picks a large image for the expanded panel or a small one for hcTips from
     * curPercent, using a mirrored small image on the left side.
     */
    void refreshTipsBg(boolean isInLeftSide) {
        RelativeLayout.LayoutParams tipsparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int spiritLeftMargin = 0;
        // If the cast throws, the sprite's left margin stays 0 in the rebuilt params.
        try {
            RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) hcSpiritView.getLayoutParams();
            spiritLeftMargin = vParams.leftMargin;
        } catch (Exception e) {
            LogUtil.printException(e);
            System.out.println("--------");
        }
        RelativeLayout.LayoutParams spiritparams = getSpiritViewLayoutParams();
        spiritparams.setMargins(spiritLeftMargin, 0, 0, 0 - (int) (L.dimen(R.dimen.hc_one_dp) * 2));
        if (isInLeftSide) {
            tipsparams.addRule(RelativeLayout.RIGHT_OF, hcSpiritView.getId());
        } else {
            spiritparams.addRule(RelativeLayout.RIGHT_OF, hcTips.getId());
        }
        hcTips.setLayoutParams(tipsparams);
        hcSpiritView.setLayoutParams(spiritparams);
        if (hcOnlyTips.getVisibility() == VISIBLE) {
            RelativeLayout.LayoutParams spiritLayoutParams = getSpiritViewLayoutParams();
            spiritLayoutParams.addRule(RelativeLayout.RIGHT_OF, hcOnlyTips.getId());
            hcSpiritView.setLayoutParams(spiritLayoutParams);
        }

        int resId;
        // Thresholds: 0.3 uses the first set, 0.75 the second, and 1 the third.
        if (curPercent < 0.5f) {
            curTipsResId = R.mipmap.hc_daydayrain_inner_littlebg1;
            if (isInLeftSide) {
                curTipsResId = R.mipmap.hc_daydayrain_inner_littlebg11;
            }
            resId = R.mipmap.hc_daydayrain_inner_bg1;
        } else if (curPercent < 0.9f) {
            curTipsResId = R.mipmap.hc_daydayrain_inner_littlebg2;
            if (isInLeftSide) {
                curTipsResId = R.mipmap.hc_daydayrain_inner_littlebg21;
            }
            resId = R.mipmap.hc_daydayrain_inner_bg2;
        } else {
            curTipsResId = R.mipmap.hc_daydayrain_inner_littlebg3;
            if (isInLeftSide) {
                curTipsResId = R.mipmap.hc_daydayrain_inner_littlebg31;
            }
            resId = R.mipmap.hc_daydayrain_inner_bg3;
        }
        if (isExpand) {
            hcDayDayRainBgLayout.setBackgroundResource(resId);
        } else {
            hcTips.setBackgroundResource(curTipsResId);
        }

    }

    /**
     * Stops the tips task and, through unbind, the timer, then saves the expand state and the
     * position clamped into the screen for onAfterViews to restore. On a 1080px screen with width
     * 915, a left of 300 is saved as 165.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        delayDismissTipsTask.stop();
        unbind();
        DragInfo info = new DragInfo();
        info.top = getTop();
        info.left = getLeft();
        if (info.left > screenWidth - width) {
            info.left = screenWidth - width;
        } else if (info.left < 0) {
            info.left = 0;
        }
        if (info.top > screenHeight - heigh) {
            info.top = screenHeight - heigh;
        } else if (info.top < 0) {
            info.top = 0;
        }
        L.saveDragViewExpand(isExpand);
        L.saveHomeDragInfo(info, "LiveShow");
    }

    /**
     * Set by realUpdateLayout together with curLeftMargin.
     */
    boolean needResetPosition;
    int curLeftMargin;
    /**
     * unbind stops it, so a pending layout update is dropped on detach.
     */
    Task delayUpdateLayoutTask = Task.create();

    /**
     * Runs realUpdateLayout 100ms after a drag that moved 15px or more.
     */
    private void updateLayout() {
        delayUpdateLayoutTask.oneShot(100, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                realUpdateLayout();
                return null;
            }
        });
    }

    /**
     * Resets the sprite layout gravity to LEFT and compares the cell's left with the centred left,
     * (screenWidth - viewWidth) / 2. Right of it, needResetPosition is set and curLeftMargin
     * records the left, unless expanded and strictly beyond the centre. With 1080 and 915 the
     * centre is 82: left 82 sets the flag, left 200 while expanded does not. The local
     * isInLeftSide leaves the field unchanged.
     */
    private void realUpdateLayout() {
        if (this != null && hcSpiritView != null) {
            needResetPosition = false;
            FrameLayout.LayoutParams vParams = (FrameLayout.LayoutParams) hcRedPacketSpiritLayout.getLayoutParams();
            vParams.gravity = Gravity.LEFT;
            int center_x = (screenWidth - viewWidth) / 2;
            int left = getLeft();
            Log.d(TAG, "exec: hcRedPacketSpiritLayout.getWidth() " + width + " getLeft " + left);
            boolean isInLeftSide = left < center_x;
            if (!isInLeftSide) {
                if (isExpand) {
                    if (!isExpand) {
                        center_x = viewWidth + center_x - width;
                    }
                    if (left > center_x) {
                        vParams.gravity = Gravity.LEFT;
                    } else {
                        needResetPosition = true;
                        curLeftMargin = left;
                    }
                } else {
                    needResetPosition = true;
                    curLeftMargin = left;
                }
            }
            hcRedPacketSpiritLayout.setLayoutParams(vParams);
        }
    }


    /**
     * When PluginEntrance.isValidVer passes, shows a share popup that is built once; otherwise it
     * calls the activity's share with the channel id and image. Picking an item dismisses the
     * popup, calls shareRedPacketOut 100ms later, and after another 500ms reports through
     * UserController.shareOut with the name cut to 10. The cell is dimmed to 0.1 alpha while the
     * popup shows and restored to 1 on dismiss.
     */
    @Click
    void hcShareDayDayRainTextClicked() {
        if (PluginEntrance.isValidVer("2.5.3")) {
            if (sharePopupWindow == null) {
                int shareHeight = (int) (L.dimen(R.dimen.hc_share_height));
                sharePopupWindow = new SharePopupWindow(getContext(), shareHeight, new SharePopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemClicked(final int pos, final int shareType) {
                        // The title is read before dismissing and captured for the delayed report.
                        final String shareTo = sharePopupWindow.getShareTitle(shareType);
                        sharePopupWindow.dismiss();
                        // Both delayed steps run only when the context is a HappyCityActivity,
                        // because the share call casts to it.
                        if (getContext() instanceof HappyCityActivity) {
                            Task.create().oneShot(100, new Task.TaskFunc() {
                                @Override
                                public Task.Result exec() {
                                    ((HappyCityActivity) getContext()).shareRedPacketOut(shareType, 0, false);
                                    Task.create().oneShot(500, new Task.TaskFunc() {
                                        @Override
                                        public Task.Result exec() {
                                            String sn = Box.get(UserController.class).getName();
                                            Box.get(UserController.class).shareOut(MsgUtil.UserInfoBuilder.cutName(sn, 10), shareTo, 2);
                                            return null;
                                        }
                                    });

                                    return null;
                                }
                            });

                        }
                    }
                });
                sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setAlpha(1.0f);
                    }
                });
            }
            sharePopupWindow.showAtLocation(hcDayDayRainBgLayout, Gravity.BOTTOM, 0, 0);
            if (getContext() instanceof HappyCityActivity) {
                ((HappyCityActivity) getContext()).getWindow().getAttributes();
            }
            sharePopupWindow.update();
            this.setAlpha(0.1f);
        } else if (getContext() instanceof HappyCityActivity) {
            ChannelController channelController = Box.get(ChannelController.class);
            ((HappyCityActivity) getContext()).share("5分钟内下红包雨，手快有手慢无！", channelController.getChannelId(), channelController.getShowImage(0));
        }
    }

    /**
     * Adds only a debug log of the new bounds after the normal layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d(TAG, "onLayout() called with: " + "changed = [" + changed + "], left = [" + l + "], top = [" + t + "], right = [" + r + "], bottom = [" + b + "]");

    }
}
