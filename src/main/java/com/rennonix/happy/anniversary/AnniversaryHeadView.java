/*
 * Shows the anniversary event's header: the gold coin count, a withdraw label with the friend red
 * packet amount, and a horizontal list of the user's red packets, all read from the
 * AnniversaryController in Box. bind() installs the adapter and the layout listeners and stamps
 * firstOpenTime. freshDate() then rebuilds the labels, and it runs again whenever an
 * UpdateAnniversaryPannel or UpdateMoney op arrives on UIBus or ResultBus while the view is
 * attached. Two global layout listeners keep the screen positions of hcLeftPosition and hcTxtMoney
 * in leftlocation and rightlocation. getMoneyPoint and getJinBiPoint scale those positions into a
 * 750-wide space and answer GetMoneyPoint and GetGoldPoint ops with them. Coin changes appear as a
 * stepped count-up on hcTxtMoney, and each ShowMoneyUpdateAnimation op adds a floating "+n" label.
 */
package com.rennonix.happy.anniversary;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.JoinAnimation.Point;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_anniversary_head_layout)
public class AnniversaryHeadView extends FrameLayout {

    String TAG = AnniversaryHeadView.class.getSimpleName();
    @ViewById
    RecyclerView hcMyRedpacketRecyclerView;
    @ViewById
    View hcLeftPosition;
    @ViewById
    TextView hcTxtMoney;
    @ViewById
    TextView hcTxtQg;
    @ViewById
    ImageView hcImgRule;
    @ViewById
    RelativeLayout hcMoneyContent;
    @ViewById
    RelativeLayout hcAddCountContent;

    public AnniversaryHeadView(Context context) {
        super(context);
    }

    public AnniversaryHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnniversaryHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnniversaryHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static int SPEED = 3;

    /**
     * Hold the [x, y] screen coordinates of hcLeftPosition and hcTxtMoney, written by leftListener
     * and rightlistener; they stay {0, 0} until the first global layout after bind().
     */
    public int[] leftlocation = {0, 0};
    public int[] rightlocation = {0, 0};

    Task delayRemoveLeft = Task.create();
    Task delayRemoveRight = Task.create();

    /**
     * Field initialisers run after the FrameLayout constructor, so getContext() is already set
     * here; the adapter starts empty and freshDate() fills it.
     */
    MyRedPacketAdapter myRedPacketAdapter = new MyRedPacketAdapter(getContext(), new ArrayList<>());

    /**
     * Runs once the layout's views are bound; bind() sets an equivalent layout manager again
     * before attaching the adapter.
     */
    @AfterViews
    void onAfterViews() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        hcMyRedpacketRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
        ResultBus.register(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDetachedFromWindow() {
        // Undoes what attach and bind() set up (bus subscriptions, the delayRemove tasks and both
        // layout listeners), so these callbacks stop reaching the detached view.
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        ResultBus.unregister(this);
        delayRemoveLeft.stop();
        delayRemoveRight.stop();
        hcLeftPosition.getViewTreeObserver().removeOnGlobalLayoutListener(leftListener);
        hcTxtMoney.getViewTreeObserver().removeOnGlobalLayoutListener(rightlistener);
    }

    /**
     * Time of the last bind(). freshDate() treats calls within 500 ms of it as the first fill and
     * sets the coin text without the count-up.
     */
    long firstOpenTime = 0;

    /**
     * Needs the views bound first. Records firstOpenTime before calling freshDate(), so this first
     * refresh counts as the initial fill and sets the coin text directly.
     */
    public void bind() {
        hcTxtMoney.setText(String.valueOf(Box.get(AnniversaryController.class).getGoldCoin()));
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        hcMyRedpacketRecyclerView.setLayoutManager(linearLayoutManager);
        hcMyRedpacketRecyclerView.setAdapter(myRedPacketAdapter);
        hcMyRedpacketRecyclerView.setVisibility(VISIBLE);
        hcLeftPosition.getViewTreeObserver().addOnGlobalLayoutListener(leftListener);
        hcTxtMoney.getViewTreeObserver().addOnGlobalLayoutListener(rightlistener);
        firstOpenTime = System.currentTimeMillis();
        freshDate();
    }

    // Keeps the on-screen position of the left anchor up to date
    ViewTreeObserver.OnGlobalLayoutListener leftListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            // getLocationOnScreen writes into the array in place, so getMoneyPoint always reads
            // the latest known position.
            hcLeftPosition.getLocationOnScreen(leftlocation);

            if (leftlocation[0] > 0 && leftlocation[1] > 0) {
            }
        }
    };
    // Keeps the on-screen position of the money text up to date
    ViewTreeObserver.OnGlobalLayoutListener rightlistener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            hcTxtMoney.getLocationOnScreen(rightlocation);
            if (rightlocation[0] > 0 && rightlocation[1] > 0) {
            }
        }
    };


    /**
     * Id of the most recent floating label. Each new label is placed RIGHT_OF that id and then
     * takes the next id (1, 2, 3...), so labels that are visible at the same time line up left to
     * right.
     */
    int addLabelId = 0;

    @Subscribe
    void on(OP.ShowMoneyUpdateAnimation op) {
        final TextView textView = new TextView(getContext());
        textView.setText("+" + op.count);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, addLabelId);
        textView.setId(++addLabelId);
        hcAddCountContent.addView(textView, layoutParams);
        textView.setTextColor(L.color(R.color.hc_FEC438));
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // AnimEndListener removes the label from hcAddCountContent when the animator ends, so
        // finished labels do not pile up.
        Animator animation = AnimatorInflater.loadAnimator(getContext(), R.animator.hc_add_experience_flush);
        animation.setTarget(textView);
        animation.addListener(new AnimEndListener(textView));
        animation.start();

    }

    /**
     * Keeps the one label its animation drives, so each ending animation removes only its own
     * view.
     */
    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            target.clearAnimation();
            hcAddCountContent.removeView(target);
        }
    }

    /**
     * Rebuilds the panel from the controller: the withdraw label with the amount in bold, the coin
     * count, and the red packet list. The list is refreshed only when the panel response and its
     * myReadyTime are present; otherwise the adapter keeps its previous data.
     */
    void freshDate() {
        // Example: if bind() runs at time T, a call at T+300 ms is the first fill and sets the
        // text directly, while an UpdateMoney op at T+2000 ms animates. Before any bind(),
        // firstOpenTime is 0, so isFirst is false.
        boolean isFirst = System.currentTimeMillis() - firstOpenTime <= 500;
        AnniversaryController anniversaryController = Box.get(AnniversaryController.class);

        SpannableStringBuilder message = new SpannableStringBuilder();
        message.append(SpanUtils.getColorString("提现", L.color(R.color.hc_white)));
        message.append(SpanUtils.getColorString(SpanUtils.makeBold("¥" + anniversaryController.getFriendRedPacketCoin()), L.color(R.color.hc_fff140)));
        hcTxtQg.setText(message);
        if (!isFirst) {
            updateMoney(anniversaryController.getGoldCoin());
        } else {
            hcTxtMoney.setText(String.valueOf(anniversaryController.getGoldCoin()));
        }
        Hc.HC_FriendRedPacketGetPanelInfoRsp friendRedPacketGetPanelInfoRsp = anniversaryController.getRedPacketGetPanelInfoRsp();
        if (friendRedPacketGetPanelInfoRsp != null && friendRedPacketGetPanelInfoRsp.myReadyTime != null) {
            myRedPacketAdapter.setMyRedPacketReadyTimeList(anniversaryController.getMyRedPacketInfos());
            myRedPacketAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    void on(OP.UpdateAnniversaryPannel op) {
        freshDate();
    }

    @Subscribe
    void on(OP.UpdateMoney op) {
        freshDate();
    }

    /**
     * Stops position tracking only. Bus subscriptions stay until detach, and leftlocation and
     * rightlocation keep their last values.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void unbind() {
        hcLeftPosition.getViewTreeObserver().removeOnGlobalLayoutListener(leftListener);
        hcTxtMoney.getViewTreeObserver().removeOnGlobalLayoutListener(rightlistener);
    }

    /**
     * Opens the rules page; DebugConst.isRelease chooses between the test page and the release
     * page.
     */
    @Click
    void hcImgRuleClicked() {
        if (!DebugConst.isRelease) {
            LinkJumpChecker.jump(getContext(), "http://192.168.8.4:8080/hc/summer-lucky-bag/index.html");
        } else {
            LinkJumpChecker.jump(getContext(), "https://live.example/activity/anniversary/index.html");
        }
    }

    /**
     * Opens the same page as the rules icon, with toNO3=true added to the query.
     */
    @Click
    void hcCashOutContentClicked() {
        if (!DebugConst.isRelease) {
            LinkJumpChecker.jump(getContext(), "http://192.168.8.4:8080/hc/summer-lucky-bag/index.html?toNO3=true");
        } else {
            LinkJumpChecker.jump(getContext(), "https://live.example/activity/anniversary/index.html?toNO3=true");
        }
    }

    /**
     * Test hook outside release builds: posts a coin animation at the coin text's point and counts
     * the shown number up by 200.
     */
    @Click
    void hcTxtMoneyClicked() {
        if (!DebugConst.isRelease) {
            UIBus.post(new OP.ShowAnniversaryMoneyAnimation(getJinBiPoint(), 1, 100));
            updateMoney(Integer.parseInt(hcTxtMoney.getText().toString()) + 200);
        }
    }

    /**
     * Converts screen pixels into units of a 750-wide screen. On a 1080 px wide screen widthRX is
     * 1.44, so x = 360 becomes 250; the int cast truncates any fraction.
     */
    public Point getMoneyPoint() {
        Float widthRX = com.rennonix.happy.liveshow.gift.DisplayUtils.getScreenWidth(getContext()) / 750f;
        int x = (int) (leftlocation[0] / widthRX);
        int y = (int) (leftlocation[1] / widthRX);
        return new Point(x, y);
    }

    /**
     * Same conversion for rightlocation, the position of the coin text.
     */
    public Point getJinBiPoint() {
        Float widthRX = com.rennonix.happy.liveshow.gift.DisplayUtils.getScreenWidth(getContext()) / 750f;
        int x = (int) (rightlocation[0] / widthRX);
        int y = (int) (rightlocation[1] / widthRX);
        return new Point(x, y);
    }

    Task moneyAnnimationTask = Task.create();

    /**
     * Reads the current value back from hcTxtMoney, so the text must hold a plain integer. A lower
     * target is shown at once; an equal or higher one is reached step by step through
     * moneyAnnimationTask.
     */
    void updateMoney(final int money) {
        final int oldMoney = Integer.parseInt(hcTxtMoney.getText().toString());

        if (money < oldMoney) {
            hcTxtMoney.setText(String.valueOf(money));
        } else {
            // Counts up towards the new value, taking larger steps while far away
            moneyAnnimationTask.repeat(1, 1, new Task.TaskFunc() {
                // Counter for this run, starting from the value shown when updateMoney() was
                // called.
                int oldNum = oldMoney;

                @Override
                public Task.Result exec() {
                    // Each step adds 1, then another 100 if the value is still more than 110
                    // short, then another 10 if it is still more than 11 short, so it never passes
                    // the target. Example from 0 to 250: 111, 222, 233, 244, 245, 246 and so on up
                    // to 250, after which exec returns Stop.
                    if (oldNum < money) {
                        oldNum += 1;
                        if ((oldNum + 100 + 10) < money) {
                            oldNum += 100;
                        }
                        if ((oldNum + 10 + 1) < money) {
                            oldNum += 10;
                        }

                        hcTxtMoney.setText(String.valueOf(oldNum));
                        return Task.Result.Next;
                    } else {
                        return Task.Result.Stop;
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return true;
    }

    /**
     * Answers a position query by setting the result on the op itself. The point is only
     * meaningful once a layout has run after bind().
     */
    @Subscribe
    void on(OP.GetGoldPoint op) {
        op.setResult(getJinBiPoint());
    }

    @Subscribe
    void on(OP.GetMoneyPoint op) {
        op.setResult(getMoneyPoint());
    }
}
