/*
 * Runs the red-packet rain render loop on its own thread while flag is true. Each frame is
 * composed into an off-screen ARGB bitmap: it is cleared, the close button is drawn, a click
 * counter is added in non-release builds, then the view's doDraw runs. The finished bitmap is
 * copied onto the SurfaceHolder's canvas. A single static instance is handed out by
 * getThreadInstance. When recycleDrawThread clears flag, the loop ends, the thread frees its
 * bitmaps and resets the singleton so a later call builds a fresh thread.
 */
package com.rennonix.happy.redpacket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.gift.DisplayUtils;
import com.rennonix.happy.liveshow.redpack.RedPackageController;
import com.rennonix.happy.widget.LogUtil;

public class DrawThread extends Thread {
    String TAG = "DrawThread";
     RedPacketRainView redPacketRainView;
    /**
     * Set true in the constructor; the loop runs until another thread sets it false through
     * recycleDrawThread. It is volatile so that change is seen by the render thread.
     */
    public volatile boolean flag = false;
    SurfaceHolder surfaceHolder;
    //帧时间
    float sleepSpan = 1.0f / 60;
    int width = 0;
    int height = 0;

    public DrawThread(RedPacketRainView redPacketRainView, SurfaceHolder surfaceHolder, int width, int height) {
        this.redPacketRainView = redPacketRainView;
        this.surfaceHolder = surfaceHolder;
        flag = true;
        this.width = width;
        this.height = height;
        initBitmap();
    }
    
    /**
     * Width, height, view and holder only matter on the first call; later calls return the
     * existing thread and ignore their arguments until recycleBitmap clears this field.
     */
    static private DrawThread drawThread = null;
    public static DrawThread getThreadInstance(RedPacketRainView redPacketRainView, SurfaceHolder surfaceHolder, int width, int height) {
        if(drawThread == null) {
            drawThread = new DrawThread(redPacketRainView,surfaceHolder,width,height);
        }
        return drawThread;
    }

    Bitmap backBitmap;
    Canvas backCanvas;
    Bitmap closeBitmap;

    public void initBitmap() {
        // The back buffer is sized once from the constructor's width and height and is never
        // resized.
        backBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        backCanvas = new Canvas(backBitmap);
        closeBitmap = BitmapFactory.decodeResource(L.getResources(null), R.mipmap.hc_redbag_close02);

    }

    @Override
    public void run(){
        Log.d(TAG, "run:" + String.valueOf(flag));
        while (flag) {
          Canvas canvas = null;

          try{
                synchronized (surfaceHolder) {
                    // CLEAR with TRANSPARENT wipes the back buffer to fully transparent before
                    // each frame, so nothing from the previous frame remains.
                    backCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // The close icon is placed from the right edge: screen width minus a dp margin
                    // for x, and a dp margin for y.
                    backCanvas.drawBitmap(closeBitmap, DisplayUtils.getScreenWidth(null) - DisplayUtils.dip2px(L.integers(R.integer.hc_redpacket_rain_close_margin_right)), DisplayUtils.dip2px(L.integers(R.integer.hc_redpacket_rain_close_margin_top)), null);

                    if(!DebugConst.isRelease) {
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setStrokeWidth(10);
                        paint.setTextSize(60);
                        paint.setAntiAlias(false);
                        String text = "点中个数:" + Box.get(RedPackageController.class).clickAmount2;
                        backCanvas.drawText(text,  400, 200, paint);
                    }

                    // The view draws its sprites onto the back buffer, not straight onto the
                    // surface canvas.
                    redPacketRainView.doDraw(backCanvas);


                    // Locking is skipped when the surface is not valid; the frame is still
                    // composed but never posted.
                    if(surfaceHolder.getSurface().isValid()) {
                        canvas  = surfaceHolder.lockCanvas(null);
                        if(canvas != null){
                            //画布背景色设置为透明则需要手动清除画布才不会不出现重影。
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            Paint paint = new Paint();
                            paint.setAntiAlias(false);
                            canvas.drawBitmap(backBitmap, 0, 0, paint);
                        }
                    }
                }
            } catch(Exception e){
                LogUtil.printException(e);
                if(!DebugConst.isRelease) {
                    throw e;
                }
          } finally {
                // Unlocking in finally posts the frame even if drawing threw, so the surface is
                // never left locked.
                if (canvas != null){
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
        //flag为false时不在刷新画布
        if(!flag) {
            // Only reached after the loop has ended, so the bitmaps are recycled on the render
            // thread itself and not while a frame is using them.
            recycleBitmap();
        }
        try {
            Thread.sleep(2);
        } catch (Exception e) {
            LogUtil.printException(e);
        }

    }

    private void recycleBitmap() {
        Log.d(TAG, "recycleBitmap");
        if(backBitmap != null) {
            backBitmap.recycle();
            backBitmap = null;
        }
        if(closeBitmap != null) {
            closeBitmap.recycle();
            closeBitmap = null;
        }
        if(backCanvas != null) {
            backCanvas = null;
        }
        // Clearing the static instance lets the next getThreadInstance call create a new thread.
        drawThread = null;
    }

    public void recycleDrawThread() {
        Log.d(TAG, "recycleBitmap");
        // The loop ends and cleanup happens asynchronously on the render thread, not inside this
        // call.
        flag = false;
    }
}
