/*
 * Single-method contract; each implementation decides what its cancel() stops.
 */
package com.rennonix.happy;

/**
 * 取消任务的令牌,用于取消未执行的任务
 */
public interface CancelToken {

    void cancel();
}
