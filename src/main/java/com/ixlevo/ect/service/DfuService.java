package com.ixlevo.ect.service;

import android.app.Activity;

import com.ixlevo.ect.activity.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Firmware update service that sends its notification taps to NotificationActivity.
 */
public class DfuService extends DfuBaseService {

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
