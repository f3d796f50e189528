/*
 * Shows a consumption record panel: a five-column grid of ConsumeInfo cells, an expand/collapse
 * toggle and a coloured summary of today's spend and accumulated days. bind builds a new adapter
 * and layout manager for each list and picks the grid's starting height from the list size and
 * from whether item 15 is finished. It also reads the user's level and the spend totals from
 * controllers obtained through Box. The toggle switches the grid between the two heights and
 * refreshes the adapter, so it needs bind to have run first.
 */
package com.rennonix.happy.level.consume;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_consume_center_view)
public class ConsumeCenterView extends LinearLayout {
    @ViewById TextView hcTxtInfo;
    @ViewById RecyclerView hcConsumeRecyclerView;
    @ViewById ImageView hcImgDirction;
    @ViewById RelativeLayout hcExpansion;
    ConsumeDetailAdapter consumeDetailAdapter;
    StaggeredGridLayoutManager mgr;
    /**
     * Six rows of 99dp each. If hc_one_dp resolved to 2px, this would be 2 * 99 * 6 = 1188px.
     */
    int EXPANSION = (int) (L.dimen(R.dimen.hc_one_dp) * 99.0F * 6.0F); //展开
    /**
     * Three rows of 99dp, half of EXPANSION. With five columns that holds 15 cells.
     */
    int NARROW = (int) (L.dimen(R.dimen.hc_one_dp) * 99.0F * 3.0F); // 缩小

    public ConsumeCenterView(Context context) {
        super(context);
    }

    public ConsumeCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsumeCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ConsumeCenterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * True only for a non-null item whose reward type is neither NO_REWARD nor
     * TOMORROW_NO_FINISHED.
     */
    boolean isFinish(ConsumeInfo consumeInfo) {
        return consumeInfo != null && consumeInfo.rewardType != ConsumeRewardType.NO_REWARD &&
            consumeInfo.rewardType != ConsumeRewardType.TOMORROW_NO_FINISHED;
    }

    /**
     * A null list is treated as empty. When there is no user info, level 0 is passed to the
     * adapter.
     */
    public void bind(List<ConsumeInfo> consumeLists) {
        if (consumeLists == null) consumeLists = new ArrayList<>();
        Hc.HC_UserInfo hcUserInf = Box.get(UserController.class).getUserInfo();
        consumeDetailAdapter = new ConsumeDetailAdapter(getContext(), consumeLists, hcUserInf != null ? hcUserInf.level : 0);
        mgr = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        hcConsumeRecyclerView.setLayoutManager(mgr);
        hcConsumeRecyclerView.setAdapter(consumeDetailAdapter);
        // Index 15 is the first cell of the fourth row. If it is finished, the list opens at six
        // rows; otherwise any non-empty list opens at three.
        if (consumeLists.size() > 15 && isFinish(consumeLists.get(15))) { //展开显示
            hcConsumeRecyclerView.getLayoutParams().height = EXPANSION;
            hcImgDirction.setImageDrawable(L.getDrawable(R.mipmap.hc_xfjl_icon_up));
            hcExpansion.setEnabled(true);
        } else if (consumeLists.size() > 0) { //要放下15个
            hcConsumeRecyclerView.getLayoutParams().height = NARROW;
            hcImgDirction.setImageDrawable(L.getDrawable(R.mipmap.hc_xfjl_icon_down));
            hcExpansion.setEnabled(true);
        } else {  //没数据，
            // Zero height hides the grid, and disabling the toggle keeps hcExpansionClicked from
            // running with nothing to show.
            hcConsumeRecyclerView.getLayoutParams().height = 0;
            hcExpansion.setEnabled(false);
        }
        ConsumeController consumeController = Box.get(ConsumeController.class);
        int consumeMony = consumeController.getConsumeToday();
        int displayDay = consumeController.getCurConsumeDays();
        CharSequence consumeText;
        // Below 100 the real amount is shown; at 100 or more the text is fixed at 100. For
        // example, 150 shows "100 T豆".
        if (consumeMony < 100) {
            consumeText = SpanUtils.concat(
                SpanUtils.getColorString("今天已消费 ", L.color(R.color.hc_beb4dc)),
                SpanUtils.getColorString(consumeMony + "T豆", L.color(R.color.hc_yellow_f_50)),
                SpanUtils.getColorString("，已累积消费 ", L.color(R.color.hc_beb4dc)),
                SpanUtils.getColorString("" + displayDay, L.color(R.color.hc_yellow_f_50)),
                SpanUtils.getColorString(" 天", L.color(R.color.hc_beb4dc)));
        } else {
            consumeText = SpanUtils.concat(
                SpanUtils.getColorString("今天消费已满 ", L.color(R.color.hc_beb4dc)),
                SpanUtils.getColorString("100 T豆", L.color(R.color.hc_yellow_f_50)),
                SpanUtils.getColorString("，已累积消费 ", L.color(R.color.hc_beb4dc)),
                SpanUtils.getColorString("" + displayDay, L.color(R.color.hc_yellow_f_50)),
                SpanUtils.getColorString(" 天", L.color(R.color.hc_beb4dc)));
        }
        hcTxtInfo.setText(consumeText);
    }

    public void unbind() {

    }

    /**
     * Compares the laid-out height, not the layout param, with EXPANSION to decide which way to
     * switch. consumeDetailAdapter is created in bind, so bind must run before the first click.
     */
    @Click void hcExpansionClicked() {
        if (hcConsumeRecyclerView.getHeight() == EXPANSION) {  //展开了，就缩小回去
            hcConsumeRecyclerView.getLayoutParams().height = NARROW;
            hcImgDirction.setImageDrawable(L.getDrawable(R.mipmap.hc_xfjl_icon_down));
        } else { //没有展开
            hcConsumeRecyclerView.getLayoutParams().height = EXPANSION;
            hcImgDirction.setImageDrawable(L.getDrawable(R.mipmap.hc_xfjl_icon_up));
        }
        // The data change makes the RecyclerView lay out again, which applies the new height.
        consumeDetailAdapter.notifyDataSetChanged();
    }
}
