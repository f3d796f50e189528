/*
 * Shows an incoming chorus request as an overlay, asks the user to accept or refuse it within a
 * countdown, and reports the choice to ChannelController. setRequestInfo stores the request and
 * fetches the requesting user, and only when that fetch succeeds does showThis reveal the view and
 * start a 15-second timeout. Confirm calls startInviteChorus, while cancel and timeout call
 * rejectChorus. Every exit goes through close, which hides the view and clears requestInfo so
 * hasOpen turns false. The preview buttons post OP.ShowPreview events and switch between the
 * request panel and the preview panel.
 */
package com.rennonix.happy.liveshow.mic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RoundProgressBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_request_mic_view)
public class RequestMicView extends FrameLayout {
    @ViewById
    View hcPreviewView;
    @ViewById
    TextView hcReqTitle;
    @ViewById
    View hcRequestView;
    @ViewById
    RoundProgressBar hcTimeoutProgress;
    @ViewById
    RoundProgressBar hcTimeoutBigProgress;
    @ViewById
    TextView hcProcessText;

    /**
     * The pending request. It is null when no request is open, which is what hasOpen reports.
     */
    private Hc.HC_ChorusOp requestInfo;
    /**
     * True while the preview opened from this view is showing, so that a timeout can post the
     * matching hide event.
     */
    boolean isStartPreview = false;

    public RequestMicView(Context context) {
        super(context);
    }

    public RequestMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequestMicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RequestMicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    Task timeoutTask = Task.create();
    Handler handler = new Handler();
    /**
     * Seconds left to display on the next tick of the countdown.
     */
    int currSecond = 0;
    /**
     * Shows maxSeconds on both rings and the label, then ticks once per second after a one-second
     * delay. With maxSeconds 15, the first tick shows 14 and the fifteenth tick, 15 seconds in,
     * shows 0. That tick rejects the request, hides any preview and closes the view.
     */
    void startTimeOut(int maxSeconds) {
        // The task is stopped before it is scheduled again, so an earlier countdown does not keep
        // driving the same widgets.
        timeoutTask.stop();
        hcTimeoutProgress.setMax(maxSeconds);
        hcTimeoutProgress.setProgress(maxSeconds);
        hcTimeoutBigProgress.setMax(maxSeconds);
        hcTimeoutBigProgress.setProgress(maxSeconds);
        hcProcessText.setText(Integer.toString(maxSeconds) + "s");
        currSecond = maxSeconds - 1;
        timeoutTask.repeat(1000, 1000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                hcTimeoutProgress.setProgress(currSecond);
                hcTimeoutBigProgress.setProgress(currSecond);
                hcProcessText.setText(Integer.toString(currSecond) + "s");
                if (currSecond == 0) {
                    // The timeout passes true to rejectChorus, while the cancel button passes
                    // false.
                    Box.get(ChannelController.class).rejectChorus(requestInfo, true);
                    if (isStartPreview) {
                        UIBus.post(new OP.ShowPreview(false));
                        isStartPreview = false;
                    }
                    close();
                    return Task.Result.Stop;
                }
                currSecond--;
                return Task.Result.Next;
            }
        });
    }

    @Click
    void hcConfirmBtnClicked() {
        // The timer is stopped first so it cannot also reject this request. The controller
        // receives requestInfo before close clears it.
        timeoutTask.stop();
        Box.get(ChannelController.class).startInviteChorus(requestInfo);
        close();
    }

    @Click
    void hcCancelBtnClicked() {
        timeoutTask.stop();
        Box.get(ChannelController.class).rejectChorus(requestInfo, false);
        close();
    }

    void close() {
        setVisibility(INVISIBLE);
        requestInfo = null;
    }

    @Click
    void hcPreviewVideoBtnClicked() {
        UIBus.post(new OP.ShowPreview(true));
        // Recorded so that the timeout path also hides the preview.
        isStartPreview = true;
        hcPreviewView.setVisibility(VISIBLE);
        hcRequestView.setVisibility(INVISIBLE);
    }

    public void setRequestInfo(Hc.HC_ChorusOp info) {
        isStartPreview = false;
        requestInfo = info;
        // The view appears only after the requesting user is loaded. If the fetch fails,
        // requestInfo is cleared, so hasOpen reports false and nothing is shown.
        Box.get(ChannelController.class).ayncGetChannelUser(requestInfo.opUid, new ReqCallback<Hc.HC_ChannelUser>() {
            @Override
            public void on() {
                showThis(rsp);
            }

            @Override
            public void failed(Hc.HC_BaseRsp baseRsp) {
                super.failed(baseRsp);
                requestInfo = null;
            }
        });
    }

    public boolean hasOpen() {
        return requestInfo != null;
    }

    void showThis(Hc.HC_ChannelUser who) {
        setBackgroundColor(L.color(R.color.hc_10_trans_black));
        // A null user leaves the title empty.
        hcReqTitle.setText(who != null ? L.S(R.string.hc_chorus_req_string, who.userInfo.name) : "");
        hcRequestView.setVisibility(VISIBLE);
        hcPreviewView.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
        // Raises the overlay above its sibling views in the parent.
        bringToFront();
        startTimeOut(15);
    }

    @AfterViews
    void onAfterView() {
        setVisibility(INVISIBLE);
    }

    @Click
    void hcPreviewCancelBtnClicked() {
        // The preview is hidden before the request is refused. The confirm path below does the
        // same before accepting.
        stopPreview();
        hcCancelBtnClicked();
    }

    private void stopPreview() {
        UIBus.post(new OP.ShowPreview(false));
    }

    @Click
    void hcPreviewConfirmBtnClicked() {
        stopPreview();
        hcConfirmBtnClicked();
    }
}
