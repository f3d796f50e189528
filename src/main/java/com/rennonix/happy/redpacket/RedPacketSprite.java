/*
 * Draws one red packet at the screen spot that PacketBitmapBox maps from the packet's position,
 * choosing the bitmap by state. An opened packet uses the open bitmap. An unopened one uses the
 * T-coin bitmap or the normal one, depending on whether CompereMissionController treats the stored
 * type as a T-coin packet.
 */
package com.rennonix.happy.redpacket;

import android.content.Context;
import android.graphics.Canvas;

import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.comperemission.CompereMissionController;

public class RedPacketSprite extends Sprite 
{
	RedPacket redPacket;
	int type;
	public RedPacketSprite(int id, Vec position, RedPacket redPacket,int type) 
	{
		super(id,position);
		this.redPacket = redPacket;
		this.type = type;
	}

	@Override
	void drawSelf(Canvas canvas,float dt,Context context,PacketBitmapBox packetBitmapBox)
	{
                Vec drawPosition = packetBitmapBox.getDrawPosition(redPacket.position);
		if (!redPacket.isOpen)
		{
			if (Box.get(CompereMissionController.class).isTCoinRedPacket(type)){
                canvas.drawBitmap(packetBitmapBox.getBitmapTdouRedPacket() ,Math.round(drawPosition.x),Math.round(drawPosition.y) , null);
            }else{
                canvas.drawBitmap(packetBitmapBox.getBitmapRedPacket() ,Math.round(drawPosition.x),Math.round(drawPosition.y) , null);
            }
		}
		else
		{
            // Opened packets are drawn at unrounded float coordinates, while closed ones are
            // rounded to whole pixels.
            canvas.drawBitmap(packetBitmapBox.getBitmapOpenRedPacket() ,drawPosition.x,drawPosition.y , null);
		}

	}

}
