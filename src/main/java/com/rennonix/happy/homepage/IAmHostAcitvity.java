/*
 * Shows a host's profile page: a square header image over a scroll view, the user's name, badges
 * and alias, an experience bar, and four link rows that open web pages. onCreate looks up the
 * views, then binds the current user from UserController and fetches compere experience. The
 * experience comes from the ExpController cache or from an EventBus response handled by on().
 * setHcUserExperienceText draws the bar, and its width depends on a measurement taken in a layout
 * listener, so it may run twice. The header image is resized by touch handling and animated back
 * to screen width by replyImage.
 */
package com.rennonix.happy.homepage;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.BaseActivity;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.common.UserType;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.homepage.mylike.MyInfoItemCell;
import com.rennonix.happy.homepage.mylike.MyInfoItemCell_;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.ExpController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.model.proto.Tplugin;
import com.rennonix.happy.widget.HcWebViewActivity;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewUtils;
import com.rennonix.happy.widget.sectionedrecyclerview.UserExplanationDialog;

public class IAmHostAcitvity extends BaseActivity {

    private static String TAG = "hc.IAmHostAcitvity";

    /**
     * Holds the activity itself and is set in onCreate; the listeners read it later for screen
     * sizes and for launching web pages.
     */
    Context context;

    RelativeLayout hcCover;
    SpringScrollView hcScorllView;
    private ImageView hcBkImg;
    LinearLayout hcContent;
    ImageView hcUserImage;
    TextView hcUserName;
    Button hcReturnBtn;
    ImageButton hcExplanationBtn;
    LinearLayout hcLLContent;
    FrameLayout hcUserExperienceFrame;
    TextView hcUserExperienceText;

    TextView hcUserLevelText;
    TextView hcUserTTNumberTextView;
    TextView hcUserLevelTextView;
    TextView hcUserLevelTypeText;

    LinearLayout hcCellContent;

    /**
     * Stays null when bind receives no user, and then requestRefresh does nothing;
     * setHcUserExperienceText reads compereInfo from it without a null check.
     */
    Hc.HC_UserInfo hcUserInfo;

    /**
     * Last known experience, kept so the layout listener can redraw the bar once the frame width
     * is known.
     */
    ExpController.ExpInfo expInfo;

    /**
     * Stays 0 until the experience frame has been laid out, so a bar drawn before then has zero
     * width.
     */
    int hcUserExperienceWidth;

    String zbjcUrl = "https://live.example/m/course/index.html";
    String setPhotoUrl = "https://app-live.example/recommend/cover.html";
    String authenticationUrl = L.getAuthenticationUrl();
    String signUrl = "https://app-live.example/family/contract.html";


    @Override
    protected String getActivityName() {
        return "i_am_host_view";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_i_am_the_host);
        // The order of the calls below matters. Views must be found before anything else. The
        // width listener is registered before data arrives. bind must set hcUserInfo before
        // requestRefresh reads it.
        context = this;
        initView();
        getExperienceWidth();
        addMyInfoItem();
        hcScorllView.bind(hcBkImg, hcContent, 200, 50, 160);
        initLogic();
        bind(Box.get(UserController.class).getUserInfo());
        requestRefresh();
        addHelpView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUtils.fixInputMethodManagerLeak(this);
    }

    private void initLogic() {
        hcReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hcExplanationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!L.isFastClick()) {

                    // The dialog opens only when L.isFastClick() returns false, so a rapid repeat
                    // tap is ignored.
                    UserExplanationDialog.Builder builder = new UserExplanationDialog.Builder(IAmHostAcitvity.this).setImageResIds(MsgUtil.UserInfoBuilder.getCompereExplanationIcon(false))
                            .setTitleImageResIds(MsgUtil.UserInfoBuilder.getCompereExplanationIcon(true));
                    UserExplanationDialog dialog = builder.create();
                    dialog.show();
                }

            }
        });
        // Stores into the shared lp field, which the touch listener also reassigns. The header
        // starts as a square, one screen width on each side.
        lp = hcBkImg.getLayoutParams();

        lp.width = DisplayUtils.getScreenWidth(context);
        lp.height = DisplayUtils.getScreenWidth(context);
        hcBkImg.setLayoutParams(lp);
    }

    private void initView() {
        hcCover = (RelativeLayout) findViewById(R.id.hcCover);
        hcScorllView = (SpringScrollView) findViewById(R.id.hcScorllView);
        hcBkImg = (ImageView) findViewById(R.id.hcBkImg);
        hcContent = (LinearLayout) findViewById(R.id.hcContent);
        hcCellContent = (LinearLayout) findViewById(R.id.hcCellContent);
        hcUserImage = (ImageView) findViewById(R.id.hcUserImage);
        hcUserName = (TextView) findViewById(R.id.hcUserName);
        hcUserLevelText = (TextView) findViewById(R.id.hcUserLevelText);
        hcUserTTNumberTextView = (TextView) findViewById(R.id.hcUserTTNumberTextView);
        hcUserLevelTextView = (TextView) findViewById(R.id.hcUserLevelTextView);
        hcUserLevelTypeText = (TextView) findViewById(R.id.hcUserLevelTypeText);

        hcUserExperienceText = (TextView) findViewById(R.id.hcUserExperienceText);
        hcUserExperienceFrame = (FrameLayout) findViewById(R.id.hcUserExperienceFrame);
        hcReturnBtn = (Button) findViewById(R.id.hcReturnBtn);
        hcExplanationBtn = (ImageButton) findViewById(R.id.hcExplanationBtn);
        hcLLContent = (LinearLayout) findViewById(R.id.hcLLContent);
    }

    /**
     * Registers a global layout listener that measures the experience frame's width.
     */
    void getExperienceWidth() {

        hcUserExperienceFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(16)
            @Override
            public void onGlobalLayout() {
                // On the first layout pass the width is still 0, so this is skipped and only the
                // width is recorded. On a later pass the stored experience is redrawn with the
                // real width, and the listener is removed so it runs no further.
                if (hcUserExperienceWidth != 0) {
                    if (expInfo != null) {
                        setHcUserExperienceText(expInfo);
                    }
                    hcUserExperienceFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                hcUserExperienceWidth = hcUserExperienceFrame.getWidth();
            }
        });
    }

    /**
     * A null user hides the whole content block and leaves hcUserInfo unchanged. Otherwise it
     * loads the avatar and header image and fills in the badge line, the name line and the alias
     * line.
     */
    void bind(Hc.HC_UserInfo hcUserInfo) {
        if (hcUserInfo == null) {
            hcContent.setVisibility(View.GONE);

        } else {
            this.hcUserInfo = hcUserInfo;
            HcImageLoader.loadUserImage(hcUserImage, hcUserInfo.uid);
            HcImageLoader.loadCompereOnlineImage(hcBkImg, hcUserInfo.compereInfo, R.mipmap.hc_iam_host_bg, true, new ICallback() {
                @Override
                public void onSuccess() {
                }
            });
            // This builder shows member and nobility marks without the name, while the one below
            // shows the name in white. The two lines split the same user info between them.
            hcUserLevelText.setText(new MsgUtil.UserInfoBuilder(hcUserInfo).color(L.color(R.color.hc_gray_f_4)).showCompere(false).showAdmin(false).showMember(true).showNobility(true).showTailLight(false).showName(false).build());
            CharSequence name = new MsgUtil.UserInfoBuilder(hcUserInfo).color(Color.WHITE).showCompere(false).showMember(true).build();
            hcUserName.setText(name);
            hcUserTTNumberTextView.setText(SpanUtils.concat(SpanUtils.getColorString("TT号:", L.color(R.color.hc_white)), hcUserInfo.ttAlias));
        }
    }

    /**
     * Uses the cached experience when ExpController already has it. Otherwise it asks for it and
     * waits for the response to reach on().
     */
    void requestRefresh() {
        if (hcUserInfo != null && hcUserInfo.compereInfo != null) {
            ExpController expController = Box.get(ExpController.class);
            ExpController.ExpInfo expInfo = expController.getCompere(hcUserInfo.compereInfo.uid);
            if (expInfo != null) {
                this.expInfo = expInfo;
                setHcUserExperienceText(expInfo);
            } else {
                expController.requestCompereExp(hcUserInfo.compereInfo.uid);
            }
        }
    }

    /**
     * Handles the experience response delivered through the Guava EventBus. It stores the result
     * so the layout listener can redraw once the width is known.
     */
    @Subscribe
    void on(Hc.HC_BatchGetCompereExInfoRsp rsp) {
        ExpController.ExpInfo expInfo = new ExpController.ExpInfo(rsp.exp, rsp.level, rsp.maxLevel, rsp.expNeed);
        this.expInfo = expInfo;
        setHcUserExperienceText(expInfo);
    }

    /**
     * Needs hcUserInfo and its compereInfo to be non-null. Every caller shown reaches it only
     * after requestRefresh has checked both.
     */
    public void setHcUserExperienceText(ExpController.ExpInfo expInfo) {
        hcUserLevelTypeText.setText(SpanUtils.concat("主播等级 ", MsgUtil.UserInfoBuilder.getCompereLevelIcon(hcUserInfo.compereInfo.level, 4)));
        // For users UserType.isRich accepts, the level line is rebuilt with an extra icon,
        // replacing the text set just above.
        if (UserType.isRich(hcUserInfo)) {
            hcUserLevelTypeText.setText(SpanUtils.concat("主播等级 ", MsgUtil.UserInfoBuilder.getCompereLevelIcon(hcUserInfo.compereInfo.level, 4), SpanUtils.getBitmap(R.mipmap.hc_into_fuhao, 4)));

        }
        if (expInfo.level != expInfo.maxLevel) {
            hcUserLevelTextView.setText(SpanUtils.concat("成长值 " + expInfo.exp + " / " + expInfo.expNeed));

        } else {
            hcUserLevelTextView.setText("已上升到最高级");
        }

        float percent;
        // At the top level the bar is full. Otherwise it is exp divided by expNeed. For example,
        // exp 300 and expNeed 1200 give 0.25, so a 800 px frame yields a 200 px bar.
        if (expInfo.level == expInfo.maxLevel) {
            percent = 1;
        } else {
            percent = (float) expInfo.exp / (float) expInfo.expNeed;
        }

        // Clamps the ratio so an exp above expNeed never draws wider than the frame.
        if (percent > 1) {
            percent = 1;
        }
        ViewUtils.setSize(hcUserExperienceText, (int) (hcUserExperienceWidth * percent), null);
    }


    /**
     * Animates the header image from its current size back to a square of screen width over 200
     * ms. Each dimension is interpolated linearly: with w 1200, newW 1080 and an animated value of
     * 0.5, the width becomes 1200 - 120 * 0.5 = 1140.
     */
    @SuppressLint("NewApi")
    public void replyImage() {
        // The start size is captured once, so each frame computes from the original size rather
        // than from the previous frame.
        final ViewGroup.LayoutParams lp = hcBkImg.getLayoutParams();
        final float w = hcBkImg.getLayoutParams().width;
        final float h = hcBkImg.getLayoutParams().height;
        final float newW = DisplayUtils.getScreenWidth(context);
        final float newH = DisplayUtils.getScreenWidth(context);

        final ValueAnimator anim = ObjectAnimator.ofFloat(new float[]{0.0F, 1.0F}).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float cVal = (Float) animation.getAnimatedValue();
                lp.width = (int) (w - (w - newW) * cVal);
                lp.height = (int) (h - (h - newH) * cVal);
                hcBkImg.setLayoutParams(lp);
            }
        });
        anim.start();
    }

    /**
     * Is true while a pull-down stretch is in progress; ACTION_UP clears it.
     */
    private Boolean mScaling = false;
    /**
     * Y coordinate where the stretch began, taken while the scroll view sits at its top.
     */
    private float mFirstPosition = 0;

    ViewGroup.LayoutParams lp;

    /**
     * Stretches the header image and pulls the content down when the user drags past the top of
     * the scroll view. On release, the content's margin is reset and the image is animated back.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            lp = hcBkImg.getLayoutParams();
            LinearLayout.LayoutParams hcLp = (LinearLayout.LayoutParams) hcContent.getLayoutParams();


            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Until a stretch starts, the start point is re-recorded on every move at
                    // scroll position 0. The first such move gives distance 0, and the move is
                    // ignored if the view is scrolled.
                    if (!mScaling) {
                        if (hcScorllView.getScrollY() == 0) {
                            mFirstPosition = event.getY();// 滚动到顶部时记录位置，否则正常返回
                        } else {
                            break;
                        }
                    }
                    // Finger travel is damped to 60 percent. A 100 px drag gives a distance of 60.
                    float distance = (float) ((event.getY() - mFirstPosition) * 0.6); // 滚动距离乘以一个系数
                    if (distance < 0) { // 当前位置比记录位置要小，正常返回
                        break;
                    }

                    mScaling = true;
                    // Growth starts only past 50, and the size is screen width plus the excess. A
                    // distance of 60 makes the image 10 px wider and taller than the screen.
                    if (distance > 250 - 200) {
                        mScaling = true;
                        lp.width = (int) (DisplayUtils.getScreenWidth(context) + distance - 50);
                        lp.height = (int) (DisplayUtils.getScreenWidth(context) + distance - 50);

                        hcBkImg.setLayoutParams(lp);

                    }
                    // Distance is capped at 200, so the image is at most screen width plus 150.
                    // The content's top margin stops at 200 minus 160 dp.
                    if (distance >= 200) {
                        distance = 200;
                        mScaling = true;
                        lp.width = DisplayUtils.getScreenWidth(context) + 200 - 50;
                        lp.height = DisplayUtils.getScreenWidth(context) + 200 - 50;

                        hcBkImg.setLayoutParams(lp);

                        hcLp = (LinearLayout.LayoutParams) hcContent.getLayoutParams();
                        hcLp.setMargins(0, Math.round(distance - DisplayUtils.dip2px(IAmHostAcitvity.this, 160)), 0, 0);
                        hcContent.setLayoutParams(hcLp);
                        return true;
                    }

                    // Below the cap, the content's top margin is the distance minus 160 dp, so the
                    // content slides down as the finger moves. Returning true consumes the move.
                    hcLp = (LinearLayout.LayoutParams) hcContent.getLayoutParams();
                    hcLp.setMargins(0, Math.round(distance - DisplayUtils.dip2px(IAmHostAcitvity.this, 160)), 0, 0);
                    hcContent.setLayoutParams(hcLp);
                    return true;
                // Release restores the resting margin of minus 160 dp and starts the shrink
                // animation. The event is then passed on by returning false.
                case MotionEvent.ACTION_UP:
                    mScaling = false;

                    hcLp = (LinearLayout.LayoutParams) hcContent.getLayoutParams();
                    hcLp.setMargins(0, DisplayUtils.dip2px(IAmHostAcitvity.this, 0 - 160), 0, 0);
                    hcContent.setLayoutParams(hcLp);

                    replyImage();
                    break;
            }
            return false;
        }
    };


    /**
     * Starts the page through the plugin delegate. Any exception is logged and not rethrown, so
     * the caller gets no signal of failure.
     */
    public static void startForHost(Context context) {
        Intent intent = new Intent(context, IAmHostAcitvity.class);
        try {
            PluginEntrance.getInstance().getiPluginDelegate().startActivity(context, intent);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    void addMyInfoItem() {
        // Non-release builds swap three of the URLs; authenticationUrl is kept in every build.
        if (!DebugConst.isRelease) {
            zbjcUrl = "http://live.example/m/course/index.html";
            setPhotoUrl = "http://203.0.113.4:8080/hc/personal-income/recommend/cover.html";
            signUrl = "http://203.0.113.4:8080/hc/personal-income/family/contract.html";
        }

        // Adds four rows in a fixed order, and each click calls jump on its URL. The appended t
        // parameter carries the current time, so each open requests a distinct address.
        MyInfoItemCell zbjcItem = MyInfoItemCell_.build(this);
        zbjcItem.bind(R.mipmap.hc_user_icon_zbjc, "主播教程", "",true, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                jump(zbjcUrl + "?t=" + DateUtil.getCurrentTime());

            }
        });
        hcCellContent.addView(zbjcItem);

        MyInfoItemCell setPhotoItem = MyInfoItemCell_.build(this);
        setPhotoItem.bind(R.mipmap.hc_user_icon_pic, "设置封面照", "",true, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {

                jump(setPhotoUrl + "?t=" + DateUtil.getCurrentTime());
            }
        });
        hcCellContent.addView(setPhotoItem);

        MyInfoItemCell authenticationItem = MyInfoItemCell_.build(this);
        authenticationItem.bind(R.mipmap.hc_user_icon_name, "实名认证", "",true, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                jump(authenticationUrl + "?t=" + DateUtil.getCurrentTime());
            }
        });
        hcCellContent.addView(authenticationItem);

        MyInfoItemCell signItem = MyInfoItemCell_.build(this);
        // The only row that passes false for the boolean argument; the other three pass true.
        signItem.bind(R.mipmap.hc_user_icon_qyjz, "签约家族", "",false, new MyInfoItemCell.MyInfoCellItemClickListener() {
            @Override
            public void onClick() {
                jump(signUrl + "?t=" + DateUtil.getCurrentTime());
            }
        });
        hcCellContent.addView(signItem);
    }

    /**
     * Checks the height once after the first layout. If the scroll view's content is shorter than
     * the screen, a filler view is appended so the content exceeds the screen by 2 px. For
     * example, a 1920 px screen and 1500 px content give a 422 px filler.
     */
    void addHelpView() {
        final int margin = 2;
        hcScorllView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(16)
            @Override
            public void onGlobalLayout() {
                if (hcScorllView.getChildAt(0).getHeight() < DisplayUtils.getScreenHeight(context)) {
                    View view = new View(context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(context) - hcScorllView.getChildAt(0).getHeight() + margin);
                    view.setLayoutParams(params);
                    view.setBackgroundColor(L.color(R.color.hc_gray_b_1));
                    hcCellContent.addView(view);
                }
                // The listener is removed on its first call, so the filler is added at most once,
                // even though adding it triggers another layout.
                hcScorllView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Asks the scroll view not to intercept touches while a gesture is in progress, and allows
     * interception again on ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            hcScorllView.requestDisallowInterceptTouchEvent(false);
        } else {
            hcScorllView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Opens the URL through the host's web activity when PluginEntrance.isValidVer accepts the
     * given version string. Otherwise it falls back to HcWebViewActivity. The callback's result is
     * not acted on.
     */
    void jump(String url) {
        Tplugin.WebParam webParam = new Tplugin.WebParam();
        webParam.url = url;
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
            HcWebViewActivity.startForUrl(context, url);
        }
    }

}
