package com.ixlevo.ect.service;

import android.app.Activity;
import android.os.Build;

import com.ixlevo.ect.activity.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * Firmware update service that sends its notification taps to NotificationActivity.
 */
public class DfuService extends DfuBaseService {

    /**
     * From Android O the service's foreground notification is accepted only on an existing
     * channel, which the library leaves to the app to create.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }
    }

    @Override
    public Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }

    /**
     * Debug logging is always on.
     */
    @Override
    public boolean isDebug() {
        return true;
    }
}
