/*
 * Renders one row of a red packet result list: a rank marker, the user's avatar, a shortened name
 * and a strip of received gifts. bind fills the row from a result and its zero-based index. unbind
 * cancels the avatar load and empties the gift strip, so a reused cell needs unbind before it is
 * bound again.
 */
package com.rennonix.happy.liveshow.redpack;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.CombinView;
import com.rennonix.happy.widget.CombinView_;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_redpacket_detail_cell)
public class RedPacketCell extends FrameLayout {

    @ViewById
    ImageView hcUserImage;

    @ViewById
    TextView hcUserName;

    @ViewById
    LinearLayout hcAddRedPacketGift;

    @ViewById
    View hcDivider;

    @ViewById
    TextView hcRedPacketNo;

    @ViewById
    View hcRedPacketCellLayout;

    @ViewById
    TextView hcRedPacketFooterView;

    public RedPacketCell(Context context) {
        super(context);
    }

    public RedPacketCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RedPacketCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Forces full width and wrapped height on the cell once its views are injected.
        setLayoutParams(layoutParams);
    }

    void bind(Hc.HC_RedPacketResult item, int index) {
        // A null result hides the whole row rather than showing blanks.
        if (item == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // The first entry shows the rank icon instead of a number; every other index shows its
            // one-based number, so index 4 reads 5.
            if (index == 0) {
                hcRedPacketFooterView.setVisibility(GONE);
                CharSequence hcRankIconMono = SpanUtils.getBitmap(R.mipmap.hc_redbag_03rank,0);
                hcRedPacketNo.setText(hcRankIconMono);
            } else {
                String  strIndex = index + 1 + "";
                hcRedPacketNo.setText(strIndex);
                // The footer appears only under the tenth row (index 9).
                if (index == 9) {
                    hcRedPacketFooterView.setVisibility(VISIBLE);
                } else {
                    hcRedPacketFooterView.setVisibility(GONE);
                }
            }

            HcImageLoader.loadUserImage(hcUserImage, item.uid);
            // The name goes through cutCharName with a limit of 6.
            hcUserName.setText(MsgUtil.UserInfoBuilder.cutCharName(item.name,6));

            // One CombinView is appended per gift, each also given the total gift count; nothing
            // here clears earlier views, which is left to unbind.
            for (int giftIndex = 0; giftIndex < item.giftlist.length; giftIndex++) {
                CombinView combinView = CombinView_.build(getContext());
                combinView.bind(item.giftlist.length, item.giftlist[giftIndex].giftId, item.giftlist[giftIndex].giftAmount, true);
                hcAddRedPacketGift.addView(combinView);
            }

        }
    }

    public void unbind() {
        HcImageLoader.cancelLoad(hcUserImage);
        hcAddRedPacketGift.removeAllViews();
    }

}
