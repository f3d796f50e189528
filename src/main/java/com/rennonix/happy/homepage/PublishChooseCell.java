/*
 * Shows a panel with two publish choices and plays the home_view_publish entry animation on both.
 * bind reveals and animates the panel; unbind hides it and clears the animations, and every close
 * or choice click ends in unbind. The first choice starts publishing directly. The second ignores
 * fast repeated taps and needs Android 5.0 (API 21) or newer; on older systems it shows a notice
 * dialog, falls back to a toast if showing the dialog throws, and dismisses the dialog after a
 * delay.
 */
package com.rennonix.happy.homepage;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.widget.LogUtil;
import com.rennonix.happy.widget.MyConfirmDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_publish_choose_cell)
public class PublishChooseCell  extends RelativeLayout {

    @ViewById
    RelativeLayout hcPublishChooseContent;
    @ViewById
    RelativeLayout hcFunnyContent;
    @ViewById
    RelativeLayout hcGameContent;

    /**
     * Timer used only to auto-dismiss the version notice dialog.
     */
    Task dialogTask = Task.create();

    public PublishChooseCell (Context context) {
        super(context);
    }

    public PublishChooseCell (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublishChooseCell (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PublishChooseCell (Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void bind (){
        hcPublishChooseContent.setVisibility(View.VISIBLE);
        showAnimation();
    }

    public void unbind () {
        hcPublishChooseContent.setVisibility(View.GONE);
        hcFunnyContent.clearAnimation();
        hcGameContent.clearAnimation();
    }

    public void showAnimation(){
        // Both views are driven by the same Animation object, so they animate with the same
        // timing.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.home_view_publish);
        hcFunnyContent.startAnimation(animation);
        hcGameContent.startAnimation(animation);

    }

    @Click
    void hcClosePublishChooseClicked () {
        unbind();
    }

    @Click
    void hcImgClosePublishChooseClicked () {
        unbind();
    }

    @Click
    void hcFunnyContentClicked(){
        // Passes false here, while the game choice passes true to the same method.
        HappyCityActivity.doTryStartPublish(getContext(), false);
        unbind();
    }

    /**
     * An empty handler still makes this view clickable, so taps on it are consumed instead of
     * reaching a parent's listener.
     */
    @Click
    void hcFunnyNoClickContentClicked(){
    }

    @Click
    void hcGameContentClicked(){
        // A fast repeated tap is ignored entirely and leaves the panel open.
        if (!L.isFastClick()) {
            if (checkAndroidVersion()) {
                HappyCityActivity.doTryStartPublish(getContext(), true);
                unbind();
            } else {
                // On an unsupported system the panel still closes, and the notice stays on screen.
                unbind();
            }
        }
    }

    @Click
    void hcGameNoClickContentClicked (){
    }


    boolean checkAndroidVersion () {
        // Below LOLLIPOP (API 21) this returns false after showing the notice; any exception while
        // building or showing the dialog is logged and replaced by a toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                showNoSupportDialog();

            } catch (Exception e) {
                showUnSupportToast();
                LogUtil.printException(e);
            }
            return  false;
        } else {
            return true;
        }

    }

    void showUnSupportToast () {
        Toast toast = Toast.makeText(getContext(),
                "您的安卓系统版本较低，暂不支持游戏直播，请在手机-【设置】中升级安卓系统至5.0版本以上。",
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    void showNoSupportDialog () {
        final MyConfirmDialog.Builder builder = new MyConfirmDialog.Builder(getContext())
                .setMessage("您的安卓系统版本较低，暂不支持游戏直播，请在手机-【设置】中升级安卓系统至5.0版本以上。")
                .setPositiveButton("知道了",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        final MyConfirmDialog dialog = builder.publishChooseCellCreate();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Dismisses the notice after 6000 unless the user has already closed it; calling dismiss
        // on a dialog that is already dismissed has no effect.
        dialogTask.oneShot(6000, new Task.TaskFunc() {
            @Override
            public Task.Result exec() {
                if (dialog != null) {
                    dialog.dismiss();
                }

                return null;
            }
        });
    }
}
