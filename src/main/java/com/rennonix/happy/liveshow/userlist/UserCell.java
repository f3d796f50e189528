/*
 * A user-list row filled from one channel user. bind resets leftover decoration, then picks the
 * tag icon from the section type. It sets the black-card frame and background, and starts an
 * asynchronous build of the styled name. That build's callback shows the avatar, name and
 * tail-light drawable. unbind cancels the pending name build through its token, cancels the image
 * load, and resets uid. A click on the frame posts the current uid on UIBus. onAfterView runs once
 * after inflation and sets starting colours and backgrounds, which bind may later override.
 */
package com.rennonix.happy.liveshow.userlist;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_user_list_cell)
class UserCell extends FrameLayout {
    @ViewById
    ImageView hcCompereTag;
    @ViewById
    ViewGroup hcUserCellFrame;
    @ViewById
    TextView hcUserName;
    @ViewById
    RoundedImageView hcUserImage;
    @ViewById
    View hcUserLayout;
    @ViewById
    View hcUserBottomLine;
    @ViewById
    View hcChorusTag;
    @ViewById
    TextView hcUserTagText;
    @ViewById
    RelativeLayout hcUserCellLayout;
    @ViewById
    FrameLayout hcCommonBCardLayout;
    /**
     * Token of the name build started by the latest bind; unbind cancels it and clears the field.
     * bind overwrites it without cancelling the old one, so only an unbind between binds cancels
     * the earlier build.
     */
    MsgUtil.UserInfoBuilder.CancelToken cancelToken;
    /**
     * Uid posted on click. It is 0 after unbind, and a bind with null data returns before changing
     * it.
     */
    int uid = 0;

    public UserCell(Context context) {
        super(context);
    }

    public UserCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Click
    void hcUserCellFrameClicked() {
        // Posts whatever uid was last stored. For example, after unbind and a null bind it posts
        // 0.
        UIBus.post(new OP.ClickChannelUser(uid));
    }

    @AfterViews
    void onAfterView() {
        // Text colour and both backgrounds each pass two candidates through L.getResId. bind
        // resets hcUserCellLayout's background again for users who have user info.
        hcUserName.setTextColor(L.getResId(L.color(R.color.hc_white),
                L.color(R.color.hc_gray_f_4)));
        hcUserBottomLine.setBackgroundResource(
                L.getResId(R.color.hc_10_trans_white, R.color.hc_gray_b_1));
        hcUserCellLayout
                .setBackgroundResource(L.getResId(R.color.hc_alpha, R.color.hc_white));
    }

    /**
     * Resets what a recycled cell may carry from its last user (name drawables, black-card frame)
     * before anything else. isLast hides the bottom line on the final row, and isChorus only
     * counts in the compere section.
     */
    void bind(Hc.HC_ChannelUser data, boolean hasMargin, boolean isLast,
            final int mType, boolean isChorus, int type) {
        final ViewGroup.LayoutParams lp = getLayoutParams();
        final ChannelController channelController = Box.get(ChannelController.class);
        hcUserName.setCompoundDrawables(null, null, null, null);
        hcCommonBCardLayout.setVisibility(GONE);
        // A null entry leaves a blank placeholder. The INVISIBLE views keep their space, while the
        // name and compere tag collapse with GONE.
        if (data == null) {
            hcChorusTag.setVisibility(INVISIBLE);
            hcUserBottomLine.setVisibility(INVISIBLE);
            hcUserName.setVisibility(GONE);
            hcCompereTag.setVisibility(GONE);
            hcUserImage.setVisibility(INVISIBLE);
            return;
        }
        hcUserBottomLine.setVisibility(isLast ? INVISIBLE : VISIBLE);
        hcUserName.setVisibility(VISIBLE);
        hcUserTagText.setVisibility(GONE);
        // Same codes as UserHeader.bind. In the compere section the tag
        // shows the linked-mic icon for chorus users and the green icon for users with publish
        // info. Everyone else gets the follow tag.
        switch (type) {
            case UserListViewAdapter.CompereType:
                // Drops any follow listener left from an earlier binding before the tag becomes a
                // status icon. setRoyalTypeTag sets it again where needed.
                hcChorusTag.setOnClickListener(null);
                if (isChorus) {
                    hcChorusTag.setVisibility(VISIBLE);
                    hcChorusTag.setBackgroundResource(R.mipmap.hc_live_lianmai);
                } else {
                    // For example, a non-chorus compere with publish info gets hc_live_green and
                    // no click listener. One without it gets the follow tag from setRoyalTypeTag.
                    if (channelController.getPublishInfo(data.uid) != null) {
                        hcChorusTag.setVisibility(VISIBLE);
                        hcChorusTag.setBackgroundResource(R.mipmap.hc_live_green);
                    } else {
                        hcChorusTag.setVisibility(GONE);
                        setRoyalTypeTag(data);
                    }
                }
                break;
            case UserListViewAdapter.RoyalType:
                setRoyalTypeTag(data);
                break;
            case UserListViewAdapter.UserType:
                // The audience section hides the tag but keeps its space in the row.
                hcChorusTag.setVisibility(INVISIBLE);
                Log.d("UserListView", "roomList: " + data.uid);
                break;
        }
        // Without user info, the background and black-card frame are not touched here. The frame
        // stays GONE from the top of bind, and the background keeps its previous value.
        if (data.userInfo != null) {
            if (UserType.isBlackCard(data)) {
                hcCommonBCardLayout.setVisibility(VISIBLE);
                hcUserCellLayout
                        .setBackgroundResource(R.color.hc_alpha);
            } else {
                hcCommonBCardLayout.setVisibility(INVISIBLE);
                hcUserCellLayout
                        .setBackgroundResource(L.getResId(R.color.hc_alpha, R.color.hc_white));
            }
        }
        // Set before the early return below, so a cell without user info still posts its user's
        // uid on click.
        uid = data.uid;
        // A user without user info shows no name and no picture.
        if (data.userInfo == null) {
            hcUserName.setText("");
            hcUserImage.setVisibility(INVISIBLE);
            hcCompereTag.setVisibility(GONE);
            return;
        }
        // Final alias so the anonymous callback can read the user after bind has returned.
        final Hc.HC_ChannelUser channelUser = data;
        new MsgUtil.UserInfoBuilder(data)
                .enableColor(false)
                .showUserLevel(data.userInfo.level)
                .showCompere(false)
                .setUseSmallOfficialTag(true)
                .showTailLight(false)
                .showMember(true);
        // The token is kept so unbind can stop this build. Until the callback runs, the avatar and
        // name keep whatever state they had before.
        cancelToken = new MsgUtil.UserInfoBuilder(data)
                .enableColor(false)
                .showUserLevel(data.userInfo.level)
                .showCompere(false)
                .setUseSmallOfficialTag(true)
                .showTailLight(false)
                .showMember(true).asyncBuild(new ICallback<CharSequence>() {
                    @Override
                    public void onSuccess() {
                        hcUserImage.setVisibility(VISIBLE);
                        HcImageLoader.loadUserImage(hcUserImage, channelUser.uid,
                                channelUser.userInfo.imageUrl);
                        hcUserName.setText(getResult());
                        if (!UserType.hasRole(channelUser)) {
                            hcUserName.setText(getResult());
                        }
                        // The compere tag is hidden on every success, whatever the user's role.
                        hcCompereTag.setVisibility(GONE);
                        Drawable drawableRight =
                                MsgUtil.UserInfoBuilder.getTailLightDrawable(UserType.getUserTailLight(channelUser));
                        // A tail light is attached only when one is found. Otherwise the drawables
                        // stay cleared from the start of bind.
                        if (drawableRight != null) {
                            drawableRight.setBounds(drawableRight.getBounds().left, drawableRight.getBounds().top,
                                    drawableRight.getBounds().right, drawableRight.getBounds().bottom);
                            hcUserName.setCompoundDrawables(null, null, drawableRight, null);
                        }
                        // Padding between name and tail light is hc_one_dp doubled, then
                        // truncated to whole pixels. For example, 2.75 px gives 5 px.
                        hcUserName.setCompoundDrawablePadding((int) (L.dimen(R.dimen.hc_one_dp) * 2));
                    }
                });

    }

    /**
     * Shows the follow tag. isLiked needs both a uid different from UserController's and a true
     * isCompereLike. A liked user gets the followed icon and no listener; anyone else gets the
     * follow selector and a listener that sends the like.
     */
    void setRoyalTypeTag(Hc.HC_ChannelUser channelUser) {
        hcChorusTag.setVisibility(VISIBLE);
        final int userId = channelUser.uid;
        boolean isLiked =
                userId != Box.get(UserController.class).getUserId()
                        && Box.get(LikeController.class).isCompereLike(
                        Integer.parseInt(String.valueOf(userId)));
        if (isLiked) {
            hcChorusTag.setBackgroundResource(R.mipmap.hc_followed3);
        } else {
            hcChorusTag.setBackgroundResource(R.drawable.hc_follow3_selector);
        }
        if (!isLiked) {
            hcChorusTag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps for which L.isFastClick returns true are ignored, and no request is
                    // sent.
                    if (!L.isFastClick()) {
                        Box.get(LikeController.class).setLikeCompere(Integer.parseInt(String.valueOf(userId)), true, new ICallback() {
                            @Override
                            public void onSuccess() {
                                // Only a successful like switches the icon to followed and posts a
                                // rank-list refresh. The listener itself is replaced on the next
                                // bind.
                                hcChorusTag.setBackgroundResource(R.mipmap.hc_followed3);
                                UIBus.post(new OP.RefreshRankList());
                            }
                        }, false);
                    }
                }
            });
        } else {
            hcChorusTag.setOnClickListener(null);
        }
    }

    /**
     * Stops in-flight work and clears uid. Tag listeners and view visibility are left for the next
     * bind to reset.
     */
    void unbind() {
        if (cancelToken != null) {
            cancelToken.cancel();
            cancelToken = null;
        }
        HcImageLoader.cancelLoad(hcUserImage);
        uid = 0;
    }

}
