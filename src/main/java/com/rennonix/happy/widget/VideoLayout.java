/*
 * Arranges two VideoFrameView slots, indexed 0 and 1, inside a FrameLayout. One slot stretches to
 * the stored layout size as the big view, and the other shrinks to a small box placed from the
 * right and bottom edges. Each slot's tag holds the uid shown in it, or 0 once cleared, and AVKit
 * preview or play views are bound to the slots according to the compere and publishing state. Bus
 * handlers, registered only while attached, drive every change. ViewStatus records the big index
 * and per-slot visibility, so a camera preview can take over the layout and later be undone.
 */
package com.rennonix.happy.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.AVKit;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.VideoConfig;
import com.rennonix.happy.liveshow.VideoFrameView;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_video_layout)
public class VideoLayout extends FrameLayout implements ChannelController.IVideoViewGetter {
    private String TAG = "hc.VideoLayout";
    @ViewById
    ImageView hcEmptyView;
    /**
     * Live big index and per-slot visibility; showVideo and the switch methods keep it current so
     * it can be snapshotted before a preview.
     */
    ViewStatus viewStatus = new ViewStatus();
    /**
     * Snapshot from saveLastViewStatus, held between starting and stopping a preview;
     * restoreLastViewStatus reads it and then sets it back to null.
     */
    ViewStatus lastViewStatus = null;
    /**
     * Slot 0 and slot 1, filled by onAfterView; showVideo, switchBigView and the lookups by uid
     * dereference them, so they must be bound first.
     */
    VideoFrameView[] videoFrameViews = new VideoFrameView[2];

    private float fixRatio = 4 / 3f;
    Bitmap bgBitmap;
    /**
     * Set by a state restore; it skips the activity's onLiveViewInited call on attach and makes
     * the next onSizeChanged ask ChannelController to restore views.
     */
    boolean needRestoreNew = false;
    /**
     * Layout size captured on the first onSizeChanged; until then both are 0, so a big slot sized
     * earlier would get zero width and height.
     */
    int screenHeight = 0;
    int screenWidth = 0;
    /**
     * Index of the full-size slot; the other slot is the small one.
     */
    int bigPos = 0;
    /**
     * Once true, later ExchangeBigPos events are ignored unless they set needRefresh.
     */
    boolean hasExchangeBigPos;

    /**
     * Slot whose refresh(uid) is called by showVideo and restoreBigView, whichever slot is
     * currently small.
     */
    int minPos = 1;

    class ViewStatus {
        int bigIndex;
        boolean[] viewIsShow = new boolean[2];

        /**
         * Deep copy: the visibility array is duplicated, so later showVideo calls on the live
         * status leave the snapshot unchanged.
         */
        public ViewStatus copy() {
            ViewStatus viewStatus = new ViewStatus();
            viewStatus.bigIndex = bigIndex;
            viewStatus.viewIsShow = new boolean[viewIsShow.length];
            for (int i = 0; i < viewIsShow.length; i++) {
                viewStatus.viewIsShow[i] = viewIsShow[i];
            }
            return viewStatus;
        }
    }

    public VideoLayout(Context context) {
        super(context);
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VideoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
        // After a state restore the activity is not notified here; onSizeChanged performs the
        // restore instead.
        if (!needRestoreNew && getContext() instanceof HappyCityActivity) {
            ((HappyCityActivity) getContext()).onLiveViewInited();
        }
        Box.get(ChannelController.class).setiVideoViewGetter(this);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        needRestoreNew = true;
    }

    /**
     * Maps a uid to a slot: mic index 0 goes to slot 0 and any other index to slot 1. A uid with
     * no mic index (-1) also gets slot 0 when the local user is the compere. For example, mic
     * index 3 gives slot 1. The slot's tag is overwritten with the uid, so later uid lookups find
     * it there.
     */
    @Override
    public ChannelController.ViewItem getPublishView(int uid) {
        int mixPos = Box.get(ChannelController.class).getMicIndex(uid);
        if (mixPos == -1 && Box.get(ChannelController.class).isSelfCompere()) {
            mixPos = 0;
        }
        int pos = mixPos == 0 ? 0 : 1;
        videoFrameViews[pos].setTag(uid);
        return new ChannelController.ViewItem(videoFrameViews[pos].getVideoView(), pos);
    }

    @Override
    public Integer getBigPosUid() {
        // Null if the big slot has never been tagged.
        return (Integer) videoFrameViews[bigPos].getTag();
    }

    void saveLastViewStatus() {
        lastViewStatus = viewStatus.copy();
    }

    void restoreLastViewStatus() {
        // The big index is applied before visibility because showVideo posts ShowMinVideo only for
        // slots other than the restored bigPos.
        viewStatus = lastViewStatus;
        lastViewStatus = null;
        switchBigView(viewStatus.bigIndex, false);
        for (int i = 0; i < viewStatus.viewIsShow.length; i++) {
            showVideo(viewStatus.viewIsShow[i], i);
        }
    }


    /**
     * Tags the local user's slot with their uid, makes it big and visible, hides the other slot
     * and returns its video view for AVKit to draw the camera into.
     */
    View getPreviewView() {
        int userId = Box.get(UserController.class).getUserId();
        final ChannelController.ViewItem previewItem = getPublishView(userId);
        switchBigView(previewItem.getIndex(), false);
        showVideo(true, previewItem.getIndex());
        // 1 - index picks the other of the two slots.
        showVideo(false, 1 - previewItem.getIndex());
        return previewItem.getView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        ChannelController channelController = Box.get(ChannelController.class);
        if (channelController != null) {
            // Prevents ChannelController from handing out this layout's views after detach.
            channelController.setiVideoViewGetter(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @AfterViews
    void onAfterView() {
        // Must run before any showVideo or switchBigView call, since those index this array.
        videoFrameViews[0] = (VideoFrameView) findViewById(R.id.hc_video_view);
        videoFrameViews[1] = (VideoFrameView) findViewById(R.id.hc_video_view_1);
    }

    /**
     * True until the first size pass has stored the screen size and reset both slots.
     */
    boolean first = true;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (first) {
            // 设置emptyView的高度和VideoLayout一致
            ViewGroup.LayoutParams layoutParams = hcEmptyView.getLayoutParams();
            screenHeight = getHeight();
            screenWidth = getWidth();
            layoutParams.height = getHeight();
            hcEmptyView.setLayoutParams(layoutParams);

            // Runs after the screen size is stored, so switchBigView sizes slot 0 to the real
            // layout; both slots start hidden.
            showVideo(false, 0);
            showVideo(false, 1);
            switchBigView(0, false);
            first = false;
        }
        Intent intent = ((Activity) getContext()).getIntent();
        // Restores once, either after a state restore or when the intent carries restore=true; the
        // extra is reset so later size changes don't trigger the restore again.
        if (needRestoreNew || intent != null && intent.getBooleanExtra("restore", false)) {
            intent.putExtra("restore", false);
            Box.get(ChannelController.class).restoreNewView(false, Long.MIN_VALUE);
            needRestoreNew = false;
        }
    }

    @Subscribe
    void on(OP.ExchangeBigPos op) {
        Log.d(TAG, "ExchangeBigPos");
        ChannelController channelController = Box.get(ChannelController.class);
        long currentHappyCityActivityId = 0;
        if (channelController != null) {
            currentHappyCityActivityId = channelController.currentHappyCityActivityId;
        }
        // An event id of Long.MIN_VALUE matches any activity; otherwise it must equal the
        // controller's id, which defaults to 0 when there is no controller. Only the first
        // accepted event applies, unless needRefresh is set.
        if ((op.currentHappyCityActivityId == Long.MIN_VALUE || op.currentHappyCityActivityId == currentHappyCityActivityId) && (!hasExchangeBigPos || op.needRefresh)) {
            int pos = Box.get(ChannelController.class).getBigPos();
            exchangeBigView(pos, false);
            hasExchangeBigPos = true;
        }
    }

    /**
     * Records visibility and toggles the slot; INVISIBLE keeps its layout space. It refreshes slot
     * minPos with this slot's uid, or 0 if untagged, and posts ShowMinVideo only when the changed
     * slot is not the big one.
     */
    void showVideo(boolean visible, int pos) {
        viewStatus.viewIsShow[pos] = visible;
        videoFrameViews[pos].setVisibility(visible ? VISIBLE : INVISIBLE);
        Integer uid = 0;
        if (videoFrameViews[pos].getTag() instanceof Integer) {
            uid = (Integer) videoFrameViews[pos].getTag();
        }
        videoFrameViews[minPos].refresh(uid);
        if (pos != bigPos) {
            UIBus.post(new OP.ShowMinVideo(visible, uid, (Integer) videoFrameViews[bigPos].getTag()));
        }
        // In a game live show where the local user is compere, slot 0 is hidden again after every
        // call, whatever visible asked for.
        if (HappyCityActivity.isGameLiveShow && Box.get(ChannelController.class).isSelfCompere()) {
            videoFrameViews[0].setVisibility(INVISIBLE);
        }
    }

    boolean isPublishView(View view) {
        int compereId = Box.get(ChannelController.class).getCompereId();
        // A non-Integer tag yields false.
        if (view.getTag() instanceof Integer && compereId == (Integer) view.getTag()) {
            return true;
        }
        return false;
    }


    void exchangeBigView(int pos, boolean autoClear) {
        // For pos 0 or 1 this is the other slot: 2-0-1=1 and 2-1-1=0. Unlike switchBigView,
        // neither slot's layout params change here, only the stream bindings.
        int besidePos = 2 - pos - 1;
        restoreBigView(pos, besidePos, autoClear);
        UIBus.post(new OP.ShowMinVideo(videoFrameViews[besidePos].getVisibility() == VISIBLE, (Integer) videoFrameViews[besidePos].getTag(), (Integer) videoFrameViews[bigPos].getTag()));
        Log.e(TAG, "switchBigView:pos== " + pos);
    }

    /**
     * 放大指定位置的小屏并且restore视频
     *
     * @param pos
     * @param besidePos
     */
    void restoreBigView(int pos, int besidePos, boolean autoClear) {
        // Also stored in ChannelController so other components read the same big index.
        viewStatus.bigIndex = pos;
        boolean isCompere = Box.get(ChannelController.class).getCompereId() == Box.get(UserController.class).getUserId();
        bigPos = pos;
        Box.get(ChannelController.class).setBigPos(bigPos);
        videoFrameViews[besidePos].setMinVideo(true, autoClear);

        Integer besideUid = 0;
        if (videoFrameViews[besidePos].getTag() instanceof Integer) {
            besideUid = (Integer) videoFrameViews[besidePos].getTag();
        }

        Integer bigUid = 0;
        // bigUid always comes from slot 0, whichever pos was chosen; it is 0 when slot 0 is
        // untagged.
        if (videoFrameViews[0].getTag() instanceof Integer) {
            bigUid = (Integer) videoFrameViews[0].getTag();
        }

        // While the local user is publishing, outside game live show, the compere's preview goes
        // into the new big slot and the remote stream into the other; for a non-compere the roles
        // flip. For example, a compere with pos 1 previews into slot 1 and play index 1 into slot
        // 0.
        if (Box.get(ChannelController.class).isSelfPublishing()) {
            if (!HappyCityActivity.isGameLiveShow) {
                videoFrameViews[minPos].refresh(besideUid);
                Box.get(AVKit.class).updatePreview(videoFrameViews[isCompere ? pos : besidePos].getVideoView(), 1);
                Box.get(AVKit.class).updatePlayView(isCompere ? minPos : 0, videoFrameViews[!isCompere ? pos : besidePos].getVideoView());
            }
        } else {
            videoFrameViews[minPos].refresh(besideUid);
            // When only watching, the streams swap onto opposite views if slot 0's uid equals the
            // small slot's uid. For example, with pos 1 and equal uids, play index 1 goes to view
            // 0 and play index 0 to view 1.
            Box.get(AVKit.class).updatePlayView(pos, videoFrameViews[besideUid.equals(bigUid) ? besidePos : pos].getVideoView());
            Box.get(AVKit.class).updatePlayView(besidePos, videoFrameViews[!besideUid.equals(bigUid) ? besidePos : pos].getVideoView());
        }
    }

    /*把第0个视频框重新绑定为预览（主持人自己）或播放画面*/
    void resetVideo() {
        boolean isCompere = Box.get(ChannelController.class).getCompereId() == Box.get(UserController.class).getUserId();
        if (isCompere) {
            Box.get(AVKit.class).updatePreview(videoFrameViews[0].getVideoView(), 1);
        } else {
            Box.get(AVKit.class).updatePlayView(0, videoFrameViews[0].getVideoView());
        }
    }

    /**
     * 显示大屏幕
     *
     * @param pos 要显示的position的view
     */
    void switchBigView(int pos, boolean autoClear) {
        viewStatus.bigIndex = pos;
        bigPos = pos;
        int besidePos = 2 - pos - 1;
        // 大屏幕铺满整个布局
        FrameLayout.LayoutParams bigVlp = (FrameLayout.LayoutParams) videoFrameViews[bigPos].getLayoutParams();
        // Uses the stored size, which is 0 before the first onSizeChanged.
        bigVlp.width = screenWidth;
        bigVlp.height = screenHeight;
        bigVlp.setMargins(0, 0, 0, 0);
        videoFrameViews[bigPos].setLayoutParams(bigVlp);
        videoFrameViews[bigPos].setMinVideo(false, autoClear);
        // 小屏幕定位到右下角
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoFrameViews[besidePos].getLayoutParams();
        lp.width = (int) L.dimen(R.dimen.hc_min_video_width);
        lp.height = (int) L.dimen(R.dimen.hc_min_video_height);
        // Margins place the small slot's top-left corner. For example, a width of 1080 and a
        // right-margin dimen of 300 give left 780, so these dimens measure from the right and
        // bottom edges to the slot's left and top.
        int left = getWidth() - (int) L.dimen(R.dimen.hc_min_video_video_right_margin);
        // Falls back to the current height while the stored height is still 0.
        int top = (screenHeight > 0 ? screenHeight : getHeight()) - (int) L.dimen(R.dimen.hc_min_video_video_bottom_margin);
        lp.setMargins(left, top, 0, 0);
        videoFrameViews[besidePos].setLayoutParams(lp);
        videoFrameViews[besidePos].setMinVideo(true, autoClear);

        UIBus.post(new OP.ShowMinVideo(videoFrameViews[besidePos].getVisibility() == VISIBLE, (Integer) videoFrameViews[besidePos].getTag(), (Integer) videoFrameViews[bigPos].getTag()));
        Log.d(TAG, "switchBigView:pos== " + pos);
    }

    void refreshEmptyView() {
        // With no publisher, it decodes the empty-room image in RGB_565, 2 bytes per pixel instead
        // of 4 for ARGB_8888, and shows it. Otherwise it frees the bitmap and hides the image.
        if (!Box.get(ChannelController.class).hasPublishing()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.hc_emptyroom, options);
            hcEmptyView.setImageBitmap(bgBitmap);
            hcEmptyView.setVisibility(VISIBLE);
        } else {
            recycle();
            hcEmptyView.setVisibility(GONE);
        }
    }

    void recycle() {
        // Repeated calls do nothing once bgBitmap is null.
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    @Subscribe
    void on(Hc.HC_GetChannelPublishInfoRsp rsp) {
        // Only non-compere viewers refresh the empty image, and only on a response with ret 0.
        if (rsp.baseRsp.ret == 0 && !Box.get(ChannelController.class).isSelfCompere()) {
            refreshEmptyView();
        }
    }

    @Subscribe
    void on(Hc.HC_GetChannelMicAndPublishInfoRsp rsp) {
        if (rsp.baseRsp.ret != 0) {
            return;
        }
        if (!Box.get(ChannelController.class).isSelfCompere()) {

        }
    }

    @Subscribe
    void on(Hc.HC_UserStartPublishInf inf) {

    }

    @Subscribe
    void on(OP.JoinChannelDone done) {
        // Resets both the local and the controller's big index to slot 0 after joining.
        refreshEmptyView();
        Box.get(ChannelController.class).setBigPos(0);
        switchBigView(0, false);
    }

    @Subscribe
    void on(Hc.HC_UserStopPublishInf inf) {
        // Hides every slot whose tag matches any stopped uid; the tags themselves are kept.
        for (Hc.HC_PublishInfo info : inf.publishInfoList) {
            for (int i = 0; i < videoFrameViews.length; i++) {
                VideoFrameView v = videoFrameViews[i];
                if (v.getTag() instanceof Integer) {
                    if (info.publishUid == (Integer) v.getTag()) {
                        showVideo(false, i);
                    }
                }
            }
        }
    }

    void getVideoView(int pos, ChannelController.ViewItem viewItem) {
    }

    /**
     * 把指定uid所在的视频框切换为大屏
     *
     * @param op
     */
    @Subscribe
    void on(final OP.SwitchToBig op) {
        // Ignored when no slot carries the uid.
        int pos = getVideoframePosFromUid(op.uid);
        if (pos >= 0) {
            exchangeBigView(pos, false);
        }
    }

    public int getBigPos() {
        return bigPos;
    }

    /**
     * Linear scan that returns the first slot whose tag equals uid, or -1. Untagged slots are
     * logged and skipped. Cleared slots carry tag 0, so uid 0 matches them.
     */
    int getVideoframePosFromUid(int uid) {
        for (int i = 0; i < videoFrameViews.length; i++) {
            if (videoFrameViews[i].getTag() instanceof Integer) {
                if (uid == (Integer) videoFrameViews[i].getTag()) {
                    return i;
                }
            } else {
                Log.e(TAG, "getVideoframePosFromUid: is null index:" + i);
            }
        }
        return -1;
    }

    @Subscribe
    void on(OP.VideoStartPublish op) {
        refreshEmptyView();
        // Only a slot already tagged with this uid, for example by getPublishView, is shown.
        int pos = getVideoframePosFromUid(op.uid);
        if (pos >= 0) {
            videoFrameViews[pos].setTag(op.uid);
            showVideo(true, pos);
        }
    }

    @Subscribe
    void on(OP.VideoStopPublish op) {
        refreshEmptyView();
        int pos = getVideoframePosFromUid(op.uid);
        if (pos >= 0) {
            // After clearing and hiding the slot, the first still-visible slot becomes big with
            // autoClear, or slot 0 if none is visible. Slot 0 is then rebound by resetVideo. For
            // example, if slot 0 stops while slot 1 shows, lastShow is 1.
            videoFrameViews[pos].setTag(0);
            showVideo(false, pos);
            int lastShow = 0;
            boolean[] viewIsShow = viewStatus.viewIsShow;
            for (int i = 0; i < viewIsShow.length; i++) {
                if (viewIsShow[i]) {
                    lastShow = i;
                    break;
                }
            }
            switchBigView(lastShow, true);
            resetVideo();
        }
    }

    @Subscribe
    void on(OP.ShowPreview op) {
        // Starting waits for the activity to grant preview. It then snapshots the layout,
        // configures AVKit from the user's video config with the front camera, draws the preview
        // into the local user's slot and removes the empty image.
        if (op.isPreivew) {
            if (getContext() instanceof HappyCityActivity) {
                ((HappyCityActivity) getContext()).tryStartPreview(new ICallback() {
                    @Override
                    public void onSuccess() {
                        // 开始预览
                        saveLastViewStatus();
                        Hc.HC_VideoConfig config = Box.get(UserController.class).getVideoConfig();
                        Box.get(AVKit.class).setAVConfig(VideoConfig.VideoResolution.fromValue(config.videoResolution), config.videoFps, config.videoBitrate);
                        Box.get(AVKit.class).useFrontCam(true);
                        final View preview = getPreviewView();
                        Log.d(TAG, "onSuccess: avkit: ShowPreview" + preview);
                        Box.get(AVKit.class).startPreview(preview, ResultBus.get(new OP.IsGameLive()));
                        Task.create().oneShot(2000L, new Task.TaskFunc() {
                            @Override
                            public Task.Result exec() {
                                return null;
                            }
                        });
                        preview.setVisibility(VISIBLE);
                        recycle();
                        hcEmptyView.setVisibility(GONE);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        // The camera message appears only if AVKit has not already shown a device
                        // message.
                        if (!Box.get(AVKit.class).isHasShowDeviceMsg()) {
                            Tips.showMessage(getContext(), L.S(R.string.hcDevice_camera));
                        }
                        Log.d(TAG, "onFailed user not open permission");
                    }
                });
            }
        } else {
            // 停止预览
            Box.get(AVKit.class).stopPreview();
            // getPreviewView rearranges the slots for the local user before hiding;
            // restoreLastViewStatus then puts back the layout saved when preview began.
            getPreviewView().setVisibility(GONE);
            refreshEmptyView();
            restoreLastViewStatus();
        }
    }

    @Subscribe
    void on(OP.QuitChannel quitChannel) {
        // Unless the quit is direct, both slot tags are also cleared to 0 and both slots hidden.
        Box.get(ChannelController.class).setBigPos(0);
        Log.d(TAG, "quitChannel:" + quitChannel.isDirectQuit);
        if (!quitChannel.isDirectQuit) {
            for (int i = 0; i < videoFrameViews.length; i++) {
                videoFrameViews[i].setTag(0);
            }
            showVideo(false, 0);
            showVideo(false, 1);
        }
    }

    View.OnClickListener onClickMinView = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer pos = (Integer) v.getTag();
            Log.d(TAG, "onClick: min");
        }
    };

}
