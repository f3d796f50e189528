/*
 * Shows the header of a luxury-gift display: the sender's avatar, the sender's name, the gift's
 * name, and a caller-supplied bitmap as the host bar's background. AndroidAnnotations injects the
 * four view fields from hc_luxurygift_title_cell and then calls onAfterView. bind then fills those
 * views from a send-gift message, looking up the gift's metadata through the GiftController held
 * in Box.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_luxurygift_title_cell)
public class LuxuryGifitTitleCell extends FrameLayout{

    @ViewById
    ImageView hcHostLogo;
    @ViewById
    TextView hcHostNickName;
    @ViewById
    TextView hcLuxurygiftName;
    @ViewById
    LinearLayout hcHostBar;

    public LuxuryGifitTitleCell(Context context) {
        super(context);
    }

    public LuxuryGifitTitleCell(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    public LuxuryGifitTitleCell(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LuxuryGifitTitleCell(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context,attributeSet, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        // Any layout params set before the views are injected are replaced here, so the cell
        // always fills its parent's width and wraps its content's height.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    /**
     * Call only after the views are injected, because the fields stay null until then. sendGiftOp
     * must carry fromUser.userInfo and giftInfo, and its giftId must be one GiftController knows,
     * because each result is dereferenced without a check.
     */
    void bind(final Hc.HC_SendGiftOp sendGiftOp, Bitmap bitmap) {
        HcImageLoader.loadUserImage(hcHostLogo,sendGiftOp.fromUser.userInfo.uid);
        GiftController gc = Box.get(GiftController.class);
        GiftMetaInfo giftMetaInfo =gc.getGift(sendGiftOp.giftInfo.giftId);

        // Colour and every badge or role marker are turned off, so the header shows only the plain
        // name text that showChannelMsgName selects.
        CharSequence fromUserInfo = new MsgUtil.UserInfoBuilder(sendGiftOp.fromUser)
                .enableColor(false)
                .showCompere(false)
                .showGuard(false)
                .showAdmin(false)
                .showMember(false)
                .showNobility(false)
                .showVip(false)
                .showChannelMsgName()
                .build();
        hcHostNickName.setText(fromUserInfo);

        hcLuxurygiftName.setText(giftMetaInfo.getGiftName());

        // Passing the view's resources lets the drawable scale the bitmap for this display's
        // density.
        BitmapDrawable bd = new BitmapDrawable(this.getContext().getResources(), bitmap);
        hcHostBar.setBackground(bd);
    }
}
