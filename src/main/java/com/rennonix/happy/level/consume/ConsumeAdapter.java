/*
 * Feeds a fixed three-row list: a header cell at position 0, a ConsumeCenterView at position 1
 * that receives the ConsumeInfo list, and a bottom cell at position 2. updateDates only swaps the
 * list reference, so the caller must notify the adapter afterwards, as ConsumeActivity does. When
 * a row is recycled, unbind is called on whichever cell type it holds.
 */
package com.rennonix.happy.level.consume;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;

import com.rennonix.happy.homepage.EmptyContentCell;
import com.rennonix.happy.homepage.EmptyContentCell_;
import com.rennonix.happy.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ConsumeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	Context mContext;
	private static final int HEAD_TYPE = 0;
	private static final int BOTTOM_TYPE = 1;
	private static final int ITEM_TYPE = 2;
	/**
	 * The constructor replaces this initial empty list with the reference passed in, and the list
	 * is kept as given.
	 */
	List<ConsumeInfo> consumeLists = new ArrayList<>();

	public ConsumeAdapter(Context context, List<ConsumeInfo> consumeLists) {
		this.mContext = context;
		this.consumeLists = consumeLists;
	}

	public void updateDates(List<ConsumeInfo> consumeLists) {
		this.consumeLists = consumeLists;
	}

	@Override
	public int getItemCount() {
		// The row count does not depend on consumeLists; the data affects only the middle row.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 1, the only other position, falls through to ITEM_TYPE.
		int viewType = ITEM_TYPE;
		if (position == 0) {
			viewType = HEAD_TYPE;
		} else if (position == 2) {
			viewType = BOTTOM_TYPE;
		}
		return viewType;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Binding is chosen by the item view's class, not by position. Only the centre view
		// receives the data list and is centred horizontally.
		if (holder.itemView instanceof ConsumeHeadCell) {
			((ConsumeHeadCell) holder.itemView).bind();
		}
		if (holder.itemView instanceof ConsumeCenterView) {
			((ConsumeCenterView) holder.itemView).setGravity(Gravity.CENTER_HORIZONTAL);
			((ConsumeCenterView) holder.itemView).bind(consumeLists);
		}
		if (holder.itemView instanceof ConsumeBottomCell) {
			((ConsumeBottomCell) holder.itemView).bind();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

		RecyclerView.ViewHolder viewHolder = null;
		switch (type) {
			case HEAD_TYPE:
				viewHolder = new ViewHolder<ConsumeHeadCell>(ConsumeHeadCell_.build(mContext));
				break;
			case ITEM_TYPE:
				viewHolder = new ViewHolder<ConsumeCenterView>(ConsumeCenterView_.build(mContext));
				// The day grid spans the list's width, which its five columns are sized by.
				viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				break;
			case BOTTOM_TYPE:
				viewHolder = new ViewHolder<ConsumeBottomCell>(ConsumeBottomCell_.build(mContext));
				break;
			default:
				viewHolder = new ViewHolder<EmptyContentCell>(EmptyContentCell_.build(mContext));
				break;

		}

		return viewHolder;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		if (holder.itemView instanceof ConsumeCenterView) {
			((ConsumeCenterView) holder.itemView).unbind();
		}

		if (holder.itemView instanceof ConsumeBottomCell) {
			((ConsumeBottomCell) holder.itemView).unbind();
		}

		if (holder.itemView instanceof ConsumeHeadCell) {
			((ConsumeHeadCell) holder.itemView).unbind();
		}
		super.onViewRecycled(holder);
	}
}
