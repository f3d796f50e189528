/*
 * Renders one home-page grid cell for a channel id. bind reads that channel's cached main-page
 * item from HomePageController and fills in the host icon, name, corner tag, subtitle and live or
 * shift badges. It wires the play button to join the channel and, for channels not of type 2 or 3,
 * asks MedalController for the host's medal, whose async result may hide the other badges. unbind
 * undoes what bind leaves pending: image loads, the medal callback for the last recorded uid, and
 * the visibility of several views. The cell sits on UIBus only while attached to a window, and
 * sizes itself to half the screen width once its views are injected.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SquareImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.latest_item_view)
public class LatestCell extends FrameLayout {


    @ViewById
    SquareImageView hcCompereIcon;
    @ViewById
    TextView hcCompereTextView;
    @ViewById
    Button hcVideoBtn;
    @ViewById
    TextView hcChannelTitle;
    @ViewById
    FrameLayout hcCompereLayout;
    @ViewById
    ImageView hcUserMedal;
    @ViewById
    ImageView hcImgDirect;
    @ViewById
    ImageView hcTagType;
    @ViewById
    TextView hcShiftTag;
    @ViewById
    ImageView hclunboTag;

    /**
     * Uid of the host from the last bind that found an item, or 0; unbind uses it to remove the
     * medal callback, and it is left unchanged when bind finds no item.
     */
    int compereInfoUid = 0;
    private String TAG = "UserChannelCell";
    private Long userId;

    public LatestCell(Context context) {
        super(context);
    }

    public LatestCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatestCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LatestCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Hides the live marker first so a reused cell does not keep a previous one; nothing is
     * fetched here, so a null item only logs and leaves the other views as they were.
     */
    public void bind(final int channelId) {

        hcImgDirect.setVisibility(View.INVISIBLE);
        Hc.HC_MainPageItem hc_mainPageItem = Box.get(HomePageController.class).getGreenCompere(channelId);

        if (hc_mainPageItem != null && hc_mainPageItem.compereInfo != null) {

            // isCompere ends true only when compereInfo is set and channelInfo is either absent or
            // of type 1; for example a type 2 channel with a host still uses the channel image.
            boolean isCompere = false;
            if (hc_mainPageItem.compereInfo != null) isCompere = true;
            if (hc_mainPageItem.channelInfo != null && hc_mainPageItem.channelInfo.channelType != 1) isCompere = false;

            hcCompereIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (isCompere) {
                HcImageLoader.loadCompereOnlineImage(hcCompereIcon, hc_mainPageItem.compereInfo, R.mipmap.hc_default_ttlogom, true);
            } else {
                // With no channelInfo or no channel image url, no load is started for the icon.
                if (hc_mainPageItem.channelInfo != null) {
                    if (hc_mainPageItem.channelInfo.channelImageUrl != null) {
                        HcImageLoader.loadCompereOnlineImage(hcCompereIcon, hc_mainPageItem.channelInfo.channelImageUrl, R.mipmap.hc_default_ttlogom);
                    }
                }
            }

            CharSequence name = new MsgUtil.UserInfoBuilder(hc_mainPageItem.compereInfo).enableColor(false).showCompere(true).build();
            hcCompereTextView.setText(name);

            // An empty or null topLeftImageUrl hides the corner tag; INVISIBLE keeps its space in
            // the layout, while the subtitle below uses GONE and collapses.
            if (TextUtils.isEmpty(hc_mainPageItem.compereInfo.topLeftImageUrl)) {
                hcTagType.setVisibility(INVISIBLE);
            } else {
                HcImageLoader.loadImage(hcTagType, hc_mainPageItem.compereInfo.topLeftImageUrl);
                hcTagType.setVisibility(VISIBLE);
            }

            // 显示直播频道的二级标题
            if (TextUtils.isEmpty(hc_mainPageItem.pubTitle)) {
                hcChannelTitle.setVisibility(View.GONE);
            } else {
                hcChannelTitle.setText(hc_mainPageItem.pubTitle);
                hcChannelTitle.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind and captures channelId, so a reused cell joins
            // the channel it currently shows.
            hcVideoBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HappyCityActivity.tryJoinChannel(getContext(), channelId, 0);
                }
            });

            // compereInfo is non-null inside this branch, so this always stores its uid.
            compereInfoUid = hc_mainPageItem.compereInfo == null ? 0 : hc_mainPageItem.compereInfo.uid;
            if (hc_mainPageItem.channelInfo != null && hc_mainPageItem.channelInfo.channelType == 1) {
                // 普通直播频道
                if (compereInfoUid != 0) {
                }
            }

            // The live marker follows isPublishing here, but type 2 or 3 channels reset it just
            // below, and a medal level above 0 later hides it.
            hcImgDirect.setVisibility(hc_mainPageItem.compereInfo.isPublishing ? View.VISIBLE : View.INVISIBLE);
            // Types 2 and 3 show the shift tag and skip the medal request; any other type, or a
            // missing channelInfo, requests the medal.
            if (hc_mainPageItem.channelInfo != null && (hc_mainPageItem.channelInfo.channelType == 2 || hc_mainPageItem.channelInfo.channelType == 3)) {
                hcShiftTag.setVisibility(VISIBLE);
                hclunboTag.setVisibility(View.GONE);
                hcImgDirect.setVisibility(View.INVISIBLE);
            } else {
                hcShiftTag.setVisibility(View.INVISIBLE);
                hclunboTag.setVisibility(View.GONE);
                requestMedal(hc_mainPageItem, channelId);

            }
        } else {
            hcImgDirect.setVisibility(View.INVISIBLE);
            Log.e(TAG, "bindView: is null");
        }

    }
    /**
     * Asks MedalController for the host's medal by uid, the same uid unbind passes to
     * removeCallBack. On success the medal image is loaded from the level's resource; a level
     * above 0 shows the medal and hides the live, shift and hclunboTag views, while 0 or below
     * hides the medal instead.
     */
    void requestMedal(final Hc.HC_MainPageItem hc_mainPageItem, final int channelId) {
        if (hc_mainPageItem != null && hc_mainPageItem.compereInfo != null) {
            Box.get(MedalController.class).loadUserMedal(hc_mainPageItem.compereInfo.uid, new ICallback<Hc.HC_UserMedalInfo>() {
                @Override
                public void onSuccess() {
                    HcImageLoader.loadImage(hcUserMedal, Box.get(ResourceControler.class).getMetalLevelResource(getResult().medal));
                    if (getResult().medal > 0) {
                        hcImgDirect.setVisibility(View.GONE);
                        hcShiftTag.setVisibility(View.GONE);
                        hclunboTag.setVisibility(View.GONE);
                        hcUserMedal.setVisibility(VISIBLE);
                    } else {
                        hcUserMedal.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            Log.d(TAG, "hc_mainPageItem " + " Channel id:" + channelId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister on detach, so the bus holds the cell only while it is in a
        // window.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    /**
     * Runs after views are injected. Width is half the screen minus half the hc_icon_h_space gap,
     * cast to int before dividing: a 1080 px screen with a 21 px gap gives 540 - 10 = 530 px;
     * height wraps content.
     */
    @AfterViews
    void onAfterView() {
        int w = DisplayUtils.getScreenWidth(getContext()) / 2 - (int) L.dimen(R.dimen.hc_icon_h_space)/2;
        LayoutParams lp = new LayoutParams(w, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    /**
     * Hides the subtitle, corner tag and medal and cancels loads on the icon, medal and tag views;
     * the medal callback is removed only when a host uid was recorded.
     */
    public void unbind() {
        hcChannelTitle.setVisibility(View.INVISIBLE);
        hcTagType.setVisibility(INVISIBLE);
        HcImageLoader.cancelLoad(hcCompereIcon, hcUserMedal, hcTagType);
        if (compereInfoUid != 0) {
            Box.get(MedalController.class).removeCallBack(compereInfoUid);
        }
        hcUserMedal.setVisibility(View.INVISIBLE);
    }

    /**
     * Fallback icon resource, the same one bind passes to the image loader.
     */
    int getErrorCompereImageResId() {
        return R.mipmap.hc_default_ttlogom;
    }
}
