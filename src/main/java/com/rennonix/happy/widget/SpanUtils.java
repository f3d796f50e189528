/*
 * Builds styled Android text for live-show messages: colored, sized, bold, underlined and
 * clickable runs, inline images centered on the text line, fixed-width gaps, and composite badge
 * or tail-light drawables. Image helpers wrap a drawable in one of three ImageSpan subclasses and
 * attach it over a short placeholder string. getScaleText later swaps each such span for a scaled
 * copy through the UpdateImageSpan contract. getRichText turns a JSON array of styled segments,
 * given directly or as a string with a two-character prefix, into one Editable, and concat joins
 * these pieces while keeping their spans.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.R;
import com.rennonix.happy.L;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpanUtils {
	static Map<Integer,Bitmap> bitmapMap = new HashMap<>();
	/**
	 * Draws two same-sized bitmap drawables stacked at one origin, the second over the first, as
	 * one inline image; only the first is handed to ImageSpan, so getDrawable() and the measured
	 * width come from it.
	 */
	static class TextVerticalImageSpan extends ImageSpan implements UpdateImageSpan{
		BitmapDrawable bitmapDrawable1;
		BitmapDrawable bitmapDrawable2;
		/**
		 * Factor already applied to the drawables' bounds; draw uses it only to recompute the
		 * height of the strip it centers.
		 */
		float scale = 1f;
		int space;

		public TextVerticalImageSpan(BitmapDrawable bitmapDrawable1,
						 BitmapDrawable bitmapDrawable2,int space, float scale) {
			super(bitmapDrawable1);
			this.scale = scale;
			this.bitmapDrawable1 = bitmapDrawable1;
			this.bitmapDrawable2 = bitmapDrawable2;
			this.space = space;
		}
		public BitmapDrawable getBitmapDrawable1() {
			return bitmapDrawable1;
		}

		public BitmapDrawable getBitmapDrawable2() {
			return bitmapDrawable2;
		}

		public int getSpace() {
			return space;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
						   FontMetricsInt fontMetricsInt) {

			Drawable drawable = getDrawable();
			Rect rect = drawable.getBounds();
			// The metrics object is null when Android asks only for the width; when present, the
			// line's ascent and descent are rewritten so the row is as tall as the image.
			if (fontMetricsInt != null) {
				Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                /* Adjust the line metrics so the image is centered against the font height */
				int fontHeight = fmPaint.bottom - fmPaint.top;
				int drHeight = rect.bottom - rect.top;

				// Splits the image height around the baseline, offset by a quarter of the font
				// height: a 36px image with a 40px font gives top = 18 − 10 = 8 and bottom = 18 +
				// 10 = 28, so ascent −28 and descent 8 span 36px.
				int top = drHeight / 2 - fontHeight / 4;
				int bottom = drHeight / 2 + fontHeight / 4;

				fontMetricsInt.ascent = -bottom;
				fontMetricsInt.top = -bottom;
				fontMetricsInt.bottom = top;
				fontMetricsInt.descent = top;
				Log.d("transY", "draw:top=== "+top+"///bottom=="+bottom);
			}

			// Width is the bounds' right edge plus the trailing gap, so any left offset in the
			// bounds also becomes blank room before the image.
			return rect.right+space;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
						 float x, int top, int y, int bottom, Paint paint) {
			canvas.save();
			// Centers a strip of DisplayUtils.dip2px(18 × scale) pixels, the same call
			// getLevelBitmap uses for the drawables' height, between line top and bottom; for a
			// line from 0 to 60 and a 36px strip, transY is 12.
			float transY = ((bottom - top) - DisplayUtils.dip2px(18*scale)) / 2 + top;
			Log.d("transY", "draw:transy=== "+transY);
			// The save/restore pair keeps this translate from shifting whatever is drawn on the
			// canvas afterwards.
			canvas.translate(x, transY);
			bitmapDrawable1.draw(canvas);
			bitmapDrawable2.draw(canvas);
			canvas.restore();
		}

		@Override
		public ImageSpan update(float scale) {
			// Builds independent copies so the original span keeps its bounds; only right and
			// bottom are multiplied, so 0,0,40,20 at scale 1.5 becomes 0,0,60,30 and any left or
			// top offset stays unscaled. Scaling is relative to the current bounds, so repeated
			// calls compound.
			Rect rect1 = bitmapDrawable1.getBounds();
			Rect rect2 = bitmapDrawable2.getBounds();
			BitmapDrawable newBd1 = getNewDrawable(bitmapDrawable1);
			BitmapDrawable newBd2 = getNewDrawable(bitmapDrawable2);
			newBd1.setBounds(rect1.left, rect1.top, (int)(rect1.right*scale), (int)(rect1.bottom*scale));
			newBd2.setBounds(rect2.left, rect2.top, (int)(rect2.right*scale), (int)(rect2.bottom*scale));
			return new TextVerticalImageSpan(newBd1,newBd2,space,scale);
		}
	}



	/**
	 * Inline image centered vertically on its line with a gap of space pixels after it; the
	 * getBitmap helpers and downGiftBitmap produce this span.
	 */
	public static class VerticalImageSpan extends ImageSpan implements SpanUtils.UpdateImageSpan {
		float scale = 1f;
		int space;
		/**
		 * Reference kept for update(); set by the two- and three-argument constructors.
		 */
		Drawable drawable;

		public VerticalImageSpan(Drawable drawable) {
			super(drawable);
			space = 0;
		}


		public VerticalImageSpan(Drawable drawable, int space) {
			super(drawable);
			this.drawable = drawable;
			this.space = space;
		}

		public VerticalImageSpan(Drawable drawable, int space, float scale) {
			super(drawable);
			this.drawable = drawable;
			this.scale = scale;
			this.space = space;
		}

		public int getSpace() {
			return space;
		}


		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
						   FontMetricsInt fontMetricsInt) {
			Drawable drawable = getDrawable();
			Rect rect = drawable.getBounds();
			// Same metrics split as TextVerticalImageSpan.getSize, so mixed image spans line up on
			// one row.
			if (fontMetricsInt != null) {
				Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                /* Adjust the line metrics so the image is centered against the font height */
				int fontHeight = fmPaint.bottom - fmPaint.top;
				int drHeight = rect.bottom - rect.top;

				int top = drHeight / 2 - fontHeight / 4;
				int bottom = drHeight / 2 + fontHeight / 4;

				fontMetricsInt.ascent = -bottom;
				fontMetricsInt.top = -bottom;
				fontMetricsInt.bottom = top;
				fontMetricsInt.descent = top;
				Log.d("transY", "draw:top=== " + top + "///bottom==" + bottom);
			}

			return rect.right + space;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
						 float x, int top, int y, int bottom, Paint paint) {
			Drawable drawable = getDrawable();
			canvas.save();
			// Uses bounds.bottom as the image height, which matches the height because every
			// helper here sets top to 0; a line from 0 to 50 with a 30px image gives transY 10.
			int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
			Log.d("transY", "draw:transy=== " + transY);
			canvas.translate(x, transY);
			drawable.draw(canvas);
			canvas.restore();
		}

		@Override
		public ImageSpan update(float scale) {
			// Same copy-and-scale as TextVerticalImageSpan.update; the gap passes through
			// unchanged while the new factor is recorded.
			Rect rect = drawable.getBounds();
			Drawable drawable2 = getNewDrawable(drawable);
			drawable2.setBounds(rect.left, rect.top, (int) (rect.right * scale), (int) (rect.bottom * scale));
			return new VerticalImageSpan(drawable2, space, scale);
		}
	}

	/**
	 * Lets getScaleText rescale any of the custom image spans alike: each implementation here
	 * returns a new span whose drawable bounds are multiplied by the factor, leaving the receiver
	 * untouched.
	 */
	interface UpdateImageSpan {
		ImageSpan update(float scale);
	}

	/**
	 * Badge image with a level number painted over it in the given color; width and vertical
	 * placement follow the same rules as VerticalImageSpan.
	 */
	static class TextLevelVerticalImageSpan extends ImageSpan implements UpdateImageSpan {
		float scale = 1f;
		int space;
		Drawable drawable;
		int color;
		int level;

		public TextLevelVerticalImageSpan(Drawable drawable) {
			super(drawable);
			space = 0;
		}


		public TextLevelVerticalImageSpan(Drawable drawable,int space,int color,int level,float scale) {
			super(drawable);
			this.drawable = drawable;
			this.color = color;
			this.space = space;
			this.level = level;
			this.scale = scale;
		}


		public int getColor() {
			return color;
		}

		public int getSpace() {
			return space;
		}


		public int getLevel() {
			return level;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
						   FontMetricsInt fontMetricsInt) {
			Drawable drawable = getDrawable();
			Rect rect = drawable.getBounds();
			if (fontMetricsInt != null) {
				Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                /* Adjust the line metrics so the image is centered against the font height */
				int fontHeight = fmPaint.bottom - fmPaint.top;
				int drHeight = rect.bottom - rect.top;

				int top = drHeight / 2 - fontHeight / 4;
				int bottom = drHeight / 2 + fontHeight / 4;

				fontMetricsInt.ascent = -bottom;
				fontMetricsInt.top = -bottom;
				fontMetricsInt.bottom = top;
				fontMetricsInt.descent = top;
				Log.d("transY", "draw:top=== "+top+"///bottom=="+bottom);
			}

			return rect.right+space;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
						 float x, int top, int y, int bottom, Paint paint) {
			Drawable drawable = getDrawable();
			canvas.save();
			int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
			Log.d("transY", "draw:transy=== "+transY);
			canvas.translate(x, transY);
			drawable.draw(canvas);
			final Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
			paintText.setColor(color);
			paintText.setStrokeWidth(25);
			paintText.setAntiAlias(false);
			// Text offsets are applied after the translate, so they are relative to the badge's
			// top-left corner, in multiples of the hc_one_dp dimension.
			float density = L.dimen(R.dimen.hc_one_dp);
			// Levels above 99 use the smaller size without padding; others are zero-padded to two
			// digits, so level 7 draws "07" and level 120 draws "120".
			if (level > 99){
				paintText.setTextSize(8 * density);
				canvas.drawText(Integer.toString(level), 10 * density, drawable.getBounds().bottom - 3 * density, paintText);
			}else {
				paintText.setTextSize(10 * density);
				canvas.drawText(String.format("%02d", level), 12 * density, drawable
						.getBounds().bottom - 2 * density, paintText);
			}

			canvas.restore();
		}

		@Override
		public ImageSpan update(float scale) {
			// Copies the badge at the new scale; color and level pass through, while the text
			// sizes and offsets in draw do not use scale.
			Rect rect = drawable.getBounds();
			Drawable drawable2 = getNewDrawable(drawable);
			drawable2.setBounds(rect.left, rect.top, (int)(rect.right*scale), (int)(rect.bottom*scale));
			return new TextLevelVerticalImageSpan(drawable2,space,color,level,scale);
		}
	}


	/**
	 * Counts only spans of the three custom image classes; a plain ImageSpan is not counted.
	 * Wrapping in a SpannableString lets any CharSequence be queried.
	 */
	public static int getTextImgCount(CharSequence addString) {
		int count = 0;
		SpannableString mSpannableString = new SpannableString(addString);
		ImageSpan[] imgSpans = mSpannableString.getSpans(0, mSpannableString.length(), ImageSpan.class);
		for (int i = 0; i < imgSpans.length; i++) {
			ImageSpan mImageSpan = imgSpans[i];
			int start = mSpannableString.getSpanStart(mImageSpan);
			int end = mSpannableString.getSpanEnd(mImageSpan);
			if (mImageSpan instanceof VerticalImageSpan){
				count++;
			}else if (mImageSpan instanceof TextLevelVerticalImageSpan){
				count++;
			}else if (mImageSpan instanceof TextVerticalImageSpan){
				count++;
			}

		}
		return count;
	}

	/**
	 * Returns a scaled copy: SpannableString copies the input's spans, each custom image span is
	 * replaced in that copy over the same range, and a RelativeSizeSpan over the whole text scales
	 * the glyphs too.
	 */
	public static CharSequence getScaleText(float scale,CharSequence addString) {
		SpannableString mSpannableString = new SpannableString(addString);
		ImageSpan[] imgSpans = mSpannableString.getSpans(0, mSpannableString.length(), ImageSpan.class);
		for (int i = 0; i < imgSpans.length; i++) {
			ImageSpan mImageSpan = imgSpans[i];
			int start = mSpannableString.getSpanStart(mImageSpan);
			int end = mSpannableString.getSpanEnd(mImageSpan);
			if (mImageSpan instanceof VerticalImageSpan){
                ImageSpan imagespan = ((VerticalImageSpan) mImageSpan).update(scale);
                // The old span is removed before the replacement is set so only one image draws
                // over those characters.
                mSpannableString.removeSpan(mImageSpan);
                mSpannableString.setSpan(imagespan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if (mImageSpan instanceof TextLevelVerticalImageSpan){
                ImageSpan imageSpan = ((TextLevelVerticalImageSpan) mImageSpan).update(scale);
                mSpannableString.removeSpan(mImageSpan);
				mSpannableString.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if (mImageSpan instanceof TextVerticalImageSpan){
                ImageSpan imageSpan = ((TextVerticalImageSpan) mImageSpan).update(scale);
                mSpannableString.removeSpan(mImageSpan);
				mSpannableString.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
		}
        // Added after the image swap so text and images grow by the same factor.
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(scale);
		mSpannableString.setSpan(relativeSizeSpan,0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mSpannableString;
	}

	public static SpannableString getColorString(CharSequence string, int color) {
		SpannableString spannableString = new SpannableString(string);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
		// INCLUSIVE_EXCLUSIVE: text later inserted at the start takes the color, text inserted at
		// the end does not.
		spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Adds the underline to the instance passed in and returns that same instance.
	 */
	public static SpannableString makeUnderLine(SpannableString spannableString) {
		UnderlineSpan styleSpan = new UnderlineSpan();
		spannableString.setSpan(styleSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public static SpannableString makeBold(String string){
		StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
		SpannableString spannableString = new SpannableString(string);
		spannableString.setSpan(styleSpan,0,spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public static SpannableString makeClick(SpannableString spannableString,ICallback<View> callback){
		// True for any non-null argument; a null argument skips the span and null is returned.
		if (spannableString instanceof Spannable){
			spannableString.setSpan(new ClickableSpan() {
				// Left empty so the clickable range gets no link color or underline.
				@Override
				public void updateDrawState(TextPaint ds) {
				}

				@Override
				public void onClick(View widget) {
					if(callback!=null) {
						// The view reaches the callback through its result only for the duration
						// of onSuccess, then is cleared.
						callback.setResult(widget);
						callback.onSuccess();
						callback.setResult(null);
					}
				}
			},0,spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
		}
		return spannableString;
	}


	/**
	 * Flattens the rich text to plain characters, dropping its styling, and splits at the first
	 * occurrence of the marker character: the part before it in hc_enter color, a fixed gap, then
	 * the marker and the rest in hc_ffb339 color. The marker must be present, since indexOf would
	 * give −1 and substring would throw.
	 */
	public static CharSequence getOpenGuardInf(String string){
		String plainText = getRichText(string).toString();
		return SpanUtils.concat(SpanUtils.getColorString(plainText.substring(0, plainText.indexOf("荣")), L.color(R.color.hc_enter)),
				SpanUtils.getSpace((int) L.dimen(R.dimen.hc_icon_h_space)),
				SpanUtils.getColorString(plainText.substring(plainText.indexOf("荣"), plainText.length()), L.color(R.color.hc_ffb339)));
	}

	/**
	 * Same split as getOpenGuardInf but at a different marker character, which likewise must be
	 * present.
	 */
	public static CharSequence getRepayGuardInf(String string){
		String plainText = getRichText(string).toString();
		return SpanUtils.concat(SpanUtils.getColorString(plainText.substring(0, plainText.indexOf("续")), L.color(R.color.hc_enter)),
				SpanUtils.getSpace((int) L.dimen(R.dimen.hc_icon_h_space)),
				SpanUtils.getColorString(plainText.substring(plainText.indexOf("续"), plainText.length()), L.color(R.color.hc_ffb339)));
	}

	/**
	 * AbsoluteSizeSpan is built without the dip flag, so size is in pixels; getRichText converts
	 * from dp before calling.
	 */
	public static CharSequence getFontString(String string,int size,int color){
		SpannableString spannableString = new SpannableString(string);
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size);
		spannableString.setSpan(absoluteSizeSpan, 0,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span1=new ForegroundColorSpan(color);
		spannableString.setSpan(span1,0,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public static CharSequence getFontString(String string,int size){
		SpannableString spannableString = new SpannableString(string);
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size);
		spannableString.setSpan(absoluteSizeSpan, 0,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}


	/**
	 * With centering, only CustomVerticalCenterSpan is attached; it applies the size itself and
	 * recenters the glyphs on the line.
	 */
	public static CharSequence getFontString(String string,int size,boolean isNeedCenterVertical){
		SpannableString spannableString = new SpannableString(string);
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size);
		if (isNeedCenterVertical){
			CustomVerticalCenterSpan customVerticalCenterSpan = new CustomVerticalCenterSpan(size);
			spannableString.setSpan(customVerticalCenterSpan, 0,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			spannableString.setSpan(absoluteSizeSpan, 0,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}


	/**
	 * Non-bold requests delegate to the three-argument overload; the bold branch attaches the same
	 * size and color spans plus a bold StyleSpan.
	 */
	public static CharSequence getFontString(String string,int size,int color,boolean isBold){
		CharSequence charSequence;
		if (!isBold){
			charSequence = getFontString(string,size,color);
		}else {
			StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
			SpannableString spannableString = new SpannableString(string);
			charSequence = spannableString;
			AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size);
			spannableString.setSpan(absoluteSizeSpan, 0,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan span1=new ForegroundColorSpan(color);
			spannableString.setSpan(span1,0,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(styleSpan,0,spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return charSequence;
	}

	/**
	 * Both bitmaps get the same bounds and share one TextVerticalImageSpan; if either is null the
	 * result is an empty string, not null.
	 */
	public static SpannableString getLevelBitmap(Bitmap bitmap1,Bitmap bitmap2,int space) {
		SpannableString spanString = null;
		if (bitmap1 == null || bitmap2 == null){
			spanString = new SpannableString("");
		}else {
			BitmapDrawable bitmapDrawable1 = new BitmapDrawable(L.getResources(null), bitmap1);
			bitmapDrawable1.setBounds(0, 0, DisplayUtils.dip2px(38), DisplayUtils.dip2px(18));
			BitmapDrawable bitmapDrawable2 = new BitmapDrawable(L.getResources(null), bitmap2);
			bitmapDrawable2.setBounds(0, 0, DisplayUtils.dip2px(38), DisplayUtils.dip2px(18));
			if (bitmap1 != null && bitmap2 != null) {
				ImageSpan span = new TextVerticalImageSpan(bitmapDrawable1, bitmapDrawable2, space, 1f);
				// One placeholder character carries the span, so the composite image occupies a
				// single character.
				spanString = new SpannableString("图");
				spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spanString = new SpannableString("");
			}
		}


		return spanString;
	}

	/**
	 * Returns null when either bitmap is missing. Otherwise bitmap1 is painted at its own pixel
	 * size at the origin and bitmap2 to its right after space pixels; neither is scaled to the
	 * bounds set below.
	 */
	public static Drawable getTailLightDrawable(Bitmap bitmap1,Bitmap bitmap2,int space) {

		Drawable drawable = null;
		if (bitmap1 == null || bitmap2 == null){
			return drawable;
		}
		if (bitmap1 != null && bitmap2 != null) {
			drawable = new Drawable() {

                @Override
                public void draw(Canvas canvas) {
                    canvas.save();
                    canvas.drawBitmap(bitmap1, new Matrix(), null);
                    canvas.drawBitmap(bitmap2, bitmap1.getWidth() + space, 0, null);
                    canvas.save(Canvas.ALL_SAVE_FLAG);
					canvas.restore();
					canvas.restore();
                }

                @Override
                public int getOpacity() {
                    // Returning 0 reports PixelFormat.UNKNOWN.
                    return 0;
                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {

                }
            };

			drawable.setBounds(0, 0, (int) (L.dimen(R.dimen.hc_one_dp) * 32), (int) (L.dimen(R.dimen.hc_one_dp) * 16));
		}
		return drawable;
	}

	/**
	 * Lays the bitmaps out left to right, each scaled to one height with its aspect ratio kept and
	 * a fixed gap after it; a null or empty list returns null.
	 */
	public static Drawable getTailLightDrawable(final List<Bitmap> bitmapList) {

		Drawable drawable = null;
		if (bitmapList == null || bitmapList.size() == 0){
			return drawable;
		}
		// Target height is 16 and the gap 2 times the hc_one_dp dimension.
		final int size = (int) (L.dimen(R.dimen.hc_one_dp) * 16f);
		final int space = (int) (2 * L.dimen(R.dimen.hc_one_dp));
		if (bitmapList.size() != 0) {


			class TailLightDrawable extends Drawable{

				public TailLightDrawable() {
					super();
				}

				/**
				 * Widths are recomputed from the list on each draw, so changing the list after
				 * creation alters what is drawn but not the bounds.
				 */
				@Override
				public void draw(Canvas canvas) {
					int length = 0;
					for (int i = 0; i < bitmapList.size(); i++) {
						Bitmap bitmap = bitmapList.get(i);
						// Ratio of bitmap height to target height: with size 32, a 64 × 32 bitmap
						// gives s = 2 and newWidth 32, while a 90 × 30 one gives s = 0.9375 and
						// newWidth 96.
						float s = (float) bitmap.getHeight() / (float) size;
						int newWidth = (int) (bitmap.getWidth() / s);
						// Both branches set the same bounds on the first pass, since length is
						// still 0.
						if (i == 0) {
							Drawable imgDrawable = new BitmapDrawable(bitmapList.get(i));
							imgDrawable.setBounds(0, 0, newWidth, size);
							imgDrawable.draw(canvas);
						} else {
							Drawable imgDrawable = new BitmapDrawable(bitmapList.get(i));
							imgDrawable.setBounds(length, 0, length + newWidth, size);
							imgDrawable.draw(canvas);
						}
						length += newWidth + space;
						canvas.save(Canvas.ALL_SAVE_FLAG);
						canvas.restore();

					}
				}

				@Override
				public int getOpacity() {
					return PixelFormat.TRANSPARENT;
				}

				@Override
				public void setAlpha(int alpha) {

				}

				@Override
				public void setColorFilter(ColorFilter colorFilter) {

				}
			}

			drawable = new TailLightDrawable();

			// This first guess assumes square images and is overwritten once real widths are
			// summed below.
			drawable.setBounds(0, 0, bitmapList.size()* size + (bitmapList.size() -1)*space, size);
			int length = 0;
			// Repeats draw's width sum, including a gap after the last bitmap: widths 32 and 48
			// with gap 4 give 36 + 52 = 88.
			for (int i = 0; i < bitmapList.size(); i++) {
				Bitmap bitmap = bitmapList.get(i);
				float s = (float) bitmap.getHeight() / (float) size;
				int newWidth = (int) (bitmap.getWidth() / s);
				length += newWidth + space;
			}
			drawable.setBounds(0, 0, length, size);

		}
		return drawable;
	}

	/**
	 * Loads the badge resource at intrinsic size and puts one TextLevelVerticalImageSpan on a
	 * single placeholder character; the level number is painted at draw time.
	 */
	public static SpannableString getLevelBitmap(int id,int hspace,int level,int color) {
		SpannableString spanString = null;

		float density = L.dimen(R.dimen.hc_one_dp) ;

		final Drawable drawable = L.getDrawable(id);

		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		TextLevelVerticalImageSpan span = new TextLevelVerticalImageSpan(drawable,hspace,color,level,1f);
		spanString = new SpannableString("图");
		spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanString;
	}

	/**
	 * Redraws its characters at a fixed text size, centered vertically in the line box; getSize
	 * leaves the metrics untouched, so line height comes from the surrounding text.
	 */
	public static class CustomVerticalCenterSpan extends ReplacementSpan {

		private int fontSizeSp;


		public CustomVerticalCenterSpan(int fontSizeSp) {
			this.fontSizeSp = fontSizeSp;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			// Measured with the overridden size, so layout reserves room for the resized glyphs,
			// not the original ones.
			CharSequence subCharSequence = text.subSequence(start, end);
			TextPaint p = getCustomTextPaint(paint);
			return (int) p.measureText(subCharSequence.toString());
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
						 float x, int top, int y, int bottom, Paint paint) {
			CharSequence subCharSequence = text.subSequence(start, end);
			TextPaint p = getCustomTextPaint(paint);
			Paint.FontMetricsInt fm = p.getFontMetricsInt();
			// Glyph-box center (baseline plus ascent and descent) minus line center, with integer
			// division before the float conversion: top 0, bottom 60, y 45, ascent −20, descent 5
			// give 75/2 = 37 minus 30 = 7, so the baseline moves up to 38.
			float transitionY = (fm.descent + y + y + fm.ascent) / 2 - (bottom + top) / 2;
			canvas.drawText(subCharSequence.toString(), x, y - transitionY, p);
		}

		private TextPaint getCustomTextPaint(Paint srcPaint) {
			// Copies the incoming paint so color and typeface carry over while the paint passed in
			// stays unchanged.
			TextPaint paint = new TextPaint(srcPaint);
			paint.setTextSize(fontSizeSp);
			return paint;
		}
	}


	/**
	 * Builds an independent drawable from the shared constant state; mutate() keeps later state
	 * changes on the copy from reaching drawables made from the same state. getConstantState()
	 * must return non-null.
	 */
	public static Drawable getNewDrawable(Drawable drawable){
		return drawable.getConstantState().newDrawable().mutate();
	}

	/**
	 * Same as the Drawable overload, cast back; the constant state must produce a BitmapDrawable.
	 */
	public static BitmapDrawable getNewDrawable(BitmapDrawable drawable){
		return (BitmapDrawable) drawable.getConstantState().newDrawable().mutate();
	}

	/**
	 * 生成普通的带竖直居中的图片样式
	 * @param id 资源id
	 * @param hspace 图片文字左右间隔
	 */
	public static SpannableString getBitmap(int id,int hspace) {
		// ImageSpan measures and draws from bounds, so the drawable gets its intrinsic size here.
		Drawable drawable = L.getDrawable(id);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		SpanUtils.VerticalImageSpan span = new SpanUtils.VerticalImageSpan(drawable,hspace);
		SpannableString spanString = new SpannableString("图");
		spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	public static SpannableString getBitmap(Drawable drawable , int hspace) {
		// Sets bounds on the caller's own drawable; every other user of that instance sees the
		// change.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		SpanUtils.VerticalImageSpan span = new SpanUtils.VerticalImageSpan(drawable,hspace);
		SpannableString spanString = new SpannableString("图");
		spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}


	public static SpannableString getBitmap(Drawable drawable , int hspace,int scaleSize) {
		SpannableString spanString;
		// A zero size falls back to intrinsic bounds; otherwise the image is a scaleSize square.
		// The span covers the whole six-character placeholder, which renders as one image.
		if (scaleSize == 0){
			spanString = getBitmap(drawable,hspace);
		}else {
			drawable.setBounds(0, 0, scaleSize, scaleSize);
			SpanUtils.VerticalImageSpan span = new SpanUtils.VerticalImageSpan(drawable, hspace);
			spanString = new SpannableString("[1231]");
			spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}

	public static SpannableString getBitmap(Drawable drawable , int lspace , int hspace,int scaleSize) {
		SpannableString spanString;
		// A zero scaleSize falls back to getBitmap(drawable, hspace), which ignores lspace.
		if (scaleSize == 0){
			spanString = getBitmap(drawable,hspace);
		}else {
			// Bounds start at lspace and VerticalImageSpan.getSize returns right + space, so
			// lspace becomes blank room before the image: lspace 4, scaleSize 20 and hspace 6 give
			// a width of 30.
			drawable.setBounds(lspace, 0, scaleSize + lspace, scaleSize);
			SpanUtils.VerticalImageSpan span = new SpanUtils.VerticalImageSpan(drawable, hspace);
			spanString = new SpannableString("[1231]");
			spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}

	/**
	 * Like the previous overload with separate width and height; only a zero scaleHeightSize
	 * triggers the fallback.
	 */
	public static SpannableString getBitmap(Drawable drawable , int lspace,int hspace,int scaleHeightSize , int widthSize) {
		SpannableString spanString;
		if (scaleHeightSize == 0){
			spanString = getBitmap(drawable,hspace);
		}else {
			drawable.setBounds(lspace, 0, widthSize + lspace, scaleHeightSize);
			SpanUtils.VerticalImageSpan span = new SpanUtils.VerticalImageSpan(drawable, hspace);
			spanString = new SpannableString("[1231]");
			spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}

	/**
	 * Gets the gift bitmap through HcImageLoader.syncLoadGift and wraps it in a square
	 * VerticalImageSpan; a null bitmap is logged and yields an empty string.
	 */
	static CharSequence downGiftBitmap(Context context, int giftId, int scaleSize, int hspace) {
		CharSequence spanString;
		Bitmap giftbitmap = HcImageLoader.syncLoadGift(context, giftId, true);
		if (giftbitmap == null) {
			Log.e("getGiftBitmap", "getGiftBitmap: ==null" + "giftId=" + giftId + " ");
			spanString = "";
		} else {
			giftbitmap.setDensity(320);
			BitmapDrawable drawable = new BitmapDrawable(giftbitmap);
			// Explicit bounds fix the drawn size whatever the bitmap's pixel size or density.
			drawable.setBounds(0, 0, scaleSize, scaleSize);
			ImageSpan mImageSpan = new VerticalImageSpan(drawable, hspace);
			SpannableString spannable = new SpannableString("[1231]");
			spanString = spannable;
			spannable.setSpan(mImageSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}

	/**
	 * Same square image span as downGiftBitmap, for a bitmap the caller already holds.
	 */
	public static CharSequence getBitmap(Bitmap bitmap, int size, int hspace) {
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setBounds(0, 0, size, size);
		ImageSpan mImageSpan = new VerticalImageSpan(drawable, hspace);
		CharSequence spanString = new SpannableString("[1231]");
		((SpannableString) spanString).setSpan(mImageSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * Public entry point that delegates to the package-private downGiftBitmap.
	 */
	public static  CharSequence getGiftBitmap(Context context, int giftId, int size, int hspace) {
		return downGiftBitmap(context,giftId,size,hspace);
	}

	/**
	 * A single space character whose measured width becomes hspace pixels; nothing is drawn.
	 */
	public static SpannableString getSpace(int hspace) {
		SpanUtils.SpaceSpan spaceSpan = new SpanUtils.SpaceSpan(hspace);
		SpannableString blank = new SpannableString(" ");
		blank.setSpan(spaceSpan,0,blank.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return blank;
	}


	/**
	 * Reserves a fixed horizontal gap; getSize leaves the font metrics alone, so the gap never
	 * changes line height.
	 */
	public static class SpaceSpan extends ReplacementSpan {

		int space;

		public SpaceSpan(int space) {
			super();
			this.space = space;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
						   FontMetricsInt fm) {
			return  space;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
						 float x, int top, int y, int bottom, Paint paint) {

		}

	}


	/**
	 * Concatenates the given sequences into one editable text, skipping null entries.
	 *
	 * @param text  You can put n number of CharSequence
	 */
	public static CharSequence concat(CharSequence... text) {
		// Needs at least one argument, since text[0] is read unconditionally; a null first item
		// starts from an empty Editable. Appending to an Editable keeps each piece's spans.
		Editable appendableText = Editable.Factory.getInstance().newEditable(text[0] != null ? text[0] : "");
		for (int i = 1; i < text.length; i++) {
			if (text[i] != null)
				appendableText.append(text[i]);
		}
		return appendableText;
	}


	/**
	 * Accepts hex with or without a 0x prefix and forces full alpha: "ff8800" becomes 0xFFFF8800.
	 * Eight-digit values above 7FFFFFFF exceed int range, so parseInt throws
	 * NumberFormatException.
	 */
	public static int getColor(String textColor) {
		int rgb = textColor.contains("0x") ? Integer.parseInt(textColor.substring(2), 16) : Integer.parseInt(textColor, 16);
		return rgb | 0xFF000000;
	}

	/**
	 * Each element is an object with text and optional op_user, target_user, color, text_size,
	 * text_style and link keys; segments are appended in array order.
	 */
	private static CharSequence getRichText(JSONArray arr) {
		Editable mEditable = Editable.Factory.getInstance().
				newEditable("");
		for (int i = 0; i < arr.length(); i++) {
			// Captured before appending so a link span covers exactly this element's text.
			int start = mEditable.length();
			JSONObject obj = arr.optJSONObject(i);
			String text = obj.optString("text");
			// The key's presence, not its value, triggers shortening of the text through cutName
			// with limit 10.
			if (obj.has("op_user")) {
				text = MsgUtil.UserInfoBuilder.cutName(obj.optString("text"), 10);
			}

			if (obj.has("target_user")) {
				text = MsgUtil.UserInfoBuilder.cutName(obj.optString("text"), 10);
			}

			// Parsed as in getColor; size and style apply only when a color is present.
			// {"text":"Hi","color":"ff0000","text_size":14} appends "Hi" in opaque red at 14 times
			// the hc_one_dp dimension.
			if (obj.has("color")) {
				String stringcolor = obj.optString("color").trim();
				int rgb = stringcolor.contains("0x") ? Integer.parseInt(stringcolor.substring(2), 16) : Integer.parseInt(stringcolor, 16);
				int color = rgb | 0xFF000000;
				if (obj.has("text_size")){
					int size = obj.optInt("text_size");
					if (obj.has("text_style")){

						int text_bold = obj.optInt("text_style");
						// Style 0 is regular and 1 bold; any other value matches no case, so
						// nothing is appended for that element.
						switch (text_bold){
							case 0:
								// text_size is in dp, e.g. 3 × 14 = 42 px.
								mEditable.append(getFontString(text, (int)(L.dimen(R.dimen.hc_one_dp)* size),color));
								break;
							case 1:
								mEditable.append(getFontString(text, (int)(L.dimen(R.dimen.hc_one_dp)* size),color , true));
								break;
						}

					}else {
						mEditable.append(getFontString(text, (int) (L.dimen(R.dimen.hc_one_dp)* size),color));
					}
				}else {
					mEditable.append(getColorString(text ,color ));
				}
			} else {
				// Without a color, the text is appended with no size or style.
				mEditable.append(text);
			}
			if (obj.has("link")) {
				final String url = obj.optString("link");
				mEditable.setSpan(new ClickableSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {
						// Not calling super keeps the segment's own color; only the underline is
						// turned off.
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
						LinkJumpChecker.jump(widget.getContext(), url);
					}

				}, start, mEditable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return mEditable;
	}

	/**
	 * Dispatches on runtime type; anything else, including null, becomes an empty string.
	 */
	public static CharSequence getRichText(Object obj) {
		if (obj instanceof String)
			return getRichText((String) obj);
		else if (obj instanceof JSONArray)
			return getRichText((JSONArray) obj);
		else
			return "";

	}

	public static CharSequence getRichText(String json) {
		CharSequence content = json;
		// Only text starting with the two-character prefix tested here is parsed: substring(2)
		// strips it and the rest must be a JSON array. Other strings pass through unchanged; a
		// parse failure is logged and yields an empty string.
		if (json.indexOf("\\J") == 0) {
			try {
				JSONArray arr = new JSONArray(json.substring(2, json.length()));
				content = getRichText(arr);
			} catch (JSONException e) {
				LogUtil.printException(e);
				content = "";
			}
		}
		return content;
	}

	/**
	 * Square drawable that stays blank until setBitmap supplies a bitmap; size serves as both
	 * intrinsic width and height, and alpha and color filter live on its paint.
	 */
	static class GiftDrawable extends Drawable{
		Bitmap bitmap;

		Paint paint = new Paint();

		int size;

		public GiftDrawable(int size) {
			this.size = size;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			// Asks the host to redraw so a bitmap that arrives after the drawable is shown becomes
			// visible.
			invalidateSelf();
		}

		@Override
		public void draw(Canvas canvas) {
			if (bitmap != null){
					// Source and destination are both the bounds, so the bitmap is cropped rather
					// than scaled: bounds 0,0,40,40 on an 80 × 80 bitmap show its top-left
					// quarter.
					canvas.drawBitmap(bitmap , this.getBounds(), this.getBounds() , paint);
			}
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
			invalidateSelf();
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
			invalidateSelf();
		}

		@Override
		public ColorFilter getColorFilter() {
			return paint.getColorFilter();
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public int getAlpha() {
			return paint.getAlpha();
		}

		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}
	}


}
