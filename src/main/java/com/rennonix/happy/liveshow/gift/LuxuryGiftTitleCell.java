/*
 * Title strip for a gift send, showing the sender's nickname, the gift's name and a background
 * image. Either bind overload fills the text through initView, then sets the background from a
 * Drawable or a Bitmap. initView looks the gift up by id in the GiftController from Box, shortens
 * the sender name and scales the text size by rx. The four view fields are filled in by
 * LuxuryGiftTitleCell_ after inflation, so bind needs an instance built through that class.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_luxurygift_new_title_cell)
public class LuxuryGiftTitleCell extends FrameLayout {
    @ViewById
    ImageView hcHostLogo;

    @ViewById
    TextView hcHostNickName;

    @ViewById
    TextView hcLuxuryGiftName;

    @ViewById
    ImageView hcTitleBg;

    public LuxuryGiftTitleCell(Context context) {
        super(context);
    }

    public LuxuryGiftTitleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuxuryGiftTitleCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LuxuryGiftTitleCell(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttrs, defStyleRes);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(Hc.HC_SendGiftOp op, Drawable bitMap, float rx){
        initView(op, rx);
        hcTitleBg.setImageDrawable(bitMap);
    }

    public void bind(Hc.HC_SendGiftOp op, Bitmap bitMap, float rx){
        initView(op, rx);
        hcTitleBg.setImageBitmap(bitMap);
    }

    public void initView(Hc.HC_SendGiftOp op, float rx) {
        // The gift name shown at the end comes from this lookup by the op's gift id.
        GiftMetaInfo gift_info = Box.get(GiftController.class).getGift(op.giftInfo.giftId);

        Hc.HC_ChannelUser fromUser = op.fromUser;
        // Without a sender or sender info, the nickname view keeps its current text, which on a
        // reused cell is the previous op's name.
        if (fromUser != null && fromUser.userInfo != null) {
            // cutCharName is given a limit of 8 for the shown name.
            hcHostNickName.setText(MsgUtil.UserInfoBuilder.cutCharName(fromUser.userInfo.name, 8));
        }

        // The size is 12dp divided by rx, so rx = 2 gives 6dp text and rx = 0.5 gives 24dp.
        hcHostNickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12 / rx);
        hcLuxuryGiftName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12 / rx);
        // Prefixes the gift name with a fixed label followed by a full-width space.
        hcLuxuryGiftName.setText("送　" + gift_info.getGiftName());
    }

    private void initChildFrame(final View view, final float rx) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                view.setScaleX(rx);
                view.setScaleY(rx);
                view.setPivotX(0);
                view.setPivotY(0);

                view.getMeasuredHeight();
                view.getMeasuredWidth();
                return true;
            }
        });
    }
}
