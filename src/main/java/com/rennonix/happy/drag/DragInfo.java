/*
 * Plain holder of a left and top position, with public mutable fields.
 */
package com.rennonix.happy.drag;

public class DragInfo {
    public int left;
    public int top;
}
