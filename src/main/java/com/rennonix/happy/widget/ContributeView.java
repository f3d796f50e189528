/*
 * Shows a two-part Lottie tip for a user: the user's avatar is fetched by uid, the compere name is
 * drawn into a bitmap, and both are injected into a contribute animation and a fire animation.
 * Each call to show first clears both views, then loads the avatar asynchronously; only once it
 * arrives are the compositions loaded and either played or, for the contribute view, jumped to
 * their final frame. When the contribute animation ends, the view fades out or stays visible
 * depending on needDismiss, and noticeCheck is called. Tapping the contribute animation posts a
 * rank-list navigation event on the UI bus.
 */
package com.rennonix.happy.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.level.showTips.BaseTipsFrameLayout;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.lottie.LottieManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_contribute_view)
public class ContributeView extends BaseTipsFrameLayout {

    /**
     * Both Lottie fields are bound by the annotation processor after inflation, so they are still
     * null inside the constructor.
     */
    @ViewById
    LottieAnimationView hcFireLottieView;
    @ViewById
    LottieAnimationView hcContributeLottieView;

    /**
     * Read by the end listener when an animation finishes, not when it starts, so the value from
     * the latest show call applies to every pending animation.
     */
    boolean needDismiss;

    public ContributeView(Context context, @NonNull ICallback callBack) {
        super(context, callBack);
    }


    @AfterViews
    void onAfterView() {
        // Wrap-content in both directions lets the view size itself to the Lottie content instead
        // of filling its parent.
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    public void show(int uid, String compereName, boolean needDismiss, boolean needPlayAnimation) {
        // Both views are cleared before new bitmaps arrive; resetLottie leaves a view alone while
        // it is still animating.
        resetLottie(hcContributeLottieView);
        resetLottie(hcFireLottieView);
        this.needDismiss = needDismiss;
        // Everything below runs in the loader callback with a 40x40 avatar; if the load never
        // succeeds, neither animation is set up.
        HcImageLoader.getBitmapByUid(uid, new ICallback<Bitmap>() {
            @Override
            public void onSuccess() {
                try {
                    final Bitmap userIcon = getResult();
                    List<String> strings = new ArrayList<>();
                    strings.add(compereName);
                    // With text size 12 and getRadio() returning 2, the text is drawn at 24px; a
                    // four-character name gives a 96x28 bitmap. An empty name makes a zero-width
                    // bitmap, which throws and is caught below.
                    Bitmap tipsBitmap = FileManager.getImageFromStr(strings, 12, L.color(R.color.hc_white), (int) (72f * L.dimen(R.dimen.hc_one_dp)), (int) (11.5 * L.dimen(R.dimen.hc_one_dp)));
                    // The contribute view is set up with isFireLottieView false, so its delegate
                    // swaps in the name and avatar images and its end listener handles dismissal.
                    initExpandAnimation(userIcon, tipsBitmap, "hc_animation_bangdan1_updataandroid/hc_animation_bangdan1_updataandroid.json", hcContributeLottieView, false, needPlayAnimation);
                    initFireAnimation(userIcon, tipsBitmap, "hc_animation_bangdan1_bomb/data.json", hcFireLottieView, needPlayAnimation);
                } catch (Exception e) {
                    // Any failure while building bitmaps or starting the animations is logged and
                    // swallowed, leaving both views cleared.
                    LogUtil.printException(e);
                }
            }
        }, getContext(), 40, 40);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    void initFireAnimation(final Bitmap userIcon, final Bitmap tipsBitmap, final String filePath, final LottieAnimationView hcLottieView, boolean needPlayAnimation) {
        initExpandAnimation(userIcon, tipsBitmap, filePath, hcLottieView, true, needPlayAnimation);
    }

    /**
     * Loads a composition from filePath, installs an image delegate and listeners, and then plays
     * or positions it. isFireLottieView selects two behaviours: image substitution plus dismissal
     * for the contribute view, or plain asset images plus a reset at the end for the fire view.
     */
    void initExpandAnimation(final Bitmap userIcon, final Bitmap tipsBitmap, final String filePath, final LottieAnimationView hcLottieView, final boolean isFireLottieView, final boolean needPlayAnimation) {
        hcLottieView.loop(false);
        hcLottieView.useExperimentalHardwareAcceleration(true);
        LottieManager.loadLottieComposition(getContext(), filePath, new ICallback<LottieManager.LottieDataInfo>() {
            @Override
            public void onSuccess() {
                hcLottieView.useExperimentalHardwareAcceleration(true);
                LottieManager.LottieDataInfo lottieDataInfo = getResult();
                hcLottieView.setImageAssetDelegate(lottieDataInfo.imageAssetDelegate);
                // Replaces the delegate set just above. In the contribute view, asset "image_2"
                // becomes the name bitmap and "image_4" the avatar, each only when non-null and
                // not recycled; every other asset, and every asset of the fire view, is decoded
                // from the app assets under an "images" folder beside the path derived from
                // filePath.
                hcLottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        if (!isFireLottieView) {
                            if (asset.getId().equals("image_2") && tipsBitmap != null && !tipsBitmap.isRecycled()) {
                                return tipsBitmap;
                            }
                            if (asset.getId().equals("image_4") && userIcon != null && !userIcon.isRecycled()) {
                                return userIcon;
                            }
                            return Box.get(FileManager.class).getAssetLottieBitmap(getContext(), L.replaceLottieAnimationUrl(filePath, "/") + File.separator + "images" + File.separator + asset.getFileName());
                        }
                        return Box.get(FileManager.class).getAssetLottieBitmap(getContext(), L.replaceLottieAnimationUrl(filePath, "/") + File.separator + "images" + File.separator + asset.getFileName());
                    }
                });

                // Stops before setComposition when either bitmap is missing or recycled, so the
                // view shows nothing rather than an animation with gaps.
                if (tipsBitmap == null || tipsBitmap.isRecycled() || userIcon == null || userIcon.isRecycled()) {
                    return;
                }
                hcLottieView.setComposition(lottieDataInfo.composition);
                hcLottieView.setScale(0.5f);
                // Without playback, the contribute view jumps to its last frame (progress 1) to
                // show the finished state at once; the fire view is left unplayed.
                if (needPlayAnimation) {
                    hcLottieView.playAnimation();
                } else {
                    if (!isFireLottieView) {
                        hcLottieView.setProgress(1f);
                    }
                }
            }
        });

        hcLottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                Log.d("Contribute", "onAnimationUpdate: " + value);
            }
        });
        hcLottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The contribute view either clears and fades out (needDismiss) or stays visible,
                // and in both cases notifies the base class through noticeCheck; the fire view is
                // only cleared once it finishes.
                if (!isFireLottieView) {
                    if (needDismiss) {
                        resetLottie(hcLottieView);
                        ViewUtils.fadeOutHide(hcLottieView, View.GONE);
                    } else {
                        hcLottieView.setVisibility(View.VISIBLE);
                    }
                    noticeCheck();
                } else {
                    resetLottie(hcLottieView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }


    /**
     * Only acts when the view is not animating, so a running animation is left to finish;
     * otherwise it cancels and drops the drawable so old frames are not shown.
     */
    void resetLottie(LottieAnimationView lottieAnimationView) {
        if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setImageDrawable(null);
        }
    }

    /**
     * Bound by the annotation to clicks on hcContributeLottieView.
     */
    @Click
    void hcContributeLottieViewClicked() {
        UIBus.post(new OP.GoToLiveShowRankList());
    }
}
