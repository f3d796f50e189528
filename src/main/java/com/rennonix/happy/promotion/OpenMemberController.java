/*
 * Reacts to an activity message from the event bus by recording a stat event and loading the
 * message's background image asynchronously. When the image arrives and a showable context exists,
 * it builds and shows a member-activity dialog. The close and jump listeners each dismiss their
 * own dialog and clear promotionDialog only if it still points to that dialog, so a newer dialog
 * is left alone; the jump listener also records a stat event. The dialog is held in a one-element
 * array so the listeners, created before the dialog exists, can reach it.
 */
package com.rennonix.happy.promotion;

import android.content.Context;
import android.content.DialogInterface;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.homepage.MemberActivityDialog;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.StatController;

public class OpenMemberController extends ControllerBase {
	private static final String TAG = "hc.OpenMemberController";
	MemberActivityDialog promotionDialog = null;

	@Override
	public void release() {
		super.release();
	}

	@Subscribe
	void on(Hc.HC_ActivityMessageInf inf) {
		Log.d(TAG, "on: inf==" + inf.bkgUrl);
		showDialog(inf.bkgUrl);
	}

	public void showDialog(String bkgUrl) {
		StatController.event("hc_activity live", Integer.toString(Box.get(PromotionController.class).getActivityId()));
		HcImageLoader.loadPromotionImage(bkgUrl, new ICallback<HcImageLoader.ImageInfo>() {

			@Override
			public void onSuccess() {

				setPromotionDialog(getResult());
			}
		});
	}

	void setPromotionDialog(final HcImageLoader.ImageInfo activityInfo) {
		// A null image result or no showable context means no dialog is shown.
		if (activityInfo == null) {
			return;
		}
		final Context context = L.getShowContext();
		if (context == null) {
			return;
		}
		final MemberActivityDialog[] shown = new MemberActivityDialog[1];
		MemberActivityDialog.Builder builder = new MemberActivityDialog.Builder(context).setImageDrawable(activityInfo).setCloseListener(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (shown[0].isShowing()) {
							shown[0].dismiss();
							if (promotionDialog == shown[0]) promotionDialog = null;
						}
					}
				}).setJumpListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (shown[0].isShowing()) {
					shown[0].dismiss();
					if (promotionDialog == shown[0]) promotionDialog = null;
				}
				StatController.event("hc_activity liveADMember", Integer.toString(Box.get(PromotionController.class)
						.getActivityId()));
			}
		});

		// The click listeners read this dialog, so it must be set before any click can
		// arrive.
		promotionDialog = builder.create();
		shown[0] = promotionDialog;
		promotionDialog.show();

	}
}
