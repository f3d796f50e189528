/*
 * Hosts the ranking list: once its views are injected it wires a vertical RecyclerView to a
 * LiveShowRankListAdapter and that adapter's header decoration. Selecting the page logs a stat
 * event and asks RankController for fresh channel rankings. The result arrives on UIBus as an
 * OP.UpdateChannelRankList and is handed to the adapter. The view listens on the bus only while it
 * is attached to a window.
 */
package com.rennonix.happy.liveshow.rank;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.homepage.PageSelectable;
import com.rennonix.happy.homepage.RankController;
import com.rennonix.happy.widget.StatController;
import com.rennonix.happy.widget.WrapContentLinearLayoutManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_rank_list_view)
public class RankListView extends FrameLayout implements PageSelectable {

    @ViewById
    RecyclerView hcRankList;

    LiveShowRankListAdapter liveShowRankListAdapter;

    public RankListView(Context context) {
        super(context);
    }

    public RankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RankListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterViews() {
        // The adapter must exist before the decoration, since the decoration comes from the
        // adapter and reads its section layout.
        liveShowRankListAdapter = new LiveShowRankListAdapter();
        hcRankList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        hcRankList.setAdapter(liveShowRankListAdapter);
        hcRankList.addItemDecoration(liveShowRankListAdapter.createHeaderItemDecoration());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister on detach, so updates posted while the view is detached are
        // not delivered to it.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @Subscribe
    void on(OP.UpdateChannelRankList op) {
        // Relies on onAfterViews having created the adapter; a null rankList in the event empties
        // the list.
        liveShowRankListAdapter.setRankList(op.rankList);
    }

    @Override
    public void onSelect() {
        StatController.event("RankListView");
        Box.get(RankController.class).requestChannelRankList();
    }
}
