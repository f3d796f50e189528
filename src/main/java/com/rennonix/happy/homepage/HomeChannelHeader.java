/*
 * Shows the header of one home-page channel section: a title with an icon, an onlookers count, an
 * optional red-packet tips cell and a scrolling notice bar. An owner calls bind to fill it and
 * unbind to recycle it. unbind saves the marquee's scroll offset into NotifyController, and
 * updateNotice reads it back so the notice resumes where it stopped. While attached, the view
 * listens on UIBus for hot-point updates, red-packet tips changes and channel quits. Each of these
 * re-shows the notice or the tips using the flags bind stored.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.AnniversaryController;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_home_channel_header)
public class HomeChannelHeader extends FrameLayout {

    /**
     * Pixels the notice moves per marquee tick, passed to HomeMarqueeScrollView.bind. With its 20
     * ms tick this is 3 px every 20 ms, or 150 px per second; being static, a change affects every
     * header.
     */
    public static int SPEED = 3;

    /**
     * Tips types, from AnniversaryController.getRedPacketTipsType or from OP.ShowRedPacketTips;
     * initSummerTipsCell shows the cell for the first three and hides it for NO_TIPS or any other
     * value.
     */
    static final int HAVE_REDPACKET = 0;
    static final int NO_REDPACKET = 1;
    static final int ACTIVITY_END = 2;
    static final int NO_TIPS = 3;


    static boolean isRunning = false;
    String TAG = "HomeChannelHeader";
    /**
     * Set by bind only when hasItems is true and cleared by unbind; the bus handlers and
     * updateNotice check it so that an unbound header shows no notice.
     */
    boolean canShowNotice = false;
    @ViewById
    RelativeLayout hcContent;
    @ViewById
    HomeMarqueeScrollView hcTips;
    @ViewById
    TextView hcCount;
    @ViewById
    FrameLayout hcNoticeContent;

    @ViewById
    Button hcTipBtn;

    @ViewById
    ImageView hcImgTitleLeft;

    @ViewById
    TextView hcToFixBug;

    @ViewById
    SummerTipsCell hcSummerTipsCell;

    public HomeChannelHeader(Context context) {
        super(context);
    }

    public HomeChannelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeChannelHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public HomeChannelHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    TextView hcTitle;

    /**
     * Values of bind's type argument. Only HeadEntChannelType, PageEntNewChannelType and GameType
     * change the icon or count; the other two go straight to the shared steps.
     */
    final int HeadEntChannelType = 0;
    final int WebCellType = 1;
    final int PageEntChannelType = 2;
    final int PageEntNewChannelType = 3;
    final int GameType = 4;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    /**
     * Recomputed on every bind: true for HeadEntChannelType, isGround for PageEntNewChannelType
     * and false otherwise. initSummerTipsCell reads it when a later tips event arrives.
     */
    boolean canShowSummerTips = false;
    boolean isShowSapceView = false;
    /**
     * Runs during inflation, before this view has been laid out. It hands the marquee width to
     * NotifyController whenever a layout pass changes that width.
     */
    @AfterViews
    void onAfterViews(){
        hcTips.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Compares widths rather than edges, so a move without a resize is ignored: left 0
                // to 10 with right 300 to 310 keeps width 300 and skips the call.
                if (right - left != oldRight - oldLeft) {
                    Box.get(NotifyController.class).setTipsWidth(v.getWidth());
                }
            }
        });
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }


    /**
     * updateNotice always hides the bar and rewinds the marquee, and only then checks
     * canShowNotice; so, unlike the quit handler, this one clears the notice even on an unbound
     * header.
     */
    @Subscribe
    void on(OP.UpdateMainPoint e) {
        updateNotice();
    }

    /**
     * Views are reused through unbind and bind, so every call first resets the tips cell and the
     * title. When hasItems is false, only hcToFixBug is shown and canShowNotice keeps its earlier
     * value.
     */
    public void bind(String title, int count, boolean canShowNotice, int compereNum, int type, boolean isGround, boolean hasItems) {

        // These resets run before the hasItems check, so a recycled header never keeps the
        // previous binding's tips cell or hidden title.
        canShowSummerTips = false;
        hcSummerTipsCell.setVisibility(View.GONE);
        hcTitle.setVisibility(View.VISIBLE);
        hcTitle.setText(title);
        isShowSapceView = count > 0;
        hcContent.setVisibility(hasItems ? VISIBLE : GONE);

        if (!hasItems) {
            hcToFixBug.setVisibility(View.VISIBLE);
            return;
        }
        hcToFixBug.setVisibility(View.GONE);
        this.canShowNotice = canShowNotice;
        NewHomePageController nh = Box.get(NewHomePageController.class);
        if (type == HeadEntChannelType) {
            hcImgTitleLeft.setImageDrawable(L.getDrawable(R.mipmap.hc_home_icon_recommend));
            hcCount.setVisibility(View.VISIBLE);
            canShowSummerTips = true;
            // Asks for the online count with argument 0. The reply arrives later and replaces the
            // text that the shared step below sets.
            nh.requestTopPageOnlineCount(0,
                    new ICallback<Hc.HC_GetTopPageOnlineCountRsp>() {
                        @Override
                        public void onSuccess() {
                            // Skips a reply that comes with no result or after the count view is
                            // gone.
                            if (hcCount == null || getResult() == null) {
                                return;
                            }
                            hcCount.setText(getResult().count + "人正在围观");
                        }
                    });
        }
        // Uses the controller's count at once instead of a request; the shared step below still
        // sets the final visibility and text.
        if (type == PageEntNewChannelType) {
            hcImgTitleLeft.setImageDrawable(L.getDrawable(R.mipmap.hc_home_icon_newpeople));
            canShowSummerTips = isGround;
            hcCount.setVisibility(isGround ? View.VISIBLE : View.GONE);
            hcCount.setText(nh.getNewCompereNum() + "人正在围观");

        }
        if (type == GameType) {
            hcImgTitleLeft.setImageDrawable(L.getDrawable(R.mipmap.hc_home_icon_recommend));
            hcCount.setVisibility(VISIBLE);
            canShowSummerTips = false;
            // Same request as the head channel, but with argument 1. Game headers never show the
            // tips cell.
            nh.requestTopPageOnlineCount(1,
                    new ICallback<Hc.HC_GetTopPageOnlineCountRsp>() {
                        @Override
                        public void onSuccess() {
                            if (hcCount == null || getResult() == null) {
                                return;
                            }
                            hcCount.setText(getResult().count + "人正在围观");
                        }
                    });
        }
        // Reads the current tips type once here; later changes come through the
        // OP.ShowRedPacketTips handler.
        if (canShowSummerTips) {
            int tipsType = Box.get(AnniversaryController.class).getRedPacketTipsType();
            initSummerTipsCell(tipsType);
        }
        // Decides the count's final visibility for every type: count 5 with isGround false hides
        // it, even for the head channel.
        hcCount.setVisibility(count > 0 && isGround ? View.VISIBLE : View.GONE);
        hcCount.setText(compereNum + "人正在围观");
        // The bar stays hidden unless updateNotice finds a message to show.
        hcNoticeContent.setVisibility(GONE);

        if (canShowNotice) {
            updateNotice();
        }

    }

    @Subscribe
    void on(OP.ShowRedPacketTips e) {
        initSummerTipsCell(e.tipsType);
    }

    /**
     * With canShowSummerTips false, the cell is hidden whatever tipsType is; for example, tipsType
     * 2 on a game header hides it.
     */
    public void initSummerTipsCell(int tipsType){
        if (!canShowSummerTips) {
            hcSummerTipsCell.setVisibility(View.GONE);
            return;
        }
        switch (tipsType) {
            case NO_REDPACKET:
            case HAVE_REDPACKET:
            case ACTIVITY_END:
                hcSummerTipsCell.bind(tipsType, isShowSapceView);
                hcSummerTipsCell.setVisibility(View.VISIBLE);
                break;
            default:
                hcSummerTipsCell.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Always hides the bar and rewinds the marquee first. It then shows the current hot point only
     * if it has a message and canShowNotice is set.
     */
    private void updateNotice() {

        hcNoticeContent.setVisibility(View.GONE);
        hcTips.reset();
        final Hc.HC_MainPageHotPointInf pointInf = Box.get(NotifyController.class).getCurrentShowInf();
        if (pointInf == null || pointInf.msg == null || !canShowNotice) {
            return;
        }
        // An offset of 0 means a fresh start, so the show waits 50 ms on delayShowNextTask. A
        // saved offset resumes at once. unbind stops a pending delayed show.
        if (Box.get(NotifyController.class).getCurrentScrollX() == 0) {
            delayShowNextTask.oneShot(50, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    realFreshNotice(pointInf);
                    return null;
                }
            });
        } else {
            realFreshNotice(pointInf);
        }
    }

    /**
     * bind resets the marquee offset to 0, so run's argument decides where scrolling starts. With
     * a saved offset of 150, run(150) starts there with no delay.
     */
    private void realFreshNotice(final Hc.HC_MainPageHotPointInf pointInf) {

        Log.d(TAG, "HC_MainPageHotPointInf: msg:" + pointInf.msg + "pointInf.showTime:" + pointInf.showTime + "pointInf.url:" + pointInf.url);
        hcTips.setCurrentScrollX(Box.get(NotifyController.class).getCurrentScrollX());
        // A non-empty url shows the jump arrow and wires the button. A click opens the link, marks
        // the hot point read and hides the bar.
        if (pointInf.url != null && !pointInf.url.isEmpty()) {
            hcTips.bind(SPEED, 0, SpanUtils.getRichText(pointInf.msg), true,hcTips.getWidth());
            hcTipBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkJumpChecker.jump(v.getContext(), pointInf.url);
                    Box.get(NotifyController.class).hadReadCurrentInf();
                    hcNoticeContent.setVisibility(GONE);
                }
            });
        } else {
            hcTips.bind(SPEED, 0, SpanUtils.getRichText(pointInf.msg), false,hcTips.getWidth());
        }
        hcTips.run(Box.get(NotifyController.class).getCurrentScrollX());
        hcNoticeContent.setVisibility(View.VISIBLE);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Stops the marquee and any pending delayed show, and clears canShowNotice so that bus events
     * leave this view alone. It restores the layout that bind may have changed, and stores the
     * marquee offset in NotifyController for the next updateNotice to resume from.
     */
    public void unbind() {
        hcTitle.setVisibility(GONE);
        hcTips.stop();
        canShowNotice = false;
        delayShowNextTask.stop();
        hcToFixBug.setVisibility(View.GONE);
        hcContent.setVisibility(View.VISIBLE);
        Box.get(NotifyController.class).setCurrentScrollX(hcTips.getCurrentScrollX());
    }

    Task delayShowNextTask = Task.create();

    /**
     * Gives the header match-parent width and wrap-content height after inflation, replacing any
     * layout params it was built with.
     */
    @AfterViews
    void onAfterView() {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    /**
     * When a channel is quit, re-shows the notice, but only on a header bound with notices
     * enabled.
     */
    @Subscribe
    void on(OP.QuitChannel e) {
        if (canShowNotice) {
            updateNotice();
        }
    }

}
