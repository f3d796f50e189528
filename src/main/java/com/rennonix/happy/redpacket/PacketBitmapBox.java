/*
 * Decodes the five red-packet rain bitmaps once and hands them out through getters keyed by string
 * constants. It also converts a packet's normalized position into the pixel origin for drawing the
 * packet bitmap.
 */
package com.rennonix.happy.redpacket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

public class PacketBitmapBox {
    /**
     * Stays null until initBitmapMap runs; its non-null state is the guard that stops a second
     * decode.
     */
    Map<String, Bitmap> bitmapMap;
    public static String RED_PACKET = "bitmapRedPacket";
    public static String OPEN_PACKET = "bitmapOpenRedPacket";
    public static String CLICK_ME = "bitmapClickMe";
    public static String ADD_COUNT = "hc_redbag_02num";
    public static String T_RED_PACKET = "bitmapTdouRedPacket";
    Bitmap bitmapRedPacket;
    Bitmap bitmapOpenRedPacket;
    Bitmap bitmapTdouRedPacket;
    Bitmap bitmapClickMe;
    Bitmap bitmapAddCount;

    public PacketBitmapBox() {
        initBitmapMap();
    }

    /**
     * Each getter calls this first, so bitmaps are decoded on first use even if the map was never
     * built here.
     */
    void initBitmapMap() {
        if (bitmapMap == null) {
            bitmapMap = new HashMap<>();
            bitmapRedPacket = BitmapFactory.decodeResource(L.getResources(null), R.mipmap.hc_redbag_02normal);
            bitmapTdouRedPacket = BitmapFactory.decodeResource(L.getResources(null), R.mipmap.hc_anchortask_redbagrain_clickme2);
            bitmapOpenRedPacket = BitmapFactory.decodeResource(L.getResources(null), R.mipmap.hc_redbag_02opened);
            bitmapClickMe = BitmapFactory.decodeResource(L.getResources(null), R.mipmap.hc_redbag_02text);
            bitmapAddCount = BitmapFactory.decodeResource(L.getResources(null), R.mipmap.hc_redbag_02num);
            bitmapMap.put(RED_PACKET, bitmapRedPacket);
            bitmapMap.put(OPEN_PACKET, bitmapOpenRedPacket);
            bitmapMap.put(CLICK_ME, bitmapClickMe);
            bitmapMap.put(ADD_COUNT, bitmapAddCount);
            bitmapMap.put(T_RED_PACKET, bitmapTdouRedPacket);
        }
    }

    public Bitmap getBitmapRedPacket() {
        initBitmapMap();
        return bitmapMap.get(RED_PACKET);
    }

    public Bitmap getBitmapOpenRedPacket() {
        initBitmapMap();
        return bitmapMap.get(OPEN_PACKET);
    }

    public Bitmap getBitmapClickMe() {
        initBitmapMap();
        return bitmapMap.get(CLICK_ME);
    }

    public Bitmap getBitmapAddCount() {
        initBitmapMap();
        return bitmapMap.get(ADD_COUNT);
    }

    public Bitmap getBitmapTdouRedPacket() {
        initBitmapMap();
        return bitmapMap.get(T_RED_PACKET);
    }

    /**
     * Both coordinates are scaled by screen width because positions are in units of screen width
     * (y runs up to height/width). The result is then shifted by half the bitmap so the position
     * is the bitmap's centre. Example: screen width 1080, vec (0.5, 0.5), bitmap 200x240 gives
     * (440, 420).
     */
    public Vec getDrawPosition(Vec vec) {
        return new Vec(DisplayUtils.getScreenWidth(null) * vec.x - getBitmapRedPacket().getWidth() / 2,
                DisplayUtils.getScreenWidth(null) * vec.y - getBitmapRedPacket().getHeight() / 2);
    }

}
