/*
 * Feeds a RecyclerView of live-show chat messages whose data lives in the TalkMessageController
 * taken from Box, not in the adapter. Every count, lookup, add and clear goes to that controller
 * for the list chosen by talkType. Items are read newest first by flipping the index, and the list
 * is trimmed once it grows past a cap. getItemViewType picks one of four cell classes, each bound
 * when shown and unbound when recycled. Cells near the top are drawn into a pooled off-screen
 * bitmap and masked with a gradient, using static mask settings shared by every cell.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.R;
import com.rennonix.happy.common.TSize;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.widget.RecyclerViewAdapterBase;
import com.rennonix.happy.widget.SpanUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EBean
public class TalkListAdapter extends RecyclerViewAdapterBase<TalkMessageItem, TalkListAdapter.TalkMessageCell> {
	/**
	 * View type codes returned by getItemViewType and switched on in onCreateItemView; the four
	 * values must stay distinct.
	 */
	final int TalkMessageCellType = 1;
	final int GiftMessageCellType = 2;
	final int TTGameRichType = 3;
	final int SendGiftLikeType = 4;
	@RootContext
	Context context;

	/**
	 * Once the stored list passes maxMessageSize, addMessageItems drops deleteMessageSize of the
	 * oldest messages in one step, so 251 becomes 201.
	 */
	final int maxMessageSize = 250;
	final int deleteMessageSize = 50;

	/**
	 * Index into the controller's array of two lists, so only 0 and 1 are valid; set it before
	 * adding or reading items, since every call uses it.
	 */
	int talkType = 0;

	public void setTalkType(int talkType) {
		this.talkType = talkType;
	}

	public TalkListAdapter() {

	}

	@Override
	public int getItemCount() {
		// Reports zero while no controller is registered in Box, so the list shows empty instead
		// of failing.
		TalkMessageController talkMessageController = Box.get(TalkMessageController.class);
		if (talkMessageController == null)
			return 0;
		return talkMessageController.getSize(talkType);
	}

	/**
	 * Updates the mask height shared by all cells and returns true only when the value changed. A
	 * positive height turns on allAlpha, the flat translucent mask; zero turns it off, and the
	 * next draw then reloads the default height from resources.
	 */
	public boolean setListMashHeight(int talkListMashHeight) {
		boolean allAlpha = false;
		if (TalkMessageCell.talkListMaskHeight != talkListMashHeight) {
			TalkMessageCell.talkListMaskHeight = talkListMashHeight;

			if (TalkMessageCell.talkListMaskHeight > 0) {
				allAlpha = true;
			} else {
				allAlpha = false;
			}
			TalkMessageCell.allAlpha = allAlpha;
			return true;
		}
		return false;
	}

	@Override
	protected TalkMessageCell onCreateItemView(final ViewGroup parent, int viewType) {
		// Returns null for an unknown type; getItemViewType only yields the four codes handled
		// here.
		switch (viewType) {
		case TalkMessageCellType:
			return TalkListAdapter_.TalkMessageCell_.build(parent.getContext());
		case GiftMessageCellType:
			return TalkListAdapter_.GiftMessageCell_.build(parent.getContext());
		case TTGameRichType:
			return TalkListAdapter_.TTGameRichCell_.build(parent.getContext());
		case SendGiftLikeType:
			return TalkListAdapter_.SendGiftLikeCell_.build(parent.getContext());
		default:
		}
		return null;

	}

	@Override
	public int getItemViewType(int position) {
		// Checks run in priority order: a TT game rich item beats a send-gift-like item, which
		// beats a plain gift; anything else gets a text cell.
		int type = TalkMessageCellType;
		TalkMessageItem talkMessageItem = getItem(position);
		if (talkMessageItem.isTTGameRich())
			type = TTGameRichType;
		else if(talkMessageItem.isSendGiftLike())
			type = SendGiftLikeType;
		else if (talkMessageItem.isGift())
			type = GiftMessageCellType;
		return type;
	}

	// Items are kept in TalkMessageController, not in this adapter's list
	@Override
	public void setItems(List<TalkMessageItem> items) {
		this.items = null;
	}

	public void clear() {
		TalkMessageController talkMessageController = Box.get(TalkMessageController.class);
		if (talkMessageController != null)
			talkMessageController.clear(talkType);
		// Full refresh, since every position is gone.
		notifyDataSetChanged();
	}

	void addMessageItems(List<TalkMessageItem> talkMessageItemList) {
		TalkMessageController talkMessageController = Box.get(TalkMessageController.class);
		if (talkMessageController != null) {

			for (TalkMessageItem talkMessageItem : talkMessageItemList) {
				talkMessageController.addMessage(talkType, talkMessageItem);
			}
			// New items go to the end of the stored list, which is the start of the flipped view,
			// so the whole list is refreshed rather than a range.
			notifyDataSetChanged();

			final int size = talkMessageController.getSize(talkType);

			// Trims once per call: a batch that takes the size from 240 to 400 drops only 50,
			// leaving 350. The oldest stored entries are the last displayed positions, so with
			// size 251 indexes 0 to 49 go and positions 201 to 250 are reported removed.
			if (size > maxMessageSize) {
				talkMessageController.removeFrontMessage(talkType, deleteMessageSize);
				notifyItemRangeRemoved(size - deleteMessageSize, deleteMessageSize);
			}
		}

	}

	@Override
	public TalkMessageItem getItem(int position) {
		// Position 0 is the newest message: with 10 stored, position 0 reads index 9 and position
		// 9 reads index 0. Without a controller an empty item is returned.
		TalkMessageController talkMessageController = Box.get(TalkMessageController.class);
		if (talkMessageController == null)
			return new TalkMessageItem();
		// 翻转
		return talkMessageController.getItem(talkType, talkMessageController.getSize(talkType) - position - 1);
	}

	@Override
	protected void onBindView(TalkMessageItem item, TalkMessageCell view, int position) {
		view.bind(item, position);
	}

	@Override
	protected void onUnbindView(TalkMessageCell view) {
		view.unbind();
	}

	/**
	 * Base cell for text messages; the subclasses reuse its draw and parts of its bind and unbind.
	 * The two static fields are the mask settings shared by every cell.
	 */
	@EViewGroup(R.layout.hc_talk_message_cell)
	static class TalkMessageCell extends FrameLayout {
		static int talkListMaskHeight = 0;
		static boolean allAlpha = false;
		@ViewById(R.id.hcBackFrame)
		protected RelativeLayout hcBackFrame;

		@ViewById(R.id.hc_talk_message)
		protected TextView talkMessage;

		@ViewById(R.id.hcTxtBg)
		TextView hcTxtBg;
		/**
		 * Shared by all cells and created on the first masked draw; the canvas is pointed at the
		 * drawing cell's own bitmap each time before use.
		 */
		static Canvas sCanvas;
		/**
		 * Off-screen buffer borrowed from TalkListCellBitmapCache, kept while big enough and
		 * handed back in unbind.
		 */
		Bitmap bitmap;
		static Paint paint;
		TalkMessageItem messageItem;

		int position = 0;

		public TalkMessageCell(Context context) {
			super(context);
		}

		@AfterViews
		void onAfterView() {
			FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			setLayoutParams(fp);
		}

		public int getPosition() {
			return position;
		}

		/**
		 * Gift messages get no top padding, others get cell_view_top_padding.
		 * setWillNotDraw(false) lets the overridden draw run for this view group instead of being
		 * skipped.
		 */
		public void bind(TalkMessageItem messageItem, int position) {
			setWillNotDraw(false);
			if (messageItem.isGift()) {
				setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
			} else {
				setPadding(getPaddingLeft(), (int) L.dimen(R.dimen.cell_view_top_padding),
						getPaddingRight(), 0);
			}
			this.messageItem = messageItem;

			talkMessage.setText(messageItem.getText());
			if(messageItem.getTimeTag() == null){
            }
			// Lets clickable spans in the text respond to taps; unbind removes it.
			talkMessage.setMovementMethod(LinkMovementMethod.getInstance());
			talkMessage.setPadding(messageItem.paddingLeft, 0, 0, 0);
			talkMessage.setGravity(Gravity.CENTER_VERTICAL);

			setBackground();
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void unbind() {
			talkMessage.setMovementMethod(null);
			if (hcTxtBg != null)
				hcTxtBg.setBackground(null);

			messageItem.setInvalidate(null);
			talkMessage.setPadding(0, 0, 0, 0);

			if (bitmap != null) {
				TalkListCellBitmapCache talkListCellBitmapCache = Box
						.get(TalkListCellBitmapCache.class);
				talkListCellBitmapCache.recycle(bitmap);
				bitmap = null;
			}

		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		void setBackground() {
			// A nonzero bkColor becomes a left-to-right fade from that color to transparent with
			// 12px corners; zero clears the background. textColor is applied only when nonzero.
			if(messageItem.bkColor != 0) {
				GradientDrawable drawable = (GradientDrawable)L.getDrawable(R.drawable.common_corner_bg);
				int[] colors = {messageItem.bkColor, 0x00FFFFFF};
				GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
				mGradientDrawable.setCornerRadius(12f);
				hcTxtBg.setBackground(mGradientDrawable);
			}else
				hcTxtBg.setBackground(null);

			if(messageItem.textColor != 0)
				talkMessage.setTextColor(messageItem.textColor);
		}

		@Override
		public void draw(Canvas canvas) {
			// A zero height means none was set, so the default dimension is loaded and the flat
			// mask is turned off.
			if (talkListMaskHeight == 0) {
				talkListMaskHeight = (int) L
						.dimen(R.dimen.hc_talk_list_mask_height);
				allAlpha = false;
			}

			// Cells whose top lies below the mask band draw normally; the rest are rendered into
			// the bitmap and masked.
			if (getTop() > talkListMaskHeight)
				super.draw(canvas);
			else {
				if (sCanvas == null)
					sCanvas = new Canvas();

				// A bitmap at least as large as the view is kept; only a missing or smaller one is
				// swapped for one of the exact size.
				if (bitmap == null || bitmap.getWidth() < getWidth()
						|| bitmap.getHeight() < getHeight()) {
					TalkListCellBitmapCache talkListCellBitmapCache = Box
							.get(TalkListCellBitmapCache.class);
					if (bitmap != null) {
						talkListCellBitmapCache.recycle(bitmap);
						bitmap = null;
					}

					bitmap = talkListCellBitmapCache.create(new TSize(
							getWidth(), getHeight()));
				}
				if (paint == null)
					paint = new Paint();

				// DST_IN scales the cell's drawn pixels by the paint's alpha, so the gradient
				// rectangle cuts the cell's opacity.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

				// 必须，否则直接draw到canvas上去了
				sCanvas.setBitmap(bitmap);
				// Clears what the bitmap's previous use left behind.
				sCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

				// Offsets of -getTop() place the band at the list's top edge: clear at that edge,
				// rising to opaque at talkListMaskHeight. With allAlpha the whole band gets a
				// constant alpha of 0x20 instead.
				if (!allAlpha) {
					paint.setShader(new LinearGradient(0, -getTop(), 0,
							-getTop() + talkListMaskHeight, 0, 0xFF000000, Shader.TileMode.CLAMP));
				}else
					paint.setShader(new LinearGradient(0, -getTop(), 0,
							-getTop() + talkListMaskHeight, 0x20000000, 0x20000000, Shader.TileMode.CLAMP));

				super.draw(sCanvas);
				// Only the part inside the band is masked; with top 30 and height 100 the
				// rectangle covers cell rows -30 to 70, and rows from 70 down stay as drawn.
				sCanvas.drawRect(0,-getTop(),getWidth(),-getTop() + talkListMaskHeight,paint);

				canvas.drawBitmap(bitmap, 0, 0, null);
			}
		}

	}

	/**
	 * Gift cell that adds an icon loaded by URL, gift text and an optional click listener. Its
	 * hcBackFrame and hcTxtBg fields hide the base fields of the same name, so code here and in
	 * the base class refers to different variables.
	 */
	@EViewGroup(R.layout.hc_gift_message_cell)
	static class GiftMessageCell extends TalkMessageCell {
		@ViewById
		View hcBackFrame;
		@ViewById
		ImageView hcGiftIcon;
		@ViewById
		TextView hcGiftText;
		@ViewById
		View hcGiftFrame;
		@ViewById
		RelativeLayout hcTxtBackFrame;
		@ViewById
		TextView hcTxtBg;

		int gap = 0;
		ColorStateList defaultTextColors;

		public GiftMessageCell(Context context) {
			super(context);
		}

		@Override
		public void bind(TalkMessageItem messageItem, int position) {
			requestLayout();

			super.bind(messageItem, position);
			HcImageLoader.loadImage(hcGiftIcon, messageItem.imgUrl);
			hcGiftText.setText(messageItem.giftText);

			// Set only when present; unbind clears it so a reused cell keeps no previous item's
			// action.
			if (messageItem.clickListener != null)
				hcBackFrame.setOnClickListener(messageItem.clickListener);
			talkMessage.setPadding(messageItem.paddingLeft,  0, 0, 0);
			talkMessage.setGravity(Gravity.CENTER_VERTICAL);

		}

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void unbind() {
			hcBackFrame.setOnClickListener(null);
			talkMessage.setBackgroundColor(0);
			// Restores the layout's original text colors, since setBackground may have changed
			// them.
			if (defaultTextColors != null)
				talkMessage.setTextColor(defaultTextColors);
			hcTxtBg.setBackground(null);

			talkMessage.setPadding(0, 0, 0, 0);
			// Cancels any pending icon load for this view before it is reused.
			HcImageLoader.cancelLoad(hcGiftIcon);
			super.unbind();
		}

		@AfterViews
		void onAfterView2() {
			// Looks the text view up by id itself before saving its default colors for unbind.
			talkMessage = (TextView) findViewById(R.id.hc_talk_message);
			defaultTextColors = talkMessage.getTextColors();
			FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			setLayoutParams(fp);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		void setBackground() {
			// Same fade as the base version, without loading the corner drawable.
			if(messageItem.bkColor != 0) {
				int[] colors = {messageItem.bkColor, 0x00FFFFFF};
				GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
				mGradientDrawable.setCornerRadius(12f);
				hcTxtBg.setBackground(mGradientDrawable);
			}else{
				hcTxtBg.setBackground(null);
			}
			if(messageItem.textColor != 0)
				talkMessage.setTextColor(messageItem.textColor);
		}
	}

	@EViewGroup(R.layout.hc_tt_game_rich_cell)
	static class TTGameRichCell extends TalkMessageCell {
		@ViewById
		TextView hcDesc;


		public TTGameRichCell(Context context) {
			super(context);
		}

		@Override
		public void bind(TalkMessageItem messageItem, int position) {
			String text = messageItem.getText().toString();
			SpannableStringBuilder title = new SpannableStringBuilder();
			title.append(SpanUtils.concat(SpanUtils.getColorString(text, L.color(R.color.hc_white))));
			title.append(SpanUtils.concat(SpanUtils.getColorString(" \u6e38\u620f\u5927\u5496\u6765\u4e86", L.color(R.color.hc_ffe327))));
			hcDesc.setText(title);
		}

		@Override
		public void unbind() {
			hcDesc.setText("");

		}

	}

	@EViewGroup(R.layout.hc_send_gift_like_cell)
	static class SendGiftLikeCell extends TalkMessageCell {
		@ViewById
		ImageView hcImgLike;

		public SendGiftLikeCell(Context context) {
			super(context);
		}

		@Override
		public void bind(final TalkMessageItem messageItem, int position) {
			// Re-enabled on every bind because a like on an earlier item may have disabled this
			// reused view.
			hcImgLike.setEnabled(true);
			hcImgLike.setClickable(true);
			hcImgLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rapid repeat taps are ignored, a like is sent only when the compere is not
					// already liked, and the button is disabled once the request succeeds.
					if (L.isFastClick())
						return;

					if (!Box.get(LikeController.class).isCompereLike(messageItem.compereId)) {
						Box.get(LikeController.class).setLikeCompere(messageItem.compereId, true, new ICallback() {
							@Override
							public void onSuccess() {
								hcImgLike.setEnabled(false);
								hcImgLike.setClickable(false);
							}
						},false);
					}
				}
			});

		}

		@Override
		public void unbind() {
			hcImgLike.setOnClickListener(null);

		}

	}

}
