/*
 * Brings the float menu back on the ect.BOOT_FLOAT_MENU broadcast, which MapService's notification
 * sends when tapped: it binds MapService, and once connected clears the forced-close flag, shows
 * the menu and drops the binding again.
 */
package com.ixlevo.ect.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.service.MapService;

public class DisplayFloatMenuReceiver extends BroadcastReceiver {

    public ServiceConnection mapConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MapService mapService = ((MapService.LocalBinder) iBinder).getService();
            // Cleared first because showFloatMenu returns early while forcedClosed is set.
            mapService.forcedClosed = false;
            mapService.showFloatMenu(true);
            // The binding serves only this one call, so it is released at once.
            Ect.appContext.unbindService(mapConnection);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals("ect.BOOT_FLOAT_MENU")) {
                // Binds through the application context, as a context passed to a manifest
                // receiver may not bind services.
                Ect.appContext.bindService(new Intent(Ect.appContext, MapService.class), mapConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }
}
