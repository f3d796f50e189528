/*
 * Header above the guard list that names the user a guard would be opened for, or shows a centered
 * tip when there is none. bind records that user id, and the button click then posts it as an
 * OP.SelectGuardCell event on UIBus. While attached to a window, the header is subscribed to that
 * bus. On each such event it marks its selector only if the event's id matches its own.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_open_guard_header)
public class OpenGuardHeader extends FrameLayout {

    @ViewById
    TextView hcUserNameDesc;
    @ViewById
    ImageView hcSelectedBtn;
    @ViewById
    TextView hcCellStatus;
    @ViewById
    Button hcCellBtn;

    /**
     * 0 means no target user; then a click posts nothing, and any delivered selection event clears
     * the selector.
     */
    int userId = 0;

    public OpenGuardHeader(Context context) {
        super(context);
    }

    public OpenGuardHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenGuardHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OpenGuardHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    void bind(int userId, String userName, boolean isSelected, boolean guardExpired) {

        // With no user, the selector, status and button are hidden below so only the tip shows,
        // and isSelected is ignored in this case.
        if(userId == 0) {
            hcUserNameDesc.setGravity(Gravity.CENTER);
            hcUserNameDesc.setText(R.string.hc_no_guard_tips);
            this.userId = 0;
        }
        else
        {
            hcUserNameDesc.setGravity(Gravity.LEFT);
            int hSpace = (int) L.dimen(R.dimen.hc_icon_h_space);
            this.userId = userId;

            hcUserNameDesc.setText(SpanUtils.concat("开通骑士对象:　", userName));
            hcSelectedBtn.setSelected(isSelected);
        }
        hcCellStatus.setText(guardExpired ? R.string.hc_expired : R.string.hc_pay);
        // Visibility follows the userId argument, which equals the stored field after either
        // branch.
        ViewUtils.batchSetVisibility(userId == 0 ? View.GONE : View.VISIBLE, hcSelectedBtn, hcCellStatus, hcCellBtn);
    }

    @Click
    void hcCellBtnClicked() {
        if(userId != 0)
        {
            UIBus.post(new OP.SelectGuardCell(userId));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing only between attach and detach keeps a header that has left the window from
        // reacting to selections.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @Subscribe
    void on(OP.SelectGuardCell op){
        hcSelectedBtn.setSelected(this.userId == op.userId);
    }
}
