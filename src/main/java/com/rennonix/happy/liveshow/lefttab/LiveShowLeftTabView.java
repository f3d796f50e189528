/*
 * Shows the grow-center panel inside the live show, inflated from hc_activity_grow_center, with a
 * fixed title set once views are bound. While attached to a window it listens on UIBus for channel
 * user updates. When the current user's uid is among them, it refreshes the embedded
 * GrowCenterView the same way page selection does. The return button posts OP.ReturnToLiveShow
 * rather than navigating itself.
 */
package com.rennonix.happy.liveshow.lefttab;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.level.growCenter.GrowCenterView;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_activity_grow_center)
public class LiveShowLeftTabView extends FrameLayout implements PageSelectable {

    @ViewById
    GrowCenterView hcGrowCenter;

    @ViewById
    TextView hcCurTitleText;

    public LiveShowLeftTabView(Context context) {
        super(context);
    }

    public LiveShowLeftTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveShowLeftTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveShowLeftTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        hcCurTitleText.setText("成长中心");
    }

    @Subscribe
    void on(Hc.HC_UpdateChannelUserInf inf) {
        // The user id is read once per event, before the loop, and compared by uid against each
        // entry; break stops after the first match, so a duplicated uid still triggers only one
        // refresh.
        int userId = Box.get(UserController.class).getUserId();
        for (Hc.HC_ChannelUser channelUser : inf.userList) {
            if (channelUser.uid == userId) {
                hcGrowCenter.onSelect(true);
                break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means the subscriber above fires only
        // while the view is in a window.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @Click
    void hcReturnBtnClicked() {
        UIBus.post(new OP.ReturnToLiveShow());
    }

    @Override
    public void onSelect() {
        hcGrowCenter.onSelect(true);
    }
}
