/*
 * Drives the screen a host sees before going live: a title box, share-target buttons, camera and
 * beauty toggles, guide tips and a start button. When AndroidAnnotations has bound the views,
 * onAfterView restores the saved title and sets the layout for game or entertainment mode. start()
 * resets choices, posts a preview request and, after a one-second delay, may show one guide tip.
 * onLayout moves the start row and the red-packet text when the soft keyboard opens or closes. The
 * start button hides the keyboard, then realStartPublish saves the title, begins the channel or
 * screen capture, asks for sharing and closes the view. Bus subscriptions exist only while the
 * view is attached to a window.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.LinkJumpChecker;
import com.rennonix.happy.OP;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.level.comperemission.CompereMissionController;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_pre_start_publish_view)
public class PreStartPublishView extends RelativeLayout {

    static final int EditTextLimit = 15;
    @ViewById
    RelativeLayout hcRootView;
    @ViewById
    LinearLayout hcShareLayout;
    @ViewById
    Button hcStartPublishBtn;
    @ViewById
    ImageView hcJoinMyRoom;
    @ViewById
    EditText hcPublishTitleEdit;
    @ViewById
    ImageButton hcSwitchCamera;
    @ViewById
    ImageView hcSwitchBeauty;
    @ViewById
    ImageView hcMakeTitle;
    @ViewById
    ImageView hcImgArrowDown;
    @ViewById
    RelativeLayout hcRLPreStart;
    @ViewById
    ImageView hcShareToTT;
    @ViewById
    ImageView hcShareToGuild;
    /**
     * Set by showGuideTips for the tip it showed. hcShareUnionBtnClicked reads isGuildShow to
     * clear isShowShareTipFlag.
     */
    boolean isGuildShow = false;
    boolean isTopicShow = false;
    boolean isTTShow = false;
    boolean isShowShareTipFlag = true;
    @ViewById
    LinearLayout hcDelayRedPacketTipsLayout;
    @ViewById
    TextView hcDelayRedPacketTips;
    @ViewById
    TextView hcSoftInputDelayRedPacketTips;
    @ViewById
    CheckBox hcShareUnionBtn;
    @ViewById
    TextView hcPublishType;

    @ViewById
    TextView hcGameQuestion;

    /**
     * Tip kinds that showGuideTips passes to initView; any other value makes initView do nothing.
     */
    static final int GUILD_TIP = 0;
    static final int TOPIC_TIP = 1;
    static final int TT_TIP = 2;


    Map<Integer, DataItem> viewMap = new HashMap<Integer, DataItem>();


    class DataItem {
        String title;
        String content;
        boolean isArrowUp;
        SetViewCallback setImageViewCall;

        public DataItem(String title, String content, boolean isArrowUp,SetViewCallback call) {
            this.title = title;
            this.content = content;
            this.isArrowUp = isArrowUp;
            this.setImageViewCall = call;
        }
    }

    interface SetViewCallback {
        void onSethcTipLayout(View view);
    }

    @TargetApi(21)
    public PreStartPublishView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreStartPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreStartPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreStartPublishView(Context context) {
        super(context);
    }

    /**
     * Debounce for the start button: a click clears it and a background thread sets it again after
     * two seconds. It is volatile because that thread writes it and the UI thread reads it.
     */
    private volatile boolean flag = true;

    /**
     * Filled in onAfterView in a fixed order, so index 1 is the hcShareWeiChatImageView button,
     * which realStart and showGuideTips preselect.
     */
    List<ImageButton> shareBtns = new ArrayList<>();

    boolean first = true;

    boolean hasShowTip = false;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (first) {
        }
    }

    /**
     * Returns early when compere missions are off. Only the self compere updates the stored count
     * and the visibility of the big tips layout, but the tip text is rebuilt for any positive
     * count; for example, 3 gives a visible layout and text containing "3次".
     */
    @Subscribe
    void on(OP.RefreshDelayRedPacket op) {
        if (!Box.get(CompereMissionController.class).isEnableCompereMission())
            return;

        if (Box.get(ChannelController.class).isSelfCompere()) {
            redPacketCount = op.redPacketCount;
            hcDelayRedPacketTipsLayout.setVisibility(op.redPacketCount > 0 ? View.VISIBLE : View.GONE);
        }
        if (op.redPacketCount > 0) {
            refreshDelayRedPacketTips(op.redPacketCount);
        }
    }


    /**
     * Builds two lines of spans: the first is sized at 15 units of hc_one_dp and the second at 12.
     * Gray and orange alternate, and the count appears in decimal inside the orange part of the
     * second line.
     */
    void refreshDelayRedPacketTips(int redPacketCount) {
        hcDelayRedPacketTips.setText(SpanUtils.concat(
                SpanUtils.getFontString("本次直播将发放", (int) (L.dimen(R.dimen.hc_one_dp) * 15.0f), L.color(R.color.hc_gray_b_4)),
                SpanUtils.getFontString(CoinUtil.getName() + "红包雨", (int) (L.dimen(R.dimen.hc_one_dp) * 15.0f), L.color(R.color.hc_orange_f_b9)),
                "\n",
                SpanUtils.getFontString("您还有", (int) (L.dimen(R.dimen.hc_one_dp) * 12.0f), L.color(R.color.hc_gray_b_4)),
                SpanUtils.getFontString(Integer.toString(redPacketCount) + "次", (int) (L.dimen(R.dimen.hc_one_dp) * 12.0f), L.color(R.color.hc_orange_f_b9)),
                SpanUtils.getFontString("红包雨等待发放", (int) (L.dimen(R.dimen.hc_one_dp) * 12.0f), L.color(R.color.hc_gray_b_4))
        ));

    }

    /**
     * Values for currentStatus; its start value 0 matches neither, so the first onLayout always
     * applies one of the two arrangements.
     */
    static final int showPoorSoftInput = 1;
    static final int hideSoftInput = 2;
    /**
     * Last count received as self compere. The keyboard layouts read it to show or hide the tips,
     * and the delayed guide-tip task shows tips only while it is 0.
     */
    int redPacketCount = 0;
    int currentStatus = 0;
    /**
     * Runs realStartPublish 300 ms after the keyboard is hidden; it is stopped on detach so it
     * cannot fire on a detached view.
     */
    Task startPublishTask = Task.create();
    int RECOMMENDED_MEMORY = 2600;
    String TAG = "hc.PreStartPublishView";

    /**
     * The listener is added after every setText here, so restoring or clearing the title does not
     * trigger the "#" prefixing. setBackground needs API 16, hence the target-API annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @AfterViews
    void onAfterView() {
        // Titles are stored per user id; a null or empty one leaves the edit box showing its hint.
        String title = L.getPublishTitle(Box.get(UserController.class).getUserId());
        if (title != null && !title.isEmpty()) {
            hcPublishTitleEdit.setText(title);
        }
        shareBtns.add((ImageButton) findViewById(R.id.hcShareTTImageView));
        shareBtns.add((ImageButton) findViewById(R.id.hcShareWeiChatImageView));
        shareBtns.add((ImageButton) findViewById(R.id.hcShareFriendsImageView));
        shareBtns.add((ImageButton) findViewById(R.id.hcShareQQImageView));
        shareBtns.add((ImageButton) findViewById(R.id.hcShareQzoneImageView));
        HappyCityActivity context = (HappyCityActivity) getContext();
        // The whole share row is hidden when the activity reports that outside sharing is not
        // allowed.
        int visibility = (HappyCityActivity.canShareOutSide() ? View.VISIBLE : View.GONE);
        ViewUtils.batchSetVisibility(visibility, hcShareLayout);
        boolean isGameLive = ResultBus.get(new OP.IsGameLive());
        hcPublishType.setText(isGameLive ? "游戏":"娱乐");

        // Game mode hides the camera switch, shows the question icon and uses a different tips
        // background; entertainment mode reverses all three.
        if( isGameLive ){
            hcDelayRedPacketTipsLayout.setBackground(L.getDrawable(R.drawable.hc_follow_game_bg));

            hcSwitchCamera.setVisibility(View.GONE);
            hcGameQuestion.setVisibility(View.VISIBLE);
        }else{
            hcDelayRedPacketTipsLayout.setBackground(L.getDrawable(R.drawable.hc_follow_bg));
            hcSwitchCamera.setVisibility(View.VISIBLE);
            hcGameQuestion.setVisibility(View.GONE);
        }

        resetPublishTitleEdit();

        hcPublishTitleEdit.addTextChangedListener(new EditChangedListener());

        init();
    }

    /**
     * 标题始终以 # 开头
     */
    class EditChangedListener implements android.text.TextWatcher {

        private int charMaxNum = 10;
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Inserting into the Editable calls this method again. The second pass finds "#" at the
         * start and stops, so deleting the leading "#" from "#abc" yields "#abc" again with no
         * loop.
         */
        @Override
        public void afterTextChanged(Editable title) {
            if (title != null) {
                // The empty case is handled separately because substring(0, 1) on an empty string
                // would throw.
                if (title.length() == 0) {
                    title.insert(0, "#");
                } else if (!title.toString().substring(0, 1).equals("#")) {
                    title.insert(0, "#");
                }
            }
        }
    }


    /**
     * Acts only when L reports both the guild and topic guides as shown. It clears the box, sets
     * the hint, focuses the field and then puts back the stored title. It is called from
     * onAfterView and from close.
     */
    public void resetPublishTitleEdit() {
        if (L.isGuildHadShow() && L.isTopicHadShow()) {

            hcPublishTitleEdit.setText("");

            hcPublishTitleEdit.setHint("起个标题吸引更多人围观");
            // performClick runs the @Click handler hcPublishTitleEditClicked, which hides the
            // hcMakeTitle tip.
            hcPublishTitleEdit.performClick();

            hcPublishTitleEdit.setFocusable(true);
            hcPublishTitleEdit.setFocusableInTouchMode(true);
            hcPublishTitleEdit.requestFocus();

            String title = L.getPublishTitle(Box.get(UserController.class).getUserId());
            if (title != null && !title.isEmpty()) {
                hcPublishTitleEdit.setText(title);

            }

        }
    }

    /**
     * Subscribing only while attached means the bus handlers in this class never run on a view
     * that has left the window, and detaching releases the view from the buses.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus.register(this);
        ResultBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        ResultBus.unregister(this);
        // Stopping both pending tasks keeps a delayed publish or guide tip from touching this view
        // after it is detached.
        startPublishTask.stop();
        delayShowGuideTips.stop();
    }

    @Subscribe
    void on(OP.IsPreStartPublishVisiable op) {
        // After close the view is INVISIBLE, so this answers false.
        op.setResult(getVisibility() == VISIBLE);
    }

    @Subscribe
    void on(OP.KeyboardChange op) {
    }


    /**
     * Asks the activity on every layout pass whether the keyboard is up. The currentStatus guard
     * applies a change only on a transition; without it, the setLayoutParams calls below would
     * request another layout and reapply the same change every pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        HappyCityActivity.DecorData decorData = ((HappyCityActivity) getContext()).isSoftShowing();

        if (decorData.isSoftShowing && currentStatus != showPoorSoftInput) {
            currentStatus = showPoorSoftInput;
            if (decorData.isPoorSpace)
                showPoorSoftInput();
            else
                showPoorSoftInput();
        } else if (!decorData.isSoftShowing && currentStatus != hideSoftInput) {
            currentStatus = hideSoftInput;
            hideSoftInput();
        }

    }


    /**
     * With the keyboard up, hides the big tips layout and places the 44 dp start row 20 dp below
     * the one-line tips text. The null check skips the rearranging when those views are not bound.
     */
    private void showPoorSoftInput() {
        if (hcShareLayout != null && hcStartPublishBtn != null) {
            hcDelayRedPacketTipsLayout.setVisibility(GONE);

            RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 44));
            startParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            startParams.addRule(RelativeLayout.BELOW, hcSoftInputDelayRedPacketTips.getId());
            startParams.setMargins(0, DisplayUtils.dip2px(getContext(), 20), 0, 0);
            hcRLPreStart.setLayoutParams(startParams);

            // A count of 0 hides the one-line text, so it never shows a number left over from a
            // past count.
            if (redPacketCount > 0) {
                SpannableStringBuilder char1 = new SpannableStringBuilder();
                char1.append(SpanUtils.concat(
                        SpanUtils.getFontString("本次直播将发放", (int) (L.dimen(R.dimen.hc_one_dp) * 12), L.color(R.color.hc_gray_b_4))
                ));
                char1.append(SpanUtils.concat(
                        SpanUtils.getFontString("T豆红包雨，", (int) (L.dimen(R.dimen.hc_one_dp) * 12), L.color(R.color.hc_orange_f_b9))
                ));
                char1.append(SpanUtils.concat(
                        SpanUtils.getFontString("您还有", (int) (L.dimen(R.dimen.hc_one_dp) * 12), L.color(R.color.hc_gray_b_4))
                ));
                char1.append(SpanUtils.concat(
                        SpanUtils.getFontString(redPacketCount + "次", (int) (L.dimen(R.dimen.hc_one_dp) * 12), L.color(R.color.hc_orange_f_b9))
                ));
                char1.append(SpanUtils.concat(
                        SpanUtils.getFontString("发放机会", (int) (L.dimen(R.dimen.hc_one_dp) * 12), L.color(R.color.hc_gray_b_4))
                ));

                hcSoftInputDelayRedPacketTips.setText(char1);
                hcSoftInputDelayRedPacketTips.setVisibility(View.VISIBLE);
            } else {
                hcSoftInputDelayRedPacketTips.setVisibility(GONE);

            }


        }

        if (hcDelayRedPacketTipsLayout != null) {
            hcDelayRedPacketTipsLayout.setVisibility(GONE);

        }
    }


    /**
     * Anchors the 44 dp start row to the parent's bottom with a 20 dp bottom margin, the same
     * parameters hideSoftInput uses.
     */
    private void showRichSoftInput() {
        RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 44));
        startParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        startParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        startParams.setMargins(0, 0, 0, DisplayUtils.dip2px(getContext(), 20));
        hcRLPreStart.setLayoutParams(startParams);
    }

    /**
     * Restores the bottom-anchored start row and swaps the one-line tips text for the big layout;
     * for example, a count of 2 shows the big layout and a count of 0 shows neither.
     */
    private void hideSoftInput() {

        if (hcShareLayout != null && hcStartPublishBtn != null) {
            RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 44));
            startParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            startParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            startParams.setMargins(0, 0, 0, DisplayUtils.dip2px(getContext(), 20));
            hcRLPreStart.setLayoutParams(startParams);
        }


        if (hcDelayRedPacketTipsLayout != null) {
            hcSoftInputDelayRedPacketTips.setVisibility(GONE);
            hcDelayRedPacketTipsLayout.setVisibility(redPacketCount > 0 ? View.VISIBLE : View.GONE);


        }

    }

    void setEditListener() {
    }

    /**
     * INVISIBLE keeps the view's space in the layout. Callers pass false after publishing so the
     * camera preview continues into the live show, and true when leaving without publishing.
     */
    void close(boolean needStopPreview) {
        if (needStopPreview) {
            stopPreview();
        }
        setVisibility(INVISIBLE);
        resetPublishTitleEdit();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Maps the first selected share button to a share code, for example hcShareQQImageView to 1.
     * With none selected, selectedId stays 0, matches no case, and the result is -1, while
     * hcShareTTImageView gives 0.
     */
    int getCurrShareType() {
        int selectedId = 0;
        for (int i = 0; i < shareBtns.size(); i++) {
            ImageButton ib = shareBtns.get(i);
            if (ib.isSelected()) {
                selectedId = ib.getId();
                break;
            }
        }
        int shareType = 0;
        switch (selectedId) {
            case R.id.hcShareQQImageView:
                shareType = 1;
                break;
            case R.id.hcShareQzoneImageView:
                shareType = 2;
                break;
            case R.id.hcShareWeiChatImageView:
                shareType = 3;
                break;
            case R.id.hcShareFriendsImageView:
                shareType = 4;
                break;
            case R.id.hcShareTTImageView:
                shareType = 0;
                break;
            default:
                shareType = -1;
                break;
        }
        return shareType;
    }

    /**
     * A second tap within two seconds is dropped. If an EditText has focus, the keyboard is hidden
     * first and publishing waits 300 ms in startPublishTask; otherwise it starts at once.
     */
    @Click
    void hcStartPublishBtnClicked() {
        if (!flag) {
            return;
        }
        flag = false;
        View v = ((Activity) getContext()).getCurrentFocus();
        if (v != null && (v instanceof EditText)) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘

            startPublishTask.oneShot(300, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    realStartPublish();
                    return null;
                }
            });
        } else {
            realStartPublish();
        }

        // The flag is reset after 2000 ms whether or not publishing succeeded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    flag = true;
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Normalises the title before saving: "abc" becomes "#abc", while "#" or any other
     * one-character title becomes "" and "" stays "". The saved value is what onAfterView and
     * resetPublishTitleEdit restore for this user.
     */
    void realStartPublish() {


        boolean isGameLive = ResultBus.get(new OP.IsGameLive());
        String title = hcPublishTitleEdit.getText().toString();
        if( title.length() > 1 && !title.substring(0, 1).equals("#") ) {
            title = "#" +title;
        }
        if( title.length() == 1 ){
            title = "";
        }

        L.savePublishTitle(Box.get(UserController.class).getUserId(), title);
        // Entertainment mode starts the channel publish directly. Game mode asks for hardware
        // encoding when AVKit is present and then requests screen capture from the activity with
        // the title. Both then post the chosen share code and the union checkbox state.
        if (!isGameLive) {

            Log.d(TAG, "isGameLive:" + isGameLive);
            Box.get(ChannelController.class).startSelfPublish(false, title, isGameLive);
            UIBus.post(new OP.TryStartShare(getCurrShareType(), 5, hcShareUnionBtn.isChecked()));
        } else {
            Log.d(TAG, "isGameLive:" + isGameLive);
            AVKit avKit = Box.get(AVKit.class);
            if (avKit != null) {
                avKit.requireHardwareEncoder(true);
            }
            ((HappyCityActivity) getContext()).tryRequestCaptureScreen(title);
            UIBus.post(new OP.TryStartShare(getCurrShareType(), 5, hcShareUnionBtn.isChecked()));
        }
        // close(false) leaves the preview running, and the compere tips request follows once the
        // view is hidden.
        close(false);
        UIBus.post(new OP.ShowCompereTips(true));
    }

    @Click
    void hcJoinMyRoomClicked() {
        // Stops the preview before hiding, unlike the publish path.
        close(true);
        UIBus.post(new OP.CloseViewFinishPublish());
    }

    @Click
    void hcShareQzoneImageViewClicked() {
        selectShareBtn(R.id.hcShareQzoneImageView);
    }

    @Click
    void hcShareWeiChatImageViewClicked() {
        selectShareBtn(R.id.hcShareWeiChatImageView);
    }

    @Click
    void hcShareTTImageViewClicked() {
        selectShareBtn(R.id.hcShareTTImageView);
        // Choosing this target also hides its guide tip, whether or not it was showing.
        hcShareToTT.setVisibility(View.GONE);
    }


    @Click
    void hcShareFriendsImageViewClicked() {
        selectShareBtn(R.id.hcShareFriendsImageView);
    }

    @Click
    void hcShareQQImageViewClicked() {
        selectShareBtn(R.id.hcShareQQImageView);
    }

    /**
     * Holds the one-second guide-tip delay started by realStart; it is stopped on detach.
     */
    final Task delayShowGuideTips = Task.create();

    public void start() {
        realStart();
    }

    /**
     * In entertainment mode, beauty is turned off in both the button and AVKit before refresh
     * syncs the controls. A self compere then requests mic slot 0, the preview starts and share
     * choices reset. Guild members get the union checkbox checked; others get it unchecked with
     * the second share button preselected.
     */
    public void realStart() {


        boolean isGameLive = ResultBus.get(new OP.IsGameLive());
        if (!isGameLive) {
            hcSwitchBeauty.setSelected(false);
            Box.get(AVKit.class).enableBeautifying(false);
        }
        refresh();
        ChannelController channelController =Box.get(ChannelController.class);
        if(channelController!= null && channelController.isSelfCompere() ){
            channelController.requestJoinMic(0,channelController.getSelfUserId());
        }

        startPreview();
        for (int i = 0; i < shareBtns.size(); i++) {
            shareBtns.get(i).setSelected(false);
        }
        hcShareUnionBtn.setVisibility(VISIBLE);
        if ( Box.get(UserController.class).getGuildGroupId() > 0) {
            hcShareUnionBtn.setChecked(true);

        } else {
            hcShareUnionBtn.setChecked(false);
            shareBtns.get(1).setSelected(true);
        }

        // redPacketCount is read when the task fires, so a RefreshDelayRedPacket with a positive
        // count that arrives within that second suppresses the tips.
        delayShowGuideTips.oneShot(1000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (redPacketCount == 0) {
                    showGuideTips(isGameLive);
                }
                return null;
            }
        });

    }

    /**
     * Shows at most one tip per call, picking the first not yet shown in the order guild, topic,
     * TT for guild members and topic, TT for others. For example, a guild member who has seen the
     * guild tip but not the topic tip gets the topic tip. The version check decides whether the
     * union checkbox is shown at all.
     */
    public void showGuideTips(boolean isGameLive) {
        if (PluginEntrance.isValidVer("2.7.4")) {
            if ( Box.get(UserController.class).getGuildGroupId() > 0) {
                hcShareUnionBtn.setChecked(true);
                if (!L.isGuildHasShow()) {
                    initView(GUILD_TIP);
                    isGuildShow = true;
                } else if (!L.isTopicHasShow()) {
                    initView(TOPIC_TIP);
                    isTopicShow = true;
                } else if (!L.isTTHasShow()) {
                    initView(TT_TIP);
                    isTTShow = true;
                }
            } else {
                if (!L.isTopicHasShow()) {
                    initView(TOPIC_TIP);
                    isTopicShow = true;
                } else if (!L.isTTHasShow()) {
                    initView(TT_TIP);
                    isTTShow = true;
                }
                hcShareUnionBtn.setChecked(false);
                shareBtns.get(1).setSelected(true);
            }
            hcShareUnionBtn.setVisibility(VISIBLE);
        } else {
            hcShareUnionBtn.setVisibility(GONE);
            shareBtns.get(1).setSelected(true);
            if (!L.isTopicHasShow()) {
                initView(TOPIC_TIP);
                isTopicShow = true;
            } else if (!L.isTTHasShow()) {
                initView(TT_TIP);
                isTTShow = true;
            }
        }

    }

    /**
     * Toggles the tapped button and clears every other one, so at most one is selected. Tapping
     * the selected one again leaves none selected, and getCurrShareType then returns -1.
     */
    void selectShareBtn(int id) {
        for (final ImageButton btn : shareBtns) {
            if (btn.getId() == id) {
                btn.setSelected(!btn.isSelected());
            } else {
                btn.setSelected(false);
            }
        }

    }

    void startPreview() {
        UIBus.post(new OP.ShowPreview(true));
    }

    void stopPreview() {
        UIBus.post(new OP.ShowPreview(false));
    }

    /**
     * 翻转摄像头
     */
    @Click
    void hcSwitchCameraClicked() {
        // Flips between front and back camera based on AVKit's current state, not on the button's
        // state.
        Box.get(AVKit.class).useFrontCam(!Box.get(AVKit.class).isUsingFrontCam());
    }

    /**
     * 开启关闭美颜
     */
    @Click
    void hcSwitchBeautyClicked() {
        Box.get(AVKit.class).enableBeautifying(!Box.get(AVKit.class).isEnableBeatifying());

        // refresh mirrors the new beauty state into the button's selected state.
        refresh();
    }


    /**
     * 点击关闭按钮、退出房间
     */
    @Click
    void hcCloseBtnClicked() {
        // Leaves the channel before posting the exit request.
        Box.get(ChannelController.class).quitChannel(null, false, false);
        UIBus.post(new OP.ExitLiveShow());

    }

    /**
     * Game mode hides both the beauty and camera switches; the beauty button's selected state
     * follows AVKit.
     */
    void refresh() {
        int visibility = (ResultBus.get(new OP.IsGameLive()) ? View.GONE : View.VISIBLE);
        ViewUtils.batchSetVisibility(visibility, hcSwitchBeauty, hcSwitchCamera);

        hcSwitchBeauty.setSelected(Box.get(AVKit.class).isEnableBeatifying());
    }

    /**
     * Sets the same visibilities as refresh, re-applies AVKit's current beauty setting and marks
     * the camera switch selected.
     */
    void init() {
        int visibility = (ResultBus.get(new OP.IsGameLive()) ? View.GONE : View.VISIBLE);
        ViewUtils.batchSetVisibility(visibility, hcSwitchBeauty, hcSwitchCamera);
        Box.get(AVKit.class).enableBeautifying(Box.get(AVKit.class).isEnableBeatifying());
        Log.d(TAG, "init: "+Box.get(AVKit.class).isUsingFrontCam());
        hcSwitchCamera.setSelected(true);
    }

    @Click
    void hcCompareConfirmTextviewClicked() {
        LinkJumpChecker.jump(getContext(), L.getAuthenticationUrl());
    }

    /**
     * Tapping the title box, or the performClick in resetPublishTitleEdit, hides the topic tip.
     */
    @Click
    void hcPublishTitleEditClicked() {
        if (isTopicShow) {

        }
        hcMakeTitle.setVisibility(View.GONE);


    }



    /**
     * Wrap-content params centred horizontally at the parent's top; margins are given in dp and
     * converted with dip2px, so 10 becomes dip2px(10) pixels.
     */
    public RelativeLayout.LayoutParams getTopLayoutParams(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT

        );

        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(
                DisplayUtils.dip2px(getContext(), left),
                DisplayUtils.dip2px(getContext(), top),
                DisplayUtils.dip2px(getContext(), right),
                DisplayUtils.dip2px(getContext(), bottom)
        );

        return lp;
    }

    /**
     * Same as getTopLayoutParams but anchored to the parent's bottom.
     */
    public RelativeLayout.LayoutParams getBottomLayoutParams(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT

        );

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(
                DisplayUtils.dip2px(getContext(), left),
                DisplayUtils.dip2px(getContext(), top),
                DisplayUtils.dip2px(getContext(), right),
                DisplayUtils.dip2px(getContext(), bottom)
        );

        return lp;
    }

    /**
     * Hides all three tips regardless of which one was shown, skipping any that are not bound.
     */
    void hideTips() {
        if (hcShareToGuild != null)
            hcShareToGuild.setVisibility(View.GONE);
        if (hcMakeTitle != null)
            hcMakeTitle.setVisibility(View.GONE);
        if (hcShareToTT != null)
            hcShareToTT.setVisibility(View.GONE);
    }

    /**
     * One task shared by the delayed hides that initView schedules for all three tip kinds.
     */
    final Task delayHideTips = Task.create();

    /**
     * Shows the requested tip only if its view is bound. The guild and topic tips hide after 5000
     * ms and the TT tip after 3000 ms.
     */
    void initView(int type) {
        if (type == GUILD_TIP && hcShareToGuild != null) {
            hcShareToGuild.setVisibility(View.VISIBLE);

            delayHideTips.oneShot(5000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    hideTips();
                    return null;
                }
            });
        } else if (type == TOPIC_TIP && hcMakeTitle != null) {
            hcMakeTitle.setVisibility(View.VISIBLE);
            delayHideTips.oneShot(5000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    hideTips();
                    return null;
                }
            });
        } else if (type == TT_TIP && hcShareToTT != null) {
            hcShareToTT.setVisibility(View.VISIBLE);
            delayHideTips.oneShot(3000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    hideTips();
                    return null;
                }
            });
        }
    }

    @Click
    void hcShareUnionBtnClicked() {
        // Tapping the union checkbox while the guild tip is up also clears isShowShareTipFlag; the
        // guild tip is hidden either way.
        if (isGuildShow) {
            isShowShareTipFlag = false;
        }
        hcShareToGuild.setVisibility(View.GONE);
    }


    /**
     * Reads only the first line of /proc/meminfo, keeps from "MemTotal:" onward, strips every
     * non-digit and divides kB by 1024. For example, "MemTotal: 3915776 kB" gives 3824. An
     * IOException gives 0.
     */
    public static int getTotalMemorySize(Context ctx) {
        String dir = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            String subMemoryLine = memoryLine.substring(memoryLine
                    .indexOf("MemTotal:"));
            br.close();
            return Integer.parseInt(subMemoryLine.replaceAll("\\D+", "")) / 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Shows a short toast near the top, 240 dp down, explaining that the live type can be changed
     * only from the start button on the live home page.
     */
    @Click
    void hcPublishTypeClicked() {
        SpannableStringBuilder ss = new SpannableStringBuilder();

        ss.append(SpanUtils.concat(
                SpanUtils.getFontString("需要返回直播主页开播按钮处才能重新选择类型哦",
                        (int) (17 * L.dimen(R.dimen.hc_one_dp)))
        ));
        Toast toast = Toast.makeText(L.getApplicationContext(), ss, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, DisplayUtils.dip2px(getContext(), 240));
        toast.show();
    }


    @Click
    void hcGameQuestionClicked() {
        // Opens a fixed help page through LinkJumpChecker.
        LinkJumpChecker.jump(getContext(), "https://live.example/m/player/index.html") ;
    }

}
