/*
 * Pairs a red packet with a map of named bitmaps and only stores the two references.
 */
package com.rennonix.happy.redpacket;

import android.graphics.Bitmap;

import java.util.Map;

public class RedPacketWidget 
{
	RedPacket redPacket;
	Map<String,Bitmap> bitmapMap;
	public RedPacketWidget(RedPacket redPacket,Map<String,Bitmap> bitmapMap)
	{
		this.redPacket = redPacket;
		this.bitmapMap = bitmapMap;
	}

}
