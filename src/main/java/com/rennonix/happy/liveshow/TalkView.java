/*
 * Hosts the chat layer over a live show: reversed RecyclerViews for public (index 0) and private
 * (index 1) messages, a text input with an emoticon panel, a popup for choosing whom to address,
 * gift, bet and anniversary entrances, and a vertical swipe that changes channel.
 * TalkMessageHandler pushes messages into flushMessage, while server infos and UI ops reach
 * @Subscribe methods registered on UIBus and ResultBus while the view is attached. The selected
 * state of smallTargetSwitch is the public/private mode: switchTarget flips it, and refreshPrivate
 * rebuilds visibility, spinner and selection from targetSayList. resetTalkListGroup must build the
 * lists before any message can show.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.anniversary.AnniversaryController;
import com.rennonix.happy.bet.BetController;
import com.rennonix.happy.bet.EntranceDownCountView;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.emoticon.EmoticonViewController;
import com.rennonix.happy.floatview.FloatViewControler;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.SpinnerPopupWindow;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.TTExpression;
import com.rennonix.happy.widget.Tips;
import com.rennonix.happy.widget.UIReqCallback;
import com.rennonix.happy.widget.UpDownSlideView;
import com.rennonix.happy.widget.ViewUtils;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_talk_view)
public class TalkView extends FrameLayout implements TalkMessageHandler.IMessageShow {
    private static final String TAG = "hc.TalkView";
    @ViewById(R.id.hc_input_view)
    View inputView;

    /**
     * Emoticon grid sizing handed to EmoticonViewController when onEmotionBtn first builds it: 28
     * icons per page laid out in 7 columns.
     */
    private static final int ICONSPERPAGE = 28;
    private static final int ICONCOLUMN = 7;
    private EmoticonViewController emoticonViewController;
    /**
     * Last inferred soft-keyboard height in pixels, set by onSizeChanged from a large height jump
     * or reloaded from L in setFaceViewHeight; a value above 0 makes getCursorMarginBottom pick
     * the keyboard-known margin.
     */
    private int keyboardHeight = 0;
    private int hcComboCounts = 1;

    @ViewById(R.id.hc_input_edit)
    TalkEdit inputEdit;

    @ViewById(R.id.hc_input_layout)
    View inputLayout;

    @ViewById(R.id.hc_private_target_spinner)
    TextView privateTargetSpinner;

    @ViewById(R.id.hc_self_user_image)
    ImageView selfUserImage;

    @ViewById(R.id.hc_emotion_btn)
    CheckBox hc_emotion_btn;

    @ViewById(R.id.hc_send_msg_btn)
    View sendMsgBtn;

    @ViewById(R.id.hc_close_chat)
    View closeChatBtn;

    @ViewById(R.id.hc_private_talk_tips)
    View privateTalkTips;

    @ViewById(R.id.hc_target_layout)
    View targetLayout;

    @ViewById(R.id.hc_gift_btn)
    ImageButton sendGiftBtn;

    @ViewById(R.id.hc_user_icon_layout)
    View userIconLayout;

    @ViewById
    UpDownSlideView hcUpDownSlideView;

    @ViewById
    TextView hcBetTipsText;

    @ViewById
    RelativeLayout hcBetTipsView;

    @ViewById
    ImageButton hcBetBtn;


    @ViewById
    View hcLineView;


    @ViewById
    View hcTopFrame;

    @ViewById
    ImageButton hcFastGiftBtn;

    @ViewById
    RelativeLayout hcRLduobao;

    @ViewById
    ImageView hcGiftRedDot;

    /**
     * The channel-switch mask and the slide hints are not in this view's layout, so they are not
     * injected; onAttachedToWindow fetches them from the hosting activity, and they stay null
     * until then, so setSlideState must not run earlier.
     */
    View hcSwitchChannelMask;
    TextView hcUpSlideTextView;
    TextView hcDownSlideTextView;
    ImageView hcDownSlideImageView;
    ImageView hcUpSlideImageView;

    @ViewById(R.id.hc_small_target_switch)
    View smallTargetSwitch;

    @ViewById
    ImageView hcImgArrowDown;

    @ViewById(R.id.hc_full_target_switch)
    View fullTargetSwitch;

    @ViewById
    View hcVideoHolderView;

    @ViewById
    EntranceDownCountView hcEntranceDownCountView;

    @ViewById
    ImageView hcAnniversaryEntrance;

    @ViewById
    RelativeLayout hcAnniversaryContent;


    @ViewById
    TextView hcAnniversaryNum;

    @ViewById
    FaceFragmentView hc_chatting_face_view_rel;

    @ViewById
    RelativeLayout hcAnniversaryTipsView;


    @ViewById
    ImageView hcRedDot;

    /**
     * True while the soft keyboard or the emoticon panel is up; it is assigned only in
     * switchKeyboard and read by onCloseChat to choose between closing input and toggling the
     * float view.
     */
    boolean isInputState = false;
    Task showHitTipTask = Task.create();

    public TalkView(Context context) {
        super(context);
    }

    public TalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TalkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TalkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void refreshRedDot(boolean isShow) {
        hcRedDot.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Passes status straight to setVisibility, so callers must supply VISIBLE, INVISIBLE or GONE.
     */
    public void setAnniversaryTipsStatus(int status) {
        hcAnniversaryTipsView.setVisibility(status);
    }

    /**
     * Bound by name to hcAnniversaryTipsView. Clears the controller's cached responses before
     * requesting panel info and the grand-prize list, so both requests start from an emptied
     * cache; StartAnniversary is posted and then the tip hides.
     */
    @Click
    void hcAnniversaryTipsViewClicked() {
        AnniversaryController controller = Box.get(AnniversaryController.class);
        controller.clearRsp();
        controller.requestFriendRedPacketGetPanelInfo();
        controller.requestFriendRedPacketGetGrandPrizeList();
        UIBus.post(new OP.StartAnniversary());
        hcAnniversaryTipsView.setVisibility(View.GONE);
    }

    /**
     * Replaces the TalkListGroup inside hcTalkBigView with a fresh one and wires both lists. The
     * old group is removed first because the new one reuses the id hcTalkListGroup, and the
     * lookups below could otherwise match the old children. Each pass recreates targetSayList, so
     * candidates from a previous channel are dropped; refreshPrivate runs last because it reads
     * the talkList and targetSayList entries set here.
     */
    void resetTalkListGroup() {
        View oldList = this.hcTalkBigView.findViewById(R.id.hcTalkListGroup);
        if (oldList != null) {
            this.hcTalkBigView.removeView(oldList);
        }
        TalkListGroup talkListGroup = TalkListGroup_.build(getContext());
        talkListGroup.setId(R.id.hcTalkListGroup);
        this.hcTalkBigView.addView(talkListGroup);
        // Looked up through this view's hierarchy, so they resolve to the lists inside the group
        // just added.
        talkList[0] = (RecyclerView) findViewById(R.id.hc_public_talk_list);
        talkList[1] = (RecyclerView) findViewById(R.id.hc_private_talk_list);

        for (int i = 0; i < 2; i++) {
            WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            // Reverse layout draws adapter position 0 at the bottom edge; flushMessage and the
            // post-drag task both scroll to position 0.
            layoutManager.setReverseLayout(true);
            this.talkList[i].setLayoutManager(layoutManager);
            talkListAdapter[i] = TalkListAdapter_.getInstance_(getContext());
            // The talk type equals the loop index, matching PUBLIC_TALK (0) and PRIVATE_TALK (1).
            talkListAdapter[i].setTalkType(i);
            talkList[i].setAdapter(talkListAdapter[i]);
            // Copied to a final local so the anonymous listeners below capture the list index of
            // this pass.
            final int finalPos = i;
            talkList[i].setOnScrollListener(new TalkMessageScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // State 0 is RecyclerView's idle state: when scrolling stops the hide is
                    // rescheduled, while dragging or settling un-fades the list and cancels any
                    // pending hide.
                    if (newState == 0) {
                        postDelayHideTalkList();
                    } else {
                        setFadeTalkList(false);
                        cancelDelayHideTalklist();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // Observes gestures without taking them: onInterceptTouchEvent returns false, so the
            // list still scrolls and delivers item clicks. A movement beyond 20 px on either axis
            // from the down point counts as a drag; down at (100, 200) then a move to (100, 225)
            // gives dy 25, so isMove turns true.
            this.talkList[i].addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    int x = (int) e.getX();
                    int y = (int) e.getY();
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mLastDownX = x;
                            mLastDownY = y;
                            mDownTime = System.currentTimeMillis();
                            isMove = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (Math.abs(x - mLastDownX) > 20 || Math.abs(y - mLastDownY) > 20) {
                                isMove = true;
                                break;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // After a drag the list is held: sayListStatus stops flushMessage from
                            // auto-scrolling it, and 3000 ms after the release the hold ends and,
                            // if a message arrived meanwhile, the list scrolls back to position 0.
                            if (isMove) {
                                sayListStatus[finalPos] = true;
                                hasNewMessage = false;
                                if (sayListStatus[finalPos]) {
                                    delayShowMessage.oneShot(3000, new Task.TaskFunc() {
                                        @Override
                                        public Task.Result exec() {
                                            sayListStatus[finalPos] = false;
                                            if (hasNewMessage) {
                                                talkList[finalPos].smoothScrollToPosition(0);
                                            }
                                            return null;
                                        }
                                    });
                                }
                            } else {
                                //如果是单点击
                                if (System.currentTimeMillis() - mDownTime > 1000) {
                                    isLongPressUp = true;
                                } else {
                                    isSingleTapUp = true;
                                }
                            }
                            break;
                    }
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }
            });
            // Each animate method returns false and isRunning reports false, so inserted, removed
            // and changed rows appear at once with no item animation.
            this.talkList[i].setItemAnimator(new SimpleItemAnimator() {
                @Override
                public void runPendingAnimations() {

                }

                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    return false;
                }

                @Override
                public boolean animateAdd(RecyclerView.ViewHolder holder) {
                    return false;
                }

                @Override
                public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
                    return false;
                }

                @Override
                public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
                    return false;
                }

                @Override
                public void endAnimation(RecyclerView.ViewHolder item) {
                }

                @Override
                public void endAnimations() {
                }

                @Override
                public boolean isRunning() {
                    return false;
                }
            });
            this.talkList[i].addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                }
            });
            talkListAdapter[i].notifyDataSetChanged();
            targetSayList[i] = new ArrayList<Integer>();
            this.talkList[i].setOverScrollMode(OVER_SCROLL_NEVER);
        }

        // The public candidate list starts with uid 0, which makeTarget renders as the everyone
        // entry.
        targetSayList[0].add(0);
        // Both switches start deselected, which is public mode; switchTarget flips them together,
        // so they keep equal states afterwards.
        fullTargetSwitch.setSelected(false);
        smallTargetSwitch.setSelected(false);
        refreshPrivate();
    }

    /**
     * Runs once the annotated views are injected. TalkMessageHandler is given this view before
     * resetTalkListGroup builds the adapters, and flushMessage drops batches while talkListAdapter
     * is still null.
     */
    @AfterViews
    void onAfterViews() {
        // The bet entrance appears only when BetController reports betting enabled; L.getBetNews
        // decides whether its tip is shown right away, with a 60 px right margin on the tip text.
        hcRLduobao.setVisibility(Box.get(BetController.class).isEnableBet() ? View.VISIBLE : View.GONE);
        if (L.getBetNews()) {
            hcImgArrowDown.setImageResource(R.mipmap.hc_lottery_tips_downarrow);
            hcBetTipsText.setText("连环夺宝");
            ((RelativeLayout.LayoutParams) hcBetTipsText.getLayoutParams()).setMargins(0, 0, 60, 0);
            hcBetTipsView.setVisibility(View.VISIBLE);
        }
        // The private toggle is hidden, but its selected state still decides the mode through
        // isPrivateTarget.
        smallTargetSwitch.setVisibility(View.GONE);
        // Ten seconds after setup the activity's content root is asked to lay out again; the cast
        // requires this view to live in an Activity context.
        requestLayoutTask.oneShot(10000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                ((Activity) getContext()).findViewById(android.R.id.content).requestLayout();
                return null;
            }
        });
        getBlocked();
        for (int i = 0; i < unread.length; ++i) {
            unread[i] = 0;
        }
        TalkMessageHandler.getInstance(getContext()).setMessageShow(this);
        resetTalkListGroup();
        initInputEdit();
        refreshUserImage();

        hcFastGiftBtn.setBackgroundResource(R.drawable.hc_fastgit_bg);
        initHcFastGiftBtn();
    }

    void initInputEdit() {
        // Send is enabled only while the edit holds text; the text-change hook keeps this in step
        // afterwards.
        sendMsgBtn.setEnabled(inputEdit.length() > 0);
        inputEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the ACTION_DOWN of Enter sends and is consumed, so one key press triggers
                // one send; other keys fall through to the edit.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onSendMsgBtn();
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * After each edit the send button follows the text length, and TTExpression.fillFace runs over
     * the full text, range 0 to length, at the large face size.
     */
    @AfterTextChange({R.id.hc_input_edit})
    void afterTextChangedOnSomeTextViews(TextView tv, Editable text) {
        sendMsgBtn.setEnabled(text.length() > 0);
        TTExpression.fillFace(getContext(), text, 0, 0, text.length(), TTExpression.getLargeTextFaceSize(getContext()));
    }

    /**
     * Resets to the idle layout and registers on both buses, paired with unregistering in
     * onDetachedFromWindow. The slide hint views come from the activity, so the cast requires the
     * context to be a HappyCityActivity. A tap on the slide view sends a lamp; sliding to the
     * bottom joins the previous channel and sliding to the top the next one, each falling back to
     * a random channel when ChannelController has no neighbour.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        switchKeyboard(false);
        UIBus.register(this);
        ResultBus.register(this);

        hcSwitchChannelMask = ((HappyCityActivity) (getContext())).findViewById(R.id.hcSwitchChannelMask);
        hcUpSlideTextView = (TextView) ((HappyCityActivity) (getContext())).findViewById(R.id.hcUpSlideTextView);
        hcDownSlideTextView = (TextView) ((HappyCityActivity) (getContext())).findViewById(R.id.hcDownSlideTextView);
        hcDownSlideImageView = (ImageView) ((HappyCityActivity) (getContext())).findViewById(R.id.hcDownSlideImageView);
        hcUpSlideImageView = (ImageView) ((HappyCityActivity) (getContext())).findViewById(R.id.hcUpSlideImageView);

        hcUpDownSlideView.addSlideView(hcSwitchChannelMask);
        hcUpDownSlideView.setOnTapListener(new UpDownSlideView.OnTapListener() {
            @Override
            public void onTap() {
                Box.get(LampController.class).sendLamp();
            }
        });
        hcUpDownSlideView.setOnSlideListener(new UpDownSlideView.OnSlideListener() {
            @Override
            public void onSlideToBottom() {
                isInitState = false;
                ChannelController channelController = Box.get(ChannelController.class);
                if (channelController != null) {
                    Integer prev = channelController.getPrev();
                    if (prev != null) {
                        HappyCityActivity.tryJoinChannel(getContext(), prev, 0);
                    } else {
                        HappyCityActivity.randomJoinChannel(getContext());
                    }
                }
            }

            @Override
            public void onSlideToTop() {
                isInitState = false;
                ChannelController channelController = Box.get(ChannelController.class);
                if (channelController != null) {
                    Integer next = channelController.getNext();
                    if (next != null) {
                        HappyCityActivity.tryJoinChannel(getContext(), next, 0);
                    } else {
                        HappyCityActivity.randomJoinChannel(getContext());
                    }
                }
            }

            @Override
            public void changeSlideState(boolean type, boolean isClear) {
                setSlideState(type, isClear);
            }
        });
    }

    /**
     * Tears down per-channel chat state: it releases the message handler, clears the cell bitmap
     * cache, removes the list group and nulls both adapters and lists, so flushMessage discards
     * messages until onJoinChannelDone rebuilds them. Unread counts and holds reset, the
     * candidates go back to uid 0 alone in the public list, and this view is registered again with
     * the handler after its release.
     */
    @Subscribe
    void onQuitChannel(OP.QuitChannel done) {
        TalkMessageHandler td = TalkMessageHandler.getInstance(getContext());
        if (td != null) {
            td.release();
        }
        Box.get(TalkListCellBitmapCache.class).clear();
        View oldList = this.hcTalkBigView.findViewById(R.id.hcTalkListGroup);
        if (oldList != null) {
            this.hcTalkBigView.removeView(oldList);
        }
        // Stopped so a pending post-drag scroll does not reach a list that is about to be nulled.
        delayShowMessage.stop();
        for (int i = 0; i < talkListAdapter.length; i++) {
            talkListAdapter[i] = null;
            talkList[i] = null;
            sayListStatus[i] = false;
        }
        for (int i = 0; i < unread.length; ++i) {
            unread[i] = 0;
        }
        for (int i = 0; i < targetSayList.length; i++) {
            targetSayList[i].clear();
        }
        targetSayList[0].add(0);
        inputEdit.setText("");
        TalkMessageHandler.getInstance(getContext()).setMessageShow(this);
    }

    /**
     * Leaves both buses before clear() cancels the pending tasks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        ResultBus.unregister(this);
        clear();
    }

    /**
     * Detaches from TalkMessageHandler and stops the pending one-shot tasks held in fields so
     * those steps do not run after detach; the two nested steps in onEmotionBtn use fresh Task
     * objects and are not stopped here.
     */
    public void clear() {
        TalkMessageHandler.removeMessageShow(this);
        switchPublicRunnable.stop();
        setFastGiftTask.stop();
        setChattingTask.stop();
        switchKeyboardTask.stop();
        onInputClickTask.stop();
        showTalkTask.stop();
        closeChatTask.stop();
        showHitTipTask.stop();
        onEmotionTask.stop();
        requestLayoutTask.stop();
        delayShowMessage.stop();
        inputEdit.clearFocus();
    }

    /**
     * Time of the last LiveShowViewResume; 0 until one arrives.
     */
    long lastTime = 0;

    @Subscribe
    void onLiveShowViewResume(OP.LiveShowViewResume op) {
        lastTime = System.currentTimeMillis();
    }

    /**
     * Keyboard events within 500 ms of a resume are treated as closing: a resume at t=1000 and an
     * event at t=1300 give 300 < 500, so the layout returns to idle even if isShow is true.
     * Otherwise, while the pre-start publish screen is visible, any pending switch is cancelled;
     * else the reported state is applied 1 ms later through switchKeyboardTask, which that branch
     * and clear() can stop.
     */
    @Subscribe
    void onKeyboardChange(final OP.KeyboardChange keyboardChange) {
        if (lastTime != 0 && System.currentTimeMillis() - lastTime < 500) {
            switchKeyboardTask.oneShot(1, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    switchKeyboard(false);
                    return null;
                }
            });
        } else {
            if(ResultBus.get(new OP.IsPreStartPublishVisiable())){
                switchKeyboardTask.stop();
            }else {
                switchKeyboardTask.oneShot(1, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        switchKeyboard(keyboardChange.isShow());
                        return null;
                    }
                });
            }

        }
    }

    /**
     * Central switch between idle and input layouts. Input state holds while the keyboard is
     * reported shown or the emoticon box is checked, so the emoticon panel keeps the input layout
     * with the keyboard hidden. Input state hides the side controls, video holder and divider,
     * shows the emoticon, send and target controls, fixes the top frame to the banner height and
     * paints the input bar light grey; idle restores them, removes the face panel and drops focus.
     * ChangeInputState is posted last with the result.
     */
    void switchKeyboard(boolean show) {
        if (show) {
            // Opening the keyboard cancels the pending return to public mode that onCloseChat
            // schedules.
            switchPublicRunnable.stop();
        }

        isInputState = show || hc_emotion_btn.isChecked();
        // isInitState is only ever set to false in this class, so the edit is single-line here.
        inputEdit.setSingleLine(!isInitState);
        int visible = isInputState ? View.GONE : View.VISIBLE;
        inputEdit.setTextColor(isInputState ? L.color(R.color.hc_gray_f_4) : L.color(R.color.hc_white));
        inputEdit.setHintTextColor(isInputState ? L.color(R.color.hc_gray_f_4) : L.color(R.color.hc_white));
        // fastGiftId 0 means no fast gift is configured; the fast-gift button is then left out of
        // the batch, so its visibility is not touched.
        if (fastGiftId == 0) {
            ViewUtils.batchSetVisibility(visible, userIconLayout, sendGiftBtn, hcShareAndsendLayout,
                    smallTargetFrame, hcUpDownSlideView);
        } else {
            ViewUtils.batchSetVisibility(visible, userIconLayout, sendGiftBtn, hcShareAndsendLayout,
                    smallTargetFrame, hcUpDownSlideView, hcFastGiftBtn);

        }
        hcVideoHolderView.setVisibility(isInputState ? View.GONE : View.VISIBLE);
        hc_emotion_btn.setVisibility(isInputState ? View.VISIBLE : View.GONE);
        visible = isInputState ? View.VISIBLE : View.GONE;

        ViewUtils.batchSetVisibility(visible, sendMsgBtn, targetLayout);

        visible = isInputState ? View.GONE : View.VISIBLE;

        ViewUtils.batchSetVisibility(visible, hcLineView);

        ViewGroup.LayoutParams lp = hcTopFrame.getLayoutParams();
        if (isInputState) {
            lp.height = (int) L.dimen(R.dimen.hc_live_show_banner_height);

            // Opaque light grey (ARGB 0xfff8f8f8) behind the input bar; idle sets 0, which is
            // fully transparent.
            inputLayout.setBackgroundColor(0xfff8f8f8);

            // With the keyboard up, the spinner position is measured, and 400 ms later the face
            // panel is hidden and the emoticon box unchecked; with only the emoticon box checked,
            // the panel shows and is registered with KeyBackControler.
            if(show) {
                initPopupWindow(privateTargetSpinner);
                setChattingTask.oneShot(400, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        Box.get(KeyBackControler.class).remove(hc_chatting_face_view_rel);
                        hc_chatting_face_view_rel.setVisibility(GONE);
                        hc_emotion_btn.setChecked(false);
                        return null;
                    }
                });
            }else if (hc_emotion_btn.isChecked()) {
                Box.get(KeyBackControler.class).put(hc_chatting_face_view_rel);
                ViewUtils.show(hc_chatting_face_view_rel);
            } else {
                Box.get(KeyBackControler.class).remove(hc_chatting_face_view_rel);
                ViewUtils.gone(hc_chatting_face_view_rel);
            }
        } else {
            inputLayout.setBackgroundColor(0);

            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (hc_emotion_btn.isChecked()) {
                Box.get(KeyBackControler.class).remove(hc_chatting_face_view_rel);
                ViewUtils.gone(hc_chatting_face_view_rel);
            } else {
                Box.get(KeyBackControler.class).remove(hc_chatting_face_view_rel);
                ViewUtils.gone(hc_chatting_face_view_rel);
            }
        }

        // Reassigning the params applies the new top-frame height.
        hcTopFrame.setLayoutParams(lp);

        if (!isInputState) {
            hideInput();
        }
        setBackgroundColor(isInputState ? L.color(R.color.hc_alpha) : L.color(R.color.hc_alpha));
        UIBus.post(new OP.ChangeInputState(isInputState));
    }

    public void setSlideViewEnable(boolean isEnable) {
        hcUpDownSlideView.setSlideEnable(isEnable);
    }

    /**
     * Rebuilds the target popup for the given talk type from makeTarget's labels, where entry 0 is
     * a header and the rest follow targetSayList[type]. With no candidates the header goes into
     * the spinner label and the popup becomes null. Otherwise the height is a fixed dimension for
     * six or more entries, else the title height plus one item height per candidate: a header plus
     * three candidates gives title + 3 items. spinnerWidth comes from initPopupWindow and is 0
     * before its first layout pass.
     */
    void setSpinnerAdapter(int type) {
        CharSequence[] arr = makeTarget(type);
        List<CharSequence> talklist = new ArrayList<>();
        for (CharSequence s : arr) {
            talklist.add(s);
        }
        if (talklist.size() == 1) {
            String header = arr[0].toString();
            if (header.contains("说")) {
                header = header.substring(header.indexOf("对") - 1, header.indexOf("说")).trim();
            }
            privateTargetSpinner.setText(MsgUtil.UserInfoBuilder.cutCharName(header, 6));
        }
        if (talklist.size() > 1) {
            int popWindowHeight;
            if (talklist.size() >= 6) {
                popWindowHeight = (int) L.dimen(R.dimen.hc_talkSpinner_height);
            } else {
                popWindowHeight = (int) L.dimen(R.dimen.hc_talk_title) + (int) (L.dimen(R.dimen.hc_talk_item) * (talklist.size() - 1));
            }
            spinnerPopupWindow = new SpinnerPopupWindow(getContext(), spinnerWidth, popWindowHeight, talklist, targetSayList[type]);
        } else {
            spinnerPopupWindow = null;
        }
    }

    /**
     * Mode flag: a selected smallTargetSwitch, which is hidden, means private talk.
     */
    boolean isPrivateTarget() {
        return smallTargetSwitch.isSelected();
    }


    /**
     * Picks the addressee shown in the "对 name 说" label and stored in selectUid after the popup
     * was rebuilt. An explicit targetUserId found among the popup items wins. Otherwise public
     * mode picks item 1 when the popup has exactly two items, and private mode with more than one
     * item picks the item matching lastUid, or the last item when lastUid is 0. When none applies,
     * the label stays blank and selectUid keeps its old value.
     */
    void checkTargetSelect() {
        if (spinnerPopupWindow != null)
            privateTargetSpinner.setText("");

        boolean hasSet = false;

        if (spinnerPopupWindow != null) {
            if (targetUserId >= 0) {
                for (int i = 0; i < spinnerPopupWindow.getTalkListAdapter().getItemCount(); i++) {
                    long userId = spinnerPopupWindow.getTalkListAdapter().getItemId(i);
                    if (targetUserId == userId) {
                        CharSequence name = spinnerPopupWindow.getTalkListAdapter().talkUserList.get(i);
                        setSelectUid(userId);
                        privateTargetSpinner.setText(SpanUtils.concat(SpanUtils.getColorString("对 ", L.color(R.color.hc_gray_f_1)), MsgUtil.UserInfoBuilder.cutCharName(name, 6), SpanUtils.getColorString(" 说", L.color(R.color.hc_gray_f_1))));
                        hasSet = true;
                    }
                }
            }
            if (!hasSet) {
                if (!isPrivateTarget()) {
                    if (spinnerPopupWindow.getTalkListAdapter().getItemCount() == 2) {
                        CharSequence name = spinnerPopupWindow.getTalkListAdapter().talkUserList.get(1);
                        long userId = spinnerPopupWindow.getTalkListAdapter().getItemId(1);
                        setSelectUid(userId);
                        privateTargetSpinner.setText(SpanUtils.concat(SpanUtils.getColorString("对 ", L.color(R.color.hc_gray_f_1)), MsgUtil.UserInfoBuilder.cutCharName(name, 6), SpanUtils.getColorString(" 说", L.color(R.color.hc_gray_f_1))));
                    }
                } else {
                    if (spinnerPopupWindow.getTalkListAdapter().getItemCount() > 1) {
                        if (lastUid != 0) {
                            for (int i = 0; i < spinnerPopupWindow.getTalkListAdapter().getItemCount(); i++) {
                                long id = spinnerPopupWindow.getTalkListAdapter().getItemId(i);
                                if (lastUid == id) {
                                    CharSequence name = spinnerPopupWindow.getTalkListAdapter().talkUserList.get(i);
                                    setSelectUid(id);
                                    privateTargetSpinner.setText(SpanUtils.concat(SpanUtils.getColorString("对 ", L.color(R.color.hc_gray_f_1)), MsgUtil.UserInfoBuilder.cutCharName(name, 6), SpanUtils.getColorString(" 说", L.color(R.color.hc_gray_f_1))));
                                }
                            }
                        } else {
                            CharSequence name = spinnerPopupWindow.getTalkListAdapter().talkUserList.get(spinnerPopupWindow.getTalkListAdapter().getItemCount() - 1);
                            privateTargetSpinner.setText(SpanUtils.concat(SpanUtils.getColorString("对 ", L.color(R.color.hc_gray_f_1)), MsgUtil.UserInfoBuilder.cutCharName(name, 6), SpanUtils.getColorString(" 说", L.color(R.color.hc_gray_f_1))));
                            long id = spinnerPopupWindow.getTalkListAdapter().getItemId(spinnerPopupWindow.getTalkListAdapter().getItemCount() - 1);
                            setSelectUid(id);
                        }
                    }
                }
            }
        }
    }

    public void setSelectUid(long selectUid) {
        this.selectUid = selectUid;
    }

    /**
     * Builds the popup labels: one header, then one entry per uid of targetSayList[type] in the
     * same order, so label i + 1 matches uid i. Uid 0 becomes the everyone label; a user still in
     * the channel gets a coloured name, with the compere flag taken from isOnMic, cut to 6
     * characters and prefixed with a space; a user no longer found gets an empty string so the
     * indices stay aligned. For example, [0, 1234] gives three labels.
     */
    CharSequence[] makeTarget(int type) {
        CharSequence[] arr = new CharSequence[targetSayList[type].size() + 1];
        arr[0] = type == 0
                ? SpanUtils.getColorString("选择公开说", L.color(R.color.hc_white))
                : SpanUtils.getColorString("选择私聊对象", L.color(R.color.hc_white));
        ChannelController channelController = Box.get(ChannelController.class);
        for (int i = 0; i < targetSayList[type].size(); i++) {
            Integer uid = targetSayList[type].get(i);
            if (uid == 0) {
                arr[i + 1] = SpanUtils.getColorString("所有人", L.color(R.color.hc_white));
            } else {
                Hc.HC_ChannelUser channelUser = channelController.getChannelUser(uid);
                if (channelUser != null) {
                    CharSequence name = new MsgUtil.UserInfoBuilder(channelUser).commonColor().showCompere(Box.get(ChannelController.class).isOnMic(uid))
                            .color(0xffffe1bc).build();
                    arr[i + 1] = SpanUtils.concat(" ", MsgUtil.UserInfoBuilder.cutCharName(name, 6));
                } else {
                    arr[i + 1] = "";
                }
            }
        }
        return arr;
    }

    /**
     * Re-derives the UI from the current mode. In private mode the compere goes to the front of
     * the private candidates when there is one (uid > 0), it is not this user and it is not listed
     * yet. The inactive list becomes INVISIBLE, keeping its layout space, then the popup and the
     * selection are rebuilt in that order, because checkTargetSelect reads the new popup.
     */
    void refreshPrivate() {
        boolean isPrivateTarget = isPrivateTarget();
        if (isPrivateTarget) {
            int compereUid = Box.get(ChannelController.class).getCompereId();
            if (compereUid > 0 && Box.get(UserController.class).getUserId() != compereUid && !targetSayList[1].contains(compereUid)) {
                targetSayList[1].add(0, compereUid);
            }
        }
        ViewUtils.batchSetVisibility(isPrivateTarget ? View.INVISIBLE : View.VISIBLE, talkList[0]);
        ViewUtils.batchSetVisibility(isPrivateTarget ? View.VISIBLE : View.INVISIBLE, talkList[1]);
        privateTalkTips.setVisibility(isPrivateTarget ? View.VISIBLE : View.INVISIBLE);
        setSpinnerAdapter(isPrivateTarget ? 1 : 0);
        checkTargetSelect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        }
    }

    /**
     * Acts only while the emoticon box is checked: it unchecks the box, focuses the edit and
     * forces the keyboard, then after 200 ms, if the box is still unchecked, hides the face panel
     * and switches to the keyboard input layout. The re-check leaves the panel in place when the
     * box is checked again within those 200 ms.
     */
    @Click(R.id.hc_input_edit)
    void onInputClick() {
        Box.get(FloatViewControler.class).setFocusable(false);
        UIBus.post(new OP.OpenSofeInput());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hc_emotion_btn.isChecked()) {
            hc_emotion_btn.setChecked(false);
            inputEdit.requestFocus();
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
            UIBus.post(new OP.ChangeInputMode(false));
            onInputClickTask.oneShot(200, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    if (!hc_emotion_btn.isChecked()) {
                        Box.get(KeyBackControler.class).remove(hc_chatting_face_view_rel);
                        hc_chatting_face_view_rel.setVisibility(GONE);
                        UIBus.post(new OP.ChangeInputMode(true));
                        switchKeyboard(true);
                    }
                    return null;
                }
            });

        }
    }

    /**
     * Infers the keyboard height from a vertical resize: only a change of more than 200 px between
     * two measured heights counts. Going from 1920 to 1100 gives 820, which is stored in L; the
     * first measure (oldh 0) and smaller changes are ignored.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh && oldh > 0) {
            int diff = Math.abs(oldh - h);
            if (diff > 200) {
                keyboardHeight = diff;
                L.setKeyboardHeight(keyboardHeight);
            }
        }
    }

    boolean first = true;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isInputState && first) {
            first = false;
        }
    }





    /**
     * Shows the target popup above the spinner, building it first when none exists; it stays
     * absent when there are no candidates. The x term spinnerWidth / 2 - spinnerWidth / 2 cancels
     * to 0, so x is location[0]; y is location[1] minus the popup height and an icon spacing, so
     * location (40, 1500), height 400 and spacing 10 place it at (40, 1090). The dismiss listener
     * clears isShowTalkList.
     */
    @Click(R.id.hc_private_target_spinner)
    void onshowTalklistClick() {
        isShowTalkList = true;
        if (spinnerPopupWindow != null) {
            spinnerPopupWindow.setOutsideTouchable(true);
            spinnerPopupWindow.setFocusable(false);
            spinnerPopupWindow.showAtLocation(privateTargetSpinner, Gravity.NO_GRAVITY, location[0] + spinnerWidth / 2 - spinnerWidth / 2,
                    location[1] - spinnerPopupWindow.getHeight() - (int) L.dimen(R.dimen.hc_icon_h_space));
            spinnerPopupWindow.setFocusable(false);
            spinnerPopupWindow.update();
        } else {
            setSpinnerAdapter(isPrivateTarget() ? 1 : 0);
            if (spinnerPopupWindow != null) {
                spinnerPopupWindow.setOutsideTouchable(true);
                spinnerPopupWindow.setFocusable(false);
                spinnerPopupWindow.showAtLocation(privateTargetSpinner, Gravity.NO_GRAVITY, location[0] + spinnerWidth / 2 - spinnerWidth / 2,
                        location[1] - spinnerPopupWindow.getHeight() - (int) L.dimen(R.dimen.hc_icon_h_space));
                spinnerPopupWindow.setFocusable(false);
                spinnerPopupWindow.update();
            }
        }
        if (spinnerPopupWindow != null) {
            spinnerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowTalkList = false;
                }
            });
        }
    }

    /**
     * After 10 ms gives focus to targetLayout and forces the soft keyboard onto it.
     */
    void showTalkInput() {
        showTalkTask.oneShot(10, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                targetLayout.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(targetLayout, InputMethodManager.SHOW_FORCED);
                return null;
            }
        });
    }

    /**
     * Called by TalkMessageHandler with a batch for list targetType. Batches are dropped while
     * that adapter is null, before the first resetTalkListGroup or after onQuitChannel. A
     * non-empty batch un-fades the lists and reschedules the hide, and hasNewMessage tells the
     * post-drag task to scroll back. The list jumps to position 0 unless a recent drag still holds
     * it through sayListStatus.
     */
    @Override
    public void flushMessage(List<TalkMessageItem> messageItems, int targetType) {
        if (talkListAdapter[targetType] == null) {
            Log.d(TAG, "flushMessage: ");
            return;
        }
        talkListAdapter[targetType].getItemCount();

        LinearLayoutManager layoutManager = (LinearLayoutManager) talkList[targetType].getLayoutManager();
        layoutManager.findLastCompletelyVisibleItemPosition();
        boolean isEnd = true;
        hasNewMessage = true;
        talkListAdapter[targetType].addMessageItems(messageItems);
        if (messageItems.size() > 0) {
            setFadeTalkList(false);
            postDelayHideTalkList();
        }

        if (isEnd && !sayListStatus[targetType]) {
            talkList[targetType].smoothScrollToPosition(0);
        }
    }

    long getSelectUid() {
        if (isPrivateTarget()) {
            return selectUid;
        } else {
            return selectUid;
        }
    }

    /**
     * Sends the raw edit text to the selected user in the current mode; empty text does nothing. A
     * selection of -1 is logged and replaced by 0. The text is cleared only when onSendChatMsgRsp
     * sees ret 0, so a failed send keeps it.
     */
    @Click(R.id.hc_send_msg_btn)
    void onSendMsgBtn() {
        String msg = inputEdit.getText().toString();
        if (!TextUtils.isEmpty(msg)) {
            int uid = (int) getSelectUid();
            if (uid == -1) {
                Log.e(TAG, "onSendMsgBtn: sth wrong with select -1");
                uid = 0;
            }
            Box.get(ChatController.class).sendChatMsg(isPrivateTarget(), uid, msg);
        }
    }

    @Subscribe
    void onSendChatMsgRsp(Hc.HC_SendChatMsgRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            inputEdit.getText().clear();
        }
    }

    /**
     * Emoticon cursor bottom margin: one dimension once a keyboard height is known (above 0),
     * another for the initial state.
     */
    private int getCursorMarginBottom() {
        return keyboardHeight > 0 ? getResources().getDimensionPixelOffset(R.dimen.hc_chatting_emotion_cursor_layout_margin_bottom) :
                getResources().getDimensionPixelOffset(R.dimen.hc_chatting_emotion_cursor_layout_margin_bottom_init_status);
    }

    /**
     * Sizes the face panel to the keyboard height stored in L, so the panel takes the keyboard's
     * place at the same height, and passes the matching cursor margin to the emoticon controller
     * once it exists.
     */
    private void setFaceViewHeight() {
        keyboardHeight = (int) L.dimen(R.dimen.hc_keyboard_height);
        keyboardHeight = L.getKeyboardHeight();
        final ViewGroup.LayoutParams faceLayoutParam = hc_chatting_face_view_rel.getLayoutParams();

        if (keyboardHeight <= 0) {
            keyboardHeight = L.getKeyboardHeight();
        }
        faceLayoutParam.height = keyboardHeight;
        hc_chatting_face_view_rel.setLayoutParams(faceLayoutParam);
        if (emoticonViewController != null) {
            emoticonViewController.updateCursorLayoutMargin(getCursorMarginBottom());
        }
    }


    Task switchKeyboardTask = Task.create();

    /**
     * The CheckBox has already toggled when this runs. When checked, the emoticon controller is
     * built once (skipped when DebugConst.isSingle), the panel is shown and registered, the
     * keyboard is hidden 200 ms later, and after another 200 ms the box is checked again, the
     * panel resized and switchKeyboard(false) keeps the input layout through the checked box.
     * These two steps use fresh Task objects, so clear() cannot stop them. When unchecked, it goes
     * back to the keyboard the same way onInputClick does.
     */
    @Click(R.id.hc_emotion_btn)
    void onEmotionBtn() {
        setFaceViewHeight();
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hc_emotion_btn.isChecked()) {

            if (emoticonViewController == null && !DebugConst.isSingle) {
                emoticonViewController = new EmoticonViewController(getContext(), R.layout.hc_chatting_emoticons_layout,
                        R.layout.hc_adapter_chatting_face, R.layout.hc_item_chatting_face, inputEdit,
                        ICONSPERPAGE, ICONCOLUMN, getCursorMarginBottom());
                emoticonViewController.setCursorIconMargin(getResources().getDimensionPixelOffset(R.dimen.hc_chatting_emoticon_cursor_margin));

                hc_chatting_face_view_rel.addView(emoticonViewController.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            UIBus.post(new OP.ChangeInputMode(false));
            Box.get(KeyBackControler.class).put(hc_chatting_face_view_rel);
            hc_chatting_face_view_rel.setVisibility(VISIBLE);
            Task.create().oneShot(200, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);

                    Task.create().oneShot(200, new Task.TaskFunc() {
                        @Override
                        public Task.Result exec() {
                            UIBus.post(new OP.ChangeInputMode(true));
                            hc_emotion_btn.setChecked(true);
                            setFaceViewHeight();
                            switchKeyboard(false);
                            return Task.Result.Stop;
                        }
                    });
                    return Task.Result.Stop;
                }
            });
        } else {
            hc_emotion_btn.setChecked(false);
            inputEdit.requestFocus();
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
            UIBus.post(new OP.ChangeInputMode(false));
            onEmotionTask.oneShot(200, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    if (!hc_emotion_btn.isChecked()) {
                        hc_chatting_face_view_rel.setVisibility(GONE);
                        Box.get(KeyBackControler.class).remove(hc_chatting_face_view_rel);
                        UIBus.post(new OP.ChangeInputMode(true));
                        switchKeyboard(true);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Clears the gift red dot before asking GiftController, when present, to open the gift panel.
     */
    @Click(R.id.hc_gift_btn)
    void onGiftBtn() {
        if (hcGiftRedDot.getVisibility() == View.VISIBLE) {
            hcGiftRedDot.setVisibility(View.GONE);
        }
        GiftController giftController = Box.get(GiftController.class);
        if (giftController != null)
            giftController.requestOpenGift();
    }

    /**
     * One Task per delayed step; clear() stops each of these on detach.
     */
    Task switchPublicRunnable = Task.create();
    Task setFastGiftTask = Task.create();
    Task setChattingTask = Task.create();
    Task onInputClickTask = Task.create();
    Task showTalkTask = Task.create();
    Task onEmotionTask = Task.create();
    Task closeChatTask = Task.create();

    /**
     * After switching into private mode the edit is focused and the keyboard forced open.
     */
    @Click(R.id.hc_small_target_switch)
    void onSmallTargetSwitch() {
        switchTarget();
        if (smallTargetSwitch.isSelected()) {
            inputEdit.requestFocus();

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    @Click(R.id.hc_full_target_switch)
    void onFullTargetSwitch() {
        switchTarget();
    }

    /**
     * Returns to public mode only when private is active; onCloseChat schedules it 5000 ms after
     * closing input.
     */
    void switchPublic() {
        if (smallTargetSwitch.isSelected()) {
            switchTarget();
        }
    }

    @Subscribe
    void onCloseFaceView(OP.CloseFaceView op) {
        onCloseChat();
    }

    /**
     * In input state it unchecks the emoticon box, returns to idle and schedules the return to
     * public mode in 5000 ms, which reopening the keyboard cancels. In idle state it asks the
     * grandparent, when that is a LiveShowView, to switch its float view. In both cases the bet
     * window is closed and focus is parked on inputLayout.
     */
    @Click(R.id.hc_close_chat)
    void onCloseChat() {
        if (isInputState) {
            hc_emotion_btn.setChecked(false);
            switchKeyboard(false);
            switchPublicRunnable.oneShot(5000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    switchPublic();
                    return null;
                }
            });
        } else {
            ViewParent viewParent = getParent().getParent();
            if (viewParent instanceof LiveShowView) {
                ((LiveShowView) viewParent).switchFloatView();
            }
        }
        UIBus.post(new OP.CloseBetWindow(false));
        inputLayout.requestFocus();
    }

    /**
     * Runs onCloseChat 200 ms later on closeChatTask, so clear() can cancel it.
     */
    @Subscribe
    void onCloseChatEvent(OP.CloseChat op) {
        closeChatTask.oneShot(200, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                onCloseChat();
                return null;
            }
        });
    }

    /**
     * Flips both switches together and rebuilds the UI for the new mode, then zeroes both unread
     * counters before refreshing the dots, so switching mode removes any dot.
     */
    void switchTarget() {
        smallTargetSwitch.setSelected(!smallTargetSwitch.isSelected());
        fullTargetSwitch.setSelected(!fullTargetSwitch.isSelected());
        refreshPrivate();
        for (int i = 0; i < unread.length; ++i) {
            unread[i] = 0;
        }
        refreshTargetPoint();
    }

    /**
     * The cast requires the view to sit in a FrameLayout.
     */
    void setMsgPointRightMargin(View view, int margin) {
        FrameLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.rightMargin = margin;
        view.setLayoutParams(lp);
    }

    /**
     * Shows the dots when the list not on screen has unread messages: unread[0] (public) in
     * private mode, unread[1] (private) in public mode. d1 is the pixel size of one dp, so with d1
     * = 3 the large dot's margin in private mode is 56 × 3 = 168 px; otherwise both margins are 0.
     * With nothing unread on the other side both dots are gone.
     */
    void refreshTargetPoint() {
        float d1 = L.dimen(R.dimen.hc_one_dp);
        if (isPrivateTarget()) {
            if (unread[0] > 0) {
                setMsgPointRightMargin(hcMsgPoint, (int) (56 * d1));
                setMsgPointRightMargin(hcSmallMsgPoint, (int) (0 * d1));
                ViewUtils.batchSetVisibility(View.VISIBLE, hcMsgPoint, hcSmallMsgPoint);
                return;
            }
        } else {
            if (unread[1] > 0) {
                setMsgPointRightMargin(hcMsgPoint, (int) (0 * d1));
                setMsgPointRightMargin(hcSmallMsgPoint, (int) (0 * d1));
                ViewUtils.batchSetVisibility(View.VISIBLE, hcMsgPoint, hcSmallMsgPoint);
                return;
            }
        }

        ViewUtils.batchSetVisibility(View.GONE, hcMsgPoint, hcSmallMsgPoint);
    }

    /**
     * Mic changes can change the compere, whom refreshPrivate adds to the private candidates.
     */
    @Subscribe
    void onJoinMicInf(Hc.HC_JoinMicInf inf) {
        refreshPrivate();
    }

    void showInput() {
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Dismisses the target popup and moves focus from the edit to its parent.
     */
    void hideInput() {
        if (spinnerPopupWindow != null) {
            spinnerPopupWindow.dismiss();
        }
        inputEdit.setFocus(false);
        View parent = (View) inputEdit.getParent();
        parent.requestFocus();
    }

    /**
     * A successful gift returns the view to public mode.
     */
    @Subscribe
    void onSendGiftRsp(Hc.HC_SendGiftRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            if (isPrivateTarget()) {
                switchTarget();
            }
        }
    }

    void refreshUserImage() {
        HcImageLoader.loadUserImage(selfUserImage, Box.get(UserController.class).getUserId());
    }

    /**
     * Updates candidates and unread counts from a batch of chat messages, skipping blocked
     * senders. Type 1 is treated as public (index 0) and other types as private; a sender other
     * than this user goes to the front of that list unless already there. The public count grows
     * only while private mode is shown, and the private count only while public mode is shown.
     * lastUid takes the sender of the batch's last message when it is private and unblocked: a
     * public message from 5, then a private one from 7, gives lastUid 7.
     */
    @Subscribe
    void onSendChatMsgInf(Hc.HC_SendChatMsgInf inf) {
        for (int i = 0; i < inf.msgs.length; ++i) {
            Hc.HC_ChatMsg msg = inf.msgs[i];
            boolean isBlock = isBlocked(msg.fromUser.uid);
            if (!isBlock) {
                if (msg.type == 1) {
                    if (isPrivateTarget()) {
                        unread[0]++;
                    }
                    if (Box.get(UserController.class).getUserId() != msg.fromUser.uid &&
                            !targetSayList[0].contains(msg.fromUser.uid)) {
                        targetSayList[0].add(0, msg.fromUser.uid);
                    }
                } else {
                    if (Box.get(UserController.class).getUserId() != msg.fromUser.uid &&
                            !targetSayList[1].contains(msg.fromUser.uid)) {
                        targetSayList[1].add(0, msg.fromUser.uid);
                    }
                    if (!isPrivateTarget()) {
                        unread[1]++;
                    }
                    if (i == inf.msgs.length - 1) {
                        lastUid = msg.fromUser.uid;
                    }
                }
            }
        }

        refreshTargetPoint();
    }

    /**
     * Sender of the latest private message; checkTargetSelect uses it as the default private
     * addressee, with 0 meaning none.
     */
    int lastUid = 0;

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Requests the blocked list with an empty callback; isBlocked later reads ChannelController's
     * list.
     */
    void getBlocked() {
        ChannelController cc = Box.get(ChannelController.class);
        cc.getBlockedList(new ReqCallback<Hc.HC_GetBlockedListRsp>() {
            @Override
            public void on() {
            }
        });
    }

    boolean isBlocked(int uid) {
        ChannelController cc = Box.get(ChannelController.class);
        return cc.getBlockList().contains(uid);
    }

    @Click(R.id.hc_self_user_image)
    void onSelfUserImage() {
        UIBus.post(new OP.RemoveTips());
        UIBus.post(new OP.GoToLiveShowLeftTab());
    }

    /**
     * Opens input addressed to op.uid, or shows a tip when that user has left. The uid becomes
     * targetUserId and goes to the front of the public or private candidates if missing. The mode
     * is switched when it differs (switchTarget refreshes too), otherwise refreshPrivate alone
     * runs, so checkTargetSelect can select targetUserId; the keyboard opens last.
     */
    @Subscribe
    void onSayTarget(OP.SayTarget op) {
        if (Box.get(ChannelController.class).isUserLeave(op.uid)) {
            Tips.showMessage(getContext(), getContext().getString(R.string.hc_user_has_leave));
        } else {
            int targetType = 0;
            if (op.isPrivate) {
                targetType = 1;
            }
            this.targetUserId = op.uid;
            boolean hasFind = false;
            for (int i = 0; i < targetSayList[targetType].size(); i++) {
                if (targetSayList[targetType].get(i) == op.uid) {
                    hasFind = true;
                }
            }
            if (!hasFind) {
                targetSayList[targetType].add(0, op.uid);
            }
            boolean isPrivateTarget = isPrivateTarget();
            if (op.isPrivate != isPrivateTarget) {
                switchTarget();
            } else {
                refreshPrivate();
            }
            showInput();
        }
    }


    /**
     * Removes leaving users from both candidate lists. uid is an Integer, so List.remove(Object)
     * deletes that value rather than the element at that index. The UI is rebuilt only when the
     * list of the shown mode changed.
     */
    @Subscribe
    void onQuitChannelInf(Hc.HC_QuitChannelInf inf) {
        boolean isPrivate = isPrivateTarget();
        boolean needRefresh = false;
        for (int i = 0; i < inf.userList.length; ++i) {
            Hc.HC_ChannelUser cu = inf.userList[i];
            Integer uid = cu.uid;
            for (int j = 0; j < targetSayList.length; ++j) {
                if (targetSayList[j].contains(uid)) {
                    targetSayList[j].remove(uid);
                    if ((isPrivate && j == 1) || (!isPrivate && j == 0)) {
                        needRefresh = true;
                    }
                }
            }
        }
        if (needRefresh) {
            refreshPrivate();
        }
    }

    public void refreshGiftRedDot(boolean isShow) {
        hcGiftRedDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Same removal for a kicked user; the Integer type again selects removal by value.
     */
    @Subscribe
    void onKickChannelUserInf(Hc.HC_KickChannelUserInf inf) {
        boolean isPrivate = isPrivateTarget();
        boolean needRefresh = false;
        Integer uid = inf.target.uid;
        for (int j = 0; j < targetSayList.length; ++j) {
            if (targetSayList[j].contains(uid)) {
                targetSayList[j].remove(uid);
                if ((isPrivate && j == 1) || (!isPrivate && j == 0)) {
                    needRefresh = true;
                }
            }
        }

        if (needRefresh) {
            refreshPrivate();
        }
    }

    /**
     * Moves the talk-list group's right margin between the no-video and the small-video dimension;
     * the left margin stays the common margin.
     */
    @Subscribe
    void onShowMinVideo(OP.ShowMinVideo op) {
        View v = findViewById(R.id.hcTalkListGroup);
        if (v != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            if (!op.isShow) {
                lp.setMargins((int) L.dimen(R.dimen.hc_common_margin), 0, (int) L.dimen(R.dimen.hc_no_video_right_margin), 0);
            } else {
                lp.setMargins((int) L.dimen(R.dimen.hc_common_margin), 0, (int) L.dimen(R.dimen.hc_min_video_video_right_margin), 0);
            }
            v.setLayoutParams(lp);
        }
    }

    /**
     * Rebuilds both lists for the new channel, then 2 s later shakes the fast-gift button if it is
     * visible: x moves from 4 to -4 px in 100 ms, reversing, with 6 repeats, so 7 passes take
     * about 700 ms.
     */
    @Subscribe
    void onJoinChannelDone(OP.JoinChannelDone done) {
        resetTalkListGroup();

        setFastGiftTask.oneShot(2000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (hcFastGiftBtn.getVisibility() == View.VISIBLE) {
                    TranslateAnimation translateAnimation = new TranslateAnimation(4, -4, 0, 0);
                    translateAnimation.setInterpolator(new OvershootInterpolator());
                    translateAnimation.setDuration(100);
                    translateAnimation.setRepeatCount(6);
                    translateAnimation.setRepeatMode(Animation.REVERSE);
                    hcFastGiftBtn.startAnimation(translateAnimation);
                }
                return null;
            }
        });
    }

    /**
     * isAllGone hides all four hints; otherwise slideToBottom shows the down pair and hides the up
     * pair, and false does the reverse.
     */
    void setSlideState(boolean slideToBottom, boolean isAllGone) {
        if (isAllGone) {
            hcUpSlideImageView.setVisibility(View.GONE);
            hcUpSlideTextView.setVisibility(View.GONE);
            hcDownSlideImageView.setVisibility(View.GONE);
            hcDownSlideTextView.setVisibility(View.GONE);
            return;
        }
        if (slideToBottom) {
            hcUpSlideImageView.setVisibility(View.GONE);
            hcUpSlideTextView.setVisibility(View.GONE);
            hcDownSlideImageView.setVisibility(View.VISIBLE);
            hcDownSlideTextView.setVisibility(View.VISIBLE);
        } else {
            hcUpSlideImageView.setVisibility(View.VISIBLE);
            hcUpSlideTextView.setVisibility(View.VISIBLE);
            hcDownSlideImageView.setVisibility(View.GONE);
            hcDownSlideTextView.setVisibility(View.GONE);
        }
    }

    boolean isInitState = false;

    /**
     * Down position and time of the last touch on a talk list, recorded by its item touch listener
     * for the drag and long-press tests.
     */
    long mDownTime;
    float mLastDownX = 0;
    float mLastDownY = 0;
    boolean isSingleTapUp;
    boolean isLongPressUp;//是否是长按消息之后的up事件
    boolean isMove;
    final int hideTime = 5000;
    public static final int DONT_ADD_TALK = -1;
    public static final int PUBLIC_TALK = 0;
    public static final int PRIVATE_TALK = 1;
    public static final int TALK_NUM = 2;
    /**
     * Unread counters per talk type, indexed like talkList; reset on setup, mode switch and
     * channel quit.
     */
    int[] unread = new int[TALK_NUM];
    /**
     * Addressee asked for by onSayTarget or onSelectTalkItem; checkTargetSelect prefers it when it
     * is in the popup.
     */
    int targetUserId = 0;
    /**
     * Id of the configured fast gift, 0 when none; initHcFastGiftBtn sets it and the click handler
     * reads it at click time.
     */
    int fastGiftId = 0;
    RecyclerView[] talkList = new RecyclerView[TALK_NUM];
    TalkListAdapter[] talkListAdapter = new TalkListAdapter[TALK_NUM];
    /**
     * Candidate addressee uids per talk type, newest first; the element lists are null until
     * resetTalkListGroup creates them.
     */
    List<Integer>[] targetSayList = new List[TALK_NUM];
    /**
     * Per-list hold after a drag: while true, flushMessage does not scroll that list.
     */
    boolean[] sayListStatus = new boolean[TALK_NUM];
    /**
     * Shared by both lists: set when flushMessage adds a batch and cleared when a drag starts a
     * hold.
     */
    boolean hasNewMessage;
    /**
     * Target popup; null when there are no candidates or after a selection, in which case
     * onshowTalklistClick rebuilds it.
     */
    SpinnerPopupWindow spinnerPopupWindow;
    int spinnerWidth;
    Task delayShowMessage = Task.create();

    Task requestLayoutTask = Task.create();

    @ViewById
    View smallTargetFrame;

    @ViewById FrameLayout hcShareAndsendLayout;

    @ViewById
    ViewGroup hcTalkBigView;
    @ViewById
    ImageView hcMsgPoint;
    @ViewById
    ImageView hcSmallMsgPoint;

    /**
     * Uid the next message is addressed to, set by checkTargetSelect or a popup selection.
     */
    long selectUid;

    boolean isShowTalkList;

    void cancelDelayHideTalklist() {
    }
    void setFadeTalkList(boolean isFade) {
    }

    /**
     * Handles a pick in the target popup: it records the uid as both targetUserId and selectUid,
     * writes the label, dismisses and drops the popup so the next tap rebuilds it, then opens the
     * keyboard on targetLayout after 10 ms.
     */
    @Subscribe
    void onSelectTalkItem(OP.OnSelectTalkItem selectItem) {
        spinnerPopupWindow.setFocusable(false);
        if (isShowTalkList) {
            isShowTalkList = false;
        }
        if (selectItem != null) {
            targetUserId = selectItem.uid;

            setSelectUid(selectItem.uid);
            privateTargetSpinner.setText(SpanUtils.concat(SpanUtils.getColorString("对 ", L.color(R.color.hc_gray_f_1)),
                    MsgUtil.UserInfoBuilder.cutCharName(selectItem.talkItem, 6), SpanUtils.getColorString(" 说", L.color(R.color.hc_gray_f_1))));
            if (spinnerPopupWindow != null) {
                spinnerPopupWindow.dismiss();
                spinnerPopupWindow = null;
            }
        }
        showTalkInput();
    }

    void postDelayHideTalkList() {
    }

    /**
     * Registers a one-shot layout listener that records the view's screen position in location and
     * its width in spinnerWidth, resizing an existing popup. The returned value is spinnerWidth
     * from an earlier pass, since the listener runs at the next layout.
     */
    int initPopupWindow(final View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                view.getLocationOnScreen(location);
                spinnerWidth = view.getWidth();
                if (spinnerPopupWindow != null) {
                    spinnerPopupWindow.setWidth(spinnerWidth);
                }
                TalkView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        return spinnerWidth;
    }

    Task fadeMessageRunnable = Task.create();
    Handler handler = new Handler();
    /**
     * Screen position of the spinner, filled by initPopupWindow and read by onshowTalklistClick.
     */
    int[] location = new int[2];

    /**
     * Shows the fast-gift button only when GiftController has a fast gift with a nonzero id; each
     * call sets the click listener again. A click sends one unit, as a combo when the last gift
     * was a single unit sent within comboDuration seconds: with 3 s and a send 2500 ms ago, 2500 ≤
     * 3000 makes it a combo. The stat event fires in the send callback.
     */
    void initHcFastGiftBtn() {
        final GiftMetaInfo fastGiftMeta = Box.get(GiftController.class).getFastGift();
        fastGiftId = Box.get(GiftController.class).getFastGiftId();
        if (fastGiftMeta != null && fastGiftMeta.getGiftId() != 0) {
            ImageLoader.getInstance().displayImage(fastGiftMeta.getGiftImageUrl(), hcFastGiftBtn);
            hcFastGiftBtn.setVisibility(VISIBLE);
            hcFastGiftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hcFastGiftBtn.requestFocus();
                    UIBus.post(new OP.ClearTalkViewFoucus());
                    GiftController giftController = Box.get(GiftController.class);
                    Hc.HC_GiftInfo lastGift = giftController.getLastGiftInfo();
                    long lastSendDate = giftController.getLastSendGiftTime();
                    int comboTime = Box.get(GiftController.class).getComboDuration();
                    boolean isCombo = false;
                    if (lastGift != null && lastGift.giftAmount == 1 && System.currentTimeMillis() - lastSendDate <= comboTime * 1000) {
                        isCombo = true;
                    }
                    Box.get(GiftController.class).sendGift(getContext(), fastGiftId, 1, isCombo, new UIReqCallback() {
                        @Override
                        public void on() {
                            StatController.event("send_speed_gift", "" + fastGiftId);
                        }
                    }, false);


                }
            });
        }
    }


    /**
     * A gift data refresh reads the fast gift again.
     */
    @Subscribe
    void onGiftDataDone(OP.GiftDataDone op) {
        initHcFastGiftBtn();
    }


    /**
     * The button and the tip text both start the bet flow.
     */
    @Click
    void hcBetBtnClicked() {
        UIBus.post(new OP.StartBet());
    }

    @Click
    void hcBetTipsTextClicked() {
        UIBus.post(new OP.StartBet());
    }

    @Subscribe
    void onCloseBetWindow(OP.CloseBetWindow op) {
        reset();
    }

    @Subscribe
    void onResetBetTips(OP.ResetBetTips op) {
        reset();
    }

    /**
     * Hides the bet tip, restores the normal button image and saves the tip state through
     * L.saveBetNews.
     */
    private void reset() {
        hcBetTipsView.setVisibility(View.GONE);
        hcBetBtn.setImageDrawable(L.getDrawable(R.drawable.hc_duobao_item_selector));
        L.saveBetNews();
    }

    /**
     * Shows the reward image, starting it when it is an AnimationDrawable, and a tip with reward
     * text on an orange background; 3 s later only the button image reverts, and the tip stays
     * until reset runs.
     */
    @Subscribe
    void onSelfGotReward(OP.SelfGotReward op) {
        if (hcBetBtn != null) {
            hcBetBtn.setImageDrawable(L.getDrawable(R.drawable.hc_duobao));
            if (hcBetBtn.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) hcBetBtn.getDrawable()).start();
            }
        }
        hcBetTipsText.setText("恭喜中奖！点击查看");
        hcBetTipsText.setBackgroundResource(R.drawable.hc_orange80_bk);
        hcImgArrowDown.setImageResource(R.mipmap.hc_lottery_tips_downarrowin);
        hcBetTipsView.setVisibility(View.VISIBLE);

        showHitTipTask.oneShot(3000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (hcBetBtn != null) {
                    hcBetBtn.setImageDrawable(L.getDrawable(R.drawable.hc_duobao_item_selector));
                }
                return null;
            }
        });
    }


    @Subscribe
    void onClearTalkViewFocus(OP.ClearTalkViewFoucus op) {
        inputLayout.requestFocus();
    }

    /**
     * Same requests as the tips click; the count badge hides as the page opens.
     */
    @Click
    void hcAnniversaryEntranceClicked() {
        AnniversaryController controller = Box.get(AnniversaryController.class);
        controller.clearRsp();
        controller.requestFriendRedPacketGetPanelInfo();
        controller.requestFriendRedPacketGetGrandPrizeList();
        hcAnniversaryNum.setVisibility(View.GONE);
        UIBus.post(new OP.StartAnniversary());
    }

    public void setAnniversaryNumGone() {
        if (hcAnniversaryNum != null) {
            hcAnniversaryNum.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the anniversary entry in place of the fast-gift button, which becomes INVISIBLE,
     * disabled and still. A positive num shows the count and, when asked, a shake 500 ms later;
     * num of 0 or less hides the badge. The shake shares setFastGiftTask with the join-channel
     * shake.
     */
    public void showAnniversary(int num, boolean needAnimatic) {
        hcFastGiftBtn.setVisibility(View.INVISIBLE);
        hcFastGiftBtn.setEnabled(false);
        hcFastGiftBtn.clearAnimation();
        hcAnniversaryContent.setVisibility(View.VISIBLE);
        if (num > 0) {
            hcAnniversaryNum.setText(String.valueOf(num));
            hcAnniversaryNum.setVisibility(View.VISIBLE);
            if (needAnimatic) {
                setFastGiftTask.oneShot(500, new Task.TaskFunc() {
                    @Override
                    public Task.Result exec() {
                        TranslateAnimation translateAnimation = new TranslateAnimation(4, -4, 0, 0);
                        translateAnimation.setInterpolator(new OvershootInterpolator());
                        translateAnimation.setDuration(100);
                        translateAnimation.setRepeatCount(6);
                        translateAnimation.setRepeatMode(Animation.REVERSE);
                        hcAnniversaryContent.startAnimation(translateAnimation);
                        return null;
                    }
                });
            }
        } else {
            hcAnniversaryNum.setVisibility(View.GONE);
        }
    }

    public void hideAnniversary() {
        hcFastGiftBtn.setEnabled(true);
        hcFastGiftBtn.setVisibility(View.VISIBLE);
        hcAnniversaryContent.setVisibility(View.GONE);
    }

    /**
     * Answers the query through op.setResult: live-show tips may appear unless the emoticon box is
     * checked, and the answer is true when the box is not yet injected.
     */
    @Subscribe
    void onCanShowLiveShowTips(OP.CanShowLiveShowTips op) {
        if (hc_emotion_btn != null) {
            op.setResult(!hc_emotion_btn.isChecked());
        } else {
            op.setResult(true);
        }
    }
}
