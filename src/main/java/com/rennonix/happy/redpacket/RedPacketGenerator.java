/*
 * Turns a queue of scheduled falling red packets into RedPacket instances when their start time is
 * reached. When a packet is created, tryCreate picks a horizontal centre and retries up to 50
 * times to avoid overlapping any packet placed in the last second. Placements are remembered in
 * generatorList, and remove drops the entry for a packet id.
 */
package com.rennonix.happy.redpacket;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.model.proto.Hc;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class RedPacketGenerator {
    /**
     * Consumed from the front; init appends, so packets are expected in start-time order.
     */
    Deque<Hc.HC_FallingRedPacket> fallingRedPacketList = new ArrayDeque<>();
    String TAG = "RedPacketGenerator";
    int generateId = 1;
    float radius = 0.12f;
    /**
     * Fraction of the width used for centres; 0.8 gives centres in [0.1, 0.9).
     */
    float range = 0.8f;
    public boolean flag = true;

    public void init(List<Hc.HC_FallingRedPacket> fallingRedPacketList) {
        if(fallingRedPacketList != null) {
            Log.d(TAG,"num:" + fallingRedPacketList.size()  );

            for (Hc.HC_FallingRedPacket fallingRedPacket : fallingRedPacketList) {
                this.fallingRedPacketList.add(fallingRedPacket);
            }
        }
    }

    /**
     * Removes only the first placement with this id; unknown ids leave the list unchanged.
     */
    void remove(int id) {
        Iterator<GenerateItem> iterator = generatorList.iterator();
        while (iterator.hasNext()){
            GenerateItem generateItem = iterator.next();
            if(generateItem.id == id) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * currTime is in seconds and startTime in milliseconds, hence the *1000. Only the queue head
     * is checked, so at most one packet is created per call.
     */
    RedPacket tryCreate(float currTime) {
        if(!fallingRedPacketList.isEmpty() && flag) {
            Hc.HC_FallingRedPacket fallingRedPacket = fallingRedPacketList.getFirst();
            if(currTime * 1000 > (fallingRedPacket.startTime)) {
                float findCenter = 0;
                int createId = generateId++;
                int maxTime = 50;
                for (int i = 0;i < maxTime; i++) {
                    float center = random.nextFloat() * range + (1 - range) / 2;
                    // keep the last tried position even if every try conflicts
                    findCenter = center;
                    boolean conflict = false;
                    for (GenerateItem generateItem : generatorList) {
                        // Conflict means the centres are closer than one diameter (0.24) and the
                        // other packet was placed less than one second ago. For example, centres
                        // 0.3 and 0.5 conflict if the earlier one is 0.5 s old.
                        if(Math.abs(center - generateItem.x) < 2 * radius && currTime - generateItem.startTime < 1) {
                            conflict = true;
                            break;
                        }
                    }
                    if(!conflict) {
                        generatorList.add(new GenerateItem(currTime, center, createId));
                        break;
                    }
                }
                // The packet starts 0.1 above the top edge; velocity and acceleration are divided
                // by 1000 to convert from the server's per-millisecond-style units.
                RedPacket ret = new RedPacket(createId,fallingRedPacket.point, radius, new Vec(findCenter,-0.1f), new Vec(0,fallingRedPacket.velocity / 1000.0f),new Vec(0,fallingRedPacket.acceleration / 1000.0f));
                fallingRedPacketList.pollFirst();
                return ret;
            }
        }
        return null;
    }

     class GenerateItem {

        public GenerateItem(float startTime, float x, int id) {
            this.startTime = startTime;
            this.x = x;
            this.id = id;
        }

        float startTime;
        float x;
        int id;



    }

    /**
     * Grows by one entry per non-conflicting placement; entries leave only through remove.
     */
    List<GenerateItem> generatorList = new ArrayList<GenerateItem>();
    Random random = new Random();
}
