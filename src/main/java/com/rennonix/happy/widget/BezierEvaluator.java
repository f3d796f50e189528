/*
 * Computes points on a cubic Bezier curve for a ValueAnimator: the start and end points come from
 * the animator, and the two control points are fixed when the evaluator is constructed.
 */
package com.rennonix.happy.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    /**
     * Cubic curve weights, with timeLeft as 1 - time, so the weights sum to 1. At time 0
     * the point is the start.
     */
    public PointF evaluate(float time, PointF startValue, PointF endValue) {
        float timeLeft = 1.0f - time;
        PointF point = new PointF();
        // At time 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125, so the point is pulled
        // mostly toward the two control points.
        point.x = (((timeLeft * timeLeft) * timeLeft) * startValue.x) + (((((3.0f * timeLeft) * timeLeft) * time) * this.pointF1.x) + ((((3.0f * timeLeft) * time) * time) * this.pointF2.x)) + ((time * time) * time) * endValue.x;
        point.y = (((timeLeft * timeLeft) * timeLeft) * startValue.y) + (((((3.0f * timeLeft) * timeLeft) * time) * this.pointF1.y) + ((((3.0f * timeLeft) * time) * time) * this.pointF2.y)) + ((time * time) * time) * endValue.y;
        return point;
    }
}
