/*
 * Section header placed above a group of user rows. After inflation, onAfterView sets the
 * background and text colour through L.getResId and makes the header full width. bind then sets
 * the title from the same section constants that UserCell.bind switches on.
 */
package com.rennonix.happy.liveshow.userlist;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_user_list_header)
class UserHeader extends FrameLayout {
    @ViewById
    View hcHeaderLayout;
    @ViewById
    TextView hcHeaderTypeTextView;

    public UserHeader(Context context) {
        super(context);
    }

    public UserHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        hcHeaderLayout
                .setBackgroundResource(L.getResId(R.color.hc_alpha, R.color.hc_gray_b_1));
        hcHeaderTypeTextView.setTextColor(L.getResId(
                L.color(R.color.hc_gray_b_7), L.color(R.color.hc_gray_f_4)));
        // Full width and content height. This replaces any layout params a parent assigned before
        // inflation finished.
        setLayoutParams(
                new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    void bind(int type) {
        // A type outside the three section constants leaves the previous title in place. A
        // recycled header would then keep its old text.
        switch (type) {
            //麦序用户
            case UserListViewAdapter.CompereType:
                hcHeaderTypeTextView.setText("麦序");
                break;
            //贵宾用户
            case UserListViewAdapter.RoyalType:
                hcHeaderTypeTextView.setText("贵宾席");
                break;
            //现场观众
            case UserListViewAdapter.UserType:
                hcHeaderTypeTextView.setText("现场观众");
                break;
        }
    }
}
