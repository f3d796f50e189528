/*
 * Shows a plain spinning ProgressBar in a dialog styled by CustomDialog.
 */
package com.rennonix.happy.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.rennonix.happy.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setContentView(new ProgressBar(context));
            // With cancelable off, the back key does not dismiss the dialog, so the caller must
            // dismiss it.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
