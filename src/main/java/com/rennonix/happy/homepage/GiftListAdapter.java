/*
 * Adapter for the gift grid. setGiftMetaInfoList stores the gift ids along with the
 * default-selected id and gift type that every cell needs. Each bind passes the whole id list and
 * the position, so GiftCell picks its own id.
 */
package com.rennonix.happy.homepage;

import android.view.ViewGroup;

import com.rennonix.happy.widget.RecyclerViewAdapterBase;

import java.util.List;

public class GiftListAdapter extends RecyclerViewAdapterBase<Integer, GiftCell> {
    private static final String TAG = "hc.TopListAdapter";
    int defaultId;
    int type;

    public void setGiftMetaInfoList(List<Integer> giftMetaInfoList, int defaultId, int type) {
        this.setItems(giftMetaInfoList);
        this.defaultId = defaultId;
        this.type = type;
    }

    @Override
    protected GiftCell onCreateItemView(ViewGroup parent, int viewType) {
        //布局的id跟着静态方法就生成了
        return GiftCell_.build(parent.getContext());
    }

    @Override
    protected void onBindView(Integer gift, GiftCell view, int position) {
        // Passes the full list rather than the single item, because GiftCell reads its id by
        // position.
        view.bind(position, defaultId, items, type);
    }

    @Override
    protected void onUnbindView(GiftCell view) {
        view.unbind();
    }
}
