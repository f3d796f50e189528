/*
 * Dialog with a Builder that inflates a form for the red-packet amount. The amount field is
 * limited to 4 digits, or 6 in T-bean mode, and starts at the minimum of 30, or 3000. A text
 * watcher switches the colour of the upper tip between yellow and red. Close calls onClose and
 * then dismisses the dialog. Start checks that the amount lies in the range 30 to 500, scaled by
 * 100 in T-bean mode, before passing it to start.
 */
package com.rennonix.happy.liveshow.redpack;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.widget.Tips;

public class SendRedPacketDialog extends Dialog {

    public SendRedPacketDialog(Context context) {
        super(context);
    }

    public SendRedPacketDialog(Context context, int theme) {
        super(context, theme);
    }

    protected SendRedPacketDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The setters only store values; create reads them, so they must be called before it.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private MyClickListener myClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The int overloads resolve string resources through context.getText.
         */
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
            contentView = v;
            return this;
        }

        public View getContentView() {
            return contentView;
        }

        public Builder setMyclickListener(MyClickListener myClickListener) {
            this.myClickListener = myClickListener;
            return this;
        }

        /**
         * Every call inflates a new layout and builds a new dialog.
         */
        public SendRedPacketDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SendRedPacketDialog dialog = new SendRedPacketDialog(context, R.style.CustomDialog);
            dialog.setCanceledOnTouchOutside(true);
            View layout = inflater.inflate(R.layout.hc_redpacket_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final EditText hcRedPacketEdiText = (EditText) layout.findViewById(R.id.hcRedPacketEdiText);
            // Six digits allow up to 999999, which covers the T-bean maximum of 50000; four digits
            // allow up to 9999, which covers 500.
            int maxlength = CoinUtil.isTBeanVer() ? 6 : 4;
            InputFilter[] filter = new InputFilter[1];
            filter[0] = new InputFilter.LengthFilter(maxlength);
            hcRedPacketEdiText.setFilters(filter);
            // Prefills the minimum amount: 30, or 30 × 100 = 3000 in T-bean mode.
            hcRedPacketEdiText.setText(String.format("%d", 30 * (CoinUtil.isTBeanVer() ? 100 : 1)));

            hcRedPacketEdiText.requestFocus();
            ImageButton hcStartRedPacketBtn = (ImageButton) layout.findViewById(R.id.hcStartRedPacketBtn);
            TextView hcRedPacketTips = (TextView) layout.findViewById(R.id.hcRedPacketTips);
            final TextView hcTipsTop = (TextView) layout.findViewById(R.id.hcRedPacketTipsUp);
            hcRedPacketTips.setText(CoinUtil.isTBeanVer() ? R.string.hcRedPacketNum30TBean : R.string.hcRedPacketNum30);
            TextView hcCoinName = (TextView) layout.findViewById(R.id.hcCoinName);
            hcCoinName.setText(CoinUtil.getName());

            FrameLayout hcContentLay = (FrameLayout) layout.findViewById(R.id.hc_content_layout);
            ImageButton hcCloseBtn = (ImageButton) layout.findViewById(R.id.hcCloseBtn);
            // Passes the live limit of 200, or 20000 in T-bean mode, together with callbacks that
            // change the colour of the upper tip.
            hcRedPacketEdiText.addTextChangedListener(new RedPacketEditListener(200 * (CoinUtil.isTBeanVer() ? 100 : 1), hcRedPacketEdiText, new RedPacketEditListener.MyEditChangedListener() {
                @Override
                public void onChanged() {
                    hcTipsTop.setTextColor(L.color(R.color.hc_yellow_f2));
                }

                @Override
                public void deFault() {
                    hcTipsTop.setTextColor(L.color(R.color.hc_red_f_9));
                }
            }));
            hcCloseBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (myClickListener != null) {
                        myClickListener.onClose(v);
                    }
                    // The dialog is dismissed whether or not a close listener is set, and only
                    // after onClose has run.
                    dialog.dismiss();
                }
            });
            // With no MyClickListener the start button gets no listener at all, so
            // setMyclickListener must come before create.
            if (myClickListener != null) {
                hcStartRedPacketBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Example in T-bean mode: the minimum is 3000 and the maximum 50000, so
                        // 2500 shows the minimum tip, 60000 the upper tip, and 10000 goes to
                        // start. Without T-bean the bounds are 30 and 500.
                        int redPacketAmount = 30 * (CoinUtil.isTBeanVer() ? 100 : 1);
                        if (!TextUtils.isEmpty(hcRedPacketEdiText.getText().toString())) {

                            int alterAmount = Integer.parseInt(hcRedPacketEdiText.getText().toString());

                            if (alterAmount < redPacketAmount) {
                                if (CoinUtil.isTBeanVer()) {
                                    Tips.showMessage(context, L.S(R.string.hcRedPacketNum30TBean));
                                } else {
                                    Tips.showMessage(context, L.S(R.string.hcRedPacketNum30));
                                }
                            } else if (alterAmount > 500 * (CoinUtil.isTBeanVer() ? 100 : 1)) {

                                if (CoinUtil.isTBeanVer()) {
                                    Tips.showMessage(context, L.S(R.string.hcRedPacketNum200TBean));
                                } else {
                                    Tips.showMessage(context, L.S(R.string.hcRedPacketNum200));
                                }

                            } else {
                                // Focus is cleared before control passes to the caller.
                                hcRedPacketEdiText.clearFocus();
                                myClickListener.start(v, alterAmount);
                            }
                        } else {
                            if (CoinUtil.isTBeanVer()) {
                                Tips.showMessage(context, L.S(R.string.hcRedPacketNum30TBean));
                            } else {
                                Tips.showMessage(context, L.S(R.string.hcRedPacketNum30));
                            }
                        }
                    }
                });
            }
            // A view can have only one parent, so a caller-supplied view that is already attached
            // is skipped. Otherwise it replaces whatever hc_content_layout held.
            if (contentView != null && contentView.getParent() == null) {
                hcContentLay.removeAllViews();
                hcContentLay.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            // This calls the Builder's own setContentView, so afterwards getContentView returns
            // the inflated layout. Because that layout has a parent, a later create() will not
            // insert it at 338.
            setContentView(layout);
            return dialog;
        }

        /**
         * start receives an amount that has already passed the range check; onClose runs just
         * before the dialog is dismissed.
         */
        public interface MyClickListener {
            void start(View v, int amount);
            void onClose(View v);
        }
    }
}
