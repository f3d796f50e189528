/*
 * A list cell that shows one unlocked mount, or a "more mounts" entry, and reports taps through
 * UIBus. bind fills the views from an UnLockedMountInfo, and unbind resets the frame, badge and
 * pending icon load before the view is reused. A tap on the frame posts OP.ChooseMountItem
 * carrying the bound item. The cell is registered on UIBus only while attached to a window, and
 * the @ViewById fields stay null until the layout has been inflated and bound.
 */
package com.rennonix.happy.level.mount;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.happy.L;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.HcImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_unlocked_cell_view)
public class UnLockedMountCell extends LinearLayout {
    @ViewById
    ImageView hcTriangleBtn;
    @ViewById
    FrameLayout hcMountFrame;
    @ViewById
    ImageView hcMountIcon;
    @ViewById
    ImageView hcHasCalledMount;
    @ViewById
    TextView hcMountDescText;

    /**
     * Last non-null item given to bind; a null bind only hides the cell and leaves this unchanged.
     */
    UnLockedMountInfo curMount = null;

    public UnLockedMountCell(Context context) {
        super(context);
    }

    public UnLockedMountCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnLockedMountCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UnLockedMountCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Null hides the cell. An item without personalMountInfo gets only the "more mounts" text and
     * placeholder icon; its triangle, badge and frame keep whatever state they had.
     */
    public void bind(UnLockedMountInfo mount) {
        if (mount == null) {
            setVisibility(View.GONE);
        } else {
            curMount = mount;
            setVisibility(View.VISIBLE);
            if (mount.personalMountInfo == null) {           // 更多坐骑
                hcMountDescText.setText(L.S(R.string.hc_more_mount));
                hcMountIcon.setImageResource(R.mipmap.hc_wdzj_userride_none);
            } else {
                // Requires the hosting context to be a MountsActivity; the id it gives is compared
                // with this mount's id to pick the badge image.
                int curId = ((MountsActivity) getContext()).getMountId();
                hcTriangleBtn.setVisibility(mount.isChoosed ? View.VISIBLE : View.INVISIBLE);

                // A chosen item shows the triangle and has a non-clickable frame, so tapping it
                // again posts nothing.
                hcMountFrame.setClickable(!mount.isChoosed);         //如果已选中，点击无效
                hcMountFrame.setBackgroundResource(mount.isChoosed ? R.drawable.hc_sjbx_listbg_normal
                        : R.drawable.hc_wdzj_listbg_unchoose);
                HcImageLoader.loadImage(hcMountIcon, mount.mountInfo.img);
                // State 2 shows a badge only for mount types other than 4 and 5: the "new" image
                // when the mount's id equals curId, "unride" otherwise. State 4 always shows
                // "rided", and any other state hides the badge. E.g. state 2, type 1, id 7 with
                // curId 7 shows hc_wdzj_userride_new.
                switch (mount.personalMountInfo.state) {
                    case 2:
                        // 类型 4 和 5 的坐骑不显示召唤标记
                        if (mount.mountInfo.type != 4 && mount.mountInfo.type != 5) {
                            hcHasCalledMount.setVisibility(View.VISIBLE);
                            if (curId == mount.mountInfo.id) {
                                hcHasCalledMount.setImageResource(R.mipmap.hc_wdzj_userride_new);
                            } else {
                                hcHasCalledMount.setImageResource(R.mipmap.hc_wdzj_userride_unride);
                            }
                        }
                        break;
                    case 4:
                        hcHasCalledMount.setVisibility(View.VISIBLE);
                        hcHasCalledMount.setImageResource(R.mipmap.hc_wdzj_userride_rided);
                        break;
                    default:
                        hcHasCalledMount.setVisibility(View.GONE);
                        break;
                }
                hcMountDescText.setText(mount.mountInfo.name.toUpperCase());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so the bus holds the cell only while it
        // is attached.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    @AfterViews
    void onAfterView() {
        // Width wraps the content, height is 95 times the hc_one_dp dimension, and the cell is
        // centered horizontally both in its parent and for its own children.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (L.dimen(R.dimen.hc_one_dp) * 95));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(lp);
    }

    @Click
    void hcMountFrameClicked() {
        // Items without mountInfo post nothing.
        if (curMount != null && curMount.mountInfo != null) {
            UIBus.post(new OP.ChooseMountItem(curMount));
        }
    }

    /**
     * Restores clickability and the unchosen background, hides the badge, and cancels a pending
     * icon load so it cannot land on the reused view.
     */
    public void unbind() {
        hcMountFrame.setClickable(true);
        HcImageLoader.cancelLoad(hcMountIcon);
        hcHasCalledMount.setVisibility(View.GONE);
        hcMountFrame.setBackgroundResource(R.drawable.hc_wdzj_listbg_unchoose);
    }
}
