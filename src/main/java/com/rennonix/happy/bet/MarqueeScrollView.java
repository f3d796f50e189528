/*
 * Scrolls one line of text sideways across the screen like a ticker. It does this by adding speed
 * to a scroll offset on each tick of a repeating Task and calling scrollTo. Call a bind overload
 * first to set the text, the speed and the start offset. A run method then starts the Task. The
 * run variants differ in whether they wrap back to 0 and keep going or stop at the end, and in
 * when they call OnScrollEndListening. stop cancels the Task.
 */
package com.rennonix.happy.bet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

public class MarqueeScrollView extends HorizontalScrollView {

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

    /**
     * The row's width, which includes its padding, decides where a pass ends.
     */
    LinearLayout hcContent;
    TextView hcMessage;
    /**
     * Screen width in pixels. It is used both as the side padding and as the visible window width
     * in the end test.
     */
    int screenWide = DisplayUtils.getScreenWidth(getContext());
    Task repeatScrollShowTask = Task.create();

    int currentScrollX = screenWide;
    int speed = 1;

    /**
     * Each run method sets this and stop clears it; stop only cancels the Task while this is true.
     */
    public boolean isRunning = false;

    public interface OnScrollEndListening {
        void updateListening();
    }

    public void setOnScrollEndListening(OnScrollEndListening l) {
        mOnScrollListening = l;
    }

    OnScrollEndListening mOnScrollListening = null;

    /**
     * The layout is inflated without a parent and then added as this view's single child.
     */
    void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.hc_bet_scroll_layout, null);
        setHorizontalScrollBarEnabled(false);
        hcMessage = (TextView) rootView.findViewById(R.id.hcMessage);
        hcContent = (LinearLayout) rootView.findViewById(R.id.hcContent);
        // A blank screen width before and after the text lets it start fully off screen on the
        // right and finish fully off screen on the left.
        hcContent.setPadding(screenWide, 0, screenWide, 0);
        currentScrollX = 0;
        addView(rootView);
    }

    public void repeatRun(final int count) {
        isRunning = true;
        repeatScrollShowTask.repeat(200, 20, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                currentScrollX += speed;
                scrollTo(currentScrollX, 0);
                // End test. With a 1080 px screen and 2000 px text, the content is 1080+2000+1080
                // = 4160 wide, so the pass ends at offset 3080. The window then shows [3080,
                // 4160], which is only the right padding.
                if (currentScrollX >= hcContent.getWidth() - screenWide) {
                    scrollTo(0, 0);
                    currentScrollX = 0;
                    // The listener is called on a wrap only when count is 0 or less; scrolling
                    // restarts from 0 either way.
                    if (null != mOnScrollListening && count<= 0) {
                        mOnScrollListening.updateListening();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Starts one screen width in, so with the standard padding the text's left edge sits at the
     * screen's left edge.
     */
    public void justToolongScroller() {
        isRunning = true;
        currentScrollX = screenWide;
        scrollTo(currentScrollX, 0);
        // only scroll when the text is wider than the screen
        if (hcMessage.getWidth() >= screenWide) {
            repeatScrollShowTask.repeat(200, 20, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    currentScrollX += speed;
                    scrollTo(currentScrollX, 0);
                    if (currentScrollX >= hcContent.getWidth() - screenWide) {
                        scrollTo(0, 0);
                        currentScrollX = 0;
                        if (null != mOnScrollListening ) {
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Never ends by itself: each time the text leaves the screen, the offset goes back to 0 and
     * the listener is told.
     */
    public void run() {
        isRunning = true;
        repeatScrollShowTask.repeat(200, 20, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                currentScrollX += speed;
                scrollTo(currentScrollX, 0);
                if (currentScrollX >= hcContent.getWidth() - screenWide) {
                    scrollTo(0, 0);
                    currentScrollX = 0;
                    if (null != mOnScrollListening) {
                        mOnScrollListening.updateListening();
                    }
                }
                return null;
            }
        });
    }

    private int smooth=10;
    /**
     * Makes one pass only. It tells the listener and then returns Task.Result.Stop instead of
     * wrapping; smooth is passed to Task.repeat.
     */
    public void run2() {
        isRunning = true;
        repeatScrollShowTask.repeat(10, smooth, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                currentScrollX += speed;
                scrollTo(currentScrollX, 0);
                if (currentScrollX >= hcContent.getWidth() - screenWide) {
                    if (null != mOnScrollListening) {
                        mOnScrollListening.updateListening();
                    }
                    return Task.Result.Stop;
                }
                return null;
            }
        });
    }

    public void run3() {
        isRunning = true;
        repeatScrollShowTask.repeat(10, smooth, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                currentScrollX += speed;
                scrollTo(currentScrollX, 0);
                // Ends sooner than run2. In the 4160 px example the limit is 4160 - 1404 = 2756,
                // while the text's right edge is still 324 px inside the screen.
                if (currentScrollX >= hcContent.getWidth() - screenWide * 1.3) {
                    if (null != mOnScrollListening) {
                        mOnScrollListening.updateListening();
                    }
                    return Task.Result.Stop;
                }
                return null;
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
     * Clears the old text first, restores the one-screen side padding and sets where the next run
     * starts. The text height is fixed at 28 dp in pixels.
     */
    public void bind(int speed, int currentScrollX, CharSequence msg) {
        hcMessage.setText("");
        this.speed = speed;
        hcContent.setPadding(screenWide, 0, screenWide, 0);
        this.currentScrollX = currentScrollX;
        hcMessage.setText(msg);
        hcMessage.setGravity(Gravity.CENTER_VERTICAL);
        hcMessage.setHeight(DisplayUtils.dip2px(getContext(), 28));
    }

    public void bind(int speed, CharSequence msg) {
        hcMessage.setText("");
        this.speed = speed;
        // With no padding the content is only as wide as the text, so a pass ends at text width
        // minus screen width.
        hcContent.setPadding(0, 0, 0, 0);
        hcMessage.setText(msg);
        hcMessage.setGravity(Gravity.CENTER_VERTICAL);
        hcMessage.setHeight(DisplayUtils.dip2px(getContext(), 28));
    }

    /**
     * Like the padded bind, but also sets smooth, which run2 and run3 pass to Task.repeat.
     */
    public void bind(int speed,int smooth, int currentScrollX, CharSequence msg) {
        hcMessage.setText("");
        this.speed = speed;
        this.smooth = smooth;
        hcContent.setPadding(screenWide, 0, screenWide, 0);
        this.currentScrollX = currentScrollX;
        hcMessage.setText(msg);
        hcMessage.setGravity(Gravity.CENTER_VERTICAL);
        hcMessage.setHeight(DisplayUtils.dip2px(getContext(), 28));
    }

    public int getCurrentScrollX() {
        return currentScrollX;
    }


}
