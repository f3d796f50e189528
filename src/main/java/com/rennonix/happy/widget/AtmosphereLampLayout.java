/*
 * Spawns heart images at the bottom-right of the layout and animates each one along a random cubic
 * Bezier path up to the top edge, fading it out and then removing it. addHeart adds an ImageView
 * with one of 20 drawables and plays two animations together. The first is a 300 ms fade-and-grow
 * entry. The second is a 2000 ms ValueAnimator whose PointF values come from BezierEvaluator and
 * are applied by BezierListener. AnimEndListener removes the view once both have finished. The
 * lamp and heart sizes come from dimension resources, and getPointF and getBezierValueAnimator use
 * them as random bounds.
 */
package com.rennonix.happy.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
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

import com.rennonix.happy.R;

import java.util.Random;

public class AtmosphereLampLayout extends RelativeLayout {
    private Drawable[] drawables;
    private int heartHeight;
    private int heartWidth;
    private int lampHeight;
    private int lampWidth;
    private Interpolator[] mInterpolators;
    private LayoutParams params;
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    private Random random = new Random();
    /**
     * Twenty ids. The drawables array of size 20 and the nextInt(20) in addHeart rely on this
     * count.
     */
    int[] heartResId = {
            R.mipmap.hc_heart1,
            R.mipmap.hc_heart2,
            R.mipmap.hc_heart3,
            R.mipmap.hc_heart4,
            R.mipmap.hc_heart5,
            R.mipmap.hc_heart6,
            R.mipmap.hc_heart7,
            R.mipmap.hc_heart8,
            R.mipmap.hc_heart9,
            R.mipmap.hc_heart10,
            R.mipmap.hc_heart11,
            R.mipmap.hc_heart12,
            R.mipmap.hc_heart13,
            R.mipmap.hc_heart14,
            R.mipmap.hc_heart15,
            R.mipmap.hc_heart16,
            R.mipmap.hc_heart17,
            R.mipmap.hc_heart18,
            R.mipmap.hc_heart19,
            R.mipmap.hc_heart20
    };

    public AtmosphereLampLayout(Context context) {
        super(context);
        init();
    }

    public AtmosphereLampLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AtmosphereLampLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public AtmosphereLampLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The array size must equal heartResId.length, since the loop fills it by that length and
        // addHeart picks any index from 0 to 19.
        drawables = new Drawable[20];
        for (int i = 0; i < heartResId.length; i++) {
            drawables[i] = ContextCompat.getDrawable(getContext(), heartResId[i]);
        }
        heartHeight = (int) getResources().getDimension(R.dimen.hc_heart_height);
        heartWidth = (int) getResources().getDimension(R.dimen.hc_heart_width);
        lampWidth = (int) getResources().getDimension(R.dimen.hc_lamp_width);
        lampHeight = (int) getResources().getDimension(R.dimen.hc_lamp_height) ;
        // Every heart shares this one params object: it is heart-sized and anchored to the
        // bottom-right corner, and that corner is where each heart sits before the Bezier listener
        // first moves it.
        params = new LayoutParams(heartWidth, heartHeight);
        params.addRule(ALIGN_PARENT_RIGHT, TRUE);
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        // All four entries are the linear interpolator, so the random choice in getAnimator always
        // gives linear timing.
        mInterpolators = new Interpolator[]{
                linearInterpolator,
                linearInterpolator,
                linearInterpolator,
                linearInterpolator
        };
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Lamp size comes from dimens, not from the measured size. init sets it too, so it is
        // already valid before the first measure.
        lampWidth = (int) getResources().getDimension(R.dimen.hc_lamp_width);
        lampHeight = (int) getResources().getDimension(R.dimen.hc_lamp_height) ;
    }

    /**
     * Each call adds one child view that removes itself when its animation ends, so the number of
     * hearts on screen depends on how often this is called within each 2000 ms window.
     */
    public void addHeart() {
        ImageView img = new ImageView(getContext());
        img.setImageDrawable(drawables[random.nextInt(20)]);
        img.setLayoutParams(params);
        addView(img);
        Animator set = getAnimator(img);
        set.addListener(new AnimEndListener(img));
        set.start();
    }

    private Animator getAnimator(View child) {
        AnimatorSet enterAnimatorSet = getEnterAnimator(child);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(child);
        AnimatorSet finalSet = new AnimatorSet();
        // Setting an interpolator on the AnimatorSet applies it to every child animation,
        // replacing the one set inside getEnterAnimator.
        finalSet.playTogether(new Animator[]{enterAnimatorSet, bezierValueAnimator});
        finalSet.setInterpolator(mInterpolators[random.nextInt(4)]);
        finalSet.setTarget(child);
        return finalSet;
    }

    private AnimatorSet getEnterAnimator(View target) {
        // Alpha and both scales run from 0.2 to 1 over 300 ms. During that time BezierListener
        // also sets alpha on every frame.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, new float[]{0.2f, 1.0f});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, new float[]{0.2f, 1.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, new float[]{0.2f, 1.0f});
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(300);
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(new Animator[]{alpha, scaleX, scaleY});
        enter.setTarget(target);
        enter.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        return enter;
    }

    private ValueAnimator getBezierValueAnimator(View target) {

        // The y range is divided by the scale argument, so pointF1 draws y from half the range
        // that pointF2 uses. The swap then gives pointF1 the larger y, placing the first control
        // point lower on screen, nearer the start. For example, y values of 50 and 120 become 120
        // and 50.
        PointF pointF1 = getPointF(2);
        PointF pointF2 = getPointF(1);
        //判断谁是拐点，谁是终点
        if (pointF1.y < pointF2.y) {
            float temp = pointF1.y;
            pointF1.y = pointF2.y;
            pointF2.y = temp;
        }
        BezierEvaluator evaluator = new BezierEvaluator(pointF1, pointF2);

        // The start x is a random value below lampWidth, divided by 3 with integer division
        // (lampWidth 300 gives 0 to 99). The start y is lampHeight minus heartHeight minus twice
        // hc_heart_bottom. The end point has a random x and y 0, the top edge. nextInt needs
        // lampWidth greater than 0.
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF(random.nextInt(lampWidth) /3 ,  // 减少心形向两边的动画距离
                lampHeight  - heartHeight - (getContext().getResources().getDimension(R.dimen.hc_heart_bottom) *2f)),
                new PointF(random.nextInt(lampWidth) , 0));
        animator.addUpdateListener(new BezierListener(target));
        animator.setTarget(target);
        animator.setDuration(2000);
        return animator;
    }

    /**
     * The x bound is lampWidth - 100. Zero is raised to 40 and a negative bound is made positive
     * by Math.abs, so lampWidth 60 gives nextInt(40). The y bound is lampHeight - heartHeight - 2
     * * hc_heart_bottom - 100, and it must be positive for nextInt. For example, 400, 40 and 20
     * give 220, which scale 2 turns into a y of 0 to 109.
     */
    private PointF getPointF(int scale) {
        PointF pointF = new PointF();
        int xBound = lampWidth -100;
        if (xBound==0){
            xBound+=40;
        }
        pointF.x = random.nextInt(Math.abs(xBound));
        pointF.y = random.nextInt(
                lampHeight -heartHeight -
                        (int) getContext().getResources().getDimension(R.dimen.hc_heart_bottom) * 2 -100) / scale;
        return pointF;
    }

    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public BezierListener(View target) {
            this.target = target;
        }

        /**
         * setX and setY move the view in parent pixels away from its layout slot. Alpha is 1 minus
         * the animated fraction, falling to 0 at the end.
         */
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            target.setAlpha(1.0f - animation.getAnimatedFraction());
        }
    }

    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        /**
         * The listener sits on the combined set, so it fires once both children finish, after 2000
         * ms.
         */
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            this.target.clearAnimation();
            removeView(this.target);
        }
    }
}
