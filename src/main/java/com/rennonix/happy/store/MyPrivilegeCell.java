/*
 * Row view showing a privilege name with an optional tier icon and its validity, either an end
 * date or an expired marker. bind fills it after the layout is inflated, and onAfterView fixes its
 * row height.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.util.DateUtil;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.widget.SpanUtils;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.my_privilege_cell)
public class MyPrivilegeCell extends FrameLayout {
    @ViewById
    TextView hcUserName;
    @ViewById
    TextView hcValidDay;

    public MyPrivilegeCell(Context context) {

        super(context);
    }

    public MyPrivilegeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPrivilegeCell(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyPrivilegeCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @AfterViews
    void onAfterView() {
        // Height is 48 units of hc_one_dp and width fills the parent; e.g. if that dimension is 3
        // px, the row is 144 px tall.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48.0F * L.dimen(R.dimen.hc_one_dp)));
        setLayoutParams(lp);
    }

    void bind(String name, StoreTabType storeTabType, int expired_at){
        // Stays 0 for tab types other than Member and Vip, which makes the name render without a
        // leading icon.
        int rid = 0;
        switch (storeTabType){
            case Member:
                rid = R.mipmap.hc_member;
                break;

            case Vip:
                rid = R.mipmap.hc_vip;
                break;
        }

        int hSpace = (int) L.dimen(R.dimen.hc_icon_h_space);
        hcUserName.setText(SpanUtils.concat(rid > 0 ? SpanUtils.getBitmap(rid, hSpace) : null, name));

        boolean isExpired = Box.get(UserController.class).isExpired(expired_at);
        if(!isExpired)
        {
            // expired_at is in seconds; multiplying by the long 1000L gives milliseconds without
            // int overflow, e.g. 86400 becomes 86,400,000 ms, one day after the epoch.
            Date date = new Date(expired_at * 1000L);
            hcValidDay.setText(SpanUtils.concat("有效期至", DateUtil.getDate(date)));
            hcValidDay.setTextColor(0xff878787);
        }
        else
        {
            // Expired entries switch to opaque red text, while live ones use opaque grey.
            hcValidDay.setTextColor(0xffff2525);
            hcValidDay.setText("已过期");
        }
    }

}
