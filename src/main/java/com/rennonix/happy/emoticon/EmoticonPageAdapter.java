/*
 * Splits a list of emoticons into ViewPager pages, each a GridView whose final cell is the delete
 * item. Each page holds ICONS_PER_PAGE - 1 icons plus that delete item. instantiateItem copies the
 * page's slice of the list and hands it to a new EmoticonGridAdapter, along with the shared insert
 * listener and the item layout id.
 */
package com.rennonix.happy.emoticon;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.rennonix.happy.R;
import com.rennonix.happy.emoticon.data.EmoticonItem;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPageAdapter<T extends IEmoticonData> extends PagerAdapter {
	public interface IEmoticonsInsertListener<T> {
		void onInsertEmoticon(T emoticonItem);
	}

	private List<T> iconList = null;
	private Context mContext = null;
	private int GRID_RES_ID = R.layout.hc_emoticons_grid;
	private int emoticonsGridResId;
	private int emoticonItemResId;
	private IEmoticonsInsertListener<T> mListener;
	private final int ICONS_PER_PAGE;
	private final int GRID_COLUMNS;

	public EmoticonPageAdapter(Context context, int emoticonsGridResId, int emoticonItemResId, List<T> list, IEmoticonsInsertListener<T> mListener, int iconsPerPage, int gridColumns) {
		this.mContext = context;
		this.iconList = list;
		this.mListener = mListener;
		this.ICONS_PER_PAGE = iconsPerPage;
		this.GRID_COLUMNS = gridColumns;
		this.emoticonsGridResId = emoticonsGridResId;
		this.emoticonItemResId = emoticonItemResId;
	}

	private int getEmoticonsGridResId() {
		return emoticonsGridResId == 0 ? GRID_RES_ID : emoticonsGridResId;
	}

	@Override
	public int getCount() {
		// one slot of each page is taken by the delete item
		int iconsShownPerPage = ICONS_PER_PAGE > 1 ? ICONS_PER_PAGE - 1 : ICONS_PER_PAGE;
		// Dividing as doubles keeps the remainder, so a partial last page still counts. For
		// example, 50 icons with 21 per page show 20 per page, and ceil(50 / 20) gives 3 pages.
		return (int) Math.ceil((double) iconList.size() / iconsShownPerPage);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layout = LayoutInflater.from(mContext).inflate(getEmoticonsGridResId(), null);
		List<T> gridList = new ArrayList<T>();
		// Page p starts at p * (ICONS_PER_PAGE - 1) and stops at the list's end. With 21 per page
		// and 50 icons, page 2 takes indices 40 through 49.
		for (int i = position * (ICONS_PER_PAGE - 1); i < position * (ICONS_PER_PAGE - 1) + (ICONS_PER_PAGE - 1) && i < iconList.size(); i++) {
			gridList.add(iconList.get(i));
		}
		// The delete item is appended after the slice, so it is the last cell even on a short
		// final page.
		gridList.add((T) EmoticonItem.getDeleteItem(container.getContext()));
		
		GridView gridView = (GridView) layout.findViewById(R.id.emoticons_grid);
		gridView.setNumColumns(GRID_COLUMNS);
		EmoticonGridAdapter<T> emoticonGridAdapter = new EmoticonGridAdapter<T>(mContext, gridList);
		emoticonGridAdapter.setItemViewResId(emoticonItemResId);
		gridView.setAdapter(emoticonGridAdapter);
		emoticonGridAdapter.setListener(mListener);
		// The page view itself is the key object returned here. isViewFromObject matches it by
		// identity, and destroyItem removes it.
		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}

}
