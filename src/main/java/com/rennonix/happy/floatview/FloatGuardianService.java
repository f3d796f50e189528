/*
 * On each start command, promotes itself to the foreground with notification id 1153, removes that
 * notification, then stops itself and asks not to be restarted. Binding is not supported.
 */
package com.rennonix.happy.floatview;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class FloatGuardianService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(1153, new Notification());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
