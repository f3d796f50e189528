/*
 * Abstract callback: subclasses must implement on(), while failed(ret, rspMsg) does nothing unless
 * overridden.
 */
package com.rennonix.happy.widget;

public abstract class UIReqCallback {
    public abstract void on();

    public void failed(int ret, String rspMsg) {
    }
}
