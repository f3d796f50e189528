/*
 * Keeps the last visible rows of a RecyclerView redrawn while it scrolls. On each scroll step it
 * invalidates the views it marked on the previous step and forgets them, then invalidates and
 * marks the views at the last visible and last fully visible positions.
 */
package com.rennonix.happy.liveshow;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class TalkMessageScrollListener extends RecyclerView.OnScrollListener {
    Set<WeakReference<View>> views = new HashSet<WeakReference<View>>();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast assumes the list uses a LinearLayoutManager or a subclass of it; any other
        // manager throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int completeIndex = layoutManager.findLastCompletelyVisibleItemPosition();
        int visibleIndex = layoutManager.findLastVisibleItemPosition();
        View completeView = layoutManager.findViewByPosition(completeIndex);
        // With an empty list both positions are NO_POSITION (-1), so the lookups return null and
        // the null checks below skip them.
        View visibleView = layoutManager.findViewByPosition(visibleIndex);
        for(WeakReference<View> ref:views) {
            if (ref!=null) {
                View view = ref.get();
                if (view!=null) {
                    view.invalidate();
                }
            }
        }
        // Cleared before re-adding, so the set holds at most the two views from the current step.
        views.clear();
        if(visibleView!=null && !views.contains(visibleView)) {
            visibleView.invalidate();
            views.add(new WeakReference<View>(visibleView));
        }
        // Skipped when both positions map to the same view, so that view is not marked twice.
        if(completeView!=null && !completeView.equals(visibleView) && !views.contains(completeView)) {
            completeView.invalidate();
            views.add(new WeakReference<View>(completeView));
        }
    }
}
