/*
 * A header row used for both the followed and hot sections of the like page, holding a title and
 * an optional follower-count text inside a clickable frame. Its child fields are filled by the
 * LikePageCommonHeader_ subclass after inflation, so instances should come from
 * LikePageCommonHeader_.build and be bound only after that. The three-argument bind shows the
 * counts and opens the fans screen on tap, while the one-argument bind hides the count.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.homepage.myfans.MyFansActivity;
import com.rennonix.happy.homepage.myfans.MyFansCell;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_like_page_common_header)
public class LikePageCommonHeader extends FrameLayout {
    @ViewById
    TextView hcHeaderTitle;
    @ViewById
    ViewGroup hcLikeHeaderFrame;
    @ViewById
    TextView hcHeaderFollowerText;


    public LikePageCommonHeader(Context context) {
        super(context);
    }

    public LikePageCommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikePageCommonHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LikePageCommonHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        // Set here because a header built in code has no layout params until a parent assigns
        // them; the row fills the parent's width and wraps its height.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }


    void bind(CharSequence title, int publishingCount, int totalLikeCount) {
        hcHeaderTitle.setText(title);
        hcHeaderFollowerText.setVisibility(VISIBLE);
        // Example: 2 and 15 render as "2/15". Visibility is set again because a recycled header
        // may have been hidden by the one-argument bind.
        hcHeaderFollowerText.setText(publishingCount + "/" + totalLikeCount);

        // Every call installs a fresh listener on the frame, replacing any earlier one.
        hcLikeHeaderFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static curType is set before the launch call, so it is USER_FOLLOWER whenever
                // the activity is started from this header.
                MyFansCell.curType = MyFansCell.USER_FOLLOWER;
                MyFansActivity.startForMyFans(getContext());
            }
        });
    }

    public void bind(CharSequence title) {
        hcHeaderTitle.setText(title);
        hcHeaderFollowerText.setVisibility(GONE);
    }

    public void setBg(int bgRes) {
        hcLikeHeaderFrame.setBackgroundResource(bgRes);
    }

    public void setMarginTop(int marginTopPx) {
        // The cast holds only when the frame's layout params are FrameLayout.LayoutParams; the
        // left, right and bottom margins are reset to 0.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hcLikeHeaderFrame.getLayoutParams();
        params.setMargins(0, marginTopPx, 0, 0);
        hcLikeHeaderFrame.setLayoutParams(params);
    }
}
