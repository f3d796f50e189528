package com.rennonix.happy.common.bus;

/**
 * An object that Box.release lets go of its resources.
 */
public interface Releaseable {
    void release();
}
