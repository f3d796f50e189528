/*
 * Shows the mount that unlocks at the next level. bind passes the mount id to refreshMountInfo,
 * which AndroidAnnotations runs off the UI thread. That method reads the mount's details and its
 * unlock level name from LevelController and loads the image synchronously. setMountInfo then runs
 * on the UI thread to fill the texts and icon and make the cell visible. unbind hides the cell and
 * clears its texts so a recycled cell shows nothing stale until its next bind completes.
 */
package com.rennonix.happy.level.mount;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.my_next_mount_cell)
public class NextLevelLockedMountCell extends FrameLayout {
    @ViewById
    FrameLayout hcCellView;
    @ViewById
    ImageView hcMyMountIcon;
    @ViewById
    TextView hcMyMountNameText;
    @ViewById
    TextView hcMyMountTitleText;
    @ViewById
    TextView hcMyMountSkillText;
    @ViewById
    TextView hcCallMountPrice;
    @ViewById
    TextView hcCallMountDescText;

    public NextLevelLockedMountCell(Context context) {
        super(context);
    }

    public NextLevelLockedMountCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NextLevelLockedMountCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NextLevelLockedMountCell(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void bind(int nextLockedMountId) {
        refreshMountInfo(nextLockedMountId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @AfterViews
    void onAfterView() {
        // A cell created through build has no layout params from a parent, so width is forced to
        // match_parent and height to wrap_content.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    @Background
    void refreshMountInfo(int nextLockedMountId) {
        LevelController controller = Box.get(LevelController.class);
        Hc.HC_MountInfo mountInfo = controller.getMountInfo(nextLockedMountId);
        // An id with no mount info leaves the cell untouched, so a cell cleared by unbind stays
        // hidden.
        if (mountInfo != null) {
            LevelController.LevelPair levelPair = controller.getLevelName(mountInfo.unlockLevel);
            // Loading synchronously is acceptable here only because this method runs on a
            // background thread.
            Bitmap bitmap = HcImageLoader.syncLoadImage(getContext(), mountInfo.img);
            setMountInfo(mountInfo, bitmap, levelPair);
        }
    }

    @UiThread
    void setMountInfo(Hc.HC_MountInfo mountInfo, Bitmap bitmap, LevelController.LevelPair levelPair) {
        // Made visible again because unbind sets the cell to GONE.
        hcCellView.setVisibility(VISIBLE);
        // The title is a lock icon, with four times hc_one_dp as its size argument, followed by
        // "next level", the level name and "unlock". Example: bigName "Star" and childName "3"
        // give "StarLv3".
        hcMyMountTitleText.setText(SpanUtils.concat(SpanUtils.getBitmap(R.mipmap.hc_wdzj_userride_lock,
                (int) (L.dimen(R.dimen.hc_one_dp) * 4)), "下一个级别\u3000", levelPair.bigName + "Lv" + levelPair.childName, "解锁"));
        hcMyMountNameText.setText(mountInfo.name);
        hcMyMountSkillText.setVisibility(VISIBLE);
        hcCallMountDescText.setVisibility(VISIBLE);
        hcMyMountSkillText.setText(SpanUtils.concat(
                SpanUtils.getColorString("技能：", L.color(R.color.hc_yellow_f_50)),
                SpanUtils.getColorString(mountInfo.skillDesc, L.color(R.color.hc_gray_f_db))));
        Box.get(LevelController.class);
        hcCallMountDescText.setText(LevelController.getBuyDesc(L.S(R.string.call_des), mountInfo));
        // The formatted price is followed by a per-month suffix.
        hcCallMountPrice.setText(CoinUtil.getFullPrice(mountInfo.price) + " / 月");
        if (bitmap != null) {
            // Marking the bitmap as xhdpi makes the ImageView scale it as an extra-high-density
            // image.
            bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
            hcMyMountIcon.setImageBitmap(bitmap);
        }
    }


    public void unbind() {
        // Cancels any load the image loader has tied to the icon view. Hiding the cell and
        // blanking both texts then leaves nothing from the previous mount visible.
        HcImageLoader.cancelLoad(hcMyMountIcon);
        hcCellView.setVisibility(GONE);
        hcMyMountSkillText.setText("");
        hcCallMountDescText.setText("");
        hcCallMountDescText.setVisibility(GONE);
        hcMyMountSkillText.setVisibility(GONE);
    }
}
