/*
 * Placeholder row for an empty followed list: a message followed by a coloured link that joins a
 * random channel when tapped. bind shows the content area and builds the text. unbind hides the
 * content area again. The row height is fixed once views are injected, and injection happens in
 * the generated LikeEmptyCell_, so bind and unbind need a cell built there.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_like_empty_cell)
public class LikeEmptyCell extends FrameLayout {
    private static final String TAG = "hc.LikeEmptyCell";

    @ViewById
    TextView hcNoLikeText;

    @ViewById
    FrameLayout hcFLContent;

    public LikeEmptyCell(Context context) {
        super(context);
    }

    public LikeEmptyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeEmptyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LikeEmptyCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets the text to emptyText + "，" + linkText, with all of linkText coloured and clickable. If
     * linkText is empty the span has zero length and nothing can be tapped.
     */
    public void bind(String emptyText, String linkText) {
        // Undoes unbind, which sets hcFLContent to GONE, so a reused cell shows its content again.
        hcFLContent.setVisibility(VISIBLE);
        SpannableString ss = SpanUtils.getColorString(linkText, L.color(R.color.hc_gray_f_4));
        ss.setSpan(new ClickableSpan() {
            // Left empty so ClickableSpan's default link styling, which applies the link colour
            // and underline, is skipped. The text keeps only the colour span from getColorString.
            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View widget) {
                Log.d(TAG, "onClick: " + "随便");

                // The true argument is passed through unchanged to randomJoinChannel.
                HappyCityActivity.randomJoinChannel(getContext(), true);
            }
        }, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        hcNoLikeText.setText(SpanUtils.concat(emptyText + "，", ss));
        // Without LinkMovementMethod the TextView does not dispatch taps to ClickableSpan, and the
        // link could not be tapped.
        hcNoLikeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @AfterViews
    void onAfterView() {
        // Width matches the parent, and height comes from the hc_like_empty_cell_height dimen.
        // This runs once after injection.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)L.dimen(R.dimen.hc_like_empty_cell_height)));
    }

    public void unbind() {
        hcFLContent.setVisibility(GONE);
    }
}
