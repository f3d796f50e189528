package com.rennonix.happy.liveshow;

/**
 * Back-key hook. keyback returns true when it consumed the press.
 */
public interface IKeyBack {
    // return true if handled
    public boolean keyback();
}
