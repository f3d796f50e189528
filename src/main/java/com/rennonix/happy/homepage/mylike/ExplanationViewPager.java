/*
 * Shows a list of drawable resources as swipeable pages, with a row of dots marking the current
 * page and an optional trailing page. The constructor sizes the frame and calls initView, which
 * adds the ViewPager as child 0 and the dot row as child 1, an order that onLayout relies on.
 * setViewPagerViews builds one ImageView per resource, rebuilds the dots and installs a new
 * adapter, and page-change listeners keep the dots and the shared position in step. With autorun
 * set, a background thread posts page indexes through pageHandler, pausing while touch clears
 * isContinue.
 */
package com.rennonix.happy.homepage.mylike;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ExplanationViewPager extends FrameLayout implements Runnable{
    private ViewPager viewPager;
    private boolean autorun;
    private View leftSeeMore;
    /**
     * Pixel height of the dot row. It is set in the constructor before initView, because
     * initView's layout params read it.
     */
    private float dotsViewHeight;
    private int height;
    private int width;
    private Context context;
    private LinearLayout viewDots;
    private List<ImageView> dots;
    private List<View> imageViews;
    private Drawable dotsFocusImage;
    private Drawable dotsBlurImage;
    private List<Integer> imgs;
    private Handler handler;
    /**
     * Indexed like the pages: an entry is true once its page has been selected, and page 0 starts
     * as true. Each setViewPagerViews call appends one entry per image.
     */
    private List<Boolean> hasLoad = new ArrayList<Boolean>();

    public ExplanationViewPager(Context context, AttributeSet attrs,int width, int height,boolean autorun) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(width,height));
        this.context = context;
        this.height = height;
        this.width = width;
        this.autorun = autorun;
        // The cast truncates before multiplying, so a dimension of 2.75 gives 2 × 5 = 10, which
        // dip2px then converts to pixels.
        dotsViewHeight = DisplayUtils.dip2px(context, (int) L.dimen(R.dimen.hc_one_dp) * 5);
        dotsFocusImage = L.getDrawable(R.mipmap.hc_yhdj_select);
        dotsBlurImage = L.getDrawable(R.mipmap.hc_yhdj_normal);
        initView();
    }

    public ExplanationViewPager(Context context, AttributeSet attrs) {
        this(context,attrs,DisplayUtils.dip2px(context, 244),DisplayUtils.dip2px(context, 304),false);
    }

    private void initView() {

        viewPager = new ViewPager(getContext());
        imageViews = new ArrayList<View>();
        // Starts with an adapter over an empty list, so no pages show until setViewPagerViews
        // installs its own adapter.
        viewPager.setAdapter(new ViewPagerAdapter(imageViews));

        viewDots = new LinearLayout(getContext());

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams paramsDots = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)dotsViewHeight);
        params.gravity = Gravity.BOTTOM;
        paramsDots.gravity = Gravity.BOTTOM;
        addView(viewPager,params);

        viewDots.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(viewDots, paramsDots);


        // This listener stays registered after setViewPagerViews adds its own, so both run on
        // every selection. The size checks keep switchToDot away from the trailing page and from
        // the case with no dots.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                position = page;
                // Dots exist only when there is more than one image, and the trailing page has
                // none, so switchToDot is reached only for an image page.
                if (imageViews.size() > 1 && page < imageViews.size()) {
                    switchToDot(page);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Discards the old dots and creates size new ones with the first one focused; the 8 is raw
     * pixels of side padding.
     */
    private void addDots(int size) {
        viewDots.removeAllViews();
        dots = new ArrayList<ImageView>();
        for (int i = 0; i < size; i++) {
            ImageView dotView = new ImageView(getContext());
            dotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            if(i==0){
                dotView.setImageDrawable(dotsFocusImage);
            }else{
                dotView.setImageDrawable(dotsBlurImage);
            }
            dotView.setLayoutParams(params);
            dots.add(dotView);
            dotView.setPadding(8, 0, 8, 0);
            viewDots.addView(dotView);
        }
    }

    /**
     * dots exists only after addDots, and position must be below its size, which is why callers
     * check both first.
     */
    public void switchToDot(int position) {

        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageDrawable(dotsBlurImage);
        }
        dots.get(position).setImageDrawable(dotsFocusImage);
    }


    private class ViewPagerAdapter extends PagerAdapter {
        private List<View> views;
        private ImageView.ScaleType scaleType;

        public ViewPagerAdapter(List<View> view) {
            this(view, ImageView.ScaleType.CENTER_CROP);
        }

        public ViewPagerAdapter(List<View> view, ImageView.ScaleType scaleType) {
            views = view;
            this.scaleType = scaleType;
        }

        @Override
        public int getCount() {
            // One extra page follows the images when leftSeeMore is set; for example, 3 images
            // give a count of 4, with the trailing view at index 3.
            return leftSeeMore != null ? views.size() + 1 : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager viewPager = (ViewPager) container;
            View view = null;
            if (leftSeeMore == null || position != views.size()) {
                view = views.get(position);
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(scaleType);
                }
                // A view can have only one parent, so any old parent is emptied before the view
                // joins the pager.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeAllViewsInLayout();
                }
                viewPager.addView(view, 0);
            } else {
                viewPager.addView(leftSeeMore);
                view = leftSeeMore;
            }
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    public List<View> getImageViews() {
        return imageViews;
    }

    /**
     * Pairs listeners with pages by index and stops at the shorter list, so extra listeners or
     * pages are left untouched.
     */
    public void setClickListerns(List<OnClickListener> clickListerns) {
        for (int i = 0; i < imageViews.size() && i < clickListerns.size(); i++) {
            imageViews.get(i).setOnClickListener(clickListerns.get(i));
        }
    }

    public void setViewPagerViews(List<Integer> imgs) {
        // A null or empty list returns without touching pages, dots or listeners.
        if (imgs == null || imgs.size() == 0) {
            return;
        }
        this.imgs = imgs;
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < imgs.size(); ++i) {
            hasLoad.add(false);
            ImageView wallImageView = new ImageView(getContext());
            wallImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
            wallImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            wallImageView.setImageResource(imgs.get(i));
            if(i == 0){
                hasLoad.set(0,true);
            }
            views.add(wallImageView);
        }
        imageViews = views;
        // A single image gets no dots, which is why both listeners check the size before calling
        // switchToDot.
        if(imgs.size()>1){
            addDots(imageViews.size());
        }
        // The new adapter replaces the old one, so pages from an earlier call are dropped.
        viewPager.setAdapter(new ViewPagerAdapter(views));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                // Index imageViews.size() is the trailing leftSeeMore page. With a handler set,
                // message 1 is sent and the pager moves back to the last image; without a handler,
                // the trailing page stays shown.
                if (page == imageViews.size()) {
                    if(handler != null){
                        handler.sendMessage(handler.obtainMessage(1));
                        viewPager.setCurrentItem(imageViews.size() - 1);
                    }
                } else {
                    // position is shared with run, so autorun continues from the page the user
                    // reached.
                    position = page;
                    if (imageViews.size() > 1) {
                        switchToDot(page);
                    }
                    if(!hasLoad.get(page)){
                        hasLoad.set(page, true);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move pause autorun, while up and every other action resume it.
                // Returning false lets the ViewPager still handle the swipe.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
                return false;
            }
        });
        if(autorun) {
            new Thread(ExplanationViewPager.this).start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child 0 is the ViewPager, and it fills the frame.
        View view = getChildAt(0);
        view.layout(0, 0, getWidth(), getHeight());

        view = getChildAt(1);
        view.measure(r - l,(int)dotsViewHeight);
        Log.d(ExplanationViewPager.class.getSimpleName() ,"onLayout: getHeight()=" + getHeight() + "dotsViewHeight=== " + dotsViewHeight);
        // The dot row also spans the whole frame; its BOTTOM | CENTER_HORIZONTAL gravity places
        // the dots at the bottom centre.
        view.layout(0, 0, getWidth(), getHeight());
    }

    private int position = 0;
    private boolean isContinue = true;
    @SuppressLint("HandlerLeak")
    Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };

    @Override
    public void run() {
        while (true) {
            if (isContinue) {
                // Sends the current index, then advances modulo the image count, so with 3 images
                // the pages cycle 0, 1, 2, 0 at 5000 ms intervals.
                pageHandler.sendEmptyMessage(position);
                position++;
                position = position % imageViews.size();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void setHeight(int height){
        // Resizes only the inner ViewPager; the frame and the dot row keep their sizes.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);
    }

    private int dotsMargin = 0;

    public void setDotsMargin(int dotsMargin) {
        this.dotsMargin = dotsMargin;
    }

    public ViewPager getViewPager (){
        return  viewPager;
    }

    /**
     * notifyDataSetChanged makes the adapter recount, which adds or removes the trailing page.
     */
    public void setLeftSeeMore(View leftSeeMore) {
        this.leftSeeMore = leftSeeMore;
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
