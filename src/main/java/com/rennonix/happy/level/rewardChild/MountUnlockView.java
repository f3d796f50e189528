/*
 * Fills a fixed layout that announces a mount unlocked at a level: the mount image, a colored
 * unlock line, a skill line and a price line. The four view fields are assigned only when the
 * object is a MountUnlockView_ whose layout has been inflated, so setMount must run after that
 * inflation.
 */
package com.rennonix.happy.level.rewardChild;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_mount_unlock_view)
public class MountUnlockView extends FrameLayout {
    public MountUnlockView(Context context) {
        super(context);
    }

    public MountUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MountUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @ViewById
    ImageView hcMountImage;
    @ViewById
    TextView hcMountSkillDesc;
    @ViewById
    TextView hcBuyPrice;
    @ViewById
    TextView hcUnlockName;

    /**
     * Reads the level name for mount.unlockLevel from the LevelController held in Box. The unlock
     * line alternates white fixed words with a second color for that level's bigName and the mount
     * name.
     */
    public void setMount(Hc.HC_MountInfo mount){
        LevelController controller = Box.get(LevelController.class);
        LevelController.LevelPair pair = controller.getLevelName(mount.unlockLevel);
        HcImageLoader.loadImage(hcMountImage, mount.img);
        hcUnlockName.setText(SpanUtils.concat(
                SpanUtils.getColorString("荣升", 0xffffffff),
                SpanUtils.getColorString(pair.bigName, 0xfff3e039),
                SpanUtils.getColorString("， 解锁",0xffffffff),
                SpanUtils.getColorString(mount.name,0xfff3e039),
                SpanUtils.getColorString("座驾",0xffffffff)
                ));
        hcMountSkillDesc.setText(String.format("技能：%s",mount.skillDesc));
        // The price line joins the full price from CoinUtil, a per-month suffix and the buy
        // description that LevelController builds for this mount.
        hcBuyPrice.setText(SpanUtils.concat("价格：",CoinUtil.getFullPrice(mount.price),"/月  ",
                LevelController.getBuyDesc(L.S(R.string.call_des),mount)));
    }
}
