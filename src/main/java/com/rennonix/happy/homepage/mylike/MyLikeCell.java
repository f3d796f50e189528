/*
 * Renders one entry of a two-column user list, either a followed user or a fan, chosen by the
 * static curType, and wires its tap, long-press and join-channel actions. bind looks the uid up in
 * LikeController or FansController and hands the record to setUserFollower or setUserFans. Those
 * setters may start asynchronous loads for the channel title and the medal, whose callbacks change
 * views later. The cell is registered on UIBus only while attached to a window. unbind hides the
 * title, tag and medal views, removes the channel-title callback recorded in channelId and cancels
 * the avatar load.
 */
package com.rennonix.happy.homepage.mylike;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.HomePageController;
import com.rennonix.happy.homepage.MedalController;
import com.rennonix.happy.homepage.mychannel.FansController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MyConfirmDialog;
import com.rennonix.happy.widget.NewSquareImageView;
import com.rennonix.happy.widget.StatController;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * latest_item_view is inflated into this FrameLayout, and the view fields below stay null until
 * that has happened, so no setter may run before inflation.
 */
@EViewGroup(R.layout.latest_item_view)
public class MyLikeCell extends FrameLayout {

    /**
     * 我的粉丝
     */
    public static final int USER_FANS = 0;
    /**
     * 我的关注
     */
    public static final int USER_FOLLOWER = 1;


    /**
     * Each view field is looked up by the layout id of the same name.
     */
    @ViewById
    NewSquareImageView hcCompereIcon;
    @ViewById TextView hcCompereTextView;
    @ViewById ViewGroup hcCellView;
    @ViewById Button hcVideoBtn;
    @ViewById ImageView hcUserMedal;
    @ViewById ImageView hcUserChannelBtn;
    @ViewById TextView hcChannelTitle;
    @ViewById ImageView hcTagType;
    @ViewById ImageView hcImgDirect;

    private long compereId;

    /**
     * Static, so it is shared by every cell: setting it switches all cells between the follow list
     * (USER_FOLLOWER) and the fan list at once.
     */
    public static int curType = 0;


    /**
     * Same placeholder that setUserFollower passes when loading a compere avatar.
     */
    int getErrorCompereImageResId() {
        return R.mipmap.hc_default_ttlogom;
    }

    public MyLikeCell(Context context) {
        super(context);
    }

    public MyLikeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLikeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(21)
    public MyLikeCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tying registration to attach and detach means the bus holds the cell only while it is in
        // a window.
        UIBus.register(this);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    /**
     * If the controller has no user for uid, no setter runs and the cell keeps what the previous
     * bind showed. position is the list position, and its parity picks the margin side.
     */
    void bind(int uid, boolean isLast, boolean fadeAnimation, int position) {
        // Clearing first makes a running entrance animation restart instead of stacking with the
        // new one.
        if (fadeAnimation) {
            clearAnimation();
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hc_pop_right_in));
        }
        // Any curType other than USER_FOLLOWER, including USER_FANS, takes the fans branch.
        if (curType == USER_FOLLOWER) {
            LikeController likeController = Box.get(LikeController.class);
            Hc.HC_UserInfo userInfo = likeController.getLikeUser(uid);
            if (userInfo != null) {
                setUserFollower(userInfo);
            }
        } else {
            FansController fansController = Box.get(FansController.class);
            Hc.HC_UserInfo userInfo = fansController.getFans(uid);
            if (userInfo != null) {
                setUserFans(userInfo);
            }
        }

        // Two-column grid: even positions get a left margin, odd ones a right margin
        FrameLayout.LayoutParams vgParams = (FrameLayout.LayoutParams) hcCellView.getLayoutParams();
        if (position % 2 == 0) {
            // The margin is 4 × hc_one_dp; e.g. position 3 is odd, so it gets a 4dp right margin
            // and a zero left margin. Both sides are written every time because the cell may
            // earlier have held the other parity.
            vgParams.leftMargin = (int)(4 * L.dimen(R.dimen.hc_one_dp));
            vgParams.rightMargin = 0;
        } else {
            vgParams.rightMargin = (int)(4 * L.dimen(R.dimen.hc_one_dp));
            vgParams.leftMargin = 0;
        }
    }

    /**
     * When compereInfo is present it drives the avatar, tag image, styled name, live channel title
     * and join action; otherwise only the uid avatar and plain name are shown.
     */
    void setUserFollower(final Hc.HC_UserInfo userInfo) {
        if (userInfo.compereInfo != null) {
            HcImageLoader.loadCompereOnlineImage(hcCompereIcon, userInfo.compereInfo, R.mipmap.hc_default_ttlogom, true);
        } else {
            HcImageLoader.loadUserImage(hcCompereIcon, userInfo.uid, "", false, 0, true);
        }
        hcCompereIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tag is hidden for users without compereInfo and when the tag URL contains
        // L.gameLiveKey; any other URL is loaded into hcTagType.
        if(userInfo.compereInfo == null || userInfo.compereInfo.topLeftImageUrl.contains(L.gameLiveKey)) {
            hcTagType.setVisibility(View.GONE);
        } else {
            hcTagType.setVisibility(View.VISIBLE);
            HcImageLoader.loadImage(hcTagType, userInfo.compereInfo.topLeftImageUrl);
        }
        CharSequence name = userInfo.compereInfo == null ? userInfo.name : new MsgUtil.UserInfoBuilder(userInfo.compereInfo)
                .enableColor(false)
                .showCompere(true)
                .build();
        hcCompereTextView.setText(name);
        // Hidden up front; the loadChannelTitle callback shows it again only when the published
        // title is non-empty.
        hcChannelTitle.setVisibility(View.GONE);
        if (userInfo.compereInfo != null && userInfo.compereInfo.isPublishing) {
            HomePageController homePageController = Box.get(HomePageController.class);
            // Recorded so unbind can remove this pending callback from HomePageController.
            channelId = userInfo.compereInfo.channelId;
            homePageController.loadChannelTitle(userInfo.compereInfo.channelId, new ICallback<Hc.HC_MainPageItem>() {
                @Override
                public void onSuccess() {
                    if (TextUtils.isEmpty(getResult().pubTitle)) {
                        hcChannelTitle.setVisibility(View.GONE);
                    } else {
                        hcChannelTitle.setVisibility(View.VISIBLE);
                        hcChannelTitle.setText(getResult().pubTitle);
                    }
                }
            });
        }
        // Default tap posts ClickChannelUser; for a publishing compere it is replaced below,
        // because setOnClickListener keeps only the last listener.
        hcVideoBtn.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                UIBus.post(new OP.ClickChannelUser(userInfo.uid, false));
            }
        });
        // Long press asks to unfollow, using the compere uid when present and the user's own uid
        // otherwise; returning true consumes the press so no click follows.
        hcVideoBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                if (userInfo.compereInfo!= null) {
                    setFansCellLongClick(userInfo.compereInfo.uid);
                } else {
                    setFansCellLongClick(userInfo.uid);
                }
                return true;
            }
        });
        if (userInfo.compereInfo != null) {
            if (userInfo.compereInfo.isPublishing) {
                hcVideoBtn.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        StatController.event("my_like_guild_join_channel", Integer.toString(userInfo.compereInfo.channelId));
                        HappyCityActivity.tryJoinChannel(getContext(), 0, userInfo.compereInfo.uid);
                    }
                });
            } else {
                hcUserChannelBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            hcUserChannelBtn.setVisibility(View.INVISIBLE);
        }

        setUserMedal(userInfo);
    }

    /**
     * Fans always show the plain uid avatar and name; compereInfo, when present, only decides
     * hcImgDirect and starts the medal load.
     */
    void setUserFans(final Hc.HC_UserInfo userInfo) {
        HcImageLoader.loadUserImage(hcCompereIcon, userInfo.uid, "", false, 0, true);
        hcCompereTextView.setText(userInfo.name);
        hcUserChannelBtn.setVisibility(View.INVISIBLE);

        hcVideoBtn.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                UIBus.post(new OP.ClickChannelUser(userInfo.uid, false));
            }
        });

        if (userInfo.compereInfo != null) {
            // Marks a fan who is publishing; setUserMedal may hide it again once a medal arrives.
            hcImgDirect.setVisibility(userInfo.compereInfo.isPublishing ? View.VISIBLE : View.INVISIBLE);
            setUserMedal(userInfo);
        }
    }

    /**
     * Loads the medal for the compere uid asynchronously. The image is requested either way; a
     * level above 0 hides hcImgDirect and shows the medal, while 0 or below hides the medal view.
     */
    void setUserMedal(final Hc.HC_UserInfo userInfo) {
        if (userInfo != null && userInfo.compereInfo != null) {
            MedalController medalController = Box.get(MedalController.class);

            medalController.loadUserMedal(userInfo.compereInfo.uid, new ICallback<Hc.HC_UserMedalInfo>() {
                @Override public void onSuccess() {
                    HcImageLoader.loadImage(hcUserMedal, Box.get(ResourceControler.class).getMetalLevelResource(getResult().medal));
                    if (getResult().medal > 0) {
                        hcImgDirect.setVisibility(GONE);
                        hcUserMedal.setVisibility(VISIBLE);
                    } else {
                        hcUserMedal.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * 0 means no channel-title callback is recorded; setUserFollower sets it and unbind resets it.
     */
    int channelId = 0;
    /**
     * Runs once the views are bound and sizes the cell to half the screen width minus half of
     * hc_icon_h_space, e.g. 1080px and 24px give 540 − 12 = 528px; the height wraps its content.
     */
    @AfterViews void onAfterView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.getScreenWidth(getContext()) / 2 - (int) L.dimen(R.dimen.hc_icon_h_space) / 2, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    /**
     * Call before the cell shows another uid, so the channel-title callback for the previous
     * channelId is removed and the avatar load is cancelled.
     */
    public void unbind() {
        hcChannelTitle.setVisibility(View.GONE);
        hcTagType.setVisibility(View.INVISIBLE);
        hcUserMedal.setVisibility(View.INVISIBLE);
        Box.get(HomePageController.class).removechannelTitleCallBack(channelId);

        channelId = 0;

        HcImageLoader.cancelLoad(hcCompereIcon);
    }

    /**
     * 长按后弹出确认框，确认后取消关注该用户
     * @param compereUid
     */
    void setFansCellLongClick(final int compereUid ) {
        MyConfirmDialog.Builder alertBuilder = new MyConfirmDialog.Builder(getContext())
                .setMessage("确认取消关注?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Box.get(LikeController.class).setLikeCompere(compereUid, false, null, false);
                        dialog.dismiss();
                    }
                });

        if (getContext() != null) {
            alertBuilder.create().show();
        }
    }
}
