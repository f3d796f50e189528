/*
 * Top header of the store that inflates hc_store_header, exposes hcMyPrivilegeName and sets itself
 * to fill its parent's width.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_store_header)
public class StoreHeader extends FrameLayout {
    @ViewById
    TextView hcMyPrivilegeName;

    public StoreHeader(Context context) {
        super(context);
    }

    @TargetApi(21)
    public StoreHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public StoreHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void onAfterView() {
        // Width is MATCH_PARENT and height WRAP_CONTENT, so the header spans the parent and is
        // only as tall as its content.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
