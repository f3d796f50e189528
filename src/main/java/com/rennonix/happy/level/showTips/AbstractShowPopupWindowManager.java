/*
 * Queues tips and shows them one at a time in parentView. pushDate and pushFirst add to tipList
 * and call check, which runs a one-shot delayShow task that calls show when isRunning is false and
 * the subclass's prepareShow agrees. show takes the head, marks the manager running and hands the
 * tip the context, parent and a callback. That callback's notifyCheck empties parentView, clears
 * isRunning and checks again, so one tip is shown per finished display.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractShowPopupWindowManager {
    ViewGroup parentView;
    String TAG = "AbstractShowTipsManager";
    /**
     * Pending tips in display order, with index 0 shown next; adds and removals lock on the list
     * itself.
     */
    public ArrayList<AbstractTips> tipList = new ArrayList<>();

    //当前队列状态，如果正在显示tips或者animation，为true
    Boolean isRunning = false;
    /**
     * Set only by pushFirst and reset to 0 by clear; read through getGiftType.
     */
    public int giftType = 0;
    Context mContext;
    Task delayShow = Task.create();

    public AbstractShowPopupWindowManager(Context mContext, ViewGroup parentView) {
        this.parentView = parentView;
        this.mContext = mContext;
        UIBus.register(this);
        ResultBus.register(this);
    }

    public void setRunning(Boolean running) {
        isRunning = running;
    }

    public void updateContextAndViewGroup(Context mContext, ViewGroup parentView) {
        this.parentView = parentView;
        this.mContext = mContext;
    }

    public void unRegister() {
        UIBus.unregister(this);
        ResultBus.unregister(this);
    }

    public Boolean getRunning() {
        return isRunning;
    }

    /**
     * Appends the tip to the end of the queue, then runs a check.
     */
    public void pushDate(AbstractTips abstractTips) {
        Log.d(TAG, "pushDate:" + abstractTips + "   current size" + tipList.size());
        synchronized (tipList) {
            tipList.add(abstractTips);
        }
        Log.d(TAG, "pushfinish size:" + abstractTips + tipList.size());
        check();
    }

    public void pushDate(List<AbstractTips> abstractTips) {
        Log.d(TAG, "pushDate:" + abstractTips + "   current size" + tipList.size());
        synchronized (tipList) {
            tipList.addAll(abstractTips);
        }
        Log.d(TAG, "pushfinish size:" + abstractTips + tipList.size());
        check();
    }

    /**
     * Puts the tip at index 0: with [A, B] pending, pushFirst(X) gives [X, A, B], and X is shown
     * once the current tip finishes.
     */
    public void pushFirst(AbstractTips abstractTips, int giftType) {
        this.giftType = giftType;
        Log.d(TAG, "pushDate:" + abstractTips + "   current size" + tipList.size());
        synchronized (tipList) {
            tipList.add(0, abstractTips);
        }
        Log.d(TAG, "pushfinish size:" + abstractTips + tipList.size());
        check();
    }

    public int getGiftType() {
        return giftType;
    }

    /**
     * The body reads isRunning when the task runs, not when check is called; a null isRunning
     * would throw here on unboxing.
     */
    public void check() {
        delayShow.oneShot(1, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (!isRunning) {
                    //检查下列表中是否有礼物，能否进行显示
                    if (prepareShow()) {
                        show();
                    }
                }
                return null;
            }
        });
    }

    public boolean canRemoveALllView() {
        return tipList.size() == 0;
    }

    /**
     * Runs from a tip's completion callback: it removes every child of parentView, clears
     * isRunning and schedules the next check.
     */
    public void notifyCheck(String tagFogLog) {
        Log.d(TAG, tagFogLog + "before size:" + tipList.size());
        if (parentView != null) parentView.removeAllViews();
        setRunning(false);
        check();
        Log.d(TAG, tagFogLog + "after size:" + tipList.size());
    }

    //用于分发tips
    public void show() {
        System.out.println(TAG + "show");
        synchronized (tipList) {
            AbstractTips first = pollFirst();
            if (first != null) {
                // Set before the tip is called, so any check that runs in the meantime skips; only
                // notifyCheck or clear set it back to false.
                setRunning(true);
                Log.d(TAG, "pollFirstDate:" + first + "list size:" + tipList.size());
                first.show(mContext, parentView, new ICallback() {
                    @Override
                    public void onSuccess() {
                        notifyCheck(TAG);
                    }
                });
            }
        }
    }

    //检查当前队列是否能够进行显示
    public abstract boolean prepareShow();


    /**
     * Returns null when the list is empty; remove(Object) deletes the first element equal to the
     * head, which is the head itself.
     */
    public AbstractTips pollFirst() {
        synchronized (tipList) {
            AbstractTips abstractTips = null;
            if (tipList.size() > 0) {
                abstractTips = tipList.get(0);
                tipList.remove(abstractTips);
            }
            return abstractTips;
        }
    }

    public void clear() {
        Log.d(TAG, "before clear size:" + tipList.size());
        //执行全部清理工作
        if (parentView != null) parentView.removeAllViews();
        isRunning = false;
        if (tipList != null) tipList.clear();
        giftType = 0;
        Log.d(TAG, "after clear size:" + tipList.size());

    }

    /**
     * Afterwards mContext is null, so a later show would pass a null context unless
     * updateContextAndViewGroup supplies a new one.
     */
    public void release() {
        clear();
        unRegister();
        mContext = null;
    }

    /**
     * Wrap-content params; each margin goes through DisplayUtils.dip2px before setMargins, and
     * getMLayoutParams does the same with match-parent size.
     */
    public static RelativeLayout.LayoutParams getLayoutParams(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DisplayUtils.dip2px(left), DisplayUtils.dip2px(top), DisplayUtils.dip2px(right), DisplayUtils.dip2px(bottom));
        return layoutParams;
    }

    public static RelativeLayout.LayoutParams getMLayoutParams(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(DisplayUtils.dip2px(left), DisplayUtils.dip2px(top), DisplayUtils.dip2px(right), DisplayUtils.dip2px(bottom));
        return layoutParams;
    }
}
