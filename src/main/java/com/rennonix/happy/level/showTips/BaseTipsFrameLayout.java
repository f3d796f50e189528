/*
 * Frame layout that holds a tip's completion callback and fires it through noticeCheck.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.rennonix.happy.liveshow.ICallback;

public class BaseTipsFrameLayout extends FrameLayout implements INoticeCheck{
    public BaseTipsFrameLayout(Context context, @NonNull ICallback iCallback) {
        super(context, null);
        this.callback = iCallback;
    }

    public ICallback getCallback() {
        return callback;
    }

    @Override
    public void setCallBack(ICallback iCallback) {
        this.callback = iCallback;
    }

    ICallback callback;

    /**
     * Fires the callback at most once: it is nulled after onSuccess, so repeated calls do nothing
     * until setCallBack supplies a new one.
     */
    @Override
    public void noticeCheck() {
        if (callback != null){
            callback.onSuccess();
            callback = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
