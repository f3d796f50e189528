/*
 * Shows gift-send effects in two display slots, each holding either a large (mid) or a small bar
 * view. Gift events from UIBus pass through load, which fetches the sender's avatar; downImage
 * then loads a level background and the gift image on a single worker thread and posts a
 * GiftEffectItem back through handler to pushEffect. pushEffect merges combos or queues the item,
 * and flushNext hands the queue head to a free slot through showPos. Each slot frees itself after
 * its animation ends and pulls the next item. Slot state in showingBar and showBarViews is reset
 * on channel join and quit.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.common.eventbus.Subscribe;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.GiftEffectInfo;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_mid_effect_layout)
public class MidEffectLayout extends FrameLayout{
    private static final String TAG = "hc.MidEffectLayout";
    @ViewById
    ViewGroup hcGiftBigView;

    /**
     * Two slots per kind, indexed like showingBar and showBarViews; the margin handler places
     * index 0 higher than index 1.
     */
    MidEffectView[] midEffectViews = new MidEffectView[2];
    SmallEffectView[] smallEffectViews = new SmallEffectView[2];

    // 当前正在展示特效的view
    EffectViewBase[] showBarViews = new EffectViewBase[2];

    // 展示队列
    ArrayDeque<GiftEffectItem> giftEffectItems = new ArrayDeque<>();

    // 用干下图片的异步线程
    Executor executor = Executors.newFixedThreadPool(1);

    //各等级背景图
    final int[] MidLevelId = {0,R.mipmap.hc_lg_l1,R.mipmap.hc_lg_l2,R.mipmap.hc_lg_l3,R.mipmap.hc_lg_l4,R.mipmap.hc_lg_l5,R.mipmap.hc_lg_l6};

    /**
     * Slot i is busy while true. showPos sets it, and it is cleared only 100 ms after that slot's
     * animation ends, so getShowingPos reads this rather than view visibility.
     */
    Boolean[] showingBar = {false, false};//正在展示数据

    /**
     * Frees both slots and drops queued items, then swaps the gift list child of hcGiftBigView for
     * a freshly built one. Needs hcGiftBigView already injected, which is why onAfterView calls
     * it.
     */
    void resetGiftListGroup(){
        showBarViews[0] = null;
        showBarViews[1] = null;
        showingBar[0] = false;
        showingBar[1] = false;
        giftEffectItems.clear();

        // Removing the old group first keeps a single child with id hcGiftListGroup.
        View giftListGroup = hcGiftBigView.findViewById(R.id.hcGiftListGroup);
        if(giftListGroup != null){
            hcGiftBigView.removeView(giftListGroup);
        }

        GiftListGroup listGroup = GiftListGroup_.build(getContext());
        listGroup.setId(R.id.hcGiftListGroup);
        hcGiftBigView.addView(listGroup);

        midEffectViews[0] = (MidEffectView) findViewById(R.id.hcEffectView0);
        midEffectViews[1] = (MidEffectView) findViewById(R.id.hcEffectView1);
        smallEffectViews[0] = (SmallEffectView) findViewById(R.id.hcSmallEffectView0);
        smallEffectViews[1] = (SmallEffectView) findViewById(R.id.hcSmallEffectView1);

    }

    Handler handler = new Handler();

    @Subscribe
    void on(Hc.HC_SendGiftInf giftInf) {
        if(ChannelController.notInChannel(giftInf)) {
            Log.d(TAG,"on: notInChannel");
            return ;
        }
        int uid = Box.get(UserController.class).getUserId();
        for (int i = 0; i < giftInf.sendGiftOp.length; i++) {
            Hc.HC_SendGiftOp sendGiftOp = giftInf.sendGiftOp[i];
            GiftMetaInfo gift = Box.get(GiftController.class).getGift(sendGiftOp.giftInfo.giftId);
            if (gift == null) {
                continue;
            }
            // The current user's sends are left out here; the HC_SendGiftRsp handler below also
            // calls load, for any successful response.
            if (sendGiftOp.fromUser.uid == uid) {
                continue;
            }

            if (gift.isQuota()){
                continue;
            }

            load(gift, sendGiftOp);
        }
    }

    @Subscribe
    void on(Hc.HC_SendGiftRsp giftRsp) {
        if(ChannelController.notInChannel(giftRsp)) {
            Log.d(TAG,"on: notInChannel");
            return;
        }
        if (giftRsp.baseRsp.ret != 0) {
            return;
        }

        Hc.HC_SendGiftOp sendGiftOp = giftRsp.sendGiftOp;
        GiftMetaInfo gift = Box.get(GiftController.class).getGift(sendGiftOp.giftInfo.giftId);
        if (gift == null) {
            return;
        }

        if (gift.isQuota()){
            return;
        }

        load(gift, sendGiftOp);
    }

    void load(final GiftMetaInfo gift, final Hc.HC_SendGiftOp giftOp) {

        Log.d(TAG,"onLoadingFailed: giftName"+gift.getGiftName()+"gift.getGiftId()="+gift.getGiftId()+"=giftOp.giftInfo.giftAmount="+giftOp.giftInfo.giftAmount+" ");
        // Only common gifts, or package gifts priced above zero, go further. Only a completed
        // avatar load continues to downImage, so a failed or cancelled load means no effect for
        // that send.
        if (gift.isCommon() || (gift.isPackage() && gift.getGiftPrice() > 0)) {
            HcImageLoader.loadUserImage(getContext(), giftOp.fromUser.uid, giftOp.fromUser.userInfo.imageUrl, true, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.d(TAG,"onLoadingFailed: imageUri="+imageUri+" ");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Wraps the avatar with the context's resources so it can travel in the item
                    // as userImage.
                    Drawable drawable = new BitmapDrawable(getContext().getResources(), loadedImage);
                    downImage(drawable, gift, giftOp);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }

    }

    void downImage(final Drawable drawable, final GiftMetaInfo gift, final Hc.HC_SendGiftOp giftOp) {
        // The effect tier comes from gift price and amount. A null result later marks a small item
        // that has no background bitmap.
        final GiftEffectInfo giftEffectInfo = Box.get(GiftController.class).getGiftEffectInfo(gift.getGiftPrice(), giftOp.giftInfo.giftAmount);
        // The executor is shut down on detach, and submitting then would be rejected with
        // RejectedExecutionException, so the work is dropped here instead.
        if (((ExecutorService) executor).isShutdown()) {
            return;
        }

        executor.execute(new Runnable() {
            // A field of the task, so the posted inner Runnable can read it after run assigns it;
            // it stays null for small effects.
            Bitmap bitmap = null;

            @Override
            public void run() {
                if(giftEffectInfo != null) {
                    // MidLevelId has 7 entries, so ids 7 and up drop the effect; id 3 reads
                    // MidLevelId[3], the hc_lg_l3 resource.
                    if(giftEffectInfo.getGiftEffectId() >= MidLevelId.length){

                        return;
                    }

                    bitmap = HcImageLoader.loadLocalRes(MidLevelId[giftEffectInfo.getGiftEffectId().intValue()]);
                    Log.e(TAG,"GiftEffectInfo.getGiftEffectId()=="+giftEffectInfo.getGiftEffectId());
                    if(bitmap == null) {
                        Log.e(TAG,"can not down gift effect id=="+giftEffectInfo.getGiftEffectId());
                        return;
                    }
                }
                // Blocking load on the worker thread; a null result is checked only on the handler
                // thread, where it drops the item.
                final Bitmap giftImage = HcImageLoader.syncLoadGift(getContext(), gift.getGiftId().intValue(), true);

                // Posting through handler moves queue and slot changes off the worker thread,
                // after a fixed 100 ms pause.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(giftImage == null){
                            return;
                        }
                        // isSmall is true exactly when no effect info was found, which routes the
                        // item to a SmallEffectView in showPos.
                        GiftEffectItem giftEffectItem = new GiftEffectItem(giftEffectInfo == null, giftEffectInfo, giftOp, bitmap, giftImage, drawable);
                        pushEffect(giftEffectItem);
                   }
                }, 100);

            }
        });
    }

    /**
     * Holds one prepared effect; pushEffect may overwrite sendGiftOp.combot while the item waits
     * in the queue.
     */
    class GiftEffectItem {
        boolean isSmall;// 是否为小的

        GiftEffectInfo giftEffectInfo;
        Hc.HC_SendGiftOp sendGiftOp;

        Bitmap backGround;
        Bitmap giftImage;
        Drawable userImage;

        public GiftEffectItem(boolean isSmall, GiftEffectInfo giftEffectInfo, Hc.HC_SendGiftOp sendGiftOp, Bitmap backGround, Bitmap giftImage, Drawable userImage) {
            this.isSmall = isSmall;
            this.giftEffectInfo = giftEffectInfo;
            this.sendGiftOp = sendGiftOp;
            this.backGround = backGround;
            this.giftImage = giftImage;
            this.userImage = userImage;
        }
    }

    /**
     * Ops match when gift id, amount and sender uid agree and testGiftOp.combot is above 1; a
     * second tap with combot 2 matches a queued first tap, while combot 1 never matches.
     * pushEffect passes the queued op first and the incoming op second.
     */
    static boolean isSameCombo(Hc.HC_SendGiftOp sendGiftOp, Hc.HC_SendGiftOp testGiftOp) {
        return testGiftOp.giftInfo.giftId == sendGiftOp.giftInfo.giftId
                && testGiftOp.giftInfo.giftAmount == sendGiftOp.giftInfo.giftAmount
                && testGiftOp.fromUser.uid == sendGiftOp.fromUser.uid
                && testGiftOp.combot > 1;
    }

    @UiThread
    void pushEffect(GiftEffectItem giftEffectItem) {
        if (giftEffectItem != null && giftEffectItem.giftEffectInfo != null) {
            // The null check covers this log line only; the code below reads
            // giftEffectItem.isSmall directly, so callers must pass a non-null item.
            Log.d(TAG,"pushEffect: giftEffectItem.sendGiftOp.combot "+giftEffectItem.sendGiftOp.combot+"giftEffectItem.sendGiftOp.name"+giftEffectItem.giftEffectInfo.getGiftEffectName());
        }


        boolean hasInQueue = false;
        // The scan for a small item stops at the first queued mid item and appends after it. A
        // queued small item of the same combo before that point takes the new combot, and the new
        // item is discarded.
        if (giftEffectItem.isSmall) {
            for (GiftEffectItem item : giftEffectItems) {
                if (!item.isSmall) {// 中级礼物，直接进队列的末尾
                    hasInQueue = true;
                    giftEffectItems.add(giftEffectItem);
                    break;
                }

                // 相同礼物连续，进行连击数替换而不进队列
                if (isSameCombo(item.sendGiftOp, giftEffectItem.sendGiftOp)) {
                    item.sendGiftOp.combot = giftEffectItem.sendGiftOp.combot;
                    hasInQueue = true;
                    break;
                }

            }
            // If nothing in the queue matched, a showing SmallEffectView that can combo absorbs
            // the item. Its stay is extended only when increaseCombo returns true.
            if (!hasInQueue) {
                for (int i = 0; i < showingBar.length; i++) {
                    if (showingBar[i]) {
                        EffectViewBase effectViewBase = showBarViews[i];
                        if (effectViewBase instanceof SmallEffectView && effectViewBase.canCombo(giftEffectItem.sendGiftOp)) {
                            if ( ((SmallEffectView) effectViewBase).increaseCombo(giftEffectItem.sendGiftOp)) {
                                effectViewBase.stayAnimation(true);
                            }
                            // Returns without flushNext, because the item was merged into a bar
                            // already showing rather than queued.
                            return;
                        }
                    }
                }

                // 放入队列接受等待
                giftEffectItems.add(giftEffectItem);
            }
        } else {// 减少中等礼物不相干的操作
            // A mid item drops pending small items from other users; the current user's small
            // items stay ahead of it.
            Iterator<GiftEffectItem> it = giftEffectItems.iterator();
            while (it.hasNext()) {
                GiftEffectItem item = it.next();
                if (item.isSmall && item.sendGiftOp.fromUser.uid != Box.get(UserController.class).getUserId()) {
                    it.remove();
                }
            }
            giftEffectItems.add(giftEffectItem);
        }
        flushNext();
    }

    boolean hasLukyGift(Hc.HC_SendGiftOp sendGiftOp) {
        return sendGiftOp.luckyPrize != null && sendGiftOp.luckyPrize.multiple > 0 && sendGiftOp.luckyPrize.prizeId != null
                && sendGiftOp.luckyPrize.prizeId.length > 0 && sendGiftOp.luckyPrize.prizeAmount != null
                && sendGiftOp.luckyPrize.prizeAmount.length > 0;
    }

    /**
     * Starts at most one item per call, and only when a slot is free. pushEffect and each slot's
     * end callback both call it, so at most two effects run at once.
     */
    void flushNext() {
        if (giftEffectItems.size() > 0) {
            int pos = getShowingPos();
            if (pos >= 0) {
                // remove() takes from the head, so items show in arrival order except where
                // pushEffect merged or dropped them.
                showPos(pos, giftEffectItems.remove());
            }
        }
    }

    void showPos(final int pos, GiftEffectItem giftEffectItem) {
        // Returns without requeueing the item, so callers must pick pos through getShowingPos.
        if (showingBar[pos]) {
            return;
        }
        showingBar[pos] = true;

        // The same index picks the small or mid view of that slot, so a slot shows one kind at a
        // time.
        if (giftEffectItem.isSmall) {
            SmallEffectView smallEffectView = smallEffectViews[pos];
            showBarViews[pos] = smallEffectView;
            smallEffectView.bind(giftEffectItem);
        } else {
            MidEffectView midEffectView = midEffectViews[pos];
            showBarViews[pos] = midEffectView;
            midEffectView.bind(giftEffectItem);
        }

        EffectViewBase effectViewBase = showBarViews[pos];
        effectViewBase.setVisibility(View.VISIBLE);
        effectViewBase.beginEffect(new EffectViewBase.AnimationListener() {
            @Override
            public void onEnd() {

                // Waits 100 ms after the animation ends, then hides the view and frees the slot
                // before pulling the next item; the null check skips this when resetGiftListGroup
                // already cleared the slot.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showBarViews[pos] != null) {// 完全消失并重新绑定队列中的第一个
                            showBarViews[pos].setVisibility(View.INVISIBLE);
                            showBarViews[pos] = null;
                            showingBar[pos] = false;
                            flushNext();
                        }
                    }
                }, 100);
            }
        });
    }

    int getShowingPos() {
        // Scans from the last index down, so slot 1 fills before slot 0; returns -1 when both are
        // busy, and flushNext then leaves the item queued.
        for (int i = showingBar.length - 1; i >= 0; i--) {
            if (!showingBar[i])
                return i;
        }
        return -1;
    }

    void setTopMargin(View view, int y) {
        // The cast needs MarginLayoutParams; setLayoutParams re-applies them so the new margin is
        // laid out.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mp.topMargin = y;
        view.setLayoutParams(mp);
    }

    @Subscribe
    void on(OP.UpdateTalkListPosition op) {
        // With topMargin 500 px and 1 dp = 2 px, the mid views get 308 and 410 and the small views
        // sit 10 dp lower, at 328 and 430.
        float dp = L.dimen(R.dimen.hc_one_dp);
        int y1 = (int) (op.topMargin - dp * 96);
        int y2 = (int) (op.topMargin - dp * 45);
        setTopMargin(midEffectViews[0], y1);
        setTopMargin(midEffectViews[1], y2);
        setTopMargin(smallEffectViews[0], y1 + (int) (dp * 10));
        setTopMargin(smallEffectViews[1], y2 + (int) (dp * 10));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down pool cannot restart, so a new single-thread pool replaces it on re-attach;
        // registering here pairs with the unregister on detach.
        if (((ExecutorService) executor).isShutdown()) {
            executor = Executors.newFixedThreadPool(1);
        }
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering stops new events; shutdown lets queued tasks finish, and downImage checks
        // isShutdown before submitting.
        UIBus.unregister(this);
        ((ExecutorService) executor).shutdown();
    }

    @Subscribe
    void on(OP.QuitChannel op) {
        // Leaving a channel wipes queued and showing effect state.
        resetGiftListGroup();
    }

    @Subscribe
    void on(OP.JoinChannelDone op) {
        // Joining a channel starts with empty slots and queue.
        resetGiftListGroup();
    }

    public MidEffectLayout(Context context) {
        super(context);
    }

    public MidEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MidEffectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MidEffectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        resetGiftListGroup();
        setClipChildren(false);
        setClipToPadding(false);
    }
}
