/*
 * Draws the "click me" bitmap beside a red packet, re-reading the packet's position on every frame
 * so the label follows the packet as it falls.
 */
package com.rennonix.happy.redpacket;

import android.content.Context;
import android.graphics.Canvas;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

public class ClickMeSprite extends Sprite {
	RedPacket redPacket;

	public ClickMeSprite(int id, Vec position, RedPacket redPacket) {
		super(id, position);
		this.redPacket = redPacket;
	}

	@Override
	void drawSelf(Canvas canvas, float deltaTime, Context context, PacketBitmapBox packetBitmapBox) {
		// RedPacket.clone is a shallow Object.clone, so the copy's position is the same Vec
		// instance as the live packet's.
		RedPacket redPacket = (RedPacket)this.redPacket.clone();

		this.position = redPacket.position;
		Vec drawVec = packetBitmapBox.getDrawPosition(position);
		// The label sits to the right of the packet bitmap: draw x plus bitmap width plus a margin
		// in dp.
		float draw_x = drawVec.x + packetBitmapBox.getBitmapRedPacket().getWidth() + DisplayUtils.dip2px(context, L.integers(R.integer.hc_click_me_sprite_margin_left));
		float draw_y = drawVec.y + DisplayUtils.dip2px(context, L.integers(R.integer.hc_click_me_sprite_margin_top));
		canvas.drawBitmap(packetBitmapBox.getBitmapClickMe(), draw_x, draw_y, null);
	}
}
