/*
 * Shows a compere badge made of an avatar and a count line. When bind gets a non-zero count, it
 * plays a one-shot Lottie animation built from that avatar and a rendered tips image, and the
 * static badge returns afterwards. bind hides the badge, fetches the avatar bitmap asynchronously,
 * renders the tips bitmap and hands both to initAnimation. initAnimation loads the composition
 * asynchronously, feeds the two bitmaps to the animation through an image asset delegate and, when
 * playback ends, hides the animation and shows the badge again. update shows the badge without
 * animation. unbind, run on detach, cancels the avatar load and any running animation.
 * LikeCompereView_ fills the view fields before onAfterView runs.
 */
package com.rennonix.happy.widget;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.homepage.mylike.LikeListActivity;
import com.rennonix.happy.homepage.mylike.MyLikeCell;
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

@EViewGroup(R.layout.hc_like_compere_view)
public class LikeCompereView extends FrameLayout {
    @ViewById
    LinearLayout hcCompereLikeLayout;

    @ViewById
    TextView hcCompereLikeText;

    @ViewById
    ImageView hcCompereIcon;

    @ViewById
    LottieAnimationView hcLottieView;

    /**
     * Set only by bind. A value of 1 picks the green background, the team animation and the guild
     * click event; any other value picks the orange and following variants.
     */
    int compereType;

    /**
     * Set to true on the first exception from drawing a child and never cleared in this class.
     */
    boolean isDrawCrash = false;

    /**
     * Rendered tips image that the animation's asset delegate serves for image_0.
     */
    Bitmap tipsBitmap;

    public LikeCompereView(Context context) {
        super(context);
    }

    public LikeCompereView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeCompereView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LikeCompereView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    @AfterViews
    void onAfterView() {
        // Runs once the subclass has bound the views. It replaces any params from XML or a parent
        // with wrap-content size in both directions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
    }

    // After the first failed draw, children are no longer drawn.
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more;
        if (isDrawCrash) {
            more = true;
        } else {
            try {
                more = super.drawChild(canvas, child, drawingTime);
            } catch (RuntimeException e) {
                more = true;
                isDrawCrash = true;
            } catch (Exception e) {
                more = true;
                isDrawCrash = true;
            }
        }
        return more;
    }

    String getFilePathByType(int compereType) {
        // Type 1 maps to the team asset folder and every other type to the following one. The same
        // path also locates the animation's extra images in initAnimation.
        return compereType == 1 ? "hc_animation_remind_team/data.json" : "hc_animation_remind_followingandroid/data.json";
    }

    public void bind(int compereUid, int compereResult, int compereType) {
        this.compereType = compereType;
        resetLottie();
        // A zero count hides the badge and starts nothing; resetLottie has already cancelled any
        // running animation.
        if (compereResult == 0) {
            hcCompereLikeLayout.setVisibility(GONE);;
        } else {
            hcCompereLikeLayout.setVisibility(VISIBLE);
            final int compereNum = compereResult;
            hcCompereLikeLayout.setBackgroundResource(compereType == 1 ? R.drawable.hc_green_c8_bk : R.drawable.hc_orange_f8_bk);
            // With compereType 2 and a count of 5, the text is 5 followed by hc_like_compere_tips,
            // a newline and hc_like_compere_tips2. Any other type uses the guild tips string in
            // place of the first part.
            String tips = compereNum + L.S(compereType == 2 ? R.string.hc_like_compere_tips : R.string.hc_guild_compere_tips) + "\n" + L.S(R.string.hc_like_compere_tips2);
            HcImageLoader.loadUserImage(hcCompereIcon, compereUid);
            hcCompereLikeText.setText(tips);
                // The avatar bitmap arrives in this callback. An exception while rendering the
                // tips or starting the animation is logged, and the badge then stays hidden until
                // a later bind or update shows it.
                HcImageLoader.getBitmapByUid(compereUid, new ICallback<Bitmap>() {
                    @Override
                    public void onSuccess() {
                        try {
                            Bitmap bitmap = getResult();
                            List<String> values = new ArrayList<>();
                            String compereLikeTips = L.S(R.string.hc_like_compere_tips);
                            values.add(compereNum + compereLikeTips);
                            values.add(L.S(R.string.hc_like_compere_tips2));
                            // The image is 70.5 by 28 dp, converted with hc_one_dp and truncated,
                            // so at 2 px per dp it is 141 by 56 px. Its first line always uses the
                            // like tips string, whatever the type.
                            tipsBitmap = FileManager.getImageFromStr(values, 12, L.color(R.color.hc_white), (int) (70.5 * L.dimen(R.dimen.hc_one_dp)), (int) (28 * L.dimen(R.dimen.hc_one_dp)));
                            initAnimation(bitmap, tipsBitmap, getFilePathByType(compereType));
                        } catch (Exception e) {
                            LogUtil.printException(e);
                        }
                    }
                }, getContext(), 64, 64);
                // The badge is hidden and the animation view shown right after the avatar request
                // is made, without waiting for its result.
                hcCompereLikeLayout.setVisibility(GONE);
                hcLottieView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // unbind runs before the superclass detach, so the avatar request and the animation are
        // stopped while the views are still attached.
        unbind();
        super.onDetachedFromWindow();
    }

    public void update(int compereUid, String compereResult, int compereType) {
        // Null or empty text hides the badge. Otherwise the static badge replaces the animation
        // view, which is hidden but not cancelled.
        if (TextUtils.isEmpty(compereResult)) {
            hcCompereLikeLayout.setVisibility(View.GONE);
        } else {
            hcCompereLikeLayout.setBackgroundResource(compereType == 1 ? R.drawable.hc_green_c8_bk : R.drawable.hc_orange_f8_bk);
            hcCompereLikeText.setText(compereResult);
            HcImageLoader.loadUserImage(hcCompereIcon, compereUid);
            hcCompereLikeLayout.setVisibility(View.VISIBLE);
            hcLottieView.setVisibility(GONE);
        }
    }

    public void unbind() {
        // Cancels the pending avatar load and any playing animation, then takes the animation view
        // out of this layout. The field still refers to that view afterwards.
        HcImageLoader.cancelLoad(hcCompereIcon);
        resetLottie();
        removeView(hcLottieView);
    }

    void resetLottie() {
        if (hcLottieView.isAnimating()) {
            hcLottieView.cancelAnimation();
        }
    }

    @Click
    void hcCompereLikeLayoutClicked(){
        // MyLikeCell.curType is shared static state. It is set to USER_FOLLOWER before the list
        // screen is launched with compereType.
        MyLikeCell.curType = MyLikeCell.USER_FOLLOWER;
        LikeListActivity.startForMyLikeView(getContext(),compereType);
        StatController.event(compereType == 1 ? "Like_guild_click" : "Like_like_click");
    }

    void initAnimation(final Bitmap userIcon, final Bitmap tipsBitmap, final String filePath) {
        if (hcLottieView != null) {
            // loop(false) makes the animation play once, so onAnimationEnd can restore the badge.
            // The view stays invisible while the composition loads.
            hcLottieView.loop(false);
            hcLottieView.setVisibility(View.INVISIBLE);
            hcLottieView.useExperimentalHardwareAcceleration(true);
            LottieManager.loadLottieComposition(getContext(), filePath, new ICallback<LottieManager.LottieDataInfo>() {
                @Override
                public void onSuccess() {
                    if (hcLottieView != null) {
                        hcLottieView.useExperimentalHardwareAcceleration(true);
                        LottieManager.LottieDataInfo dataInfo = getResult();
                        hcLottieView.setVisibility(View.VISIBLE);
                        hcLottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                            @Override
                            public Bitmap fetchBitmap(LottieImageAsset asset) {
                                // Asset image_0 gets the tips bitmap and image_1 gets the avatar,
                                // as long as they are not recycled. Every other asset, and any
                                // recycled one, is read from an images folder beside the animation
                                // data, under a path built from filePath.
                                if (asset.getId().equals("image_0") && tipsBitmap != null && !tipsBitmap.isRecycled()) {
                                    return tipsBitmap;
                                } else if (asset.getId().equals("image_1") && (userIcon != null && !userIcon.isRecycled())) {
                                    return userIcon;
                                } else {
                                    return Box.get(FileManager.class).getAssetLottieBitmap(getContext(), L.replaceLottieAnimationUrl(filePath,"/") + File.separator + "images" + File.separator + asset.getFileName());
                                }
                            }
                        });
                        // Playback needs both bitmaps present and not recycled. Otherwise nothing is
                        // played and the static badge comes back at once.
                        if (!(tipsBitmap == null || tipsBitmap == null || tipsBitmap.isRecycled() || userIcon == null || userIcon.isRecycled())) {
                            hcLottieView.setComposition(dataInfo.composition);
                            // Draws the composition at half its size.
                            hcLottieView.setScale(0.5f);
                            hcLottieView.playAnimation();
                        } else {
                            hcLottieView.setVisibility(View.GONE);
                            hcCompereLikeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            hcLottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When playback ends, the static badge replaces the animation view.
                    hcLottieView.setVisibility(View.GONE);
                    resetLottie();
                    hcCompereLikeLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }
}
