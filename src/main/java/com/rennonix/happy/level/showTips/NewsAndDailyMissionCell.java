/*
 * Shows a one-off tip when a growth mission finishes with an experience reward. show looks up the
 * mission content through LevelController and sets the type label. Only when the mission is
 * finished and its first reward gift is an experience prop does it fill in the amount and
 * description and start the fade-in. showAnimation fades the content in and chains
 * dismissAnimation, which hands a fade-out to dismissTask; when that fade ends, noticeCheck is
 * called.
 */
package com.rennonix.happy.level.showTips;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.model.proto.Hc;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.mission_tips_layout)
public class NewsAndDailyMissionCell extends BaseTipsRelativeLayout{
    @ViewById
    TextView hcExperience;

    @ViewById
    TextView hcTxtMissionType;

    @ViewById
    TextView hcTxtMissionDesc;

    @ViewById
    LinearLayout hcContent;

    /**
     * Receives the progress units of every mission passed to show, appended across calls on the
     * same cell.
     */
    List<Hc.HC_MissionProgressUnit> userList = new ArrayList<>();
    ArrayDeque<Hc.HC_MissionProgressInfo> hc_missionProgressInfos = new ArrayDeque<>();
    /**
     * Carries the delayed fade-out scheduled by dismissAnimation.
     */
    Task dismissTask = Task.create();

    Task showNextTask = Task.create();

    public NewsAndDailyMissionCell(Context context, @NonNull ICallback callBack) {
        super(context, callBack);
    }

    /**
     * Returns true only when the fade-in was started. Example: missionType 2, finished 1, first
     * reward an experience prop with giftAmount 50 gives the second label, "+50", the mission
     * desc, and true. With finished 0 the label and userList are still updated but false is
     * returned.
     */
    public boolean show(Hc.HC_MissionProgressInfo hc_missionProgressInfo){
        Hc.HC_MissionContent hc_missionContent = Box.get(LevelController.class).getGrowthMissionContent(hc_missionProgressInfo.missionId);
        Log.d("NewsAndDailyMissionCell","show:missionType=="+hc_missionContent.missionType+"//hc_missionProgressInfo.missionId===/"+hc_missionProgressInfo.missionId);
        // A missionType other than 1 or 2 leaves the label with whatever text it already had.
        if (hc_missionContent.missionType==1){
            hcTxtMissionType.setText("完成每日任务");
        }else if (hc_missionContent.missionType==2){
            hcTxtMissionType.setText("完成新手任务");
        }
        Collections.addAll(userList, hc_missionProgressInfo.missionProgressUnitList);
        boolean isShow = false;
        // Only the first reward entry is examined, both for the gift kind and for the amount
        // shown.
        if (hc_missionContent.missionRewardList.length > 0) {
            if (hc_missionProgressInfo.finished == 1) {
                GiftMetaInfo giftMetaInfo = Box.get(GiftController.class).getGift(hc_missionContent.missionRewardList[0].giftId);
                if (giftMetaInfo != null && giftMetaInfo.isExpProp()) {
                    if (hc_missionContent != null && hc_missionContent.missionRewardList.length > 0) {
                        hcExperience.setText("+" + hc_missionContent.missionRewardList[0].giftAmount);
                    }
                    hcTxtMissionDesc.setText(hc_missionContent.desc);
                    Log.d("NewsAndDailyMissionCell","show: "+hc_missionContent.desc);
                    isShow = true;
                    // Runs after all texts are set, so the content never fades in with stale
                    // values.
                    showAnimation();
                }
            }
        }
        return isShow;
    }

    /**
     * Fades from alpha 0 to 1 over 1000 ms; fillAfter keeps the final opaque state once the
     * animation ends.
     */
    public void showAnimation(){
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(1000);
        aa.setFillAfter(true);
        // The content is made visible before animating, otherwise the fade would run on a hidden
        // view.
        hcContent.setVisibility(VISIBLE);
        hcContent.startAnimation(aa);
        // Every fade-in schedules its own fade-out, so a shown tip always leads to noticeCheck.
        dismissAnimation();

    }

    public void dismissAnimation(){
        // The fade-out is handed to dismissTask.oneShot with 2000 and a function that returns
        // Task.Result.Stop.
        dismissTask.oneShot(2000,new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                AlphaAnimation aa = new AlphaAnimation(1, 0);
                aa.setDuration(1000);
                aa.setFillAfter(true);
                hcContent.startAnimation(aa);
                aa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // noticeCheck runs only after the 1000 ms fade-out has completed, so
                        // whatever it triggers follows the content disappearing.
                        noticeCheck();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                return Task.Result.Stop;
            }
        });
    }
}
