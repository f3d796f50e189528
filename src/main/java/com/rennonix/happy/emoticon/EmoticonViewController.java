/*
 * Builds an emoticon panel made of a ViewPager of grid pages and a row of page indicator dots, and
 * it edits a given EditText. init wraps one EmoticonPageAdapter, over the factory's emoticon
 * items, in a ScrollEmoticonsPageAdapter. That adapter flattens a list of page adapters into one
 * sequence of pages through two parallel index lists that initIndex fills. Each page change stores
 * the pager position, and updateCursorLayout then rebuilds the dots for the adapter that owns that
 * page, highlighting the page's local index. Tapping a cell either sends a delete key to the
 * EditText or inserts the emoticon's text at the cursor.
 */
package com.rennonix.happy.emoticon;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.emoticon.data.EmoticonItem;
import com.rennonix.happy.emoticon.data.EmoticonItemFactory;

import java.util.ArrayList;
import java.util.List;

public class EmoticonViewController {
	public interface IEmoticonsMessageListener {
		void sendMessageFromEmoticon(String message);
	}

	protected ScrollEmoticonsPageAdapter mScrollEmoticonsPageAdapter;
	protected LinearLayout cursorLayout;
	/**
	 * Holds the same dots as cursorLayout, in the same order, and is cleared and refilled on each
	 * update.
	 */
	protected List<ImageView> cursorImageView = new ArrayList<ImageView>();
	private int ROOT_VIEW_RES_ID = R.layout.hc_emoticons_layout;
	private View rootView;
	private Context mContext;
	private ViewPager emoticonsPager;
	private int mCurrentPage = 0;
	/**
	 * These two lists are parallel, so entry k gives the inner adapter that owns pager page k and
	 * the page number within it. For example, adapters with 3 and 2 pages give [0,0,0,1,1] and
	 * [0,1,2,0,1].
	 */
	private List<Integer> mAdapterIndex = new ArrayList<Integer>();
	private List<Integer> mAdapterItemIndex = new ArrayList<Integer>();
	private IEmoticonsMessageListener mListener;
	private int cursorIconMargin;
	private int cursorLayoutMarginBottom;

	public EmoticonViewController(Context context, IEmoticonsMessageListener mListener, EditText edit, int iconsPerPage, int columns) {
		rootView = LayoutInflater.from(context).inflate(ROOT_VIEW_RES_ID, null);
		this.mContext = context;
		this.mListener = mListener;
		init(0, 0, edit, iconsPerPage, columns);
	}

	public EmoticonViewController(Context context, EditText edit, int iconsPerPage, int columns) {
		rootView = LayoutInflater.from(context).inflate(ROOT_VIEW_RES_ID, null);
		this.mContext = context;
		init(0, 0, edit, iconsPerPage, columns);
	}

	/**
	 * A zero root, grid or item resource id falls back to the default layout. margin becomes the
	 * bottom padding of the dot row.
	 */
	public EmoticonViewController(Context context, int rootViewResId, int emoticonsGridResId, int emoticonItemResId, EditText edit, int iconsPerPage, int columns, int margin) {
		rootView = LayoutInflater.from(context).inflate(getRootViewResId(rootViewResId), null);
		this.mContext = context;
		this.cursorLayoutMarginBottom = margin;
		init(emoticonsGridResId, emoticonItemResId, edit, iconsPerPage, columns);
	}

	public void setCursorIconMargin(int margin) {
		this.cursorIconMargin = margin;
	}

	/**
	 * Redraws the dots at once so the new padding takes effect.
	 */
	public void updateCursorLayoutMargin(int margin) {
		cursorLayoutMarginBottom = margin;
		updateCursorLayout();
	}

	private int getRootViewResId(int rootViewResId) {
		return rootViewResId == 0 ? R.layout.hc_emoticons_layout : rootViewResId;
	}

	public View getRootView() {
		return rootView;
	}

	public void setVisibility(int visible) {
		rootView.setVisibility(visible);
	}

	public int getVisibility() {
		return rootView.getVisibility();
	}

	@TargetApi(14)
	private void init(int emoticonsGridResId, int emoticonItemResId, EditText edit, int iconsPerPage, int columns) {
		cursorLayout = (LinearLayout) rootView.findViewById(R.id.cursor_layout);
		emoticonsPager = (ViewPager) rootView.findViewById(R.id.emoticons_pager);

		EmoticonPageAdapter<EmoticonItem> mEmoticonPageAdapter = new EmoticonPageAdapter<EmoticonItem>(mContext, emoticonsGridResId, emoticonItemResId, EmoticonItemFactory.getEmoticonItems(), getEmoticonsInsertListener(edit), iconsPerPage, columns);

		List<EmoticonPageAdapter> listAdapter = new ArrayList<EmoticonPageAdapter>();
		listAdapter.add(mEmoticonPageAdapter);
		mScrollEmoticonsPageAdapter = new ScrollEmoticonsPageAdapter(this.mContext, listAdapter);
		emoticonsPager.setAdapter(mScrollEmoticonsPageAdapter);
		emoticonsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {
				mCurrentPage = pos;
				updateCursorLayout();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		emoticonsPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Draws the dots for page 0 when the panel is set up.
		updateCursorLayout();
	}

	private void updateCursorLayout() {
		// The dot count comes from the inner adapter that owns the current page, so the dots cover
		// that adapter's pages rather than the whole pager.
		int pageCount = mScrollEmoticonsPageAdapter.mAdapterList.get(mScrollEmoticonsPageAdapter.getAdapterIndex(mCurrentPage)).getCount();
		int currentPage = mScrollEmoticonsPageAdapter.getAdapterItemIndex(mCurrentPage);
		cursorLayout.removeAllViews();
		cursorImageView.clear();
		for (int index = 0; index < pageCount; index++) {
			ImageView icon = new ImageView(mContext);
			if (index == currentPage) {
				icon.setImageResource(R.drawable.hc_chatting_page_focused);
			} else {
				icon.setImageResource(R.drawable.hc_chatting_page_unfocused);
			}
			LinearLayout.LayoutParams cursorIconParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			cursorIconParams.leftMargin = getCursorIconMargin();
			cursorIconParams.rightMargin = getCursorIconMargin();
			cursorIconParams.gravity = Gravity.TOP;
			cursorLayout.addView(icon, cursorIconParams);
			cursorImageView.add(icon);
		}
		if (cursorLayoutMarginBottom != 0) {
			// A zero margin leaves the layout's own padding alone. A nonzero margin sets the
			// bottom padding and sets the left, top and right padding to 0.
			cursorLayout.setPadding(0, 0, 0, cursorLayoutMarginBottom);
		}
	}

	private int getCursorIconMargin() {
		// Zero means no margin was set, so the dimension resource supplies it.
		return cursorIconMargin == 0 ? mContext.getResources().getDimensionPixelOffset(R.dimen.hc_float_emoticon_popup_window_cursor_icon_margin_horizontal) : cursorIconMargin;
	}

	protected EmoticonPageAdapter.IEmoticonsInsertListener<EmoticonItem> getEmoticonsInsertListener(final EditText edit) {
		return new EmoticonPageAdapter.IEmoticonsInsertListener<EmoticonItem>() {
			@Override
			public void onInsertEmoticon(EmoticonItem emoticonItem) {
				// The delete cell is recognized by its text equalling DELETE_TEXT. It is delivered
				// as a DEL key-down, so the EditText deletes just as it would for a key press.
				if ((emoticonItem.getText()).equals(EmoticonItem.DELETE_TEXT)) {
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
					edit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
				} else {
					int curPos = edit.getSelectionStart();
					Editable content = edit.getText();
					// When the cursor sits at the end, the text is appended. Otherwise it goes in
					// at the selection start, and the text after it moves right.
					if (curPos < content.length()) {
						content.insert(curPos, emoticonItem.getText());
					} else {
						content.append(emoticonItem.getText());
					}
				}
			}
		};
	}

	/**
	 * This runs once, from the ScrollEmoticonsPageAdapter constructor, so the inner adapters' page
	 * counts are read only at that moment.
	 */
	private void initIndex(List<EmoticonPageAdapter> mAdapterList) {
		for (int adapterIndex = 0; adapterIndex < mAdapterList.size(); adapterIndex++) {
			for (int adapterItemIndex = 0; adapterItemIndex < mAdapterList.get(adapterIndex).getCount(); adapterItemIndex++) {
				mAdapterIndex.add(adapterIndex);
				mAdapterItemIndex.add(adapterItemIndex);
			}
		}
	}

	/**
	 * Declared as an inner class so that it reads the controller's index lists filled by
	 * initIndex.
	 */
	public class ScrollEmoticonsPageAdapter extends PagerAdapter {

		private List<EmoticonPageAdapter> mAdapterList;
		private Context mContext;

		public ScrollEmoticonsPageAdapter(Context context, List<EmoticonPageAdapter> list) {
			this.mContext = context;
			this.mAdapterList = list;
			initIndex(mAdapterList);
		}

		public int getAdapterIndex(int pos) {
			return mAdapterIndex.get(pos);
		}

		public int getAdapterItemIndex(int pos) {
			return mAdapterItemIndex.get(pos);
		}

		@Override
		public int getCount() {
			return mAdapterIndex.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Asks the owning inner adapter to build the page at its local index. For example,
			// with the lists above, pager page 4 becomes page 1 of adapter 1.
			return mAdapterList.get(getAdapterIndex(position)).instantiateItem(container, getAdapterItemIndex(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}

	}

}
