/*
 * Shows one followed compere as a list row with an image, a name, a live badge and a bottom
 * divider. Tapping the row joins that compere's channel. A long press offers to drop the follow.
 * bind stores the compere's uid in compereId, and both gesture handlers read it later, so a row
 * must be bound before it is tapped. The views are injected and the gestures wired by the
 * generated LikeCompereCell_, so instances should come from its build methods.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MyConfirmDialog;
import com.rennonix.happy.widget.StatController;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_like_compere_cell)
public class LikeCompereCell extends FrameLayout {

    private static final String TAG = "hc.LikeCompereCell";

    @ViewById
    View hcHeadLine;

    @ViewById
    View hcBottomLine;

    @ViewById
    ImageView hcChannelImage;

    @ViewById
    TextView hcUserName;

    @ViewById
    TextView hcOnlineCount;

    @ViewById
    ImageView hcLivingTag;

    /**
     * Uid of the compere most recently passed to bind. It is 0 before the first bind, and a tap at
     * that point would send 0 on to tryJoinChannel.
     */
    private int compereId;

    public LikeCompereCell(Context context) {
        super(context);
    }

    public LikeCompereCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeCompereCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LikeCompereCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * hcLivingTag uses INVISIBLE so the badge keeps its space and the name does not shift between
     * live and offline rows. hcBottomLine uses GONE so the last row drops the divider and its
     * space. For example, in a list of three rows only the third has no line under it.
     */
    void bind(Hc.HC_CompereInfo ci, boolean isFirst, boolean isLast) {
        compereId = ci.uid;
        // Falls back to the hc_default_ttlogos mipmap when the compere's image is not available.
        HcImageLoader.loadCompereOnlineImage(hcChannelImage, ci, R.mipmap.hc_default_ttlogos, false);
        hcUserName.setText(ci.name);
        hcLivingTag.setVisibility(ci.isPublishing ? VISIBLE : INVISIBLE);
        hcBottomLine.setVisibility(isLast ? GONE : VISIBLE);
    }

    @AfterViews
    void onAfterView() {
        // Runs once after injection and replaces any layout params from a parent. The row is as
        // wide as its parent and as tall as the hc_like_compere_height dimen.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)L.dimen(R.dimen.hc_like_compere_height)));
    }

    void unbind() {

    }

    int leftLineMargin = 0;

    /**
     * Runs on a tap of hcCellBtn, wired in LikeCompereCell_. The stat event is logged before the
     * branch, so it fires even when the user later cancels the dialog.
     */
    @Click
    void hcCellBtnClicked() {
        StatController.event("my_like_join_channel", Integer.toString(compereId));
        // If the user is currently broadcasting their own show, joining another channel needs
        // confirmation first. Otherwise the join happens at once.
        if (Box.get(ChannelController.class).isSelfPublishing()) {
            MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                    .setTitle("直播结束")
                    .setMessage("确定结束直播，进入该直播间？")
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is closed before the join starts, so it does not
                                    // stay over whatever tryJoinChannel opens.
                                    dialog.dismiss();
                                    HappyCityActivity.tryJoinChannel(getContext(), 0, compereId);
                                }
                            });
            MyConfirmDialog dialog = builder.create();
            dialog.show();
        } else {
            HappyCityActivity.tryJoinChannel(getContext(), 0, compereId);
        }
    }

    /**
     * The long-click listener in LikeCompereCell_ returns true, so a long press runs only this
     * method and never also triggers hcCellBtnClicked.
     */
    @LongClick
    void hcCellBtnLongClicked() {
        Log.d(TAG, "hcCellBtnClicked: 弹出 取消 关注");

        MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                .setMessage("确认取消关注?")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        })
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes false for this compereId to LikeController, and only
                                // after the user confirms. Cancelling only closes the dialog.
                                Box.get(LikeController.class).setLikeCompere(compereId, false, null, false);
                                dialog.dismiss();
                            }
                        });
        if (getContext() != null) {
            MyConfirmDialog dialog = builder.create();
            dialog.show();
        }
    }
}
