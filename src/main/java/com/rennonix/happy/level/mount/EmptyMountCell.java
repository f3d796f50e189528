/*
 * A full-width cell holding one icon, inflated from hc_empty_mount_item_view; bind shows a fixed
 * mipmap in the icon and unbind blanks and hides it. hcMyMountIcon is filled before onAfterView
 * runs, which then sets the cell's size. The view is registered on UIBus only while it is attached
 * to a window, and unregistered on detach.
 */
package com.rennonix.happy.level.mount;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_empty_mount_item_view)
public class EmptyMountCell extends FrameLayout {

  @ViewById ImageView hcMyMountIcon;

  public EmptyMountCell(Context context) {
    super(context);
  }

  public EmptyMountCell(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EmptyMountCell(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public EmptyMountCell(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Image and visibility are set together because unbind leaves the icon GONE; without the
   * visibility step a reused cell would stay hidden.
   */
  public void bind() {
    hcMyMountIcon.setImageResource(R.mipmap.hc_wdzj_userride_more);
    hcMyMountIcon.setVisibility(View.VISIBLE);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    UIBus.register(this);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    UIBus.unregister(this);
  }

  /**
   * Runs once the child views are bound and replaces the cell's layout params, so it asks for its
   * parent's full width and only its content's height.
   */
  @AfterViews void onAfterView() {
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    setLayoutParams(params);
  }

  /**
   * A color resource stands in as the image and the icon is hidden, so no old picture shows while
   * the view waits to be bound again.
   */
  public void unbind() {
    hcMyMountIcon.setImageResource(R.color.hc_alpha);
    hcMyMountIcon.setVisibility(View.GONE);
  }
}
