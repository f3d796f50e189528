/*
 * Shows a dialog saying the account balance is too low. The negative button only closes it. The
 * positive button passes the same context to BaseActivity.requestCharge to start the charge flow,
 * then closes the dialog.
 */
package com.rennonix.happy.store;

import android.content.Context;
import android.content.DialogInterface;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.widget.MyConfirmDialog;

public class ChargeUtil {
	public static void show(final Context context) {
		MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(context).setTitle("余额不足").setMessage("对不起，您的账号余额不足，请先充值~").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	BaseActivity.requestCharge(context);
                dialog.dismiss();
            }
        });
        MyConfirmDialog dialog = builder.create();
        dialog.show();
	}
}
