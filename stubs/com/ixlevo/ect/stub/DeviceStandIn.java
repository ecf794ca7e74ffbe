/*
 * Stand-in for the BLE key/mouse device behind com.ixlevo.ect.service.BleService, which can't be had here; it is
 * not the device. A model of it on Robolectric's Bluetooth shadows: an enabled adapter, a bonded device "HY_STANDIN"
 * that reports connected, the Nordic UART service, and one reply to every request in the wire format written at the
 * top of src/main/cpp/native.c, sent as one notification from its own thread. It keeps its map table, OS mode,
 * battery/USB state and key/mouse reporting flag; it sends key, mouse and fly-mouse reports, fails a command on
 * request, and drops the link. After the update command (0x06) a scan finds it as "DfuTarg"; the DFU bootloader is
 * not rebuilt: playDfu() plays its progress broadcasts. Unknown ops (e.g. a bad pass-through command) fail.
 *
 * Use from a Robolectric test (sdk 35, no extra shadow):
 *   DeviceStandIn device = DeviceStandIn.plugIn();    // first (surefire's -Drobolectric.bindRealServices=true lets bindService create services)
 *   device.put(1, 2, 0x04, 0, 1024, 1024, 0, 1);      // a map record: type, index, keyCode, keyFunc, x, y, A..E
 *   ... Robolectric.buildActivity(RouterActivity.class).setup();   // the device tab binds BleService, which connects
 *   until(() -> AppState.mapItems.size() == 1);       // idles the main looper while the real threads run
 *   device.key(0x02, 0x04); device.mouse(1, 5, -5, 1); device.flyMouse(0, 100, 200, 1);   // sent while reporting
 *   fields os, bat, usb1, usb2, table, reporting; used(), count(op), fail(op), setConnected(false), playDfu(ctx, true)
 * Destroy the activities at the end of a test: the last unbind stops BleService and its threads.
 */
package com.ixlevo.ect.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixlevo.ect.service.BleService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

public class DeviceStandIn {
    public static final String NAME = "HY_STANDIN", ADDRESS = "C0:FF:EE:00:00:01", DFU_ADDRESS = "C0:FF:EE:00:00:02";
    static final String REC = "bbbbbwwwwwww";   // map record: type, index, keyUse, keyCode, keyFunc, x, y, A..E

    /** os 0 = Android, 1 = iOS; width and height are the phone's, from the info request. */
    public volatile int os, usb1 = 1, usb2 = 1, bat = 80, errorCode, workMode;
    public volatile int width, height;
    public String firmware = "1.0.0", hardware = "ECT-1";
    public byte[] uuid = {0x45, 0x43, 0x54, 0x01};
    public volatile boolean setMode, reporting;
    public final int[][] table = new int[32][];   // map records; null is an empty slot
    public final List<byte[]> requests = new CopyOnWriteArrayList<>();

    final BluetoothAdapter adapter;
    final BluetoothDevice device;
    final Set<Integer> failing = Collections.synchronizedSet(new HashSet<>());
    final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DeviceStandIn");
        t.setDaemon(true);
        return t;
    });
    volatile Link link;

    static class Link {
        BluetoothGatt gatt;
        BluetoothGattCallback app;
        BluetoothGattCharacteristic tx;
    }

    DeviceStandIn() {
        Context context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setConnected(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    public static DeviceStandIn plugIn() {
        return new DeviceStandIn();
    }

    /** A GATT connection from the app: offer the UART service, watch its writes, then report connected. */
    void accept(BluetoothGatt gatt) {
        Link l = new Link();
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(BleService.RECEIVER_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(BleService.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        l.tx = new BluetoothGattCharacteristic(BleService.READ_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        l.tx.addDescriptor(new BluetoothGattDescriptor(BleService.CLIENT_CHARACTERISTIC_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(l.tx);
        shadow.addDiscoverableService(service);
        l.gatt = gatt;
        l.app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                l.app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                l.app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] frame = c.getValue().clone();
                thread.execute(() -> answer(l, frame));
                l.app.onCharacteristicWrite(g, c, status);
            }
        });
        link = l;
        new Handler(Looper.getMainLooper()).post(() ->
                l.app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** The device's side of the protocol: one reply per request (0x0D: one per entry asked). */
    void answer(Link l, byte[] f) {
        requests.add(f);
        if (f.length < 3 || (f[0] & 0xFF) != 0xAA) {
            return;
        }
        int op = f[1] & 0xFF, status = failing.remove(op) ? 1 : 0;
        switch (op) {
            case 0x01:
                width = w(f, 3);
                height = w(f, 5);
                send(l, info());
                break;
            case 0x02:
                setMode = f[3] != 0;
                send(l, frame(0x82, "b", status));
                break;
            case 0x03:
            case 0x0C: {
                int[] r = scan(f, 3, REC);
                if (status == 0 && setMode && r[1] < table.length) {
                    table[r[1]] = r[0] == 0 || r[2] == 0 ? null : r;
                } else {
                    status = 1;
                }
                if (op == 0x03) {
                    send(l, frame(0x83, "b", status));
                }
                break;
            }
            case 0x04:
                send(l, record(0x84, f[3] & 0xFF));
                break;
            case 0x0D:
                for (int i = f[3] & 0xFF, n = 0; n < (f[4] & 0xFF); i++, n++) {
                    send(l, record(0x8D, i));
                }
                break;
            case 0x06:
                // restarts into its DFU bootloader, which advertises as DfuTarg; the shadow scanner hands its results
                // only to a scan started later, so the result is in place before the reply lets the app start one
                if (status == 0) {
                    BluetoothDevice dfu = adapter.getRemoteDevice(DFU_ADDRESS);
                    shadowOf(dfu).setName("DfuTarg");
                    // The result carries no scan record, unlike a real advertisement, so the name
                    // DfuTarg is found only through the device and getScanRecord() gives null.
                    shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(dfu, null, -40, 0));
                }
                send(l, frame(0x86, "b", status));
                break;
            case 0x07:
            case 0x0B:
                if (status == 0) {   // reset and clear both leave an empty table
                    Collections.fill(Arrays.asList(table), null);
                }
                send(l, frame(0x80 | op, "b", status));
                break;
            case 0x08:
                reporting = status == 0 ? f[3] != 0 : reporting;
                send(l, frame(0x88, "bb", 0, status));
                break;
            case 0x09:
                if (status == 0) {
                    os = 0;
                }
                send(l, frame(0x89, "b", status));
                break;
            case 0x0A:
                send(l, frame(0x8A, "bbbbbbbb", usb1, usb2, bat, errorCode, 0, 0, 0, 0));
                break;
            default:   // 0x05 save (the table keeps what was set) answers ok; unknown ops fail
                send(l, frame(0x80 | op, "b", op == 0x05 ? status : 1));
                break;
        }
    }

    byte[] info() {
        StringBuilder tail = new StringBuilder();
        for (byte[] b : new byte[][]{uuid, firmware.getBytes(StandardCharsets.US_ASCII), hardware.getBytes(StandardCharsets.US_ASCII)}) {
            tail.append((char) b.length).append(new String(b, StandardCharsets.ISO_8859_1));
        }
        int[] v = IntStream.concat(IntStream.of(width, height, os, usb1, usb2, bat, errorCode, workMode, table.length),
                tail.chars()).toArray();
        return frame(0x81, "wwbbbbbbb" + "b".repeat(tail.length()), v);
    }

    byte[] record(int code, int index) {
        int[] r = index < table.length ? table[index] : null;
        return frame(code, REC, r != null ? r : new int[]{0, index, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    /** AA code n payload, fields as fmt says: b, c one byte; w, s 16-bit little-endian. */
    static byte[] frame(int code, String fmt, int... v) {
        byte[] f = new byte[3 + 2 * fmt.length()];
        int n = 3;
        for (int i = 0; i < fmt.length(); i++) {
            f[n++] = (byte) v[i];
            if (fmt.charAt(i) != 'b' && fmt.charAt(i) != 'c') {
                f[n++] = (byte) (v[i] >> 8);
            }
        }
        f[0] = (byte) 0xAA;
        f[1] = (byte) code;
        f[2] = (byte) (n - 3);
        return Arrays.copyOf(f, n);
    }

    static int[] scan(byte[] f, int at, String fmt) {
        int[] v = new int[fmt.length()];
        for (int i = 0; i < v.length; i++) {
            v[i] = fmt.charAt(i) == 'b' ? at < f.length ? f[at] & 0xFF : 0 : w(f, at);
            at += fmt.charAt(i) == 'b' ? 1 : 2;
        }
        return v;
    }

    static int w(byte[] f, int at) {
        return at + 1 < f.length ? (f[at] & 0xFF) | (f[at + 1] & 0xFF) << 8 : 0;
    }

    void send(Link l, byte[] frame) {
        if (l == link && !shadowOf(l.gatt).isClosed()) {
            l.tx.setValue(frame);
            l.app.onCharacteristicChanged(l.gatt, l.tx);
        }
    }

    void report(byte[] frame) {
        thread.execute(() -> send(link, frame));
    }

    /** Stores a map record as the device's own: type, index, keyCode, keyFunc, startX, startY, then A..E. */
    public void put(int type, int index, int keyCode, int keyFunc, int startX, int startY, int... abcde) {
        int[] r = {type, index, 1, keyCode, keyFunc, startX, startY, 0, 0, 0, 0, 0};
        System.arraycopy(abcde, 0, r, 7, abcde.length);
        table[index] = r;
    }

    /** The number of entries in use in the table. */
    public int used() {
        int n = 0;
        for (int[] r : table) {
            n += r != null ? 1 : 0;
        }
        return n;
    }

    /** How many requests with this op the device has received. */
    public int count(int op) {
        int n = 0;
        for (byte[] f : requests) {
            n += f.length > 1 && (f[1] & 0xFF) == op ? 1 : 0;
        }
        return n;
    }

    /** The next reply to op carries a failure status. */
    public void fail(int op) {
        failing.add(op);
    }

    /** Key report (sent only while reporting is on): modifier bits, then up to six HID usage codes. */
    public void key(int modifiers, int... keys) {
        int[] v = new int[8];
        v[0] = 1;
        v[1] = modifiers;
        System.arraycopy(keys, 0, v, 2, Math.min(6, keys.length));
        if (reporting) report(frame(0x88, "bbbbbbbb", v));
    }

    /** Mouse report (sent only while reporting is on): button bits, movement, wheel (> 0 up, < 0 down). */
    public void mouse(int buttons, int x, int y, int wheel) {
        if (reporting) report(frame(0x88, "bbssc", 2, buttons, x, y, wheel));
    }

    /** Fly-mouse report: screen direction, position on the 0..2048 scale (< 0 none), buttons. */
    public void flyMouse(int screenDir, int x, int y, int buttons) {
        report(frame(0x8E, "bssb", screenDir, x, y, buttons));
    }

    /** false: the device drops the link and reports itself not connected; true: it is connected again. */
    public void setConnected(boolean connected) {
        shadowOf(device).setConnected(connected);
        Link l = link;
        if (!connected && l != null) {
            link = null;
            new Handler(Looper.getMainLooper()).post(() ->
                    l.app.onConnectionStateChange(l.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
        }
    }

    /** Plays the DFU bootloader's progress broadcasts: connecting, starting, 0..100 %, then completed or an error. */
    public void playDfu(Context context, boolean success) {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        int[] steps = {DfuBaseService.PROGRESS_CONNECTING, DfuBaseService.PROGRESS_STARTING, 0, 50, 100,
                success ? DfuBaseService.PROGRESS_COMPLETED : DfuBaseService.ERROR_DEVICE_DISCONNECTED};
        for (int i = 0; i < steps.length; i++) {
            boolean error = i == steps.length - 1 && !success;
            // These progress intents lack the part-count and speed extras the DFU library puts on
            // its own progress broadcasts, so a reader of them gets its defaults.
            Intent intent = new Intent(error ? DfuBaseService.BROADCAST_ERROR : DfuBaseService.BROADCAST_PROGRESS)
                    .putExtra(DfuBaseService.EXTRA_DATA, steps[i])
                    .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, DFU_ADDRESS)
                    .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER);
            broadcasts.sendBroadcast(intent);
        }
    }

    /** Idles the main looper, 50 ms of its clock a step, until cond holds or 15 s of real time pass; returns cond. */
    public static boolean until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
