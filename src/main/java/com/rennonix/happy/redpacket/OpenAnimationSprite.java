/*
 * Defines a sprite with only an id and position, whose drawSelf draws nothing and never sets
 * isDeath.
 */
package com.rennonix.happy.redpacket;

import android.content.Context;
import android.graphics.Canvas;

public class OpenAnimationSprite extends Sprite {


    public OpenAnimationSprite(int id, Vec position) {
        super(id, position);
    }

    @Override
    void drawSelf(Canvas canvas, float deltaTime, Context context, PacketBitmapBox packetBitmapBox) {

    }
}
