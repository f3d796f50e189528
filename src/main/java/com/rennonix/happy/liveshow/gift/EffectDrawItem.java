/*
 * Serializable holder for a gift effect: a list of DrawItem entries, each pairing a drawable with
 * the animations that play on it.
 */
package com.rennonix.happy.liveshow.gift;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EffectDrawItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Left null until assigned, unlike the animations list in each DrawItem, which starts out
     * empty.
     */
    public List<DrawItem> effects;

    public static class DrawItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public Drawable drawable;
        public List<Animation> animations = new ArrayList<Animation>();
    }

}
