/*
 * Horizontal list of royal-box cells. init builds the adapter and fills it from
 * RoyalBoxController's current list. While attached, the view listens on UIBus: it requests a
 * fresh royal box when a channel join completes and reloads the adapter when the controller posts
 * OP.UpdateRoyalList.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

public class RoyalView extends RecyclerView {
    RoyalBoxListAdapter listAdapter;

    public RoyalView(Context context) {
        super(context);
    }

    public RoyalView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RoyalView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void init() {
        listAdapter = new RoyalBoxListAdapter();
        setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setAdapter(listAdapter);

        // Get last results
        RoyalBoxController controller = Box.get(RoyalBoxController.class);
        // With no controller, the adapter stays empty until the next update event.
        if (controller != null) {
            listAdapter.setItems(Box.get(RoyalBoxController.class).getChannelUsers());
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @Subscribe
    void on(OP.UpdateRoyalList op) {
        listAdapter.setItems(Box.get(RoyalBoxController.class).getChannelUsers());
        listAdapter.notifyDataSetChanged();
    }

    @Subscribe
    void on(OP.JoinChannelDone done) {
        Box.get(RoyalBoxController.class).requestRoyalBox();
    }

}
