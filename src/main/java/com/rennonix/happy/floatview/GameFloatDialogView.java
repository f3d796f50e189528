/*
 * Floating chat panel: a collapsed strip with the online count and a latest-message preview, which
 * expands to a talk list with an input box. It registers with TalkMessageHandler to get message
 * batches in flushMessage. Each batch is appended to the list adapter, and the list scrolls to the
 * end unless a recent drag has paused auto-scroll. Event-bus handlers update the online count, the
 * send result and the chosen recipient, and rebuild or tear down the list on channel join and
 * quit. resetTalkListGroup must run before flushMessage can show anything, and release nulls the
 * list so later batches are skipped until the next reset.
 */
package com.rennonix.happy.floatview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.liveshow.ChatController;
import com.rennonix.happy.liveshow.MsgUtil;
import com.rennonix.happy.liveshow.TalkEdit;
import com.rennonix.happy.liveshow.TalkListCellBitmapCache;
import com.rennonix.happy.liveshow.TalkMessageHandler;
import com.rennonix.happy.liveshow.TalkMessageItem;
import com.rennonix.happy.liveshow.TalkMessageScrollListener;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewUtils;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_game_float_dialog)
public class GameFloatDialogView extends FloatBaseView implements TalkMessageHandler.IMessageShow{

    public static Integer uid = 1001;
    @ViewById
    FrameLayout hcFloatTalkBigView;
    @ViewById
    RelativeLayout hcFloatTalkLayout;
    @ViewById(R.id.hc_input_edit)
    TalkEdit inputEdit;
    @ViewById
    TextView hcOnlineCountText;
    @ViewById
    TextView hcNewTalkMessageText;
    @ViewById
    ImageButton hcExpandFloatDialogBtn;
    @ViewById
    ImageView hcExpandFloatIcon;
    @ViewById(R.id.hc_send_msg_btn)
    View sendMsgBtn;
    RecyclerView talkList;
    FloatTalkListAdapter talkListAdapter;
    TalkMessageHandler messageHandler;
    /**
     * True while the panel is at its expanded height; only hcExpandFloatDialogBtnClicked toggles
     * it, and it decides whether the preview shows the latest message or the default label.
     */
    boolean isExpand;
    /**
     * Recipient picked through OP.OnSelectTalkItem; it is narrowed to int when a message is sent.
     */
    long selectUid;
    boolean isPrivate;
    /**
     * True during the 3-second pause after the user drags the list; while it is set, flushMessage
     * does not scroll to the newest item.
     */
    boolean sayListStatus;
    /**
     * Reset to hold exactly one 0 entry whenever the list is rebuilt or released.
     */
    List<Integer> targetSayList = new ArrayList<>();
    /**
     * clear stops both tasks, so their pending callbacks do not fire after detach or release.
     */
    Task fadeMessageRunnable = Task.create();
    Task delayShowMessage = Task.create();
    /**
     * Latest preview text, cleared on channel quit so a rebuilt view falls back to the default
     * label.
     */
    CharSequence curNewMessage;
    /**
     * Touch-down position and time, used to tell a drag (over 20 px) from a long press (over 1000
     * ms) or a tap.
     */
    float mLastDownX = 0;
    float mLastDownY = 0;
    long mDownTime;
    boolean isLongPressUp;
    boolean isMove;
    boolean isSingleTapUp;
    boolean hasNewMessage;
    final int hideTime = 5000;
    /**
     * Collapsed size of 326 by 22 multiples of the hc_one_dp dimension; the expand button later
     * changes only the height.
     */
    public RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (L.dimen(R.dimen.hc_one_dp)*326.0f),(int) (L.dimen(R.dimen.hc_one_dp)*22.0f));
    /**
     * Unlike curNewMessage, this keeps the last preview across a channel quit and is put back when
     * the panel collapses.
     */
    CharSequence message = "聊天";

    public GameFloatDialogView(Context context) {
        super(context);
    }

    public GameFloatDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFloatDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GameFloatDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        TalkMessageHandler.getInstance(getContext()).setMessageShow(this);
        setLayoutParams(layoutParams);
        initInputEdit();
        resetTalkListGroup();
        ChannelController controller = Box.get(ChannelController.class);
        setOnlineCount(controller.getOnlineCountNum());
        setCanDrag(true);
        hcNewTalkMessageText.setText(SpanUtils.getScaleText(0.8f,TextUtils.isEmpty(curNewMessage)?"聊天":curNewMessage));
    }

    /**
     * Renders the count followed by a fixed suffix; for example 12 becomes 12人.
     */
    void setOnlineCount(int count) {
        hcOnlineCountText.setText(Integer.toString(count) + "人");
    }

    /**
     * Join, quit and kick notices each carry the channel's new user count, which replaces the
     * shown value.
     */
    @Subscribe
    void on(Hc.HC_JoinChannelInf join) {
        setOnlineCount(join.channelOnlineUserCount);
    }

    @Subscribe
    void on(Hc.HC_QuitChannelInf quit) {
        setOnlineCount(quit.channelOnlineUserCount);
    }

    @Subscribe
    void on(Hc.HC_KickChannelUserInf kick) {
        setOnlineCount(kick.channelOnlineUserCount);
    }

    void postDelayHideTalkList() {
    }

    void cancelDelayHideTalklist() {
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
        clear();
    }

    /**
     * Cancels the pending scroll-resume and fade tasks; release and detach both call it.
     */
    void clear() {
        delayShowMessage.stop();
        fadeMessageRunnable.stop();
    }

    /**
     * Remembers the talk-list user picked elsewhere as the target of the next send; a null event
     * is ignored.
     */
    @Subscribe
    void on(OP.OnSelectTalkItem item) {
        if (item != null) {
            setSelectUid(item.uid);
        }
    }

    /**
     * Sends the input text through ChatController, when one is available, with the current private
     * flag and target; empty text is ignored. A selectUid of -1 is logged and replaced by 0. The
     * input is cleared later, when HC_SendChatMsgRsp arrives.
     */
    @Click(R.id.hc_send_msg_btn)
    void onSendMsgBtn() {
        String text = inputEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int uid = (int) getSelectUid();
        if (uid == -1) {
            Log.e(TAG, "onSendMsgBtn: sth wrong with select -1");
            uid = 0;
        }
        ChatController chatController = Box.get(ChatController.class);
        if (chatController != null) {
            chatController.sendChatMsg(isPrivate, uid, text);
        }
    }

    /**
     * Clears the input only when the result code is 0, so a failed send keeps the text; the input
     * loses focus either way.
     */
    @Subscribe
    void on(Hc.HC_SendChatMsgRsp rsp) {
        if (rsp.baseRsp.ret == 0) {
            inputEdit.getText().clear();
        }
        hideInput();
    }

    public void setSelectUid(long selectUid) {
        this.selectUid = selectUid;
    }

    long getSelectUid() {
        return this.selectUid;
    }

    /**
     * The send button starts disabled while the input is empty. Enter sends on key-down and is
     * consumed, so it does not also reach the edit box; key-up events pass through.
     */
    void initInputEdit() {
        sendMsgBtn.setEnabled(inputEdit.length() > 0);
        inputEdit.clearFocus();
        inputEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handle = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onSendMsgBtn();
                    handle = true;
                }
                return handle;
            }
        });
    }

    /**
     * Keeps the send button enabled only while the input holds at least one character.
     */
    @AfterTextChange(R.id.hc_input_edit)
    void afterTextChangedOnSomeTextViews(TextView textView, Editable s) {
        sendMsgBtn.setEnabled(s.length() > 0);
    }

    @Subscribe
    void on(OP.JoinChannelDone done) {
        resetTalkListGroup();
    }

    /**
     * Drops the preview and tears the list down, then registers again as message display because
     * release unregistered it. Batches that arrive before the next join are skipped, since the
     * adapter is null.
     */
    @Subscribe
    void on(OP.QuitChannel done) {
        curNewMessage = null;
        release();
        TalkMessageHandler.getInstance(getContext()).setMessageShow(this);
    }

    /**
     * Stops the tasks and empties the shared bitmap cache. It removes the list group and nulls the
     * adapter and list, which turns flushMessage into a no-op. It then resets the target list to
     * [0], empties the input and unregisters from TalkMessageHandler. Detach and channel quit both
     * call it.
     */
    public void release() {
        clear();
        TalkListCellBitmapCache cache = Box.get(TalkListCellBitmapCache.class);
        if (cache != null) {
            cache.clear();
        }
        View talkListGroup = hcFloatTalkBigView.findViewById(R.id.hcFloatTalkListGroup);
        if (talkListGroup != null) {
            hcFloatTalkBigView.removeView(talkListGroup);
        }
        hcFloatTalkBigView.removeAllViews();
        talkListAdapter = null;
        talkList = null;
        targetSayList.clear();
        targetSayList.add(0);
        inputEdit.setText("");
        TalkMessageHandler.removeMessageShow(this);
    }

    void setFadeTalkList(boolean fade) {
    }

    /**
     * Replaces any existing list group with a new one and configures its RecyclerView. The group
     * gets the hcFloatTalkListGroup id so that this method and release can find and remove it next
     * time.
     */
    void resetTalkListGroup() {
        View talkListGroup = hcFloatTalkBigView.findViewById(R.id.hcFloatTalkListGroup);
        if (talkListGroup != null) {
            hcFloatTalkBigView.removeView(talkListGroup);
        }
        hcFloatTalkBigView.removeAllViews();
        FloatTalkListGroup group = FloatTalkListGroup_.build(getContext());
        group.setId(R.id.hcFloatTalkListGroup);
        hcFloatTalkBigView.addView(group);
        // The RecyclerView lives inside the new group, so it can be looked up only after addView.
        talkList = (RecyclerView) findViewById(R.id.hc_float_public_talk_list);
        // A vertical list, not reversed.
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        talkList.setLayoutManager(linearLayoutManager);
        talkListAdapter = FloatTalkListAdapter_.getInstance_(getContext());
        talkList.setAdapter(talkListAdapter);
        talkList.setOnScrollListener(new TalkMessageScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle means scrolling has stopped; any other state cancels the pending hide and
                // un-fades the list while the user scrolls.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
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
        // Tracks drags, long presses and taps on the list; after a drag, auto-scroll is paused for a while
        talkList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                // Example: a down at (100, 50) and then a move to (110, 75) gives dy 25 > 20, so
                // the release counts as a drag; a release after 1200 ms without moving counts as a
                // long press.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastDownX = x;
                        mLastDownY = y;
                        mDownTime = System.currentTimeMillis();
                        isMove = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // During the pause, newer batches set hasNewMessage again; after 3000 ms
                        // the task lifts the pause and jumps to the last item only if any batch
                        // arrived.
                        if (isMove) {
                            sayListStatus = true;
                            hasNewMessage = false;
                            if (sayListStatus) {
                                delayShowMessage.oneShot(3000L, new Task.TaskFunc() {
                                    @Override
                                    public Task.Result exec() {
                                        sayListStatus = false;
                                        if (hasNewMessage) {
                                            talkList.smoothScrollToPosition(talkListAdapter.getItemCount() - 1);
                                        }
                                        return null;
                                    }
                                });
                            }
                        } else if (System.currentTimeMillis() - mDownTime > 1000L) {
                            isLongPressUp = true;
                        } else {
                            isSingleTapUp = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(x - mLastDownX) > 20 || Math.abs(y - mLastDownY) > 20) {
                            isMove = true;
                        }
                        break;

                }
                // Returning false never takes the gesture, so the list still scrolls and its items
                // still get taps.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
        // Every animate call returns false, which tells RecyclerView no animation started, so
        // added, moved or removed rows appear at once.
        talkList.setItemAnimator(new SimpleItemAnimator() {
            @Override
            public boolean animateAdd(RecyclerView.ViewHolder viewHolder) {
                return false;
            }

            @Override
            public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
                return false;
            }

            @Override
            public boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
                return false;
            }

            @Override
            public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
                return false;
            }

            @Override
            public void runPendingAnimations() {

            }

            @Override
            public void endAnimation(RecyclerView.ViewHolder viewHolder) {

            }

            @Override
            public void endAnimations() {

            }

            @Override
            public boolean isRunning() {
                return false;
            }
        });
        talkList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        talkListAdapter.notifyDataSetChanged();
        targetSayList = new ArrayList<>();
        talkList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        targetSayList.add(0);
    }

    /**
     * Receives message batches from TalkMessageHandler; a batch with targetType 1, or any batch
     * that arrives while the list is released, is dropped.
     */
    @Override
    public void flushMessage( List<TalkMessageItem> messageItems,  int targetType) {
        if (talkListAdapter != null && targetType != 1) {
            int adapterSize = talkListAdapter.getItemCount();
            boolean isEndVisible = true;
            LinearLayoutManager manager = (LinearLayoutManager) talkList.getLayoutManager();
            int lastVisible = manager.findLastCompletelyVisibleItemPosition();
            isEndVisible = isEndVisible || lastVisible >= adapterSize;
            // Marks new content so a running drag pause scrolls to it when the pause ends.
            hasNewMessage = true;
            talkListAdapter.addMessageItems(messageItems);
            if (messageItems.size() != 0) {
                // Only the last item of the batch feeds the preview, and a fixed suffix is
                // appended to its text when it has an imgUrl.
                TalkMessageItem last = messageItems.get(messageItems.size() - 1);
                CharSequence messageStr = last.getText();
                if (!TextUtils.isEmpty(last.imgUrl)) {
                    messageStr = SpanUtils.concat(messageStr, MsgUtil.toText(" 进入直播间"));
                }
                curNewMessage = messageStr;
                message = messageStr;
                hcNewTalkMessageText.clearAnimation();
                // While expanded, the preview keeps the default label; the fade-up animation
                // replays on each non-empty batch.
                hcNewTalkMessageText.setText(SpanUtils.getScaleText(0.8f,isExpand?"聊天":messageStr));
                hcNewTalkMessageText.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hc_fade_up));
                setFadeTalkList(false);
                postDelayHideTalkList();
            }
            if (isEndVisible && !sayListStatus) {
                // The scroll target is the controller's size minus one, kept at 0 or more: a size
                // of 5 scrolls to position 4, and a size of 0 to position 0.
                FloatTalkMessageController mMessageList = Box.get(FloatTalkMessageController.class);
                if (mMessageList != null) {
                    int endPosition = mMessageList.getSize();
                    if (endPosition != 0) {
                        endPosition--;
                    }
                    talkList.smoothScrollToPosition(endPosition);
                }
            }
        }
    }

    /**
     * Takes focus from the input and hands it to the parent view.
     */
    void hideInput() {
        inputEdit.setFocus(false);
        View focus = (View) inputEdit.getParent();
        focus.requestFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Always reports 100.
     */
    @Override
    public Integer getUid() {
        return 100;
    }

    /**
     * Switches between collapsed height 22 and expanded height 255 (multiples of hc_one_dp);
     * L.isFastClick filters out rapid repeat clicks. Expanding makes the float window focusable so
     * the input can take keys. Collapsing removes focusability, restores the last preview and
     * posts HideSoftInput. The list and input areas are visible only while expanded.
     */
    @Click
    void hcExpandFloatDialogBtnClicked() {
        if (!L.isFastClick()) {
            FloatViewControler floatViewControler = Box.get(FloatViewControler.class);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (isExpand) {
                params.height = (int) (L.dimen(R.dimen.hc_one_dp) * 22.0f);
                if (floatViewControler != null) {
                    floatViewControler.update(this, params);
                    floatViewControler.setFocusable(false);
                }
                isExpand = false;
                hcNewTalkMessageText.setText(SpanUtils.getScaleText(0.8f,message));
                UIBus.post(new OP.HideSoftInput());
            } else {
                hcNewTalkMessageText.setText(SpanUtils.getScaleText(0.8f,"聊天"));
                params.height = (int) (L.dimen(R.dimen.hc_one_dp) * 255.0f);
                if (floatViewControler != null) {
                    floatViewControler.update(this, params);
                    floatViewControler.setFocusable(true);
                }
                isExpand = true;
            }
            hcExpandFloatIcon.setImageResource(isExpand ? R.mipmap.hc_gamekaibo_btn_showmore2 : R.mipmap.hc_gamekaibo_btn_showmore);
            setLayoutParams(params);
            ViewUtils.batchSetVisibility(isExpand ? View.VISIBLE : View.GONE,hcFloatTalkLayout, hcFloatTalkBigView);
        }
    }

    /**
     * Makes the float window focusable before requesting focus, so the input can receive it.
     */
    @Click(R.id.hc_input_edit)
    void onInputClick() {
        FloatViewControler floatViewControler = Box.get(FloatViewControler.class);
        if (floatViewControler != null) {
            floatViewControler.setFocusable(true);
        }
        inputEdit.requestFocus();
    }

}
