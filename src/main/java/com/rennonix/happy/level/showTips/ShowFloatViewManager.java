/*
 * Builds the floating banner tips shown over a parent ViewGroup, each returned by a static factory
 * as an AbstractTips for the base manager's queue. A tip's show() builds its views and must end by
 * calling the given ICallback.onSuccess(). It calls it at once when there is nothing to display,
 * or after the dismiss animation. Banner tips follow one path: text is bound to a
 * MarqueeScrollView, showTopReward slides the container in and starts the marquee, and the
 * marquee's scroll-end listener calls hideTopReward, directly or through delayHide. hideTopReward
 * then empties the container and reports completion. The static delayDisappearTask is shared by
 * all instances and is stopped in release().
 */
package com.rennonix.happy.level.showTips;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.bet.BetController;
import com.rennonix.happy.bet.MarqueeScrollView;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.liveshow.gift.LuckyGiftTopView;
import com.rennonix.happy.liveshow.gift.LuckyGiftTopView_;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.promotion.PromotionController;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.Tips;

import java.util.List;

public class ShowFloatViewManager extends AbstractShowTipsManager {
    String TAG = "ShowTipsManager";
    /**
     * Static, so one task serves every instance and every notice tip; a delayed hide scheduled by
     * any of them runs on this same task.
     */
    static Task delayDisappearTask = Task.create();

    public ShowFloatViewManager(Context mContext, ViewGroup parentView) {
        super(mContext, parentView);
    }


    /**
     * Always true, so this manager holds no tip back by count or limit of its own.
     */
    @Override
    public boolean prepareShow() {
        return true;
    }


    /**
     * Each CheckTopTips event received through the bus re-runs the base-class check, tagged with
     * TAG for logging.
     */
    @Subscribe
    void on(OP.CheckTopTips op) {
        notifyCheck(TAG);
    }

    /**
     * 幸运礼物提示
     *
     * @param inf luckyMessageInf
     * @return AbstractTips
     */
    public static AbstractTips getLuckyTopTips(final OP.LuckyMessageInf inf) {
        return new AbstractTips(inf) {
            @Override
            void show(Context mContext, ViewGroup viewGroup, ICallback iCallback) {
                Log.d("ShowFloatViewManager", "show: getLuckyTopTips==start");
                LuckyGiftTopView hcLuckyGiftTopView = LuckyGiftTopView_.build(viewGroup.getContext(), iCallback);
                // When bind() returns false the view has nothing to show, so no view is added and
                // the tip completes immediately rather than leaving the caller waiting.
                if (hcLuckyGiftTopView.bind(inf.compare, inf.message)) {
                    hcLuckyGiftTopView.setVisibility(View.VISIBLE);
                    viewGroup.addView(hcLuckyGiftTopView);
                    Log.d("ShowFloatViewManager", "show: getLuckyTopTips==end");
                } else {
                    iCallback.onSuccess();
                }
            }
        };
    }

    public static AbstractTips getInviteInfoTips(final String infos) {
        return new AbstractTips(infos) {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            void show(Context mContext, final ViewGroup viewGroup, final ICallback iCallback) {
                Tips.showMessage(viewGroup.getContext(), infos, Toast.LENGTH_LONG);
                // Completion is signalled 2000 ms after the toast is requested, not when the toast
                // closes; this is a fresh task rather than delayDisappearTask, so release() does
                // not cancel it.
                Task.create().oneShot(2000, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        iCallback.onSuccess();
                        return null;
                    }
                });

            }
        };
    }

    /**
     * top打赏
     *
     * @param rewardInfos list
     * @return AbstractTips
     */
    public static AbstractTips getBetTopViewTips(final List<Hc.HC_BettingRewardInfo> rewardInfos) {
        return new AbstractTips(rewardInfos) {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            void show(Context mContext, final ViewGroup viewGroup, final ICallback iCallback) {
                Log.d("ShowFloatViewManager", "show: getBetTopViewTips==start");
                // The container is a RelativeLayout holding the text strip, which is aligned to
                // its bottom, and the 82x68 icon, which is added last so it draws above the strip.
                final RelativeLayout topBetRewardView = new RelativeLayout(viewGroup.getContext());
                final LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
                ImageView imageView = new ImageView(viewGroup.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Sizes are expressed as counts of the hc_one_dp dimension, e.g. 82 and 68 of them
                // for the icon; the int cast drops any fraction.
                final RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams((int) (82 * L.dimen(R.dimen.hc_one_dp)), (int) (68 * L.dimen(R.dimen.hc_one_dp)));
                linearLayout.setBackgroundResource(R.drawable.hc_lottery_tips_qfggdc);
                linearLayout.setPadding((int) (22 * L.dimen(R.dimen.hc_one_dp)), 0, 0, 0);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                topBetRewardView.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams bettingLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (90 * L.dimen(R.dimen.hc_one_dp)));

                // The strip's height follows its background image: the bitmap's pixel height is
                // converted by px2dip and multiplied back by hc_one_dp. The decoded bitmap is used
                // only for this measurement.
                Bitmap bit = BitmapFactory.decodeResource(L.getResources(null), R.drawable.hc_lottery_tips_qfggdc);
                int bgHeight = DisplayUtils.px2dip(mContext, bit.getHeight());
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (bgHeight * L.dimen(R.dimen.hc_one_dp)));
                topBetRewardView.setPadding(0, (int) (22 * L.dimen(R.dimen.hc_one_dp)), 0, 0);
                topBetRewardView.setLayoutParams(bettingLayoutParams);
                final MarqueeScrollView hcHorizonTextView = new MarqueeScrollView(viewGroup.getContext());
                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                hcHorizonTextView.setLayoutParams(textLayoutParams);
                // Hiding starts as soon as the marquee reports that its scroll has ended, with no
                // minimum display time, unlike the notice tip.
                hcHorizonTextView.setOnScrollEndListening(new MarqueeScrollView.OnScrollEndListening() {
                    @Override
                    public void updateListening() {
                        hideTopReward(viewGroup.getContext(), topBetRewardView, iCallback);
                    }
                });
                imageView.setBackgroundResource(R.mipmap.hc_lottery_tips_qfggtb);
                // Builds the reward text and, when it is not blank, starts the slide-in animation
                // on the container before it is attached, which the check below relies on.
                backUpdateMarquee(hcHorizonTextView, rewardInfos, 0, topBetRewardView);
                // No slide-in was set when there is no reward text, so the tip completes at once.
                if (topBetRewardView.getAnimation() == null) {
                    iCallback.onSuccess();
                    return;
                }
                // The strip starts 55 units from the left while the icon is 82 wide, so the icon
                // overlaps the strip's first 27 units.
                params.leftMargin = (int) (55 * L.dimen(R.dimen.hc_one_dp));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                linearLayout.addView(hcHorizonTextView);
                topBetRewardView.addView(linearLayout, params);
                topBetRewardView.addView(imageView, imageLayoutParams);
                // bettingLayoutParams make the container wrap its width and take 90 units of
                // height, 22 of which are its top padding.
                viewGroup.addView(topBetRewardView, bettingLayoutParams);
                Log.d("ShowFloatViewManager", "show: getBetTopViewTips==end");
            }
        };
    }

    /**
     * top官方公布提示
     *
     * @param inf UpdatePublishNotice
     * @return AbstractTips
     */
    public static AbstractTips getNoticeViewTips(final OP.UpdatePublishNotice inf) {
        return new AbstractTips(inf) {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            void show(Context mContext, final ViewGroup viewGroup, final ICallback iCallback) {
                Log.d("ShowFloatViewManager", "show: getNoticeViewTips==start");
                final RelativeLayout topNoticeView = new RelativeLayout(viewGroup.getContext());
                final LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
                ImageView imageView = new ImageView(viewGroup.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams((int) (82 * L.dimen(R.dimen.hc_one_dp)), (int) (68 * L.dimen(R.dimen.hc_one_dp)));
                linearLayout.setBackgroundResource(R.drawable.hc_pdgg_tips_bg);
                linearLayout.setPadding((int) (22 * L.dimen(R.dimen.hc_one_dp)), 0, 0, 0);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                topNoticeView.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams bettingLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (90 * L.dimen(R.dimen.hc_one_dp)));
                Bitmap bit = BitmapFactory.decodeResource(L.getResources(null), R.drawable.hc_pdgg_tips_bg);
                int bgHeight = DisplayUtils.px2dip(mContext, bit.getHeight());
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (bgHeight * L.dimen(R.dimen.hc_one_dp)));
                topNoticeView.setPadding(0, (int) (22 * L.dimen(R.dimen.hc_one_dp)), 0, 0);
                topNoticeView.setLayoutParams(bettingLayoutParams);
                final MarqueeScrollView hcHorizonTextView = new MarqueeScrollView(viewGroup.getContext());
                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                // Unlike the reward tip, the text gets a further 4-unit left margin on top of the
                // strip's 22-unit padding.
                textLayoutParams.setMargins((int) (L.dimen(R.dimen.hc_one_dp) * 4), 0, 0, 0);
                hcHorizonTextView.setLayoutParams(textLayoutParams);
                // Captured when show() runs, so the minimum display time counts from the start of
                // the slide-in, not from the end of the scroll.
                final long startTime = System.currentTimeMillis();
                hcHorizonTextView.setOnScrollEndListening(new MarqueeScrollView.OnScrollEndListening() {
                    @Override
                    public void updateListening() {
                        long elapsedTime = System.currentTimeMillis() - startTime;
                        // Keeps the notice up for at least 5000 ms. If the scroll ends after 3200
                        // ms, delayHide waits the remaining 1800 ms; if it ends after 6000 ms, the
                        // hide starts at once.
                        if (elapsedTime > 5000) {
                            hideTopReward(viewGroup.getContext(), topNoticeView, iCallback);
                        } else {
                            delayHide(5000 - elapsedTime, topNoticeView, iCallback);
                        }
                    }
                });
                imageView.setBackgroundResource(R.mipmap.hc_pdgg_tips_title);
                final SpannableStringBuilder builder = new SpannableStringBuilder();
                // The notice text is rendered 15 units high in the hc_fff851 colour.
                builder.append(SpanUtils.concat(SpanUtils.getFontString(inf.notice, (int) (L.dimen(R.dimen.hc_one_dp) * 15), L.color(R.color.hc_fff851))));
                // On blank notice text this overload runs the dismiss animation, whose end reports
                // completion; otherwise it binds the text and starts the slide-in.
                uiSetMarquee(hcHorizonTextView, builder, topNoticeView, iCallback);
                params.leftMargin = (int) (55 * L.dimen(R.dimen.hc_one_dp));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                linearLayout.addView(hcHorizonTextView);
                topNoticeView.addView(linearLayout, params);
                topNoticeView.addView(imageView, imageLayoutParams);
                viewGroup.addView(topNoticeView, bettingLayoutParams);
                Log.d("ShowFloatViewManager", "show: getBetTopViewTips==end");
            }
        };
    }

    /**
     * 任务提示
     *
     * @param missionRes SpannableStringBuilder
     * @return AbstractTips
     */
    public static AbstractTips getMissionTopViewTips(final SpannableStringBuilder missionRes) {
        return new AbstractTips(missionRes) {
            @Override
            void show(Context mContext, final ViewGroup viewGroup, final ICallback iCallback) {
                Log.d("ShowFloatViewManager", "show: getMissionTopViewTips==start");
                final RelativeLayout topBetRewardView = new RelativeLayout(viewGroup.getContext());
                final LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
                ImageView imageView = new ImageView(viewGroup.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams((int) (82 * L.dimen(R.dimen.hc_one_dp)), (int) (68 * L.dimen(R.dimen.hc_one_dp)));
                final RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(imageLayoutParams);
                linearLayout.setPadding((int) (22 * L.dimen(R.dimen.hc_one_dp)), 0, 0, 0);
                topBetRewardView.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams bettingLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (90 * L.dimen(R.dimen.hc_one_dp)));
                topBetRewardView.setPadding(0, (int) (22 * L.dimen(R.dimen.hc_one_dp)), 0, 0);
                topBetRewardView.setLayoutParams(bettingLayoutParams);
                final MarqueeScrollView hcHorizonTextView = new MarqueeScrollView(viewGroup.getContext());
                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                hcHorizonTextView.setLayoutParams(textLayoutParams);
                hcHorizonTextView.setOnScrollEndListening(new MarqueeScrollView.OnScrollEndListening() {
                    @Override
                    public void updateListening() {
                        hideTopReward(viewGroup.getContext(), topBetRewardView, iCallback);
                    }
                });
                // The mission tip needs the promotion mission page and its missionRes; without
                // either one the tip completes at once and no view is built.
                final PromotionController promotionController = Box.get(PromotionController.class);
                if (promotionController.getMissionPage() == null || promotionController.getMissionPage().missionRes == null) {
                    iCallback.onSuccess();
                    return;
                }
                // Both backgrounds load asynchronously. Until a load succeeds, the icon keeps its
                // 82x68 params and the strip wraps its content with no background; a null result
                // leaves them that way.
                downFloatBitmap(imageLayoutParams, imageView, promotionController.getMissionPage().missionRes.mission_float_bg);
                downFloatBitmap(linearLayoutParams, linearLayout, promotionController.getMissionPage().missionRes.mission_float_text_bg_android);
                linearLayoutParams.setMargins((int) (55 * L.dimen(R.dimen.hc_one_dp)), 0, 0, 0);
                linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // A false return means the text was blank and no animation started, so nothing is
                // attached and the tip completes immediately.
                if (uiSetMarquee(hcHorizonTextView, 5, 0, missionRes, topBetRewardView)) {
                    linearLayout.addView(hcHorizonTextView);
                    topBetRewardView.addView(linearLayout, linearLayoutParams);
                    topBetRewardView.addView(imageView, imageLayoutParams);
                    viewGroup.addView(topBetRewardView, bettingLayoutParams);
                    Log.d("ShowFloatViewManager", "show: getMissionTopViewTips==end");
                } else {
                    iCallback.onSuccess();
                }
            }
        };
    }

    /**
     * 组装中奖滚动文字
     *
     * @param hcHorizonTextView     MarqueeScrollView
     * @param rewardInfos           list
     * @param loopType              position passed to the marquee
     * @param topBetRewardContainer topRewardView
     */
    static void backUpdateMarquee(final MarqueeScrollView hcHorizonTextView,
                                  List<Hc.HC_BettingRewardInfo> rewardInfos,
                                  int loopType, final RelativeLayout topBetRewardContainer) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each entry becomes four coloured spans: the hcGongxi string, the name padded with
        // full-width spaces, the hcBetTouzhong string, and the prize description followed by count
        // and unit in full-width parentheses. Null entries and entries whose hitCounts has no
        // reward metadata are skipped, so a list where every entry is skipped yields blank text.
        for (Hc.HC_BettingRewardInfo item : rewardInfos) {
            if (item != null) {
                Hc.HC_BettingRewardMetaInfo metaInfo = Box.get(BetController.class).getReward(item.hitCounts);
                if (metaInfo != null) {
                    builder.append(SpanUtils.getColorString(L.S(R.string.hcGongxi), L.color(R.color.hc_yellow_f_9)))
                            .append(SpanUtils.getColorString("　" + item.name + "　", L.color(R.color.hc_white)))
                            .append(SpanUtils.getColorString(L.S(R.string.hcBetTouzhong), L.color(R.color.hc_yellow_f_9)))
                            .append(SpanUtils.getColorString(metaInfo.rewardDesc + "（" + metaInfo.rewardPrizeCount + metaInfo.rewardUnitDesc + "）", L.color(R.color.hc_yellow_f_9)));
                }
            }
        }
        // Blank text makes uiSetMarquee return false without animating, and getBetTopViewTips
        // detects that through the container's missing animation.
        uiSetMarquee(hcHorizonTextView, 5, loopType, builder, topBetRewardContainer);
    }

    /**
     * Only a non-null result changes the view; otherwise it keeps its current background and
     * params.
     */
    static void downFloatBitmap(final RelativeLayout.LayoutParams params, final View imageView, String url) {
        HcImageLoader.loadPromotionImage(url,
                new ICallback<HcImageLoader.ImageInfo>() {
                    @Override
                    public void onSuccess() {
                        if (getResult() != null) {
                            setFloatBitmap(params, imageView, getResult());
                        }
                    }
                });
    }

    /**
     * Applies the loaded bitmap as the background and resizes params to the loader's viewWidth and
     * viewHeight. setLayoutParams is called again so the new size takes effect even if the view is
     * already attached, since these params are the ones later passed to addView.
     */
    @TargetApi(16)
    static void setFloatBitmap(final RelativeLayout.LayoutParams params, final View bgView, final HcImageLoader.ImageInfo imageInfo) {
        bgView.setBackground(new BitmapDrawable(bgView.getContext().getResources(), imageInfo.bitmap));
        params.width = imageInfo.viewWidth;
        params.height = imageInfo.viewHeight;
        bgView.setLayoutParams(params);
    }

    /**
     * Margins are given in dp and converted to pixels by DisplayUtils.dip2px; width and height
     * wrap their content.
     */
    public static RelativeLayout.LayoutParams getLayoutParams(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DisplayUtils.dip2px(left), DisplayUtils.dip2px(top), DisplayUtils.dip2px(right), DisplayUtils.dip2px(bottom));
        return lp;
    }

    static boolean uiSetMarquee(MarqueeScrollView hcHorizonTextView,
                                int speed,
                                int loopType,
                                SpannableStringBuilder content,
                                final RelativeLayout topBetRewardView) {
        // Whitespace-only content counts as blank because of trim(). Blank content or a null
        // marquee returns false with no animation and no callback, so the caller must complete the
        // tip itself.
        if (TextUtils.isEmpty(content.toString().trim()) || hcHorizonTextView == null) {
            return false;
        }
        hcHorizonTextView.bind(5, loopType, content);
        showTopReward(hcHorizonTextView, topBetRewardView);
        return true;
    }

    /**
     * Same blank check as the other overload, but here a blank text runs the dismiss animation on
     * the container, so completion is reported when that animation ends.
     */
    static boolean uiSetMarquee(MarqueeScrollView hcHorizonTextView,
                                SpannableStringBuilder content,
                                final RelativeLayout topBetRewardView,
                                ICallback iCallback) {
        if (TextUtils.isEmpty(content.toString().trim()) || hcHorizonTextView == null) {
            hideTopReward(topBetRewardView.getContext(), topBetRewardView, iCallback);
            return false;
        }
        hcHorizonTextView.bind(5, content);
        showTopReward(hcHorizonTextView, topBetRewardView);
        return true;
    }

    /**
     * The container becomes visible when the slide-in starts, and the marquee starts scrolling
     * only when it ends; the isRunning check avoids a second run2() on a marquee already
     * scrolling. With a null container no animation runs and the marquee never starts.
     */
    static void showTopReward(final MarqueeScrollView hcHorizonTextView, final RelativeLayout topBetRewardView) {
        Animation animation = AnimationUtils.loadAnimation(hcHorizonTextView.getContext(), R.anim.hc_in_from_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (topBetRewardView != null) {
                    topBetRewardView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!hcHorizonTextView.isRunning) {
                    hcHorizonTextView.run2();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (topBetRewardView != null) {
            // Drops any animation still running on the container before starting the new one.
            topBetRewardView.clearAnimation();
            topBetRewardView.startAnimation(animation);
        }
    }

    @Override
    public void release() {
        super.release();
        // Stopping the shared task cancels a pending delayed hide, so a notice still waiting out
        // its 5000 ms minimum is not dismissed by it.
        delayDisappearTask.stop();
    }

    /**
     * Runs hideTopReward once after time ms on the shared task; callers pass what remains of the
     * 5000 ms minimum.
     */
    static void delayHide(long time, final RelativeLayout topBetRewardView, final ICallback iCallback) {
        delayDisappearTask.oneShot(time, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                ShowFloatViewManager.hideTopReward(topBetRewardView.getContext(), topBetRewardView, iCallback);
                return null;
            }
        });
    }

    /**
     * Plays the dismiss animation and only when it ends sets the container GONE, removes its
     * children and calls onSuccess. With a null container nothing runs and the callback is never
     * called.
     */
    static void hideTopReward(Context context, final RelativeLayout topBetRewardView, final ICallback iCallback) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.hc_bettop_dismiss);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (topBetRewardView != null) {
                    topBetRewardView.setVisibility(View.GONE);
                    topBetRewardView.removeAllViews();
                    iCallback.onSuccess();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (topBetRewardView != null) {
            topBetRewardView.clearAnimation();
            topBetRewardView.startAnimation(animation);
        }
    }

}
