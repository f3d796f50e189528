/*
 * One row of a channel ranking, showing a rank badge, avatar, score and a styled user name. bind
 * fills the row from a rank entry and its 0-based position. The name is built asynchronously, and
 * the returned cancel token is kept so that unbind can abort that build along with the avatar
 * load. onAfterView sets colours and a wrap-content height once after inflation, and bind later
 * replaces the row background for each entry. Tapping the row posts OP.ClickChannelUser with the
 * entry's uid.
 */
package com.rennonix.happy.liveshow.rank;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_live_show_rank_cell)
public class LiveShowRankCell extends FrameLayout {
    @ViewById
    TextView hcUserName;
    @ViewById
    ViewGroup hcRankCellFrame;
    @ViewById
    ImageView hcUserImage;
    @ViewById
    TextView hcScore;
    @ViewById
    View hcDivider;
    @ViewById
    TextView hcRankNo;
    @ViewById
    LinearLayout hcRankCellLayout;
    @ViewById
    FrameLayout hcCommonBCardLayout;

    public LiveShowRankCell(Context context) {
        super(context);
    }

    public LiveShowRankCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveShowRankCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveShowRankCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {

        // -29696 is the ARGB colour 0xFFFF8C00
        hcScore.setTextColor(L.getResId(-29696, L.color(R.color.hc_gray_b_7)));
        hcDivider.setBackgroundResource(L.getResId(R.color.hc_10_trans_white, R.color.hc_gray_b_1));
        hcRankCellLayout.setBackgroundColor(L.getResId(L.color(R.color.hc_alpha), L.color(R.color.hc_white)));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    /**
     * Badge images for the top three rows, indexed by 0-based position.
     */
    final int[] RankImage = {R.mipmap.hc_llist_num1, R.mipmap.hc_llist_num2, R.mipmap.hc_llist_num3};

    /**
     * position is 0-based. isLast hides the divider under the final row. isMostStar together with
     * position 0 shortens the top user's name.
     */
    void bind(final Hc.HC_ChannelRankInfo userRankInfo, int position, boolean isLast, boolean isMostStar) {
        hcRankCellFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIBus.post(new OP.ClickChannelUser(userRankInfo.uid));
            }
        });
        // Positions 3 and above share one plain badge, while positions 0 to 2 use the images in
        // RankImage. The label adds one to the position and a leading space, so position 0 shows
        // as " 1".
        if (position > 2) {
            hcRankNo.setBackgroundResource(R.mipmap.hc_llist_num00);
            hcRankNo.setTextColor(L.getResId(L.color(R.color.hc_white), L.color(R.color.hc_gray_f_4)));

        } else {
            hcRankNo.setTextColor(L.color(R.color.hc_white));
            hcRankNo.setBackgroundResource(position < RankImage.length ? RankImage[position] : null);
        }
        hcRankNo.setText(" " + (position + 1));
        HcImageLoader.loadUserImage(hcUserImage, userRankInfo.uid);

        hcScore.setText(CoinUtil.getPrice(userRankInfo.score));
        hcDivider.setVisibility(isLast ? GONE : VISIBLE);
        // An entry without user info shows no name.
        if (userRankInfo.channelUser.userInfo == null) {
            hcUserName.setText("");
            return;
        }
        // cutName is called with 9, and the shortened name is written back into the entry itself,
        // so any later use of this entry sees the cut name.
        if (position == 0 && isMostStar) {
            userRankInfo.channelUser.userInfo.name = MsgUtil.UserInfoBuilder.cutName(userRankInfo.channelUser.userInfo.name, 9);
        }
        // The token is kept for unbind. The name text and tail-light drawable arrive in onSuccess,
        // which can run after this method has returned.
        cancelToken = new MsgUtil.UserInfoBuilder(userRankInfo.channelUser)
                .color(L.getResId(L.color(R.color.hc_white), L.color(R.color.hc_gray_f_4)))
                .showUserLevel(userRankInfo.channelUser.userInfo.level)
                .showCompere(false)
                .showMember(true)
                .showTailLight(false)
                .asyncBuild(new ICallback<CharSequence>() {
                    @Override
                    public void onSuccess() {
                        CharSequence hcUsername = getResult();
                        hcUserName.setText(hcUsername);
                        if (!UserType.hasRole(userRankInfo.channelUser)) {
                            hcUserName.setText(hcUsername);
                        }
                        Log.d("HC_ChannelRankInfo", "bind: name==" + hcUsername + "hasRole=="
                                + UserType.hasRole(userRankInfo.channelUser));
                        hcUserName.setCompoundDrawables(null, null,
                                MsgUtil.UserInfoBuilder.getTailLightDrawable(UserType.getUserTailLight(userRankInfo.channelUser)),
                                null);
                        // The gap between the name and the tail light is twice hc_one_dp.
                        hcUserName.setCompoundDrawablePadding((int) (L.dimen(R.dimen.hc_one_dp) * 2));

                    }
                });
        if (userRankInfo.channelUser.userInfo != null) {
            // Black-card users get the card overlay and the hc_alpha background. Other users get
            // the overlay hidden with INVISIBLE, which still keeps its space, and the default
            // background restored, which a reused row needs after it has shown a black card.
            if (UserType.isBlackCard(userRankInfo.channelUser)) {
                hcCommonBCardLayout.setVisibility(View.VISIBLE);
                hcRankCellLayout.setBackgroundResource(R.color.hc_alpha);
            } else {
                hcCommonBCardLayout.setVisibility(View.INVISIBLE);
                hcRankCellLayout.setBackgroundColor(L.getResId(L.color(R.color.hc_alpha), L.color(R.color.hc_white)));
            }
        }


    }

    /**
     * Handle for the pending name build. It is null when no build is pending.
     */
    MsgUtil.UserInfoBuilder.CancelToken cancelToken;

    /**
     * Call this before the row is reused or dropped, so the avatar load and the name build stop
     * writing into it.
     */
    public void unbind() {
        HcImageLoader.cancelLoad(hcUserImage);
        if (cancelToken != null) {
            cancelToken.cancel();
            cancelToken = null;
        }
    }

}
