/*
 * A horizontal row that shows up to three channel cards taken from consecutive entries of a shared
 * list. bind fills the slots from the entries at start, start+1 and start+2, and hides any slot
 * that falls past the list's end. unbind releases all three cards. The AndroidAnnotations view
 * lookup fills the view fields before onAfterView runs, so bind only works after the row's layout
 * is in place.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.model.proto.Hc;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_page_ent_new_channel_cell)
public class PageEntNewChannelCell extends LinearLayout {
    @ViewById
    HomeChannelCell hcLeftOneItem;
    @ViewById
    HomeChannelCell hcMidOneItem;
    @ViewById
    HomeChannelCell hcRightOneItem;
    @ViewById
    LinearLayout hcContent;

    public PageEntNewChannelCell(Context context) {
        super(context);
    }

    public PageEntNewChannelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageEntNewChannelCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PageEntNewChannelCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void onAfterView() {
        // The row fills the parent's width and is as tall as its content.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

    }

    /**
     * Slots fill left to right. With a list of 4 and start 3, the left card shows item 3 and the
     * mid and right cards are hidden. With start 4, the whole content area is hidden. Only the
     * left card receives canShowAward; the other two cards always get false.
     */
    public void bind(List<Hc.HC_MainPageItem> channelList, int start, boolean isLast, boolean canShowAward) {
        // This resets to visible first because a reused row may have been hidden by an earlier
        // bind past the list's end.
        hcContent.setVisibility(View.VISIBLE);
        // When awards may be shown, the row also asks for focus.
        if (canShowAward) {
            requestFocus();
        }
        if(start< channelList.size()) {
            hcLeftOneItem.bind(channelList.get(start),canShowAward);
            hcLeftOneItem.setVisibility(View.VISIBLE);
        }else{
            hcLeftOneItem.setVisibility(View.GONE);
            hcContent.setVisibility(View.GONE);
            hcMidOneItem.setVisibility(View.GONE);
        }
        if(start+1 < channelList.size()){
            hcMidOneItem.bind(channelList.get(start+1),false);
            hcMidOneItem.setVisibility(View.VISIBLE);
        }else{
            hcRightOneItem.setVisibility(View.GONE);
            hcMidOneItem.setVisibility(View.GONE);
        }
        if(start+2 < channelList.size()){
            hcRightOneItem.bind(channelList.get(start+2),false);
            hcRightOneItem.setVisibility(View.VISIBLE);
        }else{
            hcRightOneItem.setVisibility(View.GONE);
        }
    }

    public void unbind(){
        hcLeftOneItem.unbind();
        hcRightOneItem.unbind();
        hcMidOneItem.unbind();
    }
}
