/*
 * Reward dialog view shown when a bet wins. bind chooses one of two layouts by alertType, fills
 * the texts, sizes the image, background and share button, and starts the prize image load. The
 * close button hides and clears the view, then calls the listener passed to bind. The share button
 * closes the tips dialog through UIBus and then either opens a share popup or calls the activity's
 * share directly, depending on PluginEntrance.isValidVer. The @ViewById fields are assigned by
 * BetRewardMessageView_ before onAfterView runs, and the reward kept by bind is what both share
 * paths read.
 */
package com.rennonix.happy.bet;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SharePopupWindow;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_bet_reward_dialog)
public class BetRewardMessageView extends FrameLayout {

    /**
     * Bound from the layout by matching field names to view ids; they are null until inflation
     * completes, and bind uses several of them without null checks.
     */
    @ViewById
    TextView hcBetRewardTips,hcBetRewardRes;
    /**
     * Set by bind and called after the close button has hidden the view; a null listener just
     * skips the callback.
     */
    private View.OnClickListener closeListener;
    @ViewById
    ImageView hcRewardImage,hcLotteryAlertBg,hcLotteryAlertTitle,hcLotteryAlertSlogan;
    @ViewById
    ImageButton hcCloseBtn;
    @ViewById
    Button hcShareToFriendsBtn;
    /**
     * Meta info from the last bind, possibly null; the share paths read it when they run, so a
     * later bind changes what gets shared.
     */
    Hc.HC_BettingRewardMetaInfo reward;

    public BetRewardMessageView(Context context) {
        super(context);
    }

    public BetRewardMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetRewardMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BetRewardMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Registration with UIBus is tied to window attachment, so the view receives bus events only
     * while it is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    /**
     * Replaces any existing layout params with WRAP_CONTENT in both directions; it runs once,
     * after all views are bound.
     */
    @AfterViews
    void onAfterView(){
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    /**
     * An alertType of 2 shows the slogan, bg2 and a 90dp image loaded from physicalGiftImgUrl. Any
     * other value shows the title, bg1, a 59dp image chosen by rewardPrizeId, and the user's name.
     * If rewardMetaInfo is null, no image is loaded.
     */
    void bind(CharSequence turnRes, CharSequence giftRes, View.OnClickListener listener,int alertType,Hc.HC_BettingRewardMetaInfo rewardMetaInfo){
        // Stored before the branches so downGiftImage, the image loader and later share clicks all
        // see the same reward.
        reward = rewardMetaInfo;
        ViewUtils.batchSetVisibility(alertType == 2?VISIBLE:GONE,hcLotteryAlertSlogan);
        ViewUtils.batchSetVisibility(alertType == 2?GONE:VISIBLE,hcLotteryAlertTitle);
        // Starts from the current bottom margin, but both branches overwrite it, so the old value
        // never survives a bind.
        int shareBtnBottomMargin;
        // LayoutParams here is FrameLayout.LayoutParams, so these casts require the three views to
        // sit directly in a FrameLayout; the objects are mutated and then reapplied with
        // setLayoutParams so the new sizes take effect.
        LayoutParams shareBtnLp = (LayoutParams) hcShareToFriendsBtn.getLayoutParams();
        LayoutParams giftImageLp = (LayoutParams) hcRewardImage.getLayoutParams();
        LayoutParams lotteryBgLp = (LayoutParams) hcLotteryAlertBg.getLayoutParams();
        shareBtnBottomMargin = shareBtnLp.bottomMargin;
        if(alertType == 2){

            // Each size is a count multiplied by the value L.dimen returns for hc_one_dp and
            // truncated to int; for example, a value of 3.0 gives 156 here and 270 for the 90
            // count below.
            shareBtnBottomMargin = (int) (52f*L.dimen(R.dimen.hc_one_dp));
            hcLotteryAlertBg.setImageResource(R.mipmap.hc_lottery_alert_bg2);

            //设置礼物图片
            giftImageLp.width = (int) (90*L.dimen(R.dimen.hc_one_dp));
            giftImageLp.height = (int) (90*L.dimen(R.dimen.hc_one_dp));

            // The background is 340 units tall for alertType 2 and 300 otherwise.
            lotteryBgLp.height = (int) (340f*L.dimen(R.dimen.hc_one_dp));

            //图片地址
            if(reward != null)
                downGiftImage(reward.physicalGiftImgUrl);

            // Tips line for alertType 2 joins the L.S string with the literal fragments around
            // turnRes; turnRes is used only in this branch.
            hcBetRewardTips.setText(SpanUtils.concat(L.S(R.string.hcBetTips3),"第　",turnRes,"　期"));
        }else{
            giftImageLp.width = (int) (59*L.dimen(R.dimen.hc_one_dp));
            giftImageLp.height = (int) (59*L.dimen(R.dimen.hc_one_dp));

            shareBtnBottomMargin = (int) (12f*L.dimen(R.dimen.hc_one_dp));
            //设置文字
            String strName = MsgUtil.UserInfoBuilder.cutName(Box.get(UserController.class).getName(),6);

            // Layout values for the default branch: 59-unit image, 12-unit bottom margin, 300-unit
            // background.
            lotteryBgLp.height = (int) (300f*L.dimen(R.dimen.hc_one_dp));

            // Three white spans: the first two at 15 scaled units and the last at 12, with a line
            // break after the user's name, which is passed through cutName with a limit of 6.
            CharSequence betUlText = SpanUtils.concat(SpanUtils.getFontString("我叫",(int)(15f*L.dimen(R.dimen.hc_one_dp)),L.color(R.color.hc_white)),
                    SpanUtils.getFontString(strName+"\n",(int)(15f*L.dimen(R.dimen.hc_one_dp)),L.color(R.color.hc_white)),
                    SpanUtils.getFontString("在TT-直播间内连环夺宝获得",(int)(12f*L.dimen(R.dimen.hc_one_dp)),L.color(R.color.hc_white)));
            hcBetRewardTips.setText(betUlText);

            // The image here is loaded by rewardPrizeId through HcImageLoader.loadGift, not by URL
            // as in the alertType 2 branch.
            hcLotteryAlertBg.setImageResource(R.mipmap.hc_lottery_alert_bg1);

            //设置礼物图片
            if(reward != null)
                HcImageLoader.loadGift(hcRewardImage,reward.rewardPrizeId,false);

        }
        // Applies the mutated params for both branches in one place after the branch.
        hcRewardImage.setLayoutParams(giftImageLp);
        hcLotteryAlertBg.setLayoutParams(lotteryBgLp);

        // Keeps the left, top and right margins and replaces only the bottom one.
        shareBtnLp.setMargins(shareBtnLp.leftMargin, shareBtnLp.topMargin, shareBtnLp.rightMargin, shareBtnBottomMargin);
        hcShareToFriendsBtn.setLayoutParams(shareBtnLp);

        closeListener = listener;
        // giftRes is shown for every alertType.
        hcBetRewardRes.setText(giftRes);
    }

    /**
     * Runs on a worker thread because syncLoadImage blocks. A null bitmap leaves the current image
     * in place. Marking the bitmap as DENSITY_XHIGH makes Android scale it as an xhdpi image when
     * drawn, and the result is set through uiSetImage because views must be touched on the main
     * thread.
     */
    @Background
    void downGiftImage(String url){
        Bitmap bm = HcImageLoader.syncLoadImage(getContext(), url);
        if(bm != null){
            bm.setDensity(DisplayMetrics.DENSITY_XHIGH);
            uiSetImage(hcRewardImage,bm);
        }
    }

    /**
     * Loads the gift for giftType into hcRewardImage from a worker thread.
     */
    @Background
    void downGiftChar(int giftType){
        HcImageLoader.loadGift(hcRewardImage, giftType, false);
    }

    @UiThread
    void uiSetImage(ImageView iv, Bitmap bm){
        iv.setImageBitmap(bm);
    }

    /**
     * Hides the view, cancels any pending HcImageLoader load for the image view, clears both
     * texts, and only then calls the listener with hcCloseBtn as the view.
     */
    @Click
    void hcCloseBtnClicked() {
        setVisibility(GONE);
        HcImageLoader.cancelLoad(hcRewardImage);
        hcBetRewardTips.setText("");
        hcBetRewardRes.setText("");
        if (closeListener != null) {
            closeListener.onClick(hcCloseBtn);
        }
    }

    /**
     * Created on the first share click and reused afterward; its item listener keeps pointing at
     * this view's reward field.
     */
    SharePopupWindow sharePopupWindow;
    @Click
    void hcShareToFriendsBtnClicked() {
        // Posted first, so the tips dialog closes on both share paths.
        UIBus.post(new OP.CloseRewardTipsDialog());
        final String minVer = "2.5.3";
        if(PluginEntrance.isValidVer(minVer)){
            // The popup height comes from hc_share_height and is fixed when the popup is first
            // built.
            if(sharePopupWindow == null) {
                int height = (int) L.dimen(R.dimen.hc_share_height);
                sharePopupWindow = new SharePopupWindow(getContext(), height, new SharePopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemClicked(int pos, final int n) {
                        // Dismisses the popup, then waits 100 before calling shareBetOut with the
                        // selected n; pos is ignored, and nothing happens unless the context is a
                        // HappyCityActivity.
                        sharePopupWindow.dismiss();
                        if(getContext() instanceof HappyCityActivity) {
                            Task.create().oneShot(100, new Task.TaskFunc() {
                                @Override
                                public Task.Result exec() {
                                    ((HappyCityActivity)getContext()).shareBetOut(n,reward,false);
                                    return null;
                                }
                            });
                        }
                    }
                });
                sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
            }
            // The popup is anchored to the bottom of hcMainLiveShow; in any other context it is
            // built but never shown.
            if (getContext() instanceof HappyCityActivity) {
                sharePopupWindow.showAtLocation(((HappyCityActivity)getContext()).findViewById(R.id.hcMainLiveShow), Gravity.BOTTOM, 0, 0);
            }
        }else {
            // Fallback share with a text that uses the reward description, or an empty string when
            // reward is null, plus the current channel id and the share URL built from reward.
            if (getContext() instanceof HappyCityActivity) {
                ChannelController controller = Box.get(ChannelController.class);
                ((HappyCityActivity)getContext()).share(SpanUtils.concat("中奖啦！我在TT-直播间连环夺宝投中",reward!=null?reward.rewardDesc:"","，来试试手气吧！").toString(), controller.getChannelId(), BaseActivity.getShareBetUrl(reward));
            }
        }
    }
}
