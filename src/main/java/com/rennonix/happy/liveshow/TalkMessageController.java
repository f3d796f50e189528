/*
 * Stores chat messages in two independent lists chosen by talkType, 0 or 1, oldest first;
 * TalkListAdapter appends, reads, trims and clears through it. Any other talkType throws
 * ArrayIndexOutOfBoundsException.
 */
package com.rennonix.happy.liveshow;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.common.bus.ControllerBase;

import java.util.ArrayList;
import java.util.List;

public class TalkMessageController extends ControllerBase {
	private static final String TAG = "hc.TalkMessageController";
	List<TalkMessageItem> messageItemList[] = new List[2];
	public TalkMessageController() {
		for (int i = 0; i < messageItemList.length; i++) {
			messageItemList[i] = new ArrayList<TalkMessageItem>();

		}
	}
	
	
	void addMessage(int talkType,TalkMessageItem talkMessageItem){
		messageItemList[talkType].add(talkMessageItem);
	}
	
	int getSize(int talkType){
		return messageItemList[talkType].size();
	}
	
	/**
	 * Empties both lists, unlike clear, which empties one.
	 */
	void clearAll(){
		for (int i = 0; i < messageItemList.length; i++) {
			messageItemList[i].clear();
		}
	}
	
	/**
	 * Removes the count oldest messages; a count above the list size throws
	 * IndexOutOfBoundsException.
	 */
	void removeFrontMessage(int talkType,int count){
		Log.d(TAG, "removeFrontMessage: ");
		messageItemList[talkType].subList(0, count).clear();
	}

	public void clear(int talkType){
		messageItemList[talkType].clear();
	}
	TalkMessageItem getItem(int talkType,int pos){
		return messageItemList[talkType].get(pos);
	}


}
