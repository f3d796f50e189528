/*
 * Serializable data holders describing an effect: the top-level item carries size, duration, a
 * title image, a title layer and a list of layers, and each layer carries its own list of action
 * entries. Every field is a boxed type or a list, so a value that is never set stays null, and
 * readers must check it before unboxing.
 */
package com.rennonix.happy.liveshow.gift;

import java.io.Serializable;
import java.util.List;

public class LuxuryEffectItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class LayerItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String src;
        public String type;
        public List<Float> anchorPoint;
		public Float ratio;
        public List<ActionItem> action;
    }

    public static class ActionItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public Float time;
        public Float x;
        public Float y;
        public Float sx;
        public Float sy;
        public Float rotation;
        public List<Float> translate_bezier;
        public List<Float> scale_bezier;
        public Integer alpha;
        public List<Float> alpha_bezier;
    }

    public Float version;
    public String titleImage;
    public LayerItem titleLayer;
    public Integer width;
    public Integer height;
    public Float time;
    public Integer showRule;
    public List<LayerItem> layer;
}
