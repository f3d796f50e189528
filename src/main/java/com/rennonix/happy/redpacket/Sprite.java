/*
 * Base for drawable rain items: each keeps an id, its own copy of the given position, and an
 * isDeath flag that marks it for removal.
 */
package com.rennonix.happy.redpacket;

import android.content.Context;
import android.graphics.Canvas;

public abstract class Sprite 
{
	int id;
	Vec position;
	boolean isDeath = false;
	public Sprite(int id, Vec position) 
	{
		this.id = id;
		this.position =(Vec)position.clone();
	}

	abstract void drawSelf(Canvas canvas, float dt, Context context, PacketBitmapBox packetBitmapBox);
}
