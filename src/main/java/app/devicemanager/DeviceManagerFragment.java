/*
 * Binds BleService when created and, if a game was chosen earlier, starts and binds MapService
 * with that game as target. BleService then reports connection and device events through the
 * listener methods, which update the text views. Once hardware info is read, the app and firmware
 * update checks run and a pass-through loop starts: fetch a hex command, write it on the service's
 * executor, report it, and fetch again after a successful report. Picking games goes through
 * AppSelectDialog, whose callback resets targetPackage and pushes it to MapService. onDestroy
 * detaches from BleService and unbinds both services.
 */
package app.devicemanager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.user.ApiClient;
import app.api.user.AppUpdateObserver;
import app.api.user.DownloadCountListObserver;
import app.api.user.DownloadCountObserver;
import app.api.user.LatestFirmwareObserver;
import app.api.user.PassThroughObserver;
import app.api.user.PassThroughRunStatusObserver;
import app.device.ConnectionListener;
import app.device.DeviceEventListener;
import app.dialog.AppSelectDialog;
import app.map.AppState;
import app.util.SystemUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.activity.CheckKeyMouseActivity;
import com.ixlevo.ect.activity.FunctionConfigActivity;
import com.ixlevo.ect.activity.SwitchOsDemoActivity;
import com.ixlevo.ect.pojo.AppInfo;
import com.ixlevo.ect.pojo.HardwareInfo;
import com.ixlevo.ect.pojo.HeartBeat;
import com.ixlevo.ect.pojo.ResultAppUpdate;
import com.ixlevo.ect.pojo.ResultLatestFirmware;
import com.ixlevo.ect.pojo.ResultPassThrough;
import com.ixlevo.ect.service.BleService;
import com.ixlevo.ect.service.MapService;

import java.io.File;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 设备管理: 设备连接状态、选择映射的游戏、功能设置和键鼠测试入口，
 * 读到设备信息后检查应用和固件更新，并执行服务器下发的透传命令。
 */
public class DeviceManagerFragment extends Fragment implements ConnectionListener, DeviceEventListener,
        View.OnClickListener {
    public static final String TAG = DeviceManagerFragment.class.getSimpleName();

    /**
     * 透传命令执行状态上报完成
     */
    public interface PassThroughTaskListener {
        /**
         * Receives whether the run status of a pass-through command was reported; runPassThrough
         * hands this listener to RunStatusCallback.
         */
        void onTaskFinish(boolean success);
    }

    // RouterActivity扫描出的本地应用
    public List<AppInfo> allApps;

    // 映射的游戏包名
    public String targetPackage;

    /**
     * Assigned in onCreateView and written by the device callbacks and by showDeviceState.
     */
    public TextView connectStateText;
    public TextView batteryText;
    public TextView usbText;
    public TextView firmwareText;
    public TextView selectedGameText;

    /**
     * Stays null until the bind completes, which is why onDestroy checks it before detaching.
     */
    public BleService bleService;
    /**
     * Registers for device events and hosts the iOS-mode dialog of the service.
     */
    public ServiceConnection bleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The fragment joins the service's listeners list and is assigned as its
            // connectionListener, replacing whatever was there.
            bleService = ((BleService.LocalBinder) service).getService();
            bleService.listeners.add(DeviceManagerFragment.this);
            bleService.connectionListener = DeviceManagerFragment.this;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the event listener is removed here; connectionListener is cleared in onDestroy.
            bleService.listeners.remove(DeviceManagerFragment.this);
        }
    };

    /**
     * Usable while mapServiceBound is true; startMapService relies on that flag to choose between
     * writing the target here and binding.
     */
    public MapService mapService;
    public boolean mapServiceBound = false;
    /**
     * MapService shows the float menu while the selected game is on top in landscape.
     */
    public ServiceConnection mapServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mapService = ((MapService.LocalBinder) service).getService();
            // MapService gets a back reference and the current target, so a target chosen while
            // the bind was pending is picked up here.
            mapService.deviceManager = DeviceManagerFragment.this;
            mapService.targetPackage = targetPackage;
            mapServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the next startMapService binds again instead of writing to the lost
            // service.
            mapServiceBound = false;
        }
    };

    /**
     * Once a command's run status is reported, the next command waiting on the server is fetched.
     */
    public final PassThroughTaskListener passThroughTaskListener = success -> {
        Log.d(TAG, "passThrough: 上报执行状态 " + success);
        // A failed report ends the loop; in this code the only other caller of
        // fetchPassThroughCommand is onReadHardwareInfoFinish.
        if (success) {
            fetchPassThroughCommand();
        }
    };

    /**
     * A newer app is downloaded to files/app/ect.apk; the mine tab offers it from the saved result.
     */
    public final ApiClient.ResultCallback<ResultAppUpdate> appUpdateCallback = new ApiClient.ResultCallback<ResultAppUpdate>() {
        @Override
        public void onSuccess(ResultAppUpdate result) {
            ResultAppUpdate.AppInfo appInfo = result.getData();
            // A non-zero code or missing data counts as no update and is recorded as a failed
            // download.
            if (result.getCode() != 0 || appInfo == null) {
                AppState.saveAppDownloadResult(false);
                return;
            }
            File apkFile = new File(new File(Ect.appContext.getFilesDir(), "app"), "ect.apk");
            ApiClient.instance.downloadFile(appInfo.getPath(), apkFile, success -> {
                // The outcome is saved whether or not the download worked; only a success also
                // reports a download count, with no callback for its result.
                AppState.saveAppDownloadResult(success);
                if (success) {
                    ApiClient.instance.api.getAppDownloadCount(appInfo.getId())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new DownloadCountObserver(ApiClient.instance, null));
                }
            });
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e(TAG, "checkAppUpdate: ", throwable);
        }
    };

    /**
     * A newer firmware is downloaded to files/firmwares under its version name, which the function
     * settings and the DFU screen show without ".zip".
     */
    public final ApiClient.ResultCallback<ResultLatestFirmware> firmwareUpdateCallback = new ApiClient.ResultCallback<ResultLatestFirmware>() {
        @Override
        public void onSuccess(ResultLatestFirmware result) {
            ResultLatestFirmware.Firmware firmware = result.getData();
            // No update when the code is non-zero or data is missing; unlike the app check,
            // nothing is saved in that case.
            if (result.getCode() != 0 || firmware == null) {
                return;
            }
            // For version 1.2.0 the file becomes files/firmwares/1.2.0.zip and the saved name is
            // 1.2.0.zip.
            String fileName = firmware.getVersion() + ".zip";
            File firmwareFile = new File(new File(Ect.appContext.getFilesDir(), "firmwares"), fileName);
            ApiClient.instance.downloadFile(firmware.getFirmwarePath(), firmwareFile, success -> {
                if (success) {
                    // saveFirmwareDownloadResult is called only after a finished download, never
                    // after a failed one.
                    AppState.saveFirmwareDownloadResult(fileName);
                    ApiClient.instance.api.getFirmwareDownloadCount(firmware.getId())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new DownloadCountListObserver(ApiClient.instance, null));
                }
            });
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e(TAG, "checkFirmwareUpdate: ", throwable);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // This binding lasts as long as the fragment and is undone in onDestroy.
        activity.bindService(new Intent(activity, BleService.class), bleConnection, Context.BIND_AUTO_CREATE);

        // 上次选择的游戏
        List<AppInfo> selectedApps = AppState.filterSelectedApps(allApps);
        // allApps must be assigned before onCreate, since the saved selection is filtered from it;
        // the first selected game becomes the target.
        if (!selectedApps.isEmpty()) {
            targetPackage = selectedApps.get(0).getPackageName();
            startMapService();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_manager, container, false);
        connectStateText = view.findViewById(R.id.id_device_connect_state);
        batteryText = view.findViewById(R.id.id_device_battery);
        usbText = view.findViewById(R.id.id_device_usb);
        firmwareText = view.findViewById(R.id.id_device_firmware);
        selectedGameText = view.findViewById(R.id.id_device_selected_game);
        // The label lists every selected game, while MapService is given only targetPackage.
        selectedGameText.setText("映射游戏: " + AppState.getSelectedAppNames());
        view.findViewById(R.id.id_device_select_game).setOnClickListener(this);
        view.findViewById(R.id.id_device_function_config).setOnClickListener(this);
        view.findViewById(R.id.id_device_check_key_mouse).setOnClickListener(this);
        view.findViewById(R.id.id_device_switch_os_demo).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        // If the bind never completed there is nothing to detach, but the unbind below still runs.
        if (bleService != null) {
            bleService.listeners.remove(this);
            bleService.connectionListener = null;
        }
        activity.unbindService(bleConnection);
        // MapService is unbound only if its connection was made; being started with startService,
        // it keeps running after the unbind.
        if (mapServiceBound) {
            mapServiceBound = false;
            activity.unbindService(mapServiceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_device_select_game:
                // onGameSelected is the dialog's callback; the three other ids open activities.
                new AppSelectDialog(getActivity(), allApps, this::onGameSelected).show();
                break;
            case R.id.id_device_function_config:
                startActivity(new Intent(getActivity(), FunctionConfigActivity.class));
                break;
            case R.id.id_device_check_key_mouse:
                startActivity(new Intent(getActivity(), CheckKeyMouseActivity.class));
                break;
            case R.id.id_device_switch_os_demo:
                startActivity(new Intent(getActivity(), SwitchOsDemoActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * AppSelectDialog has saved the selection: a picked game becomes the target, and when the
     * target is unpicked the first remaining game takes its place.
     */
    public void onGameSelected(AppInfo appInfo) {
        List<AppInfo> selectedApps = AppState.filterSelectedApps(allApps);
        // The dialog has already saved the toggled selection, so containment tells whether appInfo
        // was added or removed. Example: with [A, B] selected and A the target, tapping A leaves
        // [B] and B becomes the target; removing the last game sets the target to null.
        if (selectedApps.contains(appInfo)) {
            targetPackage = appInfo.getPackageName();
        } else {
            targetPackage = selectedApps.isEmpty() ? null : selectedApps.get(0).getPackageName();
        }
        selectedGameText.setText("映射游戏: " + AppState.getSelectedAppNames());
        // Runs even when the target became null, so MapService receives the current value.
        startMapService();
    }

    public void startMapService() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, MapService.class);
        // startService keeps MapService alive beyond the binding; the bind is what hands it this
        // fragment and the target.
        activity.startService(intent);
        if (mapServiceBound) {
            // Already bound: the new target is written straight in; otherwise onServiceConnected
            // copies it when the bind completes.
            mapService.targetPackage = targetPackage;
        } else {
            activity.bindService(intent, mapServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        // getActivity returns null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public void onSwitchOsConfirm(HardwareInfo hardwareInfo, FragmentActivity activity, DialogInterface dialog, int which) {
        // Both dialog answers are passed on to BleService; dialog and which are not used here.
        bleService.switchOs();
    }

    @Override
    public void onKeepOsConfirm(HardwareInfo hardwareInfo, DialogInterface dialog, int which) {
        bleService.keepCurrentOs(hardwareInfo);
    }

    @Override
    public void onReadyComm(boolean success) {
        // The success flag is not checked; the text changes again in onReadMapFinish or
        // onDisconnect.
        connectStateText.setText("设备已连接，正在读取设备信息...");
    }

    /**
     * The app version and the device's model and firmware version are known from here on.
     */
    @Override
    public void onReadHardwareInfoFinish(boolean success) {
        // success is not checked; the values come from AppState.hardwareInfo, which
        // fetchPassThroughCommand reads again.
        HardwareInfo hardwareInfo = AppState.hardwareInfo;
        showDeviceState(hardwareInfo.getUsb1(), hardwareInfo.getUsb2(), hardwareInfo.getBat());
        firmwareText.setText("固件版本: " + hardwareInfo.getFirmwareVersion());
        checkUpdates(hardwareInfo);
        fetchPassThroughCommand();
    }

    @Override
    public void onReadMapFinish(boolean success) {
        connectStateText.setText(success ? "设备已连接" : "读取设备映射数据失败");
    }

    @Override
    public void onHeartBeat(HeartBeat data) {
        // Each heartbeat refreshes battery and USB state between hardware reads.
        showDeviceState(data.getUsb1(), data.getUsb2(), data.getBat());
    }

    @Override
    public void onDisconnect() {
        // Firmware and selected-game labels keep their last values after a disconnect.
        connectStateText.setText("设备未连接");
        batteryText.setText("");
        usbText.setText("");
    }

    /**
     * After the switch the device is paired again as an Android device; the demo shows how and
     * leads to the Bluetooth settings.
     */
    @Override
    public void onSwitchOs(boolean success) {
        if (success) {
            startActivity(new Intent(getActivity(), SwitchOsDemoActivity.class));
        } else {
            Toast.makeText(getContext(), "切换Android模式失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void showDeviceState(byte usb1, byte usb2, byte bat) {
        // bat is printed as its byte number followed by %, and any non-zero USB byte counts as
        // connected.
        batteryText.setText("电量: " + bat + "%");
        usbText.setText("USB1: " + (usb1 != 0 ? "已连接" : "未连接") + "    USB2: " + (usb2 != 0 ? "已连接" : "未连接"));
    }

    public void checkUpdates(HardwareInfo hardwareInfo) {
        ApiClient client = ApiClient.instance;
        // Both requests run on the io scheduler and return on the main thread independently of
        // each other; the observers pass results to the two callbacks above.
        client.api.getLatestAppUpdate(true, AppState.getAppVersionName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppUpdateObserver(client, appUpdateCallback));
        client.api.getLatestFirmware(hardwareInfo.getHardwareVersion(), hardwareInfo.getFirmwareVersion())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LatestFirmwareObserver(client, firmwareUpdateCallback));
    }

    /**
     * 取服务器给本设备的透传命令(十六进制串)，写入设备后上报执行状态
     */
    public void fetchPassThroughCommand() {
        HardwareInfo hardwareInfo = AppState.hardwareInfo;
        // Without a UUID there is no device id to ask for, so nothing is fetched.
        if (hardwareInfo == null || hardwareInfo.getUuid() == null) {
            return;
        }
        // The full UUID as a hex string is the device id, used for this request and again for the
        // status report.
        String deviceId = SystemUtils.bytesToHex(hardwareInfo.getUuid(), hardwareInfo.getUuid().length);
        ApiClient client = ApiClient.instance;
        client.api.getPassThroughCommand(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PassThroughObserver(client, new ApiClient.ResultCallback<ResultPassThrough>() {
                    @Override
                    public void onSuccess(ResultPassThrough result) {
                        String cmd = result.getData();
                        // A non-zero code, a null or an empty command ends the loop.
                        if (result.getCode() != 0 || cmd == null || cmd.isEmpty()) {
                            return;
                        }
                        runPassThrough(deviceId, cmd);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "fetchPassThroughCommand: ", throwable);
                    }
                }));
    }

    /**
     * runPassThrough blocks until the device can take the command, so it runs on the service's
     * command thread.
     */
    public void runPassThrough(String deviceId, String cmd) {
        // Each pair of hex digits becomes one byte: "0A1F" gives {0x0A, 0x1F}. With an odd length
        // the last digit is dropped, and a non-hex pair throws NumberFormatException before the
        // connection check.
        byte[] data = new byte[cmd.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(cmd.substring(i * 2, i * 2 + 2), 16);
        }
        // The command runs only when connectionState is 2; otherwise it is dropped without a
        // report, so the loop stops.
        if (bleService.connectionState != 2) {
            Log.d(TAG, "runPassThrough: 设备未连接");
            return;
        }
        // Write and report run in order on the executor; the report is subscribed from there and
        // its result returns on the main thread to passThroughTaskListener.
        bleService.executorService.execute(() -> {
            bleService.runPassThrough(data);
            ApiClient.instance.api.reportExecuteStatus(deviceId, cmd)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PassThroughRunStatusObserver(ApiClient.instance, new RunStatusCallback(passThroughTaskListener)));
        });
    }
}
