/*
 * Horizontal scroller that shows one line of notice text and animates it by moving its scroll
 * offset a fixed step per tick. initView inflates the content once, bind sets the text, step and
 * padding, and run starts a repeating task that advances currentScrollX until it reaches the
 * content width. stop and reset end or rewind the scroll. getCurrentScrollX lets an owner save the
 * offset and resume from it later. While attached, the view answers OP.IsShowNotifyTips on
 * ResultBus.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.bet.MarqueeScrollView;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

public class HomeMarqueeScrollView extends HorizontalScrollView {
    /**
     * Milliseconds between scroll ticks, shared by all instances. With speed 3 the text moves 150
     * px per second.
     */
    public static long timeUnit = 20;
    LinearLayout hcContent;
    ImageView hcImgTiaoZhuan;
    TextView hcMessage;

    /**
     * 80 and 4 times hc_one_dp. With hc_one_dp at 3 px, that gives 240 px of
     * padding on each side in initView, and 12 px once bind replaces it.
     */
    int screenWide = (int) (L.dimen(R.dimen.hc_one_dp) * 80);
    int pandingLeft = (int) (L.dimen(R.dimen.hc_one_dp) * 4);
    /**
     * bind pads the content by pandingLeft on the left and by this on the right.
     */
    int pandingRight = 0;
    Task repeatScrollShowTask = Task.create();

    /**
     * The offset the next tick starts from, kept apart from the view's own scroll position. bind,
     * run, reset, setCurrentScrollX and OP.UpdateMainPoint rewrite it.
     */
    int currentScrollX = 0;

    int speed = 1;

    /**
     * Set by run and cleared by stop; stop cancels the task only while this is true.
     */
    public boolean isRunning = false;

    public interface OnScrollEndListening {
        public void updateListening();
    }

    MarqueeScrollView.OnScrollEndListening mOnScrollListening = null;

    public HomeMarqueeScrollView(Context context) {
        super(context);
        initView(context);
    }

    public HomeMarqueeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HomeMarqueeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setCurrentScrollX(int x) {
        currentScrollX = x;
    }

    public void setOnScrollEndListening(MarqueeScrollView.OnScrollEndListening os) {
        mOnScrollListening = os;
    }

    /**
     * Inflates without a parent and adds the result as the scroller's child. Both sides start with
     * the wide screenWide padding, which bind later narrows.
     */
    void initView(Context context) {
        View ld = LayoutInflater.from(context).inflate(R.layout.hc_hot_point_scroll_layout, null);
        this.setHorizontalScrollBarEnabled(false);
        hcMessage = (TextView) ld.findViewById(R.id.hcMessage);
        hcContent = (LinearLayout) ld.findViewById(R.id.hcContent);
        hcImgTiaoZhuan = (ImageView) ld.findViewById(R.id.hcImgTiaoZhuan);

        hcContent.setPadding(screenWide, 0, screenWide, 0);
        this.currentScrollX = 0;
        this.addView(ld);
    }

    /**
     * A start of 0 waits 200 ms before the first step, while any positive start resumes at once.
     * From 0, with content 900 px wide and speed 3, the scroll takes 300 ticks, about 6 s after
     * the delay.
     */
    public void run(int startX) {

        isRunning = true;
        this.currentScrollX = startX;
        int startDelay = 200;
        if (startX > 0) {
            startDelay = 0;
        }
        repeatScrollShowTask.repeat(startDelay, timeUnit, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                // Returning Stop ends the repeat once the offset reaches the content width.
                if (currentScrollX >= hcContent.getWidth()) {
                    return Task.Result.Stop;
                } else {
                    currentScrollX = currentScrollX + speed;
                    HomeMarqueeScrollView.this.scrollTo(currentScrollX, 0);
                    return null;
                }
            }
        });
    }

    public void stop() {
        if (isRunning) {
            repeatScrollShowTask.stop();
        }
        isRunning = false;


    }

    /**
     * Clears the old text, then sets the step, narrow padding, start offset and new text. It makes
     * links in the text clickable and sets the line height to 28 dp. tipWidth is kept for the
     * IsShowNotifyTips answer. Scrolling does not start until run is called.
     */
    public void bind(int speed, int currentScrollX, CharSequence text, boolean hasUrl,int tipWidth) {
        if (hcMessage != null && hcContent != null) {
            hcMessage.setText("");
            this.speed = speed;
            hcContent.setPadding(pandingLeft, 0, pandingRight, 0);
            this.currentScrollX = currentScrollX;
            hcMessage.setText(text);
            hcMessage.setMovementMethod(LinkMovementMethod.getInstance());
            hcMessage.setGravity(Gravity.CENTER_VERTICAL);
            hcMessage.setHeight(DisplayUtils.dip2px(getContext(),28));
            this.tipWidth = tipWidth;
        }
        if (hcImgTiaoZhuan != null) {
            hcImgTiaoZhuan.setVisibility(hasUrl ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ResultBus.register(this);
    }

    int tipWidth = 0 ;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ResultBus.unregister(this);
    }

    /**
     * Answers true while text is still left beyond the visible tips width: with content 900 and
     * tipWidth 300, it is true up to offset 599.
     */
    @Subscribe
    void on(OP.IsShowNotifyTips e){
        e.setResult(currentScrollX < (hcContent.getWidth() - tipWidth));
    }

    public int getCurrentScrollX() {
        return currentScrollX;
    }

    /**
     * Only rewinds the stored offset; reset also scrolls the view back.
     */
    @Subscribe
    void on(OP.UpdateMainPoint e) {
        currentScrollX = 0;
    }

    public void reset() {
        currentScrollX = 0;
        scrollTo(0, 0);
    }
}
