/*
 * Mutable pair of float coordinates with public fields.
 */
package com.rennonix.happy.liveshow.JoinAnimation;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
