/*
 * One keyframe for getData: point, alpha, absolute time and a percentage scale, where 100 means
 * full size. getData stores the scaled size in w2 and h2.
 */
package com.rennonix.happy.test;

class Position {
    public float x1;
    public float y1;
    public float w2;
    public float h2;
    public float alpha;
    public float time;
    public float percentage;
    /**
     * True only when a is exactly Float.MAX_VALUE.
     */
    public boolean isValue(float a){
        if(a==Float.MAX_VALUE)
            return true;
        return false;

    }
   public Position(float x1, float y1, float alpha, float time,float percentage) {
        this.x1 = x1;
        this.y1 = y1;
        this.alpha = alpha;
        this.time = time;
        this.percentage=percentage;
    }


}
