/*
 * Builds a promotion dialog from an inflated hc_activity_dialog layout. A Builder gathers an
 * optional image, a jump button drawable, listeners and a replacement content view, and create()
 * applies them to a new PromotionDialog using the CustomDialog style. Clicking the close button or
 * the image frame calls the matching listener with the dialog and then dismisses it, while the
 * jump button only forwards to the jump listener. Every setter returns the Builder, so calls can
 * be chained before create().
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

public class PromotionDialog  extends Dialog {

    public PromotionDialog (Context context) {
        super(context);
    }

    public PromotionDialog (Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Passes cancelable and the cancel listener straight to Dialog; the Builder uses only the
     * theme constructor.
     */
    protected PromotionDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Collects the options that create() reads. Each create() call inflates a fresh layout, so one
     * Builder can produce several dialogs, but a given contentView is placed in at most one of
     * them.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;

        private DialogInterface.OnClickListener closeListener;
        private Drawable jumpDrawable;
        private DialogInterface.OnClickListener jumpListener;
        private HcImageLoader.ImageInfo imageInfo;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // Resolves the resource through Context.getText and converts it to String, which drops
            // any styling spans in the resource text.
            this.message = context.getText(message).toString();
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            // As with setMessage(int), an id that does not exist makes getText throw
            // Resources.NotFoundException.
            this.title = context.getText(title).toString();
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * create() reads the bitmap and viewHeight from this; if it is left null, the layout's own
         * image stays.
         */
        public Builder setImageDrawable(HcImageLoader.ImageInfo imageInfo){
            this.imageInfo = imageInfo;

            return this;
        }


        public View getContentView(){
            return this.contentView;
        }

        public Builder setJumpDrawable(Drawable jumpDrawable){
            this.jumpDrawable = jumpDrawable;

            return this;
        }

        public Builder setCloseListener (DialogInterface.OnClickListener listener) {
            closeListener = listener;
            return this;
        }

        public Builder setJumpListener (DialogInterface.OnClickListener listener) {
            jumpListener = listener;
            return this;
        }


        public PromotionDialog create() {
            final PromotionDialog dialog;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog is created before the listeners below, because they capture it to pass to
            // callbacks and to dismiss it.
            dialog = new PromotionDialog(context, R.style.CustomDialog);
            // Touching outside the dialog cancels it without calling closeListener.
            dialog.setCanceledOnTouchOutside(true);
            View layout = inflater.inflate(R.layout.hc_activity_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            ImageView hcActivityImageView = (ImageView)layout.findViewById(R.id.hcActivityImageView);
            ImageButton  hcActivityJumpBtn = (ImageButton) layout.findViewById(R.id.hcActivityJumpBtn);

            // The width matches the parent and the height comes from imageInfo.viewHeight.
            if (imageInfo != null){
                // Builds the drawable with the resources from L.getResources for the layout's
                // context, which sets the drawable's target density.
                BitmapDrawable bd = new BitmapDrawable(L.getResources(layout.getContext()), imageInfo.bitmap);
                hcActivityImageView.setImageDrawable(bd);
                hcActivityImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageInfo.viewHeight));
            }

            // Without a jump drawable, the button keeps the image set by the layout.
            if (jumpDrawable != null)
                hcActivityJumpBtn.setImageDrawable(jumpDrawable);


            final FrameLayout hcContentLay = (FrameLayout)layout.findViewById(R.id.hc_content_layout);
            final FrameLayout hcActivityFrame = (FrameLayout)layout.findViewById(R.id.hcActivityFrame);
            final ImageButton  hcCloseBtn = (ImageButton) layout.findViewById(R.id.hcCloseBtn);

            // The close path reports BUTTON_NEGATIVE and dismisses the dialog even when no
            // closeListener is set.
            hcCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (closeListener != null)
                        closeListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);

                    dialog.dismiss();
                }
            });

            // Any tap on the frame counts as a jump: jumpListener, if set, receives
            // BUTTON_POSITIVE, and the dialog is dismissed either way.
            hcActivityFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (jumpListener != null)
                        jumpListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);

                    dialog.dismiss();
                }
            });

            // The jump button gets a listener only when jumpListener exists, and it leaves
            // dismissal to that callback instead of closing the dialog itself.
            if (jumpListener != null)
                hcActivityJumpBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            jumpListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                    }
                });

            if (contentView != null && contentView.getParent() == null) {
                // The caller's view replaces whatever the layout put there. A view that already
                // has a parent, such as an earlier dialog's layout, is not added.
                hcContentLay.removeAllViews();
                hcContentLay.addView(contentView, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            setContentView(layout);
            return dialog;
        }

    }
}
