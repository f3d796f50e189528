/*
 * Contract for switching whether an object may currently be dragged.
 */
package com.rennonix.happy.floatview;

public interface ISetDrageState {

    void setDrageState(boolean isCanDarge);
}
