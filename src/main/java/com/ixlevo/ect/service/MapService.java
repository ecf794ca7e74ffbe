/*
 * Runs as a foreground service that owns the key-mapping overlay windows and relays device input
 * to them. On creation it posts an ongoing notification whose tap broadcasts to
 * DisplayFloatMenuReceiver, and binds BleService, joining that service's listeners so key, mouse
 * and save-result events arrive here and are passed on to each entry of its own listeners list.
 * Most windows are public fields that are null while closed; the show methods create or reuse them
 * and most close methods dismiss and null them, though closeFloatMenu keeps floatMenu for reuse. A
 * turn to portrait closes every window field, and a turn to landscape checks the top app after two
 * seconds before showing or closing the float menu.
 */
package com.ixlevo.ect.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import app.device.CompletionCallback;
import app.device.DeviceEventListener;
import app.device.KeyMouseListener;
import app.devicemanager.DeviceManagerFragment;
import app.keyset.DirectionKeyDialog;
import app.keyset.ExportMapDialog;
import app.keyset.FloatMenu;
import app.keyset.FlyMouseDialog;
import app.keyset.ImportMapDialog;
import app.keyset.KeySetPage;
import app.keyset.MacroActionPage;
import app.keyset.MacroConfigPage;
import app.keyset.MapButton;
import app.keyset.MapTestPage;
import app.keyset.MouseConfigPage;
import app.keyset.SaveStatusDialog;
import app.keyset.ShowMapKeyPage;
import app.keyset.WaitKeyPage;
import ui.floatwindow.FloatWindow;
import ui.floatwindow.ImageFloatWindow;
import app.util.ScreenUtils;
import app.util.SystemUtils;
import androidx.fragment.app.FragmentActivity;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.DataFlyMouse;
import com.ixlevo.ect.pojo.KeyData;
import com.ixlevo.ect.pojo.MouseData;
import com.ixlevo.ect.receiver.DisplayFloatMenuReceiver;
import com.ixlevo.ect.window.MapConfig;

import java.util.ArrayList;
import java.util.List;

public class MapService extends Service implements DeviceEventListener {
    public static final String TAG = MapService.class.getSimpleName();

    /**
     * One id for startForeground, notify and cancel, so all three act on the same notification.
     */
    private static final int NOTIFICATION_ID = 50219;
    /**
     * Receives every key, mouse and save-result event; created in onCreate, set to null in
     * onDestroy, and recreated by showMapConfig when null.
     */
    public List<KeyMouseListener> listeners;
    public BleService bleService;
    /**
     * Once connected, this service is in BleService.listeners and gets its device callbacks;
     * bleService stays null until then.
     */
    public ServiceConnection bleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            bleService = ((BleService.LocalBinder) binder).getService();
            if (bleService != null) {
                bleService.listeners.add(MapService.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only unregisters; bleService keeps its old reference.
            if (bleService != null) {
                bleService.listeners.remove(MapService.this);
            }
        }
    };

    public KeySetPage keySetPage;
    public DirectionKeyDialog directionKeyDialog;
    public MouseConfigPage mouseConfigPage;
    public MacroConfigPage macroConfigPage;
    public ExportMapDialog exportMapDialog;
    public ImportMapDialog importMapDialog;
    public FlyMouseDialog flyMouseMenu;
    public MapTestPage mapTestPage;
    /**
     * Non-null means the main config window is open, and showFloatMenu refuses to run while it is.
     */
    public MapConfig mapConfig;
    public FloatMenu floatMenu;
    public MacroActionPage macroActionPage;
    /**
     * Every settings window opened from the map config, in opening order.
     */
    public List<FloatWindow> openedWindows;

    public ShowMapKeyPage         mapKeyPage;
    public SaveStatusDialog infoDialog;
    public WaitKeyPage       waitKeyView;

    /**
     * Set by forceCloseFloatMenu and cleared by DisplayFloatMenuReceiver; while true,
     * showFloatMenu does nothing.
     */
    public boolean forcedClosed = false;

    public DeviceManagerFragment deviceManager;
    /**
     * Compared without regard to case against the foreground package after each turn to landscape.
     */
    public String targetPackage;

    /**
     * Created in onCreate, which runs on the main thread, so posted tasks run there too.
     */
    public Handler handler;

    public NotificationManager notificationManager;

    public MapService() {
    }

    /**
     * Hands out this instance to callers in the same process, who cast the IBinder to reach it.
     */
    public class LocalBinder extends Binder {
        public MapService getService() {
            return MapService.this;
        }
    }

    public final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) Ect.appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The action matches the one DisplayFloatMenuReceiver checks, so tapping the notification
        // brings the float menu back.
        Intent intent = new Intent(this, DisplayFloatMenuReceiver.class);
        intent.setAction("ect.BOOT_FLOAT_MENU");
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.menu_small)
                .setLargeIcon(Icon.createWithResource(this, R.drawable.icon))
                .setWhen(System.currentTimeMillis())
                .setContentTitle("星桥乐园")
                .setContentText("星桥乐园正在后台运行，点击显示悬浮窗")
                .setContentIntent(pendingIntent);
        // From Android O a notification is only shown, and accepted by startForeground, with a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(TAG, "星桥乐园", NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(TAG);
        }
        Notification notification = builder.build();
        // Marks the notification as ongoing so the user cannot swipe it away while the service
        // runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        startForeground(NOTIFICATION_ID, notification);  // 开始前台服务
        notificationManager.notify(NOTIFICATION_ID, notification);

        // Created before bindService, whose callback arrives later and is the first point at which
        // events can be dispatched into this list.
        listeners = new ArrayList<>();

        // BIND_AUTO_CREATE starts BleService if it is not running; the connection callback fills
        // bleService afterwards.
        bindService(new Intent(this, BleService.class), bleConnection, Context.BIND_AUTO_CREATE);
        handler = new Handler();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // bleService is still null when the BLE connection has not come up yet.
        if (bleService != null) {
            bleService.listeners.remove(this);
        }
        unbindService(bleConnection);
        // The delayed float-menu check of a turn to landscape must not run on a destroyed service.
        handler.removeCallbacksAndMessages(null);
        // Both remove the notification posted in onCreate under NOTIFICATION_ID.
        stopForeground(true);
        notificationManager.cancel(NOTIFICATION_ID);
        // Dropping the list releases the windows that were registered as listeners.
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        super.onDestroy();
    }

    @Override
    public void onReceiveKey(KeyData data) {
        // Listeners must not add or remove entries from inside the callback, as the for-each
        // iterator would then throw ConcurrentModificationException.
        for (KeyMouseListener listener: listeners) {
            listener.onKey(data);
        }
    }

    @Override
    public void onReceiveMouse(MouseData data) {
        for (KeyMouseListener listener: listeners) {
            listener.onMouse(data);
        }
    }

    @Override
    public void onSaveMapFinish(boolean success) {
        for (KeyMouseListener listener: listeners) {
            listener.onSaveMap(success);
        }
    }

    @Override
    public void onReceiveFlyMouse(DataFlyMouse data) {
        Log.d(TAG, "==receiveFlyMouse: " + data.toString());
        // The dialog is created on the first fly-mouse event and later events only move it. Width
        // and height are swapped in landscape: with screenWidth 1080 and screenHeight 2340, a
        // landscape dialog gets 2340 by 1080.
        if (flyMouseMenu == null) {
            flyMouseMenu = new FlyMouseDialog(true, false, true,  0.9f);
            flyMouseMenu.mapService = this;
            boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            flyMouseMenu.screenWidth = isLand ? ScreenUtils.screenHeight : ScreenUtils.screenWidth;
            flyMouseMenu.screenHeight = isLand ? ScreenUtils.screenWidth : ScreenUtils.screenHeight;
            flyMouseMenu.show(0,0, true);
        }
        flyMouseMenu.updatePosition(data);
    }

    /**
     * Refused when forced closed, while the map config is open, or in portrait. Otherwise a new
     * menu or one with no saved position lays itself out via restoreLayout, one already positioned
     * is left alone, and the rest are expanded at menuPosition. When position and restorePosition
     * are both true, the saved point is first shifted by half the scaled icon size for the current
     * dock.
     */
    public void showFloatMenu(boolean position) {
        Log.d(TAG, "showFloatMenu: ");
        if (forcedClosed) {
            Log.d(TAG, "showFloatMenu: 强制关闭的悬浮窗 不能再次打开");
            return;
        }
        if (mapConfig != null) {
            Log.d(TAG, "showFloatMenu: 主配置窗口打开 不能打开悬浮窗");
            return;

        }
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            Log.d(TAG, "showFloatMenu: 竖屏状态不能打开悬浮窗");
            return;
        }
        // Set before the later early returns so the next closeFloatMenu records the position
        // again.
        restoreFloatMenu = true;
        if (floatMenu == null) {
            floatMenu = new FloatMenu(R.drawable.menu_small, R.drawable.menu_big_left, R.drawable.menu_big_right, R.drawable.menu_big_up, false);
            floatMenu.mapService = this;
            if (menuPosition == null) {
                floatMenu.restoreLayout(false);
                return;
            }
        }
        else if (floatMenu.positioned) {
            return;
        }
        else if (menuPosition == null) {
            floatMenu.restoreLayout(false);
            return;
        }
        else if (position && restorePosition) {
            if (restorePosition) {
                // For dock TOP the half width is added to x, for any other dock the half height to
                // y; with dock LEFT, a size of 120 by 80 and a saved point of (0, 500), the point
                // becomes (0, 540).
                Size size = null;
                if (floatMenu.menuView != null) {
                    switch (floatMenu.dock) {
                        case LEFT:
                            size = floatMenu.menuView.getScaledIconSize();
                            break;
                        case RIGHT:
                            size = floatMenu.menuView.getScaledIconSizeOne();
                            break;
                        case TOP:
                            size = floatMenu.menuView.getScaledIconSizeTwo();
                            break;
                        default:
                            break;
                    }
                }
                if (floatMenu.dock == FloatMenu.Dock.TOP) {
                    // size stays null when menuView is null, and this dereference then throws.
                    menuPosition.x += size.getWidth() / 2;
                }
                else {
                    menuPosition.y += size.getHeight() / 2;
                }
            }
            // menuPosition was changed in place, so clearing the flag keeps the shift from being
            // applied twice.
            restorePosition = false;
        }
        // After the shift branch restorePosition is false; on the other paths it is passed as
        // closeFloatMenu left it.
        floatMenu.setExpanded(menuPosition.x, menuPosition.y, restorePosition);
    }
    /**
     * True when the expanded menu, not the small icon, was showing at the saved moment.
     */
    public boolean restorePosition;
    /**
     * Lets closeFloatMenu save the position only on its first call after a successful show.
     */
    public boolean restoreFloatMenu;
    /**
     * Null until the first closeFloatMenu after a show, which records the screen position of the
     * view then showing.
     */
    public Point menuPosition;

    /**
     * Saves the position from whichever view is showing, then dismisses it. floatMenu itself is
     * kept, so a later show reuses it with its dock and saved positions.
     */
    public void closeFloatMenu() {
        Log.d(TAG, "closeFloatMenu: ");
        if (floatMenu != null) {
            if (restoreFloatMenu) {
                restoreFloatMenu = false;
                ImageFloatWindow view = floatMenu.menuOpen ? floatMenu.menuView : floatMenu.iconView;
                menuPosition = view.getScreenPosition();
                restorePosition = floatMenu.menuOpen;
            }
            floatMenu.positioned = false;
            // Cancels the pending dim task so it does not run against a dismissed view.
            floatMenu.handler.removeCallbacks(floatMenu.dimTask);
            if (floatMenu.menuOpen) {
                floatMenu.menuPosition = floatMenu.menuView.getScreenPosition();
                floatMenu.menuView.dismiss();
            }
            else {
                floatMenu.iconPosition = floatMenu.iconView.getScreenPosition();
                floatMenu.iconView.dismiss();
            }
        }
    }

    /**
     * Reuses one dialog. When a device manager is set, the dialog gets it, its bound flag is
     * cleared and dismissAfterDelay is queued on the host activity's UI thread.
     */
    public void showInfoDialog(String text) {
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            Log.d(TAG, "showInfoDialog: 竖屏状态不能打开悬浮窗");
            return;
        }
        if (infoDialog == null) {
            infoDialog = new SaveStatusDialog(true, false, true,  0.9f);
        }
        infoDialog.mapService = this;
        if (deviceManager != null) {
            infoDialog.deviceManager = deviceManager;
            infoDialog.bound = false;
            FragmentActivity host = deviceManager.getHostActivity();
            if (host != null) {
                // The lambda captures this local, so it acts on this dialog even if the field is
                // later replaced or nulled, for instance by a turn to portrait.
                SaveStatusDialog dialog = infoDialog;
                host.runOnUiThread(() -> {
                    dialog.dismissAfterDelay(host);
                });
            }
        }
        TextView infoText = infoDialog.infoText;
        // When infoText is null, the dialog is shown without the text of this call.
        if (infoText != null) {
            infoText.setText(text);
        }
        infoDialog.show(0,0, true);
    }

    /**
     * hasChanged becomes panelHidden, which showMapConfigViews checks before calling showButtons.
     * onReady runs on every call, not just when the window is created.
     */
    public void showMapConfig(boolean hasChanged) {
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            Log.d(TAG, "showMapConfig: 竖屏状态不能打开悬浮窗");
            return;
        }
        if (mapConfig == null) {
            mapConfig = new MapConfig(true, false, true,  0.9f);
        }
        // Rebuilt here because onDestroy sets the list to null.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Added once, so a second show before closeMapConfig does not deliver each event twice.
        if (!listeners.contains(mapConfig)) {
            listeners.add(mapConfig);
        }
        mapConfig.mapService = this;
        mapConfig.onReady();
        mapConfig.panelHidden = hasChanged;
        mapConfig.show(0,0, true);
    }

    /**
     * Removed from listeners before dismissal so no event reaches a closing window; nulling the
     * field lets showFloatMenu open the menu again.
     */
    public void closeMapConfig() {
        if (listeners != null) {
            listeners.remove(mapConfig);
        }
        if (mapConfig != null) {
            mapConfig.dismiss();
            mapConfig = null;
        }
    }

    public void closeMouseConfigPage() {
        if (mouseConfigPage != null) {
            mouseConfigPage.dismiss();
            mouseConfigPage = null;
        }
    }

    public void closeExportMapDialog() {
        if (exportMapDialog != null) {
            exportMapDialog.dismiss();
            exportMapDialog = null;
        }
    }

    public void closeImportMapDialog() {
        if (importMapDialog != null) {
            importMapDialog.dismiss();
            importMapDialog = null;
        }
    }

    public void closeMacroActionPage() {
        if (macroActionPage != null) {
            macroActionPage.dismiss();
            macroActionPage = null;
        }
    }

    public void closeWaitKey() {
        if (waitKeyView != null) {
            waitKeyView.dismiss();
            waitKeyView = null;
        }
    }

    /**
     * The page is taken out of listeners as well, so it stops receiving input once closed.
     */
    public void closeKeySetPage() {
        if (keySetPage != null) {
            if (listeners != null) {
                listeners.remove(keySetPage);
            }
            keySetPage.dismiss();
            keySetPage = null;
        }
    }

    public void closeDirectionKeyDialog() {
        if (directionKeyDialog != null) {
            if (listeners != null) {
                listeners.remove(directionKeyDialog);
            }
            directionKeyDialog.dismiss();
            directionKeyDialog = null;
        }
    }

    /**
     * Does nothing until the BLE connection has been made.
     */
    public void enableReadKeyMouse(boolean enable) {
        if (bleService != null) {
            bleService.enableReadKeyMouse(enable);
        }
    }

    /**
     * The flag is set before closing, so every later showFloatMenu returns early until
     * DisplayFloatMenuReceiver clears it.
     */
    public void forceCloseFloatMenu() {
        forcedClosed = true;
        closeFloatMenu();
    }

    /**
     * Each call flips the page: a shown page is dismissed and nulled, otherwise a new one is
     * created and shown.
     */
    public void toggleMapKeyPage() {
        if (mapKeyPage != null) {
            mapKeyPage.dismiss();
            mapKeyPage = null;
        }
        else {
            mapKeyPage = new ShowMapKeyPage();
            mapKeyPage.show(0,0, true);
        }
    }

    /**
     * Refused in portrait. The window is reused, and its callback is only added to listeners when
     * it also implements KeyMouseListener and is not already there.
     */
    public void showWaitKey(CompletionCallback callback) {
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            Log.d(TAG, "showWaitKey: 竖屏状态不能打开悬浮窗");
            return;
        }
        if (waitKeyView == null) {
            waitKeyView = new WaitKeyPage(true, false, true,  0.9f);
        }
        waitKeyView.waitKeyCallback = callback;
        waitKeyView.mapService = this;
        // The waiting window gets the next key or mouse input; the close methods remove it again.
        if (callback instanceof KeyMouseListener && !listeners.contains(callback)) {
            listeners.add((KeyMouseListener) callback);
        }
        waitKeyView.show(0,0, true);
    }

    /**
     * Shows the panel buttons only when panelHidden is false; icons, tips text and the exit and
     * trash buttons are made visible either way.
     */
    public void showMapConfigViews() {
        if (mapConfig != null) {
            if (!mapConfig.panelHidden) {
                mapConfig.showButtons();
            }
            for (MapButton configButton: mapConfig.configButtons) {
                if (configButton.icon != null) {
                    configButton.icon.setVisibility(View.VISIBLE);
                }
            }
            mapConfig.tipsText.setVisibility(View.VISIBLE);
            mapConfig.exitButton.setVisibility(View.VISIBLE);
            mapConfig.trashButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Portrait closes every window field, and closeFloatMenu here saves the menu's position for a
     * later reopen. Landscape queues a check 2000 ms later: when the foreground package equals
     * targetPackage ignoring case, for example com.example.game against COM.EXAMPLE.GAME, the menu
     * is shown, otherwise closed. A null targetPackage never matches, so the menu closes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.d(TAG, "onConfigurationChanged: 竖屏");
                closeMapConfig();
                closeDirectionKeyDialog();
                closeMouseConfigPage();
                closeKeySetPage();
                closeWaitKey();
                if (infoDialog != null) {
                    infoDialog.dismiss();
                    infoDialog = null;
                }
                closeExportMapDialog();
                closeImportMapDialog();
                closeFloatMenu();
                if (mapKeyPage != null) {
                    mapKeyPage.dismiss();
                    mapKeyPage = null;
                }
                if (mapTestPage != null) {
                    mapTestPage.dismiss();
                    mapTestPage = null;
                }
                if (macroConfigPage != null) {
                    macroConfigPage.dismiss();
                    macroConfigPage = null;
                }
                closeMacroActionPage();
                if (flyMouseMenu != null) {
                    flyMouseMenu.dismiss();
                    flyMouseMenu = null;
                }
            }
            else {
                Log.d(TAG, "onConfigurationChanged: 横屏");
                // Each turn to landscape queues another check; onDestroy removes any still
                // pending.
                handler.postDelayed(() -> {
                    Log.e(TAG, "onConfigurationChanged: 显示悬浮窗");
                    String packageName = SystemUtils.getTopPackageName();
                    Log.d(TAG, "run: " + packageName);
                    Log.d(TAG, "run: " + targetPackage);
                    if (packageName != null && packageName.equalsIgnoreCase(targetPackage)) {
                        // Queued as a separate message on the same handler, so it runs after the
                        // current task returns.
                        handler.post(() -> {
                            showFloatMenu(true);
                        });
                    }
                    else {
                        handler.post(() -> {
                            closeFloatMenu();
                        });
                    }
                }, 2000);
            }
        }
        // Called after the windows are handled, on both branches and when newConfig is null.
        super.onConfigurationChanged(newConfig);
    }
}
