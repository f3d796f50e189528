/*
 * Shows locked mounts, given as a list of mount ids, in a two-column vertical grid inside a frame.
 * Once the layout is inflated, onAfterView sets the cell's layout params and creates the adapter
 * and grid manager. After that, bind and unbind hand the id list to the adapter and attach or
 * detach it. The cell is registered with UIBus only while it is attached to a window.
 */
package com.rennonix.happy.level.mount;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.widget.MyGridLayoutManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_locked_mount_list_view)
public class MyLockedMountCell extends FrameLayout {

    @ViewById
    RecyclerView hcLockedMountListView;
    LockedMountListAdapter listAdapter;
    MyGridLayoutManager layoutManager;

    private String TAG = "MyLockedMountCell";

    public MyLockedMountCell(Context context) {
        super(context);
    }

    public MyLockedMountCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLockedMountCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyLockedMountCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Requires onAfterView to have run, since listAdapter is created there. The list is set before
     * the adapter is attached, so the first layout pass already sees the ids.
     */
    public void bind(List<Integer> mountIdList) {
        listAdapter.setMountList(mountIdList);
        hcLockedMountListView.setAdapter(listAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow undoes this, so registration lasts only while the view is attached.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    private void initRecyclerView() {
        listAdapter = new LockedMountListAdapter();
        // A span count of 2 with vertical orientation gives two columns that scroll down.
        layoutManager = new MyGridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(MyGridLayoutManager.VERTICAL);
        hcLockedMountListView.setVerticalFadingEdgeEnabled(false);
        hcLockedMountListView.setLayoutManager(layoutManager);
    }

    @AfterViews
    void onAfterView() {
        // The cell fills its parent's width and is only as tall as its content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        initRecyclerView();
    }

    /**
     * Does the reverse of bind: the adapter is detached from the list view before its id list is
     * cleared.
     */
    public void unbind() {
        hcLockedMountListView.setAdapter(null);
        listAdapter.setMountList(null);
    }


}
