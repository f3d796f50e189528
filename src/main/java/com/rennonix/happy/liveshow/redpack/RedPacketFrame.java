/*
 * Shows the result of a finished red packet as a full-screen panel. bind(redPacketId) reads the
 * end info from RedPackageController, builds the return-gift text, and picks the button text from
 * the sender, the channel and the packet type. It also fills the winner list and the sender's
 * avatar and name, then hands off to checkRedPacket. checkRedPacket finds the current user's own
 * result and picks one of three result layouts, whose content addRedPacketResView draws. Every
 * close path posts OP.HideDetailDialog on UIBus with the gift text and the sender uid gathered in
 * bind, so bind must run before any click. The panel listens on UIBus only while it is attached to
 * a window.
 */
package com.rennonix.happy.liveshow.redpack;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.level.comperemission.CompereMissionController;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.IKeyBack;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.CombinView;
import com.rennonix.happy.widget.CombinView_;
import com.rennonix.happy.widget.MarqueeText;
import com.rennonix.happy.widget.SharePopupWindow;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_redpacket_detail_frame)
public class RedPacketFrame extends FrameLayout implements IKeyBack {

    private String TAG = "MissionCell";

    @ViewById
    TextView hcRedPacketClickNum;

    @ViewById
    MarqueeText hcUserName;

    @ViewById
    ImageView hcUserImage;

    @ViewById
    Button hcRedPacketThanksBtn;

    @ViewById
    TextView hcTips;

    @ViewById
    TextView hcRedPacketResTips;

    @ViewById
    LinearLayout hcRedPacketResView;

    @ViewById
    RecyclerView hcRedPacketList;

    @ViewById
    LinearLayout hcRedPacketNoClickView;

    @ViewById
    ImageView hcShareGuideTips;

    @ViewById
    LinearLayout hcShareToFriends;

    /**
     * Replaced with a new adapter on every bind that has results; it is left as it was when there
     * are none.
     */
    RedPacketListAdapter redPacketListAdapter;

    /**
     * Sender's uid, set in bind and sent with every HideDetailDialog post.
     */
    private int uid;
    /**
     * Reset to empty at the start of each bind and then extended once for each return gift whose
     * metadata is known.
     */
    private CharSequence returnGiftNum;
    /**
     * True when the current user sent the packet. It selects the button text and stops the thanks
     * request from being sent.
     */
    boolean isSelfId;
    /**
     * Created on the first share click when the version check passes, then reused for later
     * clicks.
     */
    SharePopupWindow sharePopupWindow;
    boolean isNotInChannel = false;
    /**
     * The current user's click count, copied by checkRedPacket for the delayed share call.
     */
    int curClickAmount;

    public RedPacketFrame(Context context) {
        super(context);
    }

    public RedPacketFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RedPacketFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Register and unregister are paired with attach and detach, so a detached panel receives no
     * bus events.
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
     * When no info exists for the id, the panel hides itself, and the other fields keep their
     * values from the previous bind, apart from the reset return-gift text.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void bind(int redPacketId) {
        hcShareGuideTips.setVisibility(L.getShareGuideTips() ? View.VISIBLE : View.GONE);
        returnGiftNum = "";
        RedPackageController redPackageController = Box.get(RedPackageController.class);
        RedPackageController.HC_RedPacketEndInfo redPacketInfo = redPackageController.getRedPacketInfo(redPacketId);

        if (redPacketInfo == null) {
            setVisibility(GONE);
        } else {

            // Each gift's amount, "个" and bracketed name are appended in list order; gifts that
            // getGift cannot resolve are left out.
            if (redPacketInfo.return_giftlist != null && redPacketInfo.return_giftlist.size() > 0) {
                for (int i = 0; i < redPacketInfo.return_giftlist.size(); i++) {
                    Hc.HC_GiftInfo giftInfo = redPacketInfo.return_giftlist.get(i);
                    GiftController giftController = Box.get(GiftController.class);
                    GiftMetaInfo gift = giftController.getGift(giftInfo.giftId);
                    if (gift != null)
                        returnGiftNum = SpanUtils.concat(returnGiftNum, String.valueOf(giftInfo.giftAmount), "个", "【" + gift.getGiftName() + "】");
                }
            }

            uid = redPacketInfo.from_user.uid;
            isSelfId = Box.get(UserController.class).getUserId() == uid;

            hcRedPacketThanksBtn.setText(isSelfId ? "我知道了" : redPacketInfo.btn_txt);
            LinearLayout.LayoutParams thanksParams = (LinearLayout.LayoutParams) hcRedPacketThanksBtn.getLayoutParams();
            ChannelController controller = Box.get(ChannelController.class);

            isNotInChannel = ChannelController.notInChannel(redPacketInfo.redPacketChannelId);

            // Visibility is set back to shown first, because the same panel can be bound again
            // after an out-of-channel packet hid the share row.
            hcShareToFriends.setVisibility(View.VISIBLE);
            if (isNotInChannel) {
                hcShareToFriends.setVisibility(View.GONE);
                hcShareGuideTips.setVisibility(View.GONE);
                thanksParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                hcRedPacketThanksBtn.setLayoutParams(thanksParams);
                hcRedPacketThanksBtn.setText("确定");
            }

            // Button text is overwritten step by step. The final result is "确定" when the user is
            // outside the packet's channel; otherwise "爱你么么哒" when the type is not 1; otherwise
            // "我知道了" for the sender, or btn_txt for anyone else.
            if (redPacketInfo.redPacketType != 1) {
                hcRedPacketThanksBtn.setText("爱你么么哒");
            }

            Box.get(ChannelController.class);
            // The second channel check puts "确定" back after the type check above may have replaced
            // it.
            hcRedPacketThanksBtn.setText(ChannelController.notInChannel(redPacketInfo.redPacketChannelId) ? "确定" : hcRedPacketThanksBtn.getText());
            setVisibility(VISIBLE);

            // Whether the list shows depends on all_list, but the rows come from top_list.
            if (redPacketInfo.all_list != null && redPacketInfo.all_list.size() > 0) {
                redPacketListAdapter = new RedPacketListAdapter();
                redPacketListAdapter.setRedPacketList(redPacketInfo.top_list);
                hcRedPacketList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                hcRedPacketList.setAdapter(redPacketListAdapter);
                hcRedPacketList.setVisibility(VISIBLE);
                hcRedPacketNoClickView.setVisibility(GONE);
            } else {
                hcRedPacketList.setVisibility(GONE);
                hcRedPacketNoClickView.setVisibility(VISIBLE);
            }

            Hc.HC_ChannelUser hc_channelUser = redPacketInfo.from_user;
            if (hc_channelUser != null) {
                HcImageLoader.loadUserImage(hcUserImage, hc_channelUser.userInfo.uid, hc_channelUser.userInfo.imageUrl, true);
                hcUserName.setForceMarquee(true);
                hcUserName.setText(hc_channelUser.userInfo.name);
            }

            checkRedPacket(redPacketInfo);
        }

    }

    /**
     * Takes the first all_list entry whose uid matches the current user. If no entry matches, both
     * amounts stay 0 and the "nothing grabbed" layout is shown. Amounts that match none of the
     * three branches, such as a negative clickAmount, leave the previous layout and content
     * untouched. A null all_list changes nothing.
     */
    void checkRedPacket(RedPackageController.HC_RedPacketEndInfo info) {
        if (info.all_list != null) {
            int uid = Box.get(UserController.class).getUserId();
            Hc.HC_GiftInfo[] giftlist = null;
            int clickAmount = 0;
            int awardAmount = 0;
            for (int i = 0; i < info.all_list.size(); i++) {
                Hc.HC_RedPacketResult hc_redPacketResult = info.all_list.get(i);
                if (uid == hc_redPacketResult.uid) {
                    giftlist = hc_redPacketResult.giftlist;
                    clickAmount = hc_redPacketResult.clickAmount;
                    awardAmount = hc_redPacketResult.awardAmount;
                    break;
                }
            }

            if (Box.get(CompereMissionController.class).isTCoinRedPacket(info.redPacketType)) {
                hcTips.setText("Tips：抢的多才有机会瓜分更多T豆哦");
            } else {
                hcTips.setText("Tips：抢的多才有机会瓜分更多礼物哦");
            }

            curClickAmount = clickAmount;
            Log.d("hc.RainRedPackageController", "on:" + "HC_RedPacketEndInf== infclickAmount=" + clickAmount + " awardAmount=" + awardAmount + " redPacketInfo.red_packet_id=" + info.red_packet_id + " ");
            FrameLayout.LayoutParams resTipsParams = (FrameLayout.LayoutParams) hcRedPacketResTips.getLayoutParams();
            FrameLayout.LayoutParams resViewParams = (FrameLayout.LayoutParams) hcRedPacketResView.getLayoutParams();
            FrameLayout.LayoutParams clickNumParams = (FrameLayout.LayoutParams) hcRedPacketClickNum.getLayoutParams();
            // Margins are multiples of hc_one_dp, cast to int after multiplying, so 2.75 px per dp
            // gives 29 × 2.75 = 79 px.
            if (clickAmount == 0) {
                hcRedPacketClickNum.setVisibility(GONE);
                hcRedPacketResTips.setText(L.S(R.string.hcRedPacketRes2));
                resTipsParams.setMargins(0, 0, 0, (int) (29 * L.dimen(R.dimen.hc_one_dp)));
                resViewParams.setMargins(0, 0, 0, (int) (51 * L.dimen(R.dimen.hc_one_dp)));
                hcRedPacketResTips.setLayoutParams(resTipsParams);
                hcRedPacketResView.setLayoutParams(resViewParams);
                // giftlist is passed here but is not read in this case; only the text branch of
                // addRedPacketResView runs.
                addRedPacketResView(giftlist, clickAmount, awardAmount);
            } else if (clickAmount > 0 && awardAmount == 0) {
                hcRedPacketClickNum.setVisibility(VISIBLE);
                hcRedPacketClickNum.setText("抢到" + clickAmount + "个红包，但是");
                hcRedPacketResTips.setText(L.S(R.string.hcRedPacketRes3));
                clickNumParams.setMargins(0, (int) (12 * L.dimen(R.dimen.hc_one_dp)),0,0);
                resTipsParams.setMargins(0, 0, 0, (int) (18 * L.dimen(R.dimen.hc_one_dp)));
                resViewParams.setMargins(0, 0, 0, (int) (40 * L.dimen(R.dimen.hc_one_dp)));
                hcRedPacketResTips.setLayoutParams(resTipsParams);
                hcRedPacketResView.setLayoutParams(resViewParams);
                // Positive clickAmount only comes from a matched entry, so passing null here is
                // harmless because the text branch ignores the list.
                addRedPacketResView(null, clickAmount, awardAmount);
            } else if (clickAmount > 0 && awardAmount > 0) {
                hcRedPacketClickNum.setVisibility(VISIBLE);
                if (Box.get(CompereMissionController.class).isTCoinRedPacket(info.redPacketType)) {
                    hcRedPacketClickNum.setText("抢到" + clickAmount + "个红包，瓜分T豆");
                    hcRedPacketResTips.setText(L.S(R.string.hcRedPacketRes4));
                } else {
                    hcRedPacketClickNum.setText("抢到" + clickAmount + "个红包，瓜分礼物");
                    hcRedPacketResTips.setText(L.S(R.string.hcRedPacketRes1));
                }
                resTipsParams.setMargins(0, 0, 0, (int) (8 * L.dimen(R.dimen.hc_one_dp)));
                resViewParams.setMargins(0, 0, 0, (int) (30 * L.dimen(R.dimen.hc_one_dp)));
                clickNumParams.setMargins(0, (int) (12 * L.dimen(R.dimen.hc_one_dp)),0,0);
                hcRedPacketResView.setLayoutParams(resViewParams);
                hcRedPacketResTips.setLayoutParams(resTipsParams);
                // Both amounts are positive only when an entry matched, so giftlist here is that
                // entry's own gift array.
                addRedPacketResView(giftlist, clickAmount, awardAmount);
            }
        }
    }

    /**
     * Clears the container first so that repeated binds do not stack views. Zero clicks, or clicks
     * without an award, get one bold 20dip text line; any other input gets one CombinView for each
     * gift.
     */
    void addRedPacketResView(Hc.HC_GiftInfo[] giftlist, int clickAmount, int awardAmount) {
        hcRedPacketResView.removeAllViews();

        TextView textView = new TextView(getContext());

        textView.setTextColor(L.color(R.color.hc_gray_f_4));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(true);
        if (clickAmount == 0) {
            textView.setText("什么都没有抢到");
            hcRedPacketResView.addView(textView);
        } else if (clickAmount > 0 && awardAmount == 0) {
            textView.setText("红包被分光了");
            hcRedPacketResView.addView(textView);
        } else {
            for (int i = 0; i < giftlist.length; i++) {
                CombinView combinView = CombinView_.build(getContext());
                // Each CombinView also receives the total gift count, so that it can size or lay
                // itself out relative to its siblings.
                combinView.bind(giftlist.length, giftlist[i].giftId, giftlist[i].giftAmount, false);
                hcRedPacketResView.addView(combinView);
            }
        }
    }

    @AfterViews
    void onAfterView() {
        // Forces the panel to fill its parent, whatever layout params the inflater set.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    /**
     * The dialog is always hidden. A thanks request goes out only when the viewer is not the
     * sender and is in the packet's channel, matching the "确定" button text shown in the other
     * cases.
     */
    @Click
    void hcRedPacketThanksBtnClicked() {
        UIBus.post(new OP.HideDetailDialog(returnGiftNum, uid));
        if (!isSelfId && !isNotInChannel) {
            RedPackageController redPackageController = Box.get(RedPackageController.class);
            redPackageController.requestRedPacketSayThanks();
        }
    }

    @Click
    void hcCloseBtnClicked() {
        UIBus.post(new OP.HideDetailDialog(returnGiftNum, uid));
    }

    @Click
    void hc_content_layoutClicked() {
        UIBus.post(new OP.HideDetailDialog(returnGiftNum, uid));
    }


    /**
     * Hides the dialog, then shows the share popup when the plugin version check passes; otherwise
     * it shares a text that names the sender and the current channel. Choosing a popup item
     * dismisses the popup. 100 ms later the red packet is shared through the activity with the
     * sender's name and curClickAmount, and 500 ms after that a share is reported with the user's
     * name cut to 10 and the chosen target's title. Opening the popup dims the panel to 0.1 alpha,
     * and dismissing it restores full alpha.
     */
    @Click
    void hcShareToFriendsClicked() {
        UIBus.post(new OP.HideDetailDialog(returnGiftNum, uid));
        if (PluginEntrance.isValidVer("2.5.3")) {
            if (sharePopupWindow == null) {
                int height = (int) L.dimen(R.dimen.hc_share_height);
                sharePopupWindow = new SharePopupWindow(getContext(), height, new SharePopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemClicked(int pos, final int shareType) {
                        // The title is read before dismiss and captured as final for the delayed
                        // task.
                        final String shareTo = sharePopupWindow.getShareTitle(shareType);
                        sharePopupWindow.dismiss();
                        if (getContext() instanceof HappyCityActivity) {
                            Task.create().oneShot(100, new Task.TaskFunc() {
                                @Override
                                public Task.Result exec() {
                                    ((HappyCityActivity) getContext()).shareRedPacketOut(shareType, hcUserName.getText().toString(), curClickAmount, false);
                                    Task.create().oneShot(500, new Task.TaskFunc() {
                                        @Override
                                        public Task.Result exec() {
                                            Box.get(UserController.class).shareOut(MsgUtil.UserInfoBuilder.cutName(Box.get(UserController.class).getName(), 10), shareTo, 2);
                                            return null;
                                        }
                                    });
                                    return null;
                                }
                            });
                        }
                    }
                });
                sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        RedPacketFrame.this.setAlpha(1);
                    }
                });
            }

            // Anchoring to the thanks button only supplies the window; the popup sits at the
            // bottom of it.
            sharePopupWindow.showAtLocation(hcRedPacketThanksBtn, Gravity.BOTTOM, 0, 0);
            ((HappyCityActivity) getContext()).getWindow().getAttributes();
            sharePopupWindow.update();
            setAlpha(0.1f);
        } else {
            if (getContext() instanceof HappyCityActivity) {
                ChannelController controller = Box.get(ChannelController.class);
                String content = String.format("我在TT分享了【%s】的拼手速红包雨，快来一起挑战吧，在【%s】直播间。", hcUserName.getText().toString(),
                        controller.getChannelName());
                ((HappyCityActivity) getContext()).share(content, controller.getChannelId(), controller.getShowImage(0));
            }
        }

    }

    @Override
    public boolean keyback() {
        if (this != null && getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (getParent() != null) {
                ViewGroup currentView = (ViewGroup) getParent();
                if (currentView != null) {
                    currentView.removeView(RedPacketFrame.this);
                }
            }
            UIBus.post(new OP.ResetBetTips());
            return true;
        }
        return false;
    }
}
