/*
 * Shows a popup the full width of the screen, with a title, a cancel button and a grid of five
 * share targets, each an icon and a label. ShareAdapter matches the hc_sharelist strings, a fixed
 * icon list and share types 0 to 4 by position. Tapping a cell passes its position and type to the
 * caller's listener. The cancel button closes the window through dismissShare, which also removes
 * the window from the KeyBackControler held by Box; the back-key hook calls dismiss directly.
 */
package com.rennonix.happy.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.IKeyBack;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

import java.util.Arrays;
import java.util.List;

public class SharePopupWindow extends BasePopupWindow implements IKeyBack {
    private static final String TAG = "hc.TipsPopupWindow";
    /**
     * Holds MATCH_PARENT for getWidth, while the window itself is given the screen width in
     * pixels.
     */
    int width;
    int height;
    private Context context;
    private GridView shareListView;
    private ShareAdapter shareAdapter;
    private OnItemSelectListener onItemSelectListener;
    private TextView hcPopWindowTitle;
    private Button hcCancelBtn;
    int shareFrom;

    /**
     * height is in pixels and is also what getHeight returns.
     */
    public SharePopupWindow(Context context, int height, SharePopupWindow.OnItemSelectListener onItemSelectListener) {
        UIBus.register(this);
        this.context = context;
        this.onItemSelectListener = onItemSelectListener;

        View view = LayoutInflater.from(context).inflate(R.layout.hc_share_popview, null);
        setContentView(view);
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        setWidth(DisplayUtils.getScreenWidth(context));
        this.height = height;
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setFocusable(true);
        setAnimationStyle(R.style.AnimTools);
        shareListView = (GridView) view.findViewById(R.id.hc_share_pop_listView);
        hcPopWindowTitle = (TextView) view.findViewById(R.id.hcPopWindowTitle);
        shareAdapter = new ShareAdapter();
        hcCancelBtn = (Button) view.findViewById(R.id.hcReportCancelBtn);
        shareListView.setAdapter(shareAdapter);
        hcCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShare();
            }
        });
    }

    /**
     * Removes this window from the back-key controller first, then dismisses it.
     */
    public void dismissShare() {
        Box.get(KeyBackControler.class).remove(this);
        dismiss();
    }

    /**
     * The type is used as an index into the titles, which matches because each type equals its
     * position here. An index outside the string array throws.
     */
    public String getShareTitle(int type) {
        if (shareAdapter != null) {
            return shareAdapter.getShareTitle(type);
        }
        return "";
    }

    public class ShareAdapter extends BaseAdapter {


        List<String> shareItems;
        int[] shareIcons;
        /**
         * The grid shows one cell per entry here, so hc_sharelist needs at least five strings, and
         * shareIcons must stay in the same order.
         */
        int[] shareInfoTypes = {0, 1, 2, 3, 4};

        public ShareAdapter() {
            shareItems = Arrays.asList(context.getResources().getStringArray(R.array.hc_sharelist));
            shareIcons = new int[]{R.drawable.hc_share_tt_item_selector, R.drawable.hc_share_qq_item_selector, R.drawable.hc_share_qzone_item_selector, R.drawable.hc_share_wx_item_selector, R.drawable.hc_share_pyq_item_selector};
        }

        public String getShareTitle(int index) {
            return shareItems.get(index);
        }

        @Override
        public int getCount() {
            return shareInfoTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return shareInfoTypes[position];
        }

        @Override
        public long getItemId(int position) {
            return shareInfoTypes[position];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder stored in the view's tag lets recycled cells skip the findViewById
            // lookups.
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.share_item_view, null);
                viewHolder.shareTitle = (TextView) convertView.findViewById(R.id.hcShareTextView);
                viewHolder.shareIcon = (ImageView) convertView.findViewById(R.id.hcShareIcon);
                viewHolder.hcShareLayout = (LinearLayout) convertView.findViewById(R.id.hcShareLayout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.shareIcon.setImageResource(shareIcons[position]);
            viewHolder.shareTitle.setText(shareItems.get(position));
            // A new listener is set on every bind because a recycled cell may have belonged to
            // another position. The final position parameter is captured here.
            viewHolder.hcShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelectListener.onItemClicked(position, shareInfoTypes[position]);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the three views of one grid cell.
     */
    class ViewHolder {
        TextView shareTitle;
        ImageView shareIcon;
        LinearLayout hcShareLayout;
    }

    public interface OnItemSelectListener {
        public void onItemClicked(int index, int shareType);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean keyback() {
        dismiss();
        return true;
    }

    /**
     * color is a color resource id resolved through L.color, and size is in dip.
     */
    public void setHcPopWindowTitle(String title, int color, int size){
        if (null != hcPopWindowTitle) {
            hcPopWindowTitle.setTextColor(L.color(color));
            hcPopWindowTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
            hcPopWindowTitle.setText(title);
        }
    }
}
