/*
 * Empty-state cell for the latest list: a button joins a random channel, and a web cell is
 * inserted first in the content layout. That web cell's visibility follows the url passed to bind.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_latestview_empty_cell)
public class LatestViewPageEmptyCell extends FrameLayout {
    private static final String TAG = "hc.HomePageEmptyCell";
    TopWebCell topWebCell;

    @ViewById
    Button hcRandomCompereBtn;

    @ViewById
    LinearLayout hcContent;

    @Click
    void hcRandomCompereBtnClicked() {
        HappyCityActivity.randomJoinChannel(getContext(), true);
    }

    public LatestViewPageEmptyCell(Context context) {
        super(context);
    }

    public LatestViewPageEmptyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatestViewPageEmptyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LatestViewPageEmptyCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        // MATCH_PARENT on both axes makes the cell fill its parent. The web cell goes in at index
        // 0 so it is hcContent's first child.
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        topWebCell = TopWebCell_.build(getContext());
        hcContent.addView(topWebCell, 0);
    }

    void bind(String url) {
        // An empty url hides the web cell; a non-empty one is bound with false and then shown.
        if (url.isEmpty() || topWebCell == null) {
            topWebCell.setVisibility(GONE);
            return;
        }
        topWebCell.bind(url,false);
        topWebCell.setVisibility(VISIBLE);
    }
}
