/*
 * Ball view inflated from hc_opening_ball with two stacked faces, selected and unselected, each
 * showing the same number; setOpen picks the visible face. The remaining methods run short
 * property animations on the view itself. Each calls an optional AnimationListener when it
 * finishes, so callers can chain steps. moveToAnimation also commits its end position into the
 * FrameLayout margins.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_opening_ball)
public class OpeningBall extends FrameLayout {
    /**
     * Milliseconds for each animation; boundAnimation splits it into two halves of 100.
     */
    static final long DURATION = 200;

    @ViewById
    View hcUnSelectBall;
    @ViewById
    View hcSelectBall;
    @ViewById
    ImageView hcUnSelectBackImage;
    @ViewById
    TextView hcSelectBallNum;
    @ViewById
    TextView hcUnSelectBallNum;

    int ballNum;

    public OpeningBall(Context context) {
        super(context);
    }

    public OpeningBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpeningBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Touches the views injected by AndroidAnnotations, so it must run after they are bound, not
     * from a constructor.
     */
    public void setBallNum(int ballNum) {
        this.ballNum = ballNum;
        hcSelectBallNum.setText(String.valueOf(ballNum));
        hcUnSelectBallNum.setText(String.valueOf(ballNum));
    }

    public int getBallNum() {
        return ballNum;
    }

    public void setOpen(boolean open) {
        hcSelectBall.setVisibility(open ? VISIBLE : INVISIBLE);
        hcUnSelectBall.setVisibility(open ? INVISIBLE : VISIBLE);
    }

    public void boundAnimation(final AnimationListener listener) {
        // Grows to 1.2 over the first 100 ms, then shrinks back to 1 over the next 100 ms; the
        // listener fires only after the shrink.
        animate().scaleX(1.2f).scaleY(1.2f).setDuration(DURATION / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                end(animate().scaleX(1f).scaleY(1f).setDuration(DURATION / 2), listener);
            }
        });
    }

    public void moveToAnimation(final int x, final int y, final AnimationListener listener) {
        // Translation is relative to the current layout position: with getLeft() at 40 and x at
        // 100, translationX goes to 60.
        animate().translationX(x - getLeft()).translationY(y - getTop()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Turns the finished translation into margins and zeroes it, so the view keeps its
                // place after the next layout; the parent's layout params must be
                // FrameLayout.LayoutParams for this cast.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                setTranslationX(0);
                setTranslationY(0);
                setLayoutParams(layoutParams);
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    public void fadeIn(AnimationListener listener) {
        end(animate().alpha(1f).setDuration(DURATION), listener);
    }

    public void fadeOut(AnimationListener listener) {
        end(animate().alpha(0f).setDuration(DURATION), listener);
    }

    public void fadeOutSmall(AnimationListener listener) {
        end(animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).setDuration(DURATION), listener);
    }

    private void end(ViewPropertyAnimator animator, final AnimationListener listener) {
        animator.withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    public interface AnimationListener {
        void onEnd();
    }
}
