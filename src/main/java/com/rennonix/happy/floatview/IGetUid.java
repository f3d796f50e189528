/*
 * Contract for an object that reports its Integer identifier through getUid.
 */
package com.rennonix.happy.floatview;

public interface IGetUid {

    Integer getUid();
}
