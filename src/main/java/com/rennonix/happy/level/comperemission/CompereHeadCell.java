/*
 * Header row of the mission list. bind fills the title, count, remaining-days label, type icon,
 * top margin and expand indicator from a MissionHead. setImgExpand later changes the indicator and
 * background when the row is toggled. The two methods share state through isLocked and hasChild,
 * which bind sets and setImgExpand reads, so setImgExpand should follow bind for the same data.
 * The view fields are filled by CompereHeadCell_ after inflation, so bind needs an instance built
 * through that subclass.
 */
package com.rennonix.happy.level.comperemission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.liveshow.gift.DisplayUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_compere_head_view)
public class CompereHeadCell extends RelativeLayout {

    @ViewById
    TextView hcRemainDays;
    @ViewById
    ImageView hcImgMissonIcon;
    @ViewById
    TextView hcMissionDec;
    @ViewById
    TextView hcMissionNum;
    @ViewById
    ImageView hcImgExpand;
    @ViewById
    RelativeLayout hcContent;

    /**
     * Set by bind from the mission's isLocked flag; while true, setImgExpand keeps the locked icon
     * and ignores the checked state.
     */
    boolean isLocked = false;
    /**
     * True when the head has children or is type 16; bind then picks the expanded background and
     * icon, and setImgExpand uses it to decide whether the background may follow the checked
     * state.
     */
    boolean hasChild = true;
    /**
     * Last checked state accepted by setImgExpand; it is not updated while the head is locked.
     */
    boolean isExpand;

    public CompereHeadCell(Context context) {
        super(context);
    }

    public CompereHeadCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereHeadCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompereHeadCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bind(MissionHead missionHead) {

        // Returns without touching any view, so isLocked and hasChild keep the values from the
        // previous bind.
        if (missionHead == null || missionHead.compereMissionTypeInfo == null)
            return;
        // Reset so that a lock from an earlier bind does not carry over; it is set again at the
        // end only if this mission is locked.
        isLocked = false;

        // Zero or a negative count hides the label; a count of 3 shows it with the number 3
        // between the two fixed strings.
        if (missionHead.compereMissionTypeInfo.remainDays > 0) {
            hcRemainDays.setText("剩余" + missionHead.compereMissionTypeInfo.remainDays + "天");
            hcRemainDays.setVisibility(View.VISIBLE);
        } else
            hcRemainDays.setVisibility(GONE);

        // Type 16 counts as having children even when its child list is empty; getChildList must
        // not return null here, or this line throws.
        hasChild = missionHead.compereMissionTypeInfo.compereMissionType == 16 || !missionHead.getChildList().isEmpty();

        if (!hasChild) {
            hcContent.setBackground(L
                    .getDrawable(R.drawable.hc_compere_head_normal_bg));
            hcImgExpand
                    .setImageDrawable(L.getDrawable(R.mipmap.hc_anchortask_icon_spread));
        } else {
            hcContent.setBackground(L
                    .getDrawable(R.drawable.hc_compere_head_expand_bg));
            hcImgExpand
                    .setImageDrawable(L.getDrawable(R.mipmap.hc_anchortask_icon_stuff));
        }

        hcMissionDec.setText(missionHead.compereMissionTypeInfo.compereMissionName);

        hcMissionNum.setText("(" + missionHead.compereMissionTypeInfo.missionCount + ")");

        int titleType = missionHead.compereMissionTypeInfo.compereMissionType;
        // Types 6, 7 and 16 get no top margin and every other type gets 8 times hc_one_dp; the
        // type 16 case below sets the 8-unit margin again, so type 16 ends up with it after all.
        if (titleType == 6 || titleType == 7 || titleType == 16) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hcContent.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            hcContent.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hcContent.getLayoutParams();
            // The cast applies after the multiplication. A fractional dimension of 2.75px gives a
            // margin of 22px.
            params.setMargins(0, (int) (L.dimen(R.dimen.hc_one_dp) * 8), 0, 0);
            hcContent.setLayoutParams(params);
        }

        // Cleared on every bind because only type 13 adds left padding; without this, a cell
        // rebound from type 13 to another type would keep it.
        hcMissionDec.setPadding(0, 0, 0, 0);

        // A type with no case here, for example 0, keeps whatever icon the layout or an earlier
        // bind left.
        switch (titleType) {
            case 5:
                // 日常
                hcImgMissonIcon
                        .setImageDrawable(L.getDrawable(R.mipmap.hc_anchortask_icon_rcrw));
                break;
            case 6:
                // 降级
                hcImgMissonIcon
                        .setImageDrawable(L.getDrawable(R.mipmap.hc_anchortask_icon_jjrw));
                break;
            case 7:
                hcImgMissonIcon
                        .setImageDrawable(L.getDrawable(R.mipmap.hc_anchortask_icon_rmzrw));
                break;
            case 8:
                // 升级
                hcImgMissonIcon
                        .setImageDrawable(L.getDrawable(R.mipmap.hc_anchortask_icon_jsrw));
                break;
            case 13:
                hcImgMissonIcon
                        .setImageDrawable(L.getDrawable(R.mipmap.hc_anchortask_icon_tthby));
                hcMissionDec.setPadding(
                        DisplayUtils.dip2px(getContext(), 2), 0, 0, 0);
                break;
            case 16:
                // 极速升级
                hcImgMissonIcon
                        .setImageDrawable(L.getDrawable(R.mipmap.hc_anchortask_icon_speed));
                // Types 16 and 17 blank the count text that was set above.
                hcMissionNum.setText("");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hcContent.getLayoutParams();
                params.setMargins(0, (int) (L.dimen(R.dimen.hc_one_dp) * 8), 0, 0);
                hcContent.setLayoutParams(params);
                break;
            case 17:
                hcImgMissonIcon
                        .setImageDrawable(L.getDrawable(R.mipmap.hc_anchortask_icon_finish));
                hcMissionNum.setText("");
                break;
        }

        // Checked last so that the locked icon replaces the expand icon chosen earlier.
        if (missionHead.compereMissionTypeInfo.isLocked) {
            isLocked = true;
            hcImgExpand
                    .setImageDrawable(L.getDrawable(R.mipmap.hc_anchortask_icon_locked));
        }
    }

    /**
     * The hasChild argument is separate from the field. A false argument clears the background to
     * the hc_alpha colour. A true argument defers to the field, which keeps the normal background
     * when bind found no children and otherwise follows isChecked.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setImgExpand(boolean isChecked, boolean hasChild) {

        // A locked head ignores the toggle and sets the locked icon again.
        if (isLocked) {
            hcImgExpand
                    .setImageDrawable(L.getDrawable(R.mipmap.hc_anchortask_icon_locked));
        } else {
            isExpand = isChecked;
            hcImgExpand
                    .setImageDrawable(isChecked ? L
                            .getDrawable(R.mipmap.hc_anchortask_icon_stuff)
                            : L
                            .getDrawable(R.mipmap.hc_anchortask_icon_spread)
            );

            if (!hasChild) {
                hcContent.setBackgroundResource(R.color.hc_alpha);
            } else {
                if (!this.hasChild) {
                    hcContent.setBackground(L
                            .getDrawable(R.drawable.hc_compere_head_normal_bg));
                } else {
                    hcContent.setBackground(isChecked ? L
                            .getDrawable(R.drawable.hc_compere_head_expand_bg) : L
                            .getDrawable(R.drawable.hc_compere_head_normal_bg));
                }
            }
        }
    }
}
