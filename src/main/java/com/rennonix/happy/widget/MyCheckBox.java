/*
 * Shows one numbered ball as a framed check box, with an image marking self-chosen numbers, a
 * second image for a frame animation, and a content row whose size and padding the bind methods
 * set. Its four child views are assigned by the MyCheckBox_ subclass once the layout is inflated,
 * after which onAfterView runs, so bind, setLayoutParms and showAnimation may only be called after
 * that point. The first bind draws a fixed, disabled display state; the second draws a
 * caller-chosen style and wires a change listener; setLayoutParms restyles the box without
 * touching its text or checked state.
 */
package com.rennonix.happy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.happy.L;
import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_my_checkbox_cell)
public class MyCheckBox extends FrameLayout {
    @ViewById
    CheckBox hcBetNumberBox;

    @ViewById
    ImageView hcBetSelfChooseView;

    @ViewById
    ImageView hcBetAnimView;

    @ViewById
    LinearLayout hcContent;

    public MyCheckBox(Context context) {
        super(context);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after the child views are assigned and makes the whole cell wrap its content.
     */
    @AfterViews
    void onAfterView() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    /**
     * Display-only binding: the box is disabled and its checked state shows isHit. With mode 1 the
     * self-choose mark is GONE; in any other mode it is VISIBLE for self-defined numbers and
     * INVISIBLE otherwise, so the cell still keeps the mark's space.
     */
    public void bind(int number, boolean isSelfDef, boolean isHit, int mode, int textSize, int width, int height, int hithMin) {
        if (mode == 1) {
            hcBetSelfChooseView.setVisibility(GONE);
        } else {
            if (isSelfDef) {
                hcBetSelfChooseView.setVisibility(VISIBLE);
            } else {
                hcBetSelfChooseView.setVisibility(INVISIBLE);
            }
        }

        hcBetNumberBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        hcBetNumberBox.setBackgroundResource(R.drawable.hc_checkbox_red_solid_selector);
        hcBetNumberBox.setTextColor(L.color(getContext(), R.color.hc_check_box_solid_color));
        hcBetNumberBox.setChecked(isHit);

        // Numbers below 10 get a leading zero, so 7 shows as "07" and 12 as "12".
        hcBetNumberBox.setText(number < 10 ? "0" + number : String.valueOf(number));
        hcBetNumberBox.setEnabled(false);
        // The cast requires the box's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hcBetNumberBox.getLayoutParams();
        params.gravity = Gravity.CENTER;
        // Right padding is hithMin times the one-dp dimension; with hithMin 3 the row is padded by
        // three dp worth of pixels on the right.
        hcContent.setPadding(0, 0, (int) L.dimen(R.dimen.hc_one_dp) * hithMin, 0);
        params.width = width;
        params.height = height;
        hcBetNumberBox.setLayoutParams(params);
    }

    /**
     * Holds the listener from the latest second-form bind; it is the same object that is set on
     * the box.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Interactive binding: styles the box with the given background drawable and text colours,
     * sizes it to width by height, fixes the content row at 50 by 50 one-dp units, and starts the
     * background if it is an AnimationDrawable. clearAnimation first stops any view animation left
     * from the previous binding.
     */
    public void bind(int number, int textSize, ColorStateList colorStateList, int width, int height,
                     int hithMin, int drawableid, boolean isHit, CompoundButton.OnCheckedChangeListener listener) {
        hcBetNumberBox.clearAnimation();
        hcBetNumberBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        hcBetNumberBox.setBackgroundResource(drawableid);
        hcBetNumberBox.setTextColor(colorStateList);
        hcBetNumberBox.setText(number < 10 ? "0" + number : String.valueOf(number));
        // The earlier binding's listener is cleared and the new one is set only below, so neither
        // is called for this initial state.
        hcBetNumberBox.setOnCheckedChangeListener(null);
        hcBetNumberBox.setChecked(isHit);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hcBetNumberBox.getLayoutParams();
        params.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams mParams = (LayoutParams) hcContent.getLayoutParams();
        // The dimension is multiplied before the cast, so a one-dp value of 2.75 px gives (int)
        // 137.5 = 137 px.
        mParams.width = (int) (L.dimen(R.dimen.hc_one_dp) * 50);
        mParams.height = (int) (L.dimen(R.dimen.hc_one_dp) * 50);
        params.gravity = Gravity.CENTER;
        params.width = width;
        params.height = height;
        Drawable drawable = hcBetNumberBox.getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        hcBetNumberBox.setLayoutParams(params);
        checkedChangeListener = listener;
        hcBetNumberBox.setOnCheckedChangeListener(checkedChangeListener);
        hcContent.setLayoutParams(mParams);
    }


    /**
     * Restyles an already bound box: new background and size, animation view hidden, content row
     * reset to 50 by 50 one-dp units; text, checked state and listener stay as they are.
     */
    public void setLayoutParms(int width, int height, int hithMin, int drawableid, boolean isHit) {
        hcBetNumberBox.clearAnimation();
        hcBetNumberBox.setBackgroundResource(drawableid);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hcBetNumberBox.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = width;
        params.height = height;
        Drawable drawable = hcBetNumberBox.getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        hcBetAnimView.setVisibility(GONE);
        FrameLayout.LayoutParams mParams = (LayoutParams) hcContent.getLayoutParams();
        mParams.width = (int) (L.dimen(R.dimen.hc_one_dp) * 50);
        mParams.height = (int) (L.dimen(R.dimen.hc_one_dp) * 50);
        hcContent.setLayoutParams(mParams);
    }

    /**
     * Showing restarts the frame animation, stopping it first if it is running; hiding stops it
     * and removes the view from layout. Hiding casts the background without a check, so it must be
     * an AnimationDrawable at that point.
     */
    public void showAnimation(boolean isShow) {
        if (isShow) {
            hcBetAnimView.setVisibility(VISIBLE);
            if (hcBetAnimView.getBackground() instanceof AnimationDrawable) {
                if (((AnimationDrawable) hcBetAnimView.getBackground()).isRunning()) {
                    ((AnimationDrawable) hcBetAnimView.getBackground()).stop();
                }
                ((AnimationDrawable) hcBetAnimView.getBackground()).start();
            }
        } else {
            AnimationDrawable animationDrawable = (AnimationDrawable) hcBetAnimView.getBackground();
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            hcBetAnimView.setVisibility(GONE);
        }
        FrameLayout.LayoutParams mParams = (LayoutParams) hcBetAnimView.getLayoutParams();
        mParams.width = (int) (L.dimen(R.dimen.hc_one_dp) * 50);
        mParams.height = (int) (L.dimen(R.dimen.hc_one_dp) * 50);
        hcBetAnimView.setLayoutParams(mParams);
    }


    /**
     * Exposes the inner box so callers can read or change its state directly.
     */
    public CheckBox getCheckBox() {
        return hcBetNumberBox;
    }
}
