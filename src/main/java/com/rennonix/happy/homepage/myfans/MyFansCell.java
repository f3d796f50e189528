/*
 * One row of the fans or follow list: an avatar, a name, a divider and a channel button. bind
 * reads the static curType to decide whether the uid is looked up in LikeController (followed
 * users) or FansController (fans), then fills the row with the matching setter. Followed users can
 * be unfollowed by long press, through a confirmation dialog that calls LikeController. A followed
 * user who is publishing shows the channel button, and a tap then joins their channel. Other taps
 * post OP.ClickChannelUser on UIBus. The cell is registered on UIBus only while it is attached to
 * a window.
 */
package com.rennonix.happy.homepage.myfans;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.mychannel.FansController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MyConfirmDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 频道用户
 */
@EViewGroup(R.layout.hc_user_fans_cell)
public class MyFansCell extends FrameLayout {

    @ViewById
    ImageView hcUserImage;

    @ViewById
    TextView hcUserName;

    @ViewById
    ViewGroup hcCellView;

    @ViewById
    ImageView hcDivider;

    @ViewById
    ImageButton hcUserChannelBtn;

    /**
     * Static and shared by every cell and by MyFansListView, which reads it to choose its data
     * source and event handling. It must hold USER_FANS or USER_FOLLOWER before rows are bound.
     */
    public static int curType = 0;
    public static final int USER_FANS = 0;
    public static final int USER_FOLLOWER = 1;
    private long compereId;

    public MyFansCell(Context context) {
        super(context);
    }

    public MyFansCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFansCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MyFansCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        UIBus.unregister(this);
    }

    /**
     * fadeAnimation restarts the slide-in animation. clearAnimation runs first, so a recycled view
     * never keeps a half-finished run.
     */
    void bind(int uid,  boolean isLastIndex,  boolean fadeAnimation) {


        if (fadeAnimation) {
                this.clearAnimation();
                this.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hc_pop_right_in));
        }



        // If the controller has no info for the uid, no setter runs, and the views keep whatever
        // the previous bind put there.
        if(curType==USER_FOLLOWER) {
            LikeController likeController  = Box.get(LikeController.class);
            Hc.HC_UserInfo followerInfo = likeController.getLikeUser(uid);
            if (followerInfo != null) {
                setUserFollower(followerInfo);
            }
        }else{
            FansController fansController = Box.get(FansController.class);
            Hc.HC_UserInfo fansInfo = fansController.getFans(uid);
            if(fansInfo != null){
                setUserFans(fansInfo);
            }
        }

        // INVISIBLE rather than GONE keeps the row height the same on the last row.
        hcDivider.setVisibility(isLastIndex ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Every listener captures userInfo, so a recycled cell acts on the user from its most recent
     * bind.
     */
    void setUserFollower(final Hc.HC_UserInfo userInfo){
        HcImageLoader.loadUserImage(hcUserImage, userInfo.uid);
        hcUserName.setText(userInfo.name);
        hcCellView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIBus.post(new OP.ClickChannelUser(userInfo.uid, false));
            }
        });
        // The long press targets the compere uid when compereInfo is present and otherwise the
        // user's own uid. It returns true, so the press does not also fire a click.
        hcCellView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(userInfo.compereInfo!=null){
                    setFansCellLongClick(userInfo.compereInfo.uid);
                }else{
                    setFansCellLongClick(userInfo.uid);
                }
                return true;
            }
        });
        if(userInfo.compereInfo!=null) {
            if (userInfo.compereInfo.isPublishing) {
                hcUserChannelBtn.setVisibility(View.VISIBLE);
                // A view holds only one OnClickListener, so this replaces the ClickChannelUser
                // listener set above. For a publishing compere, a tap joins the channel instead of
                // opening the user.
                hcCellView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HappyCityActivity.tryJoinChannel(getContext(), 0,userInfo.compereInfo.uid);
                    }
                });
            } else {
                hcUserChannelBtn.setVisibility(View.INVISIBLE);
            }
        }else{
            hcUserChannelBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fans never show the channel button, and any long-press action from an earlier bind is cleared here.
     */
    void setUserFans(final Hc.HC_UserInfo userInfo){


        HcImageLoader.loadUserImage(hcUserImage, userInfo.uid);
        hcUserName.setText(userInfo.name);

        hcUserChannelBtn.setVisibility(View.INVISIBLE);
        hcCellView.setOnLongClickListener(null);
        hcCellView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIBus.post(new OP.ClickChannelUser(userInfo.uid,false));
            }
        });
    }

    @AfterViews
    void onAfterView(){
        // The cell is built in code with no parent params, so it sets its own: full width, and
        // height wrapping its content.
        FrameLayout.LayoutParams rootViewLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        MyFansCell.this.setLayoutParams(rootViewLp);
    }


    /**
     * The adapter calls this when a row is unbound. It cancels the image request tied to
     * hcUserImage so that a load for an earlier row is not left running against a reused view.
     */
    public void unbind() {
        HcImageLoader.cancelLoad(hcUserImage);
    }

    /**
     * The cancel button only dismisses the dialog. The confirm button calls setLikeCompere with
     * false for the captured compereId and then dismisses. MyFansListView refreshes when an
     * HC_UnlikeCompereRsp with ret 0 arrives.
     */
    void setFansCellLongClick(final int compereId) {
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
                        }
                )
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LikeController likeController = Box.get(LikeController.class);
                                likeController.setLikeCompere(compereId, false, null, false);
                                dialog.dismiss();
                            }
                        }
                );
        // The dialog is built and shown only while a context is available.
        if ( getContext() != null){
            MyConfirmDialog dialog = builder.create();
            dialog.show();
        }
    }
}
