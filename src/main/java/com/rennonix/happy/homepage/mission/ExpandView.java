/*
 * Collapsible panel that lists achievement progress for ChannelController's compere in a
 * RecyclerView over downloaded mission images. bind starts three image downloads on a background
 * thread, and each success hops to the UI thread to set the title image or a background.
 * setAchievementList fills the list from MissionController and reports whether there was anything
 * to show. expand and collapse toggle visibility and announce the new state with ShowExpandView on
 * UIBus.
 */
package com.rennonix.happy.homepage.mission;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.promotion.PromotionController;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_expand_view)
public class ExpandView extends FrameLayout {

    @ViewById
    RecyclerView hcMissionRecyclerView;
    @ViewById
    MyFitImageView hcMissionListBg;
    @ViewById
    ImageView hcMissionTitle;

    MissionListAdapter missionListAdapter = new MissionListAdapter();
    boolean isExpand;

    public ExpandView(Context context) {
        super(context);
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterViews() {
        // The layout manager and adapter are set once the views exist, and the panel starts hidden
        // until expand is called.
        hcMissionRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        hcMissionRecyclerView.setAdapter(missionListAdapter);
        setVisibility(GONE);
    }

    /**
     * Only starts downloads; the list itself is filled by setAchievementList.
     */
    public void bind(MissionPage missionPage) {
        downMissionBg(missionPage);
    }

    @Background
    void downMissionBg(final MissionPage missionPage) {
        HcImageLoader.loadPromotionImage(missionPage.missionRes.mission_title, new ICallback<HcImageLoader.ImageInfo>() {
            @Override
            public void onSuccess() {
                setMissionTitleBg(hcMissionTitle, getResult());
            }
        });
        HcImageLoader.loadPromotionImage(missionPage.missionRes.mission_bg2, new ICallback<HcImageLoader.ImageInfo>() {
            @Override
            public void onSuccess() {
                // There are two setMissionBg overloads, and the static type of the view chooses
                // which one runs.
                setMissionBg(hcMissionRecyclerView, getResult());
            }
        });
        HcImageLoader.loadPromotionImage(missionPage.missionRes.mission_bg2_android, new ICallback<HcImageLoader.ImageInfo>() {
            @Override
            public void onSuccess() {
                // mission_bg2_android goes on hcMissionListBg, a MyFitImageView whose height
                // follows this image's aspect ratio.
                setMissionBg(hcMissionListBg, getResult());
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @UiThread
    void setMissionBg(MyFitImageView view, HcImageLoader.ImageInfo imageInfo) {
        // setBackground needs API 16, which the annotation acknowledges.
        view.setBackground(new BitmapDrawable(L.getResources(getContext()), imageInfo.bitmap));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @UiThread
    void setMissionBg(RecyclerView view, HcImageLoader.ImageInfo imageInfo) {
        view.setBackground(new BitmapDrawable(L.getResources(getContext()), imageInfo.bitmap));
    }

    @UiThread
    void setMissionTitleBg(ImageView view, HcImageLoader.ImageInfo imageInfo) {
        // The title view takes the size the loader reports before the bitmap is set, rather than
        // keeping its layout size.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = imageInfo.viewWidth;
        layoutParams.height = imageInfo.viewHeight;
        view.setLayoutParams(layoutParams);
        view.setImageBitmap(imageInfo.bitmap);
    }

    public boolean setAchievementList() {
        // Needs MissionController, ChannelController and PromotionController in Box; if any of
        // them is missing, this throws NullPointerException.
        MissionController.CompereMissionInfo missionInfo = Box.get(MissionController.class).getMissionInfo(Box.get(ChannelController.class).getCompereId());
        if (missionInfo == null) {
            return false;
        }
        List<MissionController.CompereMissionInfo.AchievementProcess> list = missionInfo.getAchievementProgressInfos(Box.get(PromotionController.class).getActivityId());
        // false means there is nothing to show, because there is no mission info for this compere
        // or no progress for the current activity; the adapter then keeps its old list.
        if (list.isEmpty()) {
            return false;
        }
        missionListAdapter.setAchievementProcesses(list);
        return true;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void expand() {
        isExpand = true;
        setVisibility(VISIBLE);
        // isExpand and visibility change before the event, so subscribers that call isExpand see
        // the new state.
        UIBus.post(new OP.ShowExpandView(true));
    }

    public void collapse() {
        isExpand = false;
        setVisibility(GONE);
        UIBus.post(new OP.ShowExpandView(false));
    }
}
