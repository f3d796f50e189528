/*
 * Row view for one item inside a store package. It loads the item image, renders title and
 * description as rich text, shows how long the item is valid, and hides the divider on the last
 * row. onAfterView fixes the row height at 63 units of hc_one_dp and full parent width.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_package_item_cell)
public class PackageItemCell extends FrameLayout {
    @ViewById
    ImageView hcPackageImage;
    @ViewById
    TextView hcPackageTitle;
    @ViewById
    TextView hcPackageDesc;
    @ViewById
    TextView hcPackageValidDay;
    @ViewById
    View hcDivider;

    public PackageItemCell(Context context) {
        super(context);
    }

    public PackageItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackageItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PackageItemCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        // E.g. with hc_one_dp at 2 px, the row is 126 px tall.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (63.0F * L.dimen(R.dimen.hc_one_dp)));
        setLayoutParams(lp);
    }

    void bind(Hc.HC_StorePackageItem packageItem, boolean isLast) {

        HcImageLoader.loadImage(hcPackageImage, packageItem.img, R.mipmap.hc_default_ttlogos);
        hcPackageTitle.setText(SpanUtils.getRichText(packageItem.title));
        hcPackageDesc.setText(SpanUtils.getRichText(packageItem.description));

        // An expiration of 0 means no end time, so the item's own validDateDesc text is shown in
        // grey instead of a computed date.
        if(packageItem.expiration == 0) {
            hcPackageValidDay.setText(SpanUtils.getRichText(packageItem.validDateDesc));
            hcPackageValidDay.setTextColor(0xff878787);
        }
        else
        {
            boolean isExpired = Box.get(UserController.class).isExpired(packageItem.expiration);
            if(!isExpired)
            {
                // expiration is in seconds and Date wants milliseconds; 1000L makes the product
                // long, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms, past the int range.
                Date date = new Date(packageItem.expiration * 1000L);
                hcPackageValidDay.setText(SpanUtils.concat("有效期至", DateUtil.getDate(date)));
                hcPackageValidDay.setTextColor(0xff878787);
            }
            else
            {
                hcPackageValidDay.setTextColor(0xffff2525);
                hcPackageValidDay.setText("已过期");
            }
        }

        // The last row drops its divider so the list does not end with a separator line.
        hcDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }
}
