/*
 * Shows one day of mission progress as a list cell: a day label, up to three achievement icons and
 * a divider line. bind takes its styling from the shared MissionPage held by PromotionController.
 * It then picks which achievement ids to show from the item's user progress and its total list.
 * The cell is registered with UIBus only while it is attached to a window.
 */
package com.rennonix.happy.homepage.mission;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.promotion.PromotionController;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_common_mission_cell)
public class MissionCell extends FrameLayout {

    private String TAG = "MissionCell";

    @ViewById
    View hcMissionCellLayout;

    @ViewById
    TextView hcMissionTextView;

    @ViewById
    ImageView hcMissionIconOne;

    @ViewById
    ImageView hcMissionIconTwo;

    @ViewById
    ImageView hcMissionIconThree;

    @ViewById
    ImageView hcMissionBottomLine;

    public MissionCell(Context context) {
        super(context);
    }

    public MissionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MissionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MissionCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(MissionController.CompereMissionInfo.AchievementProcess achievementProcess , boolean isLast) {

        // May be null, in which case the styling and the default icon set below are skipped.
        MissionPage missionPage = Box.get(PromotionController.class).getMissionPage();

        if (missionPage != null) {
            HcImageLoader.loadImage(hcMissionBottomLine, missionPage.missionRes.mission_line2);
            // Color.parseColor throws IllegalArgumentException if the configured string is not a
            // color it can parse.
            hcMissionTextView.setTextColor(Color.parseColor(missionPage.missionTextColor.achivement_day_text));
        }

        // Set both ways because cells are reused: a cell that was last before may be bound to a
        // middle row later.
        if (isLast)
            hcMissionBottomLine.setVisibility(View.GONE);
        else
            hcMissionBottomLine.setVisibility(View.VISIBLE);
        int day = achievementProcess.getUserProcess().day;
        hcMissionTextView.setText("D" + day);

        ImageView[] missionView = {hcMissionIconOne, hcMissionIconTwo, hcMissionIconThree};

        ResourceControler resourceControler = Box.get(ResourceControler.class);
        List<Integer> totalProcess = achievementProcess.getTotalProcess(); // achievementId
        if (missionPage != null) {
            // Fills all three icons with the false flag, reading indexes 0 to 2, so the total list
            // must hold at least three ids.
            HcImageLoader.loadImage(hcMissionIconOne, resourceControler.getMetalImgUrlByMissonId((totalProcess.get(0) ), false));
            HcImageLoader.loadImage(hcMissionIconTwo, resourceControler.getMetalImgUrlByMissonId(totalProcess.get(1), false));
            HcImageLoader.loadImage(hcMissionIconThree, resourceControler.getMetalImgUrlByMissonId(totalProcess.get(2), false));
        }
        Hc.HC_AchievementProgressInfo achievementProgressInfo = achievementProcess.getUserProcess();

        // Walks down from the last index of the user's list, and each index that also exists in
        // the total list adds that total-list id as true, stopping at three. If the user has fewer
        // entries than the total, the id at the index equal to the user's count is added as false
        // once two ids are collected. Example: total [101,102,103,104] and user count 2 add 102
        // and 101 as true, then 103 as false.
        Map<Integer,Boolean > iconList = new TreeMap<>();
        for (int i = achievementProgressInfo.achievementIdList.length - 1; i >= 0; i--) {
            if (iconList.size() >= 3)
                break;
            if ( i < totalProcess.size() ) {
                iconList.put( totalProcess.get(i), true);
                if (achievementProgressInfo.achievementIdList.length < totalProcess.size()) {
                    if (iconList.size() == 2 ) {
                        iconList.put(totalProcess.get(achievementProgressInfo.achievementIdList.length), false);
                        break;
                    }
                }
            }
        }

        int k = 0;
        // TreeMap gives the ids in ascending order, so the smallest id goes to the first icon;
        // with fewer than three entries the remaining icons keep what they already showed.
        for( Map.Entry<Integer, Boolean> entry : iconList.entrySet()){
            HcImageLoader.loadImage(missionView[k++], resourceControler.getMetalImgUrlByMissonId(entry.getKey(), entry.getValue()));
        }
    }

    public void unbind() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister on detach, so only cells attached to a window receive bus
        // events.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @AfterViews
    void onAfterView() {

        // Runs after the views are bound and gives this cell its own layout params with a
        // parent-wide width.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, -456914556);
        setLayoutParams(layoutParams);

    }
}
