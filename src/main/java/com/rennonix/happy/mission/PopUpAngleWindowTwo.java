/*
 * Shows a pop-up built from a type-two push. bind copies the push's background, title and top
 * image keys into a PopWindowBaseInfo that StrategyPopWindow applies to this view, sets up close
 * handling from the push's close types, and fills a vertical RecyclerView with one PopUpTwoAdapter
 * row per push item. The list is 46dp tall per item, capped at 274dp from five items on, and
 * hidden when there are no items. Clicks on the close image or background, and the back key while
 * the view has a parent, all end in the base class's noticeCheck. The view is registered with
 * UIBus only while attached to a window.
 */
package com.rennonix.happy.mission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.util.CollectionUtils;
import com.rennonix.happy.level.showTips.BaseTipsFrameLayout;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.IKeyBack;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_popup_angle_two_view)
public class PopUpAngleWindowTwo extends BaseTipsFrameLayout implements IKeyBack {

    @ViewById
    ImageView hcTitleBg;

    @ViewById
    TextView hcTxtTitle;

    @ViewById
    ImageView hcClosed;

    @ViewById
    RecyclerView hcRecyclerView;

    @ViewById
    Button hcBg;

    @ViewById
    RelativeLayout hcContentLayout;

    /**
     * Holds the push from the last bind; setClickListener reads its closeTypeList and does nothing
     * while it is still null.
     */
    Hc.HC_PopUpAngleCommonWindowTypeTwoPush push;

    WrapContentLinearLayoutManager linearLayoutManager;
    PopUpTwoAdapter popUpTwoAdapter;

    public PopUpAngleWindowTwo(Context context, @NonNull ICallback callback) {
        super(context, callback);
    }

    /**
     * The views must already be bound when this runs, since it writes hcRecyclerView's layout
     * params directly.
     */
    public void bind(Hc.HC_PopUpAngleCommonWindowTypeTwoPush push) {
        this.push = push;
        // For fewer than five items the height is items times 46dp, so three items give 138dp;
        // five or more items use this fixed 274dp and the list scrolls.
        int maxhcRecyclerViewHeight = DisplayUtils.dip2px(getContext(), 274);
        int itemHeight = DisplayUtils.dip2px(getContext(), 46);
        StrategyPopWindow strategyPopWindow = Box.get(StrategyPopWindow.class);

        StrategyPopWindow.PopWindowBaseInfo popWindowBaseInfo = new StrategyPopWindow.PopWindowBaseInfo();
        popWindowBaseInfo.bg_img_res_key_android = push.bgImgResKeyAndroid;
        popWindowBaseInfo.title = push.title;
        popWindowBaseInfo.top_img_res_key = push.topImgResKey;
        // Runs only after push is assigned above, because setClickListener skips all its work
        // while push is null.
        setClickListener();
        strategyPopWindow.setPopWindowTwoBaseInfo(popWindowBaseInfo, this);

        // A null or empty itemList hides the list instead of leaving an empty area.
        if (push.itemList != null && push.itemList.length > 0) {
            if (push.itemList.length < 5) {
                hcRecyclerView.getLayoutParams().height = push.itemList.length * itemHeight;
            } else {
                hcRecyclerView.getLayoutParams().height = maxhcRecyclerViewHeight;
            }
            // The adapter gets the callback from getCallback(), so each row's button reports
            // through the callback this pop-up was built with.
            popUpTwoAdapter = new PopUpTwoAdapter(getContext(), CollectionUtils.toList(push.itemList), getCallback());
            linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            hcRecyclerView.setLayoutManager(linearLayoutManager);
            hcRecyclerView.setAdapter(popUpTwoAdapter);
            hcRecyclerView.setVisibility(VISIBLE);
        } else {
            hcRecyclerView.setVisibility(GONE);
        }
    }

    /**
     * Registers two handlers on hcClosed through StrategyPopWindow, one with the flag false and
     * one with true; each calls unbind and then noticeCheck on success, and how the flag and
     * closeTypeList are applied is up to StrategyPopWindow.
     */
    void setClickListener() {
        if (push != null) {
            StrategyPopWindow strategyPopWindow = Box.get(StrategyPopWindow.class);
            if (null != strategyPopWindow) {
                strategyPopWindow.setCloseType(hcClosed, false, push.closeTypeList, new ICallback<Integer>() {
                    @Override
                    public void onSuccess() {
                        unbind();
                        noticeCheck();
                    }
                });
                strategyPopWindow.setCloseType(hcClosed, true, push.closeTypeList, new ICallback<Integer>() {
                    @Override
                    public void onSuccess() {
                        unbind();
                        noticeCheck();
                    }
                });
            }
        }
    }

    public void unbind() {
    }

    @Click
    void hcClosedClicked() {
        noticeCheck();
    }

    @Click
    void hcBgClicked() {
        noticeCheck();
    }

    @Click
    void hcFragmentContentClicked() {

    }

    /**
     * Bus registration follows the window lifetime, so UIBus events reach this view only while it
     * is attached.
     */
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

    /**
     * Consumes the back key only when the view has a parent, calling noticeCheck; otherwise it
     * returns false so the key is handled elsewhere.
     */
    @Override
    public boolean keyback() {
        if (this != null) {
            if (this != null) {
                if (getParent() != null) {
                    noticeCheck();
                    return true;
                }
            }
        }
        return false;
    }
}
