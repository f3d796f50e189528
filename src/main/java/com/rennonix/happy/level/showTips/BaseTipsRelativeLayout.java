/*
 * Relative layout that keeps a tip's completion callback and passes the end of the tip's display
 * back to its manager through noticeCheck.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.RelativeLayout;

import com.rennonix.happy.liveshow.ICallback;

public class BaseTipsRelativeLayout extends RelativeLayout implements INoticeCheck{
    public BaseTipsRelativeLayout(Context context, @NonNull ICallback iCallback) {
        super(context, null);
        this.callback = iCallback;
    }



    ICallback callback;

    @Override
    public void setCallBack(ICallback iCallback) {
        this.callback = iCallback;
    }

    /**
     * One-shot: after onSuccess the callback is cleared, so a second call does nothing unless
     * setCallBack sets it again.
     */
    @Override
    public void noticeCheck() {
        if (callback !=null) {callback.onSuccess();
        callback = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
