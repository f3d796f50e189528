/*
 * Subclass of LiveShowLeftTabViewOld that inflates hc_live_show_left_tab_view into itself, binds
 * the annotated view fields and click handlers, then calls onAfterView. Every constructor
 * registers the instance with its own OnViewChangedNotifier. onFinishInflate inflates the layout
 * and fires that notifier, which calls back onViewChanged. The static build methods construct the
 * view and then call onFinishInflate directly, because the framework gives that callback only to
 * views inflated from XML.
 */
package com.rennonix.happy.liveshow.lefttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LiveShowLeftTabViewOld_ extends LiveShowLeftTabViewOld
    implements HasViews, OnViewChangedListener {

  /**
   * Makes onFinishInflate inflate and bind only on its first call; later calls go straight to the
   * superclass.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public LiveShowLeftTabViewOld_(Context context) {
    super(context);
    init_();
  }

  public LiveShowLeftTabViewOld_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public LiveShowLeftTabViewOld_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public LiveShowLeftTabViewOld_(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  /**
   * Construction alone does not inflate, so calling onFinishInflate here returns a fully bound
   * view ready for use.
   */
  public static LiveShowLeftTabViewOld build(Context context) {
    LiveShowLeftTabViewOld_ instance = new LiveShowLeftTabViewOld_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.hc_live_show_left_tab_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // The superclass callback runs on every call, after the views have been bound on the first.
    super.onFinishInflate();
  }

  private void init_() {
    // The instance's own notifier is swapped in only for the registration call and the previous
    // one restored right after. That way this listener attaches to onViewChangedNotifier_ and the
    // previous notifier is left as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static LiveShowLeftTabViewOld build(Context context, AttributeSet attrs) {
    LiveShowLeftTabViewOld_ instance = new LiveShowLeftTabViewOld_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static LiveShowLeftTabViewOld build(Context context, AttributeSet attrs, int defStyleAttr) {
    LiveShowLeftTabViewOld_ instance = new LiveShowLeftTabViewOld_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static LiveShowLeftTabViewOld build(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    LiveShowLeftTabViewOld_ instance = new LiveShowLeftTabViewOld_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fields are looked up by id in the inflated layout; an id the layout lacks leaves its field
    // null.
    hcCoinNum = (TextView) hasViews.findViewById(R.id.hcCoinNum);
    hcCoinName = (TextView) hasViews.findViewById(R.id.hcCoinName);
    hcOnlineCount = (TextView) hasViews.findViewById(R.id.hcOnlineCount);
    hcUserImage = (ImageView) hasViews.findViewById(R.id.hcUserImage);
    hcStoreBtn = (Button) hasViews.findViewById(R.id.hcStoreBtn);
    hcUserName = (TextView) hasViews.findViewById(R.id.hcUserName);
    hcLikeFrame = hasViews.findViewById(R.id.hcLikeFrame);
    hcHistoryFrame = hasViews.findViewById(R.id.hcHistoryFrame);
    hc_icon_store = (ImageView) hasViews.findViewById(R.id.hc_icon_store);
    hcBottomLine = hasViews.findViewById(R.id.hcBottomLine);
    hcUserLevelTypeText = (TextView) hasViews.findViewById(R.id.hcUserLevelTypeText);
    hcExperienceLayout = (LinearLayout) hasViews.findViewById(R.id.hcExperienceLayout);
    hcUserLevelTextView = (TextView) hasViews.findViewById(R.id.hcUserLevelTextView);
    hcUserExperienceText = (TextView) hasViews.findViewById(R.id.hcUserExperienceText);
    hcUserLevelImageView = (TextView) hasViews.findViewById(R.id.hcUserLevelImageView);
    View view_hcReturnBtn = hasViews.findViewById(R.id.hcReturnBtn);
    View view_hcReturnHomeBtn = hasViews.findViewById(R.id.hcReturnHomeBtn);
    View view_hcChargeBtn = hasViews.findViewById(R.id.hcChargeBtn);

    // Listeners are set only on views the layout actually has, and each forwards to the matching
    // click method of the superclass. The store button is checked through its bound field rather
    // than a local.
    if (view_hcReturnBtn != null) {
      view_hcReturnBtn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          LiveShowLeftTabViewOld_.this.hcReturnBtnClicked();
        }
      });
    }
    if (view_hcReturnHomeBtn != null) {
      view_hcReturnHomeBtn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          LiveShowLeftTabViewOld_.this.hcReturnHomeBtnClicked();
        }
      });
    }
    if (hcStoreBtn != null) {
      hcStoreBtn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          LiveShowLeftTabViewOld_.this.hcStoreBtnClicked();
        }
      });
    }
    if (view_hcChargeBtn != null) {
      view_hcChargeBtn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          LiveShowLeftTabViewOld_.this.hcChargeBtnClicked();
        }
      });
    }
    // onAfterView runs last so that it sees every field and listener already bound.
    onAfterView();
  }
}
