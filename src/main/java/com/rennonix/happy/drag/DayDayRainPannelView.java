/*
 * A panel showing today's red-packet-rain forecast in three weather cells, two DayCells
 * (yesterday's top compere and the next upcoming rain), and a scrolling notice. bind reads the
 * notice-board response from RainRedPackageController and fills the cells. When compere info is
 * missing it batch-fetches the users and rebinds the two day cells. While attached the panel
 * listens on UIBus: an UpdateWeatherReport event rebuilds the marquee from the controller's
 * current history entry. The marquee starts at NotifyController's scroll offset so it stays in
 * step with that shared offset.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.homepage.NotifyController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MarqueeScrollView;
import com.rennonix.happy.widget.SpanUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_day_day_rain_pannel_view)
public class DayDayRainPannelView extends RelativeLayout {
    String TAG = "DayDayRainPannelView";
    @ViewById
    WeatherInfoCell hcMorning, hcAfternoon, hcEvening;
    @ViewById
    DayCell hcYesterday, hcNearlyRain;
    @ViewById
    MarqueeScrollView hcMarqueeTxt;
    @ViewById
    TextView hcTextView;

    public DayDayRainPannelView(Context context) {
        super(context);
    }

    public DayDayRainPannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayDayRainPannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    public DayDayRainPannelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * A single task instance, so repeated events reuse the same one-shot scheduler.
     */
    Task delayShowNextTask = Task.create();

    public void bind() {
        Hc.HC_GetEveryDayRedPacketRainNoticeBoardRsp rsp = Box.get(RainRedPackageController.class).getRedPacketRainNoticeBoardRsp();
        // If the response or its forecast is null, the views keep their earlier content.
        // yesterdayRainMost and rainLatest are dereferenced without a check, so the response must
        // carry both.
        if (rsp != null && rsp.todayWeatherForecast != null) {
            hcMorning.bind("上午", rsp.todayWeatherForecast.morningRains);
            hcAfternoon.bind("下午", rsp.todayWeatherForecast.afternoonRains);
            hcEvening.bind("晚上", rsp.todayWeatherForecast.eveningRains);

            // An id is queued only when it is nonzero and has no cached info. Example: if both
            // comperes are cached, the list stays empty and no request is sent.
            ArrayList<Integer> compereIds = new ArrayList<>();
            UserController userController = Box.get(UserController.class);
            Hc.HC_CompereInfo yesterDayCompereInfo = userController.getCompereInfo(rsp.yesterdayRainMost.compereId);
            Hc.HC_CompereInfo rainLatesstCompereInfo = userController.getCompereInfo(rsp.rainLatest.compereId);
            hcYesterday.bind("昨日雨神", rsp.yesterdayRainMost, yesterDayCompereInfo);
            hcNearlyRain.bind("即将下雨", rsp.rainLatest, rainLatesstCompereInfo);
            if (rsp.yesterdayRainMost.compereId != 0 && yesterDayCompereInfo == null) {
                compereIds.add(rsp.yesterdayRainMost.compereId);
            }
            if (rsp.rainLatest.compereId != 0 && rainLatesstCompereInfo == null) {
                compereIds.add(rsp.rainLatest.compereId);
            }
            if (compereIds.size() > 0) {
                Box.get(UserController.class).batchGetUserInfo(CollectionUtils.toArray(compereIds), new ICallback<Hc.HC_UserInfo[]>() {
                    @Override
                    public void onSuccess() {
                        // The views may be gone by the time the batch request returns, so both
                        // cells are checked before rebinding.
                        if (hcYesterday != null && hcNearlyRain != null) {
                            hcYesterday.bind("昨日雨神", rsp.yesterdayRainMost, yesterDayCompereInfo);
                            hcNearlyRain.bind("即将下雨", rsp.rainLatest, rainLatesstCompereInfo);
                        }
                    }
                });
            }
        }
    }

    @Click
    void hcBbClicked() {
    }

    /**
     * A Guava-style subscriber; it receives events only between attach and detach, because of the
     * register calls above.
     */
    @Subscribe
    void on(OP.UpdateWeatherReport op) {
        updateNotice();
    }


    private void updateNotice() {
        if (hcMarqueeTxt != null) {
            // The marquee is hidden and reset before deciding, so stale text is not visible during
            // the optional 50 ms delay.
            hcMarqueeTxt.setVisibility(GONE);
            hcMarqueeTxt.reset();
            Hc.HC_EveryDayRedPacketRainHistoryInfo pointInf = Box.get(RainRedPackageController.class).getCurrentShowInf();
            // With no history entry the marquee shows the default slogan.
            if (pointInf == null) {
                freshNoNotice();
            }
            if (pointInf != null) {
                // A null name returns early and leaves the marquee hidden.
                if (null == pointInf.compereName) {
                    return;
                }
                // wait briefly before showing when the shared marquee has not scrolled yet
                if (Box.get(NotifyController.class).getCurrentScrollX() == 0) {
                    delayShowNextTask.oneShot(50L, new Task.TaskFunc() {
                        @Override
                        public Task.Result exec() {
                            realFreshNotice(pointInf);
                            return null;
                        }
                    });
                } else {
                    realFreshNotice(pointInf);
                }
            }
        }

    }

    private void realFreshNotice(Hc.HC_EveryDayRedPacketRainHistoryInfo pointInf) {
        Log.d(TAG, "HC_EveryDayRedPacketRainHistoryInfo: msg:" + pointInf.compereName + "pointInf.showTime:" + pointInf.rainTime);
        // Starting from the shared scroll offset keeps this marquee aligned with the notice
        // marquee tracked by NotifyController.
        hcMarqueeTxt.setCurrentScrollX(Box.get(NotifyController.class).getCurrentScrollX());
        // updateNotice has already returned on a null name, so calls from there always take the
        // first branch with the true flag.
        if (pointInf.compereName != null) {
            hcMarqueeTxt.bind(SPEED, 0, weatherReportBuilder(pointInf), true, hcMarqueeTxt.getWidth());

        } else {
            hcMarqueeTxt.bind(SPEED, 0, weatherReportBuilder(pointInf), false, hcMarqueeTxt.getWidth());

        }
        hcMarqueeTxt.run(Box.get(NotifyController.class).getCurrentScrollX());
        hcMarqueeTxt.setVisibility(VISIBLE);
    }

    private void freshNoNotice() {
        // Fallback text starts scrolling from offset 0 rather than the shared offset.
        hcMarqueeTxt.bind(SPEED, 0, "这里天天都有红包雨", false, hcMarqueeTxt.getWidth());
        hcMarqueeTxt.run(0);
        hcMarqueeTxt.setVisibility(VISIBLE);
    }
    /**
     * A static, mutable scroll speed shared by every panel and passed as the first argument to the
     * marquee bind.
     */
    public static int SPEED = 1;

    public CharSequence weatherReportBuilder(Hc.HC_EveryDayRedPacketRainHistoryInfo pointInf) {
        // wrap the name in directional marks so right-to-left names do not reorder the sentence
        CharSequence str = "\u200e\u202a" + pointInf.compereName + "\u202c";
        // Elapsed seconds are server time minus rainTime. Example: 3900 s gives m 65 and h 1, then
        // m becomes 5, giving "1 hour 5 minutes ago". 59 s gives m 0, so the text says "just now".
        // A small negative value, such as -30, also truncates to 0 and says "just now".
        int secondsSinceRain = Box.get(UserController.class).getCurrSrvTime() - pointInf.rainTime;
        int m = secondsSinceRain / 60;
        int h = m / 60;
        StringBuilder msgAdvanceStr = new StringBuilder();
        if (h == 0) {
            if (m > 0) {
                msgAdvanceStr.append(str);
                msgAdvanceStr.append("的直播间在" + m + "分钟前下了一场红包雨");

            } else {
                msgAdvanceStr.append(str);
                msgAdvanceStr.append("的直播间刚刚下了一场红包雨");

            }

        } else {
            m = m % 60;
            if (m != 0) {
                msgAdvanceStr.append(str);
                msgAdvanceStr.append("的直播间在" + h + "小时" + m + "分钟前下了一场红包雨");

            } else {
                msgAdvanceStr.append(str);
                msgAdvanceStr.append("的直播间在" + h + "小时前下了一场红包雨");
            }
        }

        SpannableStringBuilder report = new SpannableStringBuilder();
        // The whole message becomes one span: white, with a font size of ten times the one-dp
        // dimension.
        report.append(SpanUtils.concat(SpanUtils.getFontString(msgAdvanceStr.toString(), (int) (L.dimen(R.dimen.hc_one_dp) * 10), L.color(R.color.hc_white))));

        return report;
    }


}
