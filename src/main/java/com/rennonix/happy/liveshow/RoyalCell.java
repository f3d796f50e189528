/*
 * A single royal-box avatar cell. bind shows the user's picture and, depending on guard status and
 * nobilityLevel, a tag icon, a wing and a VIP seat icon. Passing null hides everything and resets
 * uid. A tap either posts OP.ClickChannelUser for the bound uid or, when uid is 0, opens the store
 * on the guard tab. unbind cancels image loads and hides the views so a recycled cell starts
 * blank.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.StoreTabType;
import com.rennonix.happy.widget.RoundedImageView;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_royal_cell)
public class RoyalCell extends FrameLayout {
    @ViewById ImageView hcRoyalTag;
    @ViewById ImageView hcWing;
    @ViewById RoundedImageView hcUserImage;
    @ViewById ImageView hcVipTagIcon;

    /**
     * Indexed by a nobility level that is clamped to the length of royalColor, so both arrays must
     * keep the same length.
     */
    final static int royalIcon[] = {
            R.mipmap.hc_shouhu,
            R.mipmap.hc_shouhu,
            R.mipmap.hc_shouhu,
            R.mipmap.hc_shouhu
    };

    final static int royalColor[] = {
            0xFFEDBF84, 0xFF7FD08B,
            0xFF7DCCEE, 0xFFB76EFF
    };

    public RoyalCell(Context context) {
        super(context);
    }

    public RoyalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoyalCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoyalCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A value of 0 means no user is bound, and hcCellBtnClicked relies on this.
     */
    int uid = 0;

    void bind(Hc.HC_ChannelUser user) {

        // Visibility is set for all four views first. The branches below then hide whichever views
        // do not apply.
        int vis = user == null ? GONE : VISIBLE;
        ViewUtils.batchSetVisibility(vis, hcRoyalTag, hcUserImage, hcWing, hcVipTagIcon);

        if (user == null) {
            uid = 0;
            return;
        } else if ( user.userInfo != null) {
            LevelController levelController = Box.get(LevelController.class);
            Hc.HC_GrowthLevelInfo hcGrowthLevelInfo = levelController.getGrowthLevelInfo(user.userInfo.level);
            if (hcGrowthLevelInfo != null) {
                int vipSeatFlag = levelController.getGrowthLevelInfo(user.userInfo.level).vipSeatFlag;
                // A vipSeatFlag of 2 shows the VIP icon and any other value hides it. With no
                // growth info, the icon keeps its earlier visibility.
                hcVipTagIcon.setVisibility(vipSeatFlag == 2 ? VISIBLE : GONE);
            }
        }
        uid = user.uid;
        HcImageLoader.loadUserImage(hcUserImage, user.uid);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)hcUserImage.getLayoutParams();
        // The ALIGN_LEFT rule is cleared on each bind so a recycled cell does not keep the wing
        // alignment from an earlier user. Below JELLY_BEAN_MR1 there is no removeRule, so the rule
        // is set to 0 instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
            lp.removeRule(RelativeLayout.ALIGN_LEFT);
        else
            lp.addRule(RelativeLayout.ALIGN_LEFT, 0);
        lp.leftMargin = 0;
        if (user.userInfo.nobilityLevel > 0) {
            int count = royalColor.length;
            // Clamps to the last valid index. With 4 entries, a nobilityLevel of 5 gives index 3
            // and a level of 2 gives index 2.
            int userLevel = Math.min(user.userInfo.nobilityLevel, count - 1);
            hcWing.setVisibility(user.isGuard ? VISIBLE : GONE);
            if (user.isGuard) {
                hcRoyalTag.setImageDrawable(L.getDrawable(royalIcon[userLevel]));
                // Only guards with a nobility level show the wing and have the avatar aligned to
                // it.
                lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.hcWing);
            } else {
                hcRoyalTag.setVisibility(GONE);
            }
        } else {
            hcWing.setVisibility(GONE);

            if (user.isGuard) {
                hcRoyalTag.setImageDrawable(L.getDrawable(royalIcon[0]));
            } else {
                hcRoyalTag.setVisibility(GONE);
            }
        }

    }

    void unbind() {
        HcImageLoader.cancelLoad(hcUserImage);
        HcImageLoader.cancelLoad(hcRoyalTag);

        hcRoyalTag.setImageDrawable(null);
        hcVipTagIcon.setVisibility(GONE);

        ViewUtils.batchSetVisibility(GONE, hcRoyalTag, hcUserImage, hcWing);
    }

    @Click
    void hcCellBtnClicked() {
        if (uid != 0) {
            UIBus.post(new OP.ClickChannelUser(uid));
        }
        else {
            // 弹出商店
            StoreActivity.startForStore(getContext(), StoreTabType.Guard.value);
        }
    }
}
