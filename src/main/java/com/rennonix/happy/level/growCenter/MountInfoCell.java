/*
 * Shows one mount's image, name and description inside a tappable background, and tapping the
 * background posts an event asking for the cell to be removed. bind and unbind must be paired:
 * bind registers the cell on UIBus and starts an image load, and unbind undoes both.
 */
package com.rennonix.happy.level.growCenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_mount_info_cell)
public class MountInfoCell extends FrameLayout {

    @ViewById
    ImageView hcImgMount;//座驾图片
    @ViewById
    TextView hcMountName;//座驾名称
    @ViewById
    TextView hcMountDesc;//座驾描述
    @ViewById
    FrameLayout hcBg;

    public MountInfoCell(Context context) {
        super(context);
    }

    public MountInfoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MountInfoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MountInfoCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(Hc.HC_MountInfo hcMountInfo) {
        UIBus.register(this);
        HcImageLoader.loadImage(hcImgMount, hcMountInfo.img);
        hcMountName.setText("座驾：" + hcMountInfo.name);
        hcMountDesc.setText(hcMountInfo.skillDesc);
    }

    public void unbind() {
        UIBus.unregister(this);
        HcImageLoader.cancelLoad(hcImgMount);
    }

    /**
     * Wired to the hcBg view by name. The cell does not remove itself; whoever receives the event
     * must do that.
     */
    @Click
    void hcBgClicked() {
        UIBus.post(new OP.RemoveMountInfoCell());
    }
}
