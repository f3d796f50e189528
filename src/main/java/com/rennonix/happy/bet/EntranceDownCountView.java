/*
 * Shows the time left in the betting turn as mm:ss and colours it by whether this is the last
 * betting. While the view is attached, it is registered on UIBus, and a repeating task redraws the
 * text from BetController.getRemainSecond, hides it during the opening animation or at zero, and
 * recolours it. Detaching unregisters the view and stops the task. Betting and betting-info
 * responses recolour the text at once instead of waiting for the next tick.
 */
package com.rennonix.happy.bet;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_bet_entrance_count_view)
public class EntranceDownCountView extends FrameLayout {

    public EntranceDownCountView(Context context) {
        super(context);
    }

    public EntranceDownCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntranceDownCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EntranceDownCountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
    @ViewById
    TextView hcTxtCountNum;

    Task updateTimeTask = Task.create();
    int nextBettingTurnRemain;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
        // Returning Task.Result.Next keeps the repeat going until stop() is called in
        // onDetachedFromWindow.
        updateTimeTask.repeat(100, 100, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                // Math.abs shows a negative remainder as its magnitude. For s = 754: 754/600 % 10
                // = 1, 754/60 % 10 = 2, 754/10 % 6 = 3 and 754 % 10 = 4, giving 12:34. Minutes
                // past 99 wrap, so s = 6000 shows 00:00.
                long s = Math.abs(Box.get(BetController.class).getRemainSecond());
                // mm:ss digits concatenated as text
                hcTxtCountNum.setText("" + ((s/600)%10) + ((s/60)%10) + ":" + ((s/10)%6) + (s%10));
                if(isShowOpeningBetAnim() ||  s <= 0) {
                    hcTxtCountNum.setVisibility(View.INVISIBLE);
                }else{
                    hcTxtCountNum.setVisibility(View.VISIBLE);
                }
                checkTxtCountNum();
                return Task.Result.Next;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        updateTimeTask.stop();
    }


    long startTime;
    @Subscribe
    void on(Hc.HC_DoBettingRsp rsp){
        checkTxtCountNum();
    }
    @Subscribe
    void on(Hc.HC_GetBettingInfoRsp rsp){
        checkTxtCountNum();
    }

    /**
     * Uses hc_ffe900 when BetController.isLastBetting() is true, and hc_white otherwise.
     */
    void checkTxtCountNum(){
        hcTxtCountNum.setTextColor(Box.get(BetController.class).isLastBetting() ? L.color(getContext(), R.color.hc_ffe900) : L.color(getContext(), R.color.hc_white));
    }

    /**
     * Queries ResultBus synchronously with a new request object and returns its answer.
     */
    boolean isShowOpeningBetAnim(){
        return ResultBus.get(new OP.IsShowOpeningBetAnim());
    }


}
