/*
 * Plays one gift or special-effect animation inside this view and calls noticeCheck when it ends
 * or cannot be shown. Each show entry point starts an async load on a new LoadStreamToViewLogic
 * and keeps its cancel token. A null result calls noticeCheck; otherwise realShow picks a
 * container, builds the frame with addMView and schedules removal after the effect's time. The
 * point, isAnniversary and sendGiftOp fields carry entry-point state into addMView and
 * onDetachedFromWindow. The isCheck flag keeps noticeCheck from running twice across timed removal
 * and detachment.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.CancelToken;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.JoinAnimation.BaseLuxuryItem;
import com.rennonix.happy.liveshow.JoinAnimation.LoadStreamToViewLogic;
import com.rennonix.happy.liveshow.JoinAnimation.NewLuxuryItem;
import com.rennonix.happy.liveshow.JoinAnimation.Point;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_join_animation_view)
public class EffectAnimationView extends BaseTipsRelativeLayout {

    LoadStreamToViewLogic loadStreamToViewLogic;
    String TAG = "EffectAnimationView";

    public EffectAnimationView(Context context, ICallback callBack) {
        super(context, callBack);
    }

    Task delayShowTask = Task.create();

    public void show(final ViewGroup viewGroup, String demoString) {
        show(viewGroup,demoString,null);
    }

    /**
     * Effect origin used by addMView for the frame's left and top margins; only the three-argument
     * show assigns it.
     */
    Hc.HC_GiftSpecialEffectParam point;
    /**
     * Handle of the latest async load, cancelled in onDetachedFromWindow.
     */
    private CancelToken cancelToken;

    /**
     * Stores point before loading so that addMView, which runs later through realShow, reads it;
     * the two-argument overload passes null and so clears any earlier point.
     */
    public void show(final ViewGroup viewGroup, String demoString, final Hc.HC_GiftSpecialEffectParam point) {
        this.point = point;
        LoadStreamToViewLogic loadStreamToViewLogic = new LoadStreamToViewLogic(getContext());
        cancelToken = loadStreamToViewLogic.asyncShow(new ICallback<BaseLuxuryItem>() {
            @Override
            public void onSuccess() {
                BaseLuxuryItem item = getResult();
                if (item == null) {
                    noticeCheck();
                } else {
                    realShow(viewGroup, new NewLuxuryItem(null, item));
                }
            }
        }, demoString, null);
    }

    /**
     * Set only by showAnniversaryMoney; when point is null it switches addMView to the shifted
     * anniversary margins.
     */
    boolean isAnniversary = false;

    /**
     * Same load-then-realShow flow, but count is passed on so realShow can post the money update
     * shortly before the effect ends.
     */
    public void showAnniversaryMoney(final ViewGroup viewGroup, final Point endPoint, int type, final int count) {
        LoadStreamToViewLogic loadStreamToViewLogic = new LoadStreamToViewLogic(getContext());
         cancelToken = loadStreamToViewLogic.asyncShowAnniversary(new ICallback<BaseLuxuryItem>() {
            @Override
            public void onSuccess() {
                BaseLuxuryItem item = getResult();
                if (item == null) {
                    noticeCheck();
                } else {
                    realShow(viewGroup, new NewLuxuryItem(null, item), count);
                }
            }
        }, type, endPoint);
        isAnniversary = true;
    }

    /**
     * Gift op from showStar; onDetachedFromWindow reads it for the star toast and then sets it to
     * null.
     */
    Hc.HC_SendGiftOp sendGiftOp = null;

    public void showStar(final ViewGroup viewGroup, Drawable drawable, final Hc.HC_SendGiftOp info) {
        this.sendGiftOp = info;
        LoadStreamToViewLogic loading = new LoadStreamToViewLogic(getContext());
         cancelToken = loading.asyncShowStar(new ICallback<BaseLuxuryItem>() {
            @Override
            public void onSuccess() {
                BaseLuxuryItem item = getResult();
                if (item == null) {
                    noticeCheck();
                } else {
                    realShow(viewGroup, new NewLuxuryItem(null, item));
                }
            }
        }, drawable);
    }

    @AfterViews
    void onAfterViews() {

    }

    Task delayRemoveView = Task.create();
    Task delayShowJinbiAnimation = Task.create();
    ViewGroup myViewGroup = null;

    /**
     * item.effectItem.time is in seconds. For example, time 2.5 removes the view after 2500 ms,
     * and with count above zero it posts ShowMoneyUpdateAnimation at 2200 ms.
     */
    public void realShow(final ViewGroup viewGroup, final NewLuxuryItem item, final int count) {
        Log.d(TAG, "realShow");
        if (item == null) {
            noticeCheck();
        } else {
            //判断模块的位置
            RelativeLayout[] childFrame ;
            // Without a showRule, the caller's viewGroup hosts the effect; with one, the
            // activity's ViewGroupManager supplies the container.
            if (item.effectItem.showRule == null) {
                myViewGroup = viewGroup;
            } else {
                try {
                    ViewGroupManager viewGroupManager = ((HappyCityActivity) getContext()).getViewGroupManager();
                    myViewGroup = viewGroupManager.getViewGrup(item.effectItem.showRule);
                } catch (Exception e){
                    LogUtil.printException(e);
                    noticeCheck();
                    return;
                }
                // A container from the manager may be unattached; it is put under the caller's
                // viewGroup so the effect can be seen.
                if (myViewGroup.getParent() == null) {
                    viewGroup.addView(myViewGroup);
                }
            }

            // Clears frames from any earlier run so only the new frame is inside this view.
            removeAllViews();
            childFrame = addMView(this, item);
            myViewGroup.addView(this);

            // Sets isCheck before noticeCheck so the detach handler skips a second notice, then
            // detaches each frame and this view itself, which triggers onDetachedFromWindow.
            Task.TaskFunc removeViewFun = new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    isCheck = true;
                    noticeCheck();
                    for (int i = 0; i < childFrame.length; i++) {
                        RelativeLayout frameLayout = childFrame[i];
                        ViewGroup parent = (ViewGroup) frameLayout.getParent();
                        if (parent != null) {
                            parent.removeView(frameLayout);
                        }
                    }
                    if (myViewGroup != null) {
                        myViewGroup.removeView(EffectAnimationView.this);
                    }
                    return null;
                }
            };
            if (count > 0) {
                delayShowJinbiAnimation.oneShot((long)(item.effectItem.time * 1000) - 300, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        UIBus.post(new OP.ShowMoneyUpdateAnimation(count));
                        return null;
                    }
                });
            }
            delayRemoveView.oneShot((long)(item.effectItem.time * 1000), removeViewFun);
            Log.d(TAG, "realShow end");
        }
    }

    public void realShow(final ViewGroup viewGroup, final NewLuxuryItem item) {
        realShow(viewGroup,item,0);
    }


    /**
     * Builds one RelativeLayout holding an ImageView per effect drawable, adds it to frameLayout
     * and returns it in a one-element array that the removal task closes over. Sizes scale by
     * screen width / 750; for example, a 1080 px screen gives 1.44, so a 500 by 300 effect becomes
     * 720 by 432 px.
     */
    private RelativeLayout[] addMView(ViewGroup frameLayout, NewLuxuryItem item) {
        final Context context = getContext();
        Float scale = DisplayUtils.getScreenWidth(context) / 750.0f;
        final RelativeLayout[] childFrame = new RelativeLayout[]{new RelativeLayout(context)};
        float topOffset = 0.0f;
        int width = (int) (item.effectItem.width * scale);
        int effectHeight = (int) (item.effectItem.height * scale);
        //老的布局params
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                effectHeight);
        //新版本的播放效果必须为底部对其
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        //全屏效果按可用高度垂直居中
        int screenHeight = DisplayUtils.getScreenHeight(context);
        ViewGroupManager viewGroupManager = ((HappyCityActivity) getContext()).getViewGroupManager();
        // A nonzero max height from the ViewGroupManager replaces the display height as the space
        // used for centering.
        if (viewGroupManager != null&&viewGroupManager.getMaxHeight() != 0) {
            screenHeight = viewGroupManager.getMaxHeight();
        }
        // Only a 750 by 1334 effect is centered. At scale 1.44 it is 1920.96 px tall, so an
        // available height of 2160 gives topOffset 119.52, which becomes a 119 px margin.
        if (item.effectItem.width == 750 && item.effectItem.height == 1334) {
            topOffset = (screenHeight - 1334 * scale) / 2;
        }

        // A point places the frame at its scaled x and y, with topOffset still added to y.
        if (point != null) {
            layoutParams.setMargins((int) (point.x * scale), (int) ((point.y * scale) + topOffset), 0, 0);
        } else {

            if (!isAnniversary) {
                layoutParams.setMargins(0, (int) topOffset, 0, 0);
            } else {
                // The anniversary layout shifts the frame 4 px left and adds two hc_one_dp units
                // to the top margin.
                int marginLeft = -4;
                float dp1 = L.dimen(R.dimen.hc_one_dp);
                layoutParams.setMargins(marginLeft, (int) topOffset + (int) (2 * dp1), 0, 0);
            }
        }
        childFrame[0].setLayoutParams(layoutParams);

        for (int j = 0; j < item.effectDrawItem.effects.size(); j++) {
            ImageView imageView = new ImageView(context);
            Drawable drawable = item.effectDrawItem.effects.get(j).drawable;
            imageView.setImageDrawable(drawable);
            imageView.clearAnimation();
            // Frame animations are started here; each effect's Animation list is applied
            // separately by item.initAnimation.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            List<Animation> animations = item.effectDrawItem.effects.get(j).animations;
            item.initAnimation(imageView, animations);
            childFrame[0].addView(imageView);
        }

        item.initChildFrame(childFrame[0], scale);//设置动画

        frameLayout.addView(childFrame[0], layoutParams);
        return childFrame;
    }

    /**
     * Approximates the status bar as 25 dp rounded up; for example, density 2.75 gives ceil(68.75)
     * = 69 px.
     */
    private double getStatusBarHeight(Context context) {
        return Math.ceil(25 * context.getResources().getDisplayMetrics().density);
    }

    boolean isCheck = false;

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        // The toast appears only for a star gift with a positive amount sent by the logged-in
        // user, placed a quarter of the screen height from the top.
        if (sendGiftOp!=null&&sendGiftOp.giftInfo!=null&&sendGiftOp.giftInfo.giftAmount>0&&sendGiftOp.fromUser.uid==Box.get(UserController.class).getUserId()){
            Toast toast = Toast.makeText(getContext(), "你已赠送给主播" + sendGiftOp.giftInfo.giftAmount + "颗星星", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, (int) (DisplayUtils.getScreenHeight() / 4f));
            toast.show();
        }

        // isCheck is false here when detachment comes before the timed removal, so noticeCheck is
        // still delivered once.
        if (!isCheck){
            noticeCheck();
        }
        // Cleared so that a later detach of the same view does not repeat the toast.
        sendGiftOp = null;
        // Stops the removal, star-toast and money timers and cancels the pending load before
        // asking the ViewGroupManager to checkRecycle.
        if (delayRemoveView != null) {
            delayRemoveView.stop();
        }
        if (delayShowStarToast != null) {
            delayShowStarToast.stop();
        }
        if (cancelToken != null) {
            cancelToken.cancel();
        }
        if (loadStreamToViewLogic != null) {
            loadStreamToViewLogic.stop();
        }
        loadStreamToViewLogic = null;
        delayShowJinbiAnimation.stop();

        ViewGroupManager viewGroupManager = ((HappyCityActivity) getContext()).getViewGroupManager();
        viewGroupManager.checkRecycle();
    }


    static int ss = 0;
    int b;

    Task delayShowStarToast = Task.create();

}
