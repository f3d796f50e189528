/*
 * A header row inflated from hc_mount_header whose single text view shows the description passed
 * to bind; once its views are bound it sizes itself to its parent's full width.
 */
package com.rennonix.happy.level.mount;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_mount_header)
public class MountLockedHeader extends LinearLayout {

  public MountLockedHeader(Context context) {
    super(context);
  }

  public MountLockedHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MountLockedHeader(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public MountLockedHeader(Context context,
      AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @ViewById TextView mountDesc;

  static String[] storeTypeName;

  /**
   * Sets the text straight into mountDesc, which is filled only when the layout's views are bound;
   * a null argument shows empty text.
   */
  void bind(String mountDes) {
    mountDesc.setText(mountDes);
  }

  /**
   * LayoutParams here resolves to LinearLayout.LayoutParams; replacing the params makes the header
   * take its parent's full width and only its content's height.
   */
  @AfterViews void onAfterView(){
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    setLayoutParams(params);
  }
}
