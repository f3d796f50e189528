/*
 * Placeholder row for a like list that has no entries. It shows a message supplied by the caller,
 * and any links in that message can be tapped.
 */
package com.rennonix.happy.liveshow.rank;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_likeshow_empty_cell)
public class LikeShowEmptyCell extends FrameLayout {
    private static final String TAG = "hc.LikeEmptyCell";

    @ViewById
    TextView hcNoLikeShowText;

    public LikeShowEmptyCell(Context context) {
        super(context);
    }

    public LikeShowEmptyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeShowEmptyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LikeShowEmptyCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * LinkMovementMethod lets clickable spans in the text respond to taps. Without it, links are
     * drawn but do nothing.
     */
    public void bind(String empty) {
        hcNoLikeShowText.setText(empty);
        hcNoLikeShowText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces the layout params after inflation so the row fills its parent's width. The int cast
     * truncates the float dimension to whole pixels.
     */
    @AfterViews
    void onAfterView() {
        // The height comes from a dimension resource.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) L.dimen(R.dimen.hc_like_empty_cell_height));
        setLayoutParams(layoutParams);
    }
}
