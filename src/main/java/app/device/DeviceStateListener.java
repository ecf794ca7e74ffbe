/*
 * Shows a device-state message to the user, long or short depending on the flag.
 */
package app.device;

/**
 * 固件升级界面的设备状态提示
 */
public interface DeviceStateListener {
    void showToast(String message, boolean longDuration);
}
