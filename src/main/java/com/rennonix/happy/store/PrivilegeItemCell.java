/*
 * Two-column row of store privileges. Each row shows up to two consecutive Hc.HC_PrivilegeItem
 * entries, left and right, each with an image, a title, a description and an exclusive flag, and a
 * divider below. onAfterView must run before bind, because it fills the four per-slot arrays that
 * bind reads.
 */
package com.rennonix.happy.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.SpanUtils;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_privilege_item_cell)
public class PrivilegeItemCell extends FrameLayout {
    @ViewById
    View hcDivider;
    /**
     * In all four arrays, index 0 is the left slot and index 1 the right slot.
     */
    ImageView[] hcPrivilegeImage = new ImageView[2];
    ImageView[] hcExclusiveFlag = new ImageView[2];
    TextView[] hcPrivilegeTitle = new TextView[2];
    TextView[] hcPrivilegeDesc = new TextView[2];

    public PrivilegeItemCell(Context context) {
        super(context);
    }

    @TargetApi(21)
    public PrivilegeItemCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PrivilegeItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivilegeItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void onAfterView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Both slots use the same child ids, so each lookup starts from its slot container. A
        // lookup from the cell root would find only the first match.
        for (int i = 0; i < 2; i++) {
            View view = findViewById(i == 0 ? R.id.hcLeftOneItem : R.id.hcRightOneItem);
            this.hcPrivilegeTitle[i] = (TextView) view.findViewById(R.id.hcPrivilegeTitle);
            this.hcPrivilegeDesc[i] = (TextView) view.findViewById(R.id.hcPrivilegeDesc);
            this.hcExclusiveFlag[i] = (ImageView) view.findViewById(R.id.hcExclusiveFlag);
            this.hcPrivilegeImage[i] = (ImageView) view.findViewById(R.id.hcPrivilegeImage);
        }
    }

    /**
     * Slot i shows privileges[index + i]. For example, with five items and index 4, the left slot
     * shows item 4, and the right slot (position 5) is blanked.
     */
    void bind(Hc.HC_PrivilegeItem[] privileges, int index, boolean lastItem) {
        for (int i = 0; i < 2; i++) {
            boolean hasValidOperator;
            if ((index + i) < privileges.length) {
                hasValidOperator = true;
            } else {
                hasValidOperator = false;
            }
            // Starts at GONE for every slot, so a reused cell never keeps an exclusive flag
            // from an earlier bind.
            int exclusiveVisibility = View.GONE;
            // An empty slot is INVISIBLE, so it still keeps its layout space.
            ViewUtils.batchSetVisibility(hasValidOperator ? View.VISIBLE : View.INVISIBLE, this.hcPrivilegeImage[i], this.hcPrivilegeTitle[i], this.hcPrivilegeDesc[i]);
            if (hasValidOperator) {
                Hc.HC_PrivilegeItem privilegeItem = privileges[index + i];
                HcImageLoader.loadImage(this.hcPrivilegeImage[i], privilegeItem.img, R.mipmap.hc_default_ttlogos);
                // Title and description go through SpanUtils.getRichText, so each TextView shows
                // the text that call returns, not the raw string.
                this.hcPrivilegeTitle[i].setText(SpanUtils.getRichText(privilegeItem.title));
                this.hcPrivilegeDesc[i].setText(SpanUtils.getRichText(privilegeItem.description));
                ImageView imageView = this.hcExclusiveFlag[i];
                if (privilegeItem.exclusive) {
                    exclusiveVisibility = View.VISIBLE;
                }
                imageView.setVisibility(exclusiveVisibility);
            } else {
                // The flag is not part of the INVISIBLE batch above, so an empty slot has to hide
                // it here.
                this.hcExclusiveFlag[i].setVisibility(View.GONE);
            }
        }
        View view = this.hcDivider;
        // The divider is VISIBLE except on the last row, where GONE also drops its space.
        int dividerVisibility = View.GONE;
        if (!lastItem) {
            dividerVisibility = View.VISIBLE;
        }
        view.setVisibility(dividerVisibility);
    }
}
