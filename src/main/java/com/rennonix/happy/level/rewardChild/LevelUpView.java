/*
 * Shows a level-up notice. setLevel looks up the level's name through LevelController, fills in
 * the level name, and sets a fixed three-part colored reward line.
 */
package com.rennonix.happy.level.rewardChild;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_level_up_view)
public class LevelUpView extends FrameLayout {

    @ViewById
    TextView hcRewardDesc;
    @ViewById
    View hcRewardTips;
    @ViewById
    TextView hcLevelName;
    @ViewById
    View hcRewardDescFrame;

    public LevelUpView(Context context) {
        super(context);
    }

    public LevelUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLevel(int level) {
        LevelController levelController = Box.get(LevelController.class);
        LevelController.LevelPair levelPair = levelController.getLevelName(level);
        // The name is bigName, then "Lv", then childName; a bigName of X and a childName of 3 give
        // "XLv3".
        hcLevelName.setText(levelPair.bigName + "Lv" + levelPair.childName);
        levelController.getTreasureChest(level);
        // Three colored spans are joined into one text; the first and last share one color and the
        // middle uses another.
        hcRewardDesc.setText(SpanUtils.concat(SpanUtils.getColorString("获得", 0xFFD5D5D5), SpanUtils.getColorString("豪华升级礼包", 0xFFCECF57), SpanUtils.getColorString(",快去领取吧~", 0xFFD5D5D5)));
    }
}
