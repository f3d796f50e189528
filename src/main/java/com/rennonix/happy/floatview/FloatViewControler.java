/*
 * Shows, resizes, refocuses and removes a single GameFloatDialogView as an overlay window. The
 * WindowManager is fetched lazily on show and dropped in removeView. The current dialog and its
 * WindowManager.LayoutParams are kept so update and setFocusable can change them in place. show
 * replaces any attached dialog with a new one, and failures in show or removeView are logged
 * rather than thrown.
 */
package com.rennonix.happy.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.util.FloatWinCompatHelper;
import com.rennonix.happy.widget.LogUtil;

public class FloatViewControler extends ControllerBase {
    private static final String TAG = "hc.FloatViewControler";
    //透明背景悬浮框管理器
    private WindowManager windowManager = null;
    public WindowManager getWindowManager(){return windowManager;}

    public static final int GAME_FLOAT_DIALOG = 100;

    GameFloatDialogView gameFloatDialogView;

    public void checkIntWindowManager(Context context){
        if(null == windowManager){
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * Acts only on the dialog this controller currently shows and only while it is attached; just
     * the height is copied from layoutParams and pushed to the window.
     */
    public void update(FloatBaseView floatBaseView, ViewGroup.LayoutParams layoutParams) {
        if(null == floatBaseView)
            return ;

        if(floatBaseView.equals(gameFloatDialogView)) {
            if(null != windowManager && null != gameFloatDialogView.getParent()) {
                WindowManager.LayoutParams params = gameFloatDialogView.getWindowManagerLayoutParams();
                if(null != params) {
                    params.height = layoutParams.height;
                    windowManager.updateViewLayout(gameFloatDialogView, params);
                }
            }
        }
    }

    /**
     * hcContext supplies the window service and viewContext builds the view. An attached dialog is
     * detached immediately and released before the new one is built, so this controller holds one
     * overlay at a time. The params are stored on the view so later updates can reuse them.
     */
    public void show(Context hcContext, Context viewContext) {
        try {
            checkIntWindowManager(hcContext);

            if(null != gameFloatDialogView && null != gameFloatDialogView.getParent()){
                synchronized (gameFloatDialogView) {
                    windowManager.removeViewImmediate(gameFloatDialogView);
                }
                gameFloatDialogView.release();
                gameFloatDialogView = null;
            }

            gameFloatDialogView = GameFloatDialogView_.build(viewContext);
            WindowManager.LayoutParams layoutParams = initLayoutParams(gameFloatDialogView.layoutParams, viewContext);
            gameFloatDialogView.setWindowManagerLayoutParams(layoutParams);
            windowManager.addView(gameFloatDialogView, layoutParams);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    /**
     * Copies width and height when params is given, otherwise keeping the
     * WindowManager.LayoutParams defaults. The window sits at the top centre, 150 pixels down,
     * takes no focus, lets touches outside it pass to windows behind, and uses RGBA_8888 pixels.
     */
    public WindowManager.LayoutParams initLayoutParams(ViewGroup.LayoutParams params, Context context){
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if(null != params){
            layoutParams.width = params.width;
            layoutParams.height = params.height;
        }
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = 0;
        layoutParams.y = 150;


        // TYPE_TOAST is used only on API 19–24 when the device supports it. API 26 and newer use
        // TYPE_APPLICATION_OVERLAY; all other cases fall back to TYPE_PRIORITY_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N && !FloatWinCompatHelper.isDeviceNotSupportNewWindowType()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = 2038; // TYPE_APPLICATION_OVERLAY, added in API 26
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.RGBA_8888;

        return layoutParams;
    }

    /**
     * Only takes effect while the dialog is attached; false writes 0x28, which sets the 0x08 bit
     * on top of the 0x20 written for true, and either value replaces all other flags.
     */
    public void setFocusable(boolean isSetTouchable ){
        if(null != gameFloatDialogView && null != windowManager && null != gameFloatDialogView.getParent()) {
            WindowManager.LayoutParams params = gameFloatDialogView.getWindowManagerLayoutParams();
            if(null != params) {
                params.flags = isSetTouchable ? 0x00000020 : 0x00000028;
                windowManager.updateViewLayout(gameFloatDialogView, params);
            }
        }
    }

    /**
     * Both references are cleared even when the dialog was not attached, so the next show fetches
     * the window manager again; the dialog itself is not released here.
     */
    public void removeView() {
        try {
            if (null != gameFloatDialogView && null != gameFloatDialogView.getParent()) {
                synchronized (gameFloatDialogView) {
                    windowManager.removeViewImmediate(gameFloatDialogView);
                }
            }
            gameFloatDialogView = null;
            windowManager = null;
        }catch(Exception e){
            LogUtil.printException(e);
        }
    }

    /**
     * Releases the base controller first, then takes the overlay off screen.
     */
    @Override
    public void release() {
        super.release();
        removeView();
    }
}
