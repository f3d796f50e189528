/*
 * Callback for a task that delivers a result of type T, sometimes with an int code, or reports an
 * error category.
 */
package com.rennonix.happy.liveshow.gift;

public interface TaskCallBack<T> {
	public enum CallBackError {
		CONNECTION_TIMEOUT, 			//连接超时
		OTHER_EXCEPTION				//其他异常
	}
	void callbackError(CallBackError errorCode);
	void callBackResult(T result);
	void callBackResult(T result, int code);
}
