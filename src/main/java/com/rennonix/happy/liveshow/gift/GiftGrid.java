/*
 * Base frame for a page of up to six gift cells whose view IDs are listed in GridIds. refresh
 * walks the first cellNum cells and fills each one from giftMetaInfoList through showCell and
 * showItem, marking the default selection. Selection is shared across grids through UIBus.
 * Clicking a cell posts SelectGiftItem, and every attached grid receives it in on(), where the
 * select frame is shown only on cells whose tag matches the ID. Subclasses decide how an empty
 * cell looks through onEmpty.
 */
package com.rennonix.happy.liveshow.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.CoinUtil;
import com.rennonix.happy.GiftMetaInfo;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.widget.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class GiftGrid extends FrameLayout {
    private static final String TAG = "hc.GiftGrid";
    int cellNum = 0;
    List<Integer> giftMetaInfoList = new ArrayList<Integer>();
    /**
     * Cell view IDs in display order; cellNum must not exceed six, because refresh and on() index
     * this array.
     */
    int[] GridIds = new int[] {R.id.hc_gift_0, R.id.hc_gift_1, R.id.hc_gift_2, R.id.hc_gift_3, R.id.hc_gift_4, R.id.hc_gift_5};

    public GiftGrid(Context context) {
        super(context);
    }

    public GiftGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGiftMetaInfoList(List<Integer> giftMetaInfoList) {
        this.giftMetaInfoList = giftMetaInfoList;
    }

    int getCellNum() {
        return cellNum;
    }

    public GiftGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftGrid(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setCellNum(int cellNum) {
        this.cellNum = cellNum;
    }

    /**
     * Fills one cell from the controller's meta-info for id. When the gift is unknown it logs and
     * returns, leaving the cell as showCell left it: hidden and tagged 0. Otherwise it shows the
     * cell, loads the image, name and price, tags the cell with the gift ID for on() to match, and
     * posts a selection when the cell is clicked. When id equals defaultSelect it also posts the
     * selection itself, so other attached grids clear their frames.
     */
    void showItem(int id, final View cellView, final int defaultSelect) {
        ImageView giftImage = (ImageView) cellView.findViewById(R.id.hc_gift_image);
        TextView giftName = (TextView) cellView.findViewById(R.id.hc_gift_name);
        TextView giftPrice = (TextView) cellView.findViewById(R.id.hc_gift_price);
        final View selectFrame = cellView.findViewById(R.id.hc_select_frame);
        View packNumView = cellView.findViewById(R.id.hcPackGiftNum);
        // The count badge is hidden for every cell here; the null check covers cell layouts that
        // do not contain it.
        if (packNumView != null) {
            packNumView.setVisibility(View.INVISIBLE);
        }

        final GiftMetaInfo giftMetaInfo = Box.get(GiftController.class).getGift(id);
        if (giftMetaInfo == null) {
            Log.e(TAG, "showItem: sth wrong with server :" + id);
            return;
        }

        ViewUtils.show(cellView);
        // Clears the old bitmap first, so the cell does not keep the previous gift's image until
        // the loader sets the new one.
        giftImage.setImageBitmap(null);
        HcImageLoader.loadGift(giftImage, giftMetaInfo.getGiftId().intValue(),false);
        giftName.setText(giftMetaInfo.getGiftName());
        giftPrice.setText(CoinUtil.getFullPrice(giftMetaInfo.getGiftPrice(), " "));
        cellView.setTag(giftMetaInfo.getGiftId());
        cellView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIBus.post(new OP.SelectGiftItem(giftMetaInfo.getGiftId().intValue()));
            }
        });
        if (id == defaultSelect) {
            ViewUtils.show(selectFrame);
            UIBus.post(new OP.SelectGiftItem(giftMetaInfo.getGiftId().intValue()));
        } else {
            ViewUtils.hidden(selectFrame);
        }
    }

    /**
     * Positions past the end of giftMetaInfoList become empty cells, and the rest are filled
     * through showItem.
     */
    void showCell(int pos, final View cellView, final int defaultSelect) {
        cellView.setClickable(true);
        ImageView giftImage = (ImageView) cellView.findViewById(R.id.hc_gift_image);
        TextView giftName = (TextView) cellView.findViewById(R.id.hc_gift_name);
        TextView giftPrice = (TextView) cellView.findViewById(R.id.hc_gift_price);
        final View selectFrame = cellView.findViewById(R.id.hc_select_frame);
        // Example: with 4 IDs and cellNum 6, positions 4 and 5 get null and take the empty branch.
        final Integer id = pos < giftMetaInfoList.size() ? giftMetaInfoList.get(pos) : null;

        if (id == null) {
            ViewUtils.hidden(cellView);
            giftImage.setImageBitmap(null);
            giftImage.setImageDrawable(L.getDrawable(R.mipmap.hc_bag));
            giftName.setText("");
            giftPrice.setText("");
            onEmpty(cellView);
            cellView.setOnClickListener(null);
            ViewUtils.hidden(selectFrame);
            // Tag 0 means no gift, so on() never matches this cell for any nonzero gift ID.
            cellView.setTag(0);
        } else {
            // The cell is hidden and tagged 0 first, so a cell whose gift lookup fails stays
            // hidden and unmatched; showItem shows it only on success.
            ViewUtils.hidden(cellView);
            cellView.setTag(0);
            showItem(id, cellView, defaultSelect);
        }
    }

    /**
     * Redraws the first cellNum cells. Each listed ID must exist in the inflated layout, because
     * showCell uses the found view without a null check.
     */
    void refresh(final int defaultSelect) {
        int cellNum = getCellNum();
        for (int i = 0; i < cellNum; i++) {
            int id = GridIds[i];
            final View cellView = findViewById(id);
            showCell(i, cellView, defaultSelect);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only while attached, so grids that are off screen stop receiving selection
        // events after onDetachedFromWindow.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    protected abstract void onEmpty(View cell);

    /**
     * Selection handler run by every attached grid: shows the frame on cells tagged with op.giftId
     * and hides it on all others. The tag cast expects each cell to have been tagged by showCell
     * or showItem.
     */
    @Subscribe
    void on(OP.SelectGiftItem op) {
        for (int i = 0; i < cellNum; i++) {
            int id = GridIds[i];
            final View cellView = findViewById(id);
            if (cellView != null && ((Integer) cellView.getTag()) == op.giftId) {
                View selectFrame = cellView.findViewById(R.id.hc_select_frame);
                ViewUtils.show(selectFrame);
                continue;
            }
            if (cellView != null) {
                View selectFrame = cellView.findViewById(R.id.hc_select_frame);
                ViewUtils.hidden(selectFrame);
            }
        }
    }
}
