/*
 * Keeps one FrameLayout container per type key and builds it on first request, so overlay views
 * can share a container. getViewGrup and checkRecycle lock on the map; checkRecycle drops
 * containers that have no children and detaches them from their parent, so the next request builds
 * a fresh one. reset detaches every container and starts an empty map. release sets the map to
 * null, so it must be the last call.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.rennonix.happy.L;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewGroupManager {

    /**
     * Type key for a container that fills its parent with no margin; createViewGroup also uses
     * this layout for any key other than AlineEffectView.
     */
    public  final static int FullScreenView = 0;

    /**
     * Type key for a container anchored to the bottom of its parent with a 320dp bottom margin.
     */
    public final static int AlineEffectView = 1;
    public Map<Integer, ViewGroup> groupMap = new HashMap<>();

    /**
     * Largest height reported through setHeigh; starts at 0 and never decreases.
     */
    int maxHeight = 0;

    Context mContext;

    public ViewGroupManager(Context mContext) {
        this.mContext = mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setHeigh(int heigh) {
        // Keeps the larger value: with maxHeight 300, setHeigh(200) leaves 300 and setHeigh(450)
        // makes it 450.
        maxHeight = maxHeight > heigh ? maxHeight : heigh;
    }

    public ViewGroup getViewGrup(int type) {
        synchronized (groupMap) {
            ViewGroup viewGroup = groupMap.get(type);
            if (viewGroup == null) {
                // A missing key builds and stores a container, then reads it back, all under the
                // lock, so concurrent callers of this method get the same container for a type.
                groupMap.put(type, createViewGroup(type));
                viewGroup = groupMap.get(type);
            }
            return viewGroup;
        }
    }

    public void resetViewGroup(int type){
        // Swaps in a new container for the type without locking; the previous one stays attached
        // wherever it was added.
        groupMap.put(type, createViewGroup(type));
    }

    public void checkRecycle() {
        synchronized (groupMap) {
            for (Iterator<ViewGroup> it = groupMap.values().iterator(); it.hasNext(); ) {
                ViewGroup viewGroup = it.next();
                // Only empty containers are dropped; removing through the iterator avoids a
                // ConcurrentModificationException while walking the values.
                if (viewGroup != null && viewGroup.getChildCount() == 0) {
                    ViewParent viewGroupParent = viewGroup.getParent();
                    if (viewGroupParent != null)
                        ((ViewGroup) viewGroupParent).removeView(viewGroup);
                    it.remove();
                }
            }
        }
    }

    private ViewGroup createViewGroup(int type) {
        ViewGroup viewGroup = null;
        if (type == AlineEffectView) {
            // Uses L.getShowContext() when no context was given.
            FrameLayout mFrameLayout = new FrameLayout(mContext == null ? L.getShowContext() : mContext);
            FrameLayout.LayoutParams mFrameLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            mFrameLayoutParams.gravity = Gravity.BOTTOM;
            // The 320dp bottom margin is converted to pixels before it is applied.
            mFrameLayoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(320.0F));
            mFrameLayout.setLayoutParams(mFrameLayoutParams);
            viewGroup = mFrameLayout;
        } else {
            final FrameLayout mFrameLayout = new FrameLayout(mContext == null ? L.getShowContext() : mContext);
            FrameLayout.LayoutParams mFrameLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            mFrameLayout.setLayoutParams(mFrameLayoutParams);
            viewGroup = mFrameLayout;
        }
        return viewGroup;
    }

    public void reset() {
        for (ViewGroup viewGroup : groupMap.values()) {
            // Each container is detached from its parent before the map is cleared and replaced.
            ViewParent viewGroupParent = viewGroup.getParent();
            if (viewGroupParent != null)
                ((ViewGroup) viewGroupParent).removeView(viewGroup);
            groupMap.remove(viewGroup);
        }
        groupMap.clear();
        groupMap = new HashMap<>();
    }

    public void release(){
        groupMap.clear();
        groupMap = null;
    }

}
