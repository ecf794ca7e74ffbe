/*
 * Robolectric tests of the jobs the app runs against the BackendServer while a DeviceStandIn is
 * connected. One is the online report sent after registering. The other is queued pass-through
 * commands, each sent to the device and its status reported back. Setup clears the saved user,
 * resets AppState.ready and plugs in the device. Teardown closes the router and stops the server,
 * so each test must have opened the device tab.
 */
package app.devicemanager;

import static com.ixlevo.ect.stub.DeviceStandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.map.AppState;

import com.ixlevo.ect.R;
import com.ixlevo.ect.activity.RegisterActivity;
import com.ixlevo.ect.activity.RouterActivity;
import com.ixlevo.ect.pojo.DataOnline;
import com.ixlevo.ect.stub.BackendServer;
import com.ixlevo.ect.stub.DeviceStandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The backend jobs without a screen: the online report and pass-through commands, with the device connected. */
@RunWith(RobolectricTestRunner.class)
public class PassThroughJobsTest {
    private static final String DEVICE_ID = "45435401";   // the stand-in's uuid in hex
    private BackendServer server;
    private DeviceStandIn device;
    private ActivityController<RouterActivity> router;
    private DeviceManagerFragment tab;

    @Before
    public void startServerAndPlugInDevice() throws Exception {
        server = BackendServer.start();
        // Clears the saved user so the app starts logged out.
        AppState.saveUserInfo(null, null, null, null, null, null);
        AppState.ready = false;
        device = DeviceStandIn.plugIn();
    }

    @After
    public void stop() {
        router.pause().stop().destroy();
        server.stop();
    }

    private void openDeviceTab() {
        router = Robolectric.buildActivity(RouterActivity.class).setup();
        tab = (DeviceManagerFragment) router.get().fragments.get(1);
        // Each test waits here for the tab to show the device connected before going on.
        assertTrue(until(() -> "设备已连接".equals(tab.connectStateText.getText().toString())));
    }

    /**
     * Narrows each int to a byte, so 0xAA becomes -86, and asks whether the device got an
     * identical frame among its requests.
     */
    private boolean received(int... frame) {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        return device.requests.stream().anyMatch(f -> Arrays.equals(f, bytes));
    }

    private static void type(RegisterActivity screen, int view, String text) {
        ((TextView) screen.findViewById(view)).setText(text);
    }

    /**
     * Registers through the Mine tab with the SMS code the server issued. It then expects one
     * online report carrying the new user's name and token, along with the connected device's id,
     * version and firmware.
     */
    @Test
    public void registrationReportsTheUserAndTheConnectedDeviceOnline() {
        openDeviceTab();
        router.get().findViewById(R.id.id_tab_mine).performClick();
        router.get().fragments.get(2).getView().findViewById(R.id.id_sign_up).performClick();
        Intent intent = shadowOf(router.get()).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.id_register_user_name, "xiaohong");
        type(register, R.id.id_mobile, "13900000001");
        register.findViewById(R.id.id_get_valid_code).performClick();
        assertTrue(until(() -> server.smsCodes.containsKey("13900000001")));
        type(register, R.id.id_valid_code, server.smsCodes.get("13900000001"));
        type(register, R.id.id_password, "password1");
        type(register, R.id.id_password_again, "password1");
        register.findViewById(R.id.id_register).performClick();
        assertTrue(until(() -> !server.onlineReports.isEmpty() && register.isFinishing()));

        DataOnline report = server.onlineReports.get(0);
        assertEquals("xiaohong", report.userName);
        assertEquals(server.accounts.get("xiaohong").token, report.token);
        assertEquals(DEVICE_ID, report.hardwareId);
        assertEquals("ECT-1", report.deviceVersion);
        assertEquals("1.0.0", report.firmwareVersion);
    }

    @Test
    public void queuedCommandsReachTheDeviceAndTheirStatusesComeBack() {
        // heartbeats with payloads the app's own never carry; the second is fetched once the first's status is in
        server.queueCommand(DEVICE_ID, "AA0A03010203");
        server.queueCommand(DEVICE_ID, "AA0A03040506");
        openDeviceTab();
        // Statuses must come back in queue order, each naming the device and the command that ran.
        // The device must have received both frames, with the tab still showing it connected.
        assertTrue(until(() -> server.runStatuses.size() == 2));
        assertEquals(List.of(new BackendServer.RunStatus(DEVICE_ID, "AA0A03010203"),
                new BackendServer.RunStatus(DEVICE_ID, "AA0A03040506")), server.runStatuses);
        assertTrue(received(0xAA, 0x0A, 3, 1, 2, 3));
        assertTrue(received(0xAA, 0x0A, 3, 4, 5, 6));
        assertEquals("设备已连接", tab.connectStateText.getText().toString());
    }
}
