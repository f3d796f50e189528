/*
 * Header view for one rank-list tab, showing a banner, daily and weekly toggle buttons, and a
 * description. bind uses the tab index type (0 to 2) to index the parallel arrays titles,
 * DAILY_BTN, WEEKLY_BTN and BTN_COLOR. It also uses type to choose which description to read from
 * RankController's RankList. Clicks on the two buttons report the bound type and the chosen period
 * to the OnHeaderSelect passed to bind.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_rank_header)
public class RankHeader extends LinearLayout {

    public RankHeader(Context context) {
        super(context);
    }

    public RankHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RankHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Indexed by type in bind, so all four arrays have to keep the same tab order, with three
     * entries each.
     */
    static final int[] titles = {
            R.mipmap.hc_zhubo_title,
            R.mipmap.hc_fuhao_title,
            R.mipmap.hc_xinxing_title
    };
    static final int[] DAILY_BTN = {
            R.drawable.hc_compere_rank_header_daily_btn,
            R.drawable.hc_user_rank_header_daily_btn,
            R.drawable.hc_new_star_rank_header_daily_btn
    };

    static final int[] WEEKLY_BTN = {
            R.drawable.hc_compere_rank_header_daily_btn, //周榜和日榜用同一张图
            R.drawable.hc_user_rank_header_weekly_btn,
            R.drawable.hc_new_star_rank_header_weekly_btn
    };

    static final int[] BTN_COLOR = {
            R.color.hc_compere_tab,
            R.color.hc_user_rank_tab,
            R.color.hc_star_rank_tab
    };

    @AfterViews
    void onAfterView() {
        // FrameLayout.LayoutParams suits a FrameLayout parent: the header takes the parent's full
        // width and only the height its content needs.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        this.setLayoutParams(frameLayoutParams);
    }

    @ViewById
    ImageView hcRankBanner;

    @ViewById
    Button hcWeeklyBtn;
    @ViewById
    TextView hcDailyBtn;
    @ViewById TextView hcRankDesc;
    RankListAdapter.OnHeaderSelect onHeaderSelect;
    /**
     * Tab index stored by bind and passed back in both click callbacks; it stays 0 until bind
     * runs.
     */
    int type = 0;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void bind(int type, boolean isDaily, RankListAdapter.OnHeaderSelect onHeaderSelect) {
        // A type outside 0 to 2 throws ArrayIndexOutOfBoundsException here, before the switch's
        // default case is reached.
        hcRankBanner.setImageDrawable(L.getDrawable(titles[type]));

        this.type = type;
        this.onHeaderSelect = onHeaderSelect;
        hcDailyBtn.setBackground(L.getDrawable(DAILY_BTN[type]));
        hcDailyBtn.setTextColor( getContext().getResources().getColorStateList(BTN_COLOR[type]));

        hcWeeklyBtn.setBackground(L.getDrawable(WEEKLY_BTN[type]));
        hcWeeklyBtn.setTextColor( getContext().getResources().getColorStateList(BTN_COLOR[type]));

        // The current period's button is shown selected and disabled, so only the other button
        // takes clicks. For example, isDaily true gives daily selected and disabled, and weekly
        // unselected and enabled.
        hcDailyBtn.setSelected(isDaily);
        hcDailyBtn.setEnabled(!isDaily);
        hcWeeklyBtn.setSelected(!isDaily);
        hcWeeklyBtn.setEnabled(isDaily);
        String desc = "";
        // getRankList creates an empty RankList if none exists, so a description is read even
        // before the first rank response arrives.
        RankList rankList = Box.get(RankController.class).getRankList();
        switch (type) {
            case 0:
                desc = rankList.getCompereDesc();
                break;
            case 1:
                desc = rankList.getUserDesc();
                break;
            case 2:
                desc = rankList.getStarDesc();
                break;
            default:break;
        }
        hcRankDesc.setText(desc);
    }

    @Click
    void hcDailyBtnClicked() {
        // onHeaderSelect stays null until bind runs, so a click before then does nothing.
        if( onHeaderSelect != null) {
            onHeaderSelect.onClick(type, true);
        }

    }
    @Click
    void hcWeeklyBtnClicked() {
        if( onHeaderSelect != null) {
            onHeaderSelect.onClick(type, false);
        }
    }

}
