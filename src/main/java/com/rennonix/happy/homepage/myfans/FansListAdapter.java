/*
 * Maps a list of integer user ids onto MyFansCell rows. setChannelList replaces every id and
 * redraws the whole list, while addChannelList appends a page and reports only the inserted range.
 * Binding hands each id to its cell along with whether it is the final row.
 */
package com.rennonix.happy.homepage.myfans;

import android.view.ViewGroup;

import com.rennonix.happy.widget.RecyclerViewAdapterBase;

import java.util.List;

public class FansListAdapter extends RecyclerViewAdapterBase<Integer, MyFansCell> {

    public void setChannelList(List<Integer> fans) {
        setItems(fans);
        notifyDataSetChanged();
    }


    public void addChannelList(List<Integer> fans) {
        // begin is read before addAll, so it is the first new position. With 20 ids already
        // present and 10 added, positions 20 to 29 are reported as inserted.
        int begin = items.size();
        if (fans != null && fans.size() > 0) {
            items.addAll(fans);
            notifyItemRangeInserted(begin, fans.size());
        }
    }

    @Override
    protected MyFansCell onCreateItemView(ViewGroup parent, int viewType) {
        return MyFansCell_.build(parent.getContext());
    }

    @Override
    protected void onBindView(Integer data, MyFansCell view, int position) {
        // The last row is told so that the cell can hide its divider.
        boolean lastIndex = (position == items.size() - 1);
        view.bind(getItem(position), lastIndex, false);
    }

    @Override
    protected void onUnbindView(MyFansCell view) {
        view.unbind();
    }
}
