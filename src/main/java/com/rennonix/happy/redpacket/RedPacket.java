/*
 * Models one falling red packet in normalized units, where x runs 0..1 across the screen width and
 * y is measured in the same width units. The packet has a circular hit area, and its motion is
 * stepped by update using velocity and acceleration.
 */
package com.rennonix.happy.redpacket;

import android.graphics.Bitmap;

import com.rennonix.happy.liveshow.gift.DisplayUtils;

public class RedPacket implements Cloneable{
    /**
     * Squared radius, cached so isInside compares squared distances without a square root.
     */
    public float radiusSqrt;


    public float radius;
    public Vec position;
    Vec velocity;
    Vec acceleration;
    public int id;

    //==================for view
    boolean isHasShowAnimation = false;
    int animationIndex = 0;
    static float w = 1;
    static float h = 1;


    static {
        w = 1.0f;
        // Screen height divided by width, i.e. the bottom edge in width units; for example,
        // 1920/1080 is about 1.78.
        h = DisplayUtils.getScreenHeight(null)*1.f / DisplayUtils.getScreenWidth(null) ;//屏幕宽高比
    }
    Bitmap bitmapRedPacket;

    public RedPacket(int id, int point,float radius, Vec position, Vec veloctity, Vec acceleration) {
        this.id = id;
        this.radius = radius;
        this.position = position;
        this.velocity = veloctity;
        this.acceleration = acceleration;
        this.radiusSqrt = radius * radius;
        this.point = point;
    }
    public boolean isOpen = false;
    int point = 0;

    /**
     * Explicit Euler step: velocity is advanced first, so position moves with the already-updated
     * velocity.
     */
    public void update(float deltatime) {
        velocity.add(Vec.mul(acceleration,deltatime));
        position.add(Vec.mul(velocity,deltatime));
    }

    public boolean isOutOffRange() {
        // A packet counts as gone once its centre is 0.1 below the bottom edge, which matches the
        // 0.1 start above the top used by the generator.
        if(position.y >= h + 0.1f) {
            return true;
        }
        return false;
    }

    public boolean isInside(Vec pos) {
        float dx = position.x - pos.x;
        float dy = position.y - pos.y;
        // Strict comparison: a point exactly on the circle's edge is not inside.
        if(dx*dx + dy*dy < radiusSqrt) {
            return true;
        }
        return false;
    }

    /**
     * Shallow copy: position, velocity and acceleration are shared with the original, and null is
     * returned if cloning fails.
     */
    @Override
    public Object clone() {
        RedPacket o = null;
        try {
            o = (RedPacket)super.clone();
        }catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }
}
