/*
 * Plays a one-time reward celebration over other content: open() starts several light and slogan
 * animations, hides each light layer when it finishes, and puts a caller-supplied content view
 * into the description area. The view fields exist only after the layout is inflated, so open()
 * must come after that. A confirm button inside the content removes this view from its parent and,
 * if setMountsContent was called first, posts the stored reward on UIBus. Registration on UIBus
 * happens in onAfterView and is undone when the view leaves the window.
 */
package com.rennonix.happy.level;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_reward_effect_view)
public class RewardEffectView extends FrameLayout {

    /**
     * Filled by matching id once the layout is inflated; all five are null before that.
     */
    @ViewById View bgBigLight;
    @ViewById ImageView hcBgLight;
    @ViewById ImageView hcLightPoint;
    @ViewById ImageView hcSloganLv;
    @ViewById ViewGroup hcDesc;

    /**
     * Optional reward sent on confirm; when null, the confirm button only closes the view.
     */
    Hc.HC_AccumConsumeRewardContent mountsContent;

    public RewardEffectView(Context context) {
        super(context);
    }

    public RewardEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RewardEffectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        UIBus.register(this);
        // Even an empty listener makes the view clickable, so taps on the overlay are consumed
        // instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
    }

    public void setMountsContent(Hc.HC_AccumConsumeRewardContent mountsContent) {
        this.mountsContent = mountsContent;
    }

    /**
     * Only the end callback acts, making the view INVISIBLE so it stops drawing but keeps its
     * layout space.
     */
    public void setEndInvisible(final View view, Animator animator) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                view.setVisibility(INVISIBLE);
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void open(int sloganResId, View contentView) {
        Drawable drawable = hcLightPoint.getDrawable();
        // The frame animation and its delayed hiding happen only when the image holds an
        // AnimationDrawable; any other drawable stays visible.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
            // Runs once after a 378 delay, in Task's own time unit, and removes the light point
            // with GONE so it no longer takes space.
            Task.create().oneShot(378L, new Task.TaskFunc() {
                @Override public Task.Result exec() {
                    hcLightPoint.setVisibility(View.GONE);
                    return null;
                }
            });
        }
        Animation bigLight = AnimationUtils.loadAnimation(getContext(), R.anim.hc_tankuang_big_light);
        // setAnimation does not start it at once; it begins on bgBigLight's next draw, and the
        // listener below hides it at the end.
        bgBigLight.setAnimation(bigLight);
        bigLight.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                bgBigLight.setVisibility(INVISIBLE);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
        Animator bgLightAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.hc_tankuang_bg_light);
        bgLightAnimator.setTarget(hcBgLight);
        bgLightAnimator.start();
        // Adding the listener just after start still catches the end, which comes later.
        setEndInvisible(hcBgLight, bgLightAnimator);
        hcSloganLv.setImageResource(sloganResId);
        Animator rewardAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.hc_tankuang_reward);
        rewardAnimator.setTarget(hcSloganLv);
        rewardAnimator.start();
        if (contentView != null) {
            // contentView must not already have a parent, or addView throws, so calling open twice
            // with the same view fails here.
            hcDesc.addView(contentView);
            final View confirmBtn = contentView.findViewById(R.id.hcConfirmBtn);
            if (confirmBtn != null) {
                confirmBtn.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // Removing this view detaches it from the window, which runs
                        // onDetachedFromWindow and unregisters from UIBus.
                        ViewGroup parent = (ViewGroup) getParent();
                        parent.removeView(RewardEffectView.this);
                        if (mountsContent != null) {
                            // 打开坐骑领取奖励
                            Hc.HC_GetAccumConsumeRewardRsp getAccumRewardRsp = new Hc.HC_GetAccumConsumeRewardRsp();
                            // Wraps the one stored reward in a one-element list so it goes out in
                            // the same form as a reward response.
                            getAccumRewardRsp.rewardList = new Hc.HC_AccumConsumeRewardContent[]{mountsContent};
                            UIBus.post(getAccumRewardRsp);
                        }
                    }
                });
            }
            Animator descAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.hc_tankuang_desc);
            descAnimator.setTarget(hcDesc);
            descAnimator.start();
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }
}
