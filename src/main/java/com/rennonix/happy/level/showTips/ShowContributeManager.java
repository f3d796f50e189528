/*
 * Serial queue of contribution tips shown one at a time in parentView. pushDate appends under the
 * lock and calls check, and show takes the head, marks running and passes a callback whose success
 * calls notifyCheck. notifyCheck clears the container when more tips wait, resets running and
 * calls check; a subscribed OP.CheckTopTips event triggers the same path. getContributeView builds
 * a tip that places a ContributeView in the container, replacing what was there.
 */
package com.rennonix.happy.level.showTips;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.OP;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.widget.ContributeView;
import com.rennonix.happy.widget.ContributeView_;
import com.rennonix.happy.widget.LogUtil;

/**
 * topTips  贡献值提示队列
 */

public class ShowContributeManager extends AbstractShowTipsManager{
    String TAG = "ShowContributeManager";
    public ShowContributeManager(Context mContext, ViewGroup parentView) {
        super(mContext, parentView);
    }

    @Override
    public boolean prepareShow(){
        return true;
    }

    @Subscribe
    void on (OP.CheckTopTips op) {
        notifyCheck(TAG);
    }

    @Override
    public void notifyCheck(final String tagFogLog) {
        Log.d(TAG, tagFogLog + "before size:" + tipList.size());
        // Views are removed only when tips remain, so the last tip's view stays in the container
        // after it finishes.
        if (parentView != null && tipList.size() != 0) {
            parentView.removeAllViews();
        }
        // Running is reset before check, so check is reached with the manager idle.
        setRunning(false);
        check();

        Log.d(TAG, tagFogLog + "after size:" + tipList.size());
    }

    @Override
    public void show() {
        synchronized (tipList) {
            final AbstractTips abstractTips = tipList.pollFirst();
            if (abstractTips != null) {
                setRunning(true);
                Log.d(TAG, "pollFirstDate:" + abstractTips + "list size:" + tipList.size());
                abstractTips.show(mContext, parentView, new ICallback() {
                    @Override
                    public void onSuccess() {
                        notifyCheck(TAG);
                    }
                });
            }
            return;
        }


    }

    @Override
    public void pushDate(AbstractTips abstractTips) {
        Log.d(TAG, "pushDate:" + abstractTips + "   current size" + tipList.size());
        // An empty queue at push time resets the running flag before the new tip is added and
        // checked.
        if (tipList.size() == 0){
            setRunning(false);
        }
        synchronized (tipList) {
            tipList.add(abstractTips);
        }

        Log.d(TAG, "pushfinish size:" + abstractTips + tipList.size());
        check();
    }

    public AbstractTips getContributeView(final int uid,final String tipsMsg,final boolean needPlayAnimation) {
        return new AbstractTips(tipsMsg) {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            void show(Context mContext, ViewGroup viewGroup, ICallback iCallback) {

                try {
                    // A missing context or container skips the view and calls notifyCheck, so the
                    // queue still moves on.
                    if (mContext == null || viewGroup == null){
                        ShowContributeManager.this.notifyCheck("");
                        return;
                    }
                    ContributeView contributeView = ContributeView_.build(mContext, iCallback);
                    viewGroup.removeAllViews();
                    viewGroup.addView(contributeView);
                    // The head was already polled in show, so the third argument is true only when
                    // further tips wait: with two queued, the first sees size 1 and gets true.
                    contributeView.show(uid,tipsMsg, ShowContributeManager.this.tipList != null && ShowContributeManager.this.tipList.size() > 0,needPlayAnimation);
                } catch (final Exception e) {
                    ShowContributeManager.this.notifyCheck("");
                    LogUtil.printException(e);
                }

            }
        };
    }

    @Override
    public void release(){
        super.release();
    }
}
