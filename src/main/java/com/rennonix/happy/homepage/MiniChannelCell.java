/*
 * A compact channel cell. bind fills it from a main-page item and a theme, showing a live
 * indicator when the compere is publishing. A tap on the video button logs a stat event and joins
 * the channel. If the user is publishing their own stream, a confirmation dialog is shown first,
 * and only its positive button joins.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MyConfirmDialog;
import com.rennonix.happy.widget.StatController;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_mini_channel_cell)
public class MiniChannelCell extends CommonChannelCell {

    @ViewById ImageView hcTopImgDirect;

    public MiniChannelCell(Context context) {
        super(context);
    }

    public MiniChannelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniChannelCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MiniChannelCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void onAfterView() {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int)L.dimen(R.dimen.hc_compere_image_height34),
                (int)L.dimen(R.dimen.hc_t8));
        layoutParams.rightMargin = (int)L.dimen(R.dimen.hc_float_image_view_radius);
        layoutParams.topMargin = (int)L.dimen(R.dimen.hc_float_image_view_radius);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;



        // The cell takes the content's width and a fixed height from hc_mini_channel_cell_height.
        FrameLayout.LayoutParams parentLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int)L.dimen(R.dimen.hc_mini_channel_cell_height));
        setLayoutParams(parentLayoutParams);

    }

    /**
     * Set by bind and read on click to choose the stat event name; before bind it is null, which
     * selects the live_view event.
     */
    LikeHistoryAdapter.ThemeType themeType;

    /**
     * item must be non-null: the last line reads item.compereInfo without a null check. When item
     * is set, channelInfo must be present too.
     */
    public void bind(Hc.HC_MainPageItem item, LikeHistoryAdapter.ThemeType themeType) {
        super.bind(item);

        // The type tag from the parent cell is hidden in this compact form.
        this.hcTagType.setVisibility(View.GONE);

        this.themeType = themeType;
        if(this.themeType == LikeHistoryAdapter.ThemeType.ForHome) {
            this.hcUserName.setTextColor(L.color(R.color.hc_gray_f_4));
        }else {
            this.hcUserName.setTextColor(L.color(R.color.hc_gray_f_4));
        }

        // Only channel types 2 and 3 update channelId; for other types it keeps the value it had
        // before this call.
        if(item != null && (item.channelInfo.channelType == 2 || item.channelInfo.channelType == 3)) {
            channelId = item.channelInfo.channelId;
        }
        // With no compereInfo, the indicator's visibility is left as a previous bind set it.
        if(item != null && item.compereInfo != null) {
            if(item.compereInfo.isPublishing) {
                hcTopImgDirect.setVisibility(View.VISIBLE);
            }else {
                hcTopImgDirect.setVisibility(View.GONE);
            }
        }

        // A missing compere gives compereId 0, which is then passed on when joining.
        this.compereId = item.compereInfo != null?item.compereInfo.uid:0;
    }

    @Click void hcVideoBtnClicked() {
        // The event name depends on the theme: home_view_join_channel for ForHome, otherwise
        // live_view_join_channel, with the channel id as the value.
        StatController.event(this.themeType == LikeHistoryAdapter.ThemeType.ForHome ?"home_view_join_channel":"live_view_join_channel",Integer.toString(channelId));
        // Joining while the user is publishing their own stream asks for confirmation first; the
        // negative button's listener does nothing.
        if(Box.get(ChannelController.class).isSelfPublishing()) {
            MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                    .setTitle("直播结束")
                    .setMessage("确定结束直播，进入该直播间？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            HappyCityActivity.tryJoinChannel(getContext(), channelId, compereId);
                        }

                    });


            MyConfirmDialog dialog = builder.create();
            dialog.show();
        }else {
            HappyCityActivity.tryJoinChannel(getContext(), channelId, compereId);
        }
    }
}
