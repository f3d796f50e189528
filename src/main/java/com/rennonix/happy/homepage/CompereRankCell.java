/*
 * One row of a compere ranking list, showing the rank number, avatar, name, and a button. The
 * button follows the compere or, when the compere is live, turns the whole row into a link to the
 * live channel. bind fills the row from a CompereRankInfo and unbind blanks it for reuse. While
 * attached to a window the cell is registered on UIBus, and a successful follow posts
 * OP.RefreshRankList there. User and like state come from UserController and LikeController
 * through Box.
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

import com.rennonix.happy.CompereRankInfo;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_compere_rank_cell)
public class CompereRankCell extends FrameLayout {

    @ViewById
    TextView hcRankText;

    @ViewById
    ImageView hcUserImage;

    @ViewById
    TextView hcUserName;

    @ViewById
    ViewGroup hcCellView;

    @ViewById
    ImageView hcDivider;

    @ViewById
    ImageButton hcUserFollowImageBtn;

    /**
     * Uid of the bound compere, read by the click listeners when they fire, not when bind ran.
     */
    private long compereId;

    public CompereRankCell(Context context) {
        super(context);
    }

    public CompereRankCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereRankCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(21)
    public CompereRankCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Paired with unregister in onDetachedFromWindow, so the cell is on the bus only while it is
     * in a window.
     */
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

    @AfterViews
    void onAfterView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    /**
     * rankSeq is zero-based and shown plus one. isLast hides the divider, and fadeAnimation
     * replays the fade-in, which is cleared first so a running animation restarts.
     */
    void bind(final CompereRankInfo rankInfo, int rankSeq, boolean isLast, boolean isNewStar, boolean fadeAnimation) {
        hcCellView.setVisibility(VISIBLE);
        if (fadeAnimation) {
            clearAnimation();
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hc_cell_fade_in));
        }
        compereId = rankInfo.getUid();
        // The current user's own row gets no follow button, unless the live branch below makes it
        // visible again.
        if (compereId == Box.get(UserController.class).getUserId()) {
            hcUserFollowImageBtn.setVisibility(INVISIBLE);
        } else {
            hcUserFollowImageBtn.setVisibility(VISIBLE);
        }
        if (rankInfo.getIsPublishing()) {
            hcUserFollowImageBtn.setVisibility(VISIBLE);
            // The container takes focus before its children and the button is made unfocusable, so
            // the row as a whole handles the tap.
            hcCellView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            hcUserFollowImageBtn.setBackgroundResource(R.mipmap.hc_live_green);
            ViewUtils.batchSetFocusable(false, hcUserFollowImageBtn);
            hcCellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // compereId is converted through its decimal string, so an id outside int
                    // range throws NumberFormatException rather than being truncated.
                    HappyCityActivity.tryJoinChannel(getContext(), 0, Integer.parseInt(String.valueOf(compereId)));
                }
            });
        } else {
            ViewUtils.batchSetFocusable(true, hcUserFollowImageBtn);
            hcCellView.setOnClickListener(null);
            // Never liked for the current user's own row; otherwise LikeController decides.
            boolean isLiked = compereId != Box.get(UserController.class).getUserId()
                    && Box.get(LikeController.class).isCompereLike(Integer.parseInt(String.valueOf(compereId)));
            if (isLiked) {
                hcUserFollowImageBtn.setBackgroundResource(R.mipmap.hc_followed3);
            } else {
                hcUserFollowImageBtn.setBackgroundResource(R.drawable.hc_follow3_selector);
            }
            if (!isLiked) {
                // Taps for which L.isFastClick is true are ignored. On success the cached
                // rankInfo, the icon and, through the bus event, the list are updated.
                hcUserFollowImageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!L.isFastClick()) {
                            Box.get(LikeController.class).setLikeCompere(Integer.parseInt(String.valueOf(compereId)), true, new ICallback() {
                                @Override
                                public void onSuccess() {
                                    rankInfo.setLiked(true);
                                    hcUserFollowImageBtn.setBackgroundResource(R.mipmap.hc_followed3);
                                    UIBus.post(new OP.RefreshRankList());
                                }
                            }, false);
                        }
                    }
                });
            } else {
                // An already liked compere gets no listener and an unfocusable button, so the
                // followed icon is display only.
                hcUserFollowImageBtn.setOnClickListener(null);
                ViewUtils.batchSetFocusable(false, hcUserFollowImageBtn);
            }
        }
        HcImageLoader.loadUserImage(hcUserImage, (int) rankInfo.getUid().longValue());
        CharSequence name = new MsgUtil.UserInfoBuilder(rankInfo).enableColor(false).showCompere(true).build();
        hcUserName.setText(name);
        // The top three ranks, rankSeq 0 to 2, get a colored number: rankSeq 2 shows a colored "3"
        // and rankSeq 3 shows a plain "4". isNewStar picks which of the two colors is used.
        boolean isGlory = rankSeq <= 2;
        hcRankText.setVisibility(VISIBLE);
        if (isGlory) {
            if (isNewStar) {
                hcRankText.setText(MsgUtil.toText(""+(rankSeq + 1), Integer.valueOf(L.color(R.color.hc_a9cd3b))));
            } else {
                hcRankText.setText(MsgUtil.toText(""+(rankSeq + 1), Integer.valueOf(L.color(R.color.hc_a683ec))));
            }
        } else {
            hcRankText.setText(""+(rankSeq + 1));
        }

        hcDivider.setVisibility(isLast ? INVISIBLE : VISIBLE);
    }

    /**
     * Calls HcImageLoader.cancelLoad on the avatar before hiding the row; bind makes the cell,
     * rank text and divider visible again.
     */
    void unbind() {
        HcImageLoader.cancelLoad(hcUserImage);
        hcRankText.setVisibility(GONE);
        hcDivider.setVisibility(GONE);
        ViewUtils.batchSetFocusable(false, hcUserFollowImageBtn);
        hcUserFollowImageBtn.setVisibility(INVISIBLE);
        hcCellView.setVisibility(INVISIBLE);
    }

}
