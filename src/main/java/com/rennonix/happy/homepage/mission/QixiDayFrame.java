/*
 * A FrameLayout that shows mission progress for the current compere and keeps it current. bind()
 * stores the MissionPage and starts image downloads off the UI thread, whose results are posted
 * back to the UI thread. It then binds the ExpandView and fills two gift counters with either
 * score and rank text or current/max progress. While attached it listens on UIBus: a rank update
 * rewrites the counters as score and rank, and a ShowExpandView event reloads the arrow image and
 * later shows it again. Clicks on the type layout or the expand view toggle the ExpandView, and
 * clicks on the button or the expanded frame open the page's achievement URL.
 */
package com.rennonix.happy.homepage.mission;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.mission.MissionController;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.promotion.PromotionController;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_qiximission_dialog)
public class QixiDayFrame extends FrameLayout {
    private String TAG = "MissionCell";
    @ViewById
    ImageView hcMissionBtn;
    @ViewById
    View hcExpandView;
    @ViewById
    FrameLayout hcMissionTypeLayout;
    @ViewById
    ImageView hcExpandImage;
    @ViewById
    ImageView hcGiftMissionOneIcon;
    @ViewById
    ImageView hcGiftMissionTwoIcon;
    @ViewById
    TextView hcGiftOneText;
    @ViewById
    TextView hcGiftTwoText;
    @ViewById
    TextView hcMissionTypeText;
    @ViewById
    FrameLayout hcMissionFrameBg;

    @ViewById
    ImageView hcMissionLine1;
    /**
     * Its expanded state chooses the arrow loaded into hcExpandImage: mission_arrow_down when
     * expanded, mission_arrow_up when collapsed.
     */
    @ViewById
    ExpandView hcExpandFrame;

    /**
     * Set only by bind(), after its null check; read later by refreshTitle, the click handlers and
     * the ShowExpandView handler.
     */
    MissionPage missionPage;

    public QixiDayFrame(Context context) {
        super(context);
    }

    public QixiDayFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QixiDayFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QixiDayFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means the @Subscribe handlers below
        // receive events only while this view is in a window.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    /**
     * Collapses only when expanded, so calling this on a collapsed frame does nothing.
     */
    public void closeExpand() {
        if (hcExpandFrame.isExpand()) {
            hcExpandFrame.collapse();
        }
    }

    @Background
    void downMissionBg(final MissionPage missionPage) {
        if (missionPage == null) {
            return;
        }

        //主图
        HcImageLoader.loadPromotionImage(missionPage.missionRes.mission_slogan, new ICallback<HcImageLoader.ImageInfo>() {
            @Override
            public void onSuccess() {
                if (getResult() != null) {
                    setMissionBitMap(hcMissionBtn, getResult());
                }
            }
        });

        // Uses the same arrow rule as bind() and the ShowExpandView handler, read at the moment
        // this background task runs.
        HcImageLoader.loadPromotionImage(hcExpandFrame.isExpand() ? missionPage.missionRes.mission_arrow_down : missionPage.missionRes.mission_arrow_up, new ICallback<HcImageLoader.ImageInfo>() {
            @Override
            public void onSuccess() {
                if (getResult() != null) {
                    setMissionBitMap(hcExpandImage, getResult());
                }
            }
        });

        //任务等级样式
        HcImageLoader.loadPromotionImage(missionPage.missionRes.mission_bg1, new ICallback<HcImageLoader.ImageInfo>() {
            @Override
            public void onSuccess() {
                if (getResult() != null) {
                    setMissionBitMap(hcMissionTypeLayout, getResult());
                }
            }
        });

        HcImageLoader.loadPromotionImage(missionPage.missionRes.mission_line1, new ICallback<HcImageLoader.ImageInfo>() {
            @Override
            public void onSuccess() {
                if (getResult() != null) {
                    setMissionBitMap(hcMissionLine1, getResult());
                }
            }
        });

        //背景颜色
        if (!TextUtils.isEmpty(missionPage.missionRes.mission_main_from_color)) {
            int[] colors = new int[2];
            colors[0] = Color.parseColor(missionPage.missionRes.mission_main_from_color);
            colors[1] = Color.parseColor(missionPage.missionRes.mission_main_to_color);
            setMissionBgColor(hcMissionFrameBg, colors);
        } else {
            setMissionBgColor(hcMissionFrameBg, missionPage.missionRes.mission_main_bg);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @UiThread
    void setMissionBitMap(View view, HcImageLoader.ImageInfo imageInfo) {
        BitmapDrawable bd = new BitmapDrawable(L.getResources(getContext()), imageInfo.bitmap);
        Log.d(TAG, "setMissionBitMap: drawable.viewWidth=" + imageInfo.viewWidth + " drawable.viewHeight=" + imageInfo.viewHeight + " ");
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = imageInfo.viewWidth;
        layoutParams.height = imageInfo.viewHeight;
        view.setLayoutParams(layoutParams);
        view.setBackground(bd);
    }

    @UiThread
    void setMissionBgColor(View view, String color) {
        view.setBackgroundColor(Color.parseColor(color));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @UiThread
    void setMissionBgColor(View view, int[] color) {
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                color);
        view.setBackground(bg);
    }

    @Subscribe
    void on(OP.UpdateActivityRankInfo op) {
        if (missionPage != null) {
            refreshTitle(op.compereId);
        }
    }

    /**
     * Does nothing if there is no rank info for the id. Otherwise it hides both gift icons and
     * writes score and rank. Each text is a label in the current-count color followed by the
     * comma-formatted number in the needed-count color.
     */
    void refreshTitle(int compereId) {
        MissionController missionController = Box.get(MissionController.class);
        Hc.HC_ActivityRankInfo rankInfo = missionController.getRankInfoMap(compereId);
        if (rankInfo != null) {
            ViewUtils.batchSetVisibility(GONE, hcGiftMissionOneIcon, hcGiftMissionTwoIcon);
            // If missionLevel is null the label is empty, so only the number shows.
            this.hcGiftOneText.setText(SpanUtils.concat(SpanUtils.getColorString(missionPage.missionLevel != null ?
                    missionPage.missionLevel.missionScore : "", Color.parseColor(missionPage.missionTextColor.cur_star_count_text)),
                    SpanUtils.getColorString("" + L.addComma(String.valueOf(rankInfo.score)), Color.parseColor(missionPage.missionTextColor.need_star_count_text))
            ));
            this.hcGiftTwoText.setText(SpanUtils.concat(SpanUtils.getColorString(missionPage.missionLevel != null ?
                    missionPage.missionLevel.missionRank : "", Color.parseColor(missionPage.missionTextColor.cur_star_count_text)),
                    SpanUtils.getColorString("" + L.addComma(String.valueOf(rankInfo.rank)), Color.parseColor(missionPage.missionTextColor.need_star_count_text))
            ));

            // Goes with the hidden icons above: this 3.5 dp margin replaces the 20 dp margin
            // bind() sets when the icons are shown. For example, if hc_one_dp is 3 px, (int)(3.5 *
            // 3) = 10 px.
            LayoutParams textGift1 = (LayoutParams) hcGiftOneText.getLayoutParams();
            LayoutParams textGift2 = (LayoutParams) hcGiftTwoText.getLayoutParams();
            textGift1.leftMargin = (int) (3.5 * L.dimen(R.dimen.hc_one_dp));
            textGift2.leftMargin = (int) (3.5 * L.dimen(R.dimen.hc_one_dp));
            hcGiftTwoText.setLayoutParams(textGift2);
            hcGiftOneText.setLayoutParams(textGift1);
        }
    }

    /**
     * Only ever hides the frame, never sets it visible. It hides when the page or its resources
     * are missing, when the activity or compere id is 0, when there is no mission info, or when
     * the gift list has fewer than two entries. Images and the ExpandView are already started before the id checks,
     * so a hidden frame still loads them.
     */
    public void bind(MissionPage missionPage) {
        if (missionPage == null || missionPage.missionRes == null) {
            setVisibility(GONE);
            Log.d(TAG, "bind: missionPage.missionRes==null");
            return;
        }

        // The page is stored before the id checks, so event and click handlers have it even when
        // the frame ends up hidden.
        this.missionPage = missionPage;
        downMissionBg(missionPage);
        hcExpandFrame.bind(missionPage);
        // Loads the initial arrow for the ExpandView's state right after it was bound.
        downExpandBitmap(hcExpandFrame.isExpand() ? missionPage.missionRes.mission_arrow_down : missionPage.missionRes.mission_arrow_up);
        int compareId = Box.get(ChannelController.class).getCompereId();
        int activityId = Box.get(PromotionController.class).getActivityId();
        // compareId comes from the channel, and its mission info must exist for the counters to be
        // filled.
        MissionController.CompereMissionInfo missionInfo = Box.get(MissionController.class).getMissionInfo(compareId);
        if (activityId == 0 || compareId == 0 || missionInfo == null) {
            setVisibility(GONE);
            Log.d(TAG, "bind: activityId==" + activityId + "compareId==" + compareId + "missionInfo == " + missionInfo);
            return;
        }
        // Only the first two entries are used, one per counter; any further entries are ignored.
        List<MissionController.CompereMissionInfo.GiftProcessInfo> compereMissionInfo = missionInfo.getCurrGiftProcessInfos(activityId);
        if (compereMissionInfo.size() < 2) {
            Log.d(TAG, "bind: compereMissionInfo.size()==" + compereMissionInfo.size());
            setVisibility(GONE);
            return;
        }
        MissionController.CompereMissionInfo.GiftProcessInfo giftProcessInfo1 = compereMissionInfo.get(0);
        MissionController.CompereMissionInfo.GiftProcessInfo giftProcessInfo2 = compereMissionInfo.get(1);
        // Each icon shows the first gift id of its entry, so getGiftId() is expected to be
        // non-empty.
        HcImageLoader.loadGift(hcGiftMissionOneIcon, giftProcessInfo1.getGiftId().get(0), true);
        HcImageLoader.loadGift(hcGiftMissionTwoIcon, giftProcessInfo2.getGiftId().get(0), true);
        // When rank info exists, refreshTitle shows score and rank, and the type text shows
        // missionLevel.totalRank, or the literal "总榜" when missionLevel is null.
        if (Box.get(MissionController.class).getRankInfoMap(compareId) != null) {
            refreshTitle(compareId);
            this.hcMissionTypeText.setText(SpanUtils.getColorString(missionPage.missionLevel != null ? missionPage.missionLevel.totalRank : "总榜", Color.parseColor(missionPage.missionTextColor.cur_star_count_text)));
        } else {
            // With no rank info, the icons are shown, the margins are 20 dp and the type text
            // comes from getCurrDesc. Each counter shows curr then "/max" in two colors; for
            // example, curr 3 and max 10 gives "3/10".
            LayoutParams textGift1 = (LayoutParams) hcGiftOneText.getLayoutParams();
            LayoutParams textGift2 = (LayoutParams) hcGiftTwoText.getLayoutParams();
            textGift1.leftMargin = (int) (20.0f * L.dimen(R.dimen.hc_one_dp));
            textGift2.leftMargin = (int) (20.0f * L.dimen(R.dimen.hc_one_dp));
            hcGiftTwoText.setLayoutParams(textGift2);
            hcGiftOneText.setLayoutParams(textGift1);
            this.hcMissionTypeText.setText(SpanUtils.getColorString(missionInfo.getCurrDesc(activityId), Color.parseColor(missionPage.missionTextColor.cur_mission_level_text)));
            ViewUtils.batchSetVisibility(VISIBLE, hcGiftMissionOneIcon, hcGiftMissionTwoIcon);
            this.hcGiftOneText.setText(SpanUtils.concat(SpanUtils.getColorString("" + giftProcessInfo1.getCurr(), Color.parseColor(missionPage.missionTextColor.cur_star_count_text)),
                    SpanUtils.getColorString("/" + giftProcessInfo1.getMax(), Color.parseColor(missionPage.missionTextColor.need_star_count_text))
            ));
            this.hcGiftTwoText.setText(SpanUtils.concat(SpanUtils.getColorString("" + giftProcessInfo2.getCurr(), Color.parseColor(missionPage.missionTextColor.cur_star_count_text)),
                    SpanUtils.getColorString("/" + giftProcessInfo2.getMax(), Color.parseColor(missionPage.missionTextColor.need_star_count_text))
            ));
        }

    }


    @AfterViews
    void onAfterView() {
        // Runs once the views are bound and sets WRAP_CONTENT in both directions; a parent that
        // adds this view with its own params can replace them.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    @Click
    void hcMissionBtnClicked() {
        LinkJumpChecker.jump(getContext(), missionPage.missionUrl.missionAchiveUrl);
    }

    @Click
    void hcExpandViewClicked() {
        hcExpandImage.setVisibility(GONE);
        if (hcExpandFrame.isExpand()) {
            hcExpandFrame.collapse();
        } else {
            if (!hcExpandFrame.setAchievementList()) {
                hcExpandImage.setVisibility(VISIBLE);
                return;
            }
            hcExpandFrame.expand();
        }
    }

    @Background
    void downExpandBitmap(String url) {
        HcImageLoader.loadPromotionImage(url, new ICallback<HcImageLoader.ImageInfo>() {
            @Override
            public void onSuccess() {
                if (getResult() != null) {
                    setMissionBitMap(hcExpandImage, getResult());
                }
            }
        });
    }

    @Subscribe
    void on(OP.ShowExpandView op) {
        downExpandBitmap(hcExpandFrame.isExpand() ? missionPage.missionRes.mission_arrow_down : missionPage.missionRes.mission_arrow_up);
        Task.create().oneShot(120, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                hcExpandImage.setVisibility(VISIBLE);
                return null;
            }
        });
    }

    @Click
    void hcMissionTypeLayoutClicked() {
        hcExpandImage.setVisibility(GONE);
        if (hcExpandFrame.isExpand()) {
            hcExpandFrame.collapse();
        } else {
            if (!hcExpandFrame.setAchievementList()) {
                hcExpandImage.setVisibility(VISIBLE);
                return;
            }
            hcExpandFrame.expand();
        }
    }

    @Click
    void hcExpandFrameClicked() {
        LinkJumpChecker.jump(getContext(), missionPage.missionUrl.missionAchiveUrl);
    }

}
