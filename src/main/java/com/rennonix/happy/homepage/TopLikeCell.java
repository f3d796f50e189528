/*
 * A list cell that shows a message and the avatar of a given user, and hides itself entirely when
 * filterCount is zero. The TopLikeCell_ subclass binds the @ViewById fields and then calls
 * onAfterViews, which sets the cell's layout params. bind and unbind are the pair used when a cell
 * is filled and recycled.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_top_like_cell)
public class TopLikeCell extends FrameLayout {

    @ViewById
    TextView hcLikeInfoTextView;
    @ViewById
    ImageView hcFirstLikeCompareIcon;

    @ViewById
    FrameLayout hcTopLikeCellFrame;

    public TopLikeCell(Context context) {
        super(context);
    }

    public TopLikeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopLikeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TopLikeCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(21)
    @AfterViews
    void onAfterViews() {
        // Sets full parent width and wrap-content height on the cell itself, once its views are
        // bound.
        ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void bind(CharSequence msg, int filterCount, int topUser) {
        // A zero count hides both the inner frame and the cell, and the message and image are left
        // untouched.
        if (filterCount == 0) {
            hcTopLikeCellFrame.setVisibility(View.GONE);
            this.setVisibility(GONE);
        } else {
            hcTopLikeCellFrame.setVisibility(View.VISIBLE);
            this.setVisibility(VISIBLE);
            hcLikeInfoTextView.setText(msg);
            hcFirstLikeCompareIcon.setVisibility(View.VISIBLE);
            // Shows the icon before starting the load for topUser, because unbind hides it.
            HcImageLoader.loadUserImage(hcFirstLikeCompareIcon,topUser);
        }
    }

    /**
     * Cancels any pending image load before hiding the icon, so a load still in flight for the old
     * user is not left running on a recycled cell.
     */
    public void unbind() {
        hcTopLikeCellFrame.setVisibility(View.GONE);
        HcImageLoader.cancelLoad(hcFirstLikeCompareIcon);
        hcFirstLikeCompareIcon.setVisibility(View.GONE);
    }

    @Click
    void hcLikePageBtnClicked() {
    }
}
