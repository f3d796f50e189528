/*
 * Header for a store package that shows the package banner image while unpaid and a text view
 * otherwise. bind switches between the two, and onAfterView makes the header fill the width and
 * wrap its content.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_package_header)
public class PackageHeader extends FrameLayout {

    @ViewById
    ImageView hcPackageBanner;
    @ViewById
    View hcTextShow;

    public PackageHeader(Context context) {
        super(context);
    }

    public PackageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackageHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PackageHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(Hc.HC_StorePackage pack,  boolean isUnPay){
        int p = (int) L.dimen(R.dimen.hc_one_dp);

        // The two views are shown exclusively, so exactly one is visible after bind.
        hcPackageBanner.setVisibility(isUnPay ? View.VISIBLE : View.GONE);
        hcTextShow.setVisibility(isUnPay ? View.GONE : View.VISIBLE);

        // pack is read only in the unpaid case, so a paid header never touches it;
        // hc_default_ttlogos is passed as the placeholder resource.
        if(isUnPay)
        HcImageLoader.loadImage(hcPackageBanner, pack.img, R.mipmap.hc_default_ttlogos);
    }

    @AfterViews
    void onAfterView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

}
