/*
 * Keeps a single BLE GATT link to a bonded device and runs a request-and-response command protocol
 * over it, turning replies into model objects for registered listeners and into the shared
 * AppState tables. Connecting runs tryConnect, initialize, connectBondedDevice and connect; the
 * gatt callback then moves connectionState from 0 to 1 on link-up and to 2 once services are found
 * and notifications are on, after which readInfo starts the session. Each outgoing command waits
 * in waitCanSend for the enableSend gate, closes it and writes; dealWithData reassembles
 * notifications, and analysisReceiveData routes them by result code to handlers that reopen the
 * gate. Saving a map is a chain across handlers: enter set mode, push items, save, exit set mode.
 * Failure paths throughout call resetConnection and then tryConnect, so the service keeps
 * reconnecting unless upgradeMode is set.
 */
package com.ixlevo.ect.service;

import android.app.AlertDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.ArraySet;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.map.AppState;
import app.devicemanager.DeviceManagerFragment;
import app.device.ConnectionListener;
import app.device.DeviceEventListener;
import app.device.DeviceStateListener;
import app.util.ScreenUtils;
import app.util.SystemUtils;

import com.ixlevo.ect.Native;
import com.ixlevo.ect.activity.DfuActivity;
import com.ixlevo.ect.pojo.DataFlyMouse;
import com.ixlevo.ect.pojo.HardwareInfo;
import com.ixlevo.ect.pojo.HeartBeat;
import com.ixlevo.ect.pojo.KeyData;
import com.ixlevo.ect.pojo.MapItem;
import com.ixlevo.ect.pojo.MouseData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * Its public fields hold the session state shared by the Bluetooth callbacks, the command
 * executor, the heartbeat thread and the main-thread handler.
 */
public class BleService extends Service {
    public static final String TAG = BleService.class.getSimpleName();
    private static final UUID BASIC_INFO_UUID = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
    private static final UUID BASIC_MP_UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor; setCharNotification writes the
     * enable-notification value into it so the device starts pushing READ_UUID changes.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID BT_REF_VERSION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID BT_VERSION_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    //数据接收服务UUID
    public static final UUID RECEIVER_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    //数据写入Char
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    //数据通知Char
    public static final UUID READ_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Set together by initialize and nulled together by resetConnection. initialize treats a
     * non-null manager as already initialized and refuses to run again, so a reset must come
     * before each new connection attempt.
     */
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Client for the current link, created by connect and disconnected, closed and nulled by
     * resetConnection; while it is null getCharacteristic returns null and writes are dropped.
     */
    public BluetoothGatt gatt;

    /**
     * Reassembly buffer for fragmented notifications, allocated at 1024 bytes in onCreate;
     * dealWithData drops the frame in progress rather than write past its end.
     */
    public byte[] receiverArray;    //接收缓存数组
    public int receiverArrayLen;    //当前接收长度
    /**
     * Expected size of the frame in progress: the header fragment's third byte plus 3 header
     * bytes. dealWithData parses only when a fragment, or the running total in receiverArrayLen,
     * matches it exactly.
     */
    public int length;              //当前报文总长度

    /**
     * Single-thread executor that runs the queued send jobs (heartbeat, readInfo, batch read,
     * key-mouse toggle, OS switch) one at a time, so a job stuck in waitCanSend delays the ones
     * behind it. resetConnection shuts it down and nulls it; only onCreate and initialize build a
     * new one.
     */
    public ExecutorService executorService;
    /**
     * Registered event receivers; each event is posted through handler once per listener. Being an
     * ArraySet, it holds any listener at most once.
     */
    public Set<DeviceEventListener> listeners = new ArraySet<>();
    /**
     * showSwitchOsDialog casts this to DeviceManagerFragment, so whatever is stored here must be
     * that type when the OS-mismatch dialog is shown.
     */
    public ConnectionListener connectionListener;
    /**
     * Send gate shared by every sender: waitCanSend waits for true, the sender sets it false and
     * writes, and the handler for the device's reply sets it true again. It starts false, is first
     * opened in onServicesDiscovered, and resetConnection closes it.
     */
    public boolean enableSend = false;
    /**
     * Created in onCreate on the service's main thread, so listener posts, delayed reconnects and
     * the switch-OS dialog all run there. onDestroy nulls it.
     */
    public Handler handler;
    /**
     * Name of the bonded device chosen by connectBondedDevice; cleared by resetConnection.
     */
    public String connectedDeviceName = null;
    public BluetoothStateReceiver stateReceiver;
    /**
     * Next map-table index to read. The batch and single-index readers advance it as entries
     * arrive, and isMapReady compares it with the table count.
     */
    public int readMapIndex = 0;
    /**
     * Non-null exactly while the once-a-second heartbeat is scheduled; startHeartBeat and
     * stopHeartBeat use it as the running flag.
     */
    public ScheduledExecutorService heartbeatExecutor;
    /**
     * The scan callback casts this to DfuActivity, so only that type may be stored here while a
     * scan runs.
     */
    public DeviceStateListener deviceStateListener;

    /**
     * Map indexes still to be written in a one-at-a-time save. doSaveMap stores the caller's list
     * itself and pushData removes from its front, so the caller's list empties as the save
     * proceeds; resetConnection clears it too.
     */
    public List<Integer> indexesToSave = null;

    /**
     * Items written back-to-back when pushing is set; releaseMapItems releases each and drops the
     * list, but only while pushing is true.
     */
    public List<MapItem> mapItems;

    //是否在保存中
    public boolean isSaving = false;
    /**
     * Set by handleSaveMapResult after the device confirms the save and the exit command is sent;
     * handleSetModeResult uses it to tell the final exit reply from the first, entry reply.
     */
    public boolean exitSetMode = false;
    /**
     * Chooses the save path in handleSetModeResult: true writes all of mapItems in one pass, false
     * sends indexesToSave entries one per set-map reply.
     */
    public boolean pushing = false;
    /**
     * While true, handleInfoData stores the hardware info and sends the firmware-update command
     * instead of starting the map read, and onServicesReady does not start the heartbeat.
     */
    public boolean upgrading = false;
    /**
     * While true, tryConnect returns at once, so no automatic reconnect is scheduled.
     */
    public boolean upgradeMode = false;
    public boolean dfuPending = false;
    /**
     * Reflective handle on BluetoothDevice's hidden isConnected method, looked up in onCreate;
     * while it is null connectBondedDevice counts every bonded device as connected.
     */
    public Method isConnectedMethod = null;
    /**
     * Name prefix the scan callback matches; while it is null no scan result is acted on.
     */
    public String startName = null;

    /**
     * On a scan result whose name starts with startName, and only while deviceStateListener is
     * set, stops scanning and starts a Nordic DFU upload to that device's address using the
     * firmware zip that DfuActivity holds.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Log.d(TAG, "onScanResult: name: " + result.getDevice().getName() + ", address: " + result.getDevice().getAddress());
            BluetoothDevice device = result.getDevice();
            String deviceName = device.getName();
            if (deviceName != null && startName != null && device.getName().startsWith(startName)) {
                if (deviceStateListener != null) {
                    // resetConnection nulls the adapter and manager, so they are fetched again
                    // here; a missing manager or adapter drops this result with only a log line.
                    if (bluetoothAdapter == null) {
                        if (bluetoothManager == null) {
                            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                            if (bluetoothManager == null) {
                                Log.e(TAG, "onScanResult: 系统蓝牙错误");
                                return;
                            }
                        }
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        if (bluetoothAdapter == null) {
                            Log.e(TAG, "onScanResult: 获取蓝牙适配器错误");
                            return;
                        }
                    }
                    // The scan stops before DFU starts so that further results stop arriving.
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                    // Throws ClassCastException unless deviceStateListener is a DfuActivity.
                    DfuActivity dfuActivity = (DfuActivity) deviceStateListener;
                    if (dfuActivity.firmwareFilePath != null) {
                        // setKeepBond keeps the existing bond after the update, and the device
                        // name is passed along with its address.
                        DfuServiceInitiator initiator = new DfuServiceInitiator(device.getAddress())
                                .setDeviceName(device.getName()).setKeepBond(true)
                                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
                        // The zip comes from a file path, so the URI argument is null.
                        initiator.setZip(null, dfuActivity.firmwareFilePath);
                        // SCOPE_APPLICATION sends only the application image from the zip.
                        initiator.setScope(DfuServiceInitiator.SCOPE_APPLICATION);
                        dfuActivity.upgrading = true;
                        // start hands the upload to DfuService and returns the controller that
                        // DfuActivity keeps for the running upload.
                        dfuActivity.dfuController = initiator.start(dfuActivity, DfuService.class);
                        dfuActivity.startButton.setText("终止升级");
                    } else {
                        dfuActivity.showToast("未发现升级固件或设备", false);
                    }
                }
            }
        }
    };

    /**
     * Returns the service to the disconnected baseline: stops the command executor and heartbeat,
     * drops read and save progress, empties AppState's hardware info and tables, closes the GATT
     * client and forgets the adapter so the next initialize starts over. Failure paths call it
     * before tryConnect. It is synchronized with initialize, connect, connectBondedDevice,
     * tryConnect and analysisReceiveData, so teardown does not interleave with them.
     */
    public synchronized void resetConnection() {
        //置空连接状态
        if (executorService != null) {
            // shutdownNow drops queued send jobs and interrupts a running one, whose waitCanSend
            // then returns false.
            executorService.shutdownNow();
            executorService = null;
        }
        enableSend = false;
        connectedDeviceName = null;
        readMapIndex = 0;
        stopHeartBeat();
        exitSetMode = false;
        if (indexesToSave != null) {
            // Clears the list that doSaveMap received, which is the caller's own list.
            indexesToSave.clear();
        }
        indexesToSave = null;
        isSaving = false;
        pushing = false;
        releaseMapItems();
        // Empties the shared hardware info and both map tables so the next session starts from the
        // device's data.
        AppState.setHardwareInfo(null);
        AppState.releaseAll(AppState.mapItems);
        AppState.releaseAll(AppState.selectedItems);
        connectionState = 0;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        // Nulling the manager is what lets the next initialize run instead of reporting a repeat
        // initialization.
        bluetoothAdapter = null;
        bluetoothManager = null;
        AppState.loaded = true;
    }

    //设备连接状态
    public int connectionState = 0;

    /**
     * Rebuilds protocol frames from READ_UUID notifications; notifications from other
     * characteristics are ignored. A fragment starting with 0xAA opens a frame and fixes its size;
     * a fragment that is the whole frame goes straight to analysisReceiveData, and anything else
     * is appended to receiverArray until the total hits that size. Example: a 20-byte header
     * fragment with third byte 30 sets length to 33 and stores 20 bytes; a following 13-byte
     * fragment brings receiverArrayLen to 33 and the buffer is parsed.
     */
    private void dealWithData(BluetoothGattCharacteristic characteristic) {
        if (READ_UUID.equals(characteristic.getUuid())) {
            byte[] sourceArray = characteristic.getValue();
            // An empty notification leaves the frame in progress untouched.
            if (sourceArray == null || sourceArray.length == 0) {
                return;
            }
            if (sourceArray[0] == (byte) 0xAA) {
                // A header too short to hold the length byte cannot open a frame, so the assembly
                // state is dropped.
                if (sourceArray.length < 3) {
                    Log.d(TAG, "dealWithData: 帧头长度不足");
                    receiverArrayLen = 0;
                    length = 0;
                    return;
                }
                //遇接收帧头重置接收缓存下标，获取报文总长度
                length = sourceArray[2] + 3;
                receiverArrayLen = 0;
            }
            //报文一次收全时直接解析，否则拼接分包
            if (sourceArray.length == length) {
                analysisReceiveData(sourceArray);
            } else {
                // Drops the frame in progress instead of writing past the 1024-byte buffer; a
                // negative offset is rejected the same way.
                if (receiverArrayLen < 0 || receiverArrayLen + sourceArray.length > receiverArray.length) {
                    Log.d(TAG, "dealWithData: 分包数据超出接收缓存");
                    receiverArrayLen = 0;
                    return;
                }
                System.arraycopy(sourceArray, 0, receiverArray, receiverArrayLen, sourceArray.length);
                receiverArrayLen += sourceArray.length;
                //完整获取完分包报文之后往后传递信息。
                if (receiverArrayLen == length) {
                    // The whole buffer is passed on; analysisReceiveData reads the frame size from
                    // byte 2 again.
                    analysisReceiveData(receiverArray);
                }

            }
        }
    }

    /**
     * Reacts to the adapter being switched on or off. Every state change tears the session down;
     * only the fully-on state starts a new connection attempt, and the turning-off phase also
     * tells listeners the device is gone.
     */
    public class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // onCreate also registers ACL connect and disconnect actions; this check makes the
            // receiver ignore them.
            if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) || action == null) {
                return;
            }
            // ERROR as the default matches no case, so an intent without the extra does nothing.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    Log.d(TAG, "蓝牙已经打开");
                    resetConnection();
                    // Only the fully-on state reconnects; TURNING_ON only resets, so the attempt
                    // waits for the fully-on broadcast.
                    tryConnect();
                    break;

                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.d(TAG, "蓝牙正在打开中");
                    resetConnection();
                    break;

                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.e(TAG, "蓝牙正在关闭中");
                    resetConnection();
                    for (DeviceEventListener listener : listeners) {
                        // Posted to handler so listeners run on the main thread, like every other
                        // event.
                        handler.post(() -> listener.onDisconnect());
                    }
                    break;

                case BluetoothAdapter.STATE_OFF:
                    Log.e(TAG, "蓝牙已经关闭");
                    resetConnection();
                    break;

            }
        }
    }

    /**
     * Moves connectionState through 0 (no link), 1 (link up, discovering services) and 2 (ready
     * for commands). Every drop or failure here resets and calls tryConnect, and incoming
     * notifications go to dealWithData.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // Write completions are not used to pace sends; pacing relies on enableSend, which the
        // device's reply reopens.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            dealWithData(characteristic);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    //完成GATT的连接，开始发现连接的蓝牙设备具有的服务
                    if (connectionState != 0) {
                        return;
                    }
                    connectionState = 1;
                    // discoverServices returning false means discovery could not start, so the
                    // link is thrown away and rebuilt.
                    if (!gatt.discoverServices()) {
                        connectionState = 0;
                        Log.e(TAG, "onConnectionStateChange: 尝试服务发现失败");
                        resetConnection();
                        tryConnect();
                        break;
                    }
                    Log.d(TAG, "onConnectionStateChange: 尝试服务发现");
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    //完成GATT的断开，关闭GATT服务了
                    if (connectionState == 0) {
                        //未连接时的重试
                        Log.d(TAG, "onConnectionStateChange: 一直未连接时的重试");
                    } else {
                        // Listeners hear of a disconnect only if the link had reached state 1 or
                        // 2; a failed first attempt just retries.
                        Log.d(TAG, "onConnectionStateChange: 断开GATT服务器");

                        connectionState = 0;
                        for (DeviceEventListener listener : listeners) {
                            handler.post(listener::onDisconnect);
                        }
                    }
                    //重置蓝牙资源，尝试新的连接
                    resetConnection();
                    // Both branches rebuild from scratch, each retry starting after tryConnect's
                    // one-second delay.
                    tryConnect();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            //发现可用的服务
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Only a discovery started by this link in state 1 is acted on; a late or repeated
                // callback in another state is ignored.
                if (connectionState == 1) {
                    Log.d(TAG, "onServicesDiscovered: 服务发现成功");
                    setCharNotification(READ_UUID);
                    // A missing service or characteristic has reset the link and started a new
                    // connect.
                    if (connectionState == 0) {
                        return;
                    }
                    // State 2 is the precondition every sender checks before writing.
                    connectionState = 2;
                    enableSend = true;
                    // The ready notice and first command wait one second after the notification
                    // descriptor write was issued, since that write completes asynchronously.
                    handler.postDelayed(this::onServicesReady, 1000);
                }
            } else {
                Log.d(TAG, "onServicesDiscovered 服务发现失败: " + status);
                connectionState = 0;
                resetConnection();
                tryConnect();
            }
        }

        // Runs on the main thread after the delay: tells listeners the link can carry commands,
        // starts the heartbeat, and queues readInfo, whose reply drives the rest of the session
        // setup. If the link dropped during the delay, it resets and retries instead.
        public void onServicesReady() {
            for (DeviceEventListener listener : listeners) {
                handler.post(() -> listener.onReadyComm(true));
            }
            if (!upgrading) {
                startHeartBeat();
            }
            boolean success;
            if (connectionState == 2) {
                if (executorService != null && !executorService.isShutdown()) {
                    executorService.execute(BleService.this::readInfo);
                }
                success = true;
            } else {
                Log.d(TAG, "readInfo: 设备未连接");
                success = false;
            }
            if (!success) {
                Log.d(TAG, "onServicesDiscovered: 读设备信息错误");
                resetConnection();
                tryConnect();
            }
        }
    };

    public final IBinder binder = new LocalBinder();

    /**
     * In-process binding: getService returns the service object itself, so clients call its
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * When all clients have unbound, the link is torn down; no reconnect is scheduled here.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        //断开所有连接
        resetConnection();
        return super.onUnbind(intent);
    }

    /**
     * Starts a single scheduler thread that calls sendHeartBeat one second after starting and
     * every second after; a call while it is already running does nothing. Each tick only queues
     * the real write on executorService.
     */
    public void startHeartBeat() {
        if (heartbeatExecutor == null) {
            heartbeatExecutor = Executors.newScheduledThreadPool(1);
            heartbeatExecutor.scheduleAtFixedRate(this::sendHeartBeat, 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * shutdownNow cancels the schedule, and nulling the field lets a later startHeartBeat create a
     * fresh scheduler.
     */
    public void stopHeartBeat() {
        if (heartbeatExecutor != null) {
            heartbeatExecutor.shutdownNow();
            heartbeatExecutor = null;
        }
    }

    /**
     * Sets up what later steps need before the first connection attempt: the reflective
     * isConnected handle, the command executor, the reassembly buffer, the main-thread handler and
     * the adapter-state receiver. tryConnect comes last because it posts through handler and does
     * nothing while handler is null.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // isConnected is a hidden method reached by reflection; when it is missing the field
            // stays null and every bonded device counts as connected.
            isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
            isConnectedMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            isConnectedMethod = null;
            e.printStackTrace();
        }

        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }
        receiverArray = new byte[1024];

        // Handler() binds to the calling thread's looper, which is the main thread here.
        handler = new Handler();
        if (stateReceiver == null) {
            stateReceiver = new BluetoothStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(stateReceiver, filter);
        tryConnect();
    }

    @Override
    public void onDestroy() {
        //断开蓝牙底层的连接
        resetConnection();
        if (handler != null) {
            handler.removeMessages(0);
            // With handler null, later tryConnect and connectBondedDevice calls skip their delayed
            // retries, since both check it first.
            handler = null;
        }
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Asks the user whether to switch a device that reports the other OS mode. connectionListener
     * must be a DeviceManagerFragment still attached to an activity, otherwise nothing is shown.
     * The dialog cannot be dismissed without a choice, and each button passes the hardware info to
     * the matching fragment method.
     */
    public void showSwitchOsDialog(HardwareInfo hardwareInfo) {
        DeviceManagerFragment deviceManagerFragment = (DeviceManagerFragment) connectionListener;
        FragmentActivity context = deviceManagerFragment.getActivity();
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示信息").setMessage("设备当前工作在iOS模式，是否切换至Android模式?")
                    .setPositiveButton("切换", (dialog, which) -> {
                        deviceManagerFragment.onSwitchOsConfirm(hardwareInfo, context, dialog, which);
                    })
                    .setNegativeButton("不切换", ((dialog, which) -> deviceManagerFragment.onKeepOsConfirm(hardwareInfo, dialog, which)));
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Routes a complete frame by the result code Native reads from it, recomputing the frame size
     * from byte 2 as dealWithData does. Handlers for codes 1, 6, 7, 9, 10, 11 and 14 reopen
     * enableSend on every call, while the map read, save and key-mouse handlers reopen it only at
     * the end of their sequence or for acknowledgements. Unknown codes leave the gate as it is.
     */
    private synchronized void analysisReceiveData(byte[] src) {
        int id = Native.getResultCode(src);
        int len = src[2] + 3;
        Log.d(TAG, "analysisReceiveData datatype:" + id + " data:" + src);

        switch (id) {
            case 1: {  //读取设备信息
                handleInfoData(src, len);
                break;
            }
            case 2: { //设置模式响应
                handleSetModeResult(src, len);
                break;
            }
            case 3: {
                handleSetMapResult(src, len);
                break;
            }
            case 4: {
                readMapByIndex(src, len);
                break;
            }
            case 5: {
                handleSaveMapResult(src, len);
                break;
            }
            case 6: {   //固件升级信息
                enableSend = true;
                // Each native record is built, read and released before the posts, and the lambdas
                // capture only the plain status, so listeners never touch the released record.
                long nativeUpdateData = Native.makeUpdateData(src, len);
                int status = Native.getUpdateDataStatus(nativeUpdateData);
                Native.releaseUpdateData(nativeUpdateData);
                for (DeviceEventListener listener : listeners) {
                    handler.post(() -> listener.onUpdateFirmware(status == 0));
                }
                break;
            }
            case 7: {   //芯片复位信息
                enableSend = true;
                long nativeResetDataAddress = Native.makeResetData(src, len);
                int status = Native.getResetDataStatus(nativeResetDataAddress);
                Native.releaseDataReset(nativeResetDataAddress);
                for (DeviceEventListener listener : listeners) {
                    handler.post(() -> listener.onReset(status == 0));
                }
                break;
            }
            case 8: {   //上报鼠标键盘信息
                handleKeyMouseData(src, len);
                break;
            }
            case 9: { //更换工作模式
                enableSend = true;
                long switchOsData = Native.makeSwitchOsData(src, len);
                int state = Native.getSwitchOsDataStatus(switchOsData);
                Native.releaseSwitchOsData(switchOsData);
                for (DeviceEventListener listener : listeners) {
                    handler.post(() -> listener.onSwitchOs(state == 0));
                }
                break;
            }
            case 10: {  //接收心跳信息
                handleHeartBeat(src, len);
                break;
            }
            case 11: {  //清除设备映射表数据
                enableSend = true;
                long clearMapData = Native.makeClearMapData(src, len);
                int state = Native.getClearMapDataStatus(clearMapData);
                Native.releaseDataClearMap(clearMapData);
                for (DeviceEventListener listener : listeners) {
                    handler.post(() -> listener.onClearMap(state == 0));
                }
                break;
            }
            case 13: {  //批量读映射表索引响应
                processBatchReadMapData(src, len);
                break;
            }
            case 14: {  //接收飞鼠上报数据
                handleFlyMouseData(src, len);
                break;
            }
            default:
                break;
        }
    }

    //数据转换为飞鼠实体并上报
    public final void handleFlyMouseData(byte[] src, int len) {
        // src may be the whole 1024-byte reassembly buffer, so this dump can run past the frame.
        StringBuffer sb = new StringBuffer();
        for (byte b : src) {
            sb.append(SystemUtils.byteToHex(b)).append(',');
        }
        Log.d(TAG, "==processFlyMouseData: data:" + sb.toString());
        // Fly-mouse reports arrive unrequested, yet each one reopens the send gate.
        enableSend = true;
        long flyMouseData = Native.makeFlyMouseData(src, len);
        DataFlyMouse dataFlyMouse = new DataFlyMouse();
        // Native returns ints; the casts narrow them to the entity's field widths, dropping higher
        // bits.
        dataFlyMouse.setScreenDir((byte) Native.getFlyMouseScreenDir(flyMouseData));
        dataFlyMouse.setPixX((short) Native.getFlyMousePixX(flyMouseData));
        dataFlyMouse.setPixY((short) Native.getFlyMousePixY(flyMouseData));
        dataFlyMouse.setBt((byte) Native.getFlyMouseBT(flyMouseData));
        Log.d(TAG, "==processFlyMouseData: 飞鼠:" + dataFlyMouse.toString());
        for (DeviceEventListener deviceEventListener : listeners) {
            handler.post(() -> {
                deviceEventListener.onReceiveFlyMouse(dataFlyMouse);
            });
        }
        // Listeners get the Java object, so releasing the native record before they run does not
        // affect them.
        Native.releaseDataFlyMouse(flyMouseData);
    }

    //批量读取映射表后的数据处理
    public final void processBatchReadMapData(byte[] src, int len) {
        // Handles one map entry of a batch read: stores it, counts it, and once a whole batch has
        // arrived requests the next, shrinking the last batch to what remains. Example with 12
        // entries and batches of 5: it requests 0-4, then 5-9, then 10-11, and the twelfth reply
        // makes readMapIndex 12 and finishes. enableSend stays closed for the whole read, so other
        // senders keep waiting.
        Log.d(TAG, "processBatchReadMapData: " + SystemUtils.bytesToHex(src, len));
        //映射保存
        saveMapData(src, len);
        HardwareInfo hardwareInfo = AppState.hardwareInfo;
        // Without hardware info the table size is unknown, so the session is rebuilt.
        if (hardwareInfo == null) {
            Log.e(TAG, "processBatchReadMapData: 设备信息空 严重错误");
            resetConnection();
            tryConnect();
            return;
        }
        int tableCount = hardwareInfo.getTableCount();
        batchCounter++;
        // readMapIndex counts entries received overall: the current batch's base plus the replies
        // seen in it.
        readMapIndex = batchBase + batchCounter;
        if (readMapIndex < tableCount) {
            // The next request goes out only after the last reply of the current batch, so one
            // missing reply stalls the read.
            if (batchCounter == batchSize) {
                batchBase = readMapIndex;
                batchCounter = 0;
                // Example: base 10 of a 12-entry table gives min(5, 2) = 2.
                batchSize = Math.min(batchSize, tableCount - batchBase);
                if (!batchReadMapRange(batchBase, batchSize)) {
                    batchBase = 0;
                    batchSize = 0;
                    batchCounter = 0;
                    readMapIndex = 0;
                    for (DeviceEventListener listener : listeners) {
                        handler.post(() -> listener.onReadMapFinish(false));
                    }
                    resetConnection();
                    tryConnect();
                }
            }
        } else {
            Log.d(TAG, "processBatchReadMapData: 结束");
            AppState.loaded = true;   // 映射数据读取完毕, 映射编辑打开时复制
            for (DeviceEventListener listener : listeners) {
                handler.post(() -> listener.onReadMapFinish(true));
            }
            // The gate reopens only here, after the last entry.
            enableSend = true;
        }
    }

    //设置模式响应处理
    public final void handleSetModeResult(byte[] src, int len) {
        // Handles the set-mode reply, which arrives twice in a save: after entering set mode
        // (exitSetMode false) it starts pushing items, and after exiting (exitSetMode true) it
        // completes the save. A reply while isSaving is false belongs to an aborted save and is
        // reported as a failure. The native record is released before branching, and only the int
        // status is used afterwards.
        Log.d(TAG, "analysisReceiveData: 进入退出设置模式");
        long setModeData = Native.makeSetModeData(src, len);
        int status = Native.getSetModeDataStatus(setModeData);
        Native.releaseSetModeData(setModeData);
        if (isSaving) {
            // Final reply of a save: the result passed to listeners is the exit command's status.
            if (exitSetMode) {
                Log.d(TAG, "analysisReceiveData: 保存完成");
                exitSetMode = false;
                isSaving = false;
                // indexesToSave is assumed non-null here; isSaving is only set by doSaveMap after
                // indexesToSave has been assigned.
                indexesToSave.clear();
                enableSend = true;
                releaseMapItems();
                for (DeviceEventListener listener : listeners) {
                    handler.post(() -> listener.onSaveMapFinish(status == 0));
                }
                //释放未使用的选中项，再将选中表复制到映射表
                for (Integer item : AppState.selectedItems.keySet()) {
                    MapItem mapItem = AppState.selectedItems.get(item);
                    if (mapItem != null && mapItem.getKeyUse() == 0) {
                        AppState.releaseItem(item);
                    }
                }
                AppState.copyMap(AppState.selectedItems, AppState.mapItems);
            } else {
                // Entering set mode failed, so nothing was written and the save ends here without
                // a reset.
                if (status != 0) {
                    Log.d(TAG, "analysisReceiveData: 保存进入设置模式错误");
                    isSaving = false;
                    exitSetMode = false;
                    indexesToSave.clear();
                    enableSend = true;
                    releaseMapItems();
                    for (DeviceEventListener listener : listeners) {
                        handler.post(() -> listener.onSaveMapFinish(false));
                    }
                } else {
                    // Bulk path: every item command is written back-to-back, three milliseconds
                    // apart, without waiting for a reply per item, and the save command follows;
                    // an interrupt stops the loop and fails the save.
                    if (pushing) {
                        boolean success = true;
                        for (MapItem mapItem : mapItems) {
                            Log.d(TAG, "batchPushData: 待下发数据");
                            AppState.displayMapItem(mapItem);
                            byte[] data = mapItem.getCmdValue();
                            if (data != null) {
                                Log.d(TAG, "batchPushData: " + SystemUtils.bytesToHex(data, data.length));
                                writeValue(data);
                            } else {
                                Log.d(TAG, "batchPushData: 取映射命令值错误");
                            }
                            try {
                                Log.d(TAG, "batchPushData: 等待3毫秒");
                                Thread.sleep(3);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                success = false;
                                break;
                            }
                        }
                        if (!success) {
                            isSaving = false;
                            exitSetMode = false;
                            releaseMapItems();
                            enableSend = true;
                            for (DeviceEventListener listener : listeners) {
                                handler.post(() -> listener.onSaveMapFinish(false));
                            }
                        } else {
                            // On success the flow continues in handleSaveMapResult, so this
                            // returns before the reset below.
                            if (sendSaveMapCmd()) {
                                return;
                            }
                            isSaving = false;
                            exitSetMode = false;
                            releaseMapItems();
                            enableSend = true;
                            for (DeviceEventListener listener : listeners) {
                                handler.post(() -> listener.onSaveMapFinish(false));
                            }
                        }
                    } else {
                        // One-at-a-time path: pushData writes the first item with bytes, and each
                        // set-map reply in handleSetMapResult sends the next.
                        if (pushData()) {
                            return;
                        } else {
                            Log.d(TAG, "analysisReceiveData: 保存发生错误 无非空数据");
                            isSaving = false;
                            exitSetMode = false;
                            indexesToSave.clear();
                            enableSend = true;
                            for (DeviceEventListener listener : listeners) {
                                handler.post(() -> listener.onSaveMapFinish(false));
                            }
                        }
                    }
                    // Reached only when the bulk or one-at-a-time push failed; the link is rebuilt
                    // after listeners are told.
                    resetConnection();
                    tryConnect();
                }
            }
        } else {
            // Not saving: the exit sent after a set-map error lands here, and listeners are told
            // the save failed.
            exitSetMode = false;
            indexesToSave.clear();
            enableSend = true;
            releaseMapItems();
            for (DeviceEventListener listener : listeners) {
                handler.post(() -> listener.onSaveMapFinish(false));
            }
        }
    }

    //设置映射表的返回值
    public final void handleSetMapResult(byte[] src, int len) {
        // Acknowledges one pushed map item. With status 0 it sends the next item from
        // indexesToSave, or the save command once the list is empty; with an error it leaves set
        // mode. Example for indexes [3, 7]: the entry reply pushes 3, its ack pushes 7, and the
        // ack for 7 finds the list empty and sends save. Replies while isSaving is false are
        // ignored and the gate stays as it is.
        long setMapData = Native.makeSetMapData(src, len);
        int status = Native.getSetMapDataStatus(setMapData);
        Native.releaseSetMapData(setMapData);
        if (isSaving) {
            if (status == 0) {
                if (indexesToSave.isEmpty()) {
                    Log.d(TAG, "analysisReceiveData: 数据推送完成");
                    if (!sendSaveMapCmd()) {
                        isSaving = false;
                        exitSetMode = false;
                        enableSend = true;
                        indexesToSave.clear();
                        for (DeviceEventListener listener : listeners) {
                            handler.post(() -> listener.onSaveMapFinish(false));
                        }
                    }
                    return;
                }
                // If no remaining index has command bytes, the save fails and the link is rebuilt
                // below.
                if (pushData()) {
                    return;
                }
                Log.d(TAG, "analysisReceiveData: 保存数据发生错误");
                isSaving = false;
                exitSetMode = false;
                enableSend = true;
                indexesToSave.clear();
                for (DeviceEventListener listener : listeners) {
                    handler.post(() -> listener.onSaveMapFinish(false));
                }
            } else {
                Log.d(TAG, "analysisReceiveData: 保存发生错误 设置映射错误");
                isSaving = false;
                exitSetMode = false;
                indexesToSave.clear();
                // isSaving is already cleared, so the exit response that follows takes the
                // non-saving branch of handleSetModeResult and reports the save as failed.
                if (sendSetModeCmd(false)) {
                    return;
                }
                Log.d(TAG, "analysisReceiveData: 退出设置状态错误");
                for (DeviceEventListener listener : listeners) {
                    handler.post(() -> listener.onSaveMapFinish(false));
                }
                enableSend = true;
            }
            // Reached when pushData found nothing more to send or the exit command could not be
            // written.
            resetConnection();
            tryConnect();
        }
    }

    //读取映射表返回值
    public final void readMapByIndex(byte[] src, int len) {
        // Single-index read: stores the entry just received and, while entries remain, requests
        // readMapIndex and advances it, so each reply asks for the next. When the index reaches
        // the table count the read completes and the gate reopens; if the link is not ready the
        // read fails and the session is rebuilt.
        saveMapData(src, len);
        if (readMapIndex < AppState.getTableCount()) {
            int curIndex = readMapIndex;
            boolean res;
            if (connectionState == 2 && AppState.hardwareInfo != null && AppState.getTableCount() >= 0) {
                Log.d(TAG, "readMapByIndex: 读索引=" + curIndex);
                long cmdReadMap = Native.makeReadMapCmd(0, curIndex);
                byte[] values = Native.getReadMapCmdValue(cmdReadMap);
                Native.releaseReadMapCmd(cmdReadMap);
                writeValue(values);
                res = true;
            } else {
                res = false;
            }
            if (res) {
                readMapIndex++;
            } else {
                readMapIndex = 0;
                for (DeviceEventListener listener : listeners) {
                    handler.post(() -> listener.onReadMapFinish(false));
                }
                resetConnection();
                tryConnect();
            }
        } else {
            AppState.loaded = true;
            for (DeviceEventListener listener : listeners) {
                handler.post(() -> listener.onReadMapFinish(true));
            }
            enableSend = true;
        }
    }

    //获取设备信息返回值
    public final void handleInfoData(byte[] src, int len) {
        // Handles the hardware-info reply to readInfo. The gate reopens first, so the batch read
        // queued below can take it. Outside an upgrade, a device in the expected OS mode (os 0),
        // or one the user already accepted (AppState.ready), has its info published and its map
        // read in batches of 5; otherwise the switch-OS dialog is shown and nothing more happens
        // until the user answers.
        enableSend = true;
        long nativeInfoData = Native.makeInfoData(src, len);
        HardwareInfo hardwareInfo = new HardwareInfo();
        hardwareInfo.setWidth(Native.getInfoDataWidth(nativeInfoData));
        hardwareInfo.setHeight(Native.getInfoDataHeight(nativeInfoData));
        hardwareInfo.setOs((byte) Native.getInfoOs(nativeInfoData));
        hardwareInfo.setUsb1((byte) Native.getInfoDataUsb1(nativeInfoData));
        hardwareInfo.setUsb2((byte) Native.getInfoDataUsb2(nativeInfoData));
        hardwareInfo.setBat((byte) Native.getInfoDataBat(nativeInfoData));
        hardwareInfo.setErrorCode((byte) Native.getInfoDataErrorCode(nativeInfoData));
        hardwareInfo.setFirmwareVersion(Native.getInfoDataVersionInfo(nativeInfoData));
        hardwareInfo.setHardwareVersion(Native.getInfoDataHardwareInfo(nativeInfoData));
        hardwareInfo.setUuid(Native.getInfoDataUuid(nativeInfoData));
        hardwareInfo.setTableCount(Native.getInfoDataTableCount(nativeInfoData));
        hardwareInfo.setWorkMode((byte) Native.getInfoDataWorkMode(nativeInfoData));
        Native.releaseInfoData(nativeInfoData);
        // During an upgrade only the info is stored and the firmware-update command is written at
        // once; its reply comes back as code 6.
        if (upgrading) {
            AppState.setHardwareInfo(hardwareInfo);
            long updateCmd = Native.makeUpdateCmd(0);
            byte[] upgradeCmd = Native.getUpdateCmdValue(updateCmd);
            Native.releaseUpdateCmd(updateCmd);
            writeValue(upgradeCmd);
            return;
        }
        if (hardwareInfo.getOs() != 0) {
            Log.d(TAG, "analysisReceiveData: 设备工作模式不匹配");
            // Until AppState.ready is set a mismatch always asks the user; keepCurrentOs sets it,
            // and resetConnection does not clear it, so later sessions skip the question.
            if (!AppState.ready) {
                if (connectionListener != null) {
                    // Posted because the dialog has to be built on the main thread; without a
                    // connectionListener nothing is shown.
                    handler.post(() -> showSwitchOsDialog(hardwareInfo));
                }
                return;
            } else {
                Log.d(TAG, "analysisReceiveData: 不切换OS");
                AppState.setHardwareInfo(hardwareInfo);
                for (DeviceEventListener listener : listeners) {
                    handler.post(() -> listener.onReadHardwareInfoFinish(true));
                }
                // The map read starts only while entries remain, so a table count of 0 skips it.
                if (readMapIndex < hardwareInfo.getTableCount()) {
                    if (!batchRead(5)) {
                        Log.d(TAG, "analysisReceiveData: 启动读映射表错误");
                        resetConnection();
                        tryConnect();
                    }
                }
            }
        } else {
            Log.d(TAG, "analysisReceiveData: 设备工作模式匹配");
            AppState.setHardwareInfo(hardwareInfo);
            for (DeviceEventListener listener : listeners) {
                handler.post(() -> listener.onReadHardwareInfoFinish(true));
            }
            if (readMapIndex < hardwareInfo.getTableCount()) {
                if (!batchRead(5)) {
                    Log.d(TAG, "analysisReceiveData: 启动读映射表错误");
                    resetConnection();
                    tryConnect();
                }
            }
        }
    }

    //心跳信息转换为心跳实体上报并通知
    public final void handleHeartBeat(byte[] src, int len) {
        // Heartbeat reply: reopens the gate closed by sendHeartBeat and reports the decoded status
        // fields to listeners.
        enableSend = true;
        long heartBeatData = Native.makeHeartBeatData(src, len);
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setUsb1((byte) Native.getHeartBeatUsb1(heartBeatData));
        heartBeat.setUsb2((byte) Native.getHeartBeatUsb2(heartBeatData));
        heartBeat.setBat((byte) Native.getHeartBeatBat(heartBeatData));
        heartBeat.setErrorCode((byte) Native.getHeartBeatErrorCode(heartBeatData));
        heartBeat.setRsv1((byte) Native.getHeartBeatRsv1(heartBeatData));
        heartBeat.setRsv2((byte) Native.getHeartBeatRsv2(heartBeatData));
        heartBeat.setRsv3((byte) Native.getHeartBeatRsv3(heartBeatData));
        heartBeat.setRsv4((byte) Native.getHeartBeatRsv4(heartBeatData));
        for (DeviceEventListener listener : listeners) {
            handler.post(() -> listener.onHeartBeat(heartBeat));
        }
        Native.releaseDataHeartBeat(heartBeatData);
    }

    /**
     * Splits code-8 frames by subtype: 1 is a keyboard report, 2 a mouse report, and anything else
     * the acknowledgement of enableReadKeyMouse. Only that acknowledgement reopens enableSend; key
     * and mouse reports arrive unrequested.
     */
    public final void handleKeyMouseData(byte[] src, int len) {
        int dataType = Native.getKeyMouseDataType(src);
        if (dataType == 1) {
            long keyData = Native.makeKeyData(src, len);
            int[] key = Native.getKeyDataCode(keyData);
            boolean[] func = Native.getKeyDataFunc(keyData);
            KeyData kd = new KeyData();
            // Key slots 1 to 6 of the native array are copied; slot 0 is not read.
            kd.setKey1((byte) key[1]);
            kd.setKey2((byte) key[2]);
            kd.setKey3((byte) key[3]);
            kd.setKey4((byte) key[4]);
            kd.setKey5((byte) key[5]);
            kd.setKey6((byte) key[6]);
            // Modifier flags 0 to 6 map in order to left Ctrl, Shift, Alt and Windows, then right
            // Ctrl, Shift and Alt.
            kd.setLeftCtrl(func[0]);
            kd.setLeftShift(func[1]);
            kd.setLeftAlt(func[2]);
            kd.setLeftWindow(func[3]);
            kd.setRightCtrl(func[4]);
            kd.setRightShift(func[5]);
            kd.setRightAlt(func[6]);
            Native.releaseKeyData(keyData);
            for (DeviceEventListener deviceEventListener : listeners) {
                handler.post(() -> {
                    deviceEventListener.onReceiveKey(kd);
                });
            }
        } else if (dataType == 2) {
            long nativeMouseData = Native.makeMouseData(src, len);
            MouseData mouseData = new MouseData();
            mouseData.setX(Native.getMouseDataX(nativeMouseData));
            mouseData.setY(Native.getMouseDataY(nativeMouseData));
            int btn = Native.getMouseDataButton(nativeMouseData);
            int wheel = Native.getMouseDataWheel(nativeMouseData);
            // Button bits: 1 left, 2 right, 4 middle, 8 side-down, 16 side-up; for example btn 5
            // sets left and middle.
            mouseData.setLeftClick((btn & 1) != 0);
            mouseData.setRightClick((btn & 2) != 0);
            mouseData.setMiddleClick((btn & 4) != 0);
            // Wheel 1 means up and 2 means down; any other value sets neither.
            mouseData.setWheelUp(wheel == 1);
            mouseData.setWheelDown(wheel == 2);
            mouseData.setSideDown((btn & 8) != 0);
            mouseData.setSideUp((btn & 16) != 0);
            Native.releaseMouseData(nativeMouseData);
            for (DeviceEventListener deviceEventListener : listeners) {
                handler.post(() -> deviceEventListener.onReceiveMouse(mouseData));
            }
        } else {
            enableSend = true;
            long keyMouseData = Native.makeReadKeyMouseData(src, len);
            int status = Native.getReadKeyMouseDataStatus(keyMouseData);
            Native.releaseReadKeyMouseData(keyMouseData);
            for (DeviceEventListener deviceEventListener : listeners) {
                handler.post(() -> {
                    deviceEventListener.onEnableKeyMouse(status == 0);
                });
            }
        }
    }

    /**
     * Pops indexes from the front of indexesToSave until it finds one whose item has command
     * bytes, then writes that single item. Indexes with no item or no bytes are dropped. Returns
     * false when the list runs out without a write, which leaves indexesToSave empty.
     */
    public final boolean pushData() {
        byte[] data = null;
        while (indexesToSave != null && !indexesToSave.isEmpty()) {
            Integer item = indexesToSave.get(0);
            // remove gets an Integer, so List.remove(Object) runs and deletes the first equal
            // value, which is the entry just read, not the element at that position.
            indexesToSave.remove(item);
            MapItem mapItem = AppState.getMapItem(item);
            if (mapItem != null) {
                Log.d(TAG, "==pushData: 待下传数据:" + mapItem);
                AppState.displayMapItem(mapItem);
                data = mapItem.getCmdValue();
                if (data != null) {
                    break;
                }
            } else {
                Log.d(TAG, "pushData: 映射数据空");
            }
        }
        if (data != null) {
            Log.d(TAG, "==pushData: 下推实际映射数据");
            writeValue(data);
            return true;
        }
        Log.d(TAG, "==pushData: 取映射数据命令值错误");
        return false;

    }

    /**
     * Handles the reply to the save command. On success the pending items are dropped, exitSetMode
     * is set and the exit command sent; isSaving stays true so that exit's reply takes the final
     * branch of handleSetModeResult. On failure the save ends at once, without sending an exit
     * command.
     */
    public final void handleSaveMapResult(byte[] src, int len) {
        long saveMapData = Native.makeSaveMapData(src, len);
        int status = Native.getSaveMapDataStatus(saveMapData);
        Native.releaseSaveMapCmd(saveMapData);
        if (status == 0) {
            if (pushing) {
                releaseMapItems();
            } else {
                indexesToSave.clear();
            }
            exitSetMode = true;
            // If the exit command cannot be written the save fails and the link is rebuilt.
            if (!sendSetModeCmd(false)) {
                Log.d(TAG, "analysisReceiveData: 退出设置模式错误");
                for (DeviceEventListener listener : listeners) {
                    handler.post(() -> listener.onSaveMapFinish(false));
                }
                enableSend = true;
                resetConnection();
                tryConnect();
            }
        } else {
            exitSetMode = false;
            isSaving = false;
            enableSend = true;
            if (pushing) {
                releaseMapItems();
            } else {
                indexesToSave.clear();
            }
            for (DeviceEventListener listener : listeners) {
                handler.post(() -> listener.onSaveMapFinish(false));
            }
        }
    }

    /**
     * Decodes one map-table entry by its map type and stores it in AppState under the index the
     * entry carries. The native record is not released here; the MapItem keeps its address. Types
     * 4 and 5 carry no index and always go to slots 1 and 0; type 0 and unknown types store
     * nothing, and displayMapItem then receives null.
     */
    public final void saveMapData(byte[] src, int len) {
        int mapType = Native.getMapType(src, len);
        MapItem mapItem = null;
        switch (mapType) {
            case 0x00: {
                mapItem = null;
                Log.d(TAG, "analysisReceiveData: 空表");
                break;
            }
            case 0x01: {
                Log.d(TAG, "analysisMapDataAndSave: MAP_TYPE_CLICK");
                long addr = Native.makeClickData(0, src, len);
                int index = Native.getClickIndex(addr);
                mapItem = new MapItem(1, addr);
                AppState.putMapItem(index, mapItem);
                break;
            }
            case 0x02: {
                Log.d(TAG, "analysisMapDataAndSave: MAP_TYPE_MOUSE_CONFIG");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < len; i++) {
                    sb.append(SystemUtils.byteToHex(src[i])).append(',');
                }
                Log.d(TAG, "analysisMapDataAndSave: data index:" + sb.toString() + " datalength:" + len);
                long addr = Native.makeMouseConfigData(0, src, len);
                int index = Native.getMouseConfigIndex(addr);
                mapItem = new MapItem(2, addr);
                AppState.putMapItem(index, mapItem);
                break;
            }
            case 0x03: {
                Log.d(TAG, "analysisMapDataAndSave: MAP_TYPE_SWIPE");
                long addr = Native.makeSwipeData(0, src, len);
                int index = Native.getSwipeIndex(addr);
                mapItem = new MapItem(3, addr);
                AppState.putMapItem(index, mapItem);
                break;
            }
            case 0x04: {
                Log.d(TAG, "analysisMapDataAndSave: MAP_TYPE_MOUSE_ROTATE");
                long addr = Native.makeMouseRotateData(0, src, len);
                mapItem = new MapItem(4, addr);
                AppState.putMapItem(1, mapItem);
                break;
            }
            case 0x05: {
                Log.d(TAG, "analysisMapDataAndSave: MAP_TYPE_DIR_KEY");
                long addr = Native.makeDirKeyData(0, src, len);
                mapItem = new MapItem(5, addr);
                AppState.putMapItem(0, mapItem);
                break;
            }
            case 0x06: {
                Log.d(TAG, "analysisMapDataAndSave: MAP_TYPE_MACRO_CLICK");
                long addr = Native.makeMacroClickData(0, src, len);
                int index = Native.getMacroClickIndex(addr);
                mapItem = new MapItem(6, addr);
                AppState.putMapItem(index, mapItem);
                break;
            }
            case 0x07: {
                Log.d(TAG, "analysisMapDataAndSave: MAP_TYPE_MACRO_SWIPE");
                long addr = Native.makeMacroSwipeData(0, src, len);
                int index = Native.getMacroSwipeIndex(addr);
                mapItem = new MapItem(7, addr);
                AppState.putMapItem(index, mapItem);
                break;
            }
            case 0x08: {
                Log.d(TAG, "analysisMapDataAndSave: MAP_TYPE_MACRO_INFO");
                long addr = Native.makeMacroInfoData(0, src, len);
                int index = Native.getMacroInfoIndex(addr);
                mapItem = new MapItem(8, addr);
                AppState.putMapItem(index, mapItem);
                break;
            }
            case 0x09: {
                long addr = Native.makeFlyMouseCmdData(0, src, len);
                int index = Native.getFlyMouseIndex(addr);
                mapItem = new MapItem(9, addr);
                Log.d(TAG, "analysisMapDataAndSave: MAP_TYPE_FLY_MOUSE index:" + index);
                AppState.putMapItem(index, mapItem);
                break;
            }
            default:
                Log.d(TAG, "analysisReceiveData: 空表");
                break;
        }
        AppState.displayMapItem(mapItem);
    }

    /**
     * Prepares the adapter for a connection attempt. The executor is rebuilt first, even when
     * initialization is refused, so senders have a queue after a reset. A non-null manager means a
     * session is already set up, and returning false stops tryConnect from starting a second
     * connection.
     */
    public final synchronized boolean initialize() {
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }
        if (bluetoothManager != null) {
            Log.d(TAG, "initialize: 重复初始化");
            return false;
        }
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Log.d(TAG, "initialize: 不能初始化BluetoothManager");
            return false;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.d(TAG, "initialize: 不能初始化BluetoothAdapter");
            return false;
        }
        Log.d(TAG, "initialize: 初始化蓝牙通信服务成功");
        return true;
    }

    public final void releaseMapItems() {
        // Only a bulk push owns mapItems, so nothing happens when pushing is false; the flag is
        // cleared before releasing.
        if (pushing) {
            pushing = false;
            if (mapItems != null) {
                for (MapItem item : mapItems) {
                    if (item != null) {
                        item.release();
                    }
                }
                mapItems.clear();
                mapItems = null;
            }
        }
    }

    /**
     * First index of the batch in flight.
     */
    public int batchBase = 0;
    /**
     * Number of entries requested in the current batch.
     */
    public int batchSize = 0;
    /**
     * Replies received so far in the current batch; reaching batchSize triggers the next request.
     */
    public int batchCounter = 0;

    /**
     * Starts a batched map read on the executor and returns true as soon as the link is ready,
     * before the work runs. The job waits for the gate, closes it, resets the batch counters and
     * requests the first batch; on success the gate stays closed until processBatchReadMapData
     * finishes. A timeout or a failed first request ends in a reset.
     */
    public final boolean batchRead(int size) {
        if (connectionState == 2) {
            if (executorService != null && !executorService.isShutdown()) {
                executorService.execute(() -> {
                    Log.d(TAG, "batchRead: ");
                    if (waitCanSend("batchRead")) {
                        enableSend = false;
                        // The local batchSize hides the field; size 5 with a table of 3 gives 3,
                        // which this.batchSize then stores.
                        int batchSize = Math.min(size, AppState.getTableCount());
                        readMapIndex = 0;
                        batchBase = 0;
                        this.batchSize = batchSize;
                        batchCounter = 0;
                        if (batchReadMapRange(0, batchSize)) {
                            return;
                        }
                        batchBase = 0;
                        this.batchSize = 0;
                        batchCounter = 0;
                        readMapIndex = 0;
                        for (DeviceEventListener listener : listeners) {
                            handler.post(() -> listener.onReadMapFinish(false));
                        }
                    } else {
                        Log.d(TAG, "batchRead: 等待超时");
                    }
                    resetConnection();
                    tryConnect();
                });
            }
            // True only means the link was ready; the read's outcome reaches listeners as
            // onReadMapFinish.
            return true;
        } else {
            Log.d(TAG, "batchRead: 设备未连接");
            return false;
        }
    }

    /**
     * Writes one batch-read request for size entries starting at base, directly and without the
     * gate. Returns false when the link is not ready or there is no hardware info to size the
     * table; true only means the write was attempted.
     */
    public final boolean batchReadMapRange(int base, int size) {
        if (connectionState == 2) {
            if (AppState.hardwareInfo == null || AppState.getTableCount() < 0) {
                return false;
            }
            Log.d(TAG, "batchRead: 批量读索引: begin=" + base + ", 数量=" + size);
            long cmdRead = Native.makeBatchReadCmd(0, base, size);
            byte[] values = Native.getBatchReadCmdValue(cmdRead);
            Native.releaseBatchReadCmd(cmdRead);
            writeValue(values);
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when AppState reports the map initialized and readMapIndex has reached the table count.
     */
    public boolean isMapReady() {
        return AppState.isMapInitialized() && readMapIndex >= AppState.getTableCount();
    }

    /**
     * Called each second by the heartbeat thread; it only queues the real work on executorService,
     * where it waits in line behind other executor jobs. A gate that stays closed for the whole
     * wait ends in a reset, and a link not in state 2 just logs.
     */
    public final void sendHeartBeat() {
        if (connectionState == 2) {
            // resetConnection sets executorService to null; it is only recreated in initialize or
            // onCreate.
            if (executorService != null && !executorService.isShutdown()) {
                executorService.execute(() -> {
                    boolean success = true;
                    if (waitCanSend("heartBeat")) {
                        enableSend = false;
                        long cmdHeartBeat = Native.makeHeartBeatCmd(0, 0, 0, 0);
                        byte[] values = Native.getHeartBeatCmdValue(cmdHeartBeat);
                        Native.releaseCmdHeartBeat(cmdHeartBeat);
                        writeValue(values);
                    } else {
                        Log.d(TAG, "heartBeat: 等待超时");
                        success = false;
                    }
                    if (!success) {
                        resetConnection();
                        tryConnect();
                    }
                });
            }
        } else {
            Log.d(TAG, "heartBeat: 设备未连接");
        }
    }

    /**
     * Writes the enter or exit set-mode command at once, without the gate, since the save flow
     * already holds it. True means only that the link was ready.
     */
    public final boolean sendSetModeCmd(boolean enterMode) {
        if (connectionState == 2) {
            long cmdSetMode = Native.makeSetModeCmd(0, enterMode);
            byte[] values = Native.getSetModeCmdValue(cmdSetMode);
            Native.releaseSetModeCmd(cmdSetMode);
            writeValue(values);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts a save on the calling thread, blocking up to about 10 seconds for the gate. An empty
     * list returns before any state changes and no listener is told. Otherwise it marks the save,
     * keeps the list and enters set mode; handleSetModeResult continues from the reply. A timeout
     * or an unwritable command resets the link, which also clears the caller's list.
     */
    public final void doSaveMap(List<Integer> indexes) {
        if (waitCanSend("doSaveMap")) {
            if (indexes.isEmpty()) {
                Log.d(TAG, "doSaveMap: 待下发列表为空");
                return;
            }
            enableSend = false;
            isSaving = true;
            exitSetMode = false;
            indexesToSave = indexes;
            if (sendSetModeCmd(true)) {
                return;
            }
            enableSend = true;
        } else {
            Log.d(TAG, "doSaveMap: 等待超时");
        }
        resetConnection();
        tryConnect();
    }

    /**
     * Writes the command that makes the device keep the pushed table; its reply reaches
     * handleSaveMapResult. Like sendSetModeCmd it skips the gate.
     */
    public final boolean sendSaveMapCmd() {
        if (connectionState == 2) {
            long cmdSaveMap = Native.makeSaveMapCmd(0);
            byte[] values = Native.getSaveMapCmdValue(cmdSaveMap);
            Native.releaseSaveMapCmd(cmdSaveMap);
            writeValue(values);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens a GATT client to the given address with autoConnect false, a direct attempt; the
     * outcome arrives in gattCallback.onConnectionStateChange. Needs an adapter from initialize.
     */
    public final synchronized void connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            Log.d(TAG, "connect: 蓝牙未初始化或未指定地址");
            return;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.d(TAG, "connect: 未发现设备 不能连接");
            return;
        }
        gatt = device.connectGatt(this, false, gattCallback);
        Log.d(TAG, "connect: 尝试建立新连接");
    }

    /**
     * Connects to the first bonded device that reports itself connected and whose name begins with
     * startName, a parameter that hides the field of the same name. If none matches it resets and
     * calls tryConnect after 500 ms, so polling repeats roughly every 1.5 seconds. Without an
     * adapter it returns with no retry.
     */
    public final synchronized void connectBondedDevice(String startName) {
        if (bluetoothAdapter != null) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                //通过反射判断已配对设备是否已连接
                boolean connected = true;
                // If the reflective call throws, connected stays true and the device is still
                // considered.
                if (isConnectedMethod != null) {
                    try {
                        connected = (boolean) isConnectedMethod.invoke(device);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
                if (connected && device.getName() != null) {
                    if (device.getName().startsWith(startName)) {
                        connectedDeviceName = device.getName();
                        connect(device.getAddress());
                        return;
                    }
                }
            }
            if (handler != null) {
                handler.postDelayed(() -> {
                    resetConnection();
                    tryConnect();
                }, 500);
            }
        }
    }

    /**
     * Looks up a characteristic of the receiver service on the current link. Returns null when
     * Bluetooth is not set up or connectionState is 0. A missing service or characteristic also
     * resets and reconnects before returning null, so callers only need to handle null.
     */
    public final BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
        if (bluetoothAdapter == null || gatt == null) {
            Log.d(TAG, "getCharacteristic: 蓝牙未初始化");
            return null;
        }
        BluetoothGattService service;
        BluetoothGattCharacteristic characteristic = null;
        if (connectionState == 0) {
            Log.d(TAG, "getCharacteristic: 未连接");
            return null;
        }
        //寻找GATT服务
        service = gatt.getService(RECEIVER_SERVICE_UUID);
        if (service == null) {
            Log.d(TAG, "getCharacteristic: 蓝牙设备GATT服务未发现");
            resetConnection();
            tryConnect();
            return null;
        }
        //获取特征值
        characteristic = service.getCharacteristic(uuid);
        if (characteristic == null) {
            Log.d(TAG, "getCharacteristic: 默认特征值未发现");
            resetConnection();
            tryConnect();
            return null;
        }
        return characteristic;
    }

    /**
     * Turns the device's key and mouse reporting on or off. The heartbeat stops while reports are
     * on and restarts when they go off, then the command is queued on the executor; its
     * acknowledgement returns as code 8. Calling it while not ready resets the link.
     */
    public void enableReadKeyMouse(boolean enable) {
        if (connectionState == 2) {
            if (enable) {  //停止心跳
                stopHeartBeat();
            } else {       //启动心跳
                startHeartBeat();
            }
            if (executorService != null && !executorService.isShutdown()) {
                executorService.execute(() -> {
                    Log.d(TAG, "enableReadKeyMouse: " + enable);
                    boolean success = true;
                    if (waitCanSend("enableReadKeyMouse")) {
                        enableSend = false;
                        long cmd = Native.buildReadKeyMouseCmd(enable);
                        byte[] data = Native.getReadKeyMouseCmdValue(cmd);
                        Native.releaseReadKeyMouseCmd(cmd);
                        writeValue(data);
                    } else {
                        Log.d(TAG, "enableReadKeyMouse: 等待超时");
                        success = false;
                    }
                    if (!success) {
                        resetConnection();
                        tryConnect();
                    }
                });
            }
        } else {
            Log.d(TAG, "enableReadKeyMouse: 设备未连接");
            resetConnection();
            tryConnect();
        }
    }

    //保存设备映射表
    public void saveMap(List<Integer> indexes) {
        // indexes must not be null: it is logged and then handed to doSaveMap, which blocks the
        // caller.
        Log.d(TAG, "saveMap: 需保存ID: " + indexes.toString());
        doSaveMap(indexes);
    }

    /**
     * Fly-mouse reports arrive without a request, like key and mouse reports, so the heartbeat
     * pauses while the fly-mouse cursor moves and restarts when it hides.
     */
    public void onFlyMouseStart() {
        stopHeartBeat();
    }

    public void onFlyMouseStop() {
        startHeartBeat();
    }

    /**
     * Writes caller-supplied raw bytes on the calling thread after taking the gate; the gate
     * reopens only if the device's reply is a code whose handler reopens it.
     */
    public void runPassThrough(byte[] data) {
        Log.d(TAG, "runPassThrough: ");
        boolean success = true;
        if (waitCanSend("runPassThrough")) {
            enableSend = false;
            writeValue(data);
            Log.e(TAG, "runPassThrough: 写透传");
        } else {
            Log.d(TAG, "runPassThrough: 等待超时");
            success = false;
        }
        if (!success) {
            resetConnection();
            tryConnect();
        }
    }

    /**
     * 发送数据到写入特征值
     *
     * @param data 外部数据
     */
    public final void writeValue(byte[] data) {
        // When getCharacteristic returns null nothing is written, and it has already reset if the
        // service or characteristic was missing; a write the stack refuses resets here. Callers
        // get no result either way.
        BluetoothGattCharacteristic characteristic = getCharacteristic(WRITE_UUID);
        if (characteristic != null) {
            characteristic.setValue(data);
            if (!gatt.writeCharacteristic(characteristic)) {
                Log.d(TAG, "writeValue: 写数据失败");
                resetConnection();
                tryConnect();
            }
        }
    }

    /**
     * 设置订阅特征值指定的接收通知
     *
     * @param characteristicUuid
     */
    private void setCharNotification(final UUID characteristicUuid) {
        // Enabling notifications takes two steps: setCharacteristicNotification lets the local
        // stack deliver them, and writing the enable value to the configuration descriptor tells
        // the device to send them.
        BluetoothGattCharacteristic characteristic = getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            return;
        }
        if (bluetoothAdapter == null || gatt == null) {
            Log.d(TAG, "setCharNotification: 蓝牙未初始化");
            return;
        }
        if (connectionState == 0) {
            Log.d(TAG, "setCharNotification: 未连接");
            return;
        }
        gatt.setCharacteristicNotification(characteristic, true);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // This descriptor write completes asynchronously; onServicesDiscovered waits a second
        // before the first command.
        gatt.writeDescriptor(descriptor);
    }

    //所有发送等待与等待超时设置在此
    public final boolean waitCanSend(String action) {
        // Polls the gate every 50 ms for at most 200 rounds, about 10 seconds, returning true as
        // soon as it opens. An interrupt, such as shutdownNow from resetConnection, returns false,
        // and every caller resets the link on false.
        int count = 200;
        while (!enableSend) {
            if (count <= 0) {
                return false;
            }
            try {
                Log.d(TAG, "waitCanSendData: " + action);
                Thread.sleep(50);
                count--;
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Continues a session after the user keeps the device's OS mode: sets AppState.ready so later
     * info replies skip the dialog, publishes the info and starts the batch read as handleInfoData
     * does for a matching device.
     */
    public void keepCurrentOs(HardwareInfo info) {
        AppState.ready = true;
        Log.d(TAG, "analysisReceiveData: 用户确定不切换OS");
        AppState.setHardwareInfo(info);
        for (DeviceEventListener listener : listeners) {
            handler.post(() -> listener.onReadHardwareInfoFinish(true));
        }
        if (readMapIndex < info.getTableCount()) {
            if (!batchRead(5)) {
                Log.d(TAG, "analysisReceiveData: 启动读映射表错误");
                resetConnection();
                tryConnect();
            }
        }
    }

    /**
     * Schedules one connection attempt a second later on the main thread: initialize, then
     * connectBondedDevice with the fixed name prefix. Nothing is scheduled in upgradeMode or while
     * handler is null, and the attempt does nothing if initialize refuses because no reset
     * happened since the last one.
     */
    public final synchronized void tryConnect() {
        if (upgradeMode) {
            Log.e(TAG, "tryConnect: 升级状态");
            return;
        }
        if (handler != null) {
            handler.postDelayed(() -> {
                if (initialize()) {
                    connectBondedDevice("HY_");
                } else {
                    Log.d(TAG, "tryConnect: 初始化蓝牙通信服务失败");
                }
            }, 1000);
        }
    }


    /**
     * Queues the OS-switch command with the phone's screen size. The job waits for the gate and
     * rebuilds the link on timeout; the reply returns as code 9 and reaches listeners through
     * onSwitchOs.
     */
    public void switchOs() {
        boolean success;
        if (connectionState == 2) {
            if (executorService != null && !executorService.isShutdown()) {
                executorService.execute(() -> {
                    Log.d(TAG, "switchOS: ");
                    if (waitCanSend("switchOS")) {
                        enableSend = false;
                        Point screenCompatSize = ScreenUtils.getScreenSize();
                        int width = screenCompatSize.x;
                        int height = screenCompatSize.y;
                        // The longer side is sent as width, so a 1080 x 2400 portrait screen goes
                        // out as 2400 wide and 1080 high.
                        int screenWidth = Math.max(width, height);
                        int screenHeight = Math.min(width, height);
                        long switchOsCmd = Native.makeSwitchOsCmd(0, screenHeight, screenWidth);
                        byte[] switchOsCmdBytes = Native.getSwitchOsCmdValue(switchOsCmd);
                        Native.releaseSwitchOsCmd(switchOsCmd);
                        writeValue(switchOsCmdBytes);
                    } else {
                        Log.d(TAG, "switchOS: 等待超时");
                        resetConnection();
                        tryConnect();
                    }
                });
            }
            success = true;
        } else {
            Log.d(TAG, "switchOS: 设备未连接");
            success = false;
        }
        if (!success) {
            Log.d(TAG, "switchDevicePlatform: 切换OS错误");
            resetConnection();
            tryConnect();
        }
    }


    //读硬件信息
    public void readInfo() {
        // First command of a session, queued by onServicesReady: sends the screen size and the
        // current time, and the reply reaches handleInfoData as code 1.
        Log.d(TAG, "readInfo: 读硬件信息");
        boolean success = true;
        if (waitCanSend("readInfo")) {
            enableSend = false;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            Point screenCompatSize = ScreenUtils.getScreenSize();
            int width = screenCompatSize.x;
            int height = screenCompatSize.y;
            // Same landscape ordering as switchOs, whatever the current orientation.
            int screenWidth = Math.max(width, height);
            int screenHeight = Math.min(width, height);
            long cmd = Native.buildInfoCmd(0, screenHeight, screenWidth, calendar);
            byte[] readInfoCmd = Native.getInfoCmdValue(cmd);
            Native.releaseInfoCmd(cmd);
            writeValue(readInfoCmd);
        } else {
            success = false;
            Log.d(TAG, "readInfo: 等待超时");
        }
        if (!success) {
            resetConnection();
            tryConnect();
        }
    }

    /**
     * Writes the chip-reset command on the calling thread after taking the gate; the reply returns
     * as code 7 and is reported through onReset.
     */
    public void sendReset() {
        Log.d(TAG, "reset: ");
        boolean success = true;
        if (waitCanSend("reset")) {
            enableSend = false;
            long cmd = Native.makeResetCmd();
            byte[] data = Native.getResetCmdValue(cmd);
            Native.releaseCmdReset(cmd);
            writeValue(data);
        } else {
            success = false;
            Log.d(TAG, "reset: 等待超时");
        }
        if (!success) {
            resetConnection();
            tryConnect();
        }
    }

    //清空映射表
    public void clearMap() {
        // Same pattern for clearing the device's map table; the reply returns as code 11 and
        // reaches onClearMap.
        Log.d(TAG, "clearMap: ");
        boolean success = true;
        if (waitCanSend("clearMap")) {
            enableSend = false;
            long cmd = Native.makeClearMapCmd();
            byte[] data = Native.getClearMapCmdValue(cmd);
            Native.releaseCmdClearMap(cmd);
            writeValue(data);
        } else {
            success = false;
            Log.d(TAG, "clearMap: 等待超时");
        }
        if (!success) {
            resetConnection();
            tryConnect();
        }
    }

}
