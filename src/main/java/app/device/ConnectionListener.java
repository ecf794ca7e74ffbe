package app.device;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.ixlevo.ect.pojo.HardwareInfo;

/**
 * 设备连接时需要用户确认的事件
 */
public interface ConnectionListener {
    /**
     * 显示确认对话框的界面
     */
    FragmentActivity getHostActivity();

    /**
     * 用户选择切换至Android模式
     */
    void onSwitchOsConfirm(HardwareInfo hardwareInfo, FragmentActivity activity, DialogInterface dialog, int which);

    /**
     * 用户选择不切换，保持当前模式
     */
    void onKeepOsConfirm(HardwareInfo hardwareInfo, DialogInterface dialog, int which);
}
