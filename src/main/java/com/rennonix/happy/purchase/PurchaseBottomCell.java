/*
 * Footer row of the purchase list that shows an explanation image. bind starts a resource check on
 * a background thread, which then posts the image load to the UI thread, and unbind cancels the
 * load when the row is recycled. The view fields are filled in by PurchaseBottomCell_ after it
 * inflates the layout, and that subclass also supplies the thread switching for the two annotated
 * methods.
 */
package com.rennonix.happy.purchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ResourceControler;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.widget.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The layout is inflated by PurchaseBottomCell_, so instances should be created with
 * PurchaseBottomCell_.build.
 */
@EViewGroup(R.layout.hc_purchase_bottom_cell)
public class PurchaseBottomCell extends RelativeLayout {
    List<CharSequence> titles = new ArrayList<>();
    /**
     * Stays null until PurchaseBottomCell_.onViewChanged runs after inflation.
     */
    @ViewById
    ImageView hcImgPurchaseExplain;
    @ViewById
    LinearLayout hcContent;

    public PurchaseBottomCell(Context context) {
        super(context);
    }

    public PurchaseBottomCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseBottomCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public PurchaseBottomCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns at once, because checkBottomResource is dispatched to a background thread.
     */
    public void bind() {
        checkBottomResource();
    }

    void reset() {
    }

    /**
     * Cancelling stops an in-flight load from landing in this view after it has been reused for
     * another row.
     */
    public void unbind() {
        HcImageLoader.cancelLoad(hcImgPurchaseExplain);
    }

    private void initDates() {
        SpannableStringBuilder title1 = new SpannableStringBuilder();
        title1.append(SpanUtils.getFontString("从2016-09-15日起到2016-11-15日为止，直播用户首次充值 1,000 T豆(即10元)起，即可获得", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_beb4dc)));
        title1.append(SpanUtils.getFontString("“潜力股”", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_yellow_f_50)));
        title1.append(SpanUtils.getFontString("尾灯+ ", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_beb4dc)));
        title1.append(SpanUtils.getFontString("10% 的礼物返利；", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_yellow_f_50)));
        SpannableStringBuilder title2 = new SpannableStringBuilder();
        title2.append(SpanUtils.getFontString("累计充值的数额越多，获得的礼包越大；", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_beb4dc)));
        SpannableStringBuilder title3 = new SpannableStringBuilder();
        title3.append(SpanUtils.getFontString("礼包可叠加:一次充值 100,000 T豆，可领取全部礼包，即获得", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_beb4dc)));
        title3.append(SpanUtils.getFontString("“潜力股”", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_yellow_f_50)));
        title3.append(SpanUtils.getFontString("尾灯", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_beb4dc)));
        title3.append(SpanUtils.getFontString(" 40 ", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_yellow_f_50)));
        title3.append(SpanUtils.getFontString("天+ ", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_beb4dc)));
        title3.append(SpanUtils.getFontString("1,010 个礼物；", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_yellow_f_50)));
        SpannableStringBuilder title4 = new SpannableStringBuilder();
        title4.append(SpanUtils.getFontString("每个用户仅限参与一次，每个礼包仅可领取一次", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_beb4dc)));
        SpannableStringBuilder title5 = new SpannableStringBuilder();
        title5.append(SpanUtils.getFontString("Acme 直播保留对本充值礼包的最终解释权。", (int) (L.dimen(R.dimen.hc_one_dp) * 13), L.color(R.color.hc_beb4dc)));
        titles.add(title1);
        titles.add(title2);
        titles.add(title3);
        titles.add(title4);
        titles.add(title5);
    }

    @Background
    public void checkBottomResource() {
        Box.get(ResourceControler.class).checkPurchaseUrl();
        loadBottomImg();
    }

    @UiThread
    public void loadBottomImg() {
        HcImageLoader.loadImage(hcImgPurchaseExplain, Box.get(ResourceControler.class).purchaseUrl);
    }
}
