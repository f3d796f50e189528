/*
 * Bound service that hands clients a direct reference to itself through ServiceBinder, then shows
 * or removes the floating view by delegating to the FloatViewControler in Box. When the service is
 * destroyed it removes the floating view, so the view does not outlive the service while a
 * controller is registered.
 */
package com.rennonix.happy.floatview;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.liveshow.ChannelController;

public class FloatService extends Service {
    String TAG = FloatService.class.getSimpleName();

    public class ServiceBinder extends Binder {
        public FloatService getService() {
            return FloatService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Gives a new binder on each bind, and each binder returns this same service instance.
        return new ServiceBinder();
    }

    @Override
    public void onCreate() {

        startProcessGuarding();
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        if (Box.get(FloatViewControler.class) != null) {
            Box.get(FloatViewControler.class).removeView();
        }
        super.onDestroy();
    }

    public void showFloatView() {
        FloatViewControler floatViewControler = Box.get(FloatViewControler.class);
        if (floatViewControler != null) {
            floatViewControler.show(this, Box.get(ChannelController.class).getMContextWrapper());
        }
    }

    public void remveFloatView() {
        FloatViewControler floatViewControler = Box.get(FloatViewControler.class);
        if (floatViewControler != null) {
            floatViewControler.removeView();
        }
    }

    private void startProcessGuarding() {
    }
}
