/*
 * Concrete FriendRobbedMoneyView that inflates its layout and binds the child views. Construction
 * registers this object with its own notifier. onFinishInflate then inflates the layout once and
 * fires that notifier, which calls onViewChanged to look up each child by id into the parent's
 * fields. The static build methods construct the view and immediately call onFinishInflate, so
 * callers get a view whose fields are ready for bind.
 */
package com.rennonix.happy.anniversary.popupWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.RoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendRobbedMoneyView_ extends FriendRobbedMoneyView implements HasViews,
                                                                                   OnViewChangedListener {

  /**
   * Guards against inflating twice, because when the view is inflated from XML the framework also
   * calls onFinishInflate, and a second inflate would add a duplicate set of children.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public FriendRobbedMoneyView_(Context context) {
    super(context);
    init_();
  }

  public FriendRobbedMoneyView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public FriendRobbedMoneyView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public FriendRobbedMoneyView_(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  /**
   * Views made in code never pass through the framework's onFinishInflate, so this call is needed;
   * without it every child field stays null.
   */
  public static FriendRobbedMoneyView build(Context context) {
    FriendRobbedMoneyView_ instance = new FriendRobbedMoneyView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.hc_robbed_receive_money_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The notifier is swapped in only for registration and the previous one is restored, so the
    // static current notifier is left as it was for other code using it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static FriendRobbedMoneyView build(Context context, AttributeSet attrs) {
    FriendRobbedMoneyView_ instance = new FriendRobbedMoneyView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static FriendRobbedMoneyView build(Context context, AttributeSet attrs, int defStyleAttr) {
    FriendRobbedMoneyView_ instance = new FriendRobbedMoneyView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static FriendRobbedMoneyView build(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    FriendRobbedMoneyView_ instance = new FriendRobbedMoneyView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // findViewById returns null for an id missing from the layout, and each cast throws if the
    // layout holds a different view type under that id.
    hcNum = (TextView) hasViews.findViewById(R.id.hcNum);
    hcStarContent = (RelativeLayout) hasViews.findViewById(R.id.hcStarContent);
    hcTxtStartNum = (TextView) hasViews.findViewById(R.id.hcTxtStartNum);
    hcFriendImage = (RoundedImageView) hasViews.findViewById(R.id.hcFriendImage);
    hcFriendName = (TextView) hasViews.findViewById(R.id.hcFriendName);
    hcFriendRobbendTxt = (TextView) hasViews.findViewById(R.id.hcFriendRobbendTxt);
    hcBtnCommit = (Button) hasViews.findViewById(R.id.hcBtnCommit);
    hcClosed = (ImageView) hasViews.findViewById(R.id.hcClosed);
  }

}
