/*
 * Shows a one-line tip and an action button for a lucky-bag campaign. The text, button label and
 * click action are chosen by a state constant passed to bind. Views are filled in through
 * @ViewById by the SummerTipsCell_ subclass. One button action joins a channel through
 * ChannelController with the current user id; the other opens the exchange link.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.UserController;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_summer_tips_cell)
public class SummerTipsCell extends FrameLayout {

    /**
     * State values that bind accepts.
     */
    static final int HAVE_REDPACKET = 0;
    static final int NO_REDPACKET = 1;
    static final int ACTIVITY_END = 2;
    static final int NO_TIPS = 3;

    @ViewById
    TextView hcTxt;

    @ViewById
    Button button;

    @ViewById
    TextView hcSpaceView;

    public SummerTipsCell(@NonNull Context context) {
        super(context);
    }

    public SummerTipsCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SummerTipsCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SummerTipsCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(int state, boolean showSpaceView) {
        // The spacer's visibility is set before the switch, so it applies to every state, NO_TIPS
        // included.
        hcSpaceView.setVisibility(showSpaceView ? VISIBLE : GONE);
        switch (state) {
            // HAVE_REDPACKET and NO_REDPACKET differ only in the tip text and share the same
            // button action.
            case HAVE_REDPACKET:
                hcTxt.setText("主人你有福袋可以抢了！");
                button.setText("抢现金福袋");
                button.setOnClickListener(openSummerView);
                break;
            case NO_REDPACKET:
                hcTxt.setText("福袋已收割，再等下一波~");
                button.setText("抢现金福袋");
                button.setOnClickListener(openSummerView);
                break;
            case ACTIVITY_END:
                hcTxt.setText("主人，你的福袋余额兑换了吗?");
                button.setText("去兑换");
                button.setOnClickListener(exchangeMoneny);
                break;
            // NO_TIPS, and any value not listed, leaves the text, label and listener from the
            // previous bind in place.
            case NO_TIPS:
                break;
        }
    }

    public void unbind() {
    }

    OnClickListener openSummerView = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // L.isFastClick gates the join, so rapid repeated taps do not start several joins.
            if (!L.isFastClick()) {
                Box.get(ChannelController.class).tryJoinChannelWithFriendRedPacket(getContext(), 0, Box.get(UserController.class).getUserId(), 0, true);
            }
        }
    };

    OnClickListener exchangeMoneny = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens L.ExchangeMonenyUrl through LinkJumpChecker with this cell's context.
            LinkJumpChecker.jump(getContext(), L.ExchangeMonenyUrl);
        }
    };
}
