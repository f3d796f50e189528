/*
 * Base frame layout for a mid-screen gift effect that plays a three-stage animation chain.
 * beginEffect starts a fade-in; its end starts stayAnimation, whose end starts fadeOut, whose end
 * calls the listener given to beginEffect. Every constructor turns off clipping, so children and
 * animations may draw outside the bounds and padding. bind and unbind store and clear the current
 * gift operation, and canCombo compares a new operation against it through
 * MidEffectLayout.isSameCombo.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.model.proto.Hc;

public class EffectViewBase extends FrameLayout {
    /**
     * Null while unbound, which makes canCombo return false.
     */
    Hc.HC_SendGiftOp sendGiftOp;

    public EffectViewBase(Context context) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public EffectViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public EffectViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        setClipToPadding(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EffectViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setClipChildren(false);
        setClipToPadding(false);
    }

    void bind(MidEffectLayout.GiftEffectItem item) {
        sendGiftOp = item.sendGiftOp;
    }

    void unbind() {
        sendGiftOp = null;
    }

    boolean canCombo(Hc.HC_SendGiftOp giftOp) {
        if (sendGiftOp == null) {
            return false;
        }

        return MidEffectLayout.isSameCombo(sendGiftOp, giftOp);
    }

    interface AnimationEnd {
        void onEnd();
    }

    /**
     * The listener detaches itself before calling onEnd, so that animation's end triggers the next
     * stage only once.
     */
    void setAnimationEnd(Animation animation, final AnimationEnd animationEnd) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                animationEnd.onEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    interface AnimationListener {
        void onEnd();
    }

    EffectViewBase.AnimationListener animationListener = null;

    /**
     * Stores the listener for fadeOut to notify at the end of the chain.
     */
    void beginEffect(EffectViewBase.AnimationListener listener) {
        animationListener = listener;

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_mid_gift_effect_fade_in);
        // Fill-after keeps the faded-in state once the animation ends, rather than snapping back
        // to the view's resting state.
        animation.setFillAfter(true);
        startAnimation(animation);

        setAnimationEnd(animation, new AnimationEnd() {
            @Override
            public void onEnd() {
                stayAnimation(true);
            }
        });
    }

    /**
     * May also be called directly to restart the stay phase. It first removes the running
     * animation's listener so that clearing it does not also chain into the next stage, then
     * begins a new stay period that leads to fadeOut.
     */
    public void stayAnimation(boolean bFlushCombo) {
        Animation animation = getAnimation();
        if (animation != null) {
            animation.setAnimationListener(null);
        }
        clearAnimation();
        Animation stayAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_mid_gift_effect_stay);
        startAnimation(stayAnimation);
        stayAnimation.setFillAfter(true);
        setAnimationEnd(stayAnimation, new AnimationEnd() {
            @Override
            public void onEnd() {
                fadeOut();
            }
        });
    }

    /**
     * Final stage: fill-after holds the faded-out look until another animation replaces it. The
     * listener from beginEffect then learns that the effect has ended. If beginEffect never ran,
     * no listener is set and the end goes unreported.
     */
    public void fadeOut() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hc_mid_gift_effect_fade_out);
        clearAnimation();
        startAnimation(animation);
        animation.setFillAfter(true);
        setAnimationEnd(animation, new AnimationEnd() {
            @Override
            public void onEnd() {
                if (animationListener != null) {
                    animationListener.onEnd();
                }
            }
        });
    }

}
