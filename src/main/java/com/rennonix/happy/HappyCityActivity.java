/*
 * Hosts a live-show room: it joins, switches and leaves channels, starts self-publishing with
 * camera or screen capture, and manages the loading overlay, dialogs, soft-input modes and the
 * floating window. Static helpers such as tryJoinChannel, randomJoinChannel and startPublish can
 * be called from any Context; they resolve a channel id, leave the current channel when needed,
 * and launch or re-deliver this activity through startForLiveShow. Inside the activity, onCreate
 * and onNewIntent pass the intent's channel id to joinChannel2, which quits any other channel
 * before doJoinChannel2 joins and then runs follow-up requests. The static isGameLiveShow and
 * isSelfPublish flags are shared by all of these paths and are reset in finish(). Events posted on
 * UIBus reach the @Subscribe methods here, and ResultBus queries are answered by setting results
 * on the op.
 */
package com.rennonix.happy;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.ga.plugin.PluginContextWrapper;
import com.rennonix.happy.anniversary.AnniversaryController;
import com.rennonix.happy.anniversary.StrategyShowView;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.INetworker;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.floatview.FloatServiceController;
import com.rennonix.happy.floatview.FloatViewControler;
import com.rennonix.happy.homepage.HomePageController;
import com.rennonix.happy.homepage.NotifyController;
import com.rennonix.happy.homepage.RankController;
import com.rennonix.happy.level.RewardEffectView;
import com.rennonix.happy.level.RewardEffectView_;
import com.rennonix.happy.level.comperemission.CompereMissionController;
import com.rennonix.happy.level.rewardChild.GiftRewardView;
import com.rennonix.happy.level.rewardChild.GiftRewardView_;
import com.rennonix.happy.level.rewardChild.RewardGiftAdapter;
import com.rennonix.happy.level.showTips.ViewGroupManager;
import com.rennonix.happy.liveshow.AVKit;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MainLiveShow;
import com.rennonix.happy.liveshow.MediaProjectController;
import com.rennonix.happy.liveshow.ScreenListener;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.JsonMapperUtils;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LoadingDialog;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.MyConfirmDialog;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.Tips;
import com.rennonix.happy.widget.ViewUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * Extends BaseActivity, which supplies setTranslucentStatus and addPopupViewGroup (both overridden
 * here) and the activity name used by getActivityName.
 */
public class HappyCityActivity extends BaseActivity {
    private static String TAG = "hc."+HappyCityActivity.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance and by the static launch helpers; it is set
     * by startPublish and the intent, and cleared in finish().
     */
    static boolean isSelfPublish;
    /**
     * Static mode flag shared the same way as isSelfPublish; it is read by joinChannel calls, the
     * screen-off listener, the low-memory check and the IsGameLive query.
     */
    public static boolean isGameLiveShow = false;
    @Override
    protected String getActivityName() {
        return "live_show";
    }
    /**
     * Channel this activity shows; 0 means none yet, so any nonzero intent id differs from it and
     * triggers a join.
     */
    int channelId = 0;
    /**
     * Set by onSaveInstanceState and cleared in onResume; when onDestroy finds it set, the random
     * channel list is kept, because the activity was destroyed with its state saved.
     */
    boolean hasSaveIntent = false;
    /**
     * onCreate sets this to false so the first onResume after creation skips restoreNewView;
     * onResume sets it back to true so every later resume restores the view.
     */
    boolean needRestoreView = true;
    /**
     * Random id for this activity instance; it is handed to ChannelController and passed back into
     * restoreNewView.
     */
    long currentHappyCityActivityId = 0;
    /**
     * Runs the delayed auto-dismiss of the low-memory dialog; onDestroy stops it so the task does
     * not outlive the activity.
     */
    Task dialogTask = Task.create();
    /**
     * Threshold in megabytes, compared with getTotalMemorySize; for example, 2048 MB is below it,
     * so the low-memory dialog appears.
     */
    int RECOMMENDED_MEMORY = 2600;
    /**
     * Runs the post-join follow-up scheduled in doJoinChannel2; onDestroy stops it.
     */
    Task joinTask2 = Task.create();

    private FrameLayout hcLoading_frameLayout;
    ScreenListener lockSreenListener;
    MainLiveShow mainLiveShow;

    ViewGroupManager viewGroupManager;

    public ViewGroupManager getViewGroupManager() {
        return viewGroupManager;
    }

    /**
     * Handles ExitLiveShow by finishing the activity and logging how many milliseconds finish()
     * took.
     */
    @Subscribe
    void on(OP.ExitLiveShow op) {
        long start = System.currentTimeMillis();
        finish();
        Log.d("Quit time HappyCityActivity ExitLiveShow",""+(System.currentTimeMillis()-start));
    }

    /**
     * Back-press handler. The host of a self-published channel must confirm first. Any other user
     * leaves right away, unless the CanShowLikeTips query returns true, in which case nothing
     * happens here.
     */
    public void close() {
        Box.get(NotifyController.class).clear();
        UIBus.post(new OP.UpdateMainPoint());
        CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
        // A null CompereMissionController counts as "no delayed red packet". The value is copied
        // into a final local so the anonymous listeners can read it.
        boolean hasDelayRedPacket = compereMissionController == null ? false : compereMissionController.hasDelayRedPacketTips();
        final boolean delayRedPacket = hasDelayRedPacket;
        // The button roles swap with delayRedPacket. With a pending packet, the negative button
        // ("不要红包") ends the show and the positive one only dismisses. Without one, the negative
        // button only dismisses and the positive one ends the show.
        if (Box.get(ChannelController.class).isSelfPublishing()) {
            MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(this).setTitle("直播结束")
                    .setMessage(hasDelayRedPacket ? L.S(R.string.hcDelayRedPacketTips) : "确定结束直播退出直播间?")
                    .setNegativeButton(hasDelayRedPacket ? "不要红包" : "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (delayRedPacket) {
                                // The float view is removed through a main-looper Handler, so the
                                // removal runs after this click callback returns.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Box.get(FloatServiceController.class).removeFloatView(L.getShowContext());
                                    }
                                });
                                ChannelController channelController = Box.get(ChannelController.class);
                                // A channel id of 0 means there is no channel to leave, so only
                                // the dialog and the float view are dealt with.
                                if (channelController.getChannelId() != 0) {

                                    dialog.dismiss();
                                    // Mic index 0 is treated as the host seat. A user who has
                                    // already seen the stats, or who is not in that seat, exits
                                    // and quits. The host who has not seen them stops publishing
                                    // and is sent to the finish-publish view instead.
                                    boolean isSelfComperePannel = Box.get(ChannelController.class).getMicIndex(Box.get(UserController.class).getUserId()) == 0;
                                    if (Box.get(ChannelController.class).hasSeeStat() || !isSelfComperePannel) {
                                        UIBus.post(new OP.ExitLiveShow());
                                        channelController.quitChannel(null, false, false);
                                    } else {
                                        channelController.stopSelfPublish();
                                        UIBus.post(new OP.ReturnToLiveShow());
                                        UIBus.post(new OP.OpenViewFinishPublish());
                                    }


                                }
                            }
                        }
                    }).setPositiveButton(hasDelayRedPacket ? "继续直播" : "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The mirror of the negative button: it ends the show only when no
                            // delayed red packet is pending. The exit steps below match the
                            // negative branch exactly.
                            if (!delayRedPacket) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Box.get(FloatServiceController.class).removeFloatView(L.getShowContext());
                                    }
                                });
                                ChannelController channelController = Box.get(ChannelController.class);
                                if (channelController.getChannelId() != 0) {

                                    dialog.dismiss();
                                    boolean isSelfComperePannel = Box.get(ChannelController.class).getMicIndex(Box.get(UserController.class).getUserId()) == 0;
                                    if (Box.get(ChannelController.class).hasSeeStat() || !isSelfComperePannel) {
                                        UIBus.post(new OP.ExitLiveShow());
                                        channelController.quitChannel(null, false, false);
                                    } else {
                                        channelController.stopSelfPublish();
                                        UIBus.post(new OP.ReturnToLiveShow());
                                        UIBus.post(new OP.OpenViewFinishPublish());
                                    }


                                }
                            }
                        }
                    });
            MyConfirmDialog dialog = builder.create();
            dialog.show();
        } else {
            // Only a false answer from the CanShowLikeTips query quits. The channel is quit with
            // its second argument true, unlike the host path, and then ExitLiveShow finishes this
            // activity.
            if (!ResultBus.get(new OP.CanShowLikeTips()).booleanValue()){
                Box.get(ChannelController.class).quitChannel(null, true, false);
                UIBus.post(new OP.ExitLiveShow());
            }
        }
    }

    /**
     * Routes the system back action into close() instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS, leaving the other window flags untouched; for
     * example, on=false clears that bit with &= ~bits.
     */
    @Override
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Saves the channel id and both mode flags so that onCreate and onRestoreInstanceState can
     * read them back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("channelId", channelId);
        bundle.putBoolean("isGameLiveShow", isGameLiveShow);
        bundle.putBoolean("isSelfPublish", isSelfPublish);
        // Tells onDestroy that this destruction comes with saved state, so the random channel list
        // must not be cleared.
        hasSaveIntent = true;
    }

    /**
     * Static so the static doJoinChannel can show and later dismiss it across its async join
     * callback.
     */
    static LoadingDialog loadingDialog;
    /**
     * Holds the tryStartPreview callback while the camera permission request is pending;
     * onRequestPermissionsResult invokes it.
     */
    ICallback cameraCallback = null;

    /**
     * Stops both tasks, clears KeyBackControler entries and StrategyShowView, and clears the
     * random channel list only when no state was saved. The elapsed time of this work is logged.
     */
    @Override
    @TargetApi(21)
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        UIBus.post(new OP.UpdateMainPoint());
        if (cameraCallback != null)
            cameraCallback = null;
        long start = System.currentTimeMillis();
        super.onDestroy();
        KeyBackControler keyBackControler = Box.get(KeyBackControler.class);
        if (null != keyBackControler) {
            Box.get(KeyBackControler.class).clear();
        }
        joinTask2.stop();
        dialogTask.stop();
        // A destruction with saved state keeps the random channel list for the recreated activity.
        if (!hasSaveIntent) {
            ChannelController channelController = Box.get(ChannelController.class);
            if (null != channelController) {
                channelController.clearRandomChannelList();
            }
        }
        ViewUtils.fixInputMethodManagerLeak(this);
        StrategyShowView.clear();
        if (mainLiveShow != null){
            mainLiveShow = null;
        }

        Log.d("Quit time HappyCityActivity onDestroy",""+(System.currentTimeMillis()-start));
    }
    /**
     * Request code for the screen-capture intent, matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * Text stored by tryRequestCaptureScreen and passed to startSelfPublish once capture
     * permission comes back.
     */
    String shareString = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");

        super.onCreate(savedInstanceState);
        // Draws until the value is not Long.MIN_VALUE, so the instance id is never that value.
        Random random = new Random();
        do {
            currentHappyCityActivityId = random.nextLong();
        } while (currentHappyCityActivityId == Long.MIN_VALUE);
        ChannelController channelController = Box.get(ChannelController.class);
        if (channelController != null) {
            channelController.currentHappyCityActivityId = currentHappyCityActivityId;
        }
        // Makes the first onResume after creation skip restoreNewView, because the join below
        // builds the view.
        needRestoreView = false;
        viewGroupManager = new ViewGroupManager(this);
        KeyBackControler keyBackControler = Box.get(KeyBackControler.class);
        if (null != keyBackControler) {
            Box.get(KeyBackControler.class).clear();
        }
        setContentView(R.layout.hc_activity_happy_city);

        mainLiveShow = (MainLiveShow) findViewById(R.id.hcMainLiveShow);
        setSoftInputModeAdjustResize();
        getIntent().getIntExtra("channelId", channelId);
        isGameLiveShow = getIntent().getBooleanExtra("isGameLiveShow",false);
        isSelfPublish = getIntent().getBooleanExtra("isSelfPublish",false);
        hcLoading_frameLayout = (FrameLayout) findViewById(R.id.hcloading_framlayout);
        lockSreenListener = new ScreenListener(getApplicationContext());
        // Only screen-off has an effect: in game-live mode it stops self-publishing and hides the
        // countdown. The listener is unregistered in onDetachedFromWindow.
        lockSreenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                Log.d("ScreenListener","onUserPresent");
            }

            @Override
            public void onScreenOn() {
                Log.d("ScreenListener","onScreenOn");
            }

            @Override
            public void onScreenOff() {
                Log.d("ScreenListener","onScreenOff");
                if (isGameLiveShow) {
                    Box.get(ChannelController.class).stopSelfPublish();
                    UIBus.post(new OP.HideCountdownView());
                }
            }
        });
        Log.d(TAG, "savedInstanceState:" + savedInstanceState);
        // After recreation only the channel id is restored here, with no new join. A fresh start
        // compares the intent's id with the current one.
        if (savedInstanceState != null) {
            channelId = savedInstanceState.getInt("channelId", channelId);
        } else {
            Intent intent = getIntent();
            if (null != intent) {
                int newChannelId = intent.getIntExtra("channelId", channelId);
                // With no "channelId" extra the default equals channelId and no join starts. For
                // example, an intent carrying 1234 while channelId is 0 shows the loading overlay,
                // resets the video-view getter flag and calls joinChannel2(1234).
                if (channelId != newChannelId) {
                    startLoading();
                    channelId = newChannelId;
                    channelController.setHasSetVideoViewGetter(false);
                    joinChannel2(channelId);
                }
            }
            // Only a fresh game-live start checks memory; a read failure gives 0 MB, which is
            // below the threshold, so the dialog still shows.
            if (isGameLiveShow) {
                int memory = getTotalMemorySize(this);
                if (memory < RECOMMENDED_MEMORY) {
                    try {
                        showLowMemoryDialog();
                    } catch (Exception e) {
                        LogUtil.printException(e);
                    }
                }
            }
        }
    }

    /**
     * Shows a dismissible warning that the device's memory is low for game streaming, then
     * schedules it to close itself on dialogTask.
     */
    void showLowMemoryDialog() {
        MyConfirmDialog.Builder builer = new MyConfirmDialog.Builder(this).setMessage("您的手机内存较低，直播过程中可能会出现卡顿、中断直播等情况，建议您使用运行内存3个G以上的手机进行游戏直播。").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final MyConfirmDialog dialog = builer.create();
        dialog.setCanceledOnTouchOutside(true);
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtil.printException(e);
        }
        // Closes the dialog after the 4 * 1000 delay passed to oneShot if the user has not
        // dismissed it already; returning null ends the task.
        dialogTask.oneShot(4 * 1000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }
        });

    }

    public void onLiveViewInited(){
        Log.d(TAG, "onLiveViewInited: ");

    }

    /**
     * Shows the loading overlay and starts its frame animation when the image holds an
     * AnimationDrawable; another drawable is just shown static.
     */
    void startLoading() {
        Log.d(TAG, "startLoading: ");
        hcLoading_frameLayout.setVisibility(View.VISIBLE);
        ImageView ani = (ImageView) (hcLoading_frameLayout.findViewById(R.id.loadingAnimation));
        if (ani.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) (ani.getDrawable())).start();
        }
    }

    @Subscribe
    void on(OP.StartLoadingChannel op) {
        Log.d(TAG, "on: StartLoadingChannel");
        startLoading();
    }

    /**
     * Hides the overlay with GONE so it takes no layout space; there is no matching stop call for
     * the animation.
     */
    @Subscribe
    void on(OP.EndLoadingChannel op) {
        Log.d(TAG, "on: EndLoadingChannel");
        hcLoading_frameLayout.setVisibility(View.GONE);
    }

    public boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }


    @Override
    public void addPopupViewGroup() {
    }

    /**
     * Only isGameLiveShow is read back here; channelId is already handled in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            isGameLiveShow = savedInstanceState.getBoolean("isGameLiveShow", false);
        }
    }

    /**
     * Reports a page heartbeat with isInChannel set to true and page 0, restores the channel view
     * on every resume except the first, and tells other components through UIBus that the live
     * view resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Hc.HC_PageReport pageReport = new Hc.HC_PageReport();
        pageReport.isInChannel = true;
        pageReport.page = 0;
        Box.get(NotifyController.class).requestPageHeartBeat(pageReport);

        setSoftInputStatehidden();
        Log.d(TAG, "onResume: ");
        final ChannelController channelController = Box.get(ChannelController.class);
        // restoreNewView receives this instance's id, the same value that onCreate stored in the
        // controller.
        if (needRestoreView && channelController != null) {
            channelController.restoreNewView(true, currentHappyCityActivityId);
        }
        // From now on, any resume restores the view, and hasSaveIntent resets because the activity
        // is active again.
        needRestoreView = true;
        hasSaveIntent = false;
        UIBus.post(new OP.LiveShowViewResume());
        UIBus.post(new OP.UpDataPrivilege());
        Box.get(AnniversaryController.class).requestFriendRedPacketGetPanelInfo();
        StrategyShowView.setPause();
        if (mainLiveShow != null){
            mainLiveShow.onResume();
        }

    }


    /**
     * Unregisters the screen listener registered in onCreate so it stops receiving screen events
     * after the window is gone.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow: ");
        if (lockSreenListener != null) {
            lockSreenListener.unregisterListener();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Receives launches re-delivered by CLEAR_TOP|SINGLE_TOP. A different channel id joins that
     * channel; the same id only ends the loading overlay that the caller started.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent: ");
        // setIntent runs first, so later getIntent calls see the new extras.
        setIntent(intent);
        super.onNewIntent(intent);
        int channelId = intent.getIntExtra("channelId", this.channelId);
        if (this.channelId != channelId) {
            this.channelId = channelId;
            joinChannel2(channelId);
        } else {
            UIBus.post(new OP.EndLoadingChannel());
        }
    }

    /**
     * Switches between adjust-resize and adjust-nothing according to the flag carried by the op.
     */
    @Subscribe
    void on(OP.ChangeInputMode op) {
        if (op.isAdjustResize) {
            setSoftInputModeAdjustResize();
        } else {
            setSoftInputModeAdjustNothing();
        }
    }

    @Subscribe
    void on(OP.InputModeAdjustPand op) {
        setSoftInputModedAjustPan();
    }

    /**
     * Builds the launch intent with the channel id and the mode flags. When called from this
     * activity, CLEAR_TOP|SINGLE_TOP makes the running instance receive onNewIntent instead of
     * stacking a new one. The launch goes through the plugin delegate, and any exception is logged
     * rather than thrown.
     */
    public static void startForLiveShow(Context context, int channelId,boolean isGameLiveShow,boolean restore, boolean isSelfPublish) {
        Intent intent = new Intent(context, HappyCityActivity.class);
        if (context instanceof HappyCityActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("channelId", channelId);
        intent.putExtra("restore", restore);
        intent.putExtra("isGameLiveShow", isGameLiveShow);
        intent.putExtra("isSelfPublish", isSelfPublish);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        }catch (Exception e){
            LogUtil.printException(e);
        }
    }

    /**
     * Reuses the current static mode flags and passes restore as false.
     */
    public static void startForLiveShow(Context context, int channelId) {
        startForLiveShow(context, channelId,isGameLiveShow,false,isSelfPublish);
    }

    @Subscribe
    void on(OP.TryShowFloatWindow op) {
        tryShowFloatWindow();
    }

    /**
     * On API 23+ without overlay permission it opens the overlay settings page with request code
     * 666. Otherwise it shows the float view on the main looper. Exceptions are logged.
     */
    @TargetApi(23)
    public void tryShowFloatWindow() {
        try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 666);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Box.get(FloatServiceController.class).showFloatView(HappyCityActivity.this);
                }
            });
        }
        }catch (Exception e){
            LogUtil.printException(e);
        }
    }

    @TargetApi(23)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 666 is the overlay-settings return; permission is checked again, because the user
        // may have left the setting off.
        if (requestCode == 666 && Settings.canDrawOverlays(this)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Box.get(FloatServiceController.class).showFloatView(HappyCityActivity.this);
                }
            });
        }
        android.util.Log.d(TAG, "onActivityResult: ");
        // Screen-capture success: this gets the MediaProjection, starts capture and then starts
        // self-publishing with the stored shareString. A missing MediaProjectController returns
        // before publishing starts.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Log.i(TAG, "获取MediaProjection成功");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaProjectController mediaProjectController = Box.get(MediaProjectController.class);
                if( mediaProjectController== null){
                    return;
                }
                 MediaProjection mMediaProjection = mediaProjectController.getMediaProjection(resultCode, intent);
                Box.get(AVKit.class).startCapture(mMediaProjection);
            }
            Box.get(ChannelController.class).startSelfPublish(false, shareString , isGameLiveShow);
        } else {
            Log.i(TAG, "获取MediaProjection失败");
        }
    }

    /**
     * Joins the user's own host channel. Without compereInfo, it first requests a channel id
     * through requestGreenCompere and joins that with host id 0. A null user info does nothing.
     */
    public static  void startPublish(final Context context) {
        Hc.HC_UserInfo info = Box.get(UserController.class).getUserInfo();
        if (info != null) {
            if (info.compereInfo!=null){
                StatController.event("my_publish",
                        Integer.toString(info.compereInfo.channelId));
                tryJoinChannel(context, info.compereInfo.channelId,info.uid);
            }else{
                Box.get(ChannelController.class).requestGreenCompere(new ICallback<Integer>() {
                    @Override
                    public void onSuccess() {
                        StatController.event("my_publish",
                                Integer.toString(getResult()));
                        tryJoinChannel(context, getResult(),0);
                    }
                });
            }

        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * When the plugin version check passes, the plugin call must succeed before startPublish runs,
     * and a failure shows a toast. Otherwise startPublish runs directly.
     */
    public static  void doTryStartPublish(final Context context,final boolean isGameLiveShow) {
        Log.d(TAG,"doTryStartPublish");
        if (PluginEntrance.getInstance().isValidVer("3.1.1")) {
            PluginEntrance.getInstance().callTTMethod(108, null, new PluginEntrance.ITTCallback() {
                @Override
                public void onSuccess() {
                    startPublish(context,isGameLiveShow);
                }

                @Override
                public void onFailed() {
                    Tips.showMessage(context, "进入频道失败");
                }
            });
        } else {
            startPublish(context,isGameLiveShow);
        }
    }

    /**
     * Marks game mode and self-publish, resets AVKit with release() then checkInit(), and
     * continues with startPublish(context).
     */
    public static void startPublish(final Context context,final boolean isGameLiveShow) {
        HappyCityActivity.isGameLiveShow = isGameLiveShow;
        Box.get(AVKit.class).release();
        Box.get(AVKit.class).checkInit();
        HappyCityActivity.isGameLiveShow = isGameLiveShow;
        HappyCityActivity.isSelfPublish = true;
        startPublish(context);
    }
    /**
     *
     * @param context
     * @return 内存：单位M
     */
    public static int getTotalMemorySize(Context context) {
        // Reads the first line of /proc/meminfo, keeps the text from "MemTotal:" on, strips every
        // non-digit and converts kB to MB. For example, "MemTotal:  3880000 kB" gives 3880000 /
        // 1024 = 3789. An IOException returns 0.
        String memInfoPath = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(memInfoPath);
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            return Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""))/1024;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Releases AVKit and starts the loading overlay, then joins. A channel id of 0 is first
     * resolved from compereId through requestCompereId, and a failed lookup ends the loading
     * overlay.
     */
    public  static void tryJoinChannel(final Context context, int channelId,final int compereId) {
        Box.get(AVKit.class).release();
        UIBus.post(new OP.StartLoadingChannel());
        Log.d(TAG,"tryJoinChannel: "+channelId);
        if (channelId == 0) {
            Box.get(ChannelController.class).requestCompereId(compereId, new ICallback<Integer>() {
                @Override
                public void onSuccess() {
                    doTryJoinChannel(context, getResult());
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    UIBus.post(new OP.EndLoadingChannel());
                }
            });

        } else {
            doTryJoinChannel(context, channelId);
        }
    }

    /**
     * Launches the activity for channelId, leaving any current channel first. While a join is in
     * progress, it only shows a toast.
     */
    static void doTryJoinChannelEx(final Context context, final int channelId) {
        StatController.start("joinChannel");
        ChannelController channelController = Box.get(ChannelController.class);
        int currChannelId = channelController.getChannelId();
        if (currChannelId != 0) {
            if (Box.get(ChannelController.class).isJoining()) {
                Tips.showMessage(context, "正在进入直播间请等待");
            } else {
                // For the same channel, the loading overlay ends. If the user's own host channel
                // is current and the user is not the host there, the code jumps by link and
                // returns. Missing user info also returns. In every other same-channel case the
                // code falls through to quit and relaunch.
                if (channelId == currChannelId) {
                    UIBus.post(new OP.EndLoadingChannel());
                    Hc.HC_ChannelUser channelUser = Box.get(ChannelController.class).getChannelUser(Box.get(UserController.class).getUserId());
                    if (channelUser == null || channelUser.userInfo == null || channelUser.userInfo.compereInfo == null) {
                        return;
                    }
                    int myChannelId = channelUser.userInfo.compereInfo.channelId;
                    if (myChannelId == currChannelId && !Box.get(ChannelController.class).isSelfCompere()) {
                        String url = "tt://tp/11/liveshow/" + myChannelId;
                        LinkJumpChecker.jump(context, url);
                        return;
                    }
                }
                StatController.start("quitChannel");
                // The activity is relaunched whether the quit succeeds or fails; only the success
                // path ends the quitChannel stat.
                Box.get(ChannelController.class).quitChannel(new ChannelController.ChannelListener() {
                    @Override
                    public void onSuccess() {
                        StatController.end("quitChannel");
                        startForLiveShow(context, channelId);
                    }

                    @Override
                    public void onFailed(int errorCode, String errMsg) {
                        startForLiveShow(context, channelId);
                    }
                }, false, false);
            }
        } else {
            startForLiveShow(context, channelId);
        }
    }
    /**
     * The same plugin-call gate as doTryStartPublish, placed in front of doTryJoinChannelEx.
     */
    static void doTryJoinChannel(final Context context, final int  channelId) {
        Log.d(TAG,"doTryJoinChannel");
        if (PluginEntrance.getInstance().isValidVer("3.1.1")) {
            PluginEntrance.getInstance().callTTMethod(108, null, new PluginEntrance.ITTCallback() {
                @Override
                public void onSuccess() {
                    doTryJoinChannelEx(context,channelId);
                }

                @Override
                public void onFailed() {
                    Tips.showMessage(context, "进入频道失败");
                }
            });
        } else {
            doTryJoinChannelEx(context,channelId);
        }
    }
    public static void randomJoinChannel(final Context context){
        randomJoinChannel(context,false);
    }
    /**
     * Asks the controller for a random channel id; a result of 0 means no channel, and a toast
     * says so when isShowTips is set.
     */
    public static void randomJoinChannel(final Context context , final boolean isShowTips , final boolean isSummerPannel){
        UIBus.post(new OP.StartLoadingChannel());
        Box.get(ChannelController.class).randomJoinChannel(new ICallback<Integer>() {
            @Override
            public void onSuccess() {
                StatController.event("random_join_channel", getResult().toString());
                if (isShowTips && getResult() == 0){
                    Tips.showMessage(context,"当前没有主播在线!");
                }
                ChannelController channelController = Box.get(ChannelController.class);
                if (channelController != null) {
                    // The code joins only when the id is nonzero and differs from the current
                    // channel, and shows the summer panel only on that path. For example, result 0
                    // or the current id just ends the loading overlay.
                    if (getResult() != channelController.getChannelId() && getResult() != 0) {
                        doTryJoinChannel(context, getResult());
                        if (isSummerPannel) {
                            UIBus.post(new OP.ShowSummerPannel());
                        }
                    } else {
                        UIBus.post(new OP.EndLoadingChannel());
                    }
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
                UIBus.post(new OP.EndLoadingChannel());
            }
        });
    }

    public static void randomJoinChannel(final Context context , final boolean isShowTips){
        randomJoinChannel(context, isShowTips,false);
    }

    /**
     * Static join used outside this activity. It shows a LoadingDialog unless the caller is this
     * activity or a PluginNavigationActivity, joins the channel, and on success launches the
     * activity. Exceptions are printed, not thrown.
     */
    static void doJoinChannel(final Context context,final int channelId) {
        try {
            boolean isInChannel = PluginEntrance.getInstance().getiPluginDelegate().isInChannel();
            Log.d(TAG, "doJoinChannel: inChannel:" + isInChannel);

            StatController.addEventStart("enter_channel", Integer.toString(channelId));
            // Any dialog left from an earlier join is dismissed before a new one is created.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (!(context instanceof HappyCityActivity) && !context.getClass().getSimpleName().equals("PluginNavigationActivity")) {
                LoadingDialog.Builder builder = new LoadingDialog.Builder(new PluginContextWrapper(context, 11));
                loadingDialog = builder.create();
                loadingDialog.show();
            }
            Box.get(ChannelController.class).joinChannel(context, channelId, new ChannelController.ChannelListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSucces");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Log.d(TAG, "onSucces s");

                    StatController.event("joinChannelSuccess", Integer.toString(channelId));
                    StatController.addEventEnd("enter_channel", Integer.toString(channelId));
                    Log.d(TAG, String.format("onJoinSuccess: channeld:%d", channelId));
                    if (DebugConst.isSingle) {
                        Tips.showMessage(String.format("onJoinSuccess: channeld:%d", channelId));
                    }
                    // After a successful join it calls suspend(10000) on INetworker, launches the
                    // live-show activity and clears the home page's last-liked page.
                    Box.get(INetworker.class).suspend(10000);
                    startForLiveShow(context, channelId);
                    Box.get(HomePageController.class).clearLastLikePage();
                }

                @Override
                public void onFailed(int errorCode, String errMsg) {
                    StatController.event("joinChannelFailed", "err:" + errorCode + " " + Integer.toString(channelId));
                    StatController.ErrorMessage errorMessage = new StatController.ErrorMessage();
                    errorMessage.errorCode = Integer.toString(errorCode);
                    errorMessage.channelId = Integer.toString(channelId);
                    StatController.event("fail_enter_channel", DebugConst.RePortWay ? JsonMapperUtils.toJson(errorMessage) : Integer.toString(errorCode));
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Log.d(TAG, String.format("onJoinFailed: code:%d", errorCode));
                    if (DebugConst.isSingle) {
                        Tips.showMessage(String.format("onJoinSuccess: channeld:%d", channelId));
                    } else {
                        // No toast for -101101. A positive code shows errMsg, and every other code
                        // shows a generic failure message.
                        if (errorCode != -101101) {

                            if (errorCode > 0) {
                                Tips.showMessage(errMsg);
                            } else {
                                Tips.showMessage("进入直播失败");
                            }
                        }
                    }
                }
            }, isGameLiveShow , isSelfPublish);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins from inside this activity. Success schedules follow-up work on joinTask2; failure
     * hides the overlay and finishes the activity.
     */
    void doJoinChannel2(final int channelId) {
        try {
            final ChannelController channelController = Box.get(ChannelController.class);
            channelController.joinChannel(this, channelId, new ChannelController.ChannelListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSucces");
                    StatController.event("joinChannelSuccess", Integer.toString(channelId));
                    StatController.addEventEnd("enter_channel", "" + channelId);
                    Log.d(TAG, String.format("onJoinSuccess: channeld:%d", channelId));
                    if (DebugConst.isSingle) {
                        Tips.showMessage(String.format("onJoinSuccess: channeld:%d", channelId));
                    }
                    // Runs after the 30 delay passed to oneShot. It clears the last-liked page,
                    // asks for host mission data and the delayed red packet only when the user
                    // owns the channel, then signals join completion and requests the top-1 rank.
                    joinTask2.oneShot(30, new Task.TaskFunc() {
                        @Override
                        public Task.Result exec() {
                            Box.get(HomePageController.class).clearLastLikePage();
                            CompereMissionController compereMissionController = Box.get(CompereMissionController.class);
                            int ownerUid = 0;
                            ChannelController channelController = Box.get(ChannelController.class);
                            if (channelController != null) {
                                Hc.HC_ChannelInfo channelInfo = channelController.getChannelInfo();
                                if (channelInfo != null) {
                                    ownerUid = Box.get(ChannelController.class).getChannelInfo().ownerUid;
                                }
                            }
                            // With no channel info, ownerUid stays 0, so the user counts as the
                            // owner only if their user id is 0.
                            boolean isSelfCompere = Box.get(UserController.class).getUserId() == ownerUid;
                            if (isSelfCompere) {
                                compereMissionController.requestCompereMetadata();
                                compereMissionController.requestDelayRedPacket();

                            }
                            Box.get(ChannelController.class).postJoinChannelDone();
                            Box.get(RankController.class).requestTop1();
                            return null;
                        }
                    });
                }

                @Override
                public void onFailed(int errorCode, String errMsg) {
                    StatController.event("joinChannelFailed", "err:" + errorCode + " " + Integer.toString(channelId));
                    StatController.ErrorMessage errorMessage = new StatController.ErrorMessage();
                    errorMessage.errorCode = Integer.toString(errorCode);
                    errorMessage.channelId = Integer.toString(channelId);
                    StatController.event("fail_enter_channel", DebugConst.RePortWay ? JsonMapperUtils.toJson(errorMessage) : Integer.toString(errorCode));
                    hcLoading_frameLayout.setVisibility(View.GONE);
                    // A failed join closes this activity; the toast below still uses this activity
                    // as its context.
                    finish();
                    Log.d(TAG, String.format("onJoinFailed: code:%d", errorCode));
                    if (DebugConst.isSingle) {
                        Tips.showMessage(HappyCityActivity.this, String.format("onJoinSuccess: channeld:%d", channelId));
                    } else {
                        if (errorCode != -101101) {
                            if (errorCode > 0) {
                                Tips.showMessage(HappyCityActivity.this, errMsg);
                            } else {
                                Tips.showMessage(HappyCityActivity.this, "进入直播失败");
                            }
                        }
                    }
                    return;
                }
            }, isGameLiveShow , isSelfPublish);

        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }
    /**
     * Answers the IsSelfPublish query with the static flag when mission metadata has a positive
     * version, or in any non-release build; otherwise the result is left unset.
     */
    @Subscribe
    void on(OP.IsSelfPublish op){
        int missionMetaVersion = Box.get(CompereMissionController.class).getMissionMetaVersion();
        if (missionMetaVersion > 0) {
            op.setResult(isSelfPublish);
        }
        if (!DebugConst.isRelease)
            op.setResult(isSelfPublish);
    }

    /**
     * Starts the enter_channel and timeout_quit stats, then joins from inside the activity. An
     * in-progress join only shows a toast, and the same channel only ends the loading overlay.
     */
    public void joinChannel2(final int channelId) {
        Log.d(TAG, "joinChannel2: " + channelId);
        StatController.addEventStart("enter_channel", "" + channelId);
        StatController.addEventStart("timeout_quit", "" + channelId);
        ChannelController channelController = Box.get(ChannelController.class);
        int currChannelId = channelController.getChannelId();
        if (currChannelId != 0) {
            if (Box.get(ChannelController.class).isJoining()) {
                Tips.showMessage(this, "正在进入直播间请等待");
            } else if (channelId == currChannelId) {
                UIBus.post(new OP.EndLoadingChannel());
            } else {
                startLoading();

                StatController.start("quitChannel");
                // A different current channel is quit first; doJoinChannel2 runs whether the quit
                // succeeds or fails.
                channelController.quitChannel(new ChannelController.ChannelListener() {
                    @Override
                    public void onSuccess() {
                        StatController.end("quitChannel");
                        doJoinChannel2(channelId);
                    }

                    @Override
                    public void onFailed(int errorCode, String errMsg) {
                        doJoinChannel2(channelId);
                    }
                }, false, false);
            }
        } else {
            doJoinChannel2(channelId);
        }
    }

    /**
     * Static counterpart of joinChannel2 that uses doJoinChannel. Unlike the others, it tests for
     * a current channel with > 0 and shows a toast for the same channel.
     */
    public static void joinChannel(final Context context, final int channelId) {
        int currChannelId = Box.get(ChannelController.class).getChannelId();
        if (currChannelId > 0) {
            if (Box.get(ChannelController.class).isJoining()) {
                Tips.showMessage(context, "正在进入直播间请等待");
            } else if (channelId == currChannelId) {
                Tips.showMessage(context, "已经在当前直播间");
            } else {
                Box.get(ChannelController.class).quitChannel(new ChannelController.ChannelListener() {
                    @Override
                    public void onSuccess() {
                        doJoinChannel(context, channelId);
                    }

                    @Override
                    public void onFailed(int errorCode, String errMsg) {
                        doJoinChannel(context, channelId);
                    }
                }, false, false);
            }
        } else {
            doJoinChannel(context, channelId);
        }
    }
    /**
     * On API 21+ it stores shareString and asks for screen-capture permission with REQUEST_CODE.
     * The result comes back in onActivityResult, which starts capture and publishing. Below API 21
     * nothing happens.
     */
    public void tryRequestCaptureScreen(String shareString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.shareString = shareString;
            try {
                MediaProjectController mediaProjectController = Box.get(MediaProjectController.class);
                if (mediaProjectController != null) {
                    MediaProjectionManager mMediaProjectionManager = mediaProjectController.initMediaProjectionManager();
                    if (mMediaProjectionManager != null) {
                        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE);
                    }
                }
            }catch (Exception e){
                LogUtil.printException(e);
            }

        }
    }

    /**
     * Clears the device-message flag, then runs the callback at once if the camera is allowed or
     * the API is below 23. Otherwise it stores the callback and asks for the permission.
     */
    public void tryStartPreview(final ICallback callback) {
        Box.get(AVKit.class).setHasShowDeviceMsg(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(HappyCityActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraCallback = callback;
                ActivityCompat.requestPermissions(HappyCityActivity.this, new String[]{Manifest.permission.CAMERA}, requestCameraCode);
            } else {
                callback.onSuccess();
            }
        } else {
            callback.onSuccess();
        }
    }

    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    final int requestCameraCode = 101;

    /**
     * Handles only the camera code. A grant runs the stored callback's onSuccess. Any other
     * outcome, including an empty result array, runs onFailed, shows denial toasts and opens the
     * app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == requestCameraCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (cameraCallback != null) {
                    cameraCallback.onSuccess();
                    Log.d(TAG, "onRequestPermissionsResult: +success");
                }
            } else {
                if (cameraCallback != null) {
                    cameraCallback.onFailed();
                    Log.d(TAG, "onRequestPermissionsResult: +onFailed");
                }
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Tips.showMessage(this,"请开启摄像头权限");
                }
                // Index 1 is checked only when the result array holds a second entry; the request
                // above asks for the camera alone.
                if (grantResults.length > 1&& grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    Tips.showMessage(this,"请开启录音权限");
                }
                Intent permissionsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                permissionsIntent.setData(Uri.parse("package:" + getPackageName()));
                PluginEntrance.getInstance().getiPluginDelegate().startActivity(this, permissionsIntent);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    boolean isFinished = false;
    /**
     * Removes focus from the floating view, stops the countdown, tells listeners the live show
     * paused, and pauses the live view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isFinished) {
            ChannelController channelController = Box.get(ChannelController.class);
        }

        FloatViewControler floatViewControler = Box.get(FloatViewControler.class);
        if (floatViewControler != null)
            floatViewControler.setFocusable(false);
        UIBus.post(new OP.StopCountDown());
        UIBus.post(new OP.MainLiveshowOnPause());
        if (mainLiveShow != null){
            mainLiveShow.onPause();
        }
    }

    /**
     * Answers the IsGameLive query from the static flag.
     */
    @Subscribe
    void on(OP.IsGameLive op) {
        op.setResult(isGameLiveShow);
    }

    /**
     * Resets both static mode flags on every finish, so the next launch starts from the defaults
     * unless they are set again.
     */
    @Override
    public void finish() {
        super.finish();
        L.saveFirstResume(true);
        Log.d(TAG, "finish reset mode");
        isGameLiveShow = false;
        isSelfPublish = false;
    }


    /**
     * The back key first asks KeyBackControler to hide an open panel; if it does, the key is
     * consumed and the keyboard hidden. Otherwise default handling leads to onBackPressed and
     * close().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                KeyBackControler keyBackControler = Box.get(KeyBackControler.class);
                if (keyBackControler != null && keyBackControler.findAndHide()) {
                    setSoftInputStatehidden();
                    UIBus.post(new OP.ClearTalkViewFoucus());
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    void on(OP.OpenSofeInput op) {
        setSoftInputAlwaysVisible();
    }

    @Subscribe
    void on(OP.HideSoftInput op) {
        setSoftInputStatehidden();
    }

    /**
     * Adds a reward effect view to the content root and opens it with a gift panel built from the
     * given gift list.
     */
    void openRewardView(List<Hc.HC_GiftInfo> infoList) {
        RewardEffectView rewardEffectView = RewardEffectView_.build(this);
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        root.addView(rewardEffectView);
        GiftRewardView giftRewardView = GiftRewardView_.build(this);
        giftRewardView.setReward("价值52元的超值大礼包",
                L.S(R.string.gift_has_put_to_pack),
                RewardGiftAdapter.getRewardInfoList(infoList),
                0, true, false);
        rewardEffectView.open(R.mipmap.hc_tcdh_slogan_1ylb, giftRewardView);
    }

    @Subscribe
    void on(OP.OpenDiscountRewardAnimation op) {
        openRewardView(op.giftInfos);
    }

    /**
     * Each setSoftInputMode call replaces the whole soft-input mode, so a state or adjust value
     * set by an earlier call does not carry over.
     */
    private void setSoftInputModeAdjustNothing() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    private void setSoftInputModeAdjustResize() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setSoftInputStatehidden() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void setSoftInputAlwaysVisible() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Sets pan adjustment and the hidden keyboard state together in one call.
     */
    private void setSoftInputModedAjustPan() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Snapshot of the decor height, the visible frame's bottom edge and whether the keyboard seems
     * to be showing.
     */
    public class DecorData {
        public int screenHeight = 0;
        public int bottom = 0;
        public boolean isSoftShowing = false;
        public boolean isPoorSpace = false;

        public DecorData(int screenHeight, int bottom, boolean isSoftShowing) {
            this.screenHeight = screenHeight;
            this.bottom = bottom;
            this.isSoftShowing = isSoftShowing;
            // Space counts as poor when the visible bottom, converted to dp, is 385 or less; for
            // example, a bottom of 1000 px at density 3 gives about 333 dp, which is poor.
            isPoorSpace = DisplayUtils.px2dip(HappyCityActivity.this, bottom) <= 385;
        }
    }

    /**
     * Compares the decor view height with the bottom of the visible display frame and treats any
     * difference as the soft keyboard being shown.
     */
    public DecorData isSoftShowing() {
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return new DecorData(screenHeight, rect.bottom, screenHeight - rect.bottom != 0);
    }
}
