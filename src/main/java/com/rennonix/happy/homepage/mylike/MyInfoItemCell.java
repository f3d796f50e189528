/*
 * Draws one settings-style row with an icon, a title, a trailing text, a dot, an explanation line
 * and a bottom divider, and passes taps on the row to a MyInfoCellItemClickListener. The view
 * fields are filled by the MyInfoItemCell_ subclass after it inflates hc_my_info_cell_item, so
 * these methods need an instance built through that subclass. The short bind lays out a compact
 * row. The long bind calls it, then enlarges the row and shows the explanation and dot. The
 * refresh methods change the dot, the explanation or the icon later without a rebind.
 */
package com.rennonix.happy.homepage.mylike;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_my_info_cell_item)
public class MyInfoItemCell extends FrameLayout {
    private String TAG = "MyInfoItemCell";
    @ViewById
    ImageView hcMyInfoItemIcon;
    @ViewById
    TextView hcMyInfoItemText;
    @ViewById
    TextView hcMyInfoItemNext;
    @ViewById
    View hcMyInfoDivider;
    @ViewById
    View hcMyInfoCellItemView;
    @ViewById
    ImageView hcMyInfoDot;
    @ViewById
    TextView hcMyInfoItemExplanationText;
    /**
     * Each bind sets this, and a row tap calls it without a null check, so bind must run before
     * the row can be clicked.
     */
    MyInfoCellItemClickListener cellItemClickListener;

    public MyInfoItemCell(Context context) {
        super(context);
    }

    public MyInfoItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyInfoItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyInfoItemCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(int iconId, CharSequence itemName, String nextItem, boolean bottomLineShow, MyInfoCellItemClickListener cellItemClickListener) {
        this.cellItemClickListener = cellItemClickListener;
        // An iconId of 0 leaves the icon showing whatever image it already had.
        if (iconId != 0) {
            hcMyInfoItemIcon.setImageResource(iconId);
        }
        hcMyInfoItemText.setText(itemName);
        hcMyInfoItemNext.setText(nextItem);
        // Clearing the explanation and hiding the dot removes any state left by an earlier long
        // bind on this cell.
        hcMyInfoItemExplanationText.setText("");
        hcMyInfoDot.setVisibility(GONE);
        hcMyInfoDivider.setVisibility(bottomLineShow ? VISIBLE : GONE);

        // These casts need the divider's parent to be a FrameLayout and the icon's parent to be a
        // RelativeLayout, or they throw ClassCastException. Every size is a count multiplied by
        // the hc_one_dp value and truncated to int: if that value is 2.75, the 44-unit row height
        // is (int)(44 × 2.75) = 121.
        FrameLayout.LayoutParams params = (LayoutParams) hcMyInfoDivider.getLayoutParams();
        params.setMargins((int) (52 * L.dimen(R.dimen.hc_one_dp)), params.topMargin, params.rightMargin, params.bottomMargin);
        hcMyInfoDivider.setLayoutParams(params);

        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) hcMyInfoItemIcon.getLayoutParams();
        iconParams.setMargins(iconParams.leftMargin, (int) (16 * L.dimen(R.dimen.hc_one_dp)), iconParams.rightMargin, iconParams.bottomMargin);
        iconParams.width = (int) (20 * L.dimen(R.dimen.hc_one_dp));
        iconParams.height = (int) (20 * L.dimen(R.dimen.hc_one_dp));
        hcMyInfoItemIcon.setLayoutParams(iconParams);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * L.dimen(R.dimen.hc_one_dp)));
        hcMyInfoCellItemView.setLayoutParams(layoutParams);
    }

    public void bind(int iconId, CharSequence itemName, boolean bottomLineShow, MyInfoCellItemClickListener cellItemClickListener, CharSequence itemExplanation, boolean isRedDotVisibility) {
        // The short bind runs first and the lines below override its explanation, visibility,
        // margin and size settings, so this order must be kept.
        bind(iconId, itemName, "", bottomLineShow, cellItemClickListener);
        hcMyInfoItemExplanationText.setText(itemExplanation);
        // The dot and the explanation share one visibility flag, so the explanation is hidden
        // whenever the dot is.
        ViewUtils.batchSetVisibility(isRedDotVisibility ? VISIBLE : GONE, hcMyInfoDot, hcMyInfoItemExplanationText);
        FrameLayout.LayoutParams params = (LayoutParams) hcMyInfoDivider.getLayoutParams();
        // A zero left margin lets the divider span the full width, where the short form insets it
        // by 52 units.
        params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
        hcMyInfoDivider.setLayoutParams(params);

        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) hcMyInfoItemIcon.getLayoutParams();
        iconParams.setMargins(iconParams.leftMargin, (int) (13 * L.dimen(R.dimen.hc_one_dp)), iconParams.rightMargin, iconParams.bottomMargin);
        iconParams.width = (int) (45 * L.dimen(R.dimen.hc_one_dp));
        iconParams.height = (int) (45 * L.dimen(R.dimen.hc_one_dp));
        hcMyInfoItemIcon.setLayoutParams(iconParams);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (57 * L.dimen(R.dimen.hc_one_dp)));
        hcMyInfoCellItemView.setLayoutParams(layoutParams);
    }

    public void setBottomLine(boolean isVisible) {
        hcMyInfoDivider.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void refreshRedDot(boolean isVisibility, int resId) {
        hcMyInfoDot.setImageResource(resId);
        ViewUtils.batchSetVisibility(isVisibility ? VISIBLE : GONE, hcMyInfoDot);
        // An empty explanation is made INVISIBLE, not GONE, so it keeps its space in the layout.
        hcMyInfoItemExplanationText.setVisibility(TextUtils.isEmpty(hcMyInfoItemExplanationText.getText()) ? View.INVISIBLE : View.VISIBLE);
    }

    public void refreshDownText(CharSequence itemExplanation) {
        hcMyInfoItemExplanationText.setText(itemExplanation);
        hcMyInfoItemExplanationText.setVisibility(TextUtils.isEmpty(hcMyInfoItemExplanationText.getText()) ? View.INVISIBLE : View.VISIBLE);
    }

    @Background
    public void refreshItemIcon(String imgUrl) {
        // Through the MyInfoItemCell_ override this blocking load runs on a background thread. A
        // null bitmap leaves the current icon in place.
        Bitmap bitmap = HcImageLoader.syncLoadImage(getContext(), imgUrl);
        if (bitmap != null) {
            // Marking the bitmap as xhdpi makes Android scale it for the screen density when it is
            // drawn.
            bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
            setItemIcon(bitmap);
        }
    }

    @UiThread
    void setItemIcon(Bitmap bitmap) {
        hcMyInfoItemIcon.setImageBitmap(bitmap);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The UIBus registration lasts only while the view is attached to a window, and detaching
        // undoes it.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @AfterViews
    void onAfterView() {
        // Replaces whatever params the parent gave with full width and content height each time
        // the views are bound.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    public void unbind() {
        HcImageLoader.cancelLoad(hcMyInfoItemIcon);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means this view never intercepts, so touches reach the children and the
        // row view's click listener.
        return false;
    }

    @Click
    void hcMyInfoCellItemViewClicked() {
        cellItemClickListener.onClick();
    }

    public interface MyInfoCellItemClickListener {
        void onClick();
    }
}
