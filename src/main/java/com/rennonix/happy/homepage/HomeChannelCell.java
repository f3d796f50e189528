/*
 * Binds one home-page channel entry to a Hc.HC_MainPageItem, sets the red-packet, title, live,
 * shift, medal and recharge-tip views, and sends both the video button and the recharge tip to
 * HappyCityActivity.tryJoinChannel. While attached to a window it listens on UIBus for
 * OP.UpdateRedDot, which refreshes the recharge tip and schedules a one-shot L.saveHomeCellTips
 * through saveTips. bind writes the view fields directly, so it can only run after they are bound.
 * unbind resets visibility and removes the medal callback that requestMedal keyed by
 * compereInfoUid. Detaching stops both tasks and saves the tip state at once if a red-dot update
 * arrived but the delayed save never ran.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.comperemission.CompereMissionController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.StatController;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 首页的频道条目
 */

@EViewGroup(R.layout.hc_home_channel_cell)
public class HomeChannelCell extends CommonChannelCell {

    @ViewById
    TextView hcChannelTitle;

    @ViewById
    FrameLayout hcEveryDayRedPacket;

    @ViewById
    LinearLayout hcRechargeTips;

    @ViewById
    ImageView hcImgDirect;

    @ViewById

    FrameLayout hcTopDelayRedPacket;


    @ViewById
    View hcShiftTag;

    @ViewById
    ImageView hcUserMedal;

    /**
     * Uid of the bound compere, or 0 when the item has none. requestMedal skips loading on 0, and
     * unbind uses this uid to remove the medal callback.
     */
    int compereInfoUid = 0;

    Handler handler;

    private static final String TAG = "hc.HomeChannelCell";

    public HomeChannelCell(Context context) {
        super(context);
    }

    public HomeChannelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeChannelCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeChannelCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Delayed task that calls L.saveHomeCellTips for the current user after an OP.UpdateRedDot. It
     * is stopped on detach.
     */
    Task saveTips = Task.create();

    /**
     * Each OP.UpdateRedDot sets this, and the saveTips task clears it once it has saved. A true
     * value at detach therefore means the save is still owed.
     */
    boolean hasUpdateRedDot = false;

    /**
     * Copy of the flag passed to bind, checked again when a later OP.UpdateRedDot arrives.
     */
    boolean canShowAward;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister on detach, so red-dot events reach only cells that are
        // attached.
        UIBus.register(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        openMissionPopView.stop();
        saveTips.stop();
        // saveTips was just stopped. If its task had not yet run and cleared hasUpdateRedDot, the
        // tip is saved here so it is not lost.
        if (!L.hasHomeCellTips(Box.get(UserController.class).getUserId()) && hasUpdateRedDot) {
            L.saveHomeCellTips(Box.get(UserController.class).getUserId());
        }
    }

    @Subscribe
    void on(OP.UpdateRedDot update) {
        Log.d(TAG, "on: OP.UpdateRedDot ==" + update);
        hasUpdateRedDot = true;
        if (!L.hasHomeCellTips(Box.get(UserController.class).getUserId())) {
            // The delay is 2 * 1000 = 2000 in Task's units. The task saves the tip and clears
            // hasUpdateRedDot, so the detach path will not save a second time.
            saveTips.oneShot(2 * 1000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    L.saveHomeCellTips(Box.get(UserController.class).getUserId());
                    hasUpdateRedDot = false;
                    return null;
                }
            });
        }
        // The tip follows mainMsgAmount only when the last bind allowed awards. INVISIBLE rather
        // than GONE keeps the tip's space in the layout.
        if (canShowAward)
            hcRechargeTips.setVisibility(update.redDot.mainMsgAmount > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Order matters here. The recharge tip is first set from the cached red dot and may then be
     * forced visible at the check further down. compereInfoUid is set before requestMedal, which
     * returns early on 0.
     */
    public void bind(Hc.HC_MainPageItem item, boolean canShowAward) {
        super.bind(item);
        this.canShowAward = canShowAward;
        hcImgDirect.setVisibility(INVISIBLE);
        if (canShowAward) {
            Hc.HC_GetRedDotRsp redDotRsp = Box.get(LevelController.class).getRedDot();
            hcRechargeTips.setVisibility(redDotRsp.mainMsgAmount > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        Log.d(TAG, "bind: 2");
        CharSequence name = new MsgUtil.UserInfoBuilder(item.compereInfo)
                .enableColor(false)
                .showCompere(true)
                .build();
        hcUserName.setText(name);
        // In non-release builds the compere name is replaced by the channel id.
        if (!DebugConst.isRelease) {
            hcUserName.setText(String.valueOf(item.channelInfo.channelId));
        }
        long curTime = Box.get(UserController.class).getCurrSrvTime();
        int dismissRedPacketTips = 2;
        if (item.showEveryDayRedPacket) {
            hcEveryDayRedPacket.setVisibility(VISIBLE);
        } else {
            hcEveryDayRedPacket.setVisibility(View.GONE);
        }
        // For a type-1 channel with compere missions enabled, the delayed red packet shows only
        // while its start is more than dismissRedPacketTips ahead of server time, and it then
        // hides the everyday packet shown above. For example, start 100 and now 97 gives 3 > 2, so
        // it is shown. Now 98 gives 2, so it is hidden.
        if (item.redPacketStartTimestamp - curTime > dismissRedPacketTips && item.channelInfo.channelType == 1 && Box.get(CompereMissionController.class).isEnableCompereMission()) {
            hcTopDelayRedPacket.setVisibility(VISIBLE);
            hcEveryDayRedPacket.setVisibility(GONE);
        } else {
            hcTopDelayRedPacket.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(item.pubTitle)) {
            hcChannelTitle.setVisibility(GONE);
        } else {
            hcChannelTitle.setVisibility(VISIBLE);
            hcChannelTitle.setText(item.pubTitle);
        }

        compereInfoUid = item.compereInfo == null ? 0 : item.compereInfo.uid;
        // Even with no unread messages the tip is shown when awards are allowed, L.hasHomeCellTips
        // is false for the current user, and no online-mission reward has been collected.
        if (hcRechargeTips.getVisibility() == INVISIBLE && canShowAward && !L.hasHomeCellTips(Box.get(UserController.class).getUserId()) && !hasGetReward()) {
            hcRechargeTips.setVisibility(VISIBLE);
        }

        // The live marker starts from isPublishing. The branches below may hide it again for
        // channel types 2 and 3 or when there is no compere.
        hcImgDirect.setVisibility(item.compereInfo != null && item.compereInfo.isPublishing ? VISIBLE : INVISIBLE);
        // Types 2 and 3 show the shift tag and never load a medal. Every other type goes through
        // requestMedal, which acts only on type 1.
        if (item.channelInfo != null && (item.channelInfo.channelType == 2 || item.channelInfo.channelType == 3)) {
            hclunboTag.setVisibility(GONE);

            hcShiftTag.setVisibility(View.VISIBLE);
            hcImgDirect.setVisibility(View.GONE);
        } else {
            //设置勋章
            requestMedal(item);
            hclunboTag.setVisibility(GONE);
            hcShiftTag.setVisibility(View.INVISIBLE);
        }
        if (item.compereInfo == null) {
            hcImgDirect.setVisibility(View.GONE);
        } else {
            requestLayout();
        }
    }

    /**
     * Loads the compere's medal asynchronously, and on success always loads the level image first.
     * A medal above 0 then replaces the live, shift and lunbo tags with the medal view, while 0 or
     * less hides the medal view.
     */
    void requestMedal(Hc.HC_MainPageItem item) {
        if (item == null || item.channelInfo.channelType != 1 || compereInfoUid == 0)
            return;
        Box.get(MedalController.class).loadUserMedal(item.compereInfo.uid, new ICallback<Hc.HC_UserMedalInfo>() {
            @Override
            public void onSuccess() {
                HcImageLoader.loadImage(hcUserMedal, Box.get(ResourceControler.class).getMetalLevelResource(getResult().medal));
                if (getResult().medal > 0) {
                    hcImgDirect.setVisibility(GONE);
                    hcShiftTag.setVisibility(GONE);
                    hclunboTag.setVisibility(View.GONE);
                    hcUserMedal.setVisibility(VISIBLE);
                } else
                    hcUserMedal.setVisibility(GONE);
            }
        });
    }

    /**
     * 是否已有在线任务完成并领取了奖励
     */
    boolean hasGetReward() {
        // Scans the user's online missions in order and stops at the first whose progress has both
        // finished and gotReward above 0. Missions without progress are skipped, and an empty list
        // gives false.
        boolean r = false;
        List<Integer> selfOnlineMission = Box.get(LevelController.class).getSelfOnlineMission();
        for (int i = 0; i < selfOnlineMission.size(); i++) {
            Integer missionId = selfOnlineMission.get(i);
            Hc.HC_MissionProgressInfo progressInfo = Box.get(LevelController.class).getMissionProgress(missionId);
            if (progressInfo != null && progressInfo.finished > 0 && progressInfo.gotReward > 0) {
                r = true;
                break;
            }
        }
        return r;
    }

    @Override
    public void unbind() {
        super.unbind();
        // Resets the views that bind sets, so a reused cell starts with them hidden, and cancels
        // image loading for hcChannelImage and hcTagType.
        hcChannelTitle.setVisibility(INVISIBLE);
        hcRechargeTips.setVisibility(INVISIBLE);
        HcImageLoader.cancelLoad(hcChannelImage, hcTagType);
        hcTagType.setVisibility(INVISIBLE);
        hcUserMedal.setVisibility(INVISIBLE);
        // Removes the callback only when bind recorded a compere uid, the same uid requestMedal
        // loaded for.
        if (compereInfoUid != 0)
            Box.get(MedalController.class).removeCallBack(compereInfoUid);
    }

    @AfterViews
    @Override
    void onAfterView() {
        // Runs once the views are bound. Width fills the parent and height wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    Task openMissionPopView = Task.create();

    @Click
    void hcVideoBtnClicked() {
        // Logs the join event with the channel id, then tries to join channelId with compereId,
        // both inherited from the superclass.
        StatController.event("home_view_join_channel", Integer.toString(channelId));
        HappyCityActivity.tryJoinChannel(getContext(), channelId, compereId);
    }

    @Override
    int getErrorCompereImageResId() {
        return R.mipmap.hc_default_ttlogob;
    }

    @Click
    void hcRechargeTipsClicked() {
        // Same action as the video button, so tapping the tip also logs the event and joins the
        // channel.
        StatController.event("home_view_join_channel", Integer.toString(channelId));
        HappyCityActivity.tryJoinChannel(getContext(), channelId, compereId);
    }
}
