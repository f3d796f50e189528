/*
 * Lists what the player unlocks on reaching the next growth range: an honour from that range's
 * JSON description, a VIP seat perk, and the next locked mount. Each appears as an UnlockView tile
 * in a grid two tiles wide. bind reads the current range, derives the next one from its
 * rangeMaxLevel plus one, and adds the tiles; tapping the mount tile posts ShowMountInfoCell. The
 * cell registers on UIBus in bind and unregisters when detached from the window, while unbind
 * empties the grid.
 */
package com.rennonix.happy.level.growCenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.UnlockView;
import com.rennonix.happy.widget.UnlockView_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EViewGroup(R.layout.hc_next_dan_cell)
public class NextDanHonourCell extends LinearLayout {

    @ViewById
    GridLayout hcGrideLayout;
    @ViewById
    TextView hcTxtNextLevelName;
    @ViewById
    TextView hcNextDan;
    public NextDanHonourCell(Context context) {
        super(context);
    }

    public NextDanHonourCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NextDanHonourCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public NextDanHonourCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Unregistering here pairs with the register call in bind, since unbind does not touch the
     * bus.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    /**
     * Only appends tiles, so call unbind before binding again. Nothing is added when the current
     * level has no growth range or when no range follows it. Tiles go in a fixed order (honour,
     * seat, mount), and that order fixes their left and right placement.
     */
    public void bind(int currentLevel) {
        UIBus.register(this);
        LevelController levelController = Box.get(LevelController.class);
        //当前等级所在的成长区间
        final Hc.HC_GrowthRangeInfo growthRange = levelController.getGrowthRange(currentLevel);
        if(growthRange != null){
            //下一个成长区间
            final Hc.HC_GrowthRangeInfo nextGrowthRange = levelController.getGrowthRange(growthRange.rangeMaxLevel + 1);
            //下一个待解锁的座驾
            LevelController.MountData mountData = levelController.getUnlockMountInfos(currentLevel);
            // Stays null, and the mount tile is skipped, when there is no mount data or no next
            // locked mount id.
            Hc.HC_MountInfo unLockMountInfo = null;
            if(mountData!=null){
                if(mountData.nextLockMountId!=null){
                    unLockMountInfo = levelController.getMountInfo(mountData.nextLockMountId);
                }
            }
            //是否有vip座位
            int vipSeat = Box.get(LevelController.class).getVipSeat(growthRange.rangeMaxLevel + 1);
            if (nextGrowthRange!=null) {
                JSONObject jsonObject;
                try{
                    // A malformed description ends bind here after logging, before any text or
                    // tile is set; the bus registration stays in place.
                    jsonObject = new JSONObject(nextGrowthRange.enterDesc);
                }catch (Exception e){
                    LogUtil.printException(e);
                    return;
                }
                LevelController.LevelPair levelPair = levelController.getLevelName(growthRange.rangeMaxLevel+1);
                if (levelPair != null) {
                    hcTxtNextLevelName.setText(levelController.getLevelName(growthRange.rangeMaxLevel+1).bigName+"解锁荣誉如下");
                    hcNextDan.setText("-"+levelController.getLevelName(growthRange.rangeMaxLevel+1).bigName);
                }
                // optString returns an empty string for a missing key, so a description without a
                // title adds no honour tile.
                if (jsonObject!=null&&!jsonObject.optString("title").isEmpty()){//荣誉
                    UnlockView honourView = UnlockView_.build(getContext());
                    initPara(honourView);
                    honourView.bind(jsonObject.optString("title"),jsonObject.optString("content"),jsonObject.optString("url"),
                            getGrivity());
                    hcGrideLayout.addView(honourView);
                }
                // Values 1 and 2 pick different icons and captions; any other value adds no seat
                // tile.
                if(vipSeat == 1){//座位
                    UnlockView vipSeatView = UnlockView_.build(getContext());
                    initPara(vipSeatView);
                    vipSeatView.bind(R.mipmap.hc_growthcenter_vip_01,"专属席位","与主播距离更近",getGrivity());
                    hcGrideLayout.addView(vipSeatView);
                }else if (vipSeat == 2){
                    UnlockView vipDiamondView = UnlockView_.build(getContext());
                    initPara(vipDiamondView);
                    vipDiamondView.bind(R.mipmap.hc_growthcenter_vip_02,"专属席位","特殊头像标识",getGrivity());
                    hcGrideLayout.addView(vipDiamondView);
                }
                if(unLockMountInfo!=null){//座驾
                    UnlockView unLockMountView = UnlockView_.build(getContext());
                    initPara(unLockMountView);
                    // A final copy is needed because the anonymous listener can capture only
                    // effectively final locals, and unLockMountInfo is assigned twice.
                    final Hc.HC_MountInfo finalUnLockMountInfo = unLockMountInfo;
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIBus.post(new OP.ShowMountInfoCell(finalUnLockMountInfo));
                        }
                    };
                    unLockMountView.bind("座驾："+unLockMountInfo.name,unLockMountInfo.skillDesc,unLockMountInfo.img,
                            onClickListener,getGrivity());
                    hcGrideLayout.addView(unLockMountView);
                }
            }
        }
    }

    /**
     * Example: on a 1080-pixel-wide screen each tile is 540 pixels wide; an odd width such as 1081
     * rounds down to 540.
     */
    void initPara(View view){
        // Each item takes half the screen width, so two items fill a row.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.getScreenWidth(getContext()) / 2,  FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
    }

    /**
     * Read before the tile is added, so the count excludes it: the first tile sees 0 and goes
     * left, the second sees 1 and goes right, and the third sees 2 and goes left again.
     */
    int getGrivity(){
        return (hcGrideLayout.getChildCount() % 2 == 0) ? Gravity.LEFT : Gravity.RIGHT;
    }

    public void unbind(){
        if(hcGrideLayout!=null){
            hcGrideLayout.removeAllViews();
        }
    }

}
