/*
 * Advances the rain one fixed step at a time. update adds any packet the generator releases at the
 * current time and moves every live packet. Packets that left the screen are then dropped from the
 * view, the generator and this list. isStop tells RedPacketThread to quit once the generator has
 * nothing falling and no packets remain.
 */
package com.rennonix.happy.redpacket;

import android.os.Handler;
import android.os.Looper;

import com.rennonix.happy.OP;
import com.rennonix.happy.common.bus.UIBus;

import java.util.ArrayList;
import java.util.List;

public class RedPacketThreadLogic 
{
    private static final String TAG = "hcRedPacketThread";
	ArrayList<RedPacket> redPackets;
	List<Sprite> sprites;
	RedPacketGenerator redPacketGenerator;
	RedPacketRainView redPacketRainView;
	float currTime = 0.0f;
	int totalRedPacket = 0;

	/**
	 * Counts packets that have left the screen; reaching totalRedPacket triggers the close event.
	 */
	int removeCount = 0;

	public RedPacketThreadLogic(ArrayList<RedPacket> redPackets,ArrayList<Sprite> sprites,RedPacketGenerator redPacketGenerator,RedPacketRainView redPacketRainView,int total)
	{
		this.redPackets = redPackets;
		this.redPacketGenerator = redPacketGenerator;
		this.sprites = sprites;
		this.redPacketRainView = redPacketRainView;
        this.totalRedPacket = total;
	}

	void update(float dt)
	{
		
		// Locks are taken in this order: redPackets, then each packet, then the view's sprites
		// list inside its callbacks.
		synchronized (redPackets) 
		{
			currTime += dt;
			RedPacket rp = redPacketGenerator.tryCreate(currTime);
			if(rp != null)
			{
				redPackets.add(rp);
				redPacketRainView.onCreateRedPacketSprite(rp);
			}
			
			List<RedPacket> removeRedPacket = new ArrayList<RedPacket>();
			for(RedPacket redPacket:redPackets)
			{      
				synchronized(redPacket){
					redPacket.update(dt);
					if(redPacket.isOutOffRange())
					{
						removeRedPacket.add(redPacket);
						redPacketRainView.onRemoveRedPacketSprite(redPacket);
					}
				}
			}
			
			// Removal happens after the loop so the for-each over redPackets is not modified
			// mid-iteration.
			for(RedPacket remove:removeRedPacket)
			{
				redPacketGenerator.remove(remove.id);
				redPackets.remove(remove);
                removeCount ++;
			}

            if (removeCount >= totalRedPacket){
                // The UIBus post is moved to the main thread, because update runs on the
                // simulation thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UIBus.post(new OP.ChangeRedPacketRainViewStatus(false));
                    }
                });

            }

		}
	}

	boolean isStop(){
		// A null list counts as empty.
		return (redPacketGenerator.fallingRedPacketList == null ||redPacketGenerator.fallingRedPacketList.size() == 0) && (redPackets == null || redPackets.size() == 0);
	}
}
