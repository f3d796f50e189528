/*
 * A RelativeLayout whose layout and testImg field are bound through AndroidAnnotations, with
 * TestRainView_ doing the inflating and lookup. An instance made directly from these constructors
 * never gets testImg assigned, so start() only works on instances built through TestRainView_.
 */
package com.rennonix.happy.test2;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.test_tran_a)
public class TestRainView extends RelativeLayout {

    @ViewById
    ImageView testImg;


    public TestRainView(Context context) {
        super(context);
    }

    public TestRainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestRainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TestRainView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void start() {
        // The x offset stays at 100 on both ends, so the image only moves vertically, from -200 to
        // 2000 pixels. With 10 reversing repeats it runs 11 passes of 800 ms each, alternating
        // down and up.
        TranslateAnimation animation = new TranslateAnimation(100, 100, -200, 2000);
        animation.setDuration(800);
        animation.setRepeatCount(10);
        animation.setRepeatMode(Animation.REVERSE);
        testImg.startAnimation(animation);
    }
}
