/*
 * Receives wired key and mouse events; implementers must handle both event types, while the
 * save-map callback only logs unless it is overridden.
 */
package app.device;

import android.util.Log;

import com.ixlevo.ect.pojo.KeyData;
import com.ixlevo.ect.pojo.MouseData;

/**
 * 设备线控相关事件
 */
public interface KeyMouseListener {
    /////////////////////////////////////////////////////////////////
    /**
     * 硬件键鼠映射：保存映射关系
     */
    default void onSaveMap(boolean success) {
        Log.d("c", "onSaveMap: ");
    }

    /////////////////////////////////////////////////////////////////
    /**
     * 键鼠事件
     */
    void onKey(KeyData data);

    void onMouse(MouseData data);

}
