/*
 * Two-button confirmation dialog with a Builder that collects title, message, button texts,
 * listeners and a few display flags, then inflates one of two layouts into a dialog with the
 * CustomDialog style. Each build method hides a button and the divider when that button has no
 * text, renders the message as rich text with clickable links, and on dismissal records through L
 * that tips should no longer show if the "don't alert again" box was ticked. setOnSelectHandler,
 * called after building, replaces both button listeners and the dismiss listener, turning a close
 * by either button or any other dismissal into an onConfirm or onCancel call.
 */
package com.rennonix.happy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;

public class MyConfirmDialog extends Dialog {

    /**
     * Set when a button handled the close; it is reset only by setOnSelectHandler, not when the
     * dialog is shown again.
     */
    boolean confirm = false;

    public MyConfirmDialog(Context context) {
        super(context);
    }

    protected MyConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Needs the content view already set, as the buttons are looked up by id. It replaces the
     * Builder's button listeners and its dismiss listener, so the don't-alert box is no longer
     * saved on dismissal.
     */
    public void setOnSelectHandler(final OnSelectHandler onSelectHandler) {
        confirm = false;
        findViewById(R.id.hcConfirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectHandler != null) {
                    onSelectHandler.onConfirm();
                }
                // Marks the close as handled so the dismiss listener below does not also report a
                // cancel.
                confirm = true;
                dismiss();
            }
        });
        findViewById(R.id.hcCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectHandler != null) {
                    onSelectHandler.onCancel();
                }
                // The cancel was already reported above, so the dismiss listener must not report it.
                confirm = true;
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal that came through neither button, such as the back key, is reported
                // as a cancel.
                if (!confirm && onSelectHandler != null) {
                    onSelectHandler.onCancel();
                }
            }
        });
    }


    /**
     * Setters only store values; no view is touched until create or publishChooseCellCreate, and
     * each of those inflates a fresh layout, so one Builder can build several dialogs.
     */
    public static class Builder {
        private Context context;
        private CharSequence message;
        /**
         * Set by setShowBet and read only in the empty-message check of the two build methods.
         */
        boolean isShowBet;
        /**
         * Controls whether the hcNotAlertBox check box is shown.
         */
        private boolean showTips;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private CompoundButton.OnCheckedChangeListener checkedChangeListener;
        private boolean isBold;
        /**
         * Passed straight to setVisibility; the default is View.VISIBLE, so the line shows
         * unless changed.
         */
        int lineVisitity = View.VISIBLE;
        /**
         * Colour resource id for the confirm button text; null keeps the layout's colour.
         */
        private Integer btnColor;

        /**
         * Set some content message.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLineVisitity(int visitity) {
            this.lineVisitity = visitity;
            return this;
        }

        public Builder setBold(boolean isBold) {
            this.isBold = isBold;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Set some content message by resId.
         */
        public Builder setMessage(int messageId) {
            // getText may return styled text; toString keeps only the characters.
            this.message = context.getText(messageId).toString();
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Whether to show the "don't alert again" check box.
         */
        public Builder showTips(boolean isShow) {
            this.showTips = isShow;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot be chained.
         */
        public void setShowBet(boolean showBet) {
            isShowBet = showBet;
        }

        /**
         * Set the title by resId.
         */
        public Builder setTitle(int titleId) {
            this.title = context.getText(titleId).toString();
            return this;
        }

        /**
         * Set the title.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The value is a resource id, resolved with getColor when the dialog is built, not a
         * colour value.
         */
        public Builder setBtnColor(int btnColor) {
            this.btnColor = btnColor;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getText(positiveButtonText).toString();
            this.positiveButtonClickListener = listener;
            return this;
        }

        /*
        * Set the positive button text and it's listener
        */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context.getText(negativeButtonText).toString();
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Build the dialog from the configured values.
         */
        public MyConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MyConfirmDialog dialog = new MyConfirmDialog(context, R.style.CustomDialog);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.hc_confirm_dialog, null);
            TextView hcTitle = (TextView) layout.findViewById(R.id.hcTitle);
            TextView hcMessage = (TextView) layout.findViewById(R.id.hcMessage);
            View hcBtnLine = layout.findViewById(R.id.hcBtnLine);
            ImageView hcLine = (ImageView) layout.findViewById(R.id.hcLine);
            hcLine.setVisibility(lineVisitity);
            final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.hcNotAlertBox);
            checkBox.setVisibility(showTips ? View.VISIBLE : View.GONE);

            dialog.addContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.hcConfirmBtn))
                        .setText(positiveButtonText);
                // The positive listener is called without dismissing, so it must close the dialog
                // itself if the dialog should close.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.hcConfirmBtn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // With no text, the button and the divider are hidden; the divider disappears if
                // either button is missing.
                layout.findViewById(R.id.hcConfirmBtn).setVisibility(View.GONE);
                hcBtnLine.setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.hcCancelBtn))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.hcCancelBtn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The negative listener runs before dismiss, so it still sees
                                    // the dialog open; dismiss then fires the dismiss listener set
                                    // below.
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.hcCancelBtn).setVisibility(View.GONE);
                hcBtnLine.setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                // Bold is set on the paint, so it applies to the whole message; the text goes
                // through SpanUtils.getRichText, and LinkMovementMethod makes any links in the
                // result clickable.
                TextPaint tp = hcMessage.getPaint();
                tp.setFakeBoldText(isBold);
                hcMessage.setText(SpanUtils.getRichText(message.toString()));
                hcMessage.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if (isShowBet && TextUtils.isEmpty(message)) {
                hcMessage.setText(message);
            }

            // The title is only made visible here, so without setTitle it keeps the layout's own
            // visibility.
            if (title != null) {
                hcTitle.setVisibility(View.VISIBLE);
                hcTitle.setText(title);
            }
            if (btnColor != null) {
                ((Button) layout.findViewById(R.id.hcConfirmBtn)).setTextColor(context.getResources().getColor(btnColor));
            }
            dialog.setContentView(layout);
            // Runs on every dismissal, by button or otherwise; a ticked box stores false through
            // L.saveShowTips.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (checkBox.isChecked()) {
                        L.saveShowTips(false);
                    }
                }
            });
            return dialog;
        }

        /**
         * Build the dialog from the configured values, using the second dialog layout.
         */
        public MyConfirmDialog publishChooseCellCreate() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MyConfirmDialog dialog = new MyConfirmDialog(context, R.style.CustomDialog);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.hc_comfirm_dialog_2, null);
            TextView hcTitle = (TextView) layout.findViewById(R.id.hcTitle);
            TextView hcMessage = (TextView) layout.findViewById(R.id.hcMessage);
            View hcBtnLine = layout.findViewById(R.id.hcBtnLine);
            ImageView hcLine = (ImageView) layout.findViewById(R.id.hcLine);
            hcLine.setVisibility(lineVisitity);
            final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.hcNotAlertBox);
            checkBox.setVisibility(showTips ? View.VISIBLE : View.GONE);

            dialog.addContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.hcConfirmBtn))
                        .setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.hcConfirmBtn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.hcConfirmBtn).setVisibility(View.GONE);
                hcBtnLine.setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.hcCancelBtn))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.hcCancelBtn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.hcCancelBtn).setVisibility(View.GONE);
                hcBtnLine.setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                TextPaint tp = hcMessage.getPaint();
                tp.setFakeBoldText(isBold);
                hcMessage.setText(SpanUtils.getRichText(message.toString()));
                hcMessage.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if (isShowBet && TextUtils.isEmpty(message)) {
                hcMessage.setText(message);
            }

            if (title != null) {
                hcTitle.setVisibility(View.VISIBLE);
                hcTitle.setText(title);
            }
            if (btnColor != null) {
                ((Button) layout.findViewById(R.id.hcConfirmBtn)).setTextColor(context.getResources().getColor(btnColor));
            }
            dialog.setContentView(layout);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (checkBox.isChecked()) {
                        L.saveShowTips(false);
                    }
                }
            });
            return dialog;
        }
    }

    /**
     * Receives the result of a dialog prepared with setOnSelectHandler; onCancel covers the cancel
     * button and any dismissal not made by a button.
     */
    public interface OnSelectHandler {
        void onConfirm();

        void onCancel();
    }
}
