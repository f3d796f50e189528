/*
 * Owns the packet and sprite lists and the thread that advances them. run() discards any earlier
 * thread, wraps the shared lists, generator, view and total in a fresh RedPacketThreadLogic, and
 * starts a new RedPacketThread on it. stop() only clears the old thread's flag, so that thread
 * ends after its current pass.
 */
package com.rennonix.happy.redpacket;

import java.util.ArrayList;

public class RedPacketThreadGather 
{
	int totalRedPacket = 0;
	public ArrayList<RedPacket> redPackets = new ArrayList<>();
	public ArrayList<Sprite> sprites = new ArrayList<>();
	RedPacketGenerator redPacketGenerator;
	RedPacketRainView redPacketRainView;
	RedPacketThread redPacketThread;
	RedPacketThreadLogic logic;
	 public RedPacketThreadGather(RedPacketGenerator redPacketGenerator,RedPacketRainView redPacketRainView,int total)
	 {
		 this.redPacketGenerator = redPacketGenerator;
		 this.redPacketRainView = redPacketRainView;
         this.totalRedPacket = total;
	 }

	public void setRedPacketRainView(RedPacketRainView redPacketRainView) {
		this.redPacketRainView = redPacketRainView;
	}

	public void run()
	{
		stop();
		logic = new RedPacketThreadLogic(redPackets,sprites,redPacketGenerator,redPacketRainView,totalRedPacket);
		redPacketThread = new RedPacketThread(logic);
		redPacketThread.start();	 
	}
	
	public void stop()
	{
		if(redPacketThread != null)
		 {
			 redPacketThread.flag = false;
			 redPacketThread = null;
		 }
		if(logic != null)
		{
			logic = null;
		}
	}

	/**
	 * Valid only between run() and stop(), since both this and onRestart read redPacketThread
	 * directly.
	 */
	public void onPause(){
		redPacketThread.pauseFlag = true;
	}

	public void onRestart(){
		redPacketThread.pauseFlag = false;
	}

	
	
}
