/*
 * Row that holds a horizontally scrolling list of recent channels. onAfterView creates the adapter
 * and attaches it with a horizontal LinearLayoutManager and the adapter's spacing decoration. bind
 * then just hands a new list to that adapter. The adapter only exists after views are injected, so
 * bind needs a cell built through LikeHistoryCell_.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.model.proto.Hc;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_like_history_cell)
public class LikeHistoryCell extends FrameLayout {

    @ViewById
    RecyclerView hcListHistoryList;

    /**
     * Created in onAfterView and null before it. Each cell owns its own adapter.
     */
    LikeHistoryAdapter likeHistoryAdapter;

    public LikeHistoryCell(Context context) {
        super(context);
    }

    public LikeHistoryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeHistoryCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LikeHistoryCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {

        // onAfterView runs only once per instance, so the adapter and decoration are attached once
        // and not stacked on repeated binds.
        likeHistoryAdapter = new LikeHistoryAdapter();

        LinearLayoutManager manager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        hcListHistoryList.setLayoutManager(manager);
        hcListHistoryList.setAdapter(likeHistoryAdapter);

        hcListHistoryList.addItemDecoration(likeHistoryAdapter.createItemDecoration());
    }

    /**
     * The list goes to the adapter as is, and every row of the inner strip is redrawn.
     */
    void bind(List<Hc.HC_MainPageItem> historyList) {
        likeHistoryAdapter.setItems(historyList);
    }
}
