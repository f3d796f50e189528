/*
 * Shows two balances at the bottom of the betting banner, opens the reward-detail screen on a
 * chosen tab, and pops a timed tip window above the explanation button. The view listens on UIBus
 * only between onAttachedToWindow and onDetachedFromWindow, and balance events received then
 * update the star and ball texts. The tip appears on a tap of the explanation button. It also
 * appears, deferred to the next layout pass, when a balance event reports zero balls and
 * L.hasShowIncreaseProp returns false. Both paths need BetController.increasePropIntervalTurn to
 * be at most 5, and both dismiss the window after 5000 ms through the shared task.
 */
package com.rennonix.happy.bet;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.bet.rewardDetail.BetRewardDetailActivity;
import com.rennonix.happy.bet.rewardDetail.TipsExplantionWindow;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_banner_bottom_view)
public class BottomView extends FrameLayout {

    public BottomView(Context context) {
        super(context);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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

    /**
     * These fields stay null until BottomView_ inflates the layout and assigns them in
     * onViewChanged; the handlers below assume that has already happened.
     */
    @ViewById
    TextView hcTxtStartNum;
    @ViewById
    TextView hcTxtPropBallNum;
    @ViewById
    View hcExplanationBtn;
    @AfterViews
    void onAfterView(){

    }

    /**
     * Both tab buttons write the static BetController.CUR_BET_TAB before starting the activity (2
     * here, 0 for the period result), so the shared value is already set when the activity is
     * launched.
     */
    @Click
    void hcPrizeAndRuleClicked(){
        BetController.CUR_BET_TAB = 2;
        BetRewardDetailActivity.startForBetRewardDetail(getContext());
    }

    @Click
    void hcPeriodResultClicked(){
        BetController.CUR_BET_TAB = 0;
        BetRewardDetailActivity.startForBetRewardDetail(getContext());
    }

    /**
     * One Task serves both tip paths; each tip that is shown schedules its own one-shot dismissal
     * on it.
     */
    Task task = Task.create();
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void showExplaintion() {
        // The popup is centred on the button and lifted above it: x = -popupWidth/2 +
        // buttonWidth/2 and y = -(buttonHeight + popupHeight). For a 40x40 button and a popup
        // measured at 200x80, x = -100 + 20 = -80 and y = -(40 + 80) = -120, which moves it from
        // below the anchor to just above it.
        if(Box.get(BetController.class).increasePropIntervalTurn <= 5) {
            final TipsExplantionWindow tipsExplantionWindow = new TipsExplantionWindow(getContext());
            final int num = Box.get(BetController.class).doBettingAmount;
            tipsExplantionWindow.setText(num);
            tipsExplantionWindow.showAsDropDown(hcExplanationBtn, -tipsExplantionWindow.getContentView().getMeasuredWidth() / 2 + hcExplanationBtn.getWidth() / 2, -(hcExplanationBtn.getHeight() + tipsExplantionWindow.getContentView().getMeasuredHeight()));
            tipsExplantionWindow.setOutsideTouchable(true);
            tipsExplantionWindow.setTouchable(true);
            task.oneShot(5000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    if (tipsExplantionWindow != null) {
                        tipsExplantionWindow.dismiss();
                    }
                    return null;
                }
            });
        }
    }

    @Click
    void hcExplanationBtnClicked(){
      showExplaintion();
    }

    @Subscribe
    void on(OP.UpdateBettingBalance op){
        if(op.star != null){
            hcTxtStartNum.setText(op.star + "");
        }
        if(op.ball != null){
            hcTxtPropBallNum.setText(op.ball + "");
            if(op.ball == 0 && !L.hasShowIncreaseProp(Box.get(BetController.class).increasePropIntervalTurn)) {
                showExplaintion2();
            }
        }
    }

    /**
     * Shows the same tip as showExplaintion, but the increasePropIntervalTurn check and the offset
     * calculation wait for the button's next global layout, so the offsets use the button's
     * laid-out width and height.
     */
    void showExplaintion2() {
        hcExplanationBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // One layout pass is enough: the listener goes whether or not the tip is shown.
                hcExplanationBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(Box.get(BetController.class).increasePropIntervalTurn <= 5) {
                    final TipsExplantionWindow tipsExplantionWindow = new TipsExplantionWindow(getContext());
                    final int num = Box.get(BetController.class).doBettingAmount;
                    tipsExplantionWindow.setText(num);
                    tipsExplantionWindow.showAsDropDown(hcExplanationBtn, -tipsExplantionWindow.getContentView().getMeasuredWidth() / 2 + hcExplanationBtn.getWidth() / 2, -(hcExplanationBtn.getHeight() + tipsExplantionWindow.getContentView().getMeasuredHeight()));
                    tipsExplantionWindow.setOutsideTouchable(true);
                    tipsExplantionWindow.setTouchable(true);
                    task.oneShot(5000, new Task.TaskFunc() {
                        @Override
                        public Task.Result exec() {
                            if (tipsExplantionWindow != null) {
                                tipsExplantionWindow.dismiss();
                            }
                            return null;
                        }
                    });
                }
            }
        });
    }
}
