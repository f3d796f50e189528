/*
 * Scrolls one line of text horizontally. initView inflates hc_normal_marquee_layout as the only
 * child, and bind sets the text, speed and start offset. run moves the scroll by speed pixels on
 * each repeat of a shared Task until the offset reaches the content width. stop halts the Task and
 * reset returns to the start. The offset is kept in currentScrollX rather than read back from the
 * view. The view is registered with ResultBus only while it is attached to a window.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.ResultBus;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

public class MarqueeScrollView extends HorizontalScrollView {
    /**
     * Repeat interval handed to Task.repeat. It is static, so every instance shares it.
     */
    public static long timeUnit = 20;
    TextView hcMessage;
    LinearLayout hcContent;

    /**
     * The cast happens before the multiply by 0, so this is always 0 and initView sets no
     * horizontal padding.
     */
    int screenWide = (int) L.dimen(R.dimen.hc_one_dp) * 0;

    /**
     * The cast happens after the multiply. With hc_one_dp at 2.75 px this is 2.75 × 4 = 11 px.
     */
    int pandingLeft = (int) (L.dimen(R.dimen.hc_one_dp) * 4);

    /**
     * This is also cast first and multiplied by 0, so bind gives no right padding.
     */
    int pandingRight = (int) L.dimen(R.dimen.hc_one_dp) * 0;

    Task repeatScrollShowTask = Task.create();

    /**
     * Offset used for scrolling. It changes only through initView, run, bind, setCurrentScrollX,
     * reset and the Task ticks.
     */
    int currentScrollX = 0;

    int speed = 1;

    public boolean isRunning = false;

    /**
     * The listener type is the OnScrollEndListening nested in
     * com.rennonix.happy.bet.MarqueeScrollView, not the one declared in this class.
     */
    com.rennonix.happy.bet.MarqueeScrollView.OnScrollEndListening mOnScrollListening = null;

    int tipWidth = 0;

    public void setCurrentScrollX(int x) {
        this.currentScrollX = x;
    }


    public void setOnScrollEndListening(com.rennonix.happy.bet.MarqueeScrollView.OnScrollEndListening mOnScrollListening) {
        this.mOnScrollListening = mOnScrollListening;
    }

    public MarqueeScrollView(Context context) {
        super(context);
        initView(context);
    }

    public MarqueeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MarqueeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.hc_normal_marquee_layout,null);
        this.setHorizontalScrollBarEnabled(false);//隐藏滚动条
        hcMessage = (TextView) view.findViewById(R.id.hcMessage);
        hcContent = (LinearLayout) view.findViewById(R.id.hcContent);
        hcContent.setPadding(screenWide,0,screenWide,0);
        currentScrollX = 0;
        addView(view);
    }

    public interface OnScrollEndListening {
        public abstract void updateListening();
    }

    public void run(int startX) {
        isRunning = true;
        this.currentScrollX = startX;
        // A fresh start waits a delay of 200 before the first tick; resuming from a positive
        // offset starts at once.
        int delay = 200;
        if (startX > 0) {
            delay = 0;
        }

        repeatScrollShowTask.repeat(delay, timeUnit, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                // Each tick moves speed pixels. The ticks stop once the offset reaches the content
                // width, which includes its padding, and the listener then learns of the end.
                if (currentScrollX >= hcContent.getWidth()) {
                    isRunning = false;
                    if (mOnScrollListening != null) {
                        mOnScrollListening.updateListening();
                    }
                    return Task.Result.Stop;
                }
                // With speed 2 and a content width of 400 px, starting at offset 0, the offset
                // reaches 400 after 200 ticks and the next tick stops.
                currentScrollX += speed;
                scrollTo(currentScrollX, 0);
                return null;
            }
        });
    }

    public void stop() {
        // The Task is stopped only while a run is active; isRunning is cleared in every case.
        if (isRunning) {
            repeatScrollShowTask.stop();
        }
        isRunning = false;
    }

    public void bind(int speed, int currentScrollX, CharSequence msg, boolean needLink, int screenWidth) {
        if (hcMessage != null && hcContent != null) {
            // Nothing is changed unless both views were found. The left padding becomes 4 dp, the
            // right padding 0, and the text is replaced.
            hcMessage.setText("");
            this.speed = speed;
            hcContent.setPadding(pandingLeft, 0, pandingRight, 0);
            this.currentScrollX = currentScrollX;
            hcMessage.setText(msg);
            // LinkMovementMethod makes link spans in msg respond to taps.
            hcMessage.setMovementMethod(LinkMovementMethod.getInstance());
            hcMessage.setGravity(Gravity.CENTER_VERTICAL);
            // The text height is fixed at 24 dp, converted to pixels.
            hcMessage.setHeight(DisplayUtils.dip2px(getContext(),24));
            this.tipWidth = screenWidth;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the bus does not hold this view
        // after it detaches.
        ResultBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ResultBus.unregister(this);
    }

    public int getCurrentScrollX() {
        return this.currentScrollX;
    }

    public void reset() {
        // Moves back to the start without stopping a running Task, which then continues from
        // offset 0.
        currentScrollX = 0;
        scrollTo(0, 0);
    }
}
