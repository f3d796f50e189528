/*
 * AndroidAnnotations builds a GuideView_ subclass that inflates hc_drag_guide_view and binds each
 * click method to the view whose id matches its name. Tapping either the content area or the guide
 * image posts HideDragGuide on UIBus, and the hiding itself is left to whichever subscriber
 * handles it.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_drag_guide_view)
public class GuideView extends RelativeLayout {

    @ViewById
    RelativeLayout hcContent;
    @ViewById
    ImageView hcImgGuide;

    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This four-argument super constructor exists only from API 21.
     */
    public GuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Click
    void hcContentClicked() {
        UIBus.post(new OP.HideDragGuide());
    }

    @Click
    void hcImgGuideClicked() {
        UIBus.post(new OP.HideDragGuide());
    }
}
