/*
 * Pairs a luxury effect with its draw data and an optional title bitmap. Its helpers put off view
 * setup until the view's next pre-draw pass, when layout is done. Each helper's listener removes
 * itself before acting, so it runs once, and returns true so that frame still draws.
 */
package com.rennonix.happy.liveshow.JoinAnimation;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import com.rennonix.happy.liveshow.gift.EffectDrawItem;
import com.rennonix.happy.liveshow.gift.LuxuryEffectItem;

import java.util.List;

public class BaseLuxuryItem {
    public LuxuryEffectItem effectItem;
    public EffectDrawItem effectDrawItem;
    public Bitmap titleBitmap;

    public BaseLuxuryItem(LuxuryEffectItem effectItem, EffectDrawItem effectDrawItem) {
        this(effectItem, effectDrawItem, null);
    }

    public BaseLuxuryItem(LuxuryEffectItem effectItem, EffectDrawItem effectDrawItem, Bitmap titleBitmap) {
        this.effectItem = effectItem;
        this.effectDrawItem = effectDrawItem;
        this.titleBitmap = titleBitmap;
    }

    /**
     * Scales the view by rx on both axes around its top-left corner; for example, rx 0.5 draws a
     * 200 by 100 view as 100 by 50 at the same origin.
     */
    public void initChildFrame(final View view, final float rx) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                view.setScaleX(rx);
                view.setScaleY(rx);
                view.setPivotX(0);
                view.setPivotY(0);
                return true;
            }
        });
    }

    public void initLuxuryFrame(final View view, final float rx) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Plays the animations in list order: the first starts on the next pre-draw, and each later
     * one is started by its predecessor's end listener. For [a, b, c], a's end starts b and b's
     * end starts c.
     */
    public void initAnimation(final View view, final List<Animation> animations) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                // A layer without actions has no animation and stays as laid out.
                if (animations.isEmpty()) {
                    return true;
                }
                view.startAnimation(animations.get(0));
                // Each call replaces the predecessor's single listener, so an animation listed
                // twice chains only to its last successor. For [a, b, a], a is set to start b and
                // b to start a, and the pair repeats without end.
                for (int i = 1; i < animations.size(); i++) {
                    nextAnimation(view, animations.get(i - 1), animations.get(i));
                }
                return true;
            }
        });
    }

    void nextAnimation(final View view, Animation curAnimation, final Animation nextAnimation) {
        curAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setAnimation(null);
                view.startAnimation(nextAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
