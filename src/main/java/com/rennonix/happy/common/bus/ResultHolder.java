package com.rennonix.happy.common.bus;

/**
 * A query posted on ResultBus; subscribers answer it through setResult.
 */
public class ResultHolder<T> {
    T result;

    public void setResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
