/*
 * Builds a dialog that shows an activity image with a jump button and a close button, plus an
 * optional caller-supplied view. The Builder collects the image, jump drawable, listeners and
 * content view. create() inflates hc_member_open_dialog, fills it and wires the clicks, each of
 * which calls its listener with the dialog and then dismisses it.
 */
package com.rennonix.happy.homepage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

public class MemberActivityDialog extends Dialog {
	public MemberActivityDialog(Context context) {
		super(context);
	}

	public MemberActivityDialog(Context context, int theme) {
		super(context, theme);
	}

	protected MemberActivityDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Setters return the builder so calls can be chained; nothing is built until create().
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private View contentView;
		private HcImageLoader.ImageInfo imageInfo;
		private Drawable jumpDrawable;
		private DialogInterface.OnClickListener closeListener;
		private DialogInterface.OnClickListener jumpListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message).toString();
			return this;
		}

		public Builder setTitle(int title) {
			this.title = context.getText(title).toString();
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setImageDrawable(HcImageLoader.ImageInfo imageInfo) {
			this.imageInfo = imageInfo;
			return this;
		}

		public View getContentView() {
			return contentView;
		}

		public Builder setJumpDrawable(Drawable jumpDrawable) {
			this.jumpDrawable = jumpDrawable;
			return this;
		}

		public Builder setCloseListener(DialogInterface.OnClickListener listener) {
			this.closeListener = listener;
			return this;
		}

		public Builder setJumpListener(DialogInterface.OnClickListener listener) {
			this.jumpListener = listener;
			return this;
		}

		public MemberActivityDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog uses the CustomDialog theme and closes when the user touches outside it.
			final MemberActivityDialog dialog = new MemberActivityDialog(context, R.style.CustomDialog);
			dialog.setCanceledOnTouchOutside(true);
			View layout = inflater.inflate(R.layout.hc_member_open_dialog, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			ImageView hcActivityImageView = (ImageView) layout.findViewById(R.id.hcActivityImageView);
			ImageButton hcActivityJumpBtn = (ImageButton) layout.findViewById(R.id.hcActivityJumpBtn);
			// imageInfo must be set before create(), since its bitmap is used here.
			BitmapDrawable bd = new BitmapDrawable(L.getResources(layout.getContext()), imageInfo.bitmap);
			hcActivityImageView.setImageDrawable(bd);
			// The image fills the width and takes its height from imageInfo.viewHeight, so the
			// caller decides the height rather than the bitmap.
			hcActivityImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageInfo.viewHeight));
			hcActivityJumpBtn.setImageDrawable(jumpDrawable);

			FrameLayout hcContentLay = (FrameLayout) layout.findViewById(R.id.hc_content_layout);
			((FrameLayout) layout.findViewById(R.id.hcActivityFrame)).setVisibility(View.GONE);

			ImageButton hcCloseBtn = (ImageButton) layout.findViewById(R.id.hcCloseBtn);
			hcCloseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// closeListener is called without a null check, so it must be set before the
					// close button is tapped; it receives BUTTON_NEGATIVE.
					closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					dialog.dismiss();
				}
			});
			// Without a jump listener the image has no click handler, so tapping it does nothing.
			if (jumpListener != null) {
				hcActivityImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jumpListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
			}
			// A view that already has a parent is skipped, since Android refuses to add a child
			// that is attached elsewhere. removeAllViews first clears whatever the layout placed
			// in the content frame.
			if (contentView != null && contentView.getParent() == null) {
				hcContentLay.removeAllViews();
				hcContentLay.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			// This calls the builder's own setter, so contentView now holds the inflated layout; a
			// second create() on this builder finds it already attached and adds no content view.
			setContentView(layout);
			return dialog;
		}
	}
}
