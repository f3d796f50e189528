/*
 * Draws an experience bar effect: a star head and a background glow step rightwards across the
 * layout, while bursts of small fading particles trail off to the left. start() picks a colour set
 * from the level, then a repeating Task moves the startX field forward by OFFSET_VALUE pixels on
 * each tick. Each tick spawns OVAL_NUM throwaway particle views and moves the two reused views one
 * step further. The final tick fades the head star and hides the background. Both clear() and
 * detaching from the window stop the task, and clear() also drops the reused views so they are
 * rebuilt after removeAllViews.
 */
package com.rennonix.happy.liveshow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.widget.BezierEvaluator;

import java.util.Random;

public class ExperienceSpeciallyView extends RelativeLayout {

    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * init() fills this array and getAnimator picks one slot at random, but every slot holds the
     * linear interpolator, so the choice never changes the motion.
     */
    private Interpolator[] mInterpolators;
    /**
     * Indexed by OVAL, STAR and STAR_BG, in the same column order as each row of starResIds;
     * init() fills both this array and drawables.
     */
    private RelativeLayout.LayoutParams[] params = new RelativeLayout.LayoutParams[3];
    private Drawable[] drawables = new Drawable[3];
    private Random random = new Random();

    final int OVAL = 0, STAR = 1, STAR_BG = 2;

    /**
     * Positions are pixels, since they are passed to setX and setY. Each tick moves OFFSET_VALUE
     * px, and particles drift grainLength px left over grainDuringTime ms. repeatTime is both the
     * Task's second argument and the head animation's duration. degrees is shared by every
     * rotating listener.
     */
    int startX, startY, endX, endY, degrees = 0, degreesRotation = 30, OVAL_NUM = 5, repeatTime = 20, grainDuringTime = 200, OFFSET_VALUE = 10, grainLength = 40;
    /**
     * Reused across ticks rather than recreated; null means the next add call must build it and
     * add it to the layout.
     */
    ImageView starBgView;
    ImageView starHeadView;
    OP.CompereUpgradeExp compereUpgradeExp;
    /**
     * Row of starResIds to use; it keeps the previous start() value when no level info is
     * supplied.
     */
    int index = 0;

    final Task showParticleTask = Task.create();
    /**
     * Tick counter used only for logging; start() resets it to 1.
     */
    int count = 1;

    public ExperienceSpeciallyView(Context context) {
        super(context);
    }

    public ExperienceSpeciallyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceSpeciallyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExperienceSpeciallyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void start(int startX1, int endX1, int startY1, int endY1, OP.CompereUpgradeExp compereUpgradeExp) {
        this.compereUpgradeExp = compereUpgradeExp;
        init();
        this.startX = startX1;
        this.endX = endX1;
        this.startY = startY1;
        this.endY = endY1;
        count = 1;
        // The end check uses the x before it advances. With startX 100 and endX 125, the ticks at
        // 100 and 110 return Next. The tick at 120 sees 130 >= 125, draws the final frame and
        // returns Stop, so there are three ticks in all.
        showParticleTask.repeat(100, repeatTime, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                boolean isEndOne = false;
                if (ExperienceSpeciallyView.this.startX + OFFSET_VALUE >= ExperienceSpeciallyView.this.endX) {
                    isEndOne = true;
                }
                cycleAdd(startX);
                // Both reused views are lifted 3dp, and the background glow sits a further 10dp
                // left of the head star; each moves from the current x to x + OFFSET_VALUE during
                // this tick.
                addStarBg(startX - DisplayUtils.dip2px(getContext(), 10), startX + OFFSET_VALUE - DisplayUtils.dip2px(getContext(), 10),
                        startY - DisplayUtils.dip2px(getContext(), 3), endY - DisplayUtils.dip2px(getContext(), 3), isEndOne);
                addHeadStar(startX, startX + OFFSET_VALUE,
                        startY - DisplayUtils.dip2px(getContext(), 3), endY - DisplayUtils.dip2px(getContext(), 3), isEndOne);
                // This updates the field, not a local, so the next tick and its end check see the
                // new position.
                startX = startX + OFFSET_VALUE;
                if (isEndOne) {
                    return Task.Result.Stop;
                } else {
                    Log.d("log:Experience", "" + startX);
                    System.out.println("log:Experience" + startX);
                    System.out.println("log:count" + count);
                    count++;
                    return Task.Result.Next;
                }
            }
        });
    }

    /**
     * One row per colour tier chosen by init(), holding the particle, head star and background
     * drawables in that column order.
     */
    int[][] starResIds = new int[][]{{R.mipmap.hc_oval, R.mipmap.hc_start, R.mipmap.hc_zhuboexperience_green_bg},
            {R.mipmap.hc_zhuboexperience_blue_spot, R.mipmap.hc_zhuboexperience_blue_star, R.mipmap.hc_zhuboexperience_blue_bg},
            {R.mipmap.hc_zhuboexperience_purple_spot, R.mipmap.hc_zhuboexperience_purple_star, R.mipmap.hc_zhuboexperience_purple_bg},
            {R.mipmap.hc_zhuboexperience_yellow_spot, R.mipmap.hc_zhuboexperience_yellow_star, R.mipmap.hc_zhuboexperience_yellow_bg}};

    /**
     * Example: level 27 gives index 2, the third row, while level 45 gives 4, which is clamped to
     * 3, so every level from 30 up shares the last row.
     */
    private void init() {
        if (compereUpgradeExp != null && compereUpgradeExp.expInfo != null) {
            index = compereUpgradeExp.expInfo.level / 10;
        }
        index = index > 3 ? 3 : index;
        for (int i = 0; i < starResIds[index].length; i++) {
            drawables[i] = ContextCompat.getDrawable(getContext(), starResIds[index][i]);
            int heartHeight = drawables[i].getIntrinsicHeight();
            int heartWidth = drawables[i].getIntrinsicWidth();
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(heartWidth, heartHeight);
            // These rules only set the initial placement; the animators later position the views
            // absolutely with setX and setY.
            param.addRule(CENTER_HORIZONTAL, -1);
            param.addRule(ALIGN_PARENT_RIGHT, -1);
            params[i] = param;
        }
        mInterpolators = new Interpolator[4];
        mInterpolators[0] = linearInterpolator;
        mInterpolators[1] = linearInterpolator;
        mInterpolators[2] = linearInterpolator;
        mInterpolators[3] = linearInterpolator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Particles are one-shot views: each one is added, travels grainLength px left of startX along
     * a jittered curve while fading, and is removed when its animation ends.
     */
    public void addOval(int startX, int startY, boolean isEnd) {
        ImageView imageView = new ImageView(getContext());
        // The view stays GONE until its animator is built, then is shown just before the animation
        // starts.
        imageView.setVisibility(View.GONE);
        imageView.setImageDrawable(drawables[0]);
        imageView.setLayoutParams(params[0]);
        addView(imageView);
        Animator set = getAnimator(imageView, startX, startX - grainLength, startY, startY, OVAL, isEnd);
        set.addListener(new AnimEndListener(imageView, true));
        imageView.setVisibility(View.VISIBLE);
        set.start();
    }

    public void addHeadStar(int startX, int endX, int startY, int endY, boolean isEnd) {
        if (starHeadView == null) {
            starHeadView = new ImageView(getContext());
            starHeadView.setVisibility(View.GONE);
            starHeadView.setLayoutParams(params[1]);
            addView(starHeadView);
        }
        // Alpha is reset on each call because a previous run's final tick leaves this view faded
        // to zero; without the reset the reused star would stay invisible.
        starHeadView.setImageDrawable(drawables[1]);
        starHeadView.setAlpha(1.0f);
        Animator set = getAnimator(starHeadView, startX, endX, startY, endY, STAR, isEnd);
        // The end listener here does not remove the view, so it stays in the layout between ticks.
        set.addListener(new AnimEndListener(starHeadView, false));
        starHeadView.setVisibility(View.VISIBLE);
        set.start();
    }

    public void addStarBg(int startX, int endX, int startY, int endY, boolean isEnd) {
        if (starBgView == null) {
            starBgView = new ImageView(getContext());
            starBgView.setVisibility(View.GONE);
            starBgView.setLayoutParams(params[2]);
            addView(starBgView);
        }
        starBgView.setImageDrawable(drawables[2]);
        starBgView.setAlpha(1.0f);
        Animator set = getAnimator(starBgView, startX, endX, startY, endY, STAR_BG, isEnd);
        set.addListener(new AnimEndListener(starBgView, false));
        starBgView.setVisibility(View.VISIBLE);
        set.start();
    }

    /**
     * Builds only the movement animator chosen by type and wraps it in a one-item AnimatorSet with
     * a randomly picked interpolator; the caller attaches the end listener and starts it.
     */
    private Animator getAnimator(View target, int startX, int endX, int startY, int endY, int type, boolean isEnd) {
        Animator inner = null;
        AnimatorSet finalSet = null;
        getEnterAnimtor(target);
        switch (type) {
            case OVAL:
                inner = getBezierValueAnimator(target, startX, endX, startY, endY);
                break;
            case STAR:
                inner = getHeadAnimator(target, startX, endX, startY, endY, true, false, isEnd);
                break;
            case STAR_BG:
                inner = getHeadAnimator(target, startX, endX, startY, endY, false, true, isEnd);
                break;
            default:
                inner = getBezierValueAnimator(target, startX, endX, startY, endY);
                break;
        }

        finalSet = new AnimatorSet();
        finalSet.playSequentially(inner);
        finalSet.setInterpolator(mInterpolators[random.nextInt(4)]);
        finalSet.setTarget(target);
        return finalSet;
    }

    private AnimatorSet getEnterAnimtor(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(500);
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(alpha, scaleX, scaleY);
        enter.setTarget(target);
        return enter;
    }

    public void cycleAdd(int startX) {
        for (int i = 0; i < OVAL_NUM; i++) {
            addOval(startX, startY, false);
        }
    }

    /**
     * Control points are the start and end points with y jittered by getPointF. Each animated
     * value goes to BezierListenr, which moves the view and fades it from alpha 1 to 0.
     */
    private ValueAnimator getBezierValueAnimator(View target, int startX, int endX, int startY, int endY) {
        BezierEvaluator evaluator = new BezierEvaluator(getPointF(2, new PointF(startX, startY)), getPointF(1, new PointF(endX, endY)));
        ValueAnimator animator = null;
        // When temp is above 180 (59 of the 240 values), the end y shifts by temp - 210, anywhere
        // from -29 to +29 px; for example, temp 200 lands 10 px above endY. Otherwise the particle
        // ends exactly at endY.
        int temp = random.nextInt(240);
        if (temp > 180) {
            animator = ValueAnimator.ofObject(evaluator, new PointF(startX, startY), new PointF(endX, endY + temp - 210));
        } else {
            animator = ValueAnimator.ofObject(evaluator, new PointF(startX, startY), new PointF(endX, endY));
        }
        animator.addUpdateListener(new BezierListenr(target, true, false, false));
        animator.setTarget(target);
        animator.setDuration(grainDuringTime);
        return animator;
    }

    /**
     * isEnd becomes the listener's isAlpha, so fading or hiding happens only on the final tick:
     * the head star (isRotation) fades while spinning, and the background (isEndInVisit) is set
     * GONE. On other ticks the head star only spins.
     */
    private ValueAnimator getHeadAnimator(View target, int startX, int endX, int startY, int endY, boolean isRotation, boolean isEndInVisit, boolean isEnd) {
        BezierEvaluator evaluator = new BezierEvaluator(new PointF(startX, startY), new PointF(endX, endY));
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF(startX, startY), new PointF(endX, endY));
        animator.addUpdateListener(new BezierListenr(target, isEnd, isRotation, isEndInVisit));
        animator.setTarget(target);
        animator.setDuration(repeatTime);
        return animator;
    }


    /**
     * Returns a new point with the same x and with y moved up or down by 0 to 19 px; scale does
     * not affect the result.
     */
    private PointF getPointF(int scale, PointF point) {
        PointF pointF = new PointF();
        pointF.x = point.x;
        if (random.nextBoolean()) {
            pointF.y = point.y + random.nextInt(20);
        } else {
            pointF.y = point.y - random.nextInt(20);
        }
        return pointF;
    }

    /**
     * Removes the view after its animation ends only when isRemoveView is set, which addOval sets
     * for its throwaway particles.
     */
    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;
        boolean isRemoveView;

        public AnimEndListener(View target, boolean isRemoveView) {
            this.target = target;
            this.isRemoveView = isRemoveView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (isRemoveView) {
                ExperienceSpeciallyView.this.removeView(target);
            }
        }
    }

    /**
     * Applies each animated PointF as the view's absolute position; the three flags choose whether
     * the view fades, is hidden, or rotates step by step.
     */
    private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {
        private View target;
        private Boolean isAlpha, isRotation, isEndInVisit;

        public BezierListenr(View target, Boolean isAlpha, Boolean isRotation, Boolean isEndInVisit) {
            this.target = target;
            this.isAlpha = isAlpha;
            this.isRotation = isRotation;
            this.isEndInVisit = isEndInVisit;
        }


        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            // When both flags are set, the view is hidden on the first update instead of fading
            // out.
            if (isEndInVisit && isAlpha) {
                target.setVisibility(View.GONE);
            } else {
                if (isAlpha)
                    target.setAlpha(1 - animation.getAnimatedFraction());
                if (isRotation) {
                    // degrees is a field of the outer view, so every rotating listener advances
                    // the same counter by degreesRotation per frame: 0, 30, up to 330, then 360
                    // resets it to 0 for that frame.
                    if (degrees < 360) {
                        target.setRotation(degrees);
                        degrees += degreesRotation;
                    } else {
                        degrees = 0;
                        target.setRotation(degrees);
                    }
                }

            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops spawning new ticks once the view leaves the window; animators already started are
        // not cancelled here.
        showParticleTask.stop();
    }

    /**
     * Nulling the reused views is required because removeAllViews has detached them; the next add
     * call then creates and adds fresh ones.
     */
    public void clear() {
        showParticleTask.stop();
        removeAllViews();
        starBgView = null;
        starHeadView = null;
    }
}
