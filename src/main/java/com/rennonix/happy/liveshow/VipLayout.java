/*
 * Holds an image and a horizontally scrolling list, inflated from hc_vip_layout by subclass
 * VipLayout_. Once both views are bound, onAfterViews gives the list a horizontal
 * LinearLayoutManager. No adapter is set here, so the list's contents have to be supplied by other
 * code.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_vip_layout)
public class VipLayout extends RelativeLayout {

    @ViewById(R.id.hc_vip_image)
    ImageView vipImage;
    @ViewById(R.id.hc_vip_user_list)
    RecyclerView vipUserList;

    public VipLayout(Context context) {
        super(context);
    }

    public VipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VipLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Runs after view binding, so vipUserList is non-null here. The manager lays items out left to
     * right, since reverseLayout is false.
     */
    @AfterViews
    void onAfterViews() {
        vipUserList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }
}
