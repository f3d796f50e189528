/*
 * Shows a cell with an icon, an upper and a lower text line, and an optional gradient behind
 * hcTxtHonourBg. Every bind overload sets the two texts through the package-private bind(upText,
 * downText). They differ in what else they touch: the icon from a resource or a URL, the gravity
 * of hcContent, a click listener, or the gradient. UnlockView_ inflates the layout and assigns the
 * fields, which must happen before any bind. unbind cancels a load for the icon.
 */
package com.rennonix.happy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_unlock_item_cell)
public class UnlockView extends FrameLayout {
    public UnlockView(Context context) {
        super(context);
        mContext = context;
    }

    public UnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public UnlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public UnlockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    @ViewById
    ImageView hcUnlockIcon;
    @ViewById
    TextView hcUnlockUpText;
    @ViewById
    TextView hcUnlockDownText;
    @ViewById
    TextView hcTxtHonourBg;
    @ViewById
    RelativeLayout hcContent;
    Context mContext;

    /**
     * Wrap-content params of its own let a plain addView(view) size the cell to its content.
     */
    @AfterViews
    void onAfterView() {
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    /**
     * The icon comes from a drawable resource. The gravity is applied to hcContent, which places
     * its children by it.
     */
    public void bind(int resId, final String upText, final String downText, final int gravity) {
        bind(upText, downText);
        hcUnlockIcon.setImageResource(resId);
        hcContent.setGravity(gravity);
    }

    @TargetApi(16)
    public void bind(final String upText, final String downText, final int color) {
        bind(upText, downText);
        if (color == 0) {
            return;
        }

        int colors[] = new int[]{color, 0xFFFFFF};
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        bg.setCornerRadius(12);
        hcTxtHonourBg.setBackground(bg);
        hcTxtHonourBg.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is set on hcContent rather than on this view, so only taps on hcContent reach
     * it. The icon is loaded from iconUrl by HcImageLoader.
     */
    public void bind(final String upText, final String downText, final String iconUrl, final OnClickListener onClickListener, final int gravity) {
        hcContent.setOnClickListener(onClickListener);
        HcImageLoader.loadImage(hcUnlockIcon, iconUrl);
        bind(upText, downText);
        hcContent.setGravity(gravity);
    }

    /**
     * Same as the listener overload, minus the click listener: icon from a URL, texts, then
     * gravity on hcContent.
     */
    public void bind(final String upText, final String downText, final String iconUrl, final int gravity) {
        HcImageLoader.loadImage(hcUnlockIcon, iconUrl);
        bind(upText, downText);
        hcContent.setGravity(gravity);
    }

    void bind(final String upText, final String downText) {
        hcUnlockUpText.setText(upText);
        hcUnlockDownText.setText(downText);
    }

    /**
     * Asks HcImageLoader to cancel any load for hcUnlockIcon, as started by the URL overloads of
     * bind.
     */
    public void unbind() {
        HcImageLoader.cancelLoad(hcUnlockIcon);
    }
}
