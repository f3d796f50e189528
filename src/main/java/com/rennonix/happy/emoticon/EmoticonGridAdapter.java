/*
 * Fills one page of the emoticon grid. Each list item becomes an image cell showing the item's
 * bitmap at the item's alpha. Clicking a cell passes its item to the insert listener, if one has
 * been set. The default item layout is used unless a nonzero resource id has been set.
 */
package com.rennonix.happy.emoticon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rennonix.ga.base.util.ResourceHelper;
import com.rennonix.happy.R;

import java.util.List;

public class EmoticonGridAdapter<T extends IEmoticonData> extends BaseAdapter {
	private Context mContext = null;
	private List<T> iconList = null;
	private int ITEM_RES_ID = R.layout.hc_emoticons_item;
	private int emoticonsItemResId;
	private EmoticonPageAdapter.IEmoticonsInsertListener<T> mListener = null;

	public EmoticonGridAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.iconList = list;
	}

	public void setListener(EmoticonPageAdapter.IEmoticonsInsertListener<T> mListener) {
		this.mListener = mListener;
	}

	public int getItemViewResId() {
		// Zero means no id was set, so the default layout is used.
		return emoticonsItemResId == 0 ? ITEM_RES_ID : emoticonsItemResId;
	}
	
	public void setItemViewResId(int emoticonsItemResId) {
		this.emoticonsItemResId = emoticonsItemResId;
	}

	@Override
	public int getCount() {
		return iconList.size();
	}

	@Override
	public T getItem(int position) {
		return iconList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		View rowview = view;
		if (rowview == null) {
			// A recycled row is reused as is, and a new row is inflated only when none is passed
			// in.
			rowview = LayoutInflater.from(mContext).inflate(getItemViewResId(), null);
		}
		
		final T t = getItem(pos);
		ImageView icon_iv = (ImageView) rowview.findViewById(R.id.hc_emoticon_view);
		// The bitmap is fetched from the item on every bind, using the context from
		// ResourceHelper's holder rather than mContext.
		Drawable emoticonDrawable = new BitmapDrawable(ResourceHelper.getRes(), t.getBitmap((Context) ResourceHelper
				.getContextHolder().get()));
		emoticonDrawable.setAlpha(t.getAlphaValue());
		
		icon_iv.setImageDrawable(emoticonDrawable);
		// The click listener is replaced on every bind, so a recycled row inserts the item it now
		// shows. mListener is read at click time, so a listener set after the grid is built still
		// applies.
		rowview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onInsertEmoticon(t);
				}
			}
		});
		return rowview;
	}
}
