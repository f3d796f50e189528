/*
 * Shows a numbered countdown overlay plus a guide card whose texts and images are picked by
 * L.getPublishCount(). startCountdown fills viewMap, lays out the chosen card, posts CloseTalkList
 * and schedules a repeating Task that shows and decrements count on each tick. After the tick that
 * shows 0, resetCountdown hides the overlay and posts OpenTalkList and OpenDayDAyRedPacket. The
 * view takes UIBus events only while attached; those events hide the overlay, pause the ticks
 * through isStop, or reschedule them. The task function and the handlers share flag, isStop and
 * count, and every tick rereads them.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_countdown_view)
public class CountdownView extends RelativeLayout {
    @ViewById
    TextView hcTxtCountNum;
    @ViewById
    FrameLayout hcFLCountdown;
    @ViewById
    ImageView hcImgCountNumBg;

    @ViewById
    TextView hcTitle;
    @ViewById
    TextView hcContent;
    @ViewById
    TextView hcTalkContent;
    @ViewById
    ImageView hcCompereFollowBtn;
    @ViewById
    ImageView hcGuideFinger;


    /**
     * True while a countdown is showing. resetCountdown and OpenViewFinishPublish clear it, which
     * makes the next tick return Stop.
     */
    boolean flag = false;
    /**
     * Set by StopCountDown to pause. The next tick returns Stop without changing count, so a
     * resume carries on from the same number.
     */
    boolean isStop = false;
    boolean isShareGulidGroup;
    private Animation countdownAnimation;

    /**
     * The number the next tick will show. It is decremented after display and set back to time on
     * reset.
     */
    private int count = 0;
    private int time = 5;
    private int type = -1;
    Task.TaskFunc countDownTaskFunc = null;
    /**
     * Guide cards keyed by publish count 0 to 4. initDate puts all five keys again on every
     * startCountdown.
     */
    Map<Integer, DataItem> viewMap = new HashMap<Integer, DataItem>();
    Task countDownTask = Task.create();

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Registration lasts only while attached, so bus events posted while the view is detached
     * never reach it.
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
     * 开始倒计时
     */
    public void startCountdown(int time, int type, boolean isShareGulidGroup) {
        // initView looks up viewMap.get(L.getPublishCount()) and reads the bound text views. So
        // the count must be one of the keys 0 to 4, and inflation must already have bound the
        // views.
        initDate();
        initView();
        UIBus.post(new OP.CloseTalkList());
        flag = true;
        this.time = time;

        this.type = type;
        // Example with time 5: the ticks show 5, 4, 3, 2, 1 and 0. After 0 is shown, count drops
        // to -1, the overlay resets and the task stops, so six numbers appear in all.
        count = this.time;
        this.isShareGulidGroup = isShareGulidGroup;
        hcFLCountdown.setVisibility(View.VISIBLE);
        countdownAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.hc_animation_countdown);
        initCountDwonTaskFunc();
        // Clearing isStop here lets a new start run even after an earlier StopCountDown pause.
        isStop = false;
        if (countDownTaskFunc != null) {
            countDownTask.repeat(1L, 1000, countDownTaskFunc);
        }
    }

    private void initCountDwonTaskFunc() {
        countDownTaskFunc = new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                // Checked on every tick, so hiding, pausing or an unbound view ends the repetition
                // by returning Stop.
                if (hcTxtCountNum == null || !flag || isStop) {
                    return Task.Result.Stop;
                }

                hcTxtCountNum.setText("" + count);
                // The animation is reset each time so it replays from the start for every number.
                // count only moves when both views are bound.
                if (hcTxtCountNum != null && hcImgCountNumBg != null) {
                    hcTxtCountNum.setVisibility(View.VISIBLE);
                    hcImgCountNumBg.setVisibility(View.VISIBLE);
                    countdownAnimation.reset();
                    --count;
                    hcTxtCountNum.startAnimation(countdownAnimation);
                }

                // Next keeps the task repeating. After the tick that showed 0, count is -1 and the
                // overlay is reset.
                if (count >= 0) {
                    return Task.Result.Next;
                } else {
                    resetCountdown();
                    return Task.Result.Stop;
                }
            }
        };
    }

    /**
     * Returns at once if viewMap already has entries. Otherwise it only calls L.dimen for the
     * one-dp dimension and does not use the result.
     */
    public void initMap() {
        if (viewMap.size() > 0) {
            return;
        }
        L.dimen(R.dimen.hc_one_dp);
    }

    /**
     * Keys 0 to 3 each carry a SetViewCallback that places the guide image and the finger with dp
     * margins and parent-alignment rules. Key 4 has no drawables and no callback. A drawable id of
     * 0 means that image is not shown.
     */
    public void initDate() {
        viewMap.put(
                0,
                new DataItem(
                        "加关注",
                        "粉丝能用最快的速度找到你哦~",
                        "",
                        R.mipmap.hc_kb_pic_guide_follow,
                        R.mipmap.hc_kb_pic_guide_finger,
                        new SetViewCallback() {
                            @Override
                            public void onSetImageView(View imageView) {

                                // The margins are in dp in the order left, top, right, bottom: 85,
                                // 5, 7 and 0 here. getLayoutParams converts them to pixels.
                                LayoutParams lp = getLayoutParams(85, 5,
                                        7, 0);
                                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                imageView.setLayoutParams(lp);
                            }

                            @Override
                            public void onSetFingerView(View fingerView) {
                                LayoutParams lp = getLayoutParams(0, 66, 0, 0);
                                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                fingerView.setLayoutParams(lp);
                            }

                        }));
        viewMap.put(
                1,
                new DataItem(
                        "留意公屏聊天信息",
                        "互动越多，粉丝会越喜欢你哦~",
                        "忠实粉丝：怎么长得这么好看啊！\n忠实粉丝：主播你是哪里人啊？",
                        0,
                        R.mipmap.hc_kb_pic_guide_finger2,
                        new SetViewCallback() {

                            @Override
                            public void onSetImageView(View imageView) {
                            }

                            @Override
                            public void onSetFingerView(View fingerView) {
                                LayoutParams lp = getLayoutParams(80, 0, 0, 130);
                                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                fingerView.setLayoutParams(lp);
                            }
                        }));
        viewMap.put(
                2,
                new DataItem("让直播间热闹起来", "提醒观众送免费星星和点亮氛围灯", "",
                        R.mipmap.hc_kb_pic_guide_stars,
                        R.mipmap.hc_kb_pic_guide_finger3, new SetViewCallback() {

                    @Override
                    public void onSetImageView(View imageView) {
                        LayoutParams lp = getLayoutParams(0, 0, 12, 12);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        imageView.setLayoutParams(lp);

                    }

                    @Override
                    public void onSetFingerView(View fingerView) {
                        LayoutParams lp = getLayoutParams(0, 0, 80, 130);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        fingerView.setLayoutParams(lp);
                    }
                }));
        viewMap.put(
                3,
                new DataItem(
                        "留意礼物动态",
                        "不要忘了感谢送礼的粉丝们哦~",
                        "",
                        R.mipmap.hc_kb_pic_guide_giftrecord,
                        R.mipmap.hc_kb_pic_guide_finger2,
                        new SetViewCallback() {
                            @Override
                            public void onSetImageView(View imageView) {
                                LayoutParams lp = getLayoutParams(0, 0, 0, 48);
                                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                imageView.setLayoutParams(lp);
                            }

                            @Override
                            public void onSetFingerView(View fingerView) {
                                LayoutParams lp = getLayoutParams(80, 0, 0, 130);
                                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                fingerView.setLayoutParams(lp);

                            }
                        }));
        viewMap.put(
                4,
                new DataItem("准备拿手表演", "有备而来，更容易获得好印象\n唱歌、游戏、跳舞、喊麦都可以~", "", 0,
                        0, null));
    }

    /**
     * Builds wrap-content RelativeLayout params; each margin passes through DisplayUtils.dip2px.
     * The addRule calls made by the callbacks rely on this being the RelativeLayout type.
     */
    public LayoutParams getLayoutParams(int imageLeft, int imageTop,
                                        int imageRight, int imageBottom) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(DisplayUtils.dip2px(getContext(), imageLeft),
                DisplayUtils.dip2px(getContext(), imageTop),
                DisplayUtils.dip2px(getContext(), imageRight),
                DisplayUtils.dip2px(getContext(), imageBottom));
        return lp;
    }

    /**
     * 初始化界面布局
     */
    public void initView() {
        // The finger callback runs before the image callback. Each view is then shown with its
        // drawable, or set to GONE when its id is 0.
        int index = L.getPublishCount();
        DataItem dataItem = viewMap.get(index);
        hcTitle.setText(dataItem.title);
        hcContent.setText(dataItem.content);
        hcTalkContent.setText(dataItem.talkContent);
        if (dataItem.setImageViewCall != null) {
            dataItem.setImageViewCall.onSetFingerView(hcGuideFinger);
            dataItem.setImageViewCall.onSetImageView(hcCompereFollowBtn);

            if (dataItem.fingerId != 0) {
                hcGuideFinger.setImageResource(dataItem.fingerId);
                hcGuideFinger.setVisibility(View.VISIBLE);
            } else {
                hcGuideFinger.setVisibility(View.GONE);
            }

            if (dataItem.imageId != 0) {
                hcCompereFollowBtn.setImageResource(dataItem.imageId);
                hcCompereFollowBtn.setVisibility(View.VISIBLE);
            } else {
                hcCompereFollowBtn.setVisibility(View.GONE);
            }

        } else {
            // Key 4 has no callback, so both guide views are hidden.
            hcGuideFinger.setVisibility(View.GONE);
            hcCompereFollowBtn.setVisibility(View.GONE);
        }
    }

    /**
     * One guide card: a title, body text, sample chat text, drawable ids for the image and the
     * finger (0 means none), and an optional layout callback.
     */
    class DataItem {
        String title;
        String content;
        String talkContent;
        int imageId;
        int fingerId;
        SetViewCallback setImageViewCall;

        public DataItem(String title, String content, String talkContent,
                        int imageId, int fingerId, SetViewCallback setImageView) {
            super();
            this.title = title;
            this.content = content;
            this.talkContent = talkContent;
            this.imageId = imageId;
            this.fingerId = fingerId;
            this.setImageViewCall = setImageView;
        }
    }

    /**
     * Applies card-specific layout params to the guide image and the finger view. An
     * implementation may leave its view unchanged, as key 1 does for the image.
     */
    interface SetViewCallback {
        void onSetImageView(View imageView);

        void onSetFingerView(View fingerView);
    }

    /**
     * Hides the overlay at once and clears flag so the next tick stops. Unlike resetCountdown, it
     * posts no open events and leaves count as it is.
     */
    @Subscribe
    void on(OP.OpenViewFinishPublish op) {
        hcFLCountdown.setVisibility(View.GONE);
        flag = false;
    }

    /**
     * Only pauses. count and the views stay as they are, and the task ends at its next tick.
     */
    @Subscribe
    void on(OP.StopCountDown op) {
        isStop = true;
    }

    /**
     * With nothing left (count <= 0) or no task function built yet, the overlay is reset.
     * Otherwise the existing function is rescheduled from the current count. Before any countdown
     * has started, count is 0, so a resume just resets and posts the open events.
     */
    @Subscribe
    void on(OP.LiveShowViewResume op) {
        if (count <= 0) {
            resetCountdown();
        } else {
            // isStop must be cleared before rescheduling, or the first tick would return Stop
            // straight away.
            isStop = false;
            if (countDownTaskFunc == null) {
                resetCountdown();
            } else {
                countDownTask.repeat(1L, 1000, countDownTaskFunc);
            }
        }
    }

    /**
     * When the views are bound, hides the overlay, clears the number and restores count to time.
     * In every case it posts OpenTalkList and OpenDayDAyRedPacket, the counterparts of the
     * CloseTalkList posted by startCountdown.
     */
    void resetCountdown() {
        if (hcFLCountdown != null) {
            hcFLCountdown.setVisibility(View.INVISIBLE);
            flag = false;
        }
        if (hcTxtCountNum != null && hcImgCountNumBg != null) {
            hcTxtCountNum.setText("");
            hcTxtCountNum.setVisibility(View.INVISIBLE);
            hcImgCountNumBg.setVisibility(View.INVISIBLE);
            count = time;
        }
        UIBus.post(new OP.OpenTalkList());
        UIBus.post(new OP.OpenDayDAyRedPacket());
    }
}
