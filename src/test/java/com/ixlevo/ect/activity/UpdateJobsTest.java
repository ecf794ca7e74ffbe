/*
 * Drives the app's update jobs under Robolectric against a local BackendServer and a
 * DeviceStandIn. connect() builds RouterActivity and waits for its device tab to connect, which
 * starts the app and firmware update checks. A newer app ends in AppUpdateActivity firing an
 * install intent. A newer firmware lets the function menu open DfuActivity, whose start button
 * starts DfuService before the device plays a DFU run. Every screen built through open() is kept
 * in opened and destroyed newest first in @After, and the server is stopped after that.
 */
package com.ixlevo.ect.activity;

import static com.ixlevo.ect.stub.DeviceStandIn.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import app.devicemanager.DeviceManagerFragment;
import app.map.AppState;

import com.ixlevo.ect.R;
import com.ixlevo.ect.service.DfuService;
import com.ixlevo.ect.stub.BackendServer;
import com.ixlevo.ect.stub.DeviceStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The update jobs: app and firmware found by the device tab, the app install, and flashing the firmware. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    /**
     * The exact bytes published to the server; downloaded files are compared against them byte for
     * byte.
     */
    private static final byte[] APK = {'a', 'p', 'k'}, ZIP = {'P', 'K', 3, 4};
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private DeviceStandIn device;
    /**
     * Every controller built by open(), in start order, so closeScreens can destroy them newest
     * first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set by connect(): the router hosts the tabs, and tab is its fragment at index 1.
     */
    private ActivityController<RouterActivity> router;
    private DeviceManagerFragment tab;

    @Before
    public void startServerAndDevice() throws Exception {
        // start() also points ApiClient at this server's port, so it runs before any screen is
        // built.
        server = BackendServer.start();
        device = DeviceStandIn.plugIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // the user has granted these and turned location on, as the DFU scan needs
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    /** The last unbind stops BleService and its threads. */
    @After
    public void closeScreens() {
        // Reversed so screens opened later, such as DfuActivity, are destroyed before
        // RouterActivity.
        Collections.reverse(opened);
        opened.forEach(screen -> screen.pause().stop().destroy());
        // Stopped only after every screen has been destroyed.
        server.stop();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // Fails early if the app started a different screen than expected; it also needs an
        // explicit component, since getComponent() is null for an implicit intent and the call
        // would throw.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** The device tab connects; once the device's info is read it checks for updates. */
    private void connect() {
        router = open(RouterActivity.class, new Intent(app, RouterActivity.class));
        // Index 1 of the router's fragments is the device tab; the cast fails if that order
        // changes.
        tab = (DeviceManagerFragment) router.get().fragments.get(1);
        // Waits until the tab's connect-state label shows the connected text; the update checks
        // follow from the connection.
        assertTrue(until(() -> "设备已连接".equals(tab.connectStateText.getText().toString())));
    }

    private Intent openFromMine() {
        router.pause().resume();
        router.get().findViewById(R.id.id_tab_mine).performClick();
        ListView menu = router.get().findViewById(R.id.id_mine_menu);
        // Clearing earlier starts makes the returned intent the one this tap caused, or null if
        // the tap started nothing, as noNewerAppOffersNothing expects.
        shadowOf(router.get()).clearNextStartedActivities();
        // Row 1 of the mine menu leads to AppUpdateActivity, as the open() check in
        // newerAppIsDownloadedAndOfferedForInstall shows.
        shadowOf(menu).performItemClick(1);
        return shadowOf(router.get()).getNextStartedActivity();
    }

    private ListView functionMenu() {
        // FunctionConfigActivity is started by the router; open() checks and builds it, and its
        // settings list is returned for row clicks.
        tab.getView().findViewById(R.id.id_device_function_config).performClick();
        return open(FunctionConfigActivity.class, shadowOf(router.get()).getNextStartedActivity()).get()
                .findViewById(R.id.id_function_setting_container);
    }

    private DfuActivity startFlashing() throws Exception {
        // Published before connect(), so the check that follows the connection finds version 1.1.0
        // for model ECT-1.
        server.publishFirmware("ECT-1", "1.1.0", "ect-1.1.0.zip", ZIP);
        connect();
        return flash(server.firmwares.get(0));
    }

    /** The firmware is downloaded, "升级固件" opens DfuActivity, and its start button starts DfuService on DfuTarg. */
    private DfuActivity flash(BackendServer.Release release) throws Exception {
        // The app keeps the firmware as firmwares/<version>.zip in its files dir, e.g.
        // firmwares/1.1.0.zip.
        File firmware = new File(app.getFilesDir(), "firmwares/" + release.version + ".zip");
        // A downloadCount of 1 shows the app reported exactly one download to the server's
        // downloadCount endpoint for this release.
        assertTrue(until(() -> firmware.exists() && release.downloadCount == 1));
        assertEquals(release.version + ".zip", AppState.getFirmwareDownloadResult());

        ListView menu = functionMenu();
        // Row 3 of the function menu is the upgrade entry.
        shadowOf(menu).performItemClick(3);
        // The flash screen is started by FunctionConfigActivity, the menu's context, not by the
        // router.
        DfuActivity dfu = open(DfuActivity.class, shadowOf((Activity) menu.getContext()).getNextStartedActivity()).get();
        assertEquals("升级目标版本： " + release.version, text(dfu, R.id.id_update_file_name));

        // The number of 0x06 messages the device has had before the tap; the start button must add
        // exactly one more, as checked further down.
        int updateCommands = device.count(0x06);
        dfu.findViewById(R.id.id_update_start).performClick();
        // A one-slot array lets the lambda hand back the intent it found; until keeps taking
        // started services until one is DfuService.
        Intent[] started = new Intent[1];
        assertTrue(until(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && DfuService.class.getName().equals(started[0].getComponent().getClassName())));
        // The service gets DeviceStandIn.DFU_ADDRESS as its target.
        assertEquals(DeviceStandIn.DFU_ADDRESS, started[0].getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(dfu.firmwareFilePath, started[0].getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        // The file handed to DfuService must hold exactly the published bytes.
        assertArrayEquals(ZIP, Files.readAllBytes(new File(dfu.firmwareFilePath).toPath()));
        // EXTRA_KEEP_BOND asks the Nordic DFU library to keep the bond with the device through the
        // update.
        assertTrue(started[0].getBooleanExtra(DfuBaseService.EXTRA_KEEP_BOND, false));
        Robolectric.buildService(DfuService.class, started[0]).create().destroy();   // its notification needs a channel
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(DfuBaseService.NOTIFICATION_CHANNEL_DFU));
        assertEquals(updateCommands + 1, device.count(0x06));
        // While a flash runs, the start button's text changes to the stop text.
        assertEquals("终止升级", text(dfu, R.id.id_update_start));
        return dfu;
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    @Test
    public void newerAppIsDownloadedAndOfferedForInstall() throws Exception {
        // With 2.0 published, the check downloads the apk; with 1.0 in noNewerAppOffersNothing it
        // does not.
        server.publishApp("2.0", "ect-2.0.apk", APK);
        connect();
        // The apk is saved as app/ect.apk whatever the published name, here ect-2.0.apk.
        File apk = new File(app.getFilesDir(), "app/ect.apk");
        assertTrue(until(() -> AppState.getAppDownloadResult() && server.apps.get(0).downloadCount == 1));
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));

        PackageInfo archive = new PackageInfo();   // what Android reads from the downloaded apk
        archive.versionName = "2.0";
        // The test bytes are not a real apk, so the version AppUpdateActivity reads for that path
        // is registered by hand.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        AppUpdateActivity update = open(AppUpdateActivity.class, openFromMine()).get();
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed out through the app's FileProvider, whose authority and app/ path show
        // in the content URI.
        assertEquals("content://com.ixlevo.ect.fileprovider/app/ect.apk", install.getData().toString());
        // The update screen finishes once it has started the installer.
        assertTrue(update.isFinishing());
    }

    @Test
    public void noNewerAppOffersNothing() {
        server.publishApp("1.0", "ect-1.0.apk", APK);
        connect();
        // The "result" preference appears once the check has ended, even when nothing is
        // downloaded; waiting for it keeps the asserts after the check.
        assertTrue(until(() -> app.getSharedPreferences("app_download_result", 0).contains("result")));
        assertFalse(AppState.getAppDownloadResult());
        assertFalse(new File(app.getFilesDir(), "app/ect.apk").exists());
        // With no download, the update row starts no screen.
        assertNull(openFromMine());
    }

    @Test
    public void firmwareIsDownloadedAndFlashedThenTheDeviceReconnects() throws Exception {
        DfuActivity dfu = startFlashing();
        // Set before the DFU run plays, so the device reports 1.1.0 when it reconnects.
        device.firmware = "1.1.0";   // what the bootloader writes
        device.playDfu(dfu, true);
        assertTrue(until(() -> "固件版本: 1.1.0".equals(tab.firmwareText.getText().toString())));
        assertEquals("升级完成", text(dfu, R.id.id_update_progress_text));
        assertEquals(100, dfu.progressBar.getProgress());
        assertFalse(dfu.findViewById(R.id.id_update_start).isEnabled());
        // After a successful flash the firmware folder is emptied, no user.zip stays on external
        // storage, and the stored download result is cleared to an empty string.
        assertEquals(0, new File(app.getFilesDir(), "firmwares").list().length);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "user.zip").exists());
        assertEquals("", AppState.getFirmwareDownloadResult());

        // back out, a newer firmware downloads, and the new screen flashes it
        opened.remove(opened.size() - 1).pause().stop().destroy();
        // Destroying DfuActivity must also remove it from BleService's listener list.
        assertFalse(tab.bleService.listeners.contains(dfu));
        BackendServer.Release newer = server.publishFirmware("ECT-1", "1.2.0", "ect-1.2.0.zip", ZIP);
        // Calls the update check by hand with the stored hardware info, which this time finds
        // 1.2.0.
        tab.checkUpdates(AppState.hardwareInfo);
        // flash() waits for a download count of 1 on the new release, which keeps its own counter.
        DfuActivity again = flash(newer);
        device.firmware = "1.2.0";
        device.playDfu(again, true);
        assertTrue(until(() -> "固件版本: 1.2.0".equals(tab.firmwareText.getText().toString())));
        assertEquals("升级完成", text(again, R.id.id_update_progress_text));
    }

    @Test
    public void upgradeWithoutDownloadedFirmwareIsNotNeeded() {
        // Nothing is published, so the upgrade row has no firmware to offer.
        connect();
        ListView menu = functionMenu();
        // Cleared so the null check below sees only what the row click started.
        shadowOf(router.get()).clearNextStartedActivities();
        shadowOf(menu).performItemClick(3);
        assertEquals("无需升级", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Activity) menu.getContext()).getNextStartedActivity());
    }

    @Test
    public void upgradeWhoseFirmwareFileIsGoneOpensNoFlashScreen() {
        server.publishFirmware("ECT-1", "1.1.0", "ect-1.1.0.zip", ZIP);
        connect();
        File firmware = new File(app.getFilesDir(), "firmwares/1.1.0.zip");
        assertTrue(until(() -> firmware.exists() && "1.1.0.zip".equals(AppState.getFirmwareDownloadResult())));
        ListView menu = functionMenu();
        shadowOf(router.get()).clearNextStartedActivities();
        // The file is deleted after the download is recorded, so the stored result names a file
        // that is gone.
        assertTrue(firmware.delete());
        shadowOf(menu).performItemClick(3);
        assertEquals("固件升级文件不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Activity) menu.getContext()).getNextStartedActivity());
        // No user.zip copy is made on external storage when the file is missing.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "user.zip").exists());
    }

    @Test
    public void dfuErrorsShowOnTheScreen() throws Exception {
        DfuActivity dfu = startFlashing();
        // Up navigation during a flash is answered with a toast.
        dfu.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("正在升级 不能退出", ShadowToast.getTextOfLatestToast());
        // Playing the run with false ends in an error, whose text the progress label shows;
        // upgrading is then false again.
        device.playDfu(dfu, false);
        assertTrue(until(() -> text(dfu, R.id.id_update_progress_text).startsWith("发生错误: ")));
        assertFalse(dfu.upgrading);

        // An UPDATE_FILE extra that points at no file gives the not-found text and leaves the
        // start button disabled.
        Intent missing = new Intent(app, DfuActivity.class).putExtra("com.ixlevo.ect.activity.DfuActivity.UPDATE_FILE", "/none.zip");
        DfuActivity none = open(DfuActivity.class, missing).get();
        assertEquals("固件升级文件未发现", text(none, R.id.id_update_file_name));
        assertFalse(none.findViewById(R.id.id_update_start).isEnabled());
    }
}
