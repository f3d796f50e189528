/*
 * ScrollView with a pull-down stretch effect: when scrolled to the top and dragged down, a bound
 * image grows and a bound content group's top margin follows the finger, and on release both
 * spring back. A bind overload must be called before any touch arrives, since onTouch reads
 * hcBkImg and hcContent. Finger movement is damped to 0.6, and image growth starts past
 * maxKeepSize and stops at maxMoveSize.
 */
package com.rennonix.happy.homepage;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rennonix.happy.liveshow.gift.DisplayUtils;

//可回弹的ScrollView
public class SpringScrollView extends ScrollView implements View.OnTouchListener  {

    ViewGroup hcContent;
	private Boolean mScaling = false;
	private float mFirstPosition = 0;
	private ImageView hcBkImg;
	
	
	/**
	 * Damped drag distance at which the image and content margin stop following the finger.
	 */
	int maxMoveSize = 200;
	
	/**
	 * Damped drag distance to pass before the image starts growing.
	 */
	int maxKeepSize = 50;

	float originalW = DisplayUtils.getScreenWidth(getContext());
	float originalH = DisplayUtils.getScreenWidth(getContext());
	/**
	 * Resting top margin of hcContent, passed through dip2px and applied negated.
	 */
	private int marginTop = 160;

	public SpringScrollView(Context context) {
		super(context);
	}

	public SpringScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpringScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpringScrollView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    ViewGroup.LayoutParams lp;

    float startY = 0;

    float scaleY = 0;

    @SuppressLint("NewApi")
	public void replyImage() {
        // Interpolates the layout size from its current value to originalW by originalH over 200
        // ms; from 1130 wide to 1080, the width is 1105 at fraction 0.5.
        final ViewGroup.LayoutParams lp = hcBkImg.getLayoutParams();
        final float w = hcBkImg.getLayoutParams().width;
        final float h = hcBkImg.getLayoutParams().height;

        final float newW = originalW;
        final float newH = originalH;

            ValueAnimator anim = ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cVal = (Float) animation.getAnimatedValue();
                    lp.width = (int) (w - (w - newW) * cVal);
                    lp.height = (int) (h - (h - newH) * cVal);
                    hcBkImg.setLayoutParams(lp);
                }
            });
            anim.start();
    }
    
    void bind(ImageView hcBkImg, ViewGroup hcContent, int maxMoveSize, int maxKeepSize, int contentTopMarginShow) {
    	this.hcBkImg = hcBkImg;
    	this.hcContent = hcContent;
    	this.maxMoveSize = maxMoveSize;
        this.maxKeepSize = maxKeepSize;
        marginTop = contentTopMarginShow;
        this.setOnTouchListener(this);

        hcContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    return false;
            }
        });
    }
    /**
     * Also sets the size the image springs back to, but sets no listener on hcContent.
     */
    void bind(ImageView hcBkImg, ViewGroup hcContent, int maxMoveSize, int maxKeepSize, int contentTopMarginShow , float originalW , float originalH ) {
        this.hcBkImg = hcBkImg;
        this.hcContent = hcContent;
        this.maxMoveSize = maxMoveSize;
        this.maxKeepSize = maxKeepSize;
        marginTop = contentTopMarginShow;
        this.originalW =originalW;
        this.originalH =originalH;
        this.setOnTouchListener(this);
    }
    /**
     * Keeps the sizes and margin from the field initializers.
     */
    void bind(ImageView hcBkImg, ViewGroup hcContent) {
        this.hcBkImg = hcBkImg;
        this.hcContent = hcContent;
        this.setOnTouchListener(this);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        lp = hcBkImg.getLayoutParams();
        boolean rst = true;
        LinearLayout.LayoutParams lpContent = (LinearLayout.LayoutParams) hcContent.getLayoutParams();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                mScaling = false;

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hcContent.getLayoutParams();
                // On release the content returns to its resting margin and the image animates
                // back, however far the pull went.
                layoutParams.setMargins(0, DisplayUtils.dip2px(-marginTop), 0, 0);
                hcContent.setLayoutParams(layoutParams);

                replyImage();
                break;

            case MotionEvent.ACTION_MOVE:
                // A pull starts only at scroll position 0; the finger's Y there is the anchor for
                // the rest of the gesture, otherwise the move goes to normal scrolling.
                if (!mScaling) {
                    if (getScrollY() == 0) {
                        mFirstPosition = event.getY();
                    } else {
                        break;
                    }
                }

                // With maxKeepSize 50 and maxMoveSize 200, a 250 px drag gives 150, so the image
                // grows 100 px each way; a 400 px drag gives 240, clamped to 200, growth 150.
                float distance = (float) ((event.getY() - mFirstPosition) * 0.6);
                scaleY = scaleY + distance;
                // Dragging above the anchor makes no pull and falls through to normal scrolling.
                if (distance < 0) {
                    break;
                }
                mScaling = true;

                if (distance > maxKeepSize) {
                    mScaling = true;
                    lp.width = (int) (originalW+ distance - maxKeepSize);
                    lp.height = (int) (originalH+ distance  - maxKeepSize);
                    hcBkImg.setLayoutParams(lp);
                }

                if (distance >= maxMoveSize) {
                    mScaling = true;
                    distance = maxMoveSize;

                    lp.width = (int) originalW + maxMoveSize- maxKeepSize;
                    lp.height = (int) originalH + maxMoveSize - maxKeepSize;
                    hcBkImg.setLayoutParams(lp);


                    lpContent = (LinearLayout.LayoutParams) hcContent.getLayoutParams();
                    lpContent.setMargins(0, Math.round(distance -DisplayUtils.dip2px(marginTop)), 0, 0);
                    hcContent.setLayoutParams(lpContent);
                    // At the cap the event is reported consumed without reaching the ScrollView's
                    // own handler.
                    return rst;
                }

                lpContent = (LinearLayout.LayoutParams) hcContent.getLayoutParams();
                lpContent.setMargins(0, Math.round(distance -DisplayUtils.dip2px(marginTop)), 0, 0);
                hcContent.setLayoutParams(lpContent);
                startY = event.getY();
                // Returning false from the listener means the framework still hands the event to
                // the view's own onTouchEvent.
                rst = false;
                break;
        }
        if (rst)
            rst = super.onTouchEvent(event);
        return rst;
    }




}
