/*
 * Shows a reward summary: a description, an "already got" text, an optional box image and confirm
 * button, a gift list through RewardGiftAdapter, and optionally a mount image with a label.
 * onAfterView sets up the list and must run before setReward, since setReward hands its data to
 * the adapter that onAfterView creates. The three short setReward overloads fill in defaults and
 * delegate to the full one.
 */
package com.rennonix.happy.level.rewardChild;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.MyGridLayoutManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_gift_reward_view)
public class GiftRewardView extends FrameLayout {

    @ViewById
    TextView hcRewardDesc;
    @ViewById
    RecyclerView hcGiftList;
    @ViewById
    TextView hcGiftHasGot;
    @ViewById
    Button hcConfirmBtn;
    @ViewById
    ImageView hcBoxImage;
    @ViewById
    View hcRewardTips;
    @ViewById
    TextView hcMountDesc;
    @ViewById
    View hcMountFrame;
    @ViewById
    ImageView hcMountImage;

    /**
     * Created in onAfterView; null before the views are bound.
     */
    RewardGiftAdapter rewardGiftAdapter;

    public GiftRewardView(Context context) {
        super(context);
    }

    public GiftRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftRewardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void onAfterView() {
        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(getContext(), 1);
        hcGiftList.setLayoutManager(myGridLayoutManager);
        // Orientation is set after the manager is attached to the list, so the list scrolls
        // vertically.
        myGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hcGiftList.setVerticalFadingEdgeEnabled(false);
        rewardGiftAdapter = new RewardGiftAdapter();
        hcGiftList.setAdapter(rewardGiftAdapter);
    }

    /**
     * Defaults to no mount, month 1 and an exp multiple of 1.
     */
    public void setReward(CharSequence rewardDesc, CharSequence hasGot, List<RewardGiftAdapter.RewardInfo> dataList, int
            boxImageResId, boolean showConfirm, boolean userLocalExp) {
        // Passes a null mountsContent and, unlike the other short overloads, forwards the caller's
        // userLocalExp.
        setReward(rewardDesc, hasGot, dataList, boxImageResId, showConfirm, null, false, 1, 1, null, userLocalExp);
    }

    /**
     * Always uses the local exp icon, with an exp multiple of 1 and no accumulated-consume content.
     */
    public void setReward(CharSequence rewardDesc, CharSequence hasGot, List<RewardGiftAdapter.RewardInfo> dataList, int
            boxImageResId, boolean showConfirm, Hc.HC_MountInfo mountInfo, boolean firstPay, int month) {
        // month and firstPay pass through as given; with a mountInfo, firstPay picks the mount
        // label below.
        setReward(rewardDesc, hasGot, dataList, boxImageResId, showConfirm, mountInfo, firstPay, month, 1, null, true);
    }

    /**
     * Defaults to no mount and month 1, and always uses the local exp icon.
     */
    public void setReward(CharSequence rewardDesc, CharSequence hasGot, List<RewardGiftAdapter.RewardInfo> dataList,
                          int boxImageResId, boolean showConfirm, int expMultiple, Hc.HC_AccumConsumeRewardContent mountsContent) {
        // expMultiple and mountsContent reach the adapter; the mount section stays untouched
        // because mountInfo is null.
        setReward(rewardDesc, hasGot, dataList, boxImageResId, showConfirm, null, false, 1, expMultiple, mountsContent, true);
    }

    /**
     * Each call resets the texts, box image, confirm button and list. The mount views change only
     * when mountInfo is non-null; with null they keep their current visibility and content.
     */
    public void setReward(CharSequence rewardDesc, CharSequence hasGot, List<RewardGiftAdapter.RewardInfo> dataList,
                          int boxImageResId, boolean showConfirm, Hc.HC_MountInfo mountInfo, boolean firstPay, int month,
                          int expMultiple, Hc.HC_AccumConsumeRewardContent mountsContent, boolean userLocalExp) {
        hcRewardDesc.setText(rewardDesc);
        hcGiftHasGot.setText(hasGot);
        // 0 hides the image.
        hcBoxImage.setVisibility(boxImageResId == 0 ? GONE : VISIBLE);
        // setImageResource is skipped for 0, so the hidden view keeps whatever image it had.
        if (boxImageResId != 0) {
            hcBoxImage.setImageResource(boxImageResId);
        }
        hcConfirmBtn.setVisibility(showConfirm ? VISIBLE : GONE);
        // month, expMultiple, mountsContent and userLocalExp go to the adapter unchanged.
        rewardGiftAdapter.setGiftItems(dataList, month, expMultiple, mountsContent, userLocalExp);
        if (mountInfo != null) {
            hcRewardTips.setVisibility(VISIBLE);
            hcMountFrame.setVisibility(VISIBLE);
            HcImageLoader.loadImage(hcMountImage, mountInfo.img);
            // firstPay uses the call_des string with a fixed suffix; otherwise a different fixed
            // label is shown.
            if (firstPay) {
                hcMountDesc.setText(L.S(R.string.call_des) + "赠送");
            } else {
                hcMountDesc.setText("续费赠送");
            }
        }
    }
}
