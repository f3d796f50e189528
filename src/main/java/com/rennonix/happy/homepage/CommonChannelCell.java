/*
 * Home-page thumbnail cell that shows either a compere or a channel from an Hc.HC_MainPageItem.
 * bind picks the source, loads the thumbnail and the corner tag, and writes the name. unbind
 * resets the tag and the ids so a recycled cell starts clean. A process-wide flag ends the
 * show_home statistic on the first successful thumbnail load from any cell.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.NewSquareImageView;
import com.rennonix.happy.widget.StatController;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_channel_thumb_layout)
class CommonChannelCell extends FrameLayout {

    /**
     * Static and shared by every cell: the first onSuccess across all cells ends the show_home
     * stat, and later loads skip it.
     */
    public static boolean sFirstShowCell = true;

    /**
     * Marker searched for in a compere's top-left image URL; when it is found, the tag icon is
     * hidden instead of loaded.
     */
    public static String gameLiveKey = "tag=gamelive";

    int channelId = 0;

    int compereId = 0;

    @ViewById
    NewSquareImageView hcChannelImage;

    @ViewById
    ImageView hcTagType;

    @ViewById
    ImageView hclunboTag;

    @ViewById
    TextView hcUserName;

    public CommonChannelCell(Context context) {
        super(context);
    }

    public CommonChannelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonChannelCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CommonChannelCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    void setEmptyImage() {
        hcChannelImage.setImageDrawable(L.getDrawable(R.mipmap.hc_default_ttlogob));
        hcChannelImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        hcUserName.setText("");
    }

    /**
     * A compere is shown only when compereInfo is set and channelInfo is either absent or has
     * channelType 1. For example, channelType 2 with both infos set takes the channel branch and
     * leaves the tag INVISIBLE. With neither info set, the empty logo is shown.
     */
    public void bind(Hc.HC_MainPageItem item) {
        hcTagType.setVisibility(View.VISIBLE);
        if (item.channelInfo != null) {
            channelId = item.channelInfo.channelId;
        }
        boolean isCompere = item.compereInfo != null;
        if (item.channelInfo != null && item.channelInfo.channelType != 1) {
            isCompere = false;
            hcTagType.setVisibility(View.INVISIBLE);
        }
        if (isCompere) {
            hcChannelImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            compereId = item.compereInfo.uid;
            HcImageLoader.loadCompereOnlineImage(hcChannelImage, item.compereInfo, getErrorCompereImageResId(), true,
                    new ICallback() {
                        @Override
                        public void onSuccess() {
                            if (sFirstShowCell) {
                                StatController.end("show_home");
                                sFirstShowCell = false;
                            }
                        }
                    });
            if (item.compereInfo.topLeftImageUrl.contains(gameLiveKey)) {
                hcTagType.setVisibility(View.GONE);
            } else {
                HcImageLoader.loadImage(hcTagType, item.compereInfo.topLeftImageUrl);
            }

            CharSequence name = new MsgUtil.UserInfoBuilder(item.compereInfo).enableColor(false).showCompere(true).build();
            hcUserName.setText(name);
        } else if (item.channelInfo != null) {
            // CENTER_CROP is set again in each branch because setEmptyImage may have left
            // CENTER_INSIDE on a recycled cell.
            hcChannelImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            HcImageLoader.loadCompereOnlineImage(hcChannelImage, item.channelInfo.channelImageUrl, getErrorCompereImageResId(), new ICallback() {
                @Override
                public void onSuccess() {
                    if (sFirstShowCell) {
                        StatController.end("show_home");
                        sFirstShowCell = false;
                    }
                }
            });
            hcUserName.setText(item.channelInfo.channelName);
        } else {
            setEmptyImage();
        }

    }

    /**
     * Clears the tag drawable so a recycled cell does not keep the previous item's tag, and zeroes
     * the ids set by bind; the thumbnail and name are left for the next bind to overwrite.
     */
    public void unbind() {
        hcTagType.setVisibility(View.INVISIBLE);
        hcTagType.setImageDrawable(L.getDrawable(R.mipmap.hc_alpha));
        channelId = 0;
        compereId = 0;
    }

    /**
     * Called once the child views are bound, from CommonChannelCell_.onViewChanged.
     */
    @AfterViews
    void onAfterView() {
        // The cell takes the full width and its content height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    /**
     * Fallback drawable passed to both thumbnail loads; it is package-private and non-final, so a
     * subclass can return another resource.
     */
    int getErrorCompereImageResId() {
        return R.mipmap.hc_default_ttlogom;
    }

}
