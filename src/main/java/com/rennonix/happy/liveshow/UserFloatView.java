/*
 * Shows a floating profile card for one channel user, with the actions the viewer may take on that
 * user in a live show. refresh() fills the card from an HC_ChannelUser and optional level info,
 * stores the target, and enables buttons depending on whether the viewer is in a live show, is the
 * target, or can manage the target. The manage, report and block actions open ReportPopupWindow
 * lists whose entries run Executor callbacks or send channel requests. Results come back through
 * UIBus subscriptions that are active while the view is attached. close() cancels pending work,
 * clears targetUser and detaches the view, and several asynchronous callbacks check targetUser so
 * they do nothing after that.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.L;
import com.rennonix.happy.LikeController;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.homepage.MedalController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.store.StoreTabType;
import com.rennonix.happy.widget.MarqueeText;
import com.rennonix.happy.widget.MyConfirmDialog;
import com.rennonix.happy.widget.ReportPopupWindow;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.Tips;
import com.rennonix.happy.widget.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_user_float_view)
public class UserFloatView extends FrameLayout implements IKeyBack {

    @ViewById
    ImageButton hcCloseFloatViewBtn;
    @ViewById
    ImageView hcFloatUserImage;
    @ViewById
    MarqueeText hc_float_user_name;
    @ViewById
    Button hcCompereFollowBtn;
    @ViewById
    Button hcManageBtn;
    @ViewById
    Button hc_pub_to_say_btn;
    @ViewById
    Button hc_private_to_btn;
    @ViewById
    Button hc_open_guard_btn;
    @ViewById
    TextView hcSignatureText;
    @ViewById
    TextView hcReport_defriend_TextView;
    @ViewById
    TextView hcUserLevelText;
    @ViewById
    TextView hcAdminUserDesc;
    @ViewById
    TextView hcUserTypeIcon;
    @ViewById
    TextView hcUserTTNumberTextView;
    @ViewById
    TextView hcUserFollowerTextView;
    @ViewById
    TextView hcUserLevelIcon;

    @ViewById
    TextView hcUserLevelTypeText;
    @ViewById
    TextView hcUserLevelImageView;

    @ViewById
    TextView hcUserExperienceText;
    @ViewById
    TextView hcUserLevelTextView;
    @ViewById
    LinearLayout hcExperienceLayout;
    /**
     * Inner card that slides in and out and is hidden while a popup list is shown; the outer
     * FrameLayout itself is removed by close().
     */
    @ViewById
    View hcShowView;



    @ViewById
    View operator_btn_bar;

    /**
     * Handle for the asynchronous level-icon build started in refresh(); close() cancels it so the
     * callback stops updating this card.
     */
    private MsgUtil.UserInfoBuilder.CancelToken cancelToken;
    /**
     * Chooses between the ban and unban entries in setManageList(); refresh() overwrites it on
     * every call.
     */
    boolean isCanChat = true;
    boolean isFromLiveShow;
    /**
     * The user the card currently shows, or null once close() has run; callbacks and executors
     * test it before acting.
     */
    Hc.HC_ChannelUser targetUser;
    ReportPopupWindow reportPopupWindow;
    /**
     * Only refreshBlocked() sets it, and it reads false until the blocked-list reply arrives.
     */
    boolean isBlocked;
    /**
     * Pairs each action button id with its divider id, filled once the views are injected.
     */
    Map<Integer, Integer> btn2Divider = new HashMap<>();

    /**
     * Labels of the manage menu in display order; popup positions index into this list.
     */
    List<String> powerList = new ArrayList<>();

    /**
     * Action run when a manage menu entry is picked.
     */
    interface Executor {
        void onClick();
    }
    public UserFloatView(Context context) {
        super(context);
    }

    public UserFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after injection, so the R.id values refer to views already present in the inflated
     * layout.
     */
    @AfterViews
    void onAfterViews() {
        btn2Divider.put(R.id.hcCompereFollowBtn, R.id.hcDivider1);
        btn2Divider.put(R.id.hcManageBtn, R.id.hcDivider2);
        btn2Divider.put(R.id.hc_pub_to_say_btn, R.id.hcDivider3);

    }

    /**
     * Removes the card from its parent and returns true when it was attached, so the back press
     * counts as handled; returns false when there is no parent.
     */
    @Override
    public boolean keyback() {
        if (this != null && getParent() != null) {
            ViewGroup vg = (ViewGroup) getParent();
            if (vg != null) {
                vg.removeView(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when user is null. currentUserLevel may be null, in which case the level type,
     * experience bar and follower count keep their previous content; the bus handlers below rely
     * on this when they re-run refresh() with null.
     */
    public void refresh(Hc.HC_ChannelUser user, boolean isCanChat, boolean fromBottom,Hc.HC_GetExpInfoRsp currentUserLevel, boolean isFromLiveShow) {
        if (user != null) {
            ViewUtils.show(UserFloatView.this);
            hcShowView.clearAnimation();
            // The slide-in animation plays only when fromBottom is true; re-refreshes from bus
            // events pass false, so the card does not animate again.
            if(fromBottom) {
                hcShowView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top));
            }

            // Keeps the card above sibling views added to the same parent after it.
            bringToFront();

            ChannelController channelController = Box.get(ChannelController.class);
            // Clears the admin description up front; it is shown again below only for targets
            // whose officialLevel is 10 or more.
            hcAdminUserDesc.setVisibility(GONE);
            hcAdminUserDesc.setText("");
            hcSignatureText.setText(user.userInfo.sign);
            if (TextUtils.isEmpty(user.userInfo.sign)){
                hcSignatureText.setText("用户很懒, 什么都没留下~");
            }
            // These fields are stored before refreshBlocked(), because its callback compares the
            // blocked list against targetUser.
            this.isCanChat = isCanChat;
            this.isFromLiveShow = isFromLiveShow;
            this.targetUser = user;
            refreshBlocked();

            UserController userController = Box.get(UserController.class);

            // Limits the name through cutName with 10 as the limit before it goes into the
            // marquee.
            CharSequence userName  = MsgUtil.UserInfoBuilder.cutName(user.userInfo.name, 10);
            if(currentUserLevel != null){
                if(user.userInfo.isCompere){
                    hcUserLevelTypeText.setText("主播等级");
                    hcUserLevelImageView.setText(MsgUtil.UserInfoBuilder.getCompereLevelIcon(currentUserLevel.level,0));
                    setHcUserExperienceText(currentUserLevel);
                    // Shows the next level and the remaining amount. For example, level 4, expNeed
                    // 120 and exp 30 give "LV5 还需90成长值".
                    hcUserLevelTextView.setText(SpanUtils.concat("LV"+(currentUserLevel.level+1)+" 还需" + (currentUserLevel.expNeed - currentUserLevel.exp)+"成长值"));
                    ViewUtils.batchSetVisibility(View.VISIBLE,hcExperienceLayout);
                }else {
                    hcUserLevelTypeText.setText("用户等级");
                    ViewUtils.batchSetVisibility(View.GONE,hcExperienceLayout);
                }

                hcUserFollowerTextView.setText(SpanUtils.concat(SpanUtils.getColorString("粉丝数 ", L.color(R.color.hc_gray_f_1)),SpanUtils.getColorString(String.valueOf(currentUserLevel.likeCount), L.color(R.color.hc_gray_f_4))));
            }
            // Builds the badge text with membership and nobility marks but no name, compere, admin
            // or tail light; the medal callbacks below reuse it.
            CharSequence userType = new MsgUtil.UserInfoBuilder(user).color(L.color(R.color.hc_gray_f_4))
                    .showCompere(false)
                    .showAdmin(false)
                    .showMember(true)
                    .showNobility(true)
                    .showTailLight(false)
                    .showName(false).build();
            // Debug builds append the uid to the displayed name.
            if (!DebugConst.isRelease) {
                userName = SpanUtils.concat(userName, " ", Integer.toString(user.uid)).toString();
            }
            // Shows a synchronous level icon at once; the asyncBuild result below replaces it when
            // ready unless close() cancels the token first.
            hcUserLevelIcon.setText(MsgUtil.UserInfoBuilder.getUserLevelIcon(user.userInfo.level, 0));
            cancelToken = new MsgUtil.UserInfoBuilder(user.userInfo).color(L.color(R.color.hc_gray_f_4))
                    .showUserLevel(user.userInfo.level)
                    .showTailLight(false)
                    .showName(false)
                    .showGuard(false)
                    .showVip(false)
                    .showNobility(false)
                    .asyncBuild(new ICallback<CharSequence>() {
                        @Override
                        public void onSuccess() {
                            hcUserLevelIcon.setText(getResult());
                        }

                    });

            hcUserTTNumberTextView.setVisibility(View.GONE);
            Log.d("TAG","refresh: officialLevel"+userController.getUserInfo().officialLevel);
            // Targets with officialLevel 10 or more also show their TT alias, when present, and
            // their uid. Everyone else keeps both hidden from the resets above.
            if (user.userInfo.officialLevel >= 10) {
                if (TextUtils.isEmpty(user.userInfo.ttAlias)){
                    hcUserTTNumberTextView.setVisibility(View.GONE);
                }else {
                    hcUserTTNumberTextView.setText("TT号:"+user.userInfo.ttAlias);
                    hcUserTTNumberTextView.setVisibility(VISIBLE);
                }

                hcAdminUserDesc.setVisibility(VISIBLE);
                hcAdminUserDesc.setText("uid:"+Integer.toString(user.uid));
            }
            hc_float_user_name.setForceMarquee(true);
            hc_float_user_name.setText(userName);
            HcImageLoader.loadUserImage(hcFloatUserImage, user.userInfo.uid, user.userInfo.imageUrl, true);
            hcUserLevelText.setText(SpanUtils.concat(userType,MsgUtil.UserInfoBuilder.getTailLightIcon(UserType.getUserTailLight(user.userInfo))));
            // On success the medal image is fetched off the UI thread and added to the badge text;
            // on failure the badge is set to the type text plus the tail light only.
            Box.get(MedalController.class).loadUserMedal(user.uid, new ICallback<Hc.HC_UserMedalInfo>() {
                @Override
                public void onSuccess() {
                    downMedalBitmap(userType, Box.get(ResourceControler.class).getMetalLevelResource(getResult().medal));
                }
                @Override
                public void onFailed() {
                    hcUserLevelText.setText(SpanUtils.concat(userType,MsgUtil.UserInfoBuilder.getTailLightIcon(UserType.getUserTailLight(user.userInfo))));
                    super.onFailed();
                }
            });


            // Picks the first matching role icon in this order: official, channel owner, admin
            // type. Otherwise the icon is cleared.
            if (user.userInfo.officialLevel >= 10) {

                hcUserTypeIcon.setText(SpanUtils.getBitmap(R.mipmap.hc_official, (int) L.dimen(R.dimen.hc_one_dp)));
            }else if(channelController.isChannelOwerner(user.uid)){
                hcUserTypeIcon.setText(SpanUtils.getBitmap(R.mipmap.hc_icon_fangzhu,(int)L.dimen(R.dimen.hc_one_dp)));

            }else if (UserType.isAdmin(user.adminType)){
                hcUserTypeIcon.setText(SpanUtils.getBitmap(UserType.getAdminIcon(user.adminType),(int)L.dimen(R.dimen.hc_one_dp)));
            } else {
                hcUserTypeIcon.setText("");
            }

            // Outside a live show all actions are disabled, and the manage list is emptied so
            // stale entries from an earlier target cannot be selected.
            if(!isFromLiveShow){
                powerList.clear();
                powerItem.clear();
                hc_open_guard_btn.setVisibility(GONE);

                setHcReportBtnVisible(false);

                ViewUtils.batchSetFocusable(false, R.color.hc_unable, hcManageBtn,hc_pub_to_say_btn,hc_private_to_btn,hcCompereFollowBtn);
            }else {
                // The manage button is enabled only when the viewer's own channel user can manage
                // the target.
                setViewFocusable(hcManageBtn,
                        userController.canManage(Box.get(UserController.class).getChannelUser(), user));
                Hc.HC_ChannelUser selfUser = Box.get(UserController.class).getChannelUser();

                boolean isGuard = selfUser.isGuard;
                // The label depends on whether the target owns the channel and whether the viewer
                // (not the target) is already a guard.
                hc_open_guard_btn.setText(channelController.isChannelOwerner(user.uid) && !isGuard ? "开通骑士":"续费骑士");
                hc_open_guard_btn.setVisibility(VISIBLE);
                // When viewers open their own card, follow, public and private say are disabled
                // and report is hidden.
                if(userController.getUserId() == user.uid){

                    setHcReportBtnVisible(false);

                    ViewUtils.batchSetFocusable(false, R.color.hc_unable, hcCompereFollowBtn,hc_pub_to_say_btn,hc_private_to_btn);
                    hc_open_guard_btn.setVisibility(GONE);
                }else{
                    ViewUtils.batchSetFocusable(true, R.color.hc_gray_f_4, hc_pub_to_say_btn,hc_private_to_btn);
                    setFollowBtn(user.userInfo.uid);
                    setHcReportBtnVisible(user.userInfo.isCompere);
                }

                // This runs after the branches above and decides the final visibility. For
                // example, a viewer opening their own card in a channel they own still sees the
                // guard button, because the owner check re-shows it.
                if(channelController.isChannelOwerner(user.uid)){
                    hc_open_guard_btn.setVisibility(VISIBLE);
                }else {
                    hc_open_guard_btn.setVisibility(GONE);
                }
            }


        }


    }

    @Background
    void downMedalBitmap(CharSequence userType,String imgUrl){
        Bitmap bitmap = HcImageLoader.syncLoadImage(getContext(),imgUrl);
        Drawable drawable = new BitmapDrawable(getContext().getResources(),bitmap);
       if(drawable != null && userType != null){
           setMedalBitmap(drawable,userType);
       }
    }

    /**
     * Reads targetUser, so it does nothing once close() has set targetUser to null.
     */
    @UiThread
    void setMedalBitmap(Drawable drawable, CharSequence userType){
        if (targetUser == null) {
            return;
        }
        // The medal bitmap is placed between the type text and the tail light, scaled from 16
        // one-dp units.
        hcUserLevelText.setText(SpanUtils.concat(userType,SpanUtils.getBitmap(drawable,0,(int)(L.dimen(R.dimen.hc_one_dp) * 16))
                ,MsgUtil.UserInfoBuilder.getTailLightIcon(UserType.getUserTailLight(targetUser.userInfo))));
    }

    /**
     * The label is both the menu text and the map key, so a repeated label would replace the
     * earlier executor while still showing twice in the list.
     */
    void addExecutor(String name, Executor executor) {
        powerList.add(name);
        powerItem.put(name, executor);
    }

    Map<String, Executor> powerItem = new HashMap<>();

    boolean hasBanChatPower;
    boolean hasKickPower;
    boolean hasChorusChatPower;
    boolean hasLinkMicPower;
    boolean revokeAdmin;
    boolean revokeGrandAdmin;
    int adminType;
    /**
     * Rebuilds the manage menu from the power flags that hcManageBtnClicked() sets just before
     * calling it. Each executor is chosen from the target's current state, for example ban versus
     * unban from isCanChat, or take down versus put up from isOnMic.
     */
    void setManageList() {
        if (powerList != null) {
            powerList.clear();
            powerItem.clear();
        }


        if (hasBanChatPower) {
            if (isCanChat) {
                // The ban and unban executors show a message instead of sending a request when the
                // target has already left the channel.
                addExecutor(L.S(R.string.hc_ban_talk), new Executor() {
                    @Override
                    public void onClick() {
                        if (targetUser == null) {
                            return;
                        }
                        if (L.isFastClick()) {
                            return;
                        }
                        if (Box.get(ChannelController.class).isUserLeave(targetUser.uid)) {
                            Tips.showMessage(getContext(), getContext().getString(R.string.hc_user_has_leave));
                        } else {
                            Box.get(ChannelController.class).banChat(targetUser.uid);
                        }
                    }
                });
            } else {
                addExecutor(L.S(R.string.hc_unban_talk), new Executor() {
                    @Override
                    public void onClick() {
                        if (targetUser == null) {
                            return;
                        }
                        if (L.isFastClick()) {
                            return;
                        }

                        if (Box.get(ChannelController.class).isUserLeave(targetUser.uid)) {
                            Tips.showMessage(getContext(), getContext().getString(R.string.hc_user_has_leave));
                        } else {
                            Box.get(ChannelController.class).unbanChat(targetUser.uid);
                        }
                    }
                });
            }
        }


        if (hasKickPower) {
            addExecutor("踢出房间", new Executor() {
                @Override
                public void onClick() {
                    if (targetUser == null) {
                        return;
                    }

                    if (L.isFastClick()) {
                        return;
                    }
                    hc_kick_room_btnClicked();
                }
            });
        }

        // A null targetUser here returns from the whole method, so the admin and link-mic groups
        // after it are not added either.
        if (hasChorusChatPower) {
            if(targetUser == null){
                return;
            }
            boolean isOnMic = Box.get(ChannelController.class).isOnMic(targetUser.uid);
            if (isOnMic) {
                addExecutor("抱下麦序", new Executor() {
                    @Override
                    public void onClick() {
                        if (targetUser == null) {
                            return;
                        }

                        if (L.isFastClick()) {
                            return;
                        }

                        Box.get(ChannelController.class).requestQuitMic(targetUser.uid);
                    }
                });
            } else {
                addExecutor("抱上麦序", new Executor() {
                    @Override
                    public void onClick() {
                        if (targetUser == null) {
                            return;
                        }

                        if (L.isFastClick()) {
                            return;
                        }
                        Box.get(ChannelController.class).requestJoinMic(0, targetUser.uid);

                    }
                });
            }

        }
        // revokeAdmin and revokeGrandAdmin both come from the same canSetAdmin call, so these two
        // groups always appear together. Each offers add or revoke depending on the target's
        // current admin type.
        if (revokeAdmin) {
            // 设置为普通管理员
            if(targetUser == null){
                return;
            }
            boolean isCommonAdmin =  UserType.isCommonAdmin(targetUser.adminType);
            if (isCommonAdmin) {
                addExecutor("撤销普通管理员身份", new Executor() {
                    @Override
                    public void onClick() {
                        // The request type numbers are passed unchanged to requestSetAdmin through
                        // hc_revokeAdmin_btnClicked.
                        hc_revokeAdmin_btnClicked(5);
                    }
                });
            } else {
                addExecutor("添加为普通管理员", new Executor() {
                    @Override
                    public void onClick() {
                        hc_revokeAdmin_btnClicked(3);
                    }
                });
            }
        }
        if (revokeGrandAdmin) {
            if(targetUser == null){
                return;
            }
            boolean isGrandAdmin = UserType.isGrandAdmin(targetUser.adminType);
            if (isGrandAdmin) {
                addExecutor("撤销高级管理员身份", new Executor() {
                    @Override
                    public void onClick() {

                        if (L.isFastClick()) {
                            return;
                        }

                        hc_revokeAdmin_btnClicked(5);
                    }
                });
            } else {
                addExecutor("添加为高级管理员", new Executor() {
                    @Override
                    public void onClick() {
                        if (L.isFastClick()) {
                            return;
                        }

                        hc_revokeAdmin_btnClicked(2);

                    }
                });
            }
        }
        // The start link-mic entry is offered only when the target has no publish info.
        // hasLinkMicPower already requires the target to be on mic.
        if(hasLinkMicPower){
            ChannelController channelController = Box.get(ChannelController.class);
            if(targetUser == null){
                return;
            }
            Hc.HC_PublishInfo hcPublishInfo = channelController.getPublishInfo(targetUser.uid);
            boolean isPublishing = hcPublishInfo == null? false:true;
            if(isPublishing == false){
                addExecutor("开启连麦", new Executor() {
                    @Override
                    public void onClick() {
                       if(targetUser == null){
                           return;
                       }
                        if (L.isFastClick()) {
                            return;
                        }

                       channelController.requestChorus(targetUser.uid);

                    }
                });
            }
        }
    }

    /**
     * The report/block entry is visible only when the flag is true; refresh() passes whether the
     * target is a compere.
     */
    private void setHcReportBtnVisible(boolean hcCompereFollowBtnVisible) {

        hcReport_defriend_TextView.setVisibility(hcCompereFollowBtnVisible?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending report-window task so it cannot show a popup for a detached card.
        reportManageTask.stop();
        UIBus.unregister(this);
    }


    /**
     * Keeps focusable, clickable and enabled in step, and greys the text when disabled, so a
     * disabled button looks inactive and ignores clicks.
     */
    void setViewFocusable(Button btn, boolean focusable) {

        btn.setFocusable(focusable);
        btn.setClickable(focusable);
        btn.setEnabled(focusable);
        if(focusable){
            btn.setTextColor(L.color(R.color.hc_gray_f_4));
        }else{
            btn.setTextColor(L.color(R.color.hc_unable));
        }

    }

    ReportPopupWindow report_Defriend_popwindow;
    /**
     * Hides the inner card and dims the root while the popup is open. "举报" is always listed; a
     * block or unblock entry, chosen from isBlocked, is added only when the target is not the
     * viewer.
     */
    @Click
    void hcReport_defriend_TextViewClicked() {
        hcShowView.setVisibility(View.INVISIBLE);
        getRootView().setBackgroundResource(R.color.hc_20_trans_black);

        ChannelController channelController = Box.get(ChannelController.class);
        List<String> reportlist = new ArrayList<>();
        reportlist.add("举报");
        if(targetUser.uid != channelController.getSelfUserId()){
            // 不能拉黑自己
            if(isBlocked){
                reportlist.add("取消拉黑");
            }else {
                reportlist.add("拉黑");
            }
        }


        int listcount=reportlist.size();
       // Height is one hc_height56 row per entry plus two common margins plus one title height.
       // For example, two entries give two rows, two margins and one title.
       int height =(int)(L.dimen(R.dimen.hc_height56)*listcount )
                +(int)L.dimen(R.dimen.hc_common_margin) *2
                + (int) L.dimen(R.dimen.hc_rank_user_title_hight_show);
        report_Defriend_popwindow = new ReportPopupWindow(getContext(), height,reportlist, new ReportPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemClicked(int pos, String Content) {

                if(Content.equals("举报")){
                    showReportWindow();
                }

                if(Content.equals("拉黑")){
                    showConfirmDialog("确认拉黑吗?");
                }
                if(Content.equals("取消拉黑")){
                    showConfirmDialog("取消拉黑吗?");
                }

                report_Defriend_popwindow.dismiss();
            }
        }, false);
        // Dismissing this popup hides the whole card. The report and confirm flows that follow set
        // it visible again.
        report_Defriend_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setVisibility(INVISIBLE);
                setVisible(View.GONE);
            }
        });

        report_Defriend_popwindow.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
        report_Defriend_popwindow.update();
    }

    /**
     * The choice between block and unblock is made from isBlocked when the positive button is
     * pressed. The server reply reaches the HC_BlockUserRsp or HC_UnblockUserRsp handlers below.
     */
    void showConfirmDialog(String msg) {
        final ChannelController channelController = Box.get(ChannelController.class);
        MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                .setMessage(msg)
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                report_Defriend_popwindow.dismiss();
                                dialog.dismiss();

                                setVisible(View.INVISIBLE);

                            }
                        }).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setVisible(View.INVISIBLE);

                                dialog.dismiss();
                                report_Defriend_popwindow.dismiss();


                                if(isBlocked) {
                                    channelController.unBlockUser(targetUser.uid);
                                }else {
                                    channelController.blockUser(targetUser.uid);

                                }

                            }
                        });

        MyConfirmDialog dialog = builder.create();
        // Makes the card visible while the dialog is up; both buttons set it back to INVISIBLE.
        setVisible(View.VISIBLE);
        dialog.show();

    }

    /**
     * A zero ret counts as success, which shows a message and reloads the block state. The card
     * closes whatever the result.
     */
    @Subscribe
     void on(Hc.HC_UnblockUserRsp event) {
         if (event.baseRsp.ret == 0) {
             Tips.showMessage(getContext(), "操作成功!");
             refreshBlocked();
         }
        close();

    }

    @Subscribe
    void on(Hc.HC_BlockUserRsp event) {
        if (event.baseRsp.ret == 0) {
            Tips.showMessage(getContext(), "操作成功!");
            refreshBlocked();
        }
        close();
    }

    /**
     * Sets isBlocked to false at once, then sets it true only when the fetched list contains
     * targetUser.uid. Nothing is changed if the card was closed before the reply.
     */
    void refreshBlocked() {
        isBlocked = false;
        final ChannelController channelController = Box.get(ChannelController.class);
        channelController.getBlockedList(new ReqCallback<Hc.HC_GetBlockedListRsp>() {
            @Override
            public void on() {
                if (targetUser == null) {
                    return;
                }
                for (int uid : rsp.uidList) {
                    if (uid == targetUser.uid) {
                        isBlocked = true;
                        break;
                    }
                }
            }
        });
    }

    /**
     * Single task that holds the deferred report window; onDetachedFromWindow() stops it.
     */
    Task reportManageTask = Task.create();
    void showReportWindow() {

        // Builds and shows the report popup inside a one-shot task with a delay of 10, not inline.
        reportManageTask.oneShot(10L, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                final List<String> reportlist = Arrays.asList(getContext().getResources().getStringArray(R.array.hc_reportlist));

                int listcount=reportlist.size();
                // Unlike the other lists, this height counts the title height twice and one fewer
                // row. For example, five report reasons give four rows, two margins and two title
                // heights.
                int height =(int) L.dimen(R.dimen.hc_rank_user_title_hight_show)
                        + (int) (L.dimen(R.dimen.hc_height56) * (listcount - 1))
                        + (int) L.dimen(R.dimen.hc_common_margin) * 2
                        + (int) L.dimen(R.dimen.hc_rank_user_title_hight_show);
                reportPopupWindow = new ReportPopupWindow(getContext(), height, reportlist, new ReportPopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemClicked(int pos, String Content) {

                        // The position and text of the chosen reason go to reportIllegal with the
                        // target uid.
                        Box.get(UserController.class).reportIllegal(pos, targetUser.uid,Content,getContext());
                        reportPopupWindow.dismiss();

                    }
                }, true);


                // Closing the report popup clears the dim background and closes the card.
                reportPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        getRootView().setBackgroundResource(R.color.hc_alpha);
                        close();
                    }
                });
                setVisible(View.VISIBLE);
                reportPopupWindow.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);

                getRootView().setBackgroundResource(R.color.hc_20_trans_black);
                reportPopupWindow.update();
                return null;
            }
        });
    }

    /**
     * Computes every power flag for the viewer against targetUser, then builds the menu. When no
     * entry results, nothing is shown and the card stays as it is.
     */
    @Click
    void hcManageBtnClicked() {

        UserController userController = Box.get(UserController.class);
        ChannelController channelController = Box.get(ChannelController.class);

        hasBanChatPower = userController.canBanChat(targetUser);

        hasKickPower = userController.canKickRoom(targetUser);

        hasChorusChatPower = userController.canJoinMic( Box.get(UserController.class).getChannelUser(),targetUser);

        // 设置管理员 app的管理员权限
        revokeAdmin = userController.canSetAdmin(Box.get(UserController.class).getChannelUser(), targetUser);
        revokeGrandAdmin = userController.canSetAdmin(Box.get(UserController.class).getChannelUser(), targetUser);
        boolean isOnMic = Box.get(ChannelController.class).isOnMic(targetUser.uid);
        // Link-mic power needs the target to be on mic as well as the viewer's permission.
        hasLinkMicPower = isOnMic && userController.canLinkMic(userController.getChannelUser(),targetUser);



        setManageList();
        if (powerList != null && powerList.size() > 0) {
            hcShowView.setVisibility(View.INVISIBLE);
            int listsize = powerList.size();
            // Same sizing as the report/block list: one row per entry plus two margins and one
            // title height.
            int height = (int) (L.dimen(R.dimen.hc_height56) * listsize)
                    +(int)L.dimen(R.dimen.hc_common_margin) *2
                    + (int) L.dimen(R.dimen.hc_rank_user_title_hight_show);
            reportPopupWindow = new ReportPopupWindow(getContext(), height, powerList, new ReportPopupWindow.OnItemSelectListener() {
                @Override
                public void onItemClicked(int pos, String Content) {
                    // The popup is dismissed before the action runs, so its dismiss listener hides
                    // the card before onManageSelected() closes it.
                    reportPopupWindow.dismiss();
                    onManageSelected(pos);
                }
            }, false);
            reportPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    getRootView().setBackgroundResource(R.color.hc_alpha);
                    setVisible(View.GONE);
                }
            });
             // Anchors the popup to the activity content view, which requires the context to be a
             // HappyCityActivity.
             View vContent=((HappyCityActivity)getContext()).findViewById(android.R.id.content);
            reportPopupWindow.showAtLocation(vContent, Gravity.BOTTOM, 0, 0);
            reportPopupWindow.update();
            getRootView().setBackgroundResource(R.color.hc_20_trans_black);
        }
    }

    /**
     * Looks up the executor through the label at pos. The card closes only when an executor was
     * found.
     */
    void onManageSelected(int pos) {
        Executor executor = powerItem.get(powerList.get(pos));
        if (executor != null) {
            executor.onClick();
            close();
        }
    }

    @Click
    void hc_private_to_btnClicked() {
        // Posts a private-say target to the bus, removes this card from KeyBackControler, then
        // closes.
        UIBus.post(new OP.SayTarget(targetUser.uid, true));
        Box.get(KeyBackControler.class).remove(this);
        close();
    }


    @Click
    void hc_pub_to_say_btnClicked() {
        // Posts a public-say target for the shown user, then closes.
        UIBus.post(new OP.SayTarget(targetUser.uid, false));
        close();
    }

    @Click
    void hc_open_guard_btnClicked() {
        // Opens the store on the guard tab and closes the card.
        StoreActivity.startForStore(getContext(),StoreTabType.Guard.value);
        close();

    }

    @Click
    void hcCloseFloatViewBtnClicked() {
        close();
    }

    /**
     * Cancels the pending icon build and clears targetUser first, so late callbacks that check it
     * do nothing. Then it detaches from the parent, which must be a FrameLayout, and resets the
     * root background that the popups dim.
     */
    void close() {
        if (cancelToken != null) {
            cancelToken.cancel();
            cancelToken = null;
        }
        targetUser = null;
        FrameLayout parent = (FrameLayout) getParent();

        if (parent != null) {
            parent.removeView(this);
        }
        getRootView().setBackgroundResource(R.color.hc_alpha);
    }
    void setVisible(int visible){
        setVisibility(visible);
    }

    /**
     * Plays the slide-out animation and closes only when it ends, so the card stays attached while
     * it animates.
     */
    @Click
    void hc_user_float_bk_btnClicked() {
        hcShowView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top);
        hcShowView.startAnimation(animation);
        // The listener is set after startAnimation(); it still receives the end callback because
        // the animation finishes on a later frame.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                close();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * A uid of 0 disables the button. The viewer's own uid never counts as followed.
     */
    void setFollowBtn(final int uid) {

        if(uid == 0){
            setViewFocusable(hcCompereFollowBtn, false);
        }else {
            boolean isFllowing = false;
            if(uid != Box.get(UserController.class).getUserId()){
                if(Box.get(LikeController.class).isCompereLike(uid)){
                    isFllowing = true;
                }
            }

            if(isFllowing){
                hcCompereFollowBtn.setText("已关注");
            }else{
                hcCompereFollowBtn.setText("关注");
            }
            setViewFocusable(hcCompereFollowBtn, true);
            if(!isFllowing) {
                // An unfollowed uid gets a listener that sends the follow request; on success it
                // re-runs this method, which relabels the button and removes the listener.
                hcCompereFollowBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (L.isFastClick()) {
                            return;
                        }
                        Box.get(LikeController.class).setLikeCompere(uid, true, new ICallback() {
                            @Override
                            public void onSuccess() {
                                setFollowBtn(uid);
                            }
                        }, false);
                    }
                });
            }else {
                // A followed uid keeps an enabled button whose click does nothing.
                hcCompereFollowBtn.setOnClickListener(null);
            }


        }
    }
    /**
     * Stores the request type in adminType and sends it with the target uid; does nothing after
     * close().
     */
    void hc_revokeAdmin_btnClicked(int requestType) {

        if (targetUser != null) {
            adminType = requestType;
            Box.get(ChannelController.class).requestSetAdmin(requestType, targetUser.uid);
        }
    }

    /**
     * Sends a kick request unless the target has already left, in which case a message is shown
     * instead.
     */
    void hc_kick_room_btnClicked() {

        if(Box.get(ChannelController.class).isUserLeave(targetUser.uid)){
            Tips.showMessage(getContext(), getContext().getString(R.string.hc_user_has_leave));
        } else {
            Box.get(ChannelController.class).kickUser(targetUser.uid);
        }
    }

    void linkMic() {

    }


    /**
     * A follow or unfollow reply re-runs refresh() for the same target with null level info and no
     * animation, which updates the follow button and keeps the level section as shown.
     */
    @Subscribe
    void on(Hc.HC_LikeCompereRsp e) {
        if (targetUser != null) {
            refresh(targetUser, isCanChat, false, null,isFromLiveShow);
        }

    }
    @Subscribe
    void on(Hc.HC_UnlikeCompereRsp e) {
        if (targetUser != null) {
            refresh(targetUser, isCanChat, false, null,isFromLiveShow);
        }

    }


    @Subscribe
    void on(Hc.HC_KickChannelUserRsp e){
        if(e.baseRsp.ret != 0){
            return;
        }
    }

    @Subscribe
    void on(Hc.HC_SetChannelAdminRsp e){
        if(e.baseRsp.ret != 0){
            return;
        }

    }

    /**
     * The bar spans userExperienceWidth at max level; otherwise it takes the fraction exp /
     * expNeed. For example, exp 30 and expNeed 120 give a quarter of the width.
     */
    void setHcUserExperienceText(Hc.HC_GetExpInfoRsp currentUserLevel) {
        int hcUserExperienceWidth;
        if(currentUserLevel.level == currentUserLevel.maxLevel){
            hcUserExperienceWidth = (int) L.dimen(R.dimen.userExperienceWidth);
        }else {
            float percent = (float) currentUserLevel.exp / currentUserLevel.expNeed;
            hcUserExperienceWidth = Math.round(L.dimen(R.dimen.userExperienceWidth) * percent);
        }

        // Only the width is set; null is passed for the height.
        ViewUtils.setSize(hcUserExperienceText, hcUserExperienceWidth, null);
    }
}
