/*
 * A frame layout holding a gift RecyclerView. AndroidAnnotations inflates hc_common_gift_grid,
 * injects hcGiftGridView and then calls onAfterView, which creates a MyGridLayoutManager with the
 * context and 5. Callers pass gift ids through setGiftMetaInfoList, which builds a fresh
 * GiftListAdapter and attaches it to the RecyclerView together with that layout manager. That call
 * needs view injection to have run first, because until then hcGiftGridView and layoutManager are
 * still null.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.homepage.GiftListAdapter;
import com.rennonix.happy.widget.MyGridLayoutManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_common_gift_grid)
public class CommonGiftGrid extends FrameLayout {
    @ViewById
    RecyclerView hcGiftGridView;
    /**
     * Created in initRecyclerView, but it is attached to the RecyclerView only when
     * setGiftMetaInfoList runs.
     */
    MyGridLayoutManager layoutManager;
    /**
     * Replaced by a new instance on every setGiftMetaInfoList call.
     */
    GiftListAdapter giftListAdapter;

    public CommonGiftGrid(Context context) {
        super(context);
    }

    public CommonGiftGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonGiftGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonGiftGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView(){
        initRecyclerView();
    }

    private void initRecyclerView() {
        layoutManager = new MyGridLayoutManager(getContext(), 5);

        // Turns off the faded edges at the top and bottom of the scrolling grid.
        hcGiftGridView.setVerticalFadingEdgeEnabled(false);
    }

    /**
     * Each call drops the previous adapter and its state. The ids, defaultId and type go unchanged
     * into GiftListAdapter.
     */
    public void setGiftMetaInfoList(List<Integer> giftMetaInfoList, int defaultId, int type){
        giftListAdapter = new GiftListAdapter();
        giftListAdapter.setGiftMetaInfoList(giftMetaInfoList, defaultId, type);
        hcGiftGridView.setAdapter(giftListAdapter);
        hcGiftGridView.setLayoutManager(layoutManager);
    }

    /**
     * Adds horizontal gaps around grid items: every item gets half of space on each side, and
     * items at positions 0, 5, 10 and so on get the full space on each side.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            {
                outRect.left = space / 2;
                outRect.right = space / 2;

                // Worked example with space 10: position 3 gets left 5 and right 5, while position
                // 5 gets left 10 and right 10. Because the halving is integer division, an odd
                // space of 7 gives 3 on each side.
                if (parent.getChildLayoutPosition(view) % 5 == 0) {
                    outRect.left = space;
                    outRect.right = space;
                }
            }
        }
    }
}
