/*
 * Grid cell that shows one gift from a list of gift ids: its image, name, price, tag label,
 * weekly-star mark and, for pack gifts, the owned count. The adapter calls bind with a position,
 * the default-selected id, the whole id list and a gift type. showCell then picks the id at that
 * position, and showItem looks up its metadata in GiftController. Selection is shared through
 * UIBus: clicking a cell posts SelectGiftItem, and every attached cell shows its selection frame
 * only if the id in its frame tag matches. Cells register on attach and unregister on detach.
 */
package com.rennonix.happy.homepage;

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
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.gift.GiftController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_common_gift_cell)
public class GiftCell extends FrameLayout {

    /**
     * Size of the id list from the last bind; on() iterates this many times.
     */
    int cellNum = 0;
    private String TAG = "UserChannelCell";
    private Long userId;

    @ViewById(R.id.hc_gift_image)
    ImageView giftImage;

    @ViewById(R.id.hc_gift_name)
    TextView giftName;

    @ViewById(R.id.hc_gift_price)
    TextView giftPrice;

    @ViewById(R.id.hc_select_frame)
    View selectFrame;
  @ViewById(R.id.hcPackGiftNum)
  TextView hcPackGiftNum;

  @ViewById
  View hcGiftCellFrame;

  @ViewById
  TextView hcGiftFlag;

  @ViewById
  ImageView hcZhouxinGift;


    /**
     * Starts empty, so showCell before any bind treats every position as out of range and shows
     * the blank state.
     */
    List<Integer> giftMetaInfoList = new ArrayList<>();

    public GiftCell(Context context) {
        super(context);
    }

    public GiftCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(int pos, int defaultSelect, List<Integer> giftMetaInfoList, int giftType) {
        cellNum = giftMetaInfoList.size();
        this.giftMetaInfoList = giftMetaInfoList;
        refresh(pos, defaultSelect, giftType);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so detached cells stop reacting to selection events.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @AfterViews
    void onAfterView() {
        // Width is a fifth of the screen minus a quarter of the icon spacing, so five cells and
        // four gaps fit one row. For example, a 1080 px screen with 40 px spacing gives 216 - 10 =
        // 206 px.
        LayoutParams params = new LayoutParams(DisplayUtils.getScreenWidth(getContext()) / 5 - (int) L.dimen(R.dimen.hc_icon_h_space) / 4 , LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    public void unbind() {
        // Cancels any pending image request, so a reused cell does not later show the previous
        // gift's image.
        HcImageLoader.cancelLoad(giftImage);
    }

    void showItem(final int giftId, int defaultSelect, int giftType) {


        final GiftMetaInfo giftMetaInfo = Box.get(GiftController.class).getGift(giftId);

        // An id with no metadata leaves the cell as showCell left it, with its frame hidden.
        if (giftMetaInfo == null) {
            Log.e(TAG, "showItem: sth wrong with server :" + giftId);
            return;
        }

        ViewUtils.show(hcGiftCellFrame);
        // Clears the old bitmap first, so the previous gift's picture is not shown while the new
        // one loads.
        giftImage.setImageBitmap(null);

        HcImageLoader.loadGift(giftImage, giftId, false);
        giftName.setText(giftMetaInfo.getGiftName());
        hcGiftFlag.setVisibility(View.GONE);

        // Resets the default tag colour and background every time, because the stunt branch below
        // changes both and cells are reused.
        hcGiftFlag.setTextColor(L.color(R.color.hc_gray_f_4));
        hcGiftFlag.setBackgroundResource(R.mipmap.hc_gift_tag);
        // All-server gifts always get that tag and lose the weekly-star mark. Otherwise luxury
        // wins over stunt, pack gifts get neither tag, and the weekly-star mark is set on its own.
        if (giftMetaInfo.isAllServer()) {
            hcZhouxinGift.setVisibility(GONE);
            hcGiftFlag.setText("全服");
            hcGiftFlag.setVisibility(View.VISIBLE);
        } else {
            if(giftMetaInfo.isLuxury() && !giftMetaInfo.isPackage()){
                hcGiftFlag.setText("豪华");
                hcGiftFlag.setVisibility(View.VISIBLE);
            }else if(giftMetaInfo.isStuntGift() && !giftMetaInfo.isPackage()){
                hcGiftFlag.setText("特效");
                hcGiftFlag.setTextColor(L.color(R.color.hc_yellow_f100));
                hcGiftFlag.setBackgroundResource(R.mipmap.hc_gift_tag2);
                hcGiftFlag.setVisibility(View.VISIBLE);
            }
            if (giftMetaInfo.isWEEKLYSTAR()){
                hcZhouxinGift.setVisibility(VISIBLE);
            }else {
                hcZhouxinGift.setVisibility(GONE);
            }
        }

        if (giftMetaInfo.isRedPackage()) {
            giftPrice.setText("");
        } else {
            giftPrice.setText(CoinUtil.getFullPrice(giftMetaInfo.getGiftPrice(), " "));
        }

        // The tag carries the gift id that on() compares with selection events; the empty state
        // sets it to 0.
        hcGiftCellFrame.setTag(giftId);
        hcGiftCellFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIBus.post(new OP.SelectGiftItem(giftId));
            }
        });
        // Posting for the default gift makes every attached cell update its frame, so only the
        // default shows as selected.
        if (giftId == defaultSelect) {
            ViewUtils.show(selectFrame);
            UIBus.post(new OP.SelectGiftItem(giftId));
        } else {
            ViewUtils.hidden(selectFrame);
        }

        // 类型1为背包礼物
        if (giftType == 1) {
           // The price is blanked and the owned amount from the pack gift record is shown. Other
           // types use INVISIBLE rather than GONE, so the count keeps its layout space.
           Hc.HC_GiftInfo  packGift = Box.get(GiftController.class).getPackGift(giftId);
            giftPrice.setText("");
            hcPackGiftNum.setText(Integer.toString(packGift.giftAmount));
            hcPackGiftNum.setVisibility(VISIBLE);
        } else {
            hcPackGiftNum.setVisibility(INVISIBLE);
        }

    }

    void showCell(int pos, int defaultSelect, int giftType) {
        hcGiftCellFrame.setClickable(true); //回到正常状态

        Integer giftId = null;
        // Positions past the end give the empty state; for example, position 7 in a five-id list
        // leaves giftId null.
        if (pos < giftMetaInfoList.size()) {
            giftId = giftMetaInfoList.get(pos);
        }

        if (giftId == null) {
            ViewUtils.hidden(hcGiftCellFrame);
            giftImage.setImageBitmap(null);
            giftImage.setImageDrawable(L.getDrawable(R.mipmap.hc_bag));
            giftName.setText("");
            giftPrice.setText("");
            hcGiftCellFrame.setOnClickListener(null);
            ViewUtils.hidden(selectFrame);
            hcGiftCellFrame.setTag(0);
        } else {
          // The frame is hidden first, and showItem shows it again only when metadata is found.
          ViewUtils.hidden(hcGiftCellFrame);
          showItem(giftId, defaultSelect, giftType);
        }
    }


    void refresh(int pos, int defaultSelect, int giftType) {
        showCell(pos, defaultSelect, giftType);
    }

  @Subscribe
  void on(OP.SelectGiftItem op) {
    // Shows the selection frame when this cell's tag equals the selected id and hides it
    // otherwise. With cellNum at zero the frame is left unchanged.
    for(int i =0;i<cellNum;i++){
      if (null != hcGiftCellFrame && (Integer) hcGiftCellFrame.getTag() == op.giftId) {
        ViewUtils.show(selectFrame);
      }else {
        ViewUtils.hidden(selectFrame);
      }
    }
  }
}
