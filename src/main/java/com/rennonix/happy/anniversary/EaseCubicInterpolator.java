package com.rennonix.happy.anniversary;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * Animation interpolator that follows a cubic Bezier curve from (0,0) to (1,1) with control points
 * (x1,y1) and (x2,y2), passing every call on to PathInterpolatorCompat.
 */
public class EaseCubicInterpolator implements Interpolator {
    private final Interpolator interpolator;

    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        interpolator = PathInterpolatorCompat.create(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        return interpolator.getInterpolation(input);
    }
}
