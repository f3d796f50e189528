/*
 * The projection comes from getMediaProjection(resultCode, resultData), which reuses the manager
 * or fetches one from the application context first. registerCallBack then attaches a fresh stop
 * callback on the Handler, after detaching any earlier one; it does nothing until a projection is
 * held. unRegistCallBack detaches and drops the callback. stopMediaProjection, also run by
 * release, stops the projection and nulls both it and the manager, so the next getMediaProjection
 * call fetches the manager again.
 */
package com.rennonix.happy.liveshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.widget.LogUtil;

/**
 * Holds the single MediaProjection from the screen capture permission result and asks the room for
 * a new one when the system stops it, as a stopped projection cannot capture again.
 */
public class MediaProjectController extends ControllerBase {
    
    /**
     * Replaced on each registerCallBack; null after unRegistCallBack.
     */
    MediaProjection.Callback callback;
    /**
     * Created on the thread that builds the controller; projection stop callbacks are delivered
     * through it.
     */
    Handler handler = new Handler();

    String TAG = "MediaProjectController";

    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;

    public MediaProjectionManager initMediaProjectionManager() {
        mMediaProjectionManager = (MediaProjectionManager) L.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return mMediaProjectionManager;
    }
    
    public void initCallback() {
        callback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                Log.d(TAG , "MediaProjection.Callback onStop" );
                super.onStop();
                //重新申请
                if (mMediaProjection != null && L.getShowContext() instanceof HappyCityActivity) {
                    Log.d(TAG , "MediaProjection.Callback reStart" );
                    ((HappyCityActivity) L.getShowContext()).tryRequestCaptureScreen(Box.get(ChannelController.class).title);
                }
            }
        };
    }
    
    public void registerCallBack() {
        // Detaches the old callback first, logging any failure, so only the new one stays
        // registered.
        if (mMediaProjection != null ) {
            if (callback != null) {
                try {
                    mMediaProjection.unregisterCallback(callback);
                } catch (Exception ex) {
                    LogUtil.printException(ex);
                }
            }
            initCallback();
            mMediaProjection.registerCallback(callback , handler);
        }
    }
    
    public void unRegistCallBack() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                System.out.println(TAG+"test handler");
            }
        });
        // The callback is dropped only when a projection is held; otherwise the field keeps its
        // value.
        if (mMediaProjection != null) {
            if (callback != null) {
                try {
                    mMediaProjection.unregisterCallback(callback);
                } catch (Exception ex) {
                    LogUtil.printException(ex);
                }
            }
            callback = null;
        }
    }
    
    @TargetApi(21)
    public MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        // Reuses the manager when present, else fetches it; either way the new projection replaces
        // the held one.
        if (mMediaProjectionManager != null) {
            mMediaProjection =
                    mMediaProjectionManager.getMediaProjection(resultCode, resultData);
        }
        else {
            mMediaProjection =
                    initMediaProjectionManager().getMediaProjection(resultCode, resultData);
        }
        return mMediaProjection;
    }

    public MediaProjection getMediaProjection() {
        return mMediaProjection;
    }

    @TargetApi(21)
    public void stopMediaProjection(){
        Log.d(TAG,"stopMediaProjection");
        // Nulls both fields even when no projection was held, so later calls start from scratch.
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            Log.d(TAG,"stopMediaProjection success");
        }
        mMediaProjection = null;
        mMediaProjectionManager = null;
    }

    @Override
    public void release() {
        Log.d(TAG,"stopMediaProjection");
        stopMediaProjection();
        super.release();
    }

}
