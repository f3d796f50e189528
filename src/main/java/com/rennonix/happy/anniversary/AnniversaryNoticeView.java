/*
 * Notice overlay for the anniversary event. Tapping hcConfirm hides it and, through
 * L.saveVisitAnniversaryTips, records the tips as seen for the current user id from
 * UserController. onTouchEvent() returns true, so touches that reach the overlay do not fall
 * through to views beneath it while it is visible.
 */
package com.rennonix.happy.anniversary;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.NormalMarqueeText;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.UserController;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_anniverasry_notice_layout)
public class AnniversaryNoticeView extends FrameLayout {
    @ViewById
    TextView hcConfirm;
    @ViewById
    NormalMarqueeText hcTips;

    public AnniversaryNoticeView(Context context) {
        super(context);
    }

    public AnniversaryNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnniversaryNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnniversaryNoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static int SPEED = 3;

    @AfterViews
    void onAfterView() {
    }

    void bind() {

    }

    @Click
    void hcConfirmClicked() {
        // GONE also removes the notice from layout, not just from sight.
        setVisibility(GONE);
        L.saveVisitAnniversaryTips(Box.get(UserController.class).getUserId());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return true;
    }
}
