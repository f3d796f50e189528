package com.rennonix.happy.level.mount;

import android.view.ViewGroup;

import com.rennonix.happy.widget.RecyclerViewAdapterBase;
import com.rennonix.happy.widget.ViewWrapper;

import java.util.List;

public class LockedMountListAdapter extends RecyclerViewAdapterBase<Integer, LockedMountListItem> {

  private static final String TAG = "hc.TopListAdapter";

  public List<Integer> mountIds;

  /**
   * mountIds and the base adapter's items point at the same list, so getItemCount and onBindView
   * agree on size.
   */
  public void setMountList(List<Integer> mountList) {
    this.mountIds = mountList;
    setItems(mountIds);
    notifyDataSetChanged();
  }

  /**
   * Counts from mountIds, so a null list shows no rows.
   */
  @Override public int getItemCount() {
    return null == mountIds ? 0 : mountIds.size();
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
