/*
 * Draws one level-chest row: a title from the level name, horizontal lists of fixed and random
 * rewards, a chest image chosen by type and claim state, and a claim button. bind reads
 * LevelController and UserController each time it runs and stores the chest, so hcReceiveClicked
 * can later build the reward list and ask LevelController for that chest's reward. A row counts as
 * claimable only when the user's level has reached the chest's level and the chest is not yet
 * received. That one condition sets the button, the chest image and the row background together.
 */
package com.rennonix.happy.level.treasure;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 升级奖励
 */
@EViewGroup(R.layout.hc_treasure_chest_cell)
public class TreasureChestCell extends RelativeLayout  {

    @ViewById ImageView hcBoxTypeIcon;
    @ViewById RelativeLayout hcRLCertainlyTreasure;
    @ViewById RelativeLayout hcRLLucyTreasure;
    @ViewById RelativeLayout hcRLContent;
    @ViewById ImageView hcImgUpgradeReward;
    @ViewById TextView hcTxtTitle;
    @ViewById RecyclerView hcRVCertainlyTreasure;
    @ViewById RecyclerView hcRVLucyTreasure;
    @ViewById ImageButton hcReceive;
    Context mContext;
    /**
     * Bounds, counted in reward slots, for the width of the fixed-reward area: at least MIN_LENGTH
     * slots, and at most MAX_LENGTH when a random-reward list is shown beside it.
     */
    int MAX_LENGTH = 5;

    int MIN_LENGTH = 3;

    public TreasureChestCell(Context context) {
        super(context);
        mContext = context;
    }

    public TreasureChestCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TreasureChestCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TreasureChestCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /** 注意：在 UiThread 注解的方法允许view操作**/
    @UiThread
    void setImag(Bitmap bitmap) {
        hcImgUpgradeReward.setImageBitmap(bitmap);
    }

    /** 注意：在 Background 里面不允许UI操作的。**/
    @Background
    void loadBitmap(String gift) {
        // Loads the image on a background thread, then setImag puts it on hcImgUpgradeReward on
        // the main thread.
        Bitmap bitmap = HcImageLoader.syncLoadImage(gift);
        setImag(bitmap);
    }

    /**
     * Holds the chest from the latest bind, so a recycled row claims the chest it currently shows.
     */
    Hc.HC_LevelTreasureChest hc_levelTreasureChest;

    void bind(Hc.HC_LevelTreasureChest levelTreasureChest) {
        hc_levelTreasureChest = levelTreasureChest;
        LevelController manager = Box.get(LevelController.class);
        LevelController.LevelPair levelPair = manager.getLevelName(levelTreasureChest.level);
        SpannableStringBuilder txt = new SpannableStringBuilder(); //必须new一个，否则会一直编写
        txt.append(levelPair.bigName);
        txt.append(SpanUtils.concat(SpanUtils.makeBold("Lv" + levelPair.childName)));
        hcTxtTitle.setText(txt);
        // Each reward section gets a fresh TreasureAdapter and layout manager on every bind, and
        // is hidden when its array is null or empty.
        if (hc_levelTreasureChest.fixedReward != null && hc_levelTreasureChest.fixedReward.length > 0) {
            TreasureAdapter treasureFixedAdapter = new TreasureAdapter(mContext, levelTreasureChest.fixedReward);
            LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            hcRVCertainlyTreasure.setLayoutManager(layoutManager);
            hcRVCertainlyTreasure.setAdapter(treasureFixedAdapter);
            hcRLCertainlyTreasure.setVisibility(VISIBLE);
        } else {
            hcRLCertainlyTreasure.setVisibility(GONE);
        }
        if (levelTreasureChest.randomReward != null && levelTreasureChest.randomReward.length > 0) {
            TreasureAdapter treasureRandomAdapter = new TreasureAdapter(mContext, levelTreasureChest.randomReward);
            LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            hcRVLucyTreasure.setLayoutManager(layoutManager);
            hcRVLucyTreasure.setAdapter(treasureRandomAdapter);
            hcRLLucyTreasure.setVisibility(VISIBLE);
        } else {
            hcRLLucyTreasure.setVisibility(GONE);
        }
        int curLevel = Box.get(UserController.class).getUserInfo().level;
        // The button starts disabled and is enabled only when the chest is reached but not
        // received. A received chest shows the received image; a chest not yet reached appends "
        // 解锁" to the title and shows the locked image.
        hcReceive.setEnabled(false);
        boolean isReceive = Box.get(LevelController.class).hasReceivedLevelTreasureChest(levelTreasureChest.level);
        if (isReceive) {
            hcReceive.setImageResource(R.mipmap.hc_sjbx_img_recive);
            hcReceive.setEnabled(false);
        } else {
            if (curLevel >= levelTreasureChest.level) {
                hcReceive.setImageResource(R.mipmap.hc_sjbx_btn_nomal);
                hcReceive.setEnabled(true);
            } else {
                txt.append(SpanUtils.concat(" 解锁"));
                hcTxtTitle.setText(txt);
                hcReceive.setImageResource(R.mipmap.hc_zxlb_btn_weidacehng);
                hcReceive.setEnabled(false);
            }
        }
        // Types 2 and 3 show a label icon with their own chest art, and type 1 hides the label;
        // each of these swaps to its received art once claimed. Any other type hides the label and
        // keeps the normal chest art whatever the claim state.
        switch (levelTreasureChest.type) {
            case 1:
                hcBoxTypeIcon.setVisibility(GONE);
                hcImgUpgradeReward.setImageResource(!isReceive ? R.mipmap.hc_sjbx_box_nomal : R.mipmap.hc_sjbx_box_recive);
                break;
            case 2:
                hcBoxTypeIcon.setImageResource(R.mipmap.hc_sjbx_label_lv5);
                hcBoxTypeIcon.setVisibility(VISIBLE);
                hcImgUpgradeReward.setImageResource(!isReceive ? R.mipmap.hc_sjbx_boxlv5_nomal : R.mipmap.hc_sjbx_boxlv5_recive);
                break;
            case 3:
                hcBoxTypeIcon.setImageResource(R.mipmap.hc_sjbx_label_lv10);
                hcBoxTypeIcon.setVisibility(VISIBLE);
                hcImgUpgradeReward.setImageResource(!isReceive ? R.mipmap.hc_sjbx_boxlv10_nomal : R.mipmap.hc_sjbx_boxlv10_recive);
                break;
            default:
                hcBoxTypeIcon.setVisibility(GONE);
                hcImgUpgradeReward.setImageResource(R.mipmap.hc_sjbx_box_nomal);
                break;
        }
        // The fixed-reward area is dip2px(26) per slot, with at least MIN_LENGTH slots: 2 fixed
        // rewards become 3 slots. When random rewards are present, 7 slots are capped at
        // MAX_LENGTH (5); without them, 7 stays 7.
        int fixed = hc_levelTreasureChest.fixedReward == null ? 0 : hc_levelTreasureChest.fixedReward.length;
        if (fixed < MIN_LENGTH) {
            fixed = MIN_LENGTH;
        }
        if (hc_levelTreasureChest.randomReward != null && hc_levelTreasureChest.randomReward.length > 0) {
            ViewGroup.LayoutParams params = hcRLCertainlyTreasure.getLayoutParams();
            params.width = DisplayUtils.dip2px(26) * (fixed > MAX_LENGTH ? MAX_LENGTH : fixed);
            hcRLCertainlyTreasure.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = hcRLCertainlyTreasure.getLayoutParams();
            params.width = DisplayUtils.dip2px(26) * fixed;
            hcRLCertainlyTreasure.setLayoutParams(params);
        }
        // Only claimable rows get the normal background; received and locked rows both get the
        // disabled one.
        if (curLevel >= levelTreasureChest.level && !isReceive) {
            hcRLContent.setBackgroundResource(R.drawable.hc_sjbx_listbg_normal);
        } else {
            hcRLContent.setBackgroundResource(R.drawable.hc_sjbx_listbg_disable);
        }
    }

    /**
     * Builds WRAP_CONTENT RelativeLayout params with the given margins; the method is a static
     * overload, not an override of the view's own getLayoutParams().
     */
    public static RelativeLayout.LayoutParams getLayoutParams(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, right, bottom);
        return layoutParams;
    }

    @Click void hcReceiveClicked() {
        // L.isFastClick drops rapid repeat taps, and a claim goes through only when the cell's
        // context is a TreasureChestActivity.
        if (L.isFastClick()) return;
        if (mContext instanceof TreasureChestActivity) {
            // Passes the fixed rewards and then the random rewards, in array order, to the popup,
            // then requests this chest level's reward. The reply is handled by the activity's
            // HC_GetLevelTreasureChestRewardRsp subscriber.
            List<Hc.HC_TreasureChestRewardInfo> treasureChestRewardInfo = new ArrayList<>();
            if (hc_levelTreasureChest.fixedReward != null) {
                Collections.addAll(treasureChestRewardInfo, hc_levelTreasureChest.fixedReward);
            }
            Collections.addAll(treasureChestRewardInfo, hc_levelTreasureChest.randomReward);
            ((TreasureChestActivity) mContext).showTreasurePopupWindow(hc_levelTreasureChest.level,treasureChestRewardInfo);
            Box.get(LevelController.class).requestLevelTreasureChestReward(hc_levelTreasureChest.level);

        }

    }
}
