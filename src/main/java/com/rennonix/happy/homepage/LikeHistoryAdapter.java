/*
 * Adapter for a horizontal strip of recent channels, each drawn by a MiniChannelCell. The base
 * class RecyclerViewAdapterBase calls onCreateItemView, onBindView and onUnbindView. The theme
 * stored by setThemeType is handed to every bind, and setItems swaps the whole list and redraws
 * every row. createItemDecoration supplies the spacing between cells and is meant to be attached
 * to the same RecyclerView.
 */
package com.rennonix.happy.homepage;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RecyclerViewAdapterBase;

import java.util.List;

public class LikeHistoryAdapter extends RecyclerViewAdapterBase<Hc.HC_MainPageItem, MiniChannelCell> {

    /**
     * Starts as ForHome. setThemeType does not call notifyDataSetChanged, so a new theme reaches
     * only cells bound after the change.
     */
    ThemeType themeType = ThemeType.ForHome;

    public enum ThemeType {
        ForHome,
        ForLiveShow,
    }

    public void setThemeType(ThemeType themeType) {
        this.themeType = themeType;
    }

    /**
     * Returns true as soon as any listed field of channelInfo or compereInfo differs. String
     * fields are compared with equals on item1, so a null string field in item1 throws
     * NullPointerException. A null in item2 only counts as a difference.
     */
    boolean isChange(Hc.HC_MainPageItem item1, Hc.HC_MainPageItem item2){
        return item1.channelInfo.channelId != item2.channelInfo.channelId ||
            item1.channelInfo.channelOnlineUserCount != item2.channelInfo.channelOnlineUserCount ||
            item1.channelInfo.channelType != item2.channelInfo.channelType ||
            !item1.channelInfo.channelName.equals(item2.channelInfo.channelName) ||
            !item1.channelInfo.channelImageUrl.equals(item2.channelInfo.channelImageUrl) ||
            item1.channelInfo.ownerUid != item2.channelInfo.ownerUid ||
            item1.compereInfo.uid != item2.compereInfo.uid ||
            !item1.compereInfo.name.equals(item2.compereInfo.name) ||
            item1.compereInfo.viewCount != item2.compereInfo.viewCount ||
            item1.compereInfo.channelId != item2.compereInfo.channelId ||
            item1.compereInfo.liked != item2.compereInfo.liked ||
            !item1.compereInfo.topLeftImageUrl.equals(item2.compereInfo.topLeftImageUrl) ||
            !item1.compereInfo.imageUrl.equals(item2.compereInfo.imageUrl) ||
            item1.compereInfo.level != item2.compereInfo.level;
    }

    @Override
    public void setItems(List<Hc.HC_MainPageItem> items) {
        // Keeps the caller's list object itself rather than a copy, then redraws every row without
        // item animations.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    protected MiniChannelCell onCreateItemView(ViewGroup parent, int viewType) {
        // Built through the generated factory so the cell's views are inflated and injected before
        // bind is called.
        return MiniChannelCell_.build(parent.getContext());
    }

    @Override
    protected void onBindView(Hc.HC_MainPageItem item, MiniChannelCell view, int position) {
        view.bind(item, themeType);
    }

    @Override
    protected void onUnbindView(MiniChannelCell view) {
        view.unbind();
    }

    /**
     * Dimensions are read once, when the decoration is created. Every item gets a bottom gap of
     * one hc_one_dp. The first item's left inset is the hc_common_margin, and every other item's
     * left inset is a one-dp gap. For example, position 0 yields (leftMargin, 0, 0, divider) and
     * position 3 yields (divider, 0, 0, divider).
     */
    public RecyclerView.ItemDecoration createItemDecoration(){
        final int leftMargin = (int) L.dimen(R.dimen.hc_common_margin);
        final int divider = (int) L.dimen(R.dimen.hc_one_dp);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                if (itemPosition == 0) {
                    outRect.set(leftMargin, 0, 0, divider);
                } else {
                    outRect.set(divider, 0, 0, divider);
                }
            }
        };
    }
}
