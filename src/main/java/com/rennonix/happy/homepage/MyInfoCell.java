/*
 * Renders the signed-in user's profile card: avatar, signature, name, badges, account number,
 * currency balance, experience bar and a column of shortcut rows, and sends taps to other screens.
 * After view injection, onAfterView requests the balance, adds the shortcut rows and installs
 * one-shot layout listeners that measure the experience bar and pad the scroll content. bind fills
 * the user fields, and the experience section is drawn once both the cached experience info and
 * the measured bar width exist, whichever arrives last. Bus handlers receive events only between
 * attach and detach, and unbind cancels a pending asynchronous level-label build.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.StoreActivity;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.homepage.mychannel.MyChannelActivity;
import com.rennonix.happy.homepage.myfans.MyFansActivity;
import com.rennonix.happy.homepage.myfans.MyFansCell;
import com.rennonix.happy.homepage.mylike.MyInfoItemCell;
import com.rennonix.happy.homepage.mylike.MyInfoItemCell_;
import com.rennonix.happy.level.LevelController;
import com.rennonix.happy.level.growCenter.GrowCenterActivity;
import com.rennonix.happy.liveshow.AVKit;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.model.proto.Tplugin;
import com.rennonix.happy.widget.HcWebViewActivity;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.MyConfirmDialog;
import com.rennonix.happy.widget.PrivilegePopupWindow;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewUtils;
import com.rennonix.happy.widget.sectionedrecyclerview.UserExplanationDialog;

import java.util.ArrayDeque;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_my_info_cell)
public class MyInfoCell extends FrameLayout {

    @ViewById
    ImageView hcMyInfoUserImageView;
    @ViewById
    TextView hcSignatureText;
    @ViewById
    ImageView hcUserImage;

    @ViewById
    TextView hcUserTTNumberTextView;
    @ViewById
    TextView hcUserLevelTypeText;
    @ViewById
    TextView hcRichUserText;
    @ViewById
    TextView hcUserLevelTextView;
    @ViewById
    FrameLayout hcUserExperienceFrame;

    @ViewById
    TextView hcUserLevelText;

    @ViewById
    LinearLayout hcMyInfoCellItem;
    @ViewById
    View hcEmptyView;

    @ViewById
    FrameLayout hcMyInfoContentView;


    @ViewById
    ViewGroup hcUserFollowerFrame;
    @ViewById
    TextView hcUserExperienceText;


    @ViewById
    ImageButton hcExplanationBtn;


    @ViewById
    SpringScrollView hcMyInfoScrollView;

    /**
     * Set only by bind; checkLevelBitmap and setHcUserExperienceText dereference it, so they must
     * not run before bind has received a non-null user.
     */
    Hc.HC_UserInfo hcUserInfo;
    @ViewById
    TextView hcUserName;

    /**
     * Pixel width of the experience frame, 0 until the layout listener in getExperienceWidth
     * measures it; the filled bar is this width times the progress ratio.
     */
    int hcUserExperienceWidth;
    /**
     * Cached in bind so the layout listener can draw the experience section later if the width was
     * not yet known when bind ran.
     */
    Hc.HC_GetExpInfoRsp expInfo;

    @ViewById
    TextView hcTcoinText;

    @ViewById
    TextView hcYuleTTNumb;
    @ViewById
    TextView hcGameTTNumb;
    @ViewById
    LinearLayout hcExperienceLayout;

    PrivilegePopupWindow privilegePopupWindow;
    int index = Integer.MIN_VALUE;
    String[] types = {"会员", "SVIP", "骑士"};
    ArrayDeque<PrivilegeContorller.PrivilegeDataItem> privilegeDataItems = new ArrayDeque<>();

    /**
     * Schedules the delayed dismiss of the unsupported-version dialog; onDetachedFromWindow stops
     * it so it does not fire after the view leaves the window.
     */
    Task dialogTask = Task.create();
    int[] location = new int[2];

    @TargetApi(21)
    public MyInfoCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyInfoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyInfoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyInfoCell(Context context) {
        super(context);
    }

    @AfterViews
    void onAfterViews() {
        hcExplanationBtn.setVisibility(View.VISIBLE);
    }

    @Click
    void hcExplanationBtnClicked() {
        // isFastClick filters repeated taps; any exception while building or showing the dialog is
        // swallowed, so a failure leaves the screen unchanged.
        if (!L.isFastClick()) {
            try {
                UserExplanationDialog.Builder builder = new UserExplanationDialog.Builder(getContext())
                        .setImageResIds(MsgUtil.UserInfoBuilder.getUserExplanationIcon(false))
                        .setTitleImageResIds(MsgUtil.UserInfoBuilder.getUserExplanationIcon(true));
                UserExplanationDialog userExplanationDialog = builder.create();
                userExplanationDialog.show();
            } catch (Exception e) {
            }
        }
    }

    @Click
    void hcUserFansNumberFrameClicked() {
        // Sets the static list type before starting the activity. It is USER_FANS here and
        // USER_FOLLOWER in hcUserFollowerFrameClicked.
        MyFansCell.curType = MyFansCell.USER_FANS;
        MyFansActivity.startForMyFans(getContext());
    }

    @Click
    void hcTCoinFrameClicked() {

        // Assumes the view's context is a ContextWrapper, otherwise the cast throws
        // ClassCastException; the charge request gets the wrapped base context.
        BaseActivity.requestCharge(((ContextWrapper) getContext()).getBaseContext());
    }

    @Click
    void hcUserIncomeFrameClicked() {

        // The release flag picks the endpoint, and the current time is appended as the t parameter
        // so each opened URL differs.
        String url = DebugConst.isRelease ?
                "https://app-live.example/my_income/income.html?t=" + DateUtil.getCurrentTime() :
                "http://203.0.113.4:8080/hc/personal-income/my_income/income.html?t=" + DateUtil.getCurrentTime();
        toWebView(url);
    }

    /**
     * Runs on a background thread and reads hcUserInfo.level, so it only works after bind has
     * stored the user.
     */
    @Background
    void checkLevelBitmap() {
        Box.get(ResourceControler.class).checkLevelBitmap(hcUserInfo.level);
    }

    /**
     * A null user hides the whole cell; nothing is cleared, so earlier field values stay in the
     * views if it is shown again.
     */
    void bind(Hc.HC_UserInfo userInfo) {

        if (userInfo == null) {
            setVisibility(View.GONE);
        } else {
            hcUserInfo = userInfo;
            // Called after hcUserInfo is assigned because the background check reads the level
            // from that field.
            checkLevelBitmap();
            HcImageLoader.loadCompereOnlineImage(hcMyInfoUserImageView, userInfo.compereInfo, R.mipmap.hc_default_ttlogom, true);

            hcSignatureText.setText(TextUtils.isEmpty(userInfo.sign) ? "这个家伙很懒,什么也没留下" : userInfo.sign);
            HcImageLoader.loadUserImage(hcUserImage, userInfo.uid);
            CharSequence levelName = new MsgUtil.UserInfoBuilder(userInfo)
                    .color(-13487566)
                    .showCompere(false)
                    .showMember(false)
                    .showVip(false)
                    .showGuard(false)
                    .showNobility(false)
                    .build();
            hcUserName.setText(levelName);

            CharSequence sequence;
            // Each of the two flags independently chooses between two icon resources, giving four
            // combinations, always with the member icon first and the VIP icon second.
            if (userInfo.isMember && userInfo.isVip) {
                sequence = SpanUtils.concat(SpanUtils.getBitmap(R.mipmap.hc_member, (int) L.dimen(R.dimen.hc_icon_h_space)), SpanUtils.getBitmap(R.mipmap.hc_vip, (int) L.dimen(R.dimen.hc_icon_h_space)));
            } else if (userInfo.isMember && !userInfo.isVip) {
                sequence = SpanUtils.concat(SpanUtils.getBitmap(R.mipmap.hc_member, (int) L.dimen(R.dimen.hc_icon_h_space)), SpanUtils.getBitmap(R.mipmap.hc_vipg, (int) L.dimen(R.dimen.hc_icon_h_space)));
            } else if (!userInfo.isMember && userInfo.isVip) {
                sequence = SpanUtils.concat(SpanUtils.getBitmap(R.mipmap.hc_memberg, (int) L.dimen(R.dimen.hc_icon_h_space)), SpanUtils.getBitmap(R.mipmap.hc_vip, (int) L.dimen(R.dimen.hc_icon_h_space)));
            } else {
                sequence = SpanUtils.concat(SpanUtils.getBitmap(R.mipmap.hc_memberg, (int) L.dimen(R.dimen.hc_icon_h_space)), SpanUtils.getBitmap(R.mipmap.hc_vipg, (int) L.dimen(R.dimen.hc_icon_h_space)));
            }
            hcUserLevelText.setText(sequence);
            hcUserTTNumberTextView.setText(SpanUtils.concat(SpanUtils.getColorString("TT号:",
                    L.color(R.color.hc_gray_f_1)), userInfo.ttAlias));
            // Drawn here only if the width is already measured; otherwise the global layout
            // listener draws it with this cached value once the frame has a width.
            expInfo = Box.get(UserController.class).getExpInfo();

            if (expInfo != null && hcUserExperienceWidth > 0) {
                setHcUserExperienceText(expInfo);
            }
        }

    }

    /**
     * Handle of the latest asynchronous level-label build; each call to setHcUserExperienceText
     * replaces it and unbind cancels it.
     */
    private MsgUtil.UserInfoBuilder.CancelToken cancelToken;

    /**
     * Fills the level badge, the rich marker, the remaining-experience text and the bar length; it
     * needs hcUserInfo set and hcUserExperienceWidth measured for a correct bar.
     */
    public void setHcUserExperienceText(Hc.HC_GetExpInfoRsp expInfo) {

        cancelToken = new MsgUtil.UserInfoBuilder(hcUserInfo)
                .color(L.color(R.color.hc_gray_f_4))
                .showUserLevel(hcUserInfo.level)
                .showTailLight(false)
                .showName(false)
                .showGuard(false)
                .showVip(false)
                .showNobility(false)
                .asyncBuild(new ICallback<CharSequence>() {
                    @Override
                    public void onSuccess() {
                        // The result arrives asynchronously; an empty result hides the badge view
                        // instead of leaving a blank gap.
                        hcUserLevelTypeText.setText(getResult());
                        hcUserLevelTypeText.setVisibility(TextUtils.isEmpty(hcUserLevelTypeText.getText()) ? View.GONE : View.VISIBLE);
                    }
                });
        // Rich users get an inline image, everyone else an empty string, which clears any earlier
        // image.
        hcRichUserText.setText(UserType.isRich(hcUserInfo) ? SpanUtils.getBitmap(R.mipmap.hc_into_fuhao, 4) : "");
        if (expInfo.level != expInfo.maxLevel) {
            // Shows the missing experience (expNeed minus exp) and the big and child names of
            // level + 1, looked up twice from LevelController.
            hcUserLevelTextView.setText(SpanUtils.concat("还需 ", (expInfo.expNeed - expInfo.exp) + "", "经验值至",
                    Box.get(LevelController.class).getLevelName(expInfo.level + 1).bigName, "Lv.", Box.get(LevelController.class).getLevelName(expInfo.level + 1).childName));
        } else {

            hcUserLevelTextView.setText("已上升到最高级");
        }

        // Example: exp 30, expNeed 120 and a 400 px frame give ratio 0.25 and a 100 px bar; at max
        // level, or when exp exceeds expNeed, the ratio is clamped to 1 so the bar never outgrows
        // the frame.
        float ratio;
        if (expInfo.level == expInfo.maxLevel) {
            ratio = 1;
        } else {
            ratio = (float) expInfo.exp / expInfo.expNeed;
        }
        if (ratio > 1) {
            ratio = 1;
        }

        ViewUtils.setSize(hcUserExperienceText, (int) (hcUserExperienceWidth * ratio), null);
    }

    @AfterViews
    void onAfterView() {

        // The balance arrives asynchronously; until then the coin text shows only the currency
        // name set below.
        Box.get(StoreController.class).requestMoney(new ICallback<Hc.HC_QueryBalanceRsp>() {
            @Override
            public void onSuccess() {
                setMoney(getResult());
            }
        });

        // Rows must be added before addHelpView's listener runs, because that listener and the
        // RequestPrivilegeLocation handler look up rows by index.
        addMyInfoItem();

        getExperienceWidth();

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screenHeight = (int) (screenWidth * (float) 9 / 16);

        ViewGroup.LayoutParams layoutParams = hcMyInfoUserImageView.getLayoutParams();
        // Width and height both equal the screen width, so the header image is a square crop
        // across the full width.
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        hcMyInfoUserImageView.setLayoutParams(layoutParams);
        hcMyInfoUserImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        hcMyInfoScrollView.bind(hcMyInfoUserImageView, hcMyInfoContentView, 800, 400, 300);

        addHelpView();

        // Replaces any layout params from the parent with full width and content height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        hcTcoinText.setText(SpanUtils.getColorString(CoinUtil.getName(), L.color(R.color.hc_gray_b_7)));

        hcYuleTTNumb.setText(SpanUtils.getColorString(L.S(R.string.hcYuleTT), L.color(R.color.hc_gray_f_4)));

        hcGameTTNumb.setText(SpanUtils.getColorString(L.S(R.string.hcGameTT), L.color(R.color.hc_gray_f_4)));
    }

    void setMoney(Hc.HC_QueryBalanceRsp result) {
        // Only the currency entry of type 1 is shown; if none matches, the label-only text from
        // onAfterView stays.
        Hc.HC_CurrencyInfo hcCurrencyInfo = StoreController.findType(result.currencyInfo, 1);
        if (hcCurrencyInfo != null) {
            String money = CoinUtil.getPrice(hcCurrencyInfo.balance);
            hcTcoinText.setText(SpanUtils.concat(SpanUtils.getColorString(CoinUtil.getName() + " ", L.color(R.color.hc_gray_b_7)), SpanUtils.getColorString(money, L.color(R.color.hc_yellow8))));
        }

    }

    void addHelpView() {

        // One-shot listener: it removes itself after the first global layout, whether or not
        // padding was added.
        hcMyInfoScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {

                if (hcMyInfoScrollView.getChildAt(0).getHeight() < DisplayUtils.getScreenHeight(getContext())) {
                    // The empty view's height is screen height minus content height plus 2, e.g.
                    // 1920 - 1500 + 2 = 422 px, so the content ends 2 px taller than the screen.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(getContext()) - hcMyInfoScrollView.getChildAt(0).getHeight() + 2);
                    hcEmptyView.setLayoutParams(layoutParams);
                    hcEmptyView.setBackgroundColor(L.color(R.color.hc_gray_b_1));
                    // Child 1 is the second row added by addMyInfoItem, the privilege-center row;
                    // the tip is posted only when padding was added.
                    UIBus.post(new OP.TryShowPrivilegeTips(hcMyInfoCellItem.getChildAt(1)));
                }
                hcMyInfoScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Row order defines the child indices others rely on: 0 growth center, 1 privilege center, 2
     * host, 3 channel, 4 game live.
     */
    void addMyInfoItem() {
        MyInfoItemCell myInfoItemCell;

        myInfoItemCell = MyInfoItemCell_.build(getContext());
        myInfoItemCell.bind(R.mipmap.hc_user_icon_growthcenter, "成长中心 ", "", true, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                GrowCenterActivity.startForGrowCenter(getContext());
            }
        });
        hcMyInfoCellItem.addView(myInfoItemCell);

        myInfoItemCell = MyInfoItemCell_.build(getContext());
        myInfoItemCell.bind(R.mipmap.hc_user_icon_tqzx, SpanUtils.concat("特权中心 ", SpanUtils.getBitmap(R.mipmap.hc_grzx_tqzxtx, (int) L.dimen(R.dimen.hc_icon_h_space))), L.S(R.string.hcOpenSVipTips), true, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                StoreActivity.startForStore(getContext());
            }
        });
        hcMyInfoCellItem.addView(myInfoItemCell);


        myInfoItemCell = MyInfoItemCell_.build(getContext());
        myInfoItemCell.bind(R.mipmap.hc_user_icon_wszb, "我是主播", "", true, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                IAmHostAcitvity.startForHost(getContext());
            }
        });
        hcMyInfoCellItem.addView(myInfoItemCell);

        myInfoItemCell = MyInfoItemCell_.build(getContext());
        myInfoItemCell.bind(R.mipmap.hc_user_icon_wdfsq, "我的频道", "", true, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                MyChannelActivity.startForMyChannel(getContext());
            }
        });
        hcMyInfoCellItem.addView(myInfoItemCell);

        myInfoItemCell = MyInfoItemCell_.build(getContext());
        myInfoItemCell.bind(R.mipmap.hc_user_icon_yxzb, "游戏直播", "", false, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                // Publishing starts only on API 21 or higher; below that the user gets a dialog or
                // toast instead.
                if (checkAndroidVersion()) {
                    HappyCityActivity.doTryStartPublish(getContext(), true);
                }
            }
        });
        hcMyInfoCellItem.addView(myInfoItemCell);
    }


    /**
     * Returns false below API 21 after notifying the user: a dialog first, and if that throws, a
     * toast plus a logged exception.
     */
    boolean checkAndroidVersion() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            //5.0以下是否支持
            try {
                showNoSupportDialog();
            } catch (Exception ex) {
                showUnSupportToast();
                LogUtil.printException(ex);
            }
            return false;
        }
        return true;
    }

    void showUnSupportToast() {
        Toast toast = Toast.makeText(getContext(), "您的安卓系统版本较低，暂不支持游戏直播，请在手机-【设置】中升级安卓系统至5.0版本以上。", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    void showNoSupportDialog() {
        MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                .setMessage("您的安卓系统版本较低，暂不支持游戏直播，请在手机-【设置】中升级安卓系统至5.0版本以上。")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        final MyConfirmDialog dialog = builder.publishChooseCellCreate();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Closes the dialog after 3000 ms if the user has not; the function returns null as its
        // result.
        dialogTask.oneShot(3000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (null != dialog) {
                    dialog.dismiss();
                }
                return null;
            }
        });
    }


    @Click
    void hcUserFollowerFrameClicked() {
        // Same static list type as the fans handler, set to the follower value before the shared
        // activity starts.
        MyFansCell.curType = MyFansCell.USER_FOLLOWER;
        MyFansActivity.startForMyFans(getContext());
    }

    void getExperienceWidth() {

        // Listener sequence: the first layout usually sees width 0 and only records the frame
        // width; the next layout finds it non-zero, draws the experience section if info is
        // cached, and removes the listener.
        hcUserExperienceFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                if (hcUserExperienceWidth != 0) {
                    if (expInfo != null) {
                        setHcUserExperienceText(expInfo);
                    }

                    hcUserExperienceFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Runs on every pass, including the one that removed the listener, so the width
                // always reflects the latest layout.
                hcUserExperienceWidth = hcUserExperienceFrame.getWidth();


            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Register on attach and unregister on detach so that bus handlers never touch views of a
        // detached cell.
        UIBus.register(this);
        ResultBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        UIBus.unregister(this);
        ResultBus.unregister(this);
        dialogTask.stop();
    }

    @Subscribe
    void on(OP.RequestPrivilegeLocation op){
        // Answers the request synchronously with row 0 of the shortcut column, the growth-center
        // row.
        op.setResult(hcMyInfoCellItem.getChildAt(0));
    }


    @Subscribe
    void on(OP.UpdateFansNumb op) {
        Log.d("UpdateFans", "on: ddddd");
        // Replaces the fans label with the pushed count; it is not updated from bind.
        hcFansText.setText(SpanUtils.concat(SpanUtils.getColorString("粉丝 ", L.color(R.color.hc_gray_b_7)), SpanUtils.getColorString(op.fansNum + "", L.color(R.color.hc_gray_f_4))));
    }

    @ViewById
    TextView hcFollowText;
    @ViewById
    TextView hcFansText;

    @Subscribe
    void on(OP.UpdateLikeUserNum op) {
        hcFollowText.setText(SpanUtils.concat(SpanUtils.getColorString("关注 ", L.color(R.color.hc_gray_b_7)), SpanUtils.getColorString(op.total + "", L.color(R.color.hc_gray_f_4))));
    }


    @Subscribe
    void on(Hc.HC_GetLikedListRsp rsp) {

    }

    void toWebView(String url) {
        Tplugin.WebParam webParam = new Tplugin.WebParam();
        webParam.url = url;
        // Uses the plugin's web activity when the plugin version check passes, otherwise this
        // app's own web view activity.
        if (PluginEntrance.isValidVer("2.6.1")) {
            PluginEntrance.getInstance().callTTMethod(Tplugin.TO_WEB_ACTIVITY, webParam, new PluginEntrance.ITTCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                }
            });
        } else {
            HcWebViewActivity.startForUrl(getContext(), url);
        }
    }

    /**
     * Cancels the asynchronous badge build so its callback does not write into this view after it
     * is unbound; safe to call repeatedly because the token is nulled.
     */
    public void unbind() {
        if (cancelToken != null) {
            cancelToken.cancel();
            cancelToken = null;
        }
    }

    /**
     * Tap counter for the account-number view; it is never reset.
     */
    int count = 0;

    @Click
    void hcUserTTNumberTextViewClicked() {
        count++;
        // From the fifth tap on, every tap replaces the account number with build details and the
        // AV kit version, if that kit is registered.
        if (count > 4) {
            String path = "/aa/Happy";
            String inside = "";
            AVKit avKit = Box.get(AVKit.class);
            if (avKit != null) {
                inside = avKit.getVersion();
            }
            String info = String.format("build:%s path:%s\nversionCode:%d\n%s", "2017-08-24 12:15:25", path, 100, inside);

            hcUserTTNumberTextView.setText(info);
        }
    }

    public static long ip2int(String ip) {
        String[] items = ip.split("\\.");
        return Long.valueOf(items[0]) << 24 | Long.valueOf(items[1]) << 16
                | Long.valueOf(items[2]) << 8 | Long.valueOf(items[3]);
    }

    public static String int2ip(long i) {
        StringBuilder ipStr = new StringBuilder();
        ipStr.append(i & 0xFF).append(".");
        ipStr.append((i >> 8) & 0xFF).append(".");
        ipStr.append((i >> 16) & 0xFF).append(".");
        ipStr.append((i >> 24) & 0xFF);
        return ipStr.toString();
    }

}
