/*
 * Static helpers shared by the screens, with no state beyond the log tag. Tip text is shown on a
 * caller's TextView and cleared later on the caller's Handler. The phone-number, hex and file
 * helpers work on their arguments alone. The APK, foreground-app and online-report helpers reach
 * the system through the application context Ect.appContext. uploadDeviceInfo also reads the login
 * and hardware state from AppState, turns the hardware UUID into text with bytesToHex and always
 * ends by running the caller's Runnable.
 */
package app.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import app.api.user.ApiClient;
import app.map.AppState;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.pojo.DataOnline;
import com.ixlevo.ect.pojo.HardwareInfo;
import com.ixlevo.ect.pojo.ResultOnline;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 系统工具: 提示文字, 手机号码检查, 十六进制, 文件, 前台应用和设备上线上报
 */
public class SystemUtils {
    public static final String TAG = "SystemUtils";

    /**
     * Shows msg in the tip view for two seconds, then clears it and runs after (may be null).
     */
    public static void showTipText(Handler handler, TextView tipView, String msg, Runnable after) {
        tipView.setText(msg);
        // Each call schedules its own clear. A second tip shown within two seconds of the first is
        // therefore cleared when the first call's timer fires.
        handler.postDelayed(() -> {
            tipView.setText("");
            if (after != null) {
                after.run();
            }
        }, 2000);
    }

    // 中国大陆手机号码: 1 开头的 11 位数字
    public static boolean isPhoneNumber(String number) {
        // matches needs the whole string to fit: a 1, a digit from 3 to 9, then nine digits. For
        // example, 13812345678 passes, while 12812345678 and any 12-digit entry fail. A null
        // number throws NullPointerException.
        return number.matches("1[3-9]\\d{9}");
    }

    public static String byteToHex(byte b) {
        // Masking with 0xFF lifts a negative byte into 0..255 before formatting. For example,
        // (byte) -1 gives FF and 10 gives 0A: always two uppercase digits.
        return String.format("%02X", b & 0xFF);
    }

    /**
     * Converts only the first len bytes, so len 0 gives an empty string. A len above data.length
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String bytesToHex(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(byteToHex(data[i]));
        }
        return sb.toString();
    }

    public static boolean copyFileByPath(String srcPath, String dstPath) {
        // Try-with-resources closes both streams on every path. An existing destination is
        // overwritten. A missing source throws FileNotFoundException, an IOException, so the
        // method logs and returns false.
        try (InputStream is = new FileInputStream(srcPath); OutputStream os = new FileOutputStream(dstPath)) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream. Only the n bytes actually read are
            // written, since the last chunk is usually shorter than 4096.
            for (int n = is.read(buffer); n != -1; n = is.read(buffer)) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFileByPath: ", e);
            return false;
        }
    }

    public static void deleteFileOrDirectory(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children go first because a directory can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDirectory(child);
            }
        }
        file.delete();
    }

    // 读取 apk 文件的版本名, 不是有效的 apk 时返回 null
    public static String getApkVersionName(File apkFile) {
        PackageInfo info = Ect.appContext.getPackageManager().getPackageArchiveInfo(apkFile.getPath(), 0);
        return info == null ? null : info.versionName;
    }

    // 前台应用的包名 (需要使用情况访问权限), 没有记录时返回 null
    public static String getTopPackageName() {
        UsageStatsManager manager = (UsageStatsManager) Ect.appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Looks back only one minute. If no app was used in that window, the list has no entries
        // and the method returns null.
        List<UsageStats> statsList = manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - 60 * 1000, now);
        UsageStats top = null;
        if (statsList != null) {
            for (UsageStats stats : statsList) {
                // The entry with the latest last-used time wins. With a strict greater-than, the
                // first of two equal timestamps is kept.
                if (top == null || stats.getLastTimeUsed() > top.getLastTimeUsed()) {
                    top = stats;
                }
            }
        }
        return top == null ? null : top.getPackageName();
    }

    /**
     * Reports the account, the phone and the connected device (if any) as online, then runs done
     * whether the report succeeds or fails.
     */
    public static void uploadDeviceInfo(Runnable done) {
        DataOnline data = new DataOnline();
        data.setUserName(AppState.userName);
        data.setToken(AppState.token);
        data.setMobileModel(Build.MODEL);
        data.setGameName(AppState.getSelectedAppNames());
        // The hardware fields are filled only when hardwareInfo is set. The id is filled only when
        // a UUID is present, written as two uppercase hex digits per byte; a 16-byte UUID gives 32
        // characters.
        HardwareInfo info = AppState.hardwareInfo;
        if (info != null) {
            data.setDeviceVersion(info.getHardwareVersion());
            data.setFirmwareVersion(info.getFirmwareVersion());
            if (info.getUuid() != null) {
                data.setHardwareId(bytesToHex(info.getUuid(), info.getUuid().length));
            }
        }
        ApiClient.instance.reportOnline(data, new ApiClient.ResultCallback<ResultOnline>() {
            @Override
            public void onSuccess(ResultOnline result) {
                done.run();
            }

            @Override
            public void onError(Throwable throwable) {
                // A failure is only logged. done runs on both paths, so the caller's next step
                // never waits on this report.
                Log.e(TAG, "uploadDeviceInfo: ", throwable);
                done.run();
            }
        });
    }
}
