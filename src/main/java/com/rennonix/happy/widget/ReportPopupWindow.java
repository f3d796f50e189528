/*
 * Presents report choices in a popup: a RecyclerView of centered text rows separated by one-pixel
 * lines, plus a cancel button that dismisses the window. The constructor sizes the window to the
 * screen width minus twice hc_common_margin, wires up the adapter and divider, and stores the
 * caller's listener and mode flag. The view holders read that flag: in report mode, row 0 is a
 * smaller gray title that ignores clicks, and every other row reports its index and text to the
 * listener.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

import java.util.List;

public class ReportPopupWindow extends BasePopupWindow {
    private static final String TAG = "hc.TipsPopupWindow";
    /**
     * Holds MATCH_PARENT, which getWidth returns, while the window itself is given a pixel width
     * computed from the screen.
     */
    int width;
    int height;
    ReportListAdapter reportListAdapter;
    private RecyclerView reportListView;
    private Context context;
    private OnItemSelectListener onItemSelectListener;
    private boolean isReport;
    private Button hcCancelBtn;


    public ReportPopupWindow(Context context, int height, List<String> list, ReportPopupWindow.OnItemSelectListener onItemSelectListener, boolean isReport) {
        UIBus.register(this);
        this.context = context;
        this.isReport = isReport;
        this.onItemSelectListener = onItemSelectListener;

        View view = LayoutInflater.from(context).inflate(R.layout.hc_report_popview, null);
        setContentView(view);
        width = LinearLayout.LayoutParams.MATCH_PARENT;
        // For example, a 1080 px screen with a 16 px margin resource gives 1080 - 32 = 1048 px.
        setWidth(DisplayUtils.getScreenWidth(context)-(int) L.dimen(R.dimen.hc_common_margin)*2);
        this.height = height;
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setFocusable(true);
        setAnimationStyle(R.style.AnimTools);
        reportListView = (RecyclerView) view.findViewById(R.id.hc_report_pop_listview);
        reportListView.setLayoutManager(new LinearLayoutManager(context));
        reportListAdapter = new ReportListAdapter(list);
        hcCancelBtn=(Button)view.findViewById(R.id.hcReportCancelBtn);
        // DividerLine.VERTICAL suits a vertical list: it draws a horizontal line below each row.
        DividerLine dividerLine=new DividerLine(DividerLine.VERTICAL);
        dividerLine.setSize(1);
        dividerLine.setColor(0xffd8d8d8);
        reportListView.addItemDecoration(dividerLine);
        reportListView.setAdapter(reportListAdapter);
        hcCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportPopupWindow.this.dismiss();
            }
        });
    }

    /**
     * Exposes the adapter so callers can reach reportList.
     */
    public ReportListAdapter getReportListAdapter(){
        return reportListAdapter;
    }

    public class ReportListAdapter extends RecyclerView.Adapter {
        public List<String> reportList;
        int targetType;

        public ReportListAdapter(List<String> reportList) {
            this.reportList = reportList;
        }

        @Override
        public long getItemId(int i) {
            // Row 0 gets the fixed id -1. The other rows use the string's hash, so two rows with
            // equal text share an id.
            return (i == 0) ? -1 : reportList.get(i).hashCode();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            TalkViewHolder talkListHolder = (TalkViewHolder) viewHolder;
            // position must be set before setReportList, which reads it to choose the title
            // styling, and the click handler later reads it to look up the row's text.
            talkListHolder.position = i;
            talkListHolder.setReportList(reportList.get(i));

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The view is inflated against the parent without being attached, because the
            // RecyclerView attaches it itself. Its params are then replaced with full-width,
            // wrap-content, centered ones.
            View v = LayoutInflater.from(context).inflate(R.layout.hc_report_spinner_text, viewGroup, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            v.setLayoutParams(lp);
            return new TalkViewHolder(v);


        }

        @Override
        public int getItemCount() {
            return reportList.size();
        }

        class TalkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView mUsernameView;
            private int position;

            public TalkViewHolder(View itemView) {
                super(itemView);
                mUsernameView = (TextView) itemView.findViewById(R.id.hc_report_text);
                mUsernameView.setOnClickListener(this);
            }

            /**
             * Every branch resets color, size, gravity and height, so a recycled holder that last
             * showed the title row does not carry that styling into a normal row.
             */
            public void setReportList(CharSequence username) {
                if (mUsernameView != null) {
                    if (isReport) {
                        // The title row uses gray 16 sp text and the hc_rank_user_title_hight_show
                        // height. The other rows use blue 20 sp text and the hc_height56 height.
                        if (position == 0) {
                            mUsernameView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.hc_gray_b_7));
                            mUsernameView.setTextSize(16);
                            mUsernameView.setGravity(Gravity.CENTER);
                            mUsernameView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int)L.dimen(R.dimen.hc_rank_user_title_hight_show)));
                        } else {
                            mUsernameView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.hc_blue_l1));
                            mUsernameView.setTextSize(20);
                            mUsernameView.setGravity(Gravity.CENTER);
                            mUsernameView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int)L.dimen(R.dimen.hc_height56)));
                        }
                    } else {
                        mUsernameView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.hc_blue_l1));
                        mUsernameView.setTextSize(20);
                        mUsernameView.setGravity(Gravity.CENTER);
                        mUsernameView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,(int)L.dimen(R.dimen.hc_height56)));
                    }
                    mUsernameView.setBackgroundResource(R.drawable.hc_report_spinner_item_selector);
                    mUsernameView.setText(username);
                }

            }

            @Override
            public void onClick(View v) {
                // In report mode, clicks on the title row (position 0) are ignored and the
                // listener is null-checked. Outside report mode, every row, including row 0, calls
                // the listener.
                if (isReport) {
                    if (position > 0) {
                        if (onItemSelectListener != null) {
                            onItemSelectListener.onItemClicked(position, reportList.get(position));
                        }
                    }
                } else {
                    onItemSelectListener.onItemClicked(position, reportList.get(position));
                }
            }
        }
    }

    /**
     * Receives the clicked row's index and its text. In report mode the index is never 0.
     */
    public interface OnItemSelectListener {
        public void onItemClicked(int index, String report);
    }

    /**
     * Item decoration that paints a solid line, size pixels thick, after each visible child. It
     * draws in onDrawOver, so the line sits above the child views.
     */
    public class DividerLine extends RecyclerView.ItemDecoration{
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;
        private int orientation;
        private Paint paint;
        private int size;
        private int color;

        public DividerLine(){
            this(VERTICAL);
        }

        public DividerLine(int orientation){
            this.orientation = orientation;
            paint = new Paint();
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // The constant names the list's direction: VERTICAL leads to drawHorizontal (lines
            // under rows) and HORIZONTAL leads to drawVertical (lines to the right of columns).
            if(orientation == VERTICAL){
                drawHorizontal(c, parent);
            }else {
                drawVertical(c, parent);
            }
        }

        public void setColor(int color){
            this.color = color;
            paint.setColor(color);
        }

        public void setSize(int size){
            this.size = size;
        }

        /**
         * Draws a strip, size pixels wide, just past each child's right edge and right margin,
         * spanning the parent's padded height.
         */
        protected void drawVertical(Canvas c , RecyclerView parent){
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for(int i = 0;i < childCount; i++){
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + size;
                c.drawRect(left, top, right, bottom, paint);

            }
        }

        /**
         * Each line spans the parent's width inside its padding and starts at the child's bottom
         * plus its bottom margin. For example, a bottom of 120, a margin of 0 and a size of 1 fill
         * y 120 to 121. No offsets are reserved, so the line is painted over whatever lies at that
         * row.
         */
        protected void drawHorizontal(Canvas c , RecyclerView parent){
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for(int i = 0;i < childCount; i++){
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + size;
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }


    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

}
