/*
 * Dialog that presents a gift offer, assembled by the nested Builder. Builder setters store a
 * title, message, icon, count image, optional content view and two click listeners. create
 * inflates hc_gift_dialog under the CustomDialog style, fills the text and image views, and wires
 * the close area and the gift frame to call their listener and then dismiss. A custom content
 * view, when given, replaces whatever the content layout held.
 */
package com.rennonix.happy.homepage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

public class GiftDialog extends Dialog {

    public GiftDialog(Context context) {
        super(context);
    }

    public GiftDialog(Context context, int theme) {
        super(context, theme);
    }


    protected GiftDialog(Context context, boolean cancelable,
                         OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only collects values for create. Each create call builds a new dialog from the current
     * values, and unset text or drawables reach the views as null.
     */
    public static class Builder {
        private Context context;
        private String message;
        private View contentView;
        private String title;
        private Drawable giftIcon;
        private Drawable giftCountDrawable;

        private DialogInterface.OnClickListener getGiftListener;
        private DialogInterface.OnClickListener closeListener;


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
            // Resolved at once through the builder's context and stored as a plain String, so any
            // styling in the resource text is dropped.
            this.message = context.getText(message).toString();
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            // Resolved the same way as setMessage(int), dropping styling.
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

        /**
         * Set a custom content view that replaces the content area of the Dialog.
         */

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the gift icon for the Dialog.
         */
        public Builder setImageDrawable(Drawable d) {
            this.giftIcon = d;
            return this;
        }

        /**
         * Set the gift count for the Dialog.
         */
        public Builder setGiftCountDrawable(Drawable d) {
            this.giftCountDrawable = d;
            return this;
        }

        /**
         * Set the listener of the close button
         */
        public Builder setCloseListener(android.content.DialogInterface.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }


        /**
         * Set the listener of the GetGift button
         */
        public Builder setGetGiftListener(android.content.DialogInterface.OnClickListener listener) {
            this.getGiftListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public GiftDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final GiftDialog dialog = new GiftDialog(context,
                    R.style.CustomDialog);
            // Touching outside closes the dialog without calling either listener.
            dialog.setCanceledOnTouchOutside(true);
            View layout = inflater.inflate(R.layout.hc_gift_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView hc_gift_message = (TextView) layout.findViewById(R.id.hc_gift_message);
            // The title goes to the message view and the message goes to the tips view.
            hc_gift_message.setText(title);
            TextView hc_gift_tips = (TextView) layout.findViewById(R.id.hc_gift_tips);
            hc_gift_tips.setText(message);
            ImageView hc_giftBackground_ImageView = (ImageView) layout.findViewById(R.id.hc_giftBackground_ImageView);
            ImageView hc_giftCount_ImageView = (ImageView) layout.findViewById(R.id.hc_giftCount_ImageView);
            hc_giftBackground_ImageView.setImageDrawable(giftIcon);
            hc_giftCount_ImageView.setImageDrawable(giftCountDrawable);
            LinearLayout hc_content_lay = (LinearLayout) layout.findViewById(R.id.hc_content_layout);
            FrameLayout hc_gift_frame = (FrameLayout) layout.findViewById(R.id.hc_gift_frame);
            LinearLayout hc_close_layout = (LinearLayout) layout.findViewById(R.id.hc_close_layout);
            // The close area reports BUTTON_NEGATIVE and the gift frame BUTTON_POSITIVE, each
            // passing the dialog. The listener runs before dismiss, so it sees the dialog still
            // showing.
            hc_close_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            });
            hc_gift_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGiftListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }
            });

            // Only a non-null content view replaces the content layout's children; otherwise they
            // stay as inflated.
            if (contentView != null) {
                // add the contentView to the dialog body
                hc_content_lay
                        .removeAllViews();
                hc_content_lay
                        .addView(contentView,
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
