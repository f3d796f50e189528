/*
 * Queues level-up, mission, mount-unlock and reward tips and decides when they may be shown.
 * pushDate puts a tip into tipList under its lock, applying the unique and foremost rules, then
 * calls check. prepareShow lets a tip through only when the CanShowTips query is true; otherwise
 * it waits on a running or queued luxury animation or retries after a second. The static factories
 * build AbstractTips whose show adds views to the given ViewGroup and reports completion through
 * iCallback, most of them after a fixed 3000 ms.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.level.RewardEffectView;
import com.rennonix.happy.level.RewardEffectView_;
import com.rennonix.happy.level.rewardChild.GiftRewardView;
import com.rennonix.happy.level.rewardChild.GiftRewardView_;
import com.rennonix.happy.level.rewardChild.LevelUpView;
import com.rennonix.happy.level.rewardChild.LevelUpView_;
import com.rennonix.happy.level.rewardChild.MountUnlockView;
import com.rennonix.happy.level.rewardChild.MountUnlockView_;
import com.rennonix.happy.level.rewardChild.RewardGiftAdapter;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.model.proto.Hc;

import java.util.List;

public class LevelShowTipsManager extends AbstractShowTipsManager {

    /**
     * Type returned by level-up tips; pushDate compares it to drop older queued level-ups.
     */
    public static int LEVEL_TYPE=1;

    public LevelShowTipsManager(Context mContext, ViewGroup parentView) {
        super(mContext, parentView);
    }

    /**
     * Single timer reused for the one-second retry in prepareShow.
     */
    Task checkCanShowTask = Task.create();

    @Override
    public boolean prepareShow() {
        // While tips are blocked and a luxury animation is running or queued, it returns false
        // without a retry, leaving the LuxuryAnimationShowFinish handler to re-check. Otherwise it
        // polls again after 1000 ms and returns false.
        if (!ResultBus.get(new OP.CanShowTips())) {
            if (ResultBus.get(new OP.HasLuxuryAnimation())){
                return false;
            }
            checkCanShowTask.oneShot(1000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    check();
                    return null;
                }
            });
            return false;
        }
        return true;
    }


    /**
     * Re-checks the queue when a luxury animation finishes; prepareShow relies on this when it
     * returns without scheduling a retry.
     */
    @Subscribe
    void on(OP.LuxuryAnimationShowFinish op) {
        check();
    }


    /**
     * Adds a tip under the tipList lock, then calls check to try to show the next one. A unique
     * tip first removes queued tips with the same getType(), and a foremost tip goes to the head
     * instead of the tail. For example, pushing a level-up tip removes any queued LEVEL_TYPE tip
     * and puts the new one first.
     */
    @Override
    public void pushDate(AbstractTips abstractTips) {
        Log.d(TAG, "pushDate:" +abstractTips+"   current size"+tipList.size());
        synchronized (tipList) {
            if (abstractTips.isUnique()) {
                for (AbstractTips tip : tipList) {
                    if (abstractTips.getType() == tip.getType()) {
                        tipList.remove(tip);
                    }
                }
            }
            if (abstractTips.isForemost()) {
                tipList.addFirst(abstractTips);
            }else {
                tipList.add(abstractTips);
            }
        }
        Log.d(TAG, "pushfinish size:"+tipList.size());
        check();
    }

    /**
     * Lets other code ask for a queue re-check by posting CheckLevelTips.
     */
    @Subscribe
    void on(OP.CheckLevelTips op) {
        notifyCheck(TAG);
    }

    /**
     * Mission-progress tip shown as a top-centered cell built with iCallback. When
     * missionCell.show returns false, the tip reports completion at once; when it returns true,
     * completion is left to the cell.
     */
    public static AbstractTips getTips(final Hc.HC_MissionProgressInfo progressInfo) {

        return new AbstractTips(progressInfo) {
            @Override
            void show(Context mContext, ViewGroup viewGroup, final ICallback iCallback) {

                final NewsAndDailyMissionCell missionCell = NewsAndDailyMissionCell_.build(mContext, iCallback);
                viewGroup.addView(missionCell);
                RelativeLayout.LayoutParams lp = AbstractShowTipsManager.getLayoutParams(0, 97, 0, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                missionCell.setLayoutParams(lp);
                if (!missionCell.show(progressInfo)) {
                    //回调
                    if (iCallback != null) {
                        iCallback.onSuccess();
                    }
                }
            }
        };
    }

    /**
     * Level-up tip: a full-size RewardEffectView wrapping a LevelUpView. Being unique and
     * foremost, a newer level-up replaces any queued one and goes ahead of other tips.
     */
    public static AbstractTips getTips(final int level) {

        return new AbstractTips(level) {
            @Override
            void show(Context mContext, ViewGroup viewGroup, final ICallback iCallback) {

                RewardEffectView rewardEffectView = RewardEffectView_.build(viewGroup.getContext());
                LevelUpView levelUpView = LevelUpView_.build(viewGroup.getContext());
                levelUpView.setLevel(level);
                viewGroup.addView(rewardEffectView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                rewardEffectView.open(R.mipmap.hc_tcdh_slogan_lv,levelUpView);

                // Each show creates its own Task, so overlapping tips keep separate 3000 ms
                // timers.
                Task.create().oneShot(3000, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        if (iCallback != null) {
                            iCallback.onSuccess();
                        }
                        return null;
                    }
                });
            }

            @Override
            public boolean isUnique() {
                return true;
            }

            @Override
            public int getType() {
                return LEVEL_TYPE;
            }

            @Override
            public boolean isForemost() {
                return true;
            }
        };
    }

    /**
     * Mount-unlock tip with the same 3000 ms pattern; iCallback must be non-null here because
     * onSuccess is called on it directly.
     */
    public static AbstractTips getTips(final Hc.HC_MountInfo mountInfo) {

        return new AbstractTips(mountInfo) {
            @Override
            void show(Context mContext, ViewGroup viewGroup, final ICallback iCallback) {

                RewardEffectView rewardEffectView = RewardEffectView_.build(viewGroup.getContext());
                MountUnlockView mountUnlockView = MountUnlockView_.build(viewGroup.getContext());
                mountUnlockView.setMount(mountInfo);
                viewGroup.addView(rewardEffectView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                rewardEffectView.open(R.mipmap.hc_tcdh_slogan_jszj,mountUnlockView);

                Task.create().oneShot(3000, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        iCallback.onSuccess();
                        return null;
                    }
                });
            }
        };
    }


    /**
     * Congratulation tip listing the giftInfoList rewards under a fixed heading, with the same
     * 3000 ms completion and non-null iCallback requirement.
     */
    public static AbstractTips getCongratulateUserTips(final List<Hc.HC_GiftInfo> giftInfoList) {
        return new AbstractTips(giftInfoList) {
            @Override
            void show(Context mContext, ViewGroup viewGroup, final ICallback iCallback) {
                RewardEffectView rewardEffectView = RewardEffectView_.build(viewGroup.getContext());
                viewGroup.addView(rewardEffectView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                GiftRewardView giftRewardView = GiftRewardView_.build(viewGroup.getContext());
                giftRewardView.setReward(
                        "恭喜您，祝贺TA升级，获得奖励如下：",
                        L.S(R.string.gift_has_put_to_pack),
                        RewardGiftAdapter.getRewardInfoList(giftInfoList),
                        0, false, true);
                rewardEffectView.open(R.mipmap.hc_tcdh_slogan_zhta,giftRewardView);

                Task.create().oneShot(3000, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        iCallback.onSuccess();
                        return null;
                    }
                });
            }

        };
    }

    /**
     * Same layout as the congratulation tip, but the caller supplies the heading in valueString
     * and a different slogan image is used.
     */
    public static AbstractTips getOneCombinePayTips(final List<Hc.HC_GiftInfo> giftInfoList, final String valueString) {
        return new AbstractTips(giftInfoList) {
            @Override
            void show(Context mContext, ViewGroup viewGroup, final ICallback iCallback) {
                RewardEffectView rewardEffectView = RewardEffectView_.build(viewGroup.getContext());
                viewGroup.addView(rewardEffectView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                GiftRewardView giftRewardView = GiftRewardView_.build(viewGroup.getContext());
                giftRewardView.setReward(valueString,
                        L.S(R.string.gift_has_put_to_pack),
                        RewardGiftAdapter.getRewardInfoList(giftInfoList),
                        0, false, true);
                rewardEffectView.open(R.mipmap.hc_tcdh_slogan_zxlb,giftRewardView);

                Task.create().oneShot(3000, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        iCallback.onSuccess();
                        return null;
                    }
                });
            }
        };
    }
}
