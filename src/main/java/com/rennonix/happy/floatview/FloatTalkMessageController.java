/*
 * Keeps the floating chat messages in arrival order in one list, which FloatTalkListAdapter reads
 * through Box for counts and positions.
 */
package com.rennonix.happy.floatview;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.liveshow.TalkMessageItem;

import java.util.ArrayList;
import java.util.List;

public class FloatTalkMessageController extends ControllerBase {
    private static final String TAG = "hc.TalkMessageController";

    List<TalkMessageItem> messageItemList = new ArrayList<>();

    void addMessage(TalkMessageItem talkMessageItem) {
        messageItemList.add(talkMessageItem);
    }

    int getSize() {
        return messageItemList.size();
    }

    public void clearAll() {
        messageItemList.clear();
    }

    /**
     * Removes the first deleteMessageSize entries through a subList view; a count larger than the
     * list throws IndexOutOfBoundsException, and the adapter only calls this once the size exceeds
     * 250.
     */
    void removeFrontMessage(int deleteMessageSize) {
        Log.d(TAG, "removeFrontMessage: ");
        messageItemList.subList(0, deleteMessageSize).clear();
    }

    TalkMessageItem getItem(int position) {
        return messageItemList.get(position);
    }
}
