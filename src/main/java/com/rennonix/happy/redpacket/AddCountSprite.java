/*
 * Draws the "add count" bitmap next to a red packet, with scale and fade taken from the
 * hc_add_count animation resource. The constructor loads the animation and starts its clock. After
 * that, each drawSelf call samples the animation at the current time and copies its scale into a
 * matrix. The matrix translation is replaced with a fixed offset from the packet's draw position.
 * The sprite marks itself dead once the animation reports it has finished.
 */
package com.rennonix.happy.redpacket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

public class AddCountSprite extends Sprite {
	private static final String TAG = "hcAddCountSprite";
	Animation animation;
	int currentIndex = 0;
	/**
	 * Scratch buffer for the 3x3 matrix, reused on every frame; only the scale entries and the
	 * translation entries are read or written.
	 */
	float[] values = new float[9];

	public AddCountSprite(Context context,int id, Vec position) {
		super(id, position);
		AnimationUtils animationUtils = new AnimationUtils();
		animation = animationUtils.loadAnimation(context, R.anim.hc_add_count);
		Transformation outTransformation = new Transformation() ;
		// The first getTransformation call on an Animation with no start time sets its start time
		// to now, so the animation begins when the sprite is created rather than on its first
		// draw.
		animation.getTransformation(System.currentTimeMillis(), outTransformation);
	}

	@Override
	void drawSelf(Canvas canvas, float deltaTime, Context context, PacketBitmapBox packetBitmapBox) {
		Transformation outTransformation = new Transformation() ;
		// getTransformation returns false once the animation has ended; that is the only place
		// this sprite sets isDeath.
		boolean ret = animation.getTransformation(System.currentTimeMillis(), outTransformation);
		if(ret) {
			Matrix matrix = outTransformation.getMatrix();
			matrix.getValues(values);
			float sx = values[0];
			float sy = values[4];
			Log.d(TAG,"drawSelf: " + sx + " " + sy);
			float alpha=outTransformation.getAlpha();
			Vec drawVec = packetBitmapBox.getDrawPosition(position);
			float draw_x = drawVec.x + packetBitmapBox.getBitmapRedPacket().getWidth() - DisplayUtils.dip2px(context, L.integers(R.integer.hc_add_count_sprite_margin_left));
			float draw_y = drawVec.y + DisplayUtils.dip2px(context, L.integers(R.integer.hc_add_count_sprite_margin_top));
			// The animation's own translation is overwritten, so the bitmap is scaled by the
			// animation but placed at the packet's right edge minus a margin, below the packet's
			// top plus a margin.
			values[Matrix.MTRANS_X] = draw_x;
			values[Matrix.MTRANS_Y] = draw_y;
			matrix.setValues(values);
			Paint paint = new Paint();
			// Alpha in 0..1 is scaled to 0..255; for example, 0.5 gives 127.
			paint.setAlpha((int)(alpha * 0xff));
			canvas.drawBitmap(packetBitmapBox.getBitmapAddCount(), matrix, paint);

		}else {
			isDeath = true;
		}



	}
}
