/*
 * Shows an overlay menu for a live broadcast that shows and toggles camera facing, torch, the
 * beautifying filter and the publishing state, all held by the AVKit and ChannelController
 * instances fetched from Box. onAfterView wires each MenuItem button to change AVKit state and
 * then call refresh. refresh rereads every state and sets the selected flags and visibility, so
 * the widgets never keep their own copy of the state. The start button either posts a start
 * request or opens a confirm dialog that can stop publishing. After a start or stop action, a
 * close click or a stop-publish event, the menu removes itself from its parent.
 */
package com.rennonix.happy.liveshow.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.floatview.FloatServiceController;
import com.rennonix.happy.level.comperemission.CompereMissionController;
import com.rennonix.happy.liveshow.AVKit;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.widget.MyConfirmDialog;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_live_show_menu)
public class LiveShowMenu extends FrameLayout {

    public LiveShowMenu(Context context) {
        super(context);
    }

    public LiveShowMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveShowMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveShowMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    MenuItem hcSwitchCamera;
    @ViewById
    MenuItem hcSwitchLight;
    @ViewById
    MenuItem hcSwitchBeauty;
    @ViewById
    ImageButton hcStartPlayBtn;


    /**
     * Each click handler changes AVKit first and then calls refresh, so the selected look always
     * comes from AVKit rather than from the click itself.
     */
    @AfterViews
    void onAfterView() {
        hcSwitchCamera.setMenuItem(new int[]{R.mipmap.hc_kb_camera, R.mipmap.hc_kb_camera}, new String[]{L.S(R.string.hc_switch_camera), L.S(R.string.hc_switch_camera)});
        hcSwitchCamera.getMenuBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means front camera, which matches refresh selecting this item when
                // isUsingFrontCam is true; the new choice is the inverse of the clicked button's
                // flag.
                boolean selected = !v.isSelected();
                hcSwitchCamera.setSelected(selected);
                Box.get(AVKit.class).useFrontCam(selected);
                refresh();
            }
        });
        hcSwitchLight.setMenuItem(new int[]{R.mipmap.hc_kb_closeflash, R.mipmap.hc_kb_flash}, new String[]{L.S(R.string.hc_open_flash), L.S(R.string.hc_close_flash)});
        hcSwitchLight.getMenuBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips whatever AVKit currently reports. For example, torch on leads to
                // enableTorch(false).
                Box.get(AVKit.class).enableTorch(!Box.get(AVKit.class).isUsingTorch());
                refresh();
            }
        });
        hcSwitchBeauty.setMenuItem(new int[]{R.mipmap.hc_kb_closebeauty, R.mipmap.hc_kb_beauty}, new String[]{L.S(R.string.hc_open_beauty), L.S(R.string.hc_close_beauty)});
        hcSwitchBeauty.getMenuBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Box.get(AVKit.class).enableBeautifying(!Box.get(AVKit.class).isEnableBeatifying());
                refresh();
            }
        });
        // initBeauty runs before refresh so the beautifying state is applied to AVKit before
        // refresh reads it back.
        initBeauty();
        refresh();
    }

    private void initBeauty() {
        // During a game live broadcast the beauty and camera items are hidden, and the light item
        // is left as it is.
        int beatifyVis = ResultBus.get(new OP.IsGameLive()) ? GONE : VISIBLE;
        ViewUtils.batchSetVisibility(beatifyVis, hcSwitchBeauty, hcSwitchCamera);
        // re-apply the current beautifying state
        Box.get(AVKit.class).enableBeautifying(Box.get(AVKit.class).isEnableBeatifying());
        hcSwitchBeauty.setSelected(Box.get(AVKit.class).isEnableBeatifying());
    }


    /**
     * Called after every toggle, after the start button and on start-publish and stop-publish
     * events. The start button's selected flag mirrors isSelfPublishing, and hcStartPlayBtnClicked
     * relies on it to choose between stopping and starting. In a game live broadcast all three
     * toggles are hidden, including the light item.
     */
    void refresh() {
        boolean cameraFrontEnable = Box.get(AVKit.class).isUsingFrontCam();
        hcSwitchCamera.setSelected(cameraFrontEnable);
        hcSwitchLight.setSelected(Box.get(AVKit.class).isUsingTorch());
        hcSwitchBeauty.setSelected(Box.get(AVKit.class).isEnableBeatifying());
        hcStartPlayBtn.setSelected(Box.get(ChannelController.class).isSelfPublishing());
        boolean isGameLive = ResultBus.get(new OP.IsGameLive());
        int vis = isGameLive ? GONE : VISIBLE;
        ViewUtils.batchSetVisibility(vis, hcSwitchCamera, hcSwitchLight, hcSwitchBeauty);
    }

    /**
     * A selected button means the user is currently publishing, so a stop must be confirmed.
     * Otherwise a PreStartPublish request is posted.
     */
    @Click
    void hcStartPlayBtnClicked() {
        final ChannelController channelController = Box.get(ChannelController.class);
        if (hcStartPlayBtn.isSelected()) {
            // hasDelayRedPacket swaps the button roles. With pending red-packet tips, the negative
            // button ends the broadcast and the positive one keeps it going. Without them, the
            // positive button ends it and the negative one only dismisses the dialog.
            final boolean hasDelayRedPacket = Box.get(CompereMissionController.class).hasDelayRedPacketTips();
            MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext());
            builder.setTitle("直播结束").setMessage(hasDelayRedPacket ? L.S(R.string.hcDelayRedPacketTips) : "确认结束直播吗?");
            builder.setNegativeButton(hasDelayRedPacket ? "不要红包" : "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (hasDelayRedPacket) {
                        // The mic index is read before stopSelfPublish so that it reflects the
                        // seat held while publishing. The finish-publish view opens only for the
                        // holder of index 0, and only when hasSeeStat is false.
                        boolean stopByOwnSelf = (Box.get(ChannelController.class).getMicIndex(Box.get(UserController.class).getUserId()) == 0 ? true : false);
                        channelController.stopSelfPublish();
                        if (!Box.get(ChannelController.class).hasSeeStat()) {
                            if (stopByOwnSelf) {
                                UIBus.post(new OP.OpenViewFinishPublish());
                            }
                        }
                        // Removing the floating view is posted to the main looper, so it runs on
                        // the UI thread after the current click handling returns.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Box.get(FloatServiceController.class).removeFloatView(L.getShowContext());
                            }
                        });
                    }
                }
            });
            builder.setPositiveButton(hasDelayRedPacket ? "继续直播" : "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (!hasDelayRedPacket) {
                        // This is the same stop sequence as the negative button, taken here when
                        // there are no delayed red-packet tips.
                        boolean stopByOwnSelf = (Box.get(ChannelController.class).getMicIndex(Box.get(UserController.class).getUserId()) == 0 ? true : false);
                        channelController.stopSelfPublish();
                        if (!Box.get(ChannelController.class).hasSeeStat()) {
                            if (stopByOwnSelf) {
                                UIBus.post(new OP.OpenViewFinishPublish());
                            }
                        }
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Box.get(FloatServiceController.class).removeFloatView(L.getShowContext());
                            }
                        });
                    }
                }
            });
            MyConfirmDialog dialog = builder.create();
            dialog.show();
        } else {
            UIBus.post(new OP.PreStartPublish());
        }
        // Both calls run as soon as the dialog is shown or the start request is posted. They do
        // not wait for a dialog button.
        refresh();
        close();
    }


    /**
     * This Guava EventBus handler updates the selected flags once publishing starts.
     */
    @Subscribe
    void on(OP.VideoStartPublish op) {
        refresh();
    }

    /**
     * When publishing stops, the flags are updated and the menu then detaches itself.
     */
    @Subscribe
    void on(OP.VideoStopPublish op) {
        refresh();
        close();
    }

    /**
     * The menu must be attached when this runs, because getParent is cast and used without a null
     * check.
     */
    void close() {
        ViewGroup parent = (ViewGroup) getParent();
        parent.removeView(this);
    }

    @Click
    void hcCloseBtnClicked() {
        close();
    }
}
