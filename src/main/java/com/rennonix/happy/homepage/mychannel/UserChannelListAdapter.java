/*
 * RecyclerView adapter over channel ids that creates UserChannelCell rows through
 * UserChannelCell_.build. It binds each row by id with no fade-in and cancels a row's image loads
 * when it is unbound.
 */
package com.rennonix.happy.homepage.mychannel;

import android.view.ViewGroup;

import com.rennonix.happy.widget.RecyclerViewAdapterBase;

import java.util.List;

public class UserChannelListAdapter extends RecyclerViewAdapterBase<Integer, UserChannelCell> {
    private static final String TAG = "hc.TopListAdapter";


    /**
     * Replaces all items and refreshes the whole list.
     */
    public void setChannelList(List<Integer> channelItemList) {
        setItems(channelItemList);
        notifyDataSetChanged();
    }

    @Override
    protected UserChannelCell onCreateItemView(ViewGroup parent, int viewType) {
        return UserChannelCell_.build(parent.getContext());
    }

    @Override
    protected void onBindView(Integer item, UserChannelCell view, int position) {
        // The last row is told so, which lets it hide its divider.
        boolean isLast = position == getItemCount() - 1;
        view.bind(getItem(position), isLast, false);
    }

    @Override
    protected void onUnbindView(UserChannelCell view) {
        view.unbind();
    }


}
