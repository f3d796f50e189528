/*
 * Plays a mount entry effect for a joining user. show loads the effect at effectUrl through
 * LoadStreamToViewLogic and holds it back until at least 500 ms after the load began; realShow
 * then builds the views with addMView and schedules their removal. Two Task timers (delayed show
 * and delayed removal) and the load's CancelToken are kept in fields so onDetachedFromWindow can
 * stop all three. The inherited noticeCheck is called on every ending path here: no effect URL, a
 * null load result, a null item, and the removal timer firing.
 */
package com.rennonix.happy.liveshow.JoinAnimation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonix.happy.CancelToken;
import com.rennonix.happy.R;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.level.showTips.BaseTipsRelativeLayout;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_join_animation_view)
public class JoinAnimationView extends BaseTipsRelativeLayout {

    String TAG = "JoinAnimationView";
    LoadStreamToViewLogic loadStreamToViewLogic;
    /**
     * Postpones realShow when the load finishes early; kept in a field so onDetachedFromWindow can
     * stop it.
     */
    Task delayShowTask = Task.create();
    Task delayRemoveView = Task.create();
    /**
     * Kept so addMView can pass it to the title cell, which reads userName from it.
     */
    UserMountInfo userMountInfo;
    /**
     * Holds only the token of the most recent asyncShow call; a second show on the same view
     * replaces it.
     */
    private CancelToken cancelToken;

    public JoinAnimationView(Context context, ICallback callBack) {
        super(context, callBack);
    }
    public void show(final UserMountInfo userMountInfo) {
        // Taken before the load starts, so difTime below covers the whole load time.
        final long downLoadTime = System.currentTimeMillis();
        this.userMountInfo = userMountInfo;
        // A null or empty effectUrl skips loading and ends the tip at once through noticeCheck.
        if (userMountInfo.hcMountInfo.effectUrl != null && !userMountInfo.hcMountInfo.effectUrl.isEmpty()) {
            loadStreamToViewLogic = new LoadStreamToViewLogic(getContext());
            cancelToken = loadStreamToViewLogic.asyncShow(new ICallback<BaseLuxuryItem>() {
                @Override
                public void onSuccess() {
                    // A failed load ends the tip, so the queue moves on.
                    if (getResult() == null) {
                        noticeCheck();
                        return;
                    }
                    long readyTime = System.currentTimeMillis();
                    // Example: the load finishes 180 ms after downLoadTime, so difTime is 180 and
                    // the show waits 500 - 180 = 320 ms; at 650 ms it shows right away.
                    long difTime = readyTime - downLoadTime;
                    // 至少在开始加载 500ms 后才显示
                    if (difTime >= 500) {
                        // LuxuryMountItem copies the loaded item's effect, draw layers and title
                        // bitmap and adds the user's mount info.
                        realShow(new LuxuryMountItem(userMountInfo, getResult()));
                    } else {
                        delayShowTask.oneShot(500 - difTime, new Task.TaskFunc() {
                            @Override
                            public Task.Result exec() {
                                JoinAnimationView.this.realShow(new LuxuryMountItem(userMountInfo, getResult()));
                                return null;
                            }
                        });
                    }
                }
            }, userMountInfo.hcMountInfo.effectUrl);
        } else {
            noticeCheck();
        }

    }

    @AfterViews
    void onAfterViews() {
    }

    public void realShow(LuxuryMountItem luxuryMountItem) {
        if (luxuryMountItem == null) {
            noticeCheck();
        } else {
            // Both added frames are kept so the timer can detach them later.
            final RelativeLayout[] childFrame = addMView(this, luxuryMountItem);
            // Removal delay is the effect time times 1000 plus 100; for a time of 3.5 that is 3500
            // + 100 = 3600, the same unit as the 500 ms show delay.
            delayRemoveView.oneShot((long) ((luxuryMountItem.effectItem.time * 1000f) + 100f), new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    // noticeCheck runs before the views are detached; a child with no parent is
                    // skipped instead of failing.
                    noticeCheck();
                    for (int i = 0; i < childFrame.length; i++) {
                        RelativeLayout child = childFrame[i];
                        ViewGroup parent = (ViewGroup) child.getParent();
                        if (parent != null) {
                            parent.removeView(child);
                        }
                    }
                    return null;
                }
            });
        }
    }

    private RelativeLayout[] addMView(ViewGroup frameLayout, LuxuryMountItem luxuryMountItem) {
        Context context = getContext();
        // Scale from effect width to screen width: a 1080 px screen and a 720 px wide effect give
        // rx = 1.5, passed to initChildFrame and initLuxuryFrame.
        Float rx = (float) DisplayUtils.getScreenWidth(context) / luxuryMountItem.effectItem.width;
        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(200), DisplayUtils.dip2px(150));
        imageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The title is 151 by 28 dp at the top right, and the effect frame below gets a 28 dp top
        // margin, so the effect sits just under the title band.
        RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(151), DisplayUtils.dip2px(28));
        titleLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout childFrame = new RelativeLayout(context);
        RelativeLayout.LayoutParams childLayout = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(200), DisplayUtils.dip2px(150));
        childLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        childLayout.setMargins(0, DisplayUtils.dip2px(28), 0, 0);
        childFrame.setLayoutParams(childLayout);
        for (int i = 0; i < luxuryMountItem.effectDrawItem.effects.size(); i++) {
            ImageView imageView = new ImageView(context);
            // One LayoutParams object (200 by 150 dp, top right) is shared by every layer, so all
            // layers stack on the same spot.
            imageView.setLayoutParams(imageLayout);

            Drawable drawable = luxuryMountItem.effectDrawItem.effects.get(i).drawable;
            imageView.setImageDrawable(drawable);
            imageView.clearAnimation();
            // Frame-by-frame drawables are started here; other drawables move only through the
            // animations attached by initAnimation.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            List<Animation> effectAnimation = luxuryMountItem.effectDrawItem.effects.get(i).animations;
            luxuryMountItem.initAnimation(imageView, effectAnimation);
            childFrame.addView(imageView, imageLayout);
        }

        JoinTitleCell joinTitleCell = JoinTitleCell_.build(context);
        joinTitleCell.bind(userMountInfo,luxuryMountItem.titleBitmap);

        luxuryMountItem.initChildFrame(childFrame, rx);
        luxuryMountItem.initLuxuryFrame(joinTitleCell, rx);
        frameLayout.addView(childFrame, childLayout);
        frameLayout.addView(joinTitleCell, titleLayout);
        // Both frames are added directly to frameLayout, so the removal timer detaches each from
        // this view.
        return new RelativeLayout[]{childFrame, joinTitleCell};
    }


    /**
     * Stops the pending show and removal, cancels the pending load, and drops the loader reference.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Both timers are stopped before the load is cancelled; noticeCheck is not called on this
        // path.
        if (delayShowTask != null) {
            delayShowTask.stop();
        }
        if (delayRemoveView != null) {
            delayRemoveView.stop();
        }
        if (cancelToken != null) {
            cancelToken.cancel();
        }
        if (loadStreamToViewLogic != null) {
            loadStreamToViewLogic.stop();
        }
        loadStreamToViewLogic = null;
    }


}
