/*
 * Animates a draw of numbered balls. preShow lays out one ball per possible number in a centred
 * bottom row and starts a highlight that steps around the row with a growing delay. currChooseNum
 * stays -1 until show gives the drawn numbers, so the highlight keeps cycling. After that, once
 * enough steps have passed, it stops on the ball with the current number. openOneBet moves that
 * ball to its slot in a centred top row and restarts the roll for the next number. After the last
 * number, openEnd fades the rest, shows a message, posts a close event and hands the end info to
 * BetController.
 */
package com.rennonix.happy.bet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.bet.rewardDetail.OpeningBall;
import com.rennonix.happy.bet.rewardDetail.OpeningBall_;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_open_betting_view)
public class OpenBettingView extends FrameLayout {

    public OpenBettingView(Context context) {
        super(context);
    }

    public OpenBettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenBettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final String TAG = "hc.OpenBettingView";

    @ViewById
    FrameLayout hcMainView;
    List<OpeningBall> openingBallList = new ArrayList<OpeningBall>();

    @ViewById
    TextView hcOpenText;
    Task closeTask = Task.create();
    /**
     * These are only defaults; init replaces them with pixel values scaled by the one-dp
     * dimension.
     */
    int smallBallWidth = 36;
    int smallBallGap = 8;
    int smallBallHeight = 10;
    int bigBallWidth = 48;
    int bigBallGap = 12;
    int bigBallHeight = 10;

    Task rollTask = Task.create();

    Task waitOverTask = Task.create();

    Hc.HC_BettingMode bettingMode = null;

    /**
     * The two height fields are distances from the bottom, not ball heights: a ball's top margin
     * is the view height minus this value.
     */
    void init() {
        float oneDim = L.dimen(R.dimen.hc_one_dp);
        smallBallWidth = (int) (36 * oneDim);
        smallBallGap = (int) (0 * oneDim);
        bigBallWidth = (int) (48 * oneDim);
        bigBallGap = (int) (12 * oneDim);

        smallBallHeight = bigBallWidth + (int) (334 * oneDim);
        bigBallHeight = bigBallWidth + (int) (395 * oneDim);
    }

    /**
     * Before layout this view's height is 0, so it falls back to the grandparent's height, or 0 if
     * the grandparent is not a View.
     */
    int getThisHeight() {

        int thisHeight = 0;
        if (getHeight() > 0) {
            thisHeight = getHeight();
        } else if (getParent().getParent() instanceof View) {
            thisHeight = ((View) getParent().getParent()).getHeight();
        }
        return thisHeight;
    }

    /**
     * Gives the left margin of ball point in a centred bottom row of total balls. With 144 px
     * balls, gap 0, a 1080 px screen and total 5: allWidth is 720, the row starts at 540-360 =
     * 180, and point 2 is at 180+288 = 468.
     */
    int getOpenDownPos(int total, int point) {
        int allWidth = bigBallWidth * total + (total - 1) * smallBallGap;
        int target = DisplayUtils.getScreenWidth(getContext()) / 2;
        int result = target - allWidth / 2;
        result += bigBallWidth * point + smallBallGap * point;
        return result;
    }

    /**
     * Uses the same centring for the top row, spaced by bigBallGap. With a 36 px gap and openNum
     * 3: allWidth is 504, the row starts at 288, and point 1 lands at 288+180 = 468.
     */
    int getOpenUpPos(int openNum, int point) {
        int allWidth = bigBallWidth * openNum + (openNum - 1) * bigBallGap;
        int target = DisplayUtils.getScreenWidth(getContext()) / 2;
        int result = target - allWidth / 2;
        result += bigBallWidth * point + bigBallGap * point;
        return result;
    }

    public void preShow(Hc.HC_BettingMode mode) {

        // If show has not cancelled this within 20 seconds, the roll stops and the view is asked
        // to close.
        waitOverTask.oneShot(20 * 1000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {

                rollTask.stop();
                UIBus.post(new OP.CloseOpenBettingView());
                return null;
            }
        });
        bettingMode = mode;

        init();
        for (int j = 0; j < mode.totalNums; j++) {
            final OpeningBall openingBall = OpeningBall_.build(getContext());
            openingBall.setBallNum(j + 1);
            openingBall.setOpen(false);
            hcMainView.addView(openingBall);
            ViewGroup.LayoutParams layoutParams = openingBall.getLayoutParams();

            // Only balls with FrameLayout params are placed and added to openingBallList, so only
            // those take part in the roll.
            if (null != layoutParams && layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).leftMargin = getOpenDownPos(mode.totalNums, j);
                ((FrameLayout.LayoutParams) layoutParams).topMargin = getThisHeight() - smallBallHeight;
                openingBall.setLayoutParams(layoutParams);
                openingBallList.add(openingBall);
            }
        }
        openRoll();
    }

    void showOneBetting() {

    }

    /**
     * Drawn numbers in reveal order. currChooseIndex walks through them, and currChooseNum holds
     * the number being sought, or -1 before show.
     */
    List<Integer> bettingResult;
    Hc.HC_BettingEndInf bettingEndInf;

    int currChooseNum = -1;
    int currChooseIndex = 0;

    /**
     * Needs bettingResult, which only show sets.
     */
    boolean isRollEnd() {
        return currChooseIndex >= bettingResult.size();
    }

    void openRoll() {
        // Each call makes a new callback, so step, currSelect and lastSelect restart at zero for
        // every number drawn.
        rollTask.dynamicRepeat(10, new Task.DynamicTaskFunc() {
            int currSelect = 0;
            int lastSelect = -1;
            int step = 0;
            long startTime = System.currentTimeMillis();
            @Override
            public int getNextRepeat() {
                // delay grows slowly up to TURN_ONE, then faster
                int TURN_ONE = openingBallList.size() * 1;
                int TURN_TWO = openingBallList.size() * 2;
                if(openingBallList.size()==6){
                    TURN_ONE = 4;
                    TURN_TWO = 10;
                }else if(openingBallList.size()==5){
                    TURN_ONE = 4;
                    TURN_TWO = 9;
                }

                // With six balls, TURN_ONE is 4 and TURN_TWO is 10. Steps 0 to 3 wait 50, 52, 54
                // and 56; steps 4 to 9 wait 58 up to 158 in steps of 20; from step 10 on they wait
                // 178, 198 and so on.
                int INIT_SPEED = 50;
                if (step < TURN_ONE) {
                    return INIT_SPEED + step * 2;
                } else if (step < TURN_TWO) {
                    return INIT_SPEED + TURN_ONE * 2 + (step - TURN_ONE) * 20;
                }else{
                    return INIT_SPEED + TURN_ONE * 2 + (TURN_TWO-TURN_ONE) * 20 + (step - TURN_TWO) * 20;
                }
            }

            @Override
            public Task.Result exec() {
                // The least number of highlight steps before the roll may stop: 3 per ball, or 12
                // for five or six balls.
                int maxRollStep = openingBallList.size() * 3;//循环次数
                if(openingBallList.size()==6||openingBallList.size()==5)
                    maxRollStep= 12;
                // Wrapping makes the highlight circle the row, and also keeps the index in range
                // after openOneBet has shrunk the list.
                currSelect %= openingBallList.size();
                final OpeningBall openingBall = openingBallList.get(currSelect);
                // The roll may stop only when a number is known, enough steps have passed, and the
                // highlight is on the ball with that number; otherwise it moves on.
                if (currChooseNum != -1 && step > maxRollStep) {
                    if (openingBall.getBallNum() == currChooseNum) {
                        openingBall.setOpen(true);
                        openingBall.boundAnimation(new OpeningBall.AnimationListener() {
                            @Override
                            public void onEnd() {
                                // Runs only after the bounce ends, with the index of the number
                                // being placed.
                                openOneBet(openingBall, currChooseIndex);
                            }
                        });
                        if(lastSelect >= 0) {
                            final OpeningBall lastBall = openingBallList.get(lastSelect);
                            lastBall.setOpen(false);
                        }
                        System.out.println("step total time:" + (System.currentTimeMillis() - startTime) / 1000);
                        return Task.Result.Stop;
                    }
                }
                openingBall.setOpen(true);
                openingBall.boundAnimation(null);
                if(lastSelect >= 0) {
                    final OpeningBall lastBall = openingBallList.get(lastSelect);
                    lastBall.setOpen(false);
                }

                lastSelect = currSelect;
                currSelect++;
                step++;


                return null;
            }
        });
    }

    private void openOneBet(final OpeningBall chosenBall, final int chooseIndex) {
        // Removing the ball first lets the loop below re-centre the others as a shorter row,
        // closing the gap.
        openingBallList.remove(chosenBall);
        for (int i = 0; i < openingBallList.size(); i++) {
            OpeningBall openingBall = openingBallList.get(i);
            int x = getOpenDownPos(openingBallList.size(), i);
            Log.d(TAG, "openOneBet: "+x);
            openingBall.moveToAnimation(x
                    , getThisHeight() - smallBallHeight, null);
        }

        chosenBall.fadeOut(new OpeningBall.AnimationListener() {
            @Override
            public void onEnd() {
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) chosenBall.getLayoutParams();
                // Slot chooseIndex of a top row sized for openNums balls.
                layoutParams.leftMargin = getOpenUpPos(bettingMode.openNums, chooseIndex);
                layoutParams.topMargin = getThisHeight() - bigBallHeight;
                chosenBall.setLayoutParams(layoutParams);
                chosenBall.fadeIn(new OpeningBall.AnimationListener() {
                    @Override
                    public void onEnd() {
                        // The index advances only after the fade-in. Then the roll restarts and
                        // openNext sets its target, or openEnd runs once every number is placed.
                        currChooseIndex++;
                        if (!isRollEnd()) {
                            openRoll();
                            openNext();

                        } else {
                            openEnd();
                        }
                    }
                });
            }
        });
    }

    private void openEnd() {
        for (OpeningBall openingBall1 : openingBallList) {
            openingBall1.fadeOutSmall(null);
        }
        // Two steps in a row: 500 after the fade-outs the remaining balls are hidden and the
        // message appears, and 2000 after that the view closes.
        Task.create().oneShot(500, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                for (OpeningBall openingBall1 : openingBallList) {
                    openingBall1.setVisibility(View.INVISIBLE);
                }
                ViewUtils.fadeInShow(hcOpenText);
                Task.create().oneShot(2000, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {

                        UIBus.post(new OP.CloseOpenBettingView());
                        if (bettingEndInf != null) {
                            // Subtracts whole seconds since show. After 7800 ms, a remaining value
                            // of 30 becomes 23, because integer division drops the fraction.
                            bettingEndInf.nextBettingTurnRemain -= (System.currentTimeMillis() - showStartTime) / 1000;
                            Box.get(BetController.class).checkBattingResult(bettingEndInf);
                        }
                        return null;
                    }
                });
                return null;
            }
        });
    }

    /**
     * Does nothing once every number is used, so the last value stays.
     */
    void openNext() {
        if (currChooseIndex < bettingResult.size()) {
            currChooseNum = bettingResult.get(currChooseIndex);
        }
    }


    long showStartTime = 0;

    /**
     * Cancels the preShow timeout and records the start time for openEnd's deduction. The roll
     * that is already running picks up the first number through currChooseNum.
     */
    public void show(List<Integer> bettingResult, Hc.HC_BettingEndInf inf) {
        waitOverTask.stop();
        init();
        StringBuilder sb = new StringBuilder();

        bettingEndInf = inf;
        this.bettingResult = bettingResult;

        showStartTime = System.currentTimeMillis();

        openNext();
    }


}
