/*
 * Contract with one no-argument update method for implementers to run.
 */
package com.rennonix.happy.floatview;

public interface IUpdateViewLayout {
    void update();
}
