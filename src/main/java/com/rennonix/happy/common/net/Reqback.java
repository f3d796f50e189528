/*
 * Single-method callback that receives a typed response.
 */
package com.rennonix.happy.common.net;

public interface Reqback<T> {
    void on(T rsp);
}
