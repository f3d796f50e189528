/*
 * A list row showing one of the user's channels, looked up by id from HomePageController. bind
 * fills the avatar, name, role badge, divider and live-button visibility, and sets a click that
 * tries to join the channel. bind resets the row when no channel is found. The row is registered
 * on the UI bus only while attached to a window. unbind cancels pending image loads.
 */
package com.rennonix.happy.homepage.mychannel;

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

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.R;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.HomePageController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_user_channel_cell)
public class UserChannelCell extends FrameLayout {
    private String TAG = "UserChannelCell";

    public UserChannelCell(Context context) {
        super(context);
    }

    public UserChannelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserChannelCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public UserChannelCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    ImageView hcUserImage;
    @ViewById
    TextView hcUserName;
    @ViewById
    ImageView hcUserTypeImageView;
    @ViewById
    ViewGroup hcCellView;
    @ViewById
    ImageView hcDivider;
    @ViewById
    ImageButton hcUserChannelBtn;

    final int rankImageId[] = new int[]{
            R.mipmap.hc_regal_number1,
            R.mipmap.hc_regal_number2,
            R.mipmap.hc_regal_number3,
    };
    final int rankSignId[] = new int[]{
            R.mipmap.hc_sign_regal1,
            R.mipmap.hc_sign_regal2,
            R.mipmap.hc_sign_regal3,
    };
    private Long userId;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so the bus drops the
        // row once it leaves the window.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    /**
     * Recycled rows are re-bound here. When channelItem is null the row is reset to an empty
     * state with no click action. rank true plays the
     * fade-in.
     */
    void bind(int channelId, boolean isLast, boolean rank) {
        if (rank) {
            // Clears any running animation so a rebinding restarts the fade-in from the beginning.
            clearAnimation();
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hc_cell_fade_in));
        }
        HomePageController controller = Box.get(HomePageController.class);
        Hc.HC_MainPageItem channelItem = controller.getMyChannel(channelId);

        // The cell container takes focus before its children.
        hcCellView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // Hidden first on every bind because rows are recycled; it is shown again only when the
        // compere is publishing.
        hcUserChannelBtn.setVisibility(GONE);
        if(channelItem!=null){

            if (channelItem.compereInfo != null && channelItem.compereInfo.isPublishing) {
                hcUserChannelBtn.setVisibility(View.VISIBLE);
            }
            // Badge choice: the owner icon if the channel's ownerUid is the current user's id,
            // otherwise the icon for the user's admin type when UserType counts that type as
            // admin, otherwise no badge.
            int selfUid = Box.get(UserController.class).getUserId();
            hcUserTypeImageView.setVisibility(View.VISIBLE);
            if (channelItem.channelInfo.ownerUid==selfUid){
                hcUserTypeImageView.setBackgroundResource(R.mipmap.hc_icon_fangzhu);
            } else if (UserType.isAdmin(controller.getChannelAdminType(channelItem.channelInfo.channelId))){
                hcUserTypeImageView.setBackgroundResource(UserType.getAdminIcon(controller.getChannelAdminType(channelItem.channelInfo.channelId)));
            } else {
                hcUserTypeImageView.setVisibility(GONE);
            }
            // For channelType 1 the avatar and name come from compereInfo; for other types they
            // come from the channel's own name and image URL.
            if(channelItem.channelInfo.channelType== 1){
                if(channelItem.compereInfo != null){
                    HcImageLoader.loadCompereOnlineImage(hcUserImage, channelItem.compereInfo, R.mipmap.hc_default_ttlogom, false);
                    hcUserName.setText(channelItem.compereInfo.name);
            	}else{
                    // With no compereInfo only a debug log is written, so the image and name are
                    // not set by this bind.
                    Log.d(TAG,"bind:compereInfo ==null"+channelId);
                }
            } else {
                hcUserName.setText(channelItem.channelInfo.channelName);
                HcImageLoader.loadCompereOnlineImage(hcUserImage, channelItem.channelInfo.channelImageUrl, R.mipmap.hc_default_ttlogom);
            }

            // INVISIBLE, not GONE, hides the last row's divider but keeps its space in the layout.
            hcDivider.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);

            // The button is made non-focusable and non-clickable, so it does not take the row's
            // clicks and taps reach hcCellView's listener.
            hcUserChannelBtn.setFocusable(false);
            hcUserChannelBtn.setClickable(false);
            hcCellView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins the channel whose id this bind was called with.
                    HappyCityActivity.tryJoinChannel(getContext(), channelId, 0);
                }
            });
        } else {
            // Cancels loads still running for this row so a late image cannot land after the
            // reset.
            HcImageLoader.cancelLoad(hcUserImage, hcUserTypeImageView);
            hcUserImage.setImageResource(R.mipmap.hc_default_ttlogom);
            hcUserName.setText("");
            hcUserTypeImageView.setVisibility(GONE);
            hcCellView.setOnClickListener(null);
        }

    }

    @AfterViews
    void onAfterView() {
        // Full width and wrap-content height, applied after the views are bound.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    /**
     * Called by the adapter when the row is unbound, to stop image loads for a row that may show
     * another channel next.
     */
    public void unbind() {
        HcImageLoader.cancelLoad(hcUserImage, hcUserTypeImageView);
    }

}
