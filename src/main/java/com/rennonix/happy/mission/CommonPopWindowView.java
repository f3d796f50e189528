/*
 * Common tip popup, built on BaseTipsFrameLayout, that renders one
 * HC_PopUpAngleCommonWindowTypeOnePush message. bind copies the push's title and image keys into a
 * PopWindowBaseInfo and hands layout sizing, message rows, icons and buttons to the shared
 * StrategyPopWindow from Box. It then wires both close targets and both buttons so that each one
 * cancels pending image loads and calls noticeCheck. The view is registered on UIBus only while
 * attached and drops its callback on detach. The back key triggers noticeCheck while the view has
 * a parent. The view fields are filled by the generated subclass, so bind must run after that
 * subclass has inflated the layout.
 */
package com.rennonix.happy.mission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.level.showTips.BaseTipsFrameLayout;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.liveshow.IKeyBack;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.model.proto.Hc;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 公共提示
 */
@EViewGroup(R.layout.hc_common_pop_dialog)
public class CommonPopWindowView extends BaseTipsFrameLayout implements IKeyBack {
    @ViewById
    LinearLayout hcCommonPopWindowLayout;
    @ViewById
    ImageView hcPopWindowTopImage;
    /**
     * 关闭区域
     */
    @ViewById
    LinearLayout hcClosePopWindowView;
    /**
     * 标题
     */
    @ViewById
    TextView hcPopTitleText;
    /**
     * 主要图片区域
     */
    @ViewById
    ImageView hcPopWindowImageView;
    /**
     * 主要消息描述区域
     */
    @ViewById
    TextView hcPopDecText1;
    @ViewById
    TextView hcPopDecText2;

    /**
     * 按钮
     */
    @ViewById
    Button hcBtnLeft;
    @ViewById
    Button hcBtnRight;
    /**
     * 消息描述里的小图标
     */
    @ViewById
    ImageView hcPopDecImage1;
    @ViewById
    ImageView hcPopDecImage2;
    /**
     * 主要消息描述区域最外层布局
     */
    @ViewById
    RelativeLayout hcPopViewMainMsgLayout;
    @ViewById
    RelativeLayout hcPopWindowContent;
    @ViewById
    LinearLayout hcPopWindowBtnLayout;

    /**
     * 关闭按钮
     */
    @ViewById
    Button hcClosePopDialogBtn;

    /**
     * 主要图片区域的布局，用来控制图片高度
     */
    @ViewById
    FrameLayout hcPopWindowImageLayout;
    /**
     * Kept so setClickListener can read closeTypeList and buttonList. It stays null until bind
     * runs.
     */
    Hc.HC_PopUpAngleCommonWindowTypeOnePush push;

    /**
     * The view fields are still unset here. Instances built through CommonPopWindowView_.build
     * have them injected before bind.
     */
    public CommonPopWindowView(Context context, @NonNull ICallback callBack) {
        super(context, callBack);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so the view takes UIBus events only
        // while it is on screen.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
        // Drops the callback once detached. The check skips the call when no callback is held.
        if (getCallback() != null) setCallBack(null);
    }


    /**
     * Assumes the injected views are present and that StrategyPopWindow is registered in Box.
     * Unlike setClickListener, this method does not check strategyPopWindow for null.
     */
    public void bind(Hc.HC_PopUpAngleCommonWindowTypeOnePush push) {
        this.push = push;
        StrategyPopWindow strategyPopWindow = Box.get(StrategyPopWindow.class);
        StrategyPopWindow.PopWindowBaseInfo popWindowBaseInfo = new StrategyPopWindow.PopWindowBaseInfo();
        popWindowBaseInfo.bg_img_res_key_android = push.bgImgResKeyAndroid;
        popWindowBaseInfo.main_img_res_key = push.mainImgResKey;
        popWindowBaseInfo.title = push.title;
        popWindowBaseInfo.top_img_res_key = push.topImgResKey;
        // The height follows mainImgSizeType. The last argument is false when mainImgResKey is
        // null or empty, i.e. when there is no main image to show.
        strategyPopWindow.setImageLayoutHeight(push.mainImgSizeType, hcPopWindowImageLayout, !TextUtils.isEmpty(push.mainImgResKey));
        strategyPopWindow.setPopWindowBaseInfo(popWindowBaseInfo, this);
        // The arrays are matched by index: icon 1 goes with text 1 and the left button, slot 2
        // with the right button.
        strategyPopWindow.setMainMsgList(push, hcPopViewMainMsgLayout, hcPopWindowBtnLayout, new ImageView[]{hcPopDecImage1, hcPopDecImage2}
                , new TextView[]{hcPopDecText1, hcPopDecText2}
                , new Button[]{hcBtnLeft, hcBtnRight});

        setClickListener();
        // Both heights are reset to wrap content only after the content is filled, so the popup is
        // sized by what StrategyPopWindow placed in it.
        ViewGroup.LayoutParams commonPopParams = hcCommonPopWindowLayout.getLayoutParams();
        commonPopParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        ViewGroup.LayoutParams layoutParams = hcPopWindowContent.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Does nothing when bind has not stored a push or when StrategyPopWindow is not in Box.
     */
    void setClickListener() {
        if (push != null) {
            StrategyPopWindow strategyPopWindow = Box.get(StrategyPopWindow.class);
            if (strategyPopWindow != null) {
                // The close area and the close button share the same closeTypeList and differ only
                // in the boolean passed. Both callbacks run unbind before noticeCheck.
                strategyPopWindow.setCloseType(hcClosePopWindowView, false, push.closeTypeList, new ICallback<Integer>() {
                    @Override
                    public void onSuccess() {
                        unbind();
                        noticeCheck();
                    }
                });
                strategyPopWindow.setCloseType(hcClosePopDialogBtn, true, push.closeTypeList, new ICallback<Integer>() {
                    @Override
                    public void onSuccess() {
                        unbind();
                        noticeCheck();
                    }
                });
                // Buttons are matched to buttonList entries by position, and any click ends the
                // popup the same way as a close.
                strategyPopWindow.setButtonListener(new Button[]{hcBtnLeft, hcBtnRight}, push.buttonList, new ICallback<Integer>() {
                    @Override
                    public void onSuccess() {
                        unbind();
                        noticeCheck();
                    }
                });
            }
        }
    }

    /**
     * Cancels in-flight loads for all four image views so late results do not land in a closed
     * popup. It also removes the outer layout's background.
     */
    public void unbind() {
        HcImageLoader.cancelLoad(hcPopDecImage1);
        HcImageLoader.cancelLoad(hcPopDecImage2);
        HcImageLoader.cancelLoad(hcPopWindowTopImage);
        HcImageLoader.cancelLoad(hcPopWindowImageView);
        hcCommonPopWindowLayout.setBackground(null);
    }

    @Override
    public boolean keyback() {
        // Both `this != null` tests are always true, so the back press is consumed only while the
        // view is attached to a parent.
        if (this != null && this != null && getParent() != null) {
            noticeCheck();
            return true;
        }
        return false;
    }
}
