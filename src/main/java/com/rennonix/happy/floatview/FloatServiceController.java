/*
 * Binds to FloatService on a caller's request and, once connected, asks the service to show or
 * remove the floating view. Only one binding is held at a time: each new bind is stored in
 * mConnection and mBoundContext, and the previous one is released right after the new bind.
 * Whether binding happens at all is decided once, in the constructor, by a plugin version check.
 */
package com.rennonix.happy.floatview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.L;
import com.rennonix.happy.PluginEntrance;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.liveshow.ICallback;
import com.rennonix.happy.widget.LogUtil;

public class FloatServiceController extends ControllerBase {
    String TAG = FloatServiceController.class.getSimpleName();

    public FloatServiceController() {
        // Field initializers run before the constructor body, so the later false initializer does
        // not undo this result.
        isAvailable = PluginEntrance.isValidVer("3.0.3");
      }
    boolean isAvailable = false;

    public void showFloatView(Context context) {
        // The argument is replaced by the application context from L, so the caller's context is
        // never used; without one, nothing is shown.
        context = L.getApplicationContext();

        if (context == null) {
            return;
        }

        try {
            connectionService(context, new ICallback<FloatService>() {
                @Override
                public void onSuccess() {
                    // getResult() is the FloatService that onServiceConnected sets just before
                    // calling onSuccess.
                    getResult().showFloatView();
                }
            });
        } catch (Exception e) {
            LogUtil.printException(e);

        }
    }

    /**
     * Unlike showFloatView, this binds through the caller's context, and any exception is dropped
     * without logging.
     */
    public void removeFloatView(Context context) {
        if (context != null) {
            try {
                connectionService(context, new ICallback<FloatService>() {
                    @Override
                    public void onSuccess() {
                        getResult().remveFloatView();
                    }
                });

            } catch (Exception e) {

            }
        }
    }


    /**
     * Each call binds with a new connection, which replaces and unbinds the previous one. The
     * binding is held on the application context. The callback runs only when the binder is a
     * FloatService.ServiceBinder, after its result is set, and a disconnect reports onFailed. When
     * unavailable, nothing is bound and the callback is never called.
     */
    public void connectionService(Context context, ICallback<FloatService> callBack) {
        if (context != null) {
            ServiceConnection connection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.d(TAG, "onServiceConnected");
                    try {
                        // Any other binder type is ignored, and the callback is not called.
                        if (service instanceof FloatService.ServiceBinder) {
                            FloatService.ServiceBinder binder = (FloatService.ServiceBinder) service;
                            FloatService mHaliveFloatService = binder.getService();
                            callBack.setResult(mHaliveFloatService);
                            callBack.onSuccess();
                        }

                    } catch (ClassCastException e) {
                        LogUtil.printException(e);
                    } catch (Exception e) {
                        LogUtil.printException(e);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.d(TAG, "onServiceDisconnected");
                    // Called when the connection drops unexpectedly. The binding itself stays
                    // registered, and Android may connect it again later.
                    callBack.onFailed();
                }
            };

            Log.d(TAG, "isAvailable" + isAvailable);

            if (isAvailable && context != null) {
                try {
                    Context bindContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    Intent intent = new Intent(bindContext, FloatService.class);
                    bindContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    // Unbinding the old connection after the new bind keeps at least one binding
                    // alive, so the service is not destroyed in between and its onDestroy does not
                    // remove the floating view. If bindService throws, this step is skipped and
                    // the old binding stays.
                    releaseConnection();
                    mConnection = connection;
                    mBoundContext = bindContext;
                } catch (Exception e) {
                    LogUtil.printException(e);
                }
            }
        }
    }

    private ServiceConnection mConnection;
    private Context mBoundContext;

    /**
     * The fields are cleared even when unbinding fails, so a failed unbind is never retried.
     */
    private void releaseConnection() {
        if (mConnection != null && mBoundContext != null) {
            try {
                mBoundContext.unbindService(mConnection);
            } catch (Exception e) {
                LogUtil.printException(e);
            }
        }
        mConnection = null;
        mBoundContext = null;
    }

}
