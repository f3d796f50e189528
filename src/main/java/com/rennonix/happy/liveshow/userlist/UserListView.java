/*
 * Shows the channel's users as a vertical RecyclerView list and rebuilds it when room-list or
 * mic-list events arrive on the UI bus. The subclass UserListView_ inflates the layout and then
 * calls onAfterViews, which creates the adapter. Events are received only while the view is
 * attached to a window. Both event handlers go through updateList, which acts only on full
 * refreshes. Selecting the page records a stat event and asks ChannelController to request the
 * last room list.
 */
package com.rennonix.happy.liveshow.userlist;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.liveshow.ChannelController;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_user_list_view)
public class UserListView extends FrameLayout implements PageSelectable {

    @ViewById
    RecyclerView hcUserList;

    public UserListView(Context context) {
        super(context);
    }

    public UserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Null until onAfterViews runs; updateList checks for this, so an event that arrives earlier
     * is ignored.
     */
    UserListViewAdapter userListViewAdapter;
    @AfterViews
    void onAfterViews() {
        userListViewAdapter = new UserListViewAdapter();
        // The layout manager is vertical and not reversed.
        hcUserList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        hcUserList.setAdapter(userListViewAdapter);
    }

    @Subscribe
    void on(OP.UpdateRoomList op) {
        updateList(op.refreshAll);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps a detached view from receiving
        // bus events.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    /**
     * Only a full refresh does anything: the adapter re-reads every list from the controllers and
     * the whole RecyclerView is redrawn, while refreshAll == false is ignored.
     */
    private void updateList(boolean refreshAll) {
        if (userListViewAdapter != null) {
            if (refreshAll) {
                userListViewAdapter.reset();
                userListViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    void on(OP.UpdateMicList op) {
        updateList(op.refreshAll);
    }

    @Override
    public void onSelect() {
        StatController.event("UserListView");

        ChannelController channelController = Box.get(ChannelController.class);
        channelController.requestLastRoomList();
    }

}
