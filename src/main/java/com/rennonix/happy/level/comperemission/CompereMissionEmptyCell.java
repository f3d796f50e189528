/*
 * Shows a failed-load message with a coloured refresh link that asks CompereMissionController for
 * mission progress again and posts ShowCompereMissionLoading. The view registers with UIBus once
 * its views are bound and unregisters on detach.
 */
package com.rennonix.happy.level.comperemission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_comperemission_empty_cell)
public class CompereMissionEmptyCell extends FrameLayout {

    private static final String TAG = "hc.HomePageEmptyCell";

    @ViewById
    TextView hcRefreshCompereMissionText;

    public CompereMissionEmptyCell(Context context) {
        super(context);
    }

    public CompereMissionEmptyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereMissionEmptyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompereMissionEmptyCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The controller posts RefreshCompereMission after a successful rebuild or a failed request,
     * which answers the loading state posted here.
     */
    @Click
    void hcRefreshCompereMissionTextClicked() {
        Box.get(CompereMissionController.class).requestCompereMissionProgress();
        UIBus.post(new OP.ShowCompereMissionLoading());
    }

    @AfterViews
    void onAfterView() {
        // Paired with the unregister in onDetachedFromWindow; without that pair, a detached cell
        // would stay registered.
        UIBus.register(this);
        hcRefreshCompereMissionText.setText(SpanUtils.concat(SpanUtils.getColorString("加载失败，请", L.color(R.color.hc_626262)),
                SpanUtils.getColorString(L.S(R.string.hc_refresh), L.color(R.color.hc_yellow8))));
        // The cell fills its parent in both directions.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reapplies the same coloured text and full-size layout parameters as onAfterView, so a reused
     * cell looks the same as a freshly inflated one.
     */
    public void bind() {
        hcRefreshCompereMissionText.setText(SpanUtils.concat(SpanUtils.getColorString("加载失败，请", L.color(R.color.hc_626262)),
                SpanUtils.getColorString(L.S(R.string.hc_refresh), L.color(R.color.hc_yellow8))));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

}
