/*
 * Pages through a set of explanation images, with a title image above them and a row of dot
 * indicators below. setList stores the content and title drawable ids, and initView then builds a
 * BannerPagerAdapter over the content list and rebuilds one dot per page. On each page selection,
 * the title image is swapped and the matching dot is highlighted.
 */
package com.rennonix.happy.homepage.mylike;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import java.util.ArrayList;
import java.util.List;

public class UserExplanationView extends RelativeLayout {
    public interface OnBannerItemClickListener {
        void onClick(int position);
    }

    private Context mContext;
    private Handler mHandler = new Handler();

    private ViewPager mViewPager;
    private LinearLayout mLinearLayout;
    private ImageView hcExplanationTitle;

    /**
     * Set to mList.size() on each setList call; it sizes the indicator array.
     */
    private int mItemCount;
    private ImageView[] mIndicator;
    final List<Integer> mList = new ArrayList<>();
    final List<Integer> mTitleList = new ArrayList<>();

    public UserExplanationView(Context context) {
        this(context, null);
    }

    public UserExplanationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        init();
    }

    private void init() {
        View.inflate(mContext, R.layout.hc_user_explanation_view, this);
        mViewPager = (ViewPager) findViewById(R.id.hcExplanationviewpager);
        hcExplanationTitle = (ImageView) findViewById(R.id.hcExplanationTitle);
        mLinearLayout = (LinearLayout) findViewById(R.id.hcExplanationPointView);
    }

    /**
     * Each list is copied only while its target is still empty, so later calls keep the first
     * contents but still rebuild the adapter. titleList must be non-empty and at least as long as
     * contentList, because the title is indexed by page position.
     */
    public void setList(List<Integer> titleList, List<Integer> contentList) {
        if(mList.size() == 0) {
            mList.addAll(contentList);
        }
        if(mTitleList.size() == 0) {
            mTitleList.addAll(titleList);
        }
        mItemCount = mList.size();
        initView();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.mOnBannerItemClickListener = onBannerItemClickListener;
    }

    /**
     * Each call installs a new adapter, returns to page 0 and replaces the page change listener.
     */
    private void initView() {
        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(mList, mContext, mTitleList);
        mViewPager.setAdapter(bannerPagerAdapter);
        initIndicator(mList, mContext);

        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switchIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN it calls cancelRecycle, then passes every event to normal dispatch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelRecycle();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initIndicator(List<Integer> list, Context context) {
        // Reads index 0, so mTitleList must not be empty. removeAllViews keeps repeated calls from
        // adding duplicate dots. For 3 pages, 3 dots are added with the first one selected; for 1
        // page, the dot row is hidden.
        hcExplanationTitle.setBackgroundResource(mTitleList.get(0));
        mLinearLayout.removeAllViews();
        mIndicator = new ImageView[mItemCount];
        for (int i = 0; i < mIndicator.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so each dot has 6 px on each side whatever the screen
            // density.
            params.setMargins(6, 0, 6, 0);

            ImageView imageView = new ImageView(context);
            mIndicator[i] = imageView;
            if (i == 0) {
                mIndicator[i].setBackgroundResource(R.mipmap.hc_yhdj_select);
            } else {
                mIndicator[i].setBackgroundResource(R.mipmap.hc_yhdj_normal);
            }
            mLinearLayout.addView(imageView, params);
        }
        if(mItemCount == 1){
            mLinearLayout.setVisibility(GONE);
        }else{
            mLinearLayout.setVisibility(VISIBLE);
        }
    }

    private void switchIndicator(int selectItems) {
        // For position 2 of 3, shows mTitleList.get(2) and marks only dot 2 as selected.
        hcExplanationTitle.setBackgroundResource(mTitleList.get(selectItems));
        for (int i = 0; i < mIndicator.length; i++) {
            if (i == selectItems) {
                mIndicator[i].setBackgroundResource(R.mipmap.hc_yhdj_select);
            } else {
                mIndicator[i].setBackgroundResource(R.mipmap.hc_yhdj_normal);
            }
        }
    }

    private void startRecycle() {
    }

    private void cancelRecycle() {
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Calls cancelRecycle whenever the window becomes invisible or gone.
        if (visibility != VISIBLE) {
            cancelRecycle();
        }
    }

    private OnBannerItemClickListener mOnBannerItemClickListener;

    /**
     * Keeps references to the view's own lists rather than copies, so getCount follows mList.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        private List<Integer> imagesUrl;
        private List<Integer> titleimagesUrl;
        private Context context;

        public BannerPagerAdapter(List<Integer> imagesUrl, Context context, List<Integer> titleImagesUrl) {
            this.imagesUrl = imagesUrl;
            this.context = context;
            titleimagesUrl = titleImagesUrl;
        }

        @Override
        public int getCount() {
            return imagesUrl.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a comparison by identity
            // matches pages.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating with a null root means the item layout's own layout_ parameters are not
            // applied when it is added to the container.
            View ret = LayoutInflater.from(context).inflate(R.layout.hc_user_explanation_item_view, null);
            ImageView contentImageView = (ImageView) ret.findViewById(R.id.hcContentExpImage);
            contentImageView.setImageResource(imagesUrl.get(position));
            container.addView(ret);
            ret.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return ret;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
