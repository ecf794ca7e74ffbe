/*
 * Checks Bluetooth, overlay, camera, location, storage and install permissions for an activity.
 * Each check returns true only when the permission or feature is already available; otherwise it
 * starts the system request and returns false, and the outcome arrives later in the activity's
 * result callback under the code passed here: 119 Bluetooth enable, 120 overlay, 122 location, 123
 * storage, 125 camera, 127 install. For camera, location and storage, when the system says a
 * rationale should be shown, the method only shows a toast and makes no request.
 */
package app.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import app.text.StringHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlevo.ect.Ect;

public class PermissionHelper {

    /**
     * 检测蓝牙是否可用
     *
     * @return 蓝牙已开启：true；未开启蓝牙：false
     */
    public static boolean requestBluetoothPermission(AppCompatActivity activity) {
        // No runtime permission is checked here: the method reports whether Bluetooth is on, and
        // without a Bluetooth service it shows a toast and returns false.
        BluetoothManager bluetoothManager = (BluetoothManager) Ect.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Toast.makeText(activity, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        // A missing adapter is handled like a disabled one: the enable request is started, false
        // is returned, and the answer arrives in onActivityResult with code 119.
        if (adapter == null || !adapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent, 119);
            return false;
        }
        return true;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean checkOverlayPermission(Activity activity) {
        if (!Settings.canDrawOverlays(Ect.appContext)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The settings screen is opened for this app's own package through a "package:<name>"
            // URI; the answer arrives in onActivityResult with code 120.
            intent.setData(Uri.parse(StringHelper.newStringBuilder("package:").append(Ect.appContext.getPackageName()).toString()));
            activity.startActivityForResult(intent, 120);
            return false;
        }
        return true;
    }

    public static boolean checkCameraPermission(AppCompatActivity activity) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request is made only when no rationale is due; otherwise the user is told to
            // grant it by hand, and false is returned in both cases.
            if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 125);
            } else {
                Toast.makeText(activity, "已禁止了拍照权限，请手动打开", Toast.LENGTH_LONG).show();
                Log.e("d", "checkCameraPrivilege: 用户禁止了拍照权限");
            }
            return false;
        }
        return true;
    }

    public static boolean checkLocationPermission(AppCompatActivity activity) {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // Same flow as the camera check, answered with request code 122.
            if (!activity.shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        122);
            } else {
                Toast.makeText(activity, "已禁止位置权限申请，请手动打开", Toast.LENGTH_LONG).show();
                Log.e("d", "checkLocationPrivilege: 用户禁止了位置权限申请");
            }
            return false;
        }
        return true;
    }

    public static boolean checkStoragePermission(AppCompatActivity activity) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Same flow again, answered with request code 123.
            if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
            } else {
                Toast.makeText(activity, "已禁止存储访问权限，请手动打开", Toast.LENGTH_LONG).show();
                Log.e("d", "checkWriteExternalStoragePrivilege: 用户禁止了存储权限申请");
            }
            return false;
        }
        return true;
    }

    /**
     * 检测定位功能是否开启。
     *
     * @return true ：成功; false ：未开启
     */
    public static boolean isLocationServiceEnabled(AppCompatActivity activity) {
        // A missing LOCATION_MODE setting counts as disabled; any mode other than off counts as
        // enabled.
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * 检测安装应用权限, 结果在onRequestPermissionsResult中以请求码127返回
     */
    public static boolean checkInstallPermission(AppCompatActivity activity) {
        // Unlike the other checks there is no rationale branch: the request with code 127 is made
        // every time the permission is missing.
        if (activity.checkSelfPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 127);
            return false;
        }
        return true;
    }
}
