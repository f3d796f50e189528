/*
 * Plays a full-screen luxury gift effect for one HC_SendGiftOp. show resolves the gift's effect
 * image URL through GiftController and loads it with LoadStreamToViewLogic. realShow builds the
 * layered views with addMView, removes them after the effect's duration and posts
 * OP.LuxuryAnimationShowFinish on UIBus; the same event is posted at once when the load yields
 * null. The view registers on UIBus after inflation and unregisters on detach, where it also stops
 * the removal timer and cancels the pending load.
 */
package com.rennonix.happy.liveshow.JoinAnimation;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.CancelToken;
import com.rennonix.happy.GiftEffectInfo;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.EffectDrawItem;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.LuxuryGiftTitleCell;
import com.rennonix.happy.liveshow.gift.LuxuryGiftTitleCell_;
import com.rennonix.happy.lottie.LottieManager;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.FileManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

/**
 * Function: 豪华礼物动画
 */

@EViewGroup(R.layout.hc_luxury_animation_view)
public class LuxuryAnimationView extends FrameLayout {

    String TAG = "LuxuryAnimationView";
    /**
     * Kept for addMView, which binds it to the title cell.
     */
    Hc.HC_SendGiftOp giftOp;
    Task delayRemoveView = Task.create();
    private CancelToken cancelToken;

    public LuxuryAnimationView(Context context) {
        super(context);
    }

    public LuxuryAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuxuryAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(Hc.HC_SendGiftOp giftOp) {
        this.giftOp = giftOp;
        // The op's gift id is looked up in GiftController, and the returned gift's id is then used
        // as an int to fetch the effect info.
        GiftMetaInfo gift = Box.get(GiftController.class).getGift(giftOp.giftInfo.giftId);
        GiftEffectInfo luxuryGiftEffectInfo = Box.get(GiftController.class).getLuxuryGiftEffectInfo(gift.getGiftId().intValue());
        // replaceVersionUrl gets both the effect image URL and the gift id.
        String fileUrl = FileManager.replaceVersionUrl(luxuryGiftEffectInfo.getGiftEffectImageUrl(), giftOp.giftInfo.giftId);
        Log.d(TAG, "show: fileurl==" + fileUrl);
        // The loader is local here, so only cancelToken is kept for detach.
        LoadStreamToViewLogic loadStreamToViewLogic = new LoadStreamToViewLogic(getContext());
        cancelToken = loadStreamToViewLogic.asyncShow(new ICallback<BaseLuxuryItem>() {
            @Override
            public void onSuccess() {
                // A failed load finishes at once, so the next luxury gift plays.
                if (getResult() == null) {
                    UIBus.post(new OP.LuxuryAnimationShowFinish());
                    return;
                }
                realShow(new NewLuxuryItem(giftOp, getResult()));
            }
        }, fileUrl);
    }

    @AfterViews
    void onAfterViews() {
        // Registration is paired with UIBus.unregister in onDetachedFromWindow.
        UIBus.register(this);
    }


    public void realShow(NewLuxuryItem luxuryItem) {
        if (luxuryItem == null) {
            Log.d(TAG, "realShow: luxuryItem=null");
        } else {
            final FrameLayout[] childFrame = addMView(this, luxuryItem);
            // Same timing as the mount effect: a time of 4 gives 4000 + 100 = 4100 before removal;
            // the finish event is posted only after both frames are detached.
            delayRemoveView.oneShot((long) ((luxuryItem.effectItem.time * 1000f) + 100f), new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    for (int i = 0; i < childFrame.length; i++) {
                        FrameLayout child = childFrame[i];
                        ViewGroup parent = (ViewGroup) child.getParent();
                        if (parent != null) {
                            parent.removeView(child);
                        }
                    }
                    UIBus.post(new OP.LuxuryAnimationShowFinish());
                    return null;
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private FrameLayout[] addMView(ViewGroup frameLayout, NewLuxuryItem luxuryItem) {

        Context context = getContext();
        LuxuryGiftTitleCell luxuryGiftTitleCell = LuxuryGiftTitleCell_.build(context);

        // rx scales the effect's own width to the screen: 1080 / 540 = 2.0. The frame keeps the
        // effect's pixel size and is scaled as a whole by initChildFrame.
        Float rx = (float) DisplayUtils.getScreenWidth(context) / luxuryItem.effectItem.width;

        FrameLayout.LayoutParams imageLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayout.gravity = Gravity.LEFT | Gravity.TOP;

        FrameLayout childFrame = new FrameLayout(context);
        // Sized in the effect's own width and height, in pixels, before any scaling.
        FrameLayout.LayoutParams childLayout = new FrameLayout.LayoutParams(luxuryItem.effectItem.width, luxuryItem.effectItem.height);
        childLayout.gravity = Gravity.LEFT | Gravity.TOP;
        childFrame.setLayoutParams(childLayout);
        // 第一层作为标题背景，其余层各为一张图片. Without a title layer the names get no band.
        if (luxuryItem.effectItem.titleLayer == null) {
            // The cell is bound at most once: here when there is no title layer, or at layer 0
            // below when there is one; with a title layer but an empty effects list it is never
            // bound.
            luxuryGiftTitleCell.bind(giftOp, (Drawable) null, rx);
        }
        for (int i = 0; i < luxuryItem.effectDrawItem.effects.size(); i++) {
            EffectDrawItem.DrawItem drawItem = luxuryItem.effectDrawItem.effects.get(i);
            Drawable drawable = drawItem.drawable;
            List<Animation> effectAnimation = drawItem.animations;
            // Layer 0, the title layer when the effect has one, gets no ImageView of its own. Its
            // drawable and animations go to the title cell instead.
            if (i == 0 && luxuryItem.effectItem.titleLayer != null) {
                luxuryGiftTitleCell.bind(giftOp, drawable, rx);
                luxuryGiftTitleCell.clearAnimation();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                luxuryItem.initAnimation(luxuryGiftTitleCell, effectAnimation);
            } else {
                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(drawable);
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                // addView with imageLayout below replaces these params, so each layer ends up
                // wrap-content at the top left.
                imageView.setLayoutParams(childLayout);
                luxuryItem.initAnimation(imageView, effectAnimation);
                childFrame.addView(imageView, imageLayout);
            }
        }
        // Added after all image layers, so the title cell is drawn above them.
        childFrame.addView(luxuryGiftTitleCell, imageLayout);
        luxuryItem.initChildFrame(childFrame, rx);
        frameLayout.addView(childFrame, childLayout);

        // The title cell sits inside childFrame; the removal loop detaches childFrame from this
        // view and then the cell from childFrame.
        return new FrameLayout[]{childFrame, luxuryGiftTitleCell};
    }

    private void addLottieView(ViewGroup viewGroup, String url) {
        final LottieAnimationView lottieAnimationView = new LottieAnimationView(viewGroup.getContext());
        LottieManager.loadLottieComposition(viewGroup.getContext(), url, new ICallback<LottieManager.LottieDataInfo>() {
            @Override
            public void onSuccess() {
                lottieAnimationView.useExperimentalHardwareAcceleration(true);
                LottieManager.LottieDataInfo result = getResult();
                lottieAnimationView.setImageAssetDelegate(result.imageAssetDelegate);
                lottieAnimationView.setComposition(result.composition);
                lottieAnimationView.playAnimation();
            }
        });
        viewGroup.addView(lottieAnimationView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        // If the view is detached before the removal timer fires, the timer is stopped and this
        // view posts no finish event for that show.
        if (delayRemoveView != null) {
            delayRemoveView.stop();
        }
        if (cancelToken != null) {
            cancelToken.cancel();
        }
    }

}
