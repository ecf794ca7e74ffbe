/*
 * Drives the device firmware upgrade screen. onCreate takes the firmware path from the launching
 * intent and, if that file exists, registers progress and log listeners whose callbacks move the
 * progress bar and status text; otherwise the start button is disabled. Pressing start, with fine
 * location granted, runs startUpgrade, which copies the file to firmwares/user.zip under the app
 * files dir and binds BleService; the bind stops the heartbeat, resets the connection, sets the
 * service's upgrade flags and reconnects. When the device confirms the upgrade command in
 * onUpdateFirmware and the service is not yet in upgrade mode, the service is switched to it and
 * scans for a device named "DfuTarg". Completion, abort and error clear the upgrading flag and,
 * 200 ms later, run a static handler and cancel the DFU notification.
 */
package com.ixlevo.ect.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.map.AppState;
import app.map.PermissionHelper;
import app.activity.BaseActivity;
import app.device.DeviceEventListener;
import app.device.DeviceStateListener;
import app.util.ScreenUtils;
import app.util.SystemUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.service.BleService;

import java.io.File;
import java.util.Locale;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuLogListener;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 使用NRF DFU库完成设备固件升级
 */
public class DfuActivity extends BaseActivity implements View.OnClickListener, DeviceEventListener, DeviceStateListener {
    public static final String TAG = DfuActivity.class.getSimpleName();
    /**
     * Gates the status texts in the stage callbacks and blocks the home button; it is cleared on
     * completion, abort, error and manual cancel.
     */
    public boolean upgrading = false;
    /**
     * Source path from the intent extra; startUpgrade copies from it.
     */
    public String updateFilePath;

    /**
     * Destination of that copy, the absolute path of firmwares/user.zip.
     */
    public String firmwareFilePath;
    public ProgressBar progressBar;
    public TextView progressText;
    public Button startButton;
    /**
     * Used to abort the transfer; onClick aborts only when it is non-null.
     */
    public DfuServiceController dfuController;

    public BleService bleService;
    /**
     * Binding is what starts the upgrade sequence, so it is created only by startUpgrade, not in
     * onCreate.
     */
    public ServiceConnection bleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();

            if (bleService != null) {
                bleService.listeners.add(DfuActivity.this);
                // The heartbeat is stopped and the connection reset before both flags are set, and
                // tryConnect comes last so the new connection attempt starts with the flags
                // already set.
                bleService.stopHeartBeat();
                bleService.resetConnection();
                bleService.upgrading = true;
                bleService.dfuPending = true;

                bleService.tryConnect();
                Log.e(TAG, "onServiceConnected: 开始升级");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) { }
    };

    /**
     * Forwards every DFU library log event to logcat, with its device address and level.
     */
    public final DfuLogListener logListener = (deviceAddress, level, message) ->
            Log.e(TAG, "onLogEvent:  deviceAddress=" + deviceAddress + ", level=" + level + ", message=" + message);

    /**
     * Each stage callback logs, then shows a status text only while upgrading is set.
     */
    public final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnected(String deviceAddress) {
            Log.e(TAG, "onDeviceConnected: 连接");
            if (upgrading) {
                progressText.setText("已经连接");
            }
        }

        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Log.e(TAG, "onDeviceConnecting: 正在连接...");
            if (upgrading) {
                progressText.setText("正在连接设备...");
            }
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            Log.e(TAG, "onDeviceDisconnected: 断开");
            if (upgrading) {
                progressText.setText("断开");
            }
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            Log.e(TAG, "onDeviceDisconnecting: 正在断开...");
            if (upgrading) {
                progressText.setText("正在断开...");
            }
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            Log.e(TAG, "onEnablingDfuMode: 进入bootloader模式");
            if (upgrading) {
                progressText.setText("进入升级模式");
            }
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.e(TAG, "onDfuProcessStarting: 开始升级...");
            if (upgrading) {
                progressText.setText("开始升级...");
            }
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            Log.e(TAG, "onDfuProcessStarted: 升级");
            if (upgrading) {
                progressText.setText("升级");
            }
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // Unlike the stage callbacks this ignores upgrading; it disables start and shows the
            // percent, e.g. 42 gives a bar at 42 and the text "42%".
            startButton.setEnabled(false);
            progressBar.setProgress(percent);
            progressText.setText(String.format(Locale.CHINESE, "%d%%", percent));
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            Log.e(TAG, "onFirmwareValidating: 验证固件");
            if (upgrading) {
                progressText.setText("验证固件");
            }
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.e(TAG, "onDfuCompleted: 升级完成");
            if (upgrading) {
                progressText.setText("升级完成");
            }
            // Cleared before the abort call, so the home button is allowed again.
            upgrading = false;
            dfuController.abort();

            // Completion handling runs 200 ms later on the main thread. It also cancels
            // the DFU service notification.
            new Handler().postDelayed(() -> {
                handleTransferCompleted(DfuActivity.this);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(DfuBaseService.NOTIFICATION_ID);
            }, 200);
            // Removes a user.zip left at the external storage root, if one exists.
            File dfuFile = new File(Environment.getExternalStorageDirectory(), "user.zip");
            Log.e(TAG, "onDfuCompleted: " + dfuFile.getAbsolutePath());
            if (dfuFile.exists()) {
                dfuFile.delete();
            }

            // 删除已升级的固件包
            File[] dfuFiles = new File(getFilesDir(), "firmwares").listFiles();
            for (File file : dfuFiles) {
                if (file.exists()) {
                    Log.e(TAG, "onDfuCompleted: " + file.getAbsolutePath());
                    file.delete();
                }
            }

            // Clears the stored download result that onCreate uses as the target version label.
            AppState.saveFirmwareDownloadResult("");
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Log.e(TAG, "onDfuAborted: 升级终止");
            // handleUploadCanceled, run 200 ms later, only logs.
            upgrading = false;
            progressText.setText("升级终止");

            new Handler().postDelayed(() -> {
                handleUploadCanceled(DfuActivity.this);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(DfuBaseService.NOTIFICATION_ID);
            }, 200);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.e(TAG, "onError: 发生错误: " + message);
            // The error message is shown in the status text together with a fixed prefix.
            upgrading = false;
            progressText.setText(String.format(Locale.CHINESE, "发生错误: %s", message));

            new Handler().postDelayed(() -> {
                resetAfterError(DfuActivity.this);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(DfuBaseService.NOTIFICATION_ID);
            }, 200);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dfu);
        ScreenUtils.configureActionBar(this, R.layout.actionbar_firmware_udpate);

        TextView updateFileName = findViewById(R.id.id_update_file_name);
        progressBar = findViewById(R.id.id_update_progress);
        progressText = findViewById(R.id.id_update_progress_text);
        startButton = findViewById(R.id.id_update_start);
        startButton.setOnClickListener(this);

        // The launching intent must carry this extra; the path is only checked here and copied
        // later by startUpgrade.
        updateFilePath = getIntent().getStringExtra("com.ixlevo.ect.activity.DfuActivity.UPDATE_FILE");
        File selectedFirmwareFile = new File(updateFilePath);
        if (selectedFirmwareFile.exists()) {
            String downloadFileName = AppState.getFirmwareDownloadResult();
            // The stored download name is shown without its extension, e.g. "fw2.zip" becomes
            // "fw2".
            updateFileName.setText("升级目标版本： " + downloadFileName.replace(".zip", ""));

            // 注册更新监听器
            DfuServiceListenerHelper.registerProgressListener(this, progressListener);
            DfuServiceListenerHelper.registerLogListener(this, logListener);
        } else {
            updateFileName.setText("固件升级文件未发现");
            startButton.setEnabled(false);
        }

        // The answers arrive in onRequestPermissionsResult, and a storage grant there starts the
        // upgrade directly.
        PermissionHelper.requestBluetoothPermission(this);
        PermissionHelper.checkLocationPermission(this);
        PermissionHelper.checkStoragePermission(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
        DfuServiceListenerHelper.unregisterLogListener(this, logListener);
        if (bleService != null) bleService.listeners.remove(this);
        // unbindService throws IllegalArgumentException when this activity never bound, as when
        // start was never pressed, so the failure is caught and only printed.
        try {
            unbindService(bleConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // While upgrading, the home button shows a toast and is consumed without finishing.
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            if (upgrading) {
                showToast("正在升级 不能退出", false);
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listeners are dropped while paused and added again in onResume, so progress updates
        // reach the views only while the screen is in front.
        DfuServiceListenerHelper.unregisterLogListener(this, logListener);
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 122 only the fine location result matters; a denial disables start,
        // since onClick refuses to upgrade without it.
        if (requestCode == 122) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "onRequestPermissionsResult: 获得位置权限");
                    } else {
                        Log.d(TAG, "onRequestPermissionsResult: 禁止位置权限");
                        showToast("禁止了位置权限，不能就行升级", true);
                        startButton.setEnabled(false);
                    }
                }
            }
        } else if (requestCode == 123) {
            // For request code 123 the first WRITE_EXTERNAL_STORAGE entry decides: a grant starts
            // the upgrade, a denial disables start, and the loop stops there.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "onRequestPermissionsResult: 获得存储权限");
                        startUpgrade();
                    } else {
                        Log.d(TAG, "onRequestPermissionsResult: 禁止存储权限");
                        showToast("禁止了存储访问权限，不能进行升级", true);
                        startButton.setEnabled(false);
                    }
                    // 只处理读写权限
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DfuServiceListenerHelper.registerLogListener(this, logListener);
        DfuServiceListenerHelper.registerProgressListener(this, progressListener);
    }

    @Override
    public void onUpdateFirmware(boolean success) {
        if (success) {
            Log.d(TAG, "updateFirmware: 设备升级指令响应");
            /*
             * 重置连接状态
             */
            if (!bleService.upgradeMode) {
                bleService.upgradeMode = true;
                bleService.resetConnection();
                if (bleService.upgradeMode) {
                    if (bleService.initialize()) {
                        Log.d(BleService.TAG, "scanDeviceByNameForUpdate: 开始扫描升级设备");
                        // The service reports scan results to this activity, filtered by the name
                        // set next.
                        bleService.deviceStateListener = this;
                        bleService.startName = "DfuTarg";
                        BluetoothLeScanner bluetoothLeScanner = bleService.bluetoothAdapter.getBluetoothLeScanner();
                        // Stopping first keeps the same callback from being registered for two
                        // scans at once.
                        bluetoothLeScanner.stopScan(bleService.scanCallback);
                        bluetoothLeScanner.startScan(bleService.scanCallback);
                    }
                } else {
                    Log.e(BleService.TAG, "scanDeviceByName: 未在升级状态");
                }
            }
        } else {
            showToast("升级固件设备响应状态错误", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 119 with a cancelled result disables start and shows a long toast.
        if (requestCode == 119 && resultCode == RESULT_CANCELED) {
            showToast("拒绝启动蓝牙 不能升级设备", true);
            startButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Without fine location nothing runs and a long toast is shown; with it, the start button
        // either starts the upgrade or, while upgrading with a controller, aborts and clears the
        // progress views.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (view.getId() == R.id.id_update_start) {
                if (!upgrading) {
                    startUpgrade();
                } else if (dfuController != null) {
                    upgrading = false;
                    progressBar.setProgress(0);
                    progressText.setText("");
                    dfuController.abort();
                }
            }
        } else {
            showToast("无位置权限无法升级，请手动打开权限", true);
        }
    }

    /**
     * Each step runs only if the one before it succeeded: a stale user.zip is deleted, the file is
     * copied, and BleService is bound; a failed delete or copy shows toast #1 or #2 and stops. If
     * the storage check fails, nothing happens here.
     */
    public final void startUpgrade() {
        boolean upgradeFileReady = true;
        if (PermissionHelper.checkStoragePermission(this)) {   // 准备开始升级
            /*
             * 准备升级文件
             */
            File firmwareDir = new File(getFilesDir(), "firmwares");
            File newFirmwareFile = new File(firmwareDir, "user.zip");
            if (newFirmwareFile.exists()) {
                upgradeFileReady = newFirmwareFile.delete();
                if (!upgradeFileReady) {
                    showToast("升级文件处理错误#1", false);
                }
            }
            if (upgradeFileReady) {
                firmwareFilePath = newFirmwareFile.getAbsolutePath();
                upgradeFileReady = SystemUtils.copyFileByPath(updateFilePath, firmwareFilePath);
                if (!upgradeFileReady) {
                    showToast("升级文件处理错误#2", false);
                }
            }
            if (upgradeFileReady) {
                progressBar.setProgress(0);
                progressText.setText("");

                bindService(new Intent(this, BleService.class), bleConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Relies on activity.bleService being bound. It clears the service's upgrading flag, leaves
     * upgrade mode with a reset and reconnect if that mode is set, disables start so the same file
     * is not flashed again, and clears the stored hardware info and both item lists.
     */
    public static void handleTransferCompleted(DfuActivity activity) {
        Log.e(TAG, "onTransferCompleted: ");
        BleService bleService = activity.bleService;
        // 如果DFU升级完成了，那么取消升级状态
        bleService.upgrading = false;
        if (bleService.upgradeMode) {
            bleService.upgradeMode = false;
            bleService.resetConnection();
            bleService.tryConnect();
        }

        // 禁用升级按钮，防止再次更新。
        activity.startButton.setEnabled(false);
        AppState.setHardwareInfo(null);
        AppState.releaseAll(AppState.selectedItems);
        AppState.releaseAll(AppState.mapItems);
    }

    public static void resetAfterError(DfuActivity activity) {
        //Nothing to reset
    }

    public static void handleUploadCanceled(DfuActivity activity) {
        Log.e(TAG, "onUploadCanceled: ");
        // 不用处理
    }

    /**
     * Uses the application context, so the toast does not depend on this activity's lifetime.
     */
    public final void showToast(String message, boolean longDuration) {
        Toast.makeText(Ect.appContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
