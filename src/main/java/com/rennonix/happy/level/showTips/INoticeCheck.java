/*
 * Declares a no-argument noticeCheck and a setCallBack taking an ICallback.
 */
package com.rennonix.happy.level.showTips;

import com.rennonix.happy.liveshow.ICallback;

public interface INoticeCheck {

    void noticeCheck();

    public void setCallBack(ICallback callBack);
}
