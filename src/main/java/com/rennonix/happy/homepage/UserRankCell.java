/*
 * Renders one row of a user ranking list: avatar, formatted name, rank number, badges and a follow
 * button. bind fills the row from a UserRankInfo and its position. It asks UserController for the
 * current user and LikeController for the follow state, then starts an asynchronous name build and
 * keeps its cancel token. unbind blanks the row and cancels both the image load and that build.
 * The cell is registered with UIBus while it is attached to a window and unregistered on detach.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.UserRankInfo;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_user_rank_cell)
public class UserRankCell
        extends FrameLayout
{
    /**
     * Kept so unbind can cancel the name build started by the previous bind; unbind then resets it
     * to null.
     */
    MsgUtil.UserInfoBuilder.CancelToken cancelToken;
    @ViewById
    ViewGroup hcCellView;
    @ViewById
    ImageView hcDivider;
    @ViewById
    View hcCommonBCardLayout;
    @ViewById
    ImageView hcSignRegal;
    @ViewById
    TextView hcRankText;
    @ViewById
    ImageButton hcUserFollowImageBtn;
    @ViewById
    ImageView hcUserImage;
    @ViewById
    TextView hcUserName;
    private Long userId;
    final int[] rankImageId = {R.mipmap.hc_regal_number1, R.mipmap.hc_regal_number2, R.mipmap.hc_regal_number3};
    /**
     * Sign badges for the first three places, indexed by seq 0 to 2.
     */
    final int[] rankSignId = {R.mipmap.hc_sign_regal1, R.mipmap.hc_sign_regal2, R.mipmap.hc_sign_regal3};

    public UserRankCell(Context context)
    {
        super(context);
    }

    public UserRankCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public UserRankCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public UserRankCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        UIBus.register(this);

    }

    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    /**
     * seq is the zero-based position. Positions 0 to 2 get a colored number and a sign badge: seq
     * 1 shows "2" with hc_sign_regal2, while seq 5 shows a plain "6". last hides the divider, and
     * needFade replays the fade-in animation.
     */
    void bind(final UserRankInfo userRankInfo, int seq, boolean last, boolean needFade)
    {
        hcCellView.setVisibility(VISIBLE);
        // The black card layout changes only when the info carries a value; otherwise it keeps its
        // previous visibility, which is GONE after unbind.
        if (userRankInfo!=null&&userRankInfo.getBlackCard()!=null){
            hcCommonBCardLayout.setVisibility(userRankInfo.getBlackCard()? VISIBLE:GONE);
        }
        boolean isLiked = false;

        if (needFade)
        {
            // Clearing first makes the fade start from the beginning instead of continuing an
            // earlier animation.
            clearAnimation();
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hc_cell_fade_in));
        }
        this.userId = userRankInfo.getUid();
        // The user's own row is never marked liked. The Long id is passed through String and
        // Integer.parseInt, so it must fit in an int.
        if ((userId.longValue() != Box.get(UserController.class).getUserId()) && (Box.get(LikeController.class).isCompereLike(Integer.parseInt(String.valueOf(userId))))) {
            isLiked = true;
        }
        // The row's click listener is cleared because the cell may be reused.
        this.hcCellView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        this.hcCellView.setOnClickListener(null);
        this.hcUserFollowImageBtn.setVisibility(View.VISIBLE);
        // The user's own row hides the button but keeps its space (INVISIBLE). Other rows show
        // either the followed image or the follow selector.
        if (this.userId.longValue() == Box.get(UserController.class).getUserId()) {
            this.hcUserFollowImageBtn.setVisibility(View.INVISIBLE);
        } else if (isLiked) {
            this.hcUserFollowImageBtn.setBackgroundResource(R.mipmap.hc_followed3);
        } else {
            this.hcUserFollowImageBtn.setBackgroundResource(R.drawable.hc_follow3_selector);
        }
        // Only a user not yet followed gets a click handler. It sends the follow unless
        // L.isFastClick() returns true; on success it shows the followed image and posts
        // OP.RefreshRankList on UIBus.
        if (!isLiked) {
            this.hcUserFollowImageBtn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    if (!L.isFastClick()) {
                        Box.get(LikeController.class).setLikeCompere(Integer.parseInt(String.valueOf(userId)), true, new ICallback()
                        {
                            public void onSuccess()
                            {
                                hcUserFollowImageBtn.setBackgroundResource(R.mipmap.hc_followed3);
                                UIBus.post(new OP.RefreshRankList());
                            }
                        }, false);
                    }
                }
            });
        } else {
            this.hcUserFollowImageBtn.setOnClickListener(null);
        }
        HcImageLoader.loadUserImage(this.hcUserImage, userRankInfo.getUid().intValue());
        // The name is built asynchronously with the user's level and without a tail light in the
        // text. On success, the tail light is set as a right-side drawable with padding of twice
        // hc_one_dp.
        this.cancelToken = new MsgUtil.UserInfoBuilder(userRankInfo).color(L.color(R.color.hc_gray_f_4)).showUserLevel(userRankInfo.getLevel().intValue()).showTailLight(false).asyncBuild(new ICallback<CharSequence>()
        {
            public void onSuccess()
            {
                hcUserName.setText(getResult());
                hcUserName.setCompoundDrawables(null, null, MsgUtil.UserInfoBuilder.getTailLightDrawable(userRankInfo.getTailLight()), null);
                hcUserName.setCompoundDrawablePadding((int)(L.dimen(R.dimen.hc_one_dp) * 2));
            }
        });
        boolean isGlory = seq<=2;
        this.hcRankText.setVisibility(View.VISIBLE);
        this.hcSignRegal.setVisibility(isGlory ? View.VISIBLE : View.GONE);
        if (isGlory)
        {
            this.hcRankText.setText(MsgUtil.toText((seq + 1) + "", Integer.valueOf(L.color(R.color.hc_eeb900))));
            this.hcSignRegal.setImageDrawable(L.getDrawable(rankSignId[seq]));
        }
        else
        {

            this.hcRankText.setText((seq + 1) + "");
        }
        this.hcDivider.setVisibility(last ? INVISIBLE : VISIBLE);
        // Only the third row (seq 2) gets the hc_user_rank_cell_bk drawable; every other row gets
        // a plain color.
        if (seq == 2) {
            setBackgroundResource(R.drawable.hc_user_rank_cell_bk);
        } else {
            setBackgroundColor(-65794);
        }
    }

    void unbind()
    {
        // Returns the row to a blank state: children hidden, avatar load cancelled and background
        // transparent.
        this.hcCommonBCardLayout.setVisibility(GONE);
        HcImageLoader.cancelLoad(this.hcUserImage);
        this.hcRankText.setVisibility(View.GONE);
        this.hcDivider.setVisibility(View.GONE);
        this.hcUserFollowImageBtn.setVisibility(View.INVISIBLE);
        this.hcCellView.setVisibility(View.INVISIBLE);
        setBackgroundResource(R.color.hc_alpha);
        setBackgroundColor(L.color(R.color.hc_alpha));
        if (this.cancelToken != null)
        {
            this.cancelToken.cancel();
            this.cancelToken = null;
        }
    }

    @AfterViews
    void onAfterView()
    {
        // Full width, and height of the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }
}
