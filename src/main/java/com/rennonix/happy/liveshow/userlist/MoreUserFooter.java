/*
 * A list footer row with no child views of its own to fill. Binding it asks the shared
 * ChannelController for the last room list. MoreUserFooter_ inflates hc_more_user_footer and then
 * calls onAfterView, which stretches the footer across its parent.
 */
package com.rennonix.happy.liveshow.userlist;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ChannelController;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.hc_more_user_footer)
class MoreUserFooter extends FrameLayout {

    public MoreUserFooter(Context context) {
        super(context);
    }

    public MoreUserFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreUserFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoreUserFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        // These are FrameLayout params built from RelativeLayout's MATCH_PARENT and WRAP_CONTENT
        // constants, which come from ViewGroup.LayoutParams. The result is full width and content
        // height, and it replaces any params a parent set earlier.
        setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    void bind() {
        // Each bind sends a fresh requestLastRoomList, so binding the footer twice requests twice.
        ChannelController channelController = Box.get(ChannelController.class);
        channelController.requestLastRoomList();
    }

    void unbind() {
    }
}
