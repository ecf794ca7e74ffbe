/*
 * Receives results and data from the connected hardware: readiness, OS switching, key-mouse
 * mapping, map clearing, reading and saving, hardware info, fly-mouse data, heartbeats,
 * disconnection and firmware updates. Every method has a default that only logs under a one-letter
 * tag, except onHeartBeat, which does nothing. Implementers therefore override just the events
 * they need.
 */
package app.device;

import android.util.Log;

import com.ixlevo.ect.pojo.DataFlyMouse;
import com.ixlevo.ect.pojo.HeartBeat;
import com.ixlevo.ect.pojo.KeyData;
import com.ixlevo.ect.pojo.MouseData;

/**
 * 设备硬件状态事件
 */
public interface DeviceEventListener {
    /////////////////////////////////////////////////////////////////
    /**
     * readyComm：准备通讯
     */
    default void onReadyComm(boolean success) {
        Log.d("a", "readyComm: " + success);
    }

    /**
     * switchOs：切换系统
     */
    default void onSwitchOs(boolean success) {
        Log.d("a", "switchOs: " + success);
    }

    /////////////////////////////////////////////////////////////////
    /**
     * 硬件键鼠映射：映射
     */
    default void onEnableKeyMouse(boolean success) {
        Log.d("a", "enableKeyMouse: " + success);
    }

    /////////////////////////////////////////////////////////////////
    /**
     * 键鼠事件
     */
    default void onReceiveKey(KeyData data) {
        // The default calls toString on the data, so a null argument throws unless the method is
        // overridden; the same holds for onReceiveMouse and onReceiveFlyMouse.
        Log.d("a", "receiveKey: " + data.toString());
    }

    default void onReceiveMouse(MouseData data) {
        Log.d("a", "receiveMouse: " + data.toString());
    }

    /////////////////////////////////////////////////////////////////
    /**
     * 硬件键鼠映射：恢复硬件键鼠
     */
    default void onReset(boolean success) {
        Log.d("a", "reset: " + success);
    }

    /////////////////////////////////////////////////////////////////
    /**
     * 硬件加速：清除映射关系
     */
    default void onClearMap(boolean success) {
        Log.d("a", "clearMap: " + success);
    }

    /**
     * 硬件加速：读取映射关系
     */
    default void onReadMapFinish(boolean success) {
        Log.d("a", "readMapFinish: " + success);
    }

    /**
     * 硬件加速：储存映射关系（映射关系完成）
     */
    default void onSaveMapFinish(boolean success) {
        Log.d("a", "saveMapFinish: " + success);
    }

    /////////////////////////////////////////////////////////////////
    default void onReadHardwareInfoFinish(boolean success) {
        Log.d("a", "readHardwareInfoFinish: " + success);
    }

    default void onReceiveFlyMouse(DataFlyMouse data) {
        Log.d("a", "==receiveFlyMouse: " + data.toString());
    }

    /**
     * Heartbeats get no default logging, so an unhandled heartbeat leaves nothing in the log.
     */
    default void onHeartBeat(HeartBeat data) {
    }

    /////////////////////////////////////////////////////////////////
    /**
     * 断开连接：断开连接
     */
    default void onDisconnect() {
        // Unlike most events here, this one carries no success flag.
        Log.d("a", "disconnect: ");
    }

    /**
     * OTA:升级固件命令
     */
    default void onUpdateFirmware(boolean success) {
        Log.d("a", "updateFirmware: " + success);
    }
}
