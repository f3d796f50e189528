/*
 * Shows a focusable popup holding a vertical RecyclerView of text rows, with a one-pixel gray bar
 * drawn over the list under each row. Row 0 is styled as a smaller gray title and dismisses the
 * popup when tapped. Every other row posts an OP.OnSelectTalkItem on UIBus carrying that row's id
 * and text. Ids come from targetSayList shifted by one, so sayList holds the title plus one entry
 * per id. The adapter is exposed so callers can reach its lists after construction.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SpinnerPopupWindow extends BasePopupWindow {

    private static final String TAG = "hc.TipsPopupWindow";

    /**
     * Popup size reported by the overrides below: width holds the constructor's dip argument
     * converted to pixels, and height is kept as passed.
     */
    int width;
    int height;

    private RecyclerView talkListView;
    TalkListAdapter talkListAdapter;

    /**
     * width is in dip and height in pixels. sayList supplies the displayed text with its title at
     * index 0, and targetSayList supplies the ids for rows 1 onward; the adapter keeps its own
     * copy of the ids.
     */
    public SpinnerPopupWindow(Context context, int width, int height, List<CharSequence> sayList, List<Integer> targetSayList) {
        UIBus.register(this);
        View view = LayoutInflater.from(context).inflate(R.layout.hc_spinner_popview, null);
        setContentView(view);

        this.width = DisplayUtils.dip2px(context, width);
        setWidth(width);
        this.height = height;
        setHeight(this.height);
        setAnimationStyle(R.style.AnimTools);
        // Fully transparent background, so the popup draws no backdrop of its own behind the list.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setFocusable(true);

        talkListView = (RecyclerView) view.findViewById(R.id.hc_spinner_pop_listview);
        //创建布局管理
        talkListView.setLayoutManager(new LinearLayoutManager(context));
        //初始化数据
        talkListAdapter = new TalkListAdapter(sayList, targetSayList);
        // VERTICAL names the list's direction here, so the decoration draws horizontal bars
        // beneath each row.
        DividerLine dividerLine = new DividerLine(DividerLine.VERTICAL);
        //设置itemDecoration的尺寸
        dividerLine.setSize(1);
        dividerLine.setColor(0xFF5A5A5A);
        talkListView.addItemDecoration(dividerLine);

        talkListView.setAdapter(talkListAdapter);
    }

    public TalkListAdapter getTalkListAdapter() {
        return talkListAdapter;
    }

    /**
     * Reports the pixel width computed in the constructor from the dip argument.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Item decoration that paints one solid bar per attached child in onDrawOver, so bars land on
     * top of item content. size is the bar thickness in pixels and stays 0 until setSize is
     * called.
     */
    public class DividerLine extends RecyclerView.ItemDecoration {
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;
        private Paint paint;
        private int size;
        private int color;
        private int orientation;

        public DividerLine() {
            this(VERTICAL);
        }

        public DividerLine(int orientation) {
            this.orientation = orientation;
            paint = new Paint();
        }

        /**
         * A VERTICAL list gets horizontal bars under each row; any other orientation value gets
         * vertical bars to the right of each item.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            if (orientation == VERTICAL) {
                drawHorizontal(c, parent);
            } else {
                drawVertical(c, parent);
            }
        }

        //设置画笔填充颜色
        public void setColor(int color) {
            this.color = color;
            paint.setColor(color);
        }

        //设置分隔线尺寸
        public void setSize(int size) {
            this.size = size;
        }

        //竖向分隔线
        protected void drawVertical(Canvas c, RecyclerView parent) {
            // Bars span the parent's height inside its vertical padding and start just past the
            // child's right margin. For example, a right edge of 200, a rightMargin of 4 and size
            // 1 fill x from 204 to 205.
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + size;
                c.drawRect(left, top, right, bottom, paint);
            }
        }

        //横向分隔线
        protected void drawHorizontal(Canvas c, RecyclerView parent) {
            // Bars span the padded width. For example, a child bottom of 120, a bottomMargin of 0
            // and size 1 fill y from 120 to 121. Only attached children are visited, so rows not
            // laid out get no bar.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + size;
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * 适配器
     */
    public class TalkListAdapter extends RecyclerView.Adapter {
        /**
         * Held by reference, so later changes to the caller's sayList show on the next bind.
         * targetSayList is a private copy made in the constructor.
         */
        public List<CharSequence> talkUserList;
        public List<Integer> targetSayList;

        public TalkListAdapter(List<CharSequence> talkUserList, List<Integer> targetSayList) {
            this.talkUserList = talkUserList;
            this.targetSayList = new ArrayList<>();
            this.targetSayList.addAll(targetSayList);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated against the parent only for its context and left unattached. Its params are
            // then replaced so the row fills the width and wraps its height.
            View v = inflater.inflate(R.layout.hc_private_target_text, parent, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                    , FrameLayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
            return new TalkViewHolder(v);
        }

        /**
         * Position 0 is the title and gets id -1. Any other position i reads targetSayList at i -
         * 1, so position 3 returns the third stored id. targetSayList must therefore hold at least
         * getItemCount() - 1 entries.
         */
        @Override
        public long getItemId(int i) {
            if (i == 0) {
                return -1;
            }
            if (targetSayList.size() == i - 1) {
                Log.d(TAG, "getItemId: getItemCount()==" + getItemCount());
            }
            return targetSayList.get(i - 1);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            TalkViewHolder talkListHolder = (TalkViewHolder) viewHolder;
            // Position and id are stored before setUsername because setUsername picks the title or
            // row style from position, and onClick later reads both values.
            talkListHolder.position = i;
            talkListHolder.itemId = (int)getItemId(i);
            talkListHolder.setUsername(talkUserList.get(i));
        }

        @Override
        public int getItemCount() {
            return talkUserList.size();
        }

        /**
         * Holder reused across rows. Its position and itemId are refreshed on every bind and drive
         * both the styling and the click behavior.
         */
        class TalkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView mUsernameView;
            private int position;
            private int itemId;
            public TalkViewHolder(View itemView) {
                super(itemView);
                mUsernameView = (TextView) itemView.findViewById(R.id.hc_cell_text);
                mUsernameView.setOnClickListener(this);
            }

            public void setUsername(CharSequence username) {
                if (mUsernameView != null) {
                    // Both branches set color, size and height because a recycled holder can move
                    // between the title row and a normal row. Text sizes are in sp.
                    if (position == 0) {
                        mUsernameView.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.hc_gray_b_7));
                        mUsernameView.setTextSize(12);
                        mUsernameView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                                , (int)L.dimen(R.dimen.hc_talk_title)));
                    } else {
                        mUsernameView.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.hc_enter));
                        mUsernameView.setTextSize(16);
                        mUsernameView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                                , (int)L.dimen(R.dimen.hc_talk_item)));
                    }
                    mUsernameView.setText(username);
                }
            }

            @Override
            public void onClick(View view) {
                // Uses the position recorded at the last bind to look up the row's text and id.
                if (position!=0) {
                    UIBus.post(new OP.OnSelectTalkItem(itemId,TalkListAdapter.this.talkUserList.get(position)));
                } else {
                    SpinnerPopupWindow.this.dismiss();
                }
            }
        }
    }
}
