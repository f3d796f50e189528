package com.rennonix.happy.level.mount;

import android.view.ViewGroup;

import com.rennonix.happy.widget.RecyclerViewAdapterBase;
import com.rennonix.happy.widget.ViewWrapper;

import java.util.List;

public class LockedMountListAdapter extends RecyclerViewAdapterBase<Integer, LockedMountListItem> {

  private static final String TAG = "hc.TopListAdapter";

  public List<Integer> mountId;

  /**
   * mountId and the base adapter's items point at the same list, so getItemCount and onBindView
   * agree on size.
   */
  public void setMountList(List<Integer> mountList) {
    this.mountId = mountList;
    setItems(mountId);
    notifyDataSetChanged();
  }

  /**
   * Counts from mountId, so a null list shows no rows.
   */
  @Override public int getItemCount() {
    return null == mountId ? 0 : mountId.size();
  }

  @Override protected LockedMountListItem onCreateItemView(ViewGroup parent, int viewType) {
    return LockedMountListItem_.build(parent.getContext());
  }

  @Override protected void onBindView(Integer item, LockedMountListItem view, int position) {
    view.bind(item);
  }

  @Override public void onBindViewHolder(ViewWrapper<LockedMountListItem> holder, int position,
      List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }

  @Override protected void onUnbindView(LockedMountListItem view) {
    view.unbind();
  }
}
