/*
 * Callback carrying a settable result; subclasses must implement onSuccess, while onFailed does
 * nothing by default.
 */
package com.rennonix.happy.liveshow;

public abstract class ICallback<T> {
    private T result;

    public abstract void onSuccess();

    public void onFailed() {
    }

    public void setResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
