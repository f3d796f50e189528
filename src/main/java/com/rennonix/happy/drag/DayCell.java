/*
 * A card for one rain-notice entry: a title, a compere avatar, and either an action button or a
 * status label. bind stores the notice and compere info. A null notice gets a placeholder image;
 * otherwise refresh picks the image source and the button state. The like listener asks
 * LikeController to follow the compere and then re-runs refresh. The go listener logs a stat event
 * and joins the publishing channel. unbind cancels the pending avatar load and hides both the
 * button and the label.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.homepage.NewHomePageController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RoundedImageView;
import com.rennonix.happy.widget.StatController;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_day_cell)
public class DayCell extends RelativeLayout {
    @ViewById
    TextView hcTitle;
    @ViewById
    RoundedImageView hcUserImage;
    @ViewById
    Button hcBtnGo;
    @ViewById
    TextView hcTxtEmpty;
    /**
     * The last bound values. The click listeners read them at click time, so they always act on
     * the most recent bind.
     */
    Hc.HC_EveryDayRedPacketRainNoticeInfo rainNoticeInfo;
    Hc.HC_CompereInfo myCompereInfo;

    public DayCell(Context context) {
        super(context);
    }

    public DayCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DayCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * With a null notice only the title and the placeholder are set. The button and label keep
     * their previous visibility, which is why unbind hides them before reuse.
     */
    public void bind(String title, Hc.HC_EveryDayRedPacketRainNoticeInfo rainNoticeInfo, Hc.HC_CompereInfo compereInfo) {
        hcTitle.setText(title);
        this.rainNoticeInfo = rainNoticeInfo;
        this.myCompereInfo = compereInfo;
        if (rainNoticeInfo == null) {
            hcUserImage.setImageDrawable(L.getDrawable(R.mipmap.hc_daydayrain_nogod));
        } else {
            refresh(myCompereInfo);
        }
    }


    /**
     * Package-private and non-final, so a subclass can change the fallback image the loader shows
     * when the avatar fails to load.
     */
    int getErrorCompereImageResId() {
        return R.mipmap.hc_default_ttlogom;
    }

    View.OnClickListener likeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before a second like request is sent.
            if (L.isFastClick()) return;
            if (rainNoticeInfo != null) {
                Box.get(LikeController.class).setLikeCompere(rainNoticeInfo.compereId, true, new ICallback() {
                    @Override
                    public void onSuccess() {
                        // The callback can arrive after the cell was rebound. Rechecking the
                        // fields avoids refreshing a cell that has lost its views or its notice.
                        if (hcUserImage != null && rainNoticeInfo != null) {
                            refresh(myCompereInfo);
                        }
                    }
                }, false);
            }
        }
    };
    View.OnClickListener goOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rainNoticeInfo != null) {
                // The channel id is sent as a string tag so the join can be attributed to this
                // board.
                StatController.event("JoinChannelBy_EDRP_RainNoticeBoard", Integer.toString(rainNoticeInfo.publishingCid));
                HappyCityActivity.tryJoinChannel(getContext(), rainNoticeInfo.publishingCid, rainNoticeInfo.compereId);
            }
        }
    };

    /**
     * The avatar listener is cleared first because only the live-channel branch sets it again.
     * Compere id 0 means no compere: a placeholder and a "none" label are shown. Otherwise the
     * image comes from, in order, the passed info, the homepage controller's cached info, then a
     * plain user image by id. Button state then depends on the like status and on whether
     * publishingCid is nonzero.
     */
    private void refresh(Hc.HC_CompereInfo myCompereInfo) {
        hcUserImage.setOnClickListener(null);
        if (rainNoticeInfo.compereId == 0) {
            hcUserImage.setImageDrawable(L.getDrawable(R.mipmap.hc_daydayrain_nogod));
            hcBtnGo.setVisibility(GONE);
            hcTxtEmpty.setText("暂无");
            hcTxtEmpty.setVisibility(VISIBLE);
        } else {
            if (myCompereInfo != null) {
                HcImageLoader.loadCompereOnlineImage(hcUserImage, myCompereInfo, getErrorCompereImageResId(), true, new ICallback() {
                    @Override
                    public void onSuccess() {
                    }
                });

            } else {
                Hc.HC_CompereInfo compereInfo = Box.get(NewHomePageController.class).getPropagandaCompereInfo(rainNoticeInfo.compereId);
                if (compereInfo != null) {
                    HcImageLoader.loadCompereOnlineImage(hcUserImage, compereInfo, getErrorCompereImageResId(), true, new ICallback() {
                        @Override
                        public void onSuccess() {
                        }
                    });
                } else {
                    HcImageLoader.loadUserImage(hcUserImage, rainNoticeInfo.compereId);
                }
            }
            boolean isLike = Box.get(LikeController.class).isCompereLike(rainNoticeInfo.compereId);
            // A publishingCid of 0 means no channel to join. The cell then offers a follow button,
            // or shows a followed label once the compere is liked.
            if (rainNoticeInfo.publishingCid == 0) {
                if (isLike) {
                    hcBtnGo.setVisibility(GONE);
                    hcTxtEmpty.setText("已关注");
                    hcTxtEmpty.setVisibility(VISIBLE);
                } else {
                    hcBtnGo.setText("关注");
                    hcBtnGo.setVisibility(VISIBLE);
                    hcTxtEmpty.setVisibility(GONE);
                    hcBtnGo.setOnClickListener(likeOnClickListener);
                }
            } else {
                hcBtnGo.setText("前往");
                hcBtnGo.setVisibility(VISIBLE);
                hcTxtEmpty.setVisibility(GONE);
                hcBtnGo.setOnClickListener(goOnClickListener);
                hcUserImage.setOnClickListener(goOnClickListener);
            }
        }


    }

    /**
     * Cancelling the load stops a late image from landing in a recycled cell. The stored notice
     * and the listeners are left in place.
     */
    public void unbind() {
        HcImageLoader.cancelLoad(hcUserImage);
        hcTxtEmpty.setVisibility(GONE);
        hcBtnGo.setVisibility(GONE);
    }
}
