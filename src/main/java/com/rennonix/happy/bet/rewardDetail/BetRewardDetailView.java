/*
 * Shows a three-page reward detail screen: a ViewPager filled by BetRewardDetailAdapter, a tab
 * indicator bound to that pager, a cursor image that slides under the selected tab, and a title
 * that names the current page. onAfterView runs once the child views are bound. It computes the
 * cursor geometry, wires the adapter, tab factory and page listener, and only then restores the
 * tab saved in BetController.CUR_BET_TAB. Every later page selection writes its position back to
 * that static, so the choice carries over to the next instance. While attached, the view is
 * registered on UIBus.
 */
package com.rennonix.happy.bet.rewardDetail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.bet.BetController;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.widget.TabPageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_bet_reward_detail)
public class BetRewardDetailView extends FrameLayout {


  @ViewById
  TabPageIndicator hcTab;

  @ViewById
  TextView hcCurTitleText;
  @ViewById
  ViewPager        hcBetRewardPage;
  @ViewById
  ImageView        hcCursorImageView;


  /**
   * Full screen width, set in onAfterView before InitImageView splits it into three equal tab
   * slots.
   */
  int hcTabWidth;
  /**
   * Never started in this class; onDetachedFromWindow stops it.
   */
  Task setTab = Task.create();
  int offset     = 0;//动画图片偏移量
  int currIndex  = 0;//当前页卡编号
  int one        = 0;//单个水平动画位移
  int tabWidth   = 0;//tab的宽

  public BetRewardDetailView(Context context) {
    super(context);
  }

  public BetRewardDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BetRewardDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi (Build.VERSION_CODES.LOLLIPOP)
  public BetRewardDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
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
    // Stops the setTab task along with the bus unregistration so nothing is left running after
    // detach.
    setTab.stop();
  }

  void initTab() {
    hcTab.setCurrentItem(BetController.CUR_BET_TAB);
  }

  @SuppressLint ("NewApi")
  @AfterViews
  void onAfterView() {
    // Seeds the previous-page index from the saved tab, so onPageSelected picks its start point
    // relative to it.
    currIndex =BetController.CUR_BET_TAB;
    int screenWidth = DisplayUtils.getScreenWidth(getContext());
    hcTabWidth = screenWidth;
    // Must run before the listener is installed, because onPageSelected reads offset and one,
    // which are computed here.
    InitImageView();
    BetRewardDetailAdapter adapter = new BetRewardDetailAdapter();
    hcBetRewardPage.setAdapter(adapter);//加载页卡

    hcTab.setTabViewFactory(new TabPageIndicator.TabViewFactory() {
      @Override
      public TabPageIndicator.TabView create(Context context) {
        TabPageIndicator.TabView tab = new TabPageIndicator.TabView(context);
        tab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.setGravity(Gravity.CENTER);
        ColorStateList csl = context.getResources().getColorStateList(R.color.hc_channel_tab_text_color);
        tab.setTextColor(csl);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return tab;
      }
    });
    hcTab.setViewPager(hcBetRewardPage);
    // Initial title only; onPageSelected replaces it with the page-specific text.
    hcCurTitleText.setText("连环夺宝");
    hcTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageSelected(int position) {
        // Each page change first posts DismissEmptyView on UIBus.
        UIBus.post(new OP.DismissEmptyView());
        hcCursorImageView.clearAnimation();//开始动画前，将上一次动画清理掉
        Animation animation = null;
        // The end x for tab k is offset, one or one*2-offset; the start x is picked from
        // currIndex, the tab the cursor is leaving.
        switch (position) {
          case 0:
            if (currIndex == 1) {
              animation = new TranslateAnimation(one, offset, 0, 0);
            } else if (currIndex == 2) {
              animation = new TranslateAnimation(one * 2, offset, 0, 0);
            }
            break;
          case 1:
            if (currIndex == 0) {
              animation = new TranslateAnimation(offset, one, 0, 0);
            } else if (currIndex == 2) {
              animation = new TranslateAnimation(one * 2, one, 0, 0);
            } else {
              animation = new TranslateAnimation(one, one, 0, 0);
            }
            break;
          case 2:
            if (currIndex == 0) {
              animation = new TranslateAnimation(offset, one * 2 - offset, 0, 0);//偏移图片的距离
            } else if (currIndex == 1) {
              animation = new TranslateAnimation(one, one * 2 - offset, 0, 0);
            } else {
              animation = new TranslateAnimation(one * 2 - offset, one * 2 - offset, 0, 0);//不偏移
            }
            break;

        }
        // Must be updated after the switch, which still needs the old index as the start point.
        currIndex = position;//当前页卡编号，为下一次动画做准备
        BetController.CUR_BET_TAB = position;//保存当前点击是哪一个tab

        animation.setFillAfter(true);//动画终止时停留在最后一帧，不然会回到没有执行前的状态
        animation.setDuration(10);//动画持续时间10ms
        hcCursorImageView.startAnimation(animation);//启动动画

        // Looks up the page whose view id equals the position; only pages implementing
        // PageSelectable are told they were selected.
        View view = hcBetRewardPage.findViewById(position);
        if (view instanceof PageSelectable) {
          ((PageSelectable) view).onSelect();
        }
        switch (position) {
          case 0:
            hcCurTitleText.setText("我的往期结果");
            break;
          case 1:
            hcCurTitleText.setText("平台近50期结果");
            break;
          case 2:
            hcCurTitleText.setText("奖品及规则");
            break;
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }
    });
    // Restores the saved tab last, after the adapter, pager binding and listener are in place.
    initTab();
  }

  @Click
  void hcReturnBtnClicked() {
    ((Activity) getContext()).finish();
  }

  /**
   * Computes the cursor geometry shared with onPageSelected and pins the cursor under the first
   * tab.
   */
  private void InitImageView() {
    hcCursorImageView.clearAnimation();//清除动画
    hcCursorImageView.setVisibility(VISIBLE);
    tabWidth = (int) L.dimen(R.dimen.hc_channel_tab_width);
    Log.d("InitImageView", "InitImageView: hcTabWidth=" + hcTabWidth + " tabWidth=" + tabWidth + " ");

    // Centres a cursor of tabWidth inside one third of the screen; e.g. hcTabWidth 1080 and
    // tabWidth 200 give offset (360-200)/2=80 and one=80+360=440, so tab 2 ends at 880-80=800,
    // which is 720+80.
    offset = (hcTabWidth/3 - tabWidth)/2;
    one = offset + hcTabWidth/3;

    // A zero-distance translation kept with fillAfter moves the cursor to x=offset without visible
    // motion.
    Animation animation = new TranslateAnimation(offset, offset, 0, 0);
    animation.setFillAfter(true);//动画终止时停留在最后一帧，不然会回到没有执行前的状态
    animation.setDuration(10);//动画持续时间10ms
    hcCursorImageView.startAnimation(animation);//启动动画
  }
}
