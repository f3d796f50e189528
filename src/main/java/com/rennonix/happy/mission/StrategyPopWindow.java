/*
 * Fills in and drives popup windows that come from server pushes, and provides shortcuts that open
 * related screens, dialogs and a share sheet. The openDialog methods build a popup view from a
 * push and attach it to a parent. The setter methods then resolve resource keys to URLs through
 * ResourceControler, load images, size views in hc_one_dp units, and wire buttons and close paths
 * to an ICallback. State is shared in three places: a static list of dismiss callbacks that any
 * instance can fill or drain, the dismissTask timer used for timed closing, and a lazily created
 * share window. release() clears the list and stops the timer.
 */
package com.rennonix.happy.mission;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.CancellationTokenSource;
import bolts.Continuation;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.CancelToken;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.L;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.level.consume.ConsumeActivity;
import com.rennonix.happy.level.mount.MountsActivity;
import com.rennonix.happy.level.onlinegift.OnlineActivity;
import com.rennonix.happy.level.treasure.TreasureChestActivity;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.purchase.PurchaseActivity;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.SharePopupWindow;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.sectionedrecyclerview.UserExplanationDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StrategyPopWindow extends ControllerBase {

    private static final String TAG = "StrategyPopWindow";
    public static final int Firends_Robbed_RedPacket = 11;
    /**
     * Timer used only by the timed close path in setCloseListenerByType; release() stops it, which
     * keeps a scheduled close from firing after release.
     */
    Task dismissTask = Task.create();
    SharePopupWindow sharePopupWindow;

    /**
     * Static, so registrations from every instance share one list; setPause drains it and release
     * on any instance empties it.
     */
    static List<ICallback<Integer>> dismissCallbacks = new ArrayList<>();

    @Override
    public void release() {
        super.release();
        dismissCallbacks.clear();
        dismissTask.stop();
    }

    /**
     * Adds the callback to the shared list; it only runs when setPause is called, and is dropped
     * without running if release comes first.
     */
    public static void requestCloseCallback(ICallback<Integer> callback) {
        dismissCallbacks.add(callback);
    }

    /**
     * Calls onSuccess on every registered callback in the order they were added, then empties the
     * list, so each registration fires at most once.
     */
    public static void setPause() {
        for (ICallback<Integer> callback : dismissCallbacks) {
            callback.onSuccess();
        }
        dismissCallbacks.clear();
    }

    /**
     * Heights in dp for the two main-image formats, each 240 dp wide; setImageLayoutHeight
     * multiplies them by hc_one_dp to get pixels.
     */
    static int MainImageSizeType_240x100 = 100;
    static int MainImageSizeType_240x150 = 150;

    static NinePatchDrawable getNine(Context context, Bitmap downBitmap) {
        return null;
    }

     /**
      * When getNine gives no nine-patch, the bitmap is wrapped in a BitmapDrawable, the view is
      * resized to the viewWidth and viewHeight reported by the loader, and the bitmap becomes the
      * view's background rather than its image content.
      */
     static void setBitMap(View view, HcImageLoader.ImageInfo drawable) {
        NinePatchDrawable nine = getNine(view.getContext(), drawable.bitmap);
        if (nine == null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(L.getResources(view.getContext()), drawable.bitmap);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = drawable.viewWidth;
            layoutParams.height = drawable.viewHeight;
            view.setLayoutParams(layoutParams);
            view.setBackground(bitmapDrawable);
        }
    }

    /**
     * Loads the URL through the promotion loader and applies the result with setBitMap only when a
     * non-null ImageInfo arrives; there is no failure path, so on error the view keeps its current
     * background.
     */
    static void downBitmap(
            View view, String url) {

        HcImageLoader.loadPromotionImage(url, new ICallback<HcImageLoader.ImageInfo>() {
            @Override
            public void onSuccess() {
                if (getResult() != null) {
                    setBitMap(view, getResult());
                }
            }
        });
    }


    /**
     * Needs a layout that contains all four ids. Each resource key is turned into a URL by
     * ResourceControler, and each image goes to a different loader: the top icon goes through
     * downBitmap, so the view takes the loader's size; the main image goes into the ImageView; the
     * background goes through downNineBitmap onto the container.
     */
    public void setPopWindowBaseInfo(PopWindowBaseInfo popWindowBaseInfo, View group) {

        ImageView hcPopWindowTopImage = (ImageView) group.findViewById(R.id.hcPopWindowTopImage);
        ImageView hcPopWindowImageView = (ImageView) group.findViewById(R.id.hcPopWindowImageView);
        TextView hcPopTitleText = (TextView) group.findViewById(R.id.hcPopTitleText);
        LinearLayout hcCommonPopWindowLayout = (LinearLayout) group.findViewById(R.id.hcCommonPopWindowLayout);
        ResourceControler resourceControler = Box.get(ResourceControler.class);
        String topImageUrl = resourceControler.getCommonPopupUrl(popWindowBaseInfo.top_img_res_key);
        downBitmap(hcPopWindowTopImage, topImageUrl);
        String imageUrl = resourceControler.getCommonPopupUrl(popWindowBaseInfo.main_img_res_key);
        HcImageLoader.loadImage(hcPopWindowImageView, imageUrl);
        String bgImgUrl = resourceControler.getCommonPopupUrl(popWindowBaseInfo.bg_img_res_key_android);
        HcImageLoader.downNineBitmap(hcCommonPopWindowLayout, bgImgUrl);
        hcPopTitleText.setText(SpanUtils.getRichText(popWindowBaseInfo.title));
    }

    /**
     * Same steps as setPopWindowBaseInfo for the second layout, which has no main image: a top
     * image sized by downBitmap, a background from downNineBitmap, and rich-text title.
     */
    public void setPopWindowTwoBaseInfo(PopWindowBaseInfo popWindowBaseInfo, View group) {
        ImageView hcTitleBg = (ImageView) group.findViewById(R.id.hcTitleBg);
        RelativeLayout hcContentLayout = (RelativeLayout) group.findViewById(R.id.hcContentLayout);
        TextView hcTxtTitle = (TextView) group.findViewById(R.id.hcTxtTitle);
        ResourceControler resourceControler = Box.get(ResourceControler.class);
        String topImageUrl = resourceControler.getCommonPopupUrl(popWindowBaseInfo.top_img_res_key);
        downBitmap(hcTitleBg, topImageUrl);
        String bgImgUrl2 = resourceControler.getCommonPopupUrl(popWindowBaseInfo.bg_img_res_key_android);
        HcImageLoader.downNineBitmap(hcContentLayout, bgImgUrl2);
        hcTxtTitle.setText(SpanUtils.getRichText(popWindowBaseInfo.title));
    }

    /**
     * Holds resource keys rather than URLs; the setPopWindow methods resolve each key through
     * ResourceControler.getCommonPopupUrl.
     */
    public static class PopWindowBaseInfo {

        public String bg_img_res_key_android;//弹窗背景图
        public String top_img_res_key;//顶部图标
        public String title;//标题
        public String main_img_res_key;//主图文消息带图片时推送
    }

    /**
     * With the version check passed, a single SharePopupWindow is created on first use and reused
     * until it is dismissed or an item is picked, both of which null the field so the next call
     * builds a new one. Otherwise the activity's share is called directly. Any exception is only
     * logged.
     */
    public void showShareWindow(Context context) {
        try {
            if (PluginEntrance.isValidVer("2.5.3")) {
                if (sharePopupWindow == null) {
                    // The popup height comes from a dimension resource, so it already scales with
                    // screen density.
                    int share_height = (int) L.dimen(R.dimen.hc_share_height);
                    sharePopupWindow = new SharePopupWindow(context, share_height, new SharePopupWindow.OnItemSelectListener() {
                        @Override
                        public void onItemClicked(int pos, int id) {
                            // Item handling order: dismiss the window, unregister it from back-key
                            // handling, queue the share, then drop the reference.
                            sharePopupWindow.getShareTitle(id);
                            sharePopupWindow.dismiss();
                            Box.get(KeyBackControler.class).remove(sharePopupWindow);
                            if (context instanceof HappyCityActivity) {
                                // The share runs after a 100 ms one-shot task rather than straight
                                // away. It reads the channel name, id and show image at that later
                                // moment.
                                Task.create().oneShot(100L, new Task.TaskFunc() {
                                    @Override
                                    public Task.Result exec() {
                                        ChannelController channelController = Box.get(ChannelController.class);
                                        ((HappyCityActivity) context).share(String.format("我在%s直播间,快来一起互动", channelController.getChannelName()), channelController.getChannelId(), channelController.getShowImage(1));
                                        return null;
                                    }
                                });
                            }
                            sharePopupWindow = null;
                        }
                    });
                    // Registered with KeyBackControler so the back key can reach it; both close
                    // paths remove it again.
                    Box.get(KeyBackControler.class).put(sharePopupWindow);
                    // Cleans up the same way when the window closes without an item being picked.
                    sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            sharePopupWindow.dismiss();
                            Box.get(KeyBackControler.class).remove(sharePopupWindow);
                            sharePopupWindow = null;
                        }
                    });
                }

                // The window is only shown when the context is a HappyCityActivity; for any other
                // context it is built and registered but never appears.
                if (context instanceof HappyCityActivity) {
                    View content = (((HappyCityActivity) context).findViewById(android.R.id.content));
                    sharePopupWindow.showAtLocation(content, Gravity.BOTTOM, 0, 0);
                }

                // Below Android N an extra update() call follows showAtLocation.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    sharePopupWindow.update();
                }
            } else {
                if (context instanceof HappyCityActivity) {
                    ChannelController channelController = Box.get(ChannelController.class);
                    ((HappyCityActivity) context).share(String.format("我在%s直播间,快来一起互动", channelController.getChannelName()), channelController.getChannelId(), channelController.getShowImage(1));
                }
            }
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Posts a bus event instead of opening anything directly, and only for a HappyCityActivity
     * context; any other context does nothing.
     */
    public void showBetView(Context context) {
        if (context instanceof HappyCityActivity) {
            UIBus.post(new OP.StartBet());
        }
    }

    /**
     * The int is passed unchanged into the OpenGift event; this class gives it no meaning.
     */
    public void showGiftView(Context context,int parm) {
        if (context instanceof HappyCityActivity) {
            UIBus.post(new OP.OpenGift(parm));
        }
    }

    /**
     * Type 0 picks the user icon set and any other value picks the compere set; within a set,
     * false gives the body image and true gives the title image. Failures while building or
     * showing the dialog are logged, not thrown.
     */
    public void showLevelAlert(Context context,int type) {
        try {
            UserExplanationDialog.Builder builder = new UserExplanationDialog.Builder(context).setImageResIds(type == 0 ? MsgUtil.UserInfoBuilder.getUserExplanationIcon(false) : MsgUtil.UserInfoBuilder.getCompereExplanationIcon(false))
                    .setTitleImageResIds(type == 0 ? MsgUtil.UserInfoBuilder.getUserExplanationIcon(true) : MsgUtil.UserInfoBuilder.getCompereExplanationIcon(true));
            UserExplanationDialog levelAlertDialog = builder.create();
            levelAlertDialog.show();
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Builds the type-one popup view with the callback, binds the push, and adds the view to
     * parent.
     */
    public static void openDialog
            (
                    Hc.HC_PopUpAngleCommonWindowTypeOnePush push, ViewGroup parent, ICallback<Integer> iCallback
            ) {
        try {
            // push.title is read before the try block's other work, so a null push goes to the
            // catch path.
            Log.d(TAG, "openDialog() called with: push = [" + push.title + "], parent = [" + parent + "]");
            CommonPopWindowView commonPopWindowView = CommonPopWindowView_.build(parent.getContext(), iCallback);
            commonPopWindowView.bind(push);
            // MATCH_PARENT in both directions, so the window covers the whole parent.
            parent.addView(commonPopWindowView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            // On any failure the callback still gets onSuccess, the same signal the close paths
            // send, so the caller is not left waiting for a window that never appeared.
            LogUtil.printException(e);
            iCallback.onSuccess();
        }
    }

    /**
     * Hidden images are set to 0×0 as well as GONE. Shown images are 240 dp wide; size 2 gives 150
     * dp of height and 1 or any other value gives 100 dp. Example: with hc_one_dp at 3.0 and size
     * 2, the view becomes 720×450 pixels.
     */
    public void setImageLayoutHeight(int size, View v, boolean needShow) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (!needShow) {
            layoutParams.height = 0;
            layoutParams.width = 0;
            v.setLayoutParams(layoutParams);
            v.setVisibility(View.GONE);
        } else {
            int imageHeight = (int) (MainImageSizeType_240x100 * L.dimen(R.dimen.hc_one_dp));
            switch (size) {
                case 1:
                    imageHeight = (int) (MainImageSizeType_240x100 * L.dimen(R.dimen.hc_one_dp));
                    break;
                case 2:
                    imageHeight = (int) (MainImageSizeType_240x150 * L.dimen(R.dimen.hc_one_dp));
                    break;
            }
            v.setVisibility(View.VISIBLE);
            layoutParams.height = imageHeight;
            layoutParams.width = (int) (240 * L.dimen(R.dimen.hc_one_dp));
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same flow as openDialog for the type-two push and view, including the onSuccess fallback
     * when building, binding or adding fails.
     */
    public static void openDialogTypeTwo
            (
                    Hc.HC_PopUpAngleCommonWindowTypeTwoPush push, ViewGroup parent, ICallback<Integer> iCallback) {
        try {
            Log.d(TAG, "openDialogTypeTwo() called with: push = [" + push.title + "], parent = [" + parent + "]");
            PopUpAngleWindowTwo popUpAngleWindowTwo = PopUpAngleWindowTwo_.build(parent.getContext(), iCallback);
            popUpAngleWindowTwo.bind(push);
            parent.addView(popUpAngleWindowTwo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            LogUtil.printException(e);
            iCallback.onSuccess();
        }
    }

    /**
     * Returns at once for a null push, leaving views unchanged. Otherwise the message block is
     * hidden when there are no entries and shows at most the first two when there are. Example:
     * three entries show entries 0 and 1. iconList and msgList need at least that many elements.
     * Buttons are set up even when there are no messages.
     */
    public void setMainMsgList
            (
                    Hc.HC_PopUpAngleCommonWindowTypeOnePush push, View mainViewGroup, View buttonGroup, ImageView[] iconList, TextView[] msgList, Button[] buttonList
            ) {
        if (push == null) {
            return;
        }
        ResourceControler resourceControler = Box.get(ResourceControler.class);
        Hc.HC_AngleCommonWindowMainMsgInfo[] mainMsgList = push.mainMsgList;
        if (mainMsgList == null || mainMsgList.length == 0) {
            mainViewGroup.setVisibility(View.GONE);
        } else {
            //是否需要异步处理
            mainViewGroup.setVisibility(View.VISIBLE);
            int size = 2;//最多显示两个
            size = Math.min(size, mainMsgList.length);
            for (int i = 0; i < size; i++) {
                Hc.HC_AngleCommonWindowMainMsgInfo hc_angleCommonWindowMainMsgInfo = mainMsgList[i];
                setDescImage(iconList[i], resourceControler.getCommonPopupUrl(hc_angleCommonWindowMainMsgInfo.iconResKey), hc_angleCommonWindowMainMsgInfo.iconSize);
                setDescText(msgList[i], hc_angleCommonWindowMainMsgInfo.msg);
            }
        }
        setButtonList(push, buttonGroup, buttonList);
    }

    /**
     * Loads the bitmap in the background and returns text followed by the image as a span, then
     * reports the result on the UI thread. If the task ends cancelled, no callback runs. A failure
     * or a null result calls onFailed; anything else calls setResult then onSuccess. The returned
     * token cancels the shared CancellationTokenSource.
     */
    public CancelToken asyncSetText(final ICallback<CharSequence> callback,
                                    final CharSequence text,
                                    final String url, final int size) {
        final CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
        bolts.Task.callInBackground(new Callable<CharSequence>() {
            @Override
            public CharSequence call() throws Exception {
                ResourceControler resourceControler = Box.get(ResourceControler.class);
                Bitmap bitmap = HcImageLoader.syncLoadImage(url);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(text);
                // The dimension is multiplied before truncating to int. If hc_one_dp is 2.75 and
                // size is 10, the width passed is 27.
                spannableStringBuilder.append(SpanUtils.getBitmap(bitmap, (int) (L.dimen(R.dimen.hc_one_dp) * size), (int) (L.dimen(R.dimen.hc_one_dp) * 4)));
                return spannableStringBuilder;
            }
        }, cancellationTokenSource.getToken()).continueWith(new Continuation<CharSequence, Void>() {
            @Override
            public Void then(bolts.Task<CharSequence> task) throws Exception {
                if (task.isCancelled()) {
                    return null;
                }
                if (task.isFaulted() || task.getResult() == null) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                } else {
                    if (callback != null) {
                        callback.setResult(task.getResult());
                        callback.onSuccess();
                    }
                }
                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
        return new CancelToken() {
            @Override
            public void cancel() {
                cancellationTokenSource.cancel();
            }
        };
    }


    /**
     * Builds a rounded rectangle with a 15 dp radius; the array repeats it eight times because
     * each of the four corners takes an x and a y radius. The fill comes from the push's colour
     * string via SpanUtils.getColor.
     */
    void setButtonBg(Button button, String color) {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        int radios = (int) (L.dimen(R.dimen.hc_one_dp) * 15);
        bgDrawable.setCornerRadii(new float[]{radios, radios, radios, radios, radios, radios, radios, radios});
        bgDrawable.setStroke(0, L.color(R.color.hc_alpha));
        int startColor = SpanUtils.getColor(color);
        bgDrawable.setColor(startColor);
        button.setBackground(bgDrawable);
    }

    /**
     * The group is hidden only when the push has no buttons. At most two buttons are filled, and
     * buttons must have at least that many views.
     */
    public void setButtonList
            (Hc.HC_PopUpAngleCommonWindowTypeOnePush push
                    , View viewGroup, Button[] buttons
            ) {
        if (push == null) {
            return;
        }
        Hc.HC_AngleCommonWindowButton[] buttonList = push.buttonList;
        if (buttonList == null || buttonList.length == 0) {
            viewGroup.setVisibility(View.GONE);
        } else {
            viewGroup.setVisibility(View.VISIBLE);
        }
        int size = 2;//最多显示两个

        size = buttonList == null ? 0 : Math.min(size, buttonList.length);
        // With exactly one button from the push, the first view is made visible and its layout
        // width is changed to 194 dp; every other view is hidden. With two buttons, setButtonValue
        // decides each view's visibility.
        if (size == 1) {
            for (int i = 0; i < buttons.length; i++) {
                if (i == 0) {
                    buttons[i].setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = buttons[i].getLayoutParams();
                    layoutParams.width = (int) (194 * L.dimen(R.dimen.hc_one_dp));
                } else {
                    buttons[i].setVisibility(View.GONE);
                }
            }
        }
        for (int i = 0; i < size; i++) {
            Hc.HC_AngleCommonWindowButton hc_angleCommonWindowButton = buttonList[i];
            setButtonValue(buttons[i], hc_angleCommonWindowButton);
        }
    }

    /**
     * The background is always applied, but the button is shown only when its text is non-empty,
     * so a button with a colour and no text ends up GONE.
     */
    public void setButtonValue
            (
                    Button button, Hc.HC_AngleCommonWindowButton button2
            ) {
        setButtonBg(button, button2.backgroundColor);
        if (!TextUtils.isEmpty(button2.value)) {
            button.setText(SpanUtils.getRichText(button2.value));
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }


    /**
     * Empty or null text hides the view instead of showing a blank line; otherwise the text is
     * parsed as rich text.
     */
    void setDescText(TextView msgList, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            msgList.setVisibility(View.VISIBLE);
            msgList.setText(SpanUtils.getRichText(msg));
        } else {
            msgList.setVisibility(View.GONE);
        }
    }

    /**
     * The icon is square, sizeInDp × hc_one_dp on each side; for example 20 dp at 2.0 gives 40×40
     * pixels. With no URL, any load on the view is cancelled before it is hidden.
     */
    void setDescImage(ImageView iconList, String url, int sizeInDp) {
        if (!TextUtils.isEmpty(url)) {
            ViewGroup.LayoutParams layoutParams = iconList.getLayoutParams();
            layoutParams.width = (int) (sizeInDp * L.dimen(R.dimen.hc_one_dp));
            layoutParams.height = layoutParams.width;
            iconList.setVisibility(View.VISIBLE);
            iconList.setLayoutParams(layoutParams);
            HcImageLoader.loadImage(iconList, url);
        } else {
            HcImageLoader.cancelLoad(iconList);
            iconList.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new object on each call, so callers can change it freely.
     */
    public static FrameLayout.LayoutParams getLayoutParams() {
        // The view keeps its own size and is centred in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }


    /**
     * Buttons and push entries are paired by index up to the shorter array; extra entries on
     * either side get no listener.
     */
    public void setButtonListener
            (final Button[] buttonList,
             Hc.HC_AngleCommonWindowButton[] hc_angleCommonWindowButton,
             final ICallback<Integer> iCallback) {
        int min = Math.min(buttonList.length, hc_angleCommonWindowButton.length);
        for (int i = 0; i < min; i++) {
            setButtonListener(buttonList[i], hc_angleCommonWindowButton[i], iCallback);
        }
    }


    /**
     * A disabled button gets no click or focus and has any earlier listener removed, so reusing a
     * view cannot leave an old action attached.
     */
    public void setButtonListener(final Button button,
                                  final Hc.HC_AngleCommonWindowButton hc_angleCommonWindowButton
             , final ICallback<Integer> iCallback
    ) {
        if(hc_angleCommonWindowButton.disabled){
            button.setClickable(false);
            button.setFocusable(false);
            button.setOnClickListener(null);
        }else{
            button.setClickable(true);
            button.setFocusable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: "+hc_angleCommonWindowButton.disabled);
                    setClickRequest(hc_angleCommonWindowButton, button.getContext(), iCallback);
                }
            });
        }
    }

    /**
     * The callback hears about the click before any link jump: onSuccess when the button closes
     * the window, onFailed when it does not. A non-empty action is opened through LinkJumpChecker
     * in both cases, and the jump still happens when iCallback is null.
     */
    void setClickRequest
            (Hc.HC_AngleCommonWindowButton
                     hc_angleCommonWindowButton
                    , Context context, ICallback<Integer> iCallback) {
        if (iCallback != null) {
            if (hc_angleCommonWindowButton.clickCloseWindow) {
                //点击了关闭
                iCallback.onSuccess();
            }else{
                iCallback.onFailed();
            }
        }
        if(!TextUtils.isEmpty(hc_angleCommonWindowButton.action)){
            LinkJumpChecker.jump(context,hc_angleCommonWindowButton.action);
        }
    }


    /**
     * The flag picks what view stands for. When it is true, view is treated as the blank area, so
     * only type 3 attaches a listener and visibility is not touched. When it is false, view is the
     * X button, so only type 1 attaches a listener and the button is shown only if some entry has
     * type 1. Type 2 timers start in both cases. A null list does nothing.
     */
    public void setCloseType
            (
                    final View view,
                    final boolean shouldNOTSetOnCloseListener, Hc.HC_AngleCommonWindowCloseTypeEx[] close_type_list,
                    final ICallback<Integer> iCallback
            ) {
        if (close_type_list != null) {
            boolean shouldShowXClick = false;
            for (int i = 0; i < close_type_list.length; i++) {
                Hc.HC_AngleCommonWindowCloseTypeEx hc_angleCommonWindowCloseTypeEx = close_type_list[i];
                // 1: close button
                if (hc_angleCommonWindowCloseTypeEx.closeType == 1) {
                    shouldShowXClick = true;
                }
                setCloseListenerByType
                        (
                                view, shouldNOTSetOnCloseListener
                                , hc_angleCommonWindowCloseTypeEx,iCallback
                        );
            }
            if(!shouldNOTSetOnCloseListener)
                view.setVisibility(shouldShowXClick?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Type 3 closes on a tap of the blank area and type 1 on the X button, and both ignore taps
     * that L.isFastClick reports as too quick. Type 2 closes after ttl seconds; for example, ttl 5
     * schedules the close after 5000 ms. Other types do nothing.
     */
    public void setCloseListenerByType
            (final View view,
             final boolean shouldNOTSetOnCloseListener,
             final Hc.HC_AngleCommonWindowCloseTypeEx
                     hc_angleCommonWindowCloseTypeEx,
             final ICallback<Integer> iCallback) {
        switch (hc_angleCommonWindowCloseTypeEx.closeType) {
            case 3: {
                if (shouldNOTSetOnCloseListener) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!L.isFastClick()) {
                                Log.d(TAG, "onClick: HC_AngleCommonWindowCloseType_Click_Blank");
                                if (iCallback != null) {
                                    iCallback.onSuccess();
                                }
                            }
                        }
                    });
                }
            }
            break;
            case 1: {
                if (!shouldNOTSetOnCloseListener) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!L.isFastClick()) {
                                Log.d(TAG, "onClick: HC_AngleCommonWindowCloseType_X_Button");
                                if (iCallback != null) {
                                    iCallback.onSuccess();
                                }
                            }
                        }
                    });
                }
            }
            break;
            case 2: {
                // Runs on the shared dismissTask, so release() stopping that task also prevents
                // this timed close.
                dismissTask.oneShot(hc_angleCommonWindowCloseTypeEx.ttl * 1000L, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        Log.d(TAG, "onClick: HC_AngleCommonWindowCloseType_Time_Out");
                        if (iCallback != null) {
                            iCallback.onSuccess();
                        }
                        return null;
                    }
                });
            }
            break;
        }

    }


    /**
     * Like the other show methods, it only posts a bus event, and only for a HappyCityActivity
     * context.
     */
    public void showUserMission(Context context) {
        if (context instanceof HappyCityActivity) {
            UIBus.post(new OP.OpenMissionDialog());
        }
    }

    /**
     * Pages 0 to 4 each start a different activity; any other page number does nothing.
     */
    public void
            showGrowCenterChildPage(Context context,int page) {
        switch (page) {
            case 0:
                OnlineActivity.startForOnlineActivity(context);
                break;
            case 1://充值翻倍
                PurchaseActivity.startForPurchaseActivity(context);
                break;
            case 2://消费翻倍
                ConsumeActivity.startForConsumeActivity(context);
                break;
            case 3://解锁宝箱
                TreasureChestActivity.startForTreasureChestActivity(context);

                break;
            case 4://坐骑加持
                MountsActivity.startForMountView(context);
                break;
        }
    }
    /**
     * The click reads strategyId at the moment of the tap, not when the listener is set. Ids 1 and
     * 2 post the same close event, 3 and 4 open activities with the view's context, and any other
     * id does nothing.
     */
    public static void setJumpClick(final View linearLayout, final Hc.HC_FriendRedPacketQuickUpgradeStatusInfo quickUpgradeStatusInfo) {
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (quickUpgradeStatusInfo.strategyId) {
                    case 1:
                    case 2:
                        UIBus.post(new OP.ClosedAnniversaryView());
                        break;
                    case 3:// 在线有礼
                        OnlineActivity.startForOnlineActivity(linearLayout.getContext());
                        break;
                    case 4:// 开宝箱
                        TreasureChestActivity.startForTreasureChestActivity(linearLayout.getContext());
                        break;
                }
            }
        });
    }
}
