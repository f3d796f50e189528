/*
 * Progress ring variant whose center label is the raw progress value followed by "s", such as
 * "5s".
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class SecondProgressBar extends RoundProgressBar {

	public SecondProgressBar(Context context) {
		super(context);
	}

	public SecondProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SecondProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	void drawText(Canvas canvas, float percent, int centre) {
		float width = paint.measureText(Integer.toString(getProgress()) + "s");
		// The label is centered horizontally by subtracting half the measured text width, and its
		// baseline sits half the text size below the vertical center.
		canvas.drawText(getProgress() + "s", getWidth()/2 - width/2.0F, getHeight()/2 + textSize/2.0F, paint);
	}

}
