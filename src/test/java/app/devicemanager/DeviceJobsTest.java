/*
 * Robolectric tests of the device tab and the screens it opens, run against a DeviceStandIn
 * plugged in with three stored map entries before each test. openDeviceTab builds RouterActivity
 * and keeps its second fragment. openFromTab clicks a button there and builds the activity named
 * by the resulting intent. The tests cover connecting with map and heartbeat loading, the iOS-mode
 * prompt, the function settings screen's clear, reset, wipe and copy actions, and the key and
 * mouse test screen, including runs where BleService never binds or the device drops.
 */
package app.devicemanager;

import static com.ixlevo.ect.stub.DeviceStandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import app.dialog.DeviceTestDialog;
import app.map.AppState;

import com.ixlevo.ect.R;
import com.ixlevo.ect.activity.CheckKeyMouseActivity;
import com.ixlevo.ect.activity.FunctionConfigActivity;
import com.ixlevo.ect.activity.RouterActivity;
import com.ixlevo.ect.activity.SwitchOsDemoActivity;
import com.ixlevo.ect.service.BleService;
import com.ixlevo.ect.stub.DeviceStandIn;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private DeviceStandIn device;
    private ActivityController<RouterActivity> router;
    private DeviceManagerFragment tab;

    @Before
    public void plugInDevice() {
        // AppState statics outlive a test, so ready is cleared as it would be in a fresh process.
        AppState.ready = false;
        device = DeviceStandIn.plugIn();
        // The second value of each put is the slot index, so these three entries fill slots 0, 2
        // and 9, the keys AppState.mapItems must hold once the tab has connected.
        device.put(5, 0, 0x1A, 0, 400, 1500, 0, 80, 20);
        device.put(1, 2, 0x04, 0, 1024, 1024, 0, 1);
        device.put(1, 9, 0x2C, 0, 1800, 1800, 0, 1);   // past the first batch of five
    }

    private void openDeviceTab() {
        router = Robolectric.buildActivity(RouterActivity.class).setup();
        // Index 1 of the router's fragments is the device tab, whose labels the tests read.
        tab = (DeviceManagerFragment) router.get().fragments.get(1);
    }

    private boolean tabShows(String state) {
        // Polls through until for the tab's connect-state label to equal the given text, and gives
        // back whether it did.
        return until(() -> state.equals(tab.connectStateText.getText().toString()));
    }

    /**
     * The screen is built from the very intent the click produced, so any extras it carries reach
     * it; the class check fails the test if the button opens some other screen.
     */
    private <T extends Activity> ActivityController<T> openFromTab(int button, Class<T> screen) {
        tab.getView().findViewById(button).performClick();
        Intent intent = shadowOf(router.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * After connecting, slots 0, 2 and 9 are loaded and the firmware version is shown; heartbeat
     * values changed later on the device, battery 55 and USB2 off, reach the battery and USB
     * labels.
     */
    @Test
    public void connectsLoadsInfoAndWholeMapAndShowsHeartbeats() {
        openDeviceTab();
        assertTrue(tabShows("设备已连接"));
        assertEquals(Set.of(0, 2, 9), AppState.mapItems.keySet());
        assertEquals("固件版本: 1.0.0", tab.firmwareText.getText().toString());
        device.bat = 55;
        device.usb2 = 0;
        assertTrue(until(() -> "电量: 55%".equals(tab.batteryText.getText().toString())));
        assertEquals("USB1: 已连接    USB2: 未连接", tab.usbText.getText().toString());
        router.pause().stop().destroy();
    }

    /**
     * A device reporting os 1 brings up a prompt. Accepting switches the device to os 0, opens
     * SwitchOsDemoActivity and leaves the map unread. After a reconnect, declining keeps os 1 and
     * loads slots 0, 2 and 9.
     */
    @Test
    public void iosModeDeviceAsksToSwitchOrKeepsItsModeAndIsRead() {
        device.os = 1;
        openDeviceTab();
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> device.os == 0));
        assertTrue(until(() -> shadowOf(router.get()).peekNextStartedActivity() != null));
        assertEquals(SwitchOsDemoActivity.class.getName(), shadowOf(router.get()).getNextStartedActivity().getComponent().getClassName());
        // The tab's own button opens the same demo screen.
        tab.getView().findViewById(R.id.id_device_switch_os_demo).performClick();
        assertEquals(SwitchOsDemoActivity.class.getName(), shadowOf(router.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppState.mapItems.isEmpty());

        device.os = 1;   // the device comes back in iOS mode, and this time the user keeps it
        device.setConnected(false);
        assertTrue(tabShows("设备未连接"));
        device.setConnected(true);
        // A new dialog, not the first prompt, must show for the second connection.
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != ask));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(tabShows("设备已连接"));
        assertEquals(Set.of(0, 2, 9), AppState.mapItems.keySet());
        assertEquals(1, device.os);
        router.pause().stop().destroy();
    }

    /**
     * Runs settings items 0 and 2 first with failing commands, then with working ones, then item
     * 1's local wipe and the copy button. It ends with taps on a screen whose service never binds
     * and on one whose device has dropped.
     */
    @Test
    public void functionSettingsClearResetWipeAndCopy() throws Exception {
        openDeviceTab();
        assertTrue(tabShows("设备已连接"));
        ActivityController<FunctionConfigActivity> settings = openFromTab(R.id.id_device_function_config, FunctionConfigActivity.class);
        FunctionConfigActivity screen = settings.get();
        ListView menu = screen.findViewById(R.id.id_function_setting_container);
        assertTrue(until(() -> screen.bleService != null));

        // After device.fail with this value, item 0 gives the clearing error toast; after the next
        // one, item 2 gives the reset error.
        device.fail(0x0B);
        shadowOf(menu).performItemClick(0);
        assertTrue(until(() -> "清空设备映射数据发生错误".equals(ShadowToast.getTextOfLatestToast())));
        device.fail(0x07);
        shadowOf(menu).performItemClick(2);
        assertTrue(until(() -> "恢复出厂设置发生错误".equals(ShadowToast.getTextOfLatestToast())));
        // The failed actions leave the loaded map and the device's three used slots as they were.
        assertEquals(Set.of(0, 2, 9), AppState.mapItems.keySet());
        assertEquals(3, device.used());

        shadowOf(menu).performItemClick(0);
        assertTrue(until(() -> "设备映射数据已清空".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, device.used());
        assertTrue(AppState.mapItems.isEmpty());

        // A fresh entry in slot 3 gives the reset something to remove, so zero used slots
        // afterwards shows the reset worked.
        device.put(1, 3, 0x05, 0, 100, 100, 0, 1);
        shadowOf(menu).performItemClick(2);
        assertTrue(until(() -> "设备已恢复出厂设置".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, device.used());
        assertEquals(2, device.count(0x07));

        File firmware = new File(screen.getFilesDir(), "firmwares/2.0.zip");
        File prefs = new File(screen.getFilesDir().getParent(), "shared_prefs/user_info.xml");
        // The non-short-circuit | runs createNewFile even when mkdirs returns false for a folder
        // that already exists.
        assertTrue(firmware.createNewFile() && (prefs.getParentFile().mkdirs() | prefs.createNewFile()));
        AppState.saveFirmwareDownloadResult("2.0.zip");
        AppState.saveAppDownloadResult(true);
        // checkFirstBoot is called once here, so its true result after the wipe shows the
        // first-boot state was reset.
        AppState.checkFirstBoot();
        // Item 1 deletes the downloaded firmware and the user_info preferences file and resets
        // both download results.
        shadowOf(menu).performItemClick(1);
        assertEquals("用户数据已清空", ShadowToast.getTextOfLatestToast());
        assertFalse(firmware.exists() || prefs.exists());
        assertNull(AppState.getFirmwareDownloadResult());
        assertFalse(AppState.getAppDownloadResult());
        assertTrue(AppState.checkFirstBoot());

        screen.findViewById(R.id.id_function_setting_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must hold the firmware version and the device address; the assertion
        // message prints the text on failure.
        assertTrue(copied, copied.contains("1.0.0") && copied.contains("02:00:00:00:00:00"));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // With BleService unbindable, each list tap on the second screen still shows exactly one
        // error toast, two in all.
        serviceNeverConnects();   // a second settings screen is tapped before its service is bound
        ActivityController<FunctionConfigActivity> unbound = openFromTab(R.id.id_device_function_config, FunctionConfigActivity.class);
        ListView unboundMenu = unbound.get().findViewById(R.id.id_function_setting_container);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(unboundMenu).performItemClick(0);
        shadowOf(unboundMenu).performItemClick(2);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("恢复出厂设置发生错误", ShadowToast.getTextOfLatestToast());
        unbound.pause().stop().destroy();

        device.setConnected(false);
        // connectionState leaving 2 shows the service saw the disconnect; the taps that follow
        // report their errors at once, with no waiting.
        assertTrue(until(() -> screen.bleService.connectionState != 2));
        shadowOf(menu).performItemClick(0);
        assertEquals("清空设备映射数据发生错误", ShadowToast.getTextOfLatestToast());
        shadowOf(menu).performItemClick(2);
        assertEquals("恢复出厂设置发生错误", ShadowToast.getTextOfLatestToast());
        settings.pause().stop().destroy();
        router.pause().stop().destroy();
    }

    /**
     * The open screen turns on the device's reporting. A key report with left shift, A and Enter
     * and a mouse report with buttons and wheel light the matching icons. The next mouse report
     * moves the wheel icon to down, and closing the screen stops reporting.
     */
    @Test
    public void keyMouseTestLightsWhatTheDeviceReportsAndHintsWithoutDevice() {
        openDeviceTab();
        assertTrue(tabShows("设备已连接"));
        ActivityController<CheckKeyMouseActivity> test = openFromTab(R.id.id_device_check_key_mouse, CheckKeyMouseActivity.class);
        CheckKeyMouseActivity screen = test.get();
        assertTrue(until(() -> device.reporting));
        device.key(0x02, 0x04, 0x28);   // left shift, A, Enter
        device.mouse(1 | 4, 3, -3, 1);  // left and middle, wheel up
        assertTrue(until(() -> "a".contentEquals(screen.key1Button.getText())));
        assertEquals(R.drawable.shift_selected, icon(screen.shiftKeyIcon));
        assertEquals(R.drawable.enter_selected, icon(screen.enterKeyIcon));
        assertTrue(until(() -> icon(screen.leftButtonIcon) == R.drawable.mouse_left));
        assertEquals(R.drawable.mouse_middle, icon(screen.middleButtonIcon));
        assertEquals(R.drawable.mouse, icon(screen.rightButtonIcon));
        assertEquals(R.drawable.mouse_wheel_up, icon(screen.wheelUpIcon));
        device.mouse(0, -5, 10, -1);    // wheel down
        assertTrue(until(() -> icon(screen.wheelDownIcon) == R.drawable.mouse_wheel_down));
        assertEquals(R.drawable.mouse, icon(screen.wheelUpIcon));
        test.pause().stop().destroy();
        assertTrue(until(() -> !device.reporting));

        // With no device, the test screen shows DeviceTestDialog after five seconds: there is none
        // at 4700 ms, and it appears once 300 ms more have passed.
        device.setConnected(false);
        assertTrue(tabShows("设备未连接"));
        ActivityController<CheckKeyMouseActivity> alone = openFromTab(R.id.id_device_check_key_mouse, CheckKeyMouseActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4700));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DeviceTestDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeviceTestDialog);
        alone.pause().stop().destroy();
        serviceNeverConnects();   // the user leaves before the service is bound
        // Opening and closing the screen while the service is unbound must finish without error.
        openFromTab(R.id.id_device_check_key_mouse, CheckKeyMouseActivity.class).pause().stop().destroy();
        router.pause().stop().destroy();
    }

    private static void serviceNeverConnects() {
        // Later binds to BleService in this test get no connection.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), BleService.class));
    }

    private static int icon(ImageView view) {
        // Gives the resource id the view's drawable was created from, so icons compare as
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
