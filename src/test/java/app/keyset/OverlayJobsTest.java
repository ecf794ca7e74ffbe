/*
 * Robolectric tests that drive key mapping over a game through MapService's overlay windows.
 * DeviceStandIn supplies the device's key table and its key and mouse reports. plugInDevice resets
 * AppState.loaded and stores key A in slot 2. overGame picks the game on the device tab, takes the
 * MapService bound there and turns the screen to landscape, and editor opens the map editor from
 * the float menu. press, click and tapSector deliver touches and idle the main looper after each,
 * so posted work runs before the next step. Results are read from the WindowManager's views and
 * from the rows the device stores after a save.
 */
package app.keyset;

import static com.ixlevo.ect.stub.DeviceStandIn.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.devicemanager.DeviceManagerFragment;
import app.map.AppState;
import app.util.ScreenUtils;
import ui.floatwindow.FloatWindow;

import com.ixlevo.ect.Native;
import com.ixlevo.ect.R;
import com.ixlevo.ect.activity.RouterActivity;
import com.ixlevo.ect.pojo.MapItem;
import com.ixlevo.ect.service.BleService;
import com.ixlevo.ect.service.MapService;
import com.ixlevo.ect.stub.DeviceStandIn;
import com.ixlevo.ect.window.MapConfig;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Issue 8: key mapping over a game, through MapService and its overlay windows, with the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OverlayJobsTest {
    /**
     * The package installed as the game; picking it must set MapService's targetPackage to this
     * name.
     */
    static final String GAME = "com.example.game";
    final Context app = RuntimeEnvironment.getApplication();
    DeviceStandIn device;
    ActivityController<RouterActivity> router;
    /**
     * The MapService taken from the device tab; closeApp destroys it when a test bound one.
     */
    MapService map;

    @Before
    public void plugInDevice() {
        AppState.loaded = false;   // statics outlive a test: start as a fresh process does
        device = DeviceStandIn.plugIn();
        device.put(1, 2, 0x04, 0, 256, 160, 1, 0);   // A: a click key stored on the device, left of the palette
    }

    @After
    public void closeApp() {
        if (router != null) router.pause().stop().destroy();
        if (map != null) map.onDestroy();   // the started service ends with the app, unbinding BleService
    }

    /** The user picks the game on the device tab, then turns the phone to landscape with the game on top. */
    void overGame() {
        Point size = ScreenUtils.getRealDisplaySize();   // what WelcomeActivity measures
        ScreenUtils.screenWidth = size.x;
        ScreenUtils.screenHeight = size.y;
        // Installs a package labeled Game so it appears in the game picker.
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(game);
        router = Robolectric.buildActivity(RouterActivity.class).setup();
        DeviceManagerFragment tab = (DeviceManagerFragment) router.get().fragments.get(1);
        assertTrue(until(() -> "设备已连接".contentEquals(tab.connectStateText.getText())));
        tab.getView().findViewById(R.id.id_device_select_game).performClick();
        // The picker dialog's view is the app list; idling lets it lay out its rows before they
        // are searched by label.
        RecyclerView list = (RecyclerView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        idle();
        // Clicks every row whose name reads Game; only rows already laid out as children are seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Game".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.id_app_name)).getText())) {
                list.getChildAt(i).performClick();
            }
        }
        // Picking the game binds the tab to MapService, which the tests then use directly.
        assertTrue(until(() -> tab.mapService != null));
        map = tab.mapService;
        // Usage stats ending now mark the game as the latest used app, the game-on-top case.
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(GAME)
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
        turn("+land");
    }

    void turn(String orientation) {
        // Changes the orientation, passes the new configuration to MapService and runs two seconds
        // of main looper time so its delayed work is done.
        RuntimeEnvironment.setQualifiers(orientation);
        map.onConfigurationChanged(app.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Over the game: the float icon, then its menu, then the sector that opens the map editor. */
    MapConfig editor() {
        overGame();
        tapIcon();
        tapSector(map.floatMenu.menuTopRegion);
        // Fails unless the editor window has been added to the WindowManager.
        assertTrue(windows().contains(map.mapConfig.view));
        return map.mapConfig;
    }

    void tapIcon() {
        // Taps 10 px in from the icon's top-left corner.
        press(map.floatMenu.iconView.view, new Point(10, 10), null);
    }

    void tapSector(Region sector) {
        // Scans the sector's bounding box column by column, clamped to zero at left and top, and
        // presses the first point inside the sector; if no point is inside, nothing is pressed.
        // For bounds starting at x = -20, the scan begins at 0.
        Rect b = sector.getBounds();
        for (int x = Math.max(b.left, 0); x < b.right; x++) {
            for (int y = Math.max(b.top, 0); y < b.bottom; y++) {
                if (sector.contains(x, y)) {
                    press(map.floatMenu.menuView.view, new Point(x, y), null);
                    return;
                }
            }
        }
    }

    List<View> windows() {
        // The views the WindowManager currently holds, meaning the overlay windows now shown.
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    static void sleep(long millis) {
        try {
            // Sleeps in real time, then idles; an interrupt fails the test instead of being
            // swallowed.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on a window: down at from, moved to to (a tap when to is null), up. */
    static void press(View window, Point from, Point to) {
        // All events share one down time. The moves come at 50 and 100 ms, first to the midpoint
        // and then to the target, and the up comes at 150 ms. From (100, 100) to (300, 200), the
        // first move is at (200, 150). A tap lifts where it went down.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        if (to != null) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from.x + to.x) / 2f, (from.y + to.y) / 2f, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        }
        to = to == null ? from : to;
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to.x, to.y, 0));
        idle();
    }

    static void click(FloatWindow window, int... ids) {
        // Clicks the ids in order, idling after each so that one click's posted work is done
        // before the next.
        for (int id : ids) {
            window.view.findViewById(id).performClick();
            idle();
        }
    }

    /** The last placed key of that name. */
    static MapButton button(List<MapButton> buttons, String name) {
        // Later matches replace earlier ones; the result is null when no key has that name.
        MapButton found = null;
        for (MapButton b : buttons) {
            found = b.buttonName.equals(name) ? b : found;
        }
        return found;
    }

    /** Taps a placed key: its settings window opens. */
    KeySetPage keySet(MapConfig editor, String name) {
        // Pressing a placed key without moving opens its settings window, which must then be
        // shown.
        press(editor.view, button(editor.configButtons, name).getLocation(), null);
        assertTrue(map.keySetPage.shown);
        return map.keySetPage;
    }

    boolean shows(String info) {
        // Waits until the info dialog exists and reads exactly the given text.
        return until(() -> map.infoDialog != null && info.contentEquals(map.infoDialog.infoText.getText()));
    }

    /** Saves once the earlier messages have closed themselves (each closes 2 s after it shows). */
    void saveToDevice(MapConfig editor) {
        // 2100 ms outlasts the 2 s close delay, so the text read after saving comes from the save.
        sleep(2100);
        editor.view.findViewById(R.id.id_save_button).performClick();
        assertTrue(shows("保存成功"));
    }

    /** A device table row: type, index, keyUse, keyCode, keyFunc, x, y, then A..E. */
    void assertRow(int index, int... row) {
        // Compares only as many leading values as the expected row gives; the full device row is
        // the failure message.
        assertArrayEquals(Arrays.toString(device.table[index]), row, Arrays.copyOf(device.table[index], row.length));
    }

    /**
     * Picking the game records it and shows the float icon, and the icon opens the menu. The
     * middle sector toggles the key page, which holds one icon, for A. The top sector opens the
     * editor and hides the menu, leaving the editor brings the menu back, and the bottom sector
     * hides both menu and icon.
     */
    @Test
    public void pickedGameGetsFloatMenuWhoseSectorsOpenEditorShowKeysOrClose() {
        overGame();
        assertEquals(GAME, map.targetPackage);
        assertEquals("Game", AppState.getSelectedAppNames());
        assertTrue(windows().contains(map.floatMenu.iconView.view));
        tapIcon();
        assertTrue(windows().contains(map.floatMenu.menuView.view));
        tapSector(map.floatMenu.menuMidRegion);
        assertEquals(1, map.mapKeyPage.icons.size());
        tapSector(map.floatMenu.menuMidRegion);
        assertNull(map.mapKeyPage);
        tapSector(map.floatMenu.menuTopRegion);
        assertTrue(map.mapConfig.shown);
        assertFalse(windows().contains(map.floatMenu.menuView.view));
        click(map.mapConfig, R.id.id_exit_map_set);
        assertNull(map.mapConfig);
        assertTrue(map.floatMenu.menuView.shown);
        tapSector(map.floatMenu.menuBottomRegion);
        assertFalse(map.floatMenu.menuView.shown || map.floatMenu.iconView.shown);
        // Rotating away and back does not reshow the hidden icon; only the ongoing notification's
        // content intent does.
        turn("+port");
        turn("+land");
        assertFalse(map.floatMenu.iconView.shown);
        // only the ongoing notification brings it back
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue(until(() -> map.floatMenu.iconView.shown));
    }

    /**
     * With BleService never bound, the service has no bleService, and destroying it still clears
     * its listeners.
     */
    @Test
    public void mapServiceStoppedBeforeBleComesUpEndsCleanly() {
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(app, BleService.class));
        MapService early = Robolectric.buildService(MapService.class).create().get();
        assertNull(early.bleService);
        early.onDestroy();
        assertNull(early.listeners);
    }

    /**
     * bindViews runs once, in the constructor. A move before showing sets the position. show with
     * false leaves the width at 0, and show with true gives the display's full width.
     */
    @Test
    public void overlayWindowBuiltOnceMovesBeforeShowingAndTakesANewSizeWhileShown() {
        int[] built = {0};
        FloatWindow window = new FloatWindow(true, false, true, 0.9f) {
            public int getLayoutId() { return R.layout.activity_float_window; }
            public void bindViews() { built[0]++; }
            public void onCreated() {}
            public void onFirstShow() {}
            public void onDismiss() {}
        };
        assertEquals(1, built[0]);
        assertEquals(0, window.getX());
        window.move(30, 40, false);
        assertEquals(40, window.getY());
        window.show(0, 0, false);
        idle();
        assertEquals(0, window.view.getWidth());
        window.show(0, 0, true);
        idle();
        assertEquals(ScreenUtils.getRealDisplaySize().x, window.view.getWidth());
        window.dismiss();
    }

    @Test
    public void editorPlacesMovesDeletesKeysAndSavesThemIntoTheDevice() {
        // The editor shows A as read from the device and at first finds nothing to save. Then
        // MouseLeftKey is placed, A is moved, LeftShift is placed and dropped on the trash, and a
        // blank key learns the device's right mouse button.
        MapConfig editor = editor();
        MapButton a = button(editor.configButtons, "A");
        assertTrue(a.fromDevice);
        click(editor, R.id.id_save_button);
        assertTrue(shows("无数据更新"));
        press(editor.view, button(editor.newButtons, "MouseLeftKey").getLocation(), new Point(1120, 90));
        press(editor.view, a.getLocation(), new Point(320, 675));
        MapButton shift = button(editor.newButtons, "LeftShift");
        press(editor.view, shift.getLocation(), new Point(1150, 650));
        assertTrue(editor.configButtons.contains(shift));
        press(editor.view, shift.getLocation(), ScreenUtils.getViewCenter(editor.trashButton));
        assertFalse(editor.configButtons.contains(shift));
        // MouseLeftKey keeps slot 3 after LeftShift is removed, and the learned key takes the next
        // slot, 4.
        assertEquals(3, button(editor.configButtons, "MouseLeftKey").indexOfConfig);
        press(editor.view, button(editor.newButtons, "KeyUndefined").getLocation(), new Point(1120, 405));
        // A dropped undefined key waits for the device to report a key; waitKeyView clears once
        // the right button arrives.
        assertTrue(until(() -> device.reporting));
        device.mouse(2, 0, 0, 0);   // the right button
        assertTrue(until(() -> map.waitKeyView == null));
        assertEquals(4, button(editor.configButtons, "MouseRightKey").indexOfConfig);
        // After saving, rows 2, 3 and 4 hold A and the two mouse keys, and the device counts three
        // used slots.
        saveToDevice(editor);
        assertRow(2, 1, 2, 1, 0x04, 0, 128, 512);
        assertRow(3, 1, 3, 1, 1, 2, 1792, 1792);
        assertRow(4, 1, 4, 1, 2, 2, 896, 1792);
        assertEquals(3, device.used());
    }

    @Test
    public void keyActionsClickShootSwipeAndFlyMouseAreSavedIntoTheirItems() {
        // B, C and D go to slots 3, 4 and 5 next to A, each a click key in the top row.
        device.put(1, 3, 0x05, 0, 512, 160, 1, 0);
        device.put(1, 4, 0x06, 0, 768, 160, 1, 0);
        device.put(1, 5, 0x07, 0, 1024, 160, 1, 0);
        MapConfig editor = editor();
        KeySetPage keys = keySet(editor, "A");
        click(keys, R.id.id_key_set_click_continuous, R.id.id_key_set_click_continuous_more,
                R.id.id_key_set_click_continuous_more, R.id.id_key_set_save);
        // The continuous choice is written at once into the native item, which reads mode 2, and
        // reopening A shows clickMode 1.
        assertEquals(2, Native.getClickCmdDjMode(AppState.getMapItem(2).getPtr()));
        keys = keySet(editor, "A");
        assertEquals(1, keys.clickMode);
        // The continuous count is read before A switches to up-down; saved row 2 ends with it.
        int count = keys.continuousSeekBar.getProgress();
        click(keys, R.id.id_key_set_click_up_down_car, R.id.id_key_set_save);
        click(keySet(editor, "B"), R.id.id_key_set_shot, R.id.id_key_set_shot_aux, R.id.id_key_set_shot_aux_left_right_more,
                R.id.id_key_set_shot_aux_shot_more, R.id.swichBtn, R.id.id_key_set_save);
        click(keySet(editor, "C"), R.id.id_key_set_swipe, R.id.id_key_set_swipe_right_down, R.id.id_key_set_swipe_range_more,
                R.id.id_key_set_swipe_delay_more, R.id.id_key_set_swipe_delay_more, R.id.id_key_set_save);
        keys = keySet(editor, "D");
        click(keys, R.id.id_key_set_fly_mouse, R.id.id_key_set_fly_mouse_up_down_more, R.id.id_key_set_save);
        // Choosing fly mouse turns D's item into type 9 before any save.
        assertEquals(9, AppState.getMapItem(5).getType());
        saveToDevice(editor);
        // Saved rows hold A with the kept count, B as type 2 with assisted shooting and
        // auto-relate, C as a type 3 swipe with its values, and D as type 9 with its two seek bar
        // speeds.
        assertRow(2, 1, 2, 1, 0x04, 0, 256, 160, 4, count);
        assertEquals(2, device.table[3][0]);
        assertEquals(2, device.table[3][7]);   // assisted shooting
        assertEquals(1, device.table[3][11]);  // auto-relate
        assertRow(4, 3, 4, 1, 0x06, 0, 768, 160, 10, 1, 80);
        assertRow(5, 9, 5, 1, 0x07, 0, 1024, 160, keys.flyLeftRightSeekBar.getProgress(), keys.flyUpDownSeekBar.getProgress());
    }

    /**
     * A macro with no steps is refused. The recorded macro gets two steps, the second moved and
     * set to swipe right, and Escape as its stop key. B's macro is copied to the key the device
     * reports next. A blank key learned from another report becomes a second B in slot 9. B can
     * then no longer become a macro, because a macro already holds that key.
     */
    @Test
    public void macrosRecordStepsWithTimingTriggerAndStopKeyAndCopyToAnotherKey() {
        device.put(8, 3, 0x05, 0, 0, 0, 1, 0, 0, 0);   // B starts a one-step macro
        device.put(6, 4, 0x05, 0, 512, 160, 0, 3, 4);
        MapConfig editor = editor();
        KeySetPage keys = keySet(editor, "A");
        click(keys, R.id.id_key_set_macro, R.id.id_key_set_save);
        assertTrue(shows("宏动作不能为0个"));
        click(keys, R.id.id_key_set_macro_loop, R.id.id_key_set_macro_edit);
        MacroConfigPage recorder = map.macroConfigPage;
        click(recorder, R.id.id_macro_config_add, R.id.id_macro_config_add);
        MacroMarker swipe = recorder.markers.get(1);
        press(recorder.view, swipe.getLocation(), new Point(900, 315));
        press(recorder.view, swipe.getLocation(), null);
        click(map.macroActionPage, R.id.id_macro_action_swipe_menu, R.id.id_macro_action_swipe_right, R.id.id_macro_interval_plus,
                R.id.id_macro_delay_plus, R.id.id_macro_delay_plus, R.id.id_macro_action_swipe_plus, R.id.id_macro_action_save);
        click(recorder, R.id.id_macro_config_save);
        assertEquals("2", keys.macroCountText.getText().toString());
        click(keys, R.id.id_key_set_macro_stop);
        assertTrue(until(() -> device.reporting));
        device.key(0, 0x29);
        assertTrue(until(() -> "Escape".contentEquals(keys.stopKeyButton.getText())));
        click(keys, R.id.id_key_set_save);

        KeySetPage macroB = keySet(editor, "B");
        click(macroB, R.id.id_key_set_macro_copy);
        assertTrue(until(() -> device.reporting));
        device.key(0, 0x06);
        assertTrue(until(() -> macroB.isCopied));
        click(macroB, R.id.id_key_set_save);
        press(editor.view, button(editor.newButtons, "KeyUndefined").getLocation(), new Point(1150, 650));
        assertTrue(until(() -> device.reporting));
        device.key(0, 0x05);
        assertTrue(until(() -> map.waitKeyView == null));
        assertEquals(9, button(editor.configButtons, "B").indexOfConfig);
        click(keySet(editor, "B"), R.id.id_key_set_macro);
        assertTrue(shows("已有宏占用了该按键"));
        click(map.keySetPage, R.id.id_key_set_cancel);

        // Saved rows: A as a type 8 macro with loop and stop key, with its steps in slots 5 and 6;
        // B's macro in slot 3 and its copy in slot 7; slot 8 holds a copy of B's step under the
        // copied key, and slot 9 the new B.
        saveToDevice(editor);
        assertRow(2, 8, 2, 1, 0x04, 0, 0, 0, 2, 2, 0x29, 0);
        assertRow(5, 6, 5, 1, 0x04, 0, 1024, 1024, 0, 0, 0);
        assertRow(6, 7, 6, 1, 0x04, 0, 1152, 1440, 1, 1, 2, 8, 1);
        assertRow(3, 8, 3, 1, 0x05, 0, 0, 0, 1);
        assertRow(7, 8, 7, 1, 0x06, 0, 0, 0, 1);
        assertRow(8, 6, 8, 1, 0x06, 0, 512, 160, 0, 3, 4);
        assertRow(9, 1, 9, 1, 0x05, 0);
    }

    @Test
    public void directionKeyAndMouseRotateAreSavedIntoTheirFixedSlots() {
        // Slot 0 holds the direction key with radius 80 and delay 20. The radius-high and
        // delay-slow buttons raise these to 81 and 21 in the saved row, and Tab, reported by the
        // device, becomes its switch key.
        device.put(5, 0, 0, 0, 384, 1504, 1, 80, 20);
        MapConfig editor = editor();
        press(editor.view, button(editor.configButtons, "KeyWasd").getLocation(), null);
        DirectionKeyDialog dir = map.directionKeyDialog;
        assertEquals(80, dir.radiusSeekBar.getProgress());
        click(dir, R.id.id_direction_key_udlr, R.id.id_direction_key_radius_high, R.id.id_direction_key_delay_slow,
                R.id.id_direction_key_add_switch_key);
        // While it waits for the switch key, the dialog is registered as a MapService listener.
        assertTrue(map.listeners.contains(dir));
        assertTrue(until(() -> device.reporting));
        device.key(0, 0x2B);
        assertTrue(until(() -> "Tab".equals(dir.keyName)));
        click(dir, R.id.id_direction_key_save);
        // MouseRotate is dragged in and then tapped to open its page. Sync adjust makes both
        // speeds move together, so the saved slot 1 row holds the same value twice.
        MapButton rotate = button(editor.newButtons, "MouseRotate");
        press(editor.view, rotate.getLocation(), new Point(1000, 495));
        press(editor.view, rotate.getLocation(), null);
        MouseConfigPage mouse = map.mouseConfigPage;
        click(mouse, R.id.id_mouse_config_sync_adjust, R.id.id_mouse_config_left_right_fast, R.id.id_mouse_config_left_right_fast);
        assertTrue(AppState.isSyncConfig());
        int speed = mouse.leftRightSeekBar.getProgress();
        assertEquals(speed, mouse.upDownSeekBar.getProgress());
        click(mouse, R.id.id_mouse_config_save);
        saveToDevice(editor);
        assertRow(0, 5, 0, 1, 0x2B, 0, 384, 1504, 2, 81, 21);
        assertRow(1, 4, 1, 1, 0, 0, 640, 1600, speed, speed);
    }

    @Test
    public void mapExportedUnderANameImportsBack() {
        device.put(9, 3, 0x07, 0, 1280, 160, 30, 40);   // D moves the fly mouse
        // An empty name and "1/2" are refused before the export under "one" succeeds. A second
        // export under the same name is refused as taken, and clicking the dialog's root closes
        // it.
        MapConfig editor = editor();
        click(editor, R.id.id_export_button);
        click(map.exportMapDialog, R.id.id_export_confirm);
        assertTrue(shows("文件名不能为空"));
        map.exportMapDialog.fileNameInput.setText("1/2");
        click(map.exportMapDialog, R.id.id_export_confirm);
        assertTrue(shows("文件名不可用"));
        map.exportMapDialog.fileNameInput.setText("one");
        click(map.exportMapDialog, R.id.id_export_confirm);
        assertTrue(shows("导出成功"));
        click(editor, R.id.id_export_button);
        map.exportMapDialog.fileNameInput.setText("one");
        click(map.exportMapDialog, R.id.id_export_confirm);
        assertTrue(shows("文件名已经存在"));
        click(map.exportMapDialog, R.id.id_export_dialog);

        // Trashing A clears its keyUse. Importing "one" restores it along with D's fly mouse
        // values, marks both keys as from the device and leaves nothing new to save.
        press(editor.view, button(editor.configButtons, "A").getLocation(), ScreenUtils.getViewCenter(editor.trashButton));
        assertEquals(0, AppState.getMapItem(2).getKeyUse());
        click(editor, R.id.id_import_button);
        ListView names = map.importMapDialog.view.findViewById(R.id.id_import_data);
        assertEquals("one", names.getAdapter().getItem(0));
        shadowOf(names).performItemClick(0);
        idle();
        assertNull(map.importMapDialog);
        assertEquals(1, AppState.getMapItem(2).getKeyUse());
        MapItem fly = AppState.getMapItem(3);
        assertEquals(9, fly.getType());
        assertEquals(1, Native.getFlyMouseKeyUse(fly.getPtr()));
        assertEquals(30, Native.getFlyMouseMulX(fly.getPtr()));
        assertTrue(button(map.mapConfig.configButtons, "A").fromDevice && button(map.mapConfig.configButtons, "D").fromDevice);
        click(map.mapConfig, R.id.id_save_button);
        assertTrue(shows("无数据更新"));
    }

    /**
     * The key test closes the editor and shows the key page and the test page. A touch shows a
     * marker centred on the finger, at x 300 minus half its width, and lifting the finger removes
     * it. Exiting reopens the editor.
     */
    @Test
    public void touchTestMappedKeysAndFlyMouseCursor() {
        MapConfig editor = editor();
        click(editor, R.id.id_map_key_test_button);
        assertNull(map.mapConfig);
        assertEquals(1, map.mapKeyPage.icons.size());
        assertTrue(windows().contains(map.mapKeyPage.view));
        MapTestPage test = map.mapTestPage;
        assertTrue(windows().contains(test.view));
        long t = SystemClock.uptimeMillis();
        test.rootLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        MapTestPage.PointerMarker marker = test.markers.get(0);
        assertEquals(View.VISIBLE, marker.icon.getVisibility());
        assertEquals(300 - marker.icon.getLayoutParams().width / 2f, marker.icon.getTranslationX(), 0.01);
        test.rootLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 200, 0));
        assertTrue(test.markers.isEmpty());
        click(test, R.id.id_exit_key_test);
        assertNull(map.mapKeyPage);
        assertTrue(map.mapConfig.shown);

        // A fly mouse report at (1024, 512) shows the cursor at margins (640, 180) on this
        // landscape screen; after 1.6 s of real time and two seconds of looper time it is hidden.
        device.flyMouse(0, 1024, 512, 0);
        assertTrue(until(() -> map.flyMouseMenu != null));
        View cursor = map.flyMouseMenu.mouseImage;
        assertTrue(windows().contains(map.flyMouseMenu.view));
        assertEquals(View.VISIBLE, cursor.getVisibility());
        assertEquals(640, ((FrameLayout.LayoutParams) cursor.getLayoutParams()).leftMargin);
        assertEquals(180, ((FrameLayout.LayoutParams) cursor.getLayoutParams()).topMargin);
        sleep(1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, cursor.getVisibility());
    }
}
