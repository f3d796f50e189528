/*
 * Mutable holder of four int settings, all zero until assigned; the four-argument constructor
 * takes them as total, acceleration, spaceTime, velocity, not in field order.
 */
package com.rennonix.happy.test2;

public class RedPacketBean {
    public int total = 0; //总数量
    public int spaceTime = 0; //生成间隔
    public int velocity = 0; //速度
    public int acceleration = 0; //加速度

    public RedPacketBean() {
    }

    public RedPacketBean(int total, int acceleration, int spaceTime, int velocity) {
        this.total = total;
        this.acceleration = acceleration;
        this.spaceTime = spaceTime;
        this.velocity = velocity;
    }
}
