/*
 * Shows a small draggable red-packet icon that follows the finger, snaps to the nearer screen edge
 * when released, and opens or closes a notice panel when tapped. onAfterViews restores the
 * position saved by onDetachedFromWindow once the first layout pass runs, and picks one of two
 * images by the side chosen. During a drag, refreshLayout moves the view by rewriting its
 * FrameLayout margins and hides the panel. onTouchEvent then schedules layoutDo for the snap, or
 * calls updatePannel on a short tap. The panel's shown state is kept in
 * RainRedPackageController.isShowTopViewPannel, so the panel can reopen after the view is
 * recreated.
 */
package com.rennonix.happy.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.widget.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_top_small_drag_view)
public class TopSmallDragView extends BaseDragView {
    /**
     * 46dp converted to pixels, and every edge margin in this class is computed from it. At 3 px
     * per dp it is 138, which gives a right-edge margin of screenWidth - 138.
     */
    final int displayWidth = DisplayUtils.dip2px(getContext(), 46);
    /**
     * Makes refreshLayout post the hide-guide event only on the first move this instance sees.
     */
    boolean sendHideGuideFlag = true;
    @ViewById
    ImageView hcImgRedPacket;
    /**
     * Set through setPannelView and may stay null; refreshLayout, updatePannel and
     * updatePannelWhenInit then leave the panel alone.
     */
    DayDayRainPannelView pannelView;

    public TopSmallDragView(Context context) {
        super(context);
    }

    public TopSmallDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopSmallDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopSmallDragView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        // The bus registration here pairs with the unregister calls in onDetachedFromWindow, so it
        // lasts only while the view is attached.
        super.onAttachedToWindow();
        UIBus.register(this);
        ResultBus.register(this);
        setHeigh(DisplayUtils.dip2px(getContext(), 180));
    }

    public void setPannelView(DayDayRainPannelView pannelView) {
        this.pannelView = pannelView;
    }

    @AfterViews
    void onAfterViews() {

        // Deferred to the first global layout so that getLayoutParams is filled in and the image
        // may be measured. The listener removes itself at its end, so this body runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int imgRedPacketWidth;
                // Before the image is measured its width reads 0, so 82dp is used for the
                // threshold and margin math instead.
                if (hcImgRedPacket.getWidth() == 0) {
                    imgRedPacketWidth = DisplayUtils.dip2px(82);
                } else {
                    imgRedPacketWidth = hcImgRedPacket.getWidth();
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

                // The DragInfo returned for this user id and the "TopView" key. When it is null,
                // the view goes to a default spot on the right edge, 265dp from the top.
                DragInfo dragInfo = L.getHomeDragInfo(Box.get(UserController.class).getUserId(), "TopView");
                if (dragInfo == null) {
                    layoutParams.setMargins(screenWidth - displayWidth, DisplayUtils.dip2px(265), 0, 0);
                    hcImgRedPacket.setImageDrawable(L.getDrawable(R.mipmap.hc_daydayrain_out_spirit));
                } else {
                    // Side test on the saved left. With screenWidth 1080 and a 246 px image the
                    // threshold is 540 - 123 = 417. A saved left of 500 snaps right, to a margin
                    // of 1080 - 138 = 942 at 3 px per dp. A saved left of 300 snaps left, to a
                    // margin of -246 + 138 = -108.
                    if (dragInfo.left > screenWidth / 2 - imgRedPacketWidth / 2) {
                        layoutParams.setMargins(screenWidth - displayWidth, dragInfo.top, 0, 0);
                        hcImgRedPacket.setImageDrawable(L.getDrawable(R.mipmap.hc_daydayrain_out_spirit));
                    } else {
                        layoutParams.setMargins(0 - imgRedPacketWidth + displayWidth, dragInfo.top, 0, 0);
                        hcImgRedPacket.setImageDrawable(L.getDrawable(R.mipmap.hc_daydayrain_out_spirit2));
                    }
                }
                setLayoutParams(layoutParams);
                hcImgRedPacket.setVisibility(VISIBLE);


                // Reopens the panel when the controller still records it as shown. A saved
                // position is required because updatePannelWhenInit places the panel from it.
                Boolean isShowTopViewPannel = Box.get(RainRedPackageController.class).isShowTopViewPannel;
                if (isShowTopViewPannel && (pannelView.getVisibility() != VISIBLE) && dragInfo != null) {
                    updatePannelWhenInit(dragInfo);
                }


                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        ResultBus.unregister(this);
        delayUpdateLayoutTask.stop();

        // The current top and left are saved under "TopView" for onAfterViews to restore. The save
        // is skipped when Box holds no UserController.
        DragInfo dragInfo = new DragInfo();
        dragInfo.top = getTop();
        dragInfo.left = getLeft();
        UserController userController = Box.get(UserController.class);
        if (userController != null) {
            L.saveHomeDragInfo(dragInfo, "TopView");
        }
    }

    @Override
    public void refreshLayout(float nowMoveX, float nowMoveY) {
        if (pannelView != null) {
            // A move of more than 10 px on either axis hides the panel, so it is not left standing
            // at the old spot.
            if (Math.abs(nowMoveX) > 10 || Math.abs(nowMoveY) > 10) {
                pannelView.setVisibility(GONE);
            }
        }
        if (sendHideGuideFlag) {
            UIBus.post(new OP.HideDragGuide());
            sendHideGuideFlag = false;
        }

        int left = (int) (this.getLeft() + nowMoveX);
        int top = (int) (getTop() + nowMoveY);
        if (top < 0)
            top = 0;

        if (top > screenHeight - heigh)
            top = screenHeight - heigh;
        else if (top < 0)
            top = 0;

        if (left > screenWidth - width)
            left = screenWidth - width;

        Log.d(TAG, "refreshLayout: left " + left + " top " + top + "width " + width);
        // If the layout params are not FrameLayout.LayoutParams, the failure is logged and the
        // image swap below still runs.
        try {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
            layoutParams.setMargins(left, top, 0, 0);
            this.setLayoutParams(layoutParams);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
        if (left > screenWidth / 2 - hcImgRedPacket.getWidth() / 2) {
            hcImgRedPacket.setImageDrawable(L.getDrawable(R.mipmap.hc_daydayrain_out_spirit));
        } else {
            hcImgRedPacket.setImageDrawable(L.getDrawable(R.mipmap.hc_daydayrain_out_spirit2));
        }
    }

    private float downX;
    private float downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();

                // Stops the home view scrolling while a drag is in progress. ACTION_UP or
                // ACTION_CANCEL turns scrolling back on.
                UIBus.post(new OP.SetHomeViewCanScroll(false));
                break;
            case MotionEvent.ACTION_UP:

                // Both UP and CANCEL schedule the edge snap, so a drag that is cut short still
                // ends at an edge.
                UIBus.post(new OP.SetHomeViewCanScroll(true));
                updateLayout();

                // For example, a release 12 px right and 3 px down of the press counts as a tap,
                // while 16 px on either axis does not.
                final float xMove = event.getRawX() - downX;
                final float yMove = event.getRawY() - downY;
                // A short movement counts as a tap
                if (Math.abs(xMove) < 15 && Math.abs(yMove) < 15) {
                    if (!L.isFastClick()) {
                        updatePannel();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                UIBus.post(new OP.SetHomeViewCanScroll(true));
                updateLayout();
                break;

        }
        return true;
    }

    /**
     * Toggles the panel. When it is hidden, this asks the controller for the notice board, places
     * the panel beside the view, records the shown state and shows it. When it is shown, this
     * clears the flag and hides it.
     */
    private void updatePannel() {
        if (pannelView != null) {
            boolean visible = pannelView.getVisibility() == VISIBLE;
            if (!visible) {

                RainRedPackageController controller = Box.get(RainRedPackageController.class);
                controller.requestRedPacketRainNoticeBoard();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pannelView.getLayoutParams();

                // topBelow places the panel 18dp below the view and topAbove places it 152dp above.
                int topBelow = getTop() + DisplayUtils.dip2px(18);
                int topAbove = getTop() - DisplayUtils.dip2px(152);
                // A result of 0 is taken as unknown and replaced by 430dp.
                int bannerHeight = ResultBus.get(new OP.TopViewHeigh(0));
                if (bannerHeight == 0) {
                    bannerHeight = DisplayUtils.dip2px(getContext(), 430);
                }
                int noticeHeight = DisplayUtils.dip2px(185);
                int top;

                // The panel goes below the view while the view's top is above bannerHeight -
                // noticeHeight, otherwise above it. With the 430dp fallback the cutoff is 245dp,
                // which is 735 px at 3 px per dp. A top of 600 therefore puts the panel at 600 +
                // 54 = 654.
                if (getTop() < bannerHeight - noticeHeight) {
                    top = topBelow;
                } else {
                    top = topAbove;
                }
                // On the right half the panel is right-aligned 16dp from the edge, with 269dp used
                // while the panel is unmeasured. At 3 px per dp on a 1080 px screen this gives
                // 1080 - 48 - 807 = 225.
                if (getLeft() > screenWidth / 2) {
                    int width = pannelView.getWidth() == 0 ? DisplayUtils.dip2px(269) : pannelView.getWidth();
                    params.setMargins(screenWidth - DisplayUtils.dip2px(16) - width, top, 0, 0);
                } else {
                    params.setMargins(DisplayUtils.dip2px(16), top, 0, 0);
                }

                pannelView.setLayoutParams(params);
                controller.isShowTopViewPannel = true;

                pannelView.setVisibility(VISIBLE);
            } else {
                Box.get(RainRedPackageController.class).isShowTopViewPannel = false;
                pannelView.setVisibility(GONE);

            }
        }

    }

    /**
     * Same toggle as updatePannel, but placed from the saved DragInfo. Inside onGlobalLayout the
     * margins just set have not moved the view yet, so getTop and getLeft would still give the old
     * position. The saved left, not the snapped one, picks the side.
     */
    void updatePannelWhenInit(DragInfo dragInfo) {
        if (pannelView != null) {
            boolean visible = (pannelView.getVisibility() == VISIBLE);
            if (!visible) {

                RainRedPackageController controller = Box.get(RainRedPackageController.class);
                controller.requestRedPacketRainNoticeBoard();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pannelView.getLayoutParams();

                int topBelow = dragInfo.top + DisplayUtils.dip2px(18);
                int topAbove = dragInfo.top - DisplayUtils.dip2px(152);
                int bannerHeight = ResultBus.get(new OP.TopViewHeigh(0));
                if (bannerHeight == 0) {
                    bannerHeight = DisplayUtils.dip2px(getContext(), 430);
                }
                int noticeHeight = DisplayUtils.dip2px(185);
                int top;

                if (dragInfo.top < bannerHeight - noticeHeight) {
                    top = topBelow;
                } else {
                    top = topAbove;
                }
                if (dragInfo.left > screenWidth / 2) {
                    int width = pannelView.getWidth() == 0 ? DisplayUtils.dip2px(269) : pannelView.getWidth();
                    params.setMargins(screenWidth - DisplayUtils.dip2px(16) - width, top, 0, 0);
                } else {
                    params.setMargins(DisplayUtils.dip2px(16), top, 0, 0);
                }

                pannelView.setLayoutParams(params);
                controller.isShowTopViewPannel = true;

                pannelView.setVisibility(VISIBLE);
            } else {
                Box.get(RainRedPackageController.class).isShowTopViewPannel = false;
                pannelView.setVisibility(GONE);

            }
        }
    }

    Long startTime = 0L;
    /**
     * updateLayout hands layoutDo to this task on release, and onDetachedFromWindow calls stop on
     * it.
     */
    Task delayUpdateLayoutTask = Task.create();



    private void updateLayout() {
        // The snap goes through oneShot with 100 instead of running inline.
        delayUpdateLayoutTask.oneShot(100, this::layoutDo);

    }

    // Snaps the view to the nearer screen edge, leaving displayWidth of it visible
    private Task.Result layoutDo() {
        if (this == null || hcImgRedPacket == null) {
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            // Uses the same half-screen threshold as refreshLayout but keeps the current top, so
            // only the horizontal position changes. Returns null as its Task.Result.
            if (getLeft() > screenWidth / 2 - hcImgRedPacket.getWidth() / 2) {
                layoutParams.setMargins(screenWidth - displayWidth, getTop(), 0, 0);
            } else {
                layoutParams.setMargins(0 - hcImgRedPacket.getWidth() + displayWidth, getTop(), 0, 0);
            }
            setLayoutParams(layoutParams);
        }
        return null;
    }


}
