/*
 * A half-screen-width card that shows one mount, looked up by id. bind records the id and starts
 * refreshMountInfo, which runs in the background: it reads the mount info from LevelController,
 * resolves the unlock level's names, loads the image with a blocking call, and hands the results
 * to setMountInfo on the UI thread. boundMountId is the state the two threads share; a result
 * whose id is no longer bound is dropped, so a reused card does not show the previous row's mount.
 * A button switches between showing and hiding the skill lines.
 */
package com.rennonix.happy.level.mount;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.my_locked_mount_cell)
public class LockedMountListItem extends FrameLayout {

  private String TAG = "LockedMountListItem";

  /**
   * Written in bind and read in refreshMountInfo on a background thread; volatile makes the latest
   * bind visible to the check there.
   */
  private volatile int boundMountId;

  @ViewById ImageView hcMyMountIcon;

  @ViewById TextView hcMyMountNameText;

  @ViewById TextView hcMyMountSkillText;

  @ViewById TextView hcCallMountDescText;

  @ViewById TextView hcCallMountPrice;

  @ViewById TextView hcMyMountTitleText;

  @ViewById TextView hcShowMountInfoText;

  @ViewById TextView hcMyMountSkillTitle;

  @ViewById Button hcShowMountInfoBtn;

  public LockedMountListItem(Context context) {
    super(context);
  }

  public LockedMountListItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LockedMountListItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public LockedMountListItem(Context context,
      AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * The id is stored before the load starts so the check inside refreshMountInfo compares against
   * this id.
   */
  public void bind(int mountId) {
    boundMountId = mountId;
    refreshMountInfo(mountId);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    UIBus.register(this);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    UIBus.unregister(this);
  }

  @AfterViews void onAfterView() {
    // Half the screen width minus half of hc_common_margin: a 1080 px screen with a 24 px margin
    // gives 540 - 12 = 528 px, so two cards plus one margin fill 1080 px.
    int width = (DisplayUtils.getScreenWidth(getContext()) / 2) - (int) L
        .dimen(R.dimen.hc_common_margin) / 2;
    LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    setLayoutParams(params);
  }

  /**
   * Runs off the UI thread, so the lookup and the blocking image load do not stall drawing. If
   * getMountInfo returns null nothing is set and the card keeps what it showed before.
   */
  @Background
  void refreshMountInfo(int mountId){
    LevelController hcLevel = Box.get(LevelController.class);
    Hc.HC_MountInfo mountInfo = hcLevel.getMountInfo(mountId);
    if (mountInfo != null) {
      LevelController.LevelPair pair = hcLevel.getLevelName(mountInfo.unlockLevel);
      Bitmap bitmap = HcImageLoader.syncLoadImage(getContext(), mountInfo.img);
      // The check comes after the slow image load. Example: bind(5) then bind(8) before the load
      // for 5 ends; here mountId is 5 and boundMountId is 8, so the load for 5 returns and only
      // the one for 8 updates the views.
      if (mountId != boundMountId) {
        return;
      }
      setMountInfo(mountInfo,bitmap,pair);
    }

  }

  @UiThread
  void setMountInfo(Hc.HC_MountInfo mountInfo, Bitmap bitmap, LevelController.LevelPair pair){
    // The title is the lock icon, then the big level name, "Lv" and the child level name, then a
    // fixed trailing string.
    CharSequence lockIcon = SpanUtils.getBitmap(R.mipmap.hc_wdzj_userride_lock,(int) L.dimen(R.dimen.hc_icon_h_space));
    CharSequence levelName = SpanUtils.concat(lockIcon,pair.bigName+"Lv"+pair.childName,"解锁");
    hcMyMountTitleText.setText(levelName);
    hcMyMountNameText.setText(mountInfo.name.toUpperCase());
    hcMyMountSkillText.setText(SpanUtils.concat(SpanUtils.getColorString("技能：",L.color(R.color.hc_yellow_f_50)),SpanUtils.getColorString(mountInfo.skillDesc,L.color(R.color.hc_gray_f_db))));
    Box.get(LevelController.class);
    // The buy description is built from the call_des string and the mount info by
    // LevelController.getBuyDesc.
    hcCallMountDescText.setText(LevelController.getBuyDesc(L.S(R.string.call_des), mountInfo));
    hcCallMountPrice.setText(CoinUtil.getFullPrice(mountInfo.price) + " / 月");
    // A failed load leaves the icon unchanged; marking the bitmap DENSITY_XHIGH makes it draw at
    // the size of an xhdpi resource.
    if (bitmap != null) {
      bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
      hcMyMountIcon.setImageBitmap(bitmap);
    }
  }

  /**
   * Cancels any image load still bound to the icon and clears the skill text; the other texts stay
   * until the next setMountInfo.
   */
  public void unbind() {
    HcImageLoader.cancelLoad(hcMyMountIcon);
    hcMyMountSkillText.setText("");
  }

  /**
   * Starts false and is flipped by each accepted click.
   */
  boolean isShowSkill;

  @Click void hcShowMountInfoBtnClicked() {
    // Clicks that L.isFastClick flags are ignored, so a quick double tap does not flip the state
    // twice.
    if (L.isFastClick()) return;
    isShowSkill = !isShowSkill;
    ViewUtils.batchSetVisibility(isShowSkill ? View.VISIBLE : View.GONE, hcMyMountSkillTitle,
        hcMyMountSkillText);
    hcShowMountInfoText.setText(isShowSkill ?
        L.S(R.string.hcShowPicture) :
        L.S(R.string.hcShowSkill));
    hcShowMountInfoBtn.setBackgroundResource(
        isShowSkill ? R.drawable.common_purpel_trans_92_btn : R.color.hc_alpha);
  }
}
