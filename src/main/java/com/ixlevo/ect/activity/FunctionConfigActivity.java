/*
 * Shows the device settings screen. It has a five-entry action list, a firmware-upgrade entry
 * flagged when a downloaded image exists, and app, firmware, phone, MAC and Android version
 * details that can be copied to the clipboard. onCreate binds BleService; serviceConnection stores
 * the service and registers this activity as a DeviceEventListener, and onDestroy unregisters and
 * unbinds it. Clear-map and factory-reset clicks hand work to the service's executor, and their
 * outcomes come back through onClearMap and onReset. The upgrade entry copies the stored image to
 * external storage and opens DfuActivity on it.
 */
package com.ixlevo.ect.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.text.StringHelper;
import app.map.AppState;
import app.map.PermissionHelper;
import app.activity.BaseActivity;
import app.adapter.FunctionMenuAdapter;
import app.device.DeviceEventListener;
import app.util.ScreenUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.FunctionConfigItem;
import com.ixlevo.ect.pojo.HardwareInfo;
import com.ixlevo.ect.service.BleService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 功能设置Activity.
 */
public class FunctionConfigActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, DeviceEventListener {

    public static final String logTag = FunctionConfigActivity.class.getSimpleName();

    /**
     * onItemClick dispatches on list position, so the entries added in onCreate must keep their
     * order: 0 clear map, 1 clear user data, 2 factory reset, 3 upgrade, 4 device info.
     */
    public List<FunctionConfigItem> configItems = new ArrayList<>();

    /**
     * 系统信息
     */
    public String systemInfo;
    /**
     * These fields are filled in onCreate and reused by onClick when building systemInfo.
     * firmwareVersion stays null when AppState.hardwareInfo was null.
     */
    public String appVersion;
    public String firmwareVersion;
    public String mobileModel;
    public String macAddress;
    public String systemVersion;

    /**
     * 最新固件版本
     */
    public String latestFirmware;

    /**
     * 蓝牙服务
     */
    public BleService bleService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_config);

        // 绑定蓝牙服务
        Intent bindIntent = new Intent(this, BleService.class);
        // Binding is asynchronous: bleService stays null until
        // serviceConnection.onServiceConnected runs, so list clicks before then take the
        // not-connected path.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);

        // 设置ActionBar
        ScreenUtils.configureActionBar(this, R.layout.actionbar_function_config);

        // 最新固件版本
        String firmwareDownloadResult = AppState.getFirmwareDownloadResult();
        // Example: a result "fw_1.2.zip" that exists under filesDir/firmwares becomes "最新固件:
        // fw_1.2", since replace drops every ".zip". An empty result or a missing file leaves it
        // null.
        latestFirmware = null;
        if (firmwareDownloadResult != null && !firmwareDownloadResult.isEmpty()) {
            File srcDir = new File(getFilesDir(), "firmwares");
            File srcFile = new File(srcDir, firmwareDownloadResult);
            if (srcFile.exists()) {
                String fileName = srcFile.getName().replace(".zip", "");
                latestFirmware = StringHelper.newStringBuilder("最新固件: ").append(fileName).toString();
            }
        }
        // latestFirmware leaves this block non-null. The same flag fills both boolean arguments of
        // the upgrade entry, and case 3 of onItemClick treats the empty value as nothing to
        // upgrade.
        boolean hasUpgrade = false;
        if (latestFirmware == null || latestFirmware.isEmpty()) {
            latestFirmware = "";
        } else {
            hasUpgrade = true;
        }

        // 菜单数据
        configItems.add(new FunctionConfigItem(R.drawable.clear_map, "清空设备映射", "清空设备中用户定义的按键映射数据", false, "", false));
        configItems.add(new FunctionConfigItem(R.drawable.clear_user_info, "清空用户数据", "清空手机中保存的用户数据", false, "", false));
        configItems.add(new FunctionConfigItem(R.drawable.device_reset, "设备恢复出厂设置", "", false, "", false));
        // 初始化固件升级菜单
        configItems.add(new FunctionConfigItem(R.drawable.device_update, "升级固件", "", hasUpgrade, latestFirmware, hasUpgrade));
        configItems.add(new FunctionConfigItem(R.drawable.hardware_info, "设备信息", "", false, "", false));

        FunctionMenuAdapter adapter = new FunctionMenuAdapter(this, R.layout.activity_function_config_item, configItems);
        ListView menuView = findViewById(R.id.id_function_setting_container);
        menuView.setAdapter(adapter);
        menuView.setOnItemClickListener(this);

        // 复制到剪贴板
        findViewById(R.id.id_function_setting_copy).setOnClickListener(this);

        // 应用版本号
        TextView textView = findViewById(R.id.id_app_version);
        appVersion = AppState.getAppVersionName();
        textView.setText(appVersion);

        // 固件版本号
        TextView firmwareVersionView = findViewById(R.id.id_firmware_version);
        // AppState.hardwareInfo is read once here; this label and firmwareVersion do not follow
        // later changes.
        HardwareInfo hardwareInfo = AppState.hardwareInfo;
        if (hardwareInfo != null) {
            firmwareVersion = hardwareInfo.getFirmwareVersion();
            firmwareVersionView.setText(firmwareVersion == null ? "" : firmwareVersion);
        } else {
            firmwareVersionView.setText("");
        }

        // 手机标识
        textView = findViewById(R.id.id_mobile_id);
        mobileModel = Build.MODEL;
        textView.setText(mobileModel);

        // MAC地址, 找不到wlan0时使用默认值
        TextView macAddressView = findViewById(R.id.id_mobile_mac);
        // The block below settles strMac as the formatted address, an empty string or the default.
        String strMac = "";
        // The labelled block lets a found address skip the default. "break macSearch" jumps past
        // it. A missing wlan0 or a SocketException falls through to "02:00:00:00:00:00".
        macSearch:
        {
            try {
                List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface face : interfaceList) {
                    if (face.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = face.getHardwareAddress();
                        // A wlan0 with no hardware address leaves the block before the default is
                        // assigned, so strMac stays empty.
                        if (macBytes == null) {
                            break macSearch;
                        }
                        StringBuilder macText = new StringBuilder();
                        for (byte b : macBytes) {
                            // With a Byte argument, %02X prints the unsigned two-digit hex form,
                            // so 0xA4 gives "A4:" rather than a negative value. Six bytes give 17
                            // characters once the trailing colon is removed.
                            macText.append(String.format("%02X:", b));
                        }

                        // An empty address array leaves the text empty; this guard keeps
                        // deleteCharAt from being called with -1.
                        if (macText.length() > 0) {
                            macText.deleteCharAt(macText.length() - 1);
                        }
                        strMac = macText.toString();
                        break macSearch;
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
            strMac = "02:00:00:00:00:00";
        }
        macAddressView.setText(strMac);
        macAddress = strMac;

        // 系统版本
        textView = findViewById(R.id.id_system_version);
        systemVersion = StringHelper.newStringBuilder("Android ").append(Build.VERSION.RELEASE).toString();
        textView.setText(systemVersion);
    }

    @Override
    public void onDestroy() {
        // The listener is removed before unbinding; the bleService reference itself is not
        // cleared.
        if (bleService != null) {
            bleService.listeners.remove(this);
        }

        unbindService(serviceConnection);

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:     // 清空设备映射
                // 清空设备映射数据, 仅在设备已连接(状态2)时发送
                BleService clearMapService = bleService;
                // The task captures clearMapService, which is read from bleService at click time.
                // A service not yet bound counts as not connected.
                Runnable clearMapTask = () -> clearMapService.clearMap();
                boolean clearMapSent = true;
                // Connection state 2 counts as connected. If the state is 2 but the executor is
                // missing or shut down, nothing is sent and the error toast is shown.
                if (clearMapService != null && clearMapService.connectionState == 2) {
                    ExecutorService clearMapExecutor = clearMapService.executorService;
                    if (clearMapExecutor != null && !clearMapExecutor.isShutdown()) {
                        // The task runs on the service's executor, not the UI thread. Its outcome
                        // arrives later through onClearMap, so the only toast here is for a
                        // request that never started.
                        clearMapService.executorService.execute(clearMapTask);
                    } else {
                        clearMapSent = false;
                    }
                } else {
                    Log.d(BleService.TAG, "clearMap: 设备未连接");
                    clearMapSent = false;
                }
                if (!clearMapSent) {
                    showToast("清空设备映射数据发生错误", false);
                }
                break;
            case 1:     // 清空用户数据
                // Success is reported straight away; AppState.clearCache returns nothing that is
                // checked.
                AppState.clearCache(getFilesDir());
                // 提示清空成功
                showToast("用户数据已清空", false);
                break;
            case 2:     // 恢复出厂设置
                // 仅在设备已连接(状态2)时发送
                BleService resetService = bleService;
                // Same pattern as case 0: the service is captured at click time and the task is
                // sent only when connectionState is 2 and the executor is live. The result arrives
                // through onReset.
                Runnable resetTask = () -> resetService.sendReset();
                boolean resetSent = true;
                if (resetService != null && resetService.connectionState == 2) {
                    ExecutorService resetExecutor = resetService.executorService;
                    if (resetExecutor != null && !resetExecutor.isShutdown()) {
                        resetService.executorService.execute(resetTask);
                    } else {
                        resetSent = false;
                    }
                } else {
                    Log.d(BleService.TAG, "reset: 设备未连接");
                    resetSent = false;
                }
                if (!resetSent) {
                    showToast("恢复出厂设置发生错误", false);
                }
                break;
            case 3:     // 升级固件
                // 判断是否有固件
                if (latestFirmware == null || latestFirmware.isEmpty()) {
                    Toast.makeText(this, "无需升级", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 判断位置服务是否启动
                if (!PermissionHelper.isLocationServiceEnabled(this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示信息")
                            .setMessage("位置服务未打开，不能升级。是否打开?")
                            .setPositiveButton("去设置", (dialog, which) -> {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            })
                            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                    builder.setCancelable(false);
                    builder.create().show();
                    return;
                }

                // 判断是否有外部存储权限
                if (!PermissionHelper.checkStoragePermission(this)) {
                    // A failed storage check returns without a message from this method.
                    return;
                }

                // 复制固件文件到外部存储
                String firmwareDownloadResult = AppState.getFirmwareDownloadResult();
                File srcDir = new File(getFilesDir(), "firmwares");
                File srcFile = new File(srcDir, firmwareDownloadResult);
                // The copy always lands as user.zip at the root of external storage. Any earlier
                // copy is deleted first, so a leftover file cannot pass the exists check below.
                File distFile = new File(Environment.getExternalStorageDirectory(), "user.zip");
                if (distFile.exists()) {
                    distFile.delete();
                }
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    distFile.createNewFile();
                    fis = new FileInputStream(srcFile);
                    fos = new FileOutputStream(distFile);
                    // 4096-byte buffer (1024 << 2). read returns -1 only at end of file, and each
                    // write uses len, so a short last chunk is copied exactly.
                    byte[] buf = new byte[1024 << 2];
                    int len;
                    while ((len = fis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }

                    fis.close();
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();

                    try {
                        if (fis != null) {
                            fis.close();
                        }

                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ex1) {
                        ex1.printStackTrace();
                    }
                    // A missing source or a failed copy leaves no good image, so DfuActivity is not
                    // opened.
                    distFile.delete();
                }

                Log.e(logTag, "onItemClick: " + distFile);
                // Whether user.zip exists is the only success signal, since the catch deletes it
                // on any IOException.
                if (distFile.exists()) {
                    Intent intent = new Intent(FunctionConfigActivity.this, DfuActivity.class);
                    // DfuActivity receives the path of the copied file under this extra key.
                    intent.putExtra("com.ixlevo.ect.activity.DfuActivity.UPDATE_FILE", distFile.toString());
                    FunctionConfigActivity.this.startActivity(intent);
                } else {
                    showToast("固件升级文件不存在", false);
                }
                break;
            case 4:     // 设备信息
                // The device-info entry does nothing when clicked.
                break;
            default:
                break;
        }
    }

    public final void showToast(String text, boolean longTime) {
        // Uses Ect.appContext rather than this activity, so the toast keeps no reference to the
        // screen. longTime picks LENGTH_LONG over LENGTH_SHORT.
        Toast.makeText(Ect.appContext, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.id_function_setting_copy:
                // The text is built on the first copy and then cached. Values that change later
                // are not picked up. A firmwareVersion that was never set shows as blank, as on
                // screen.
                if (systemInfo == null) {
                    String title = getResources().getString(R.string.self_info_tips);
                    String app = getResources().getString(R.string.app_version);
                    String firmware = getResources().getString(R.string.firmware_version);
                    String mobile = getResources().getString(R.string.mobile_id);
                    String mac = getResources().getString(R.string.mac_address);
                    String version = getResources().getString(R.string.system_version);
                    // Layout: the title on its own line, then label-and-value pairs for app,
                    // firmware, phone model, MAC and system version, separated by commas with none
                    // after the last.
                    systemInfo = title + "\n"
                            + app + appVersion + ","
                            + firmware + (firmwareVersion == null ? "" : firmwareVersion) + ","
                            + mobile + mobileModel + ","
                            + mac + macAddress + ","
                            + version + systemVersion;
                }

                ClipData clipData = ClipData.newPlainText("system_information", systemInfo);
                // The clipboard holds one item at a time, so this replaces whatever it held.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(clipData);
                showToast("复制成功", false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            // A null item is still handed to BaseActivity, which decides the return value.
            return super.onOptionsItemSelected(null);
        }

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to BleService.LocalBinder, whose getService gives the instance
            // whose listeners list then holds this activity.
            BleService.LocalBinder localBinder = (BleService.LocalBinder) iBinder;
            bleService = localBinder.getService();
            if (bleService != null) {
                // 注册设备事件监听器
                bleService.listeners.add(FunctionConfigActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only unregisters. bleService keeps its reference, so later clicks still read its
            // connectionState and executor.
            if (bleService != null) {
                bleService.listeners.remove(FunctionConfigActivity.this);
            }
        }
    };

    @Override
    public void onClearMap(boolean succeed) {
        // A failed clear only shows the error toast and returns early.
        if (!succeed) {
            showToast("清空设备映射数据发生错误", false);
            return;
        }
        showToast("设备映射数据已清空", false);

        // A clear or reset that the device refuses keeps the cached map; one that succeeds clears the
        // cached map and selected items.
        AppState.releaseAll(AppState.mapItems);
        AppState.releaseAll(AppState.selectedItems);
    }

    @Override
    public void onReset(boolean succeed) {
        // Same handling as onClearMap: a failure only shows a toast, while success also releases
        // AppState.mapItems and AppState.selectedItems.
        if (!succeed) {
            showToast("恢复出厂设置发生错误", false);
            return;
        }
        showToast("设备已恢复出厂设置", false);

        AppState.releaseAll(AppState.mapItems);
        AppState.releaseAll(AppState.selectedItems);
    }
}
