/*
 * Turns live keyboard and mouse reports from the device behind BleService into a visual test
 * screen. onCreate binds BleService, and once it is bound the activity registers as a listener and
 * turns key/mouse reading on; onDestroy turns reading off, removes the listener and unbinds. Each
 * mouse or key report first resets its icons or key labels to the idle look, then highlights only
 * what that report marks as pressed, so the screen shows the latest report alone. One Handler
 * carries two delayed tasks: a connection hint after five seconds and a wheel icon reset one
 * second after the last wheel report.
 */
package com.ixlevo.ect.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.activity.BaseActivity;
import app.device.DeviceEventListener;
import app.dialog.DeviceTestDialog;
import app.util.KeyMapping;
import app.util.ScreenUtils;

import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.KeyData;
import com.ixlevo.ect.pojo.MouseData;
import com.ixlevo.ect.service.BleService;

/**
 * Receives onReceiveMouse and onReceiveKey through BleService.listeners once bound; the start
 * button and the return view are handled by onClick.
 */
public class CheckKeyMouseActivity extends BaseActivity implements View.OnClickListener, DeviceEventListener {
    public static final String TAG = CheckKeyMouseActivity.class.getSimpleName();

    /**
     * Created in onCreate and used for both delayed tasks; onDestroy removes both from it so
     * neither runs after the screen is gone.
     */
    public Handler handler;
    /**
     * Set only when the service binds, true only if connectionState is 2 at that moment;
     * onDisconnect does nothing, so connectHintTask sees the bind-time value.
     */
    public boolean bleConnected;

    public ImageView middleButtonIcon;
    public ImageView rightButtonIcon;
    public ImageView leftButtonIcon;
    public ImageView wheelUpIcon;
    public ImageView wheelDownIcon;
    public ImageView sideUpIcon;
    public ImageView sideDownIcon;

    public Button key1Button;
    public Button key2Button;
    public Button key3Button;
    public Button key4Button;
    public Button key5Button;
    public Button key6Button;
    public ImageView enterKeyIcon;
    public ImageView shiftKeyIcon;
    public ImageView ctrlKeyIcon;
    public ImageView windowsKeyIcon;
    public ImageView altKeyIcon;

    public BleService bleService;
    /**
     * Binding completes asynchronously, so bleService stays null until onServiceConnected runs,
     * which is why onDestroy checks it before use.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
            if (bleService != null) {
                bleService.listeners.add(CheckKeyMouseActivity.this);
                bleService.enableReadKeyMouse(true);
                // Read once here; later changes in the service's connection state are not copied
                // into bleConnected by this class.
                bleConnected = bleService.connectionState == 2;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (bleService != null) {
                bleService.listeners.remove(CheckKeyMouseActivity.this);
            }
        }
    };

    /**
     * Posted 5000 ms after onCreate; if no connected state was recorded by then, including when
     * the service never bound, it shows DeviceTestDialog once.
     */
    public Runnable connectHintTask = new Runnable() {
        @Override
        public void run() {
            if (!bleConnected) {
                DeviceTestDialog dialog = new DeviceTestDialog(CheckKeyMouseActivity.this, false);
                dialog.show();
            }
        }
    };

    /**
     * Puts both wheel icons back to the plain image; the null checks let it run harmlessly
     * whenever it fires.
     */
    public Runnable resetMouseIconsTask = new Runnable() {
        @Override
        public void run() {
            if (wheelUpIcon != null) {
                wheelUpIcon.setImageResource(R.drawable.mouse);
            }
            if (wheelDownIcon != null) {
                wheelDownIcon.setImageResource(R.drawable.mouse);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout is inflated into the full-screen window.
        ScreenUtils.setActivityFullScreen(this);
        setContentView(R.layout.activity_check_key_mouse);

        // The no-argument Handler uses the current thread's Looper; onCreate runs on the main
        // thread, so both tasks touch views on that thread.
        handler = new Handler();

        findViewById(R.id.id_device_test_return).setOnClickListener(this);
        key1Button = findViewById(R.id.id_key1);
        key2Button = findViewById(R.id.id_key2);
        key3Button = findViewById(R.id.id_key3);
        key4Button = findViewById(R.id.id_key4);
        key5Button = findViewById(R.id.id_key5);
        key6Button = findViewById(R.id.id_key6);
        enterKeyIcon = findViewById(R.id.id_enter_key_test);
        shiftKeyIcon = findViewById(R.id.id_shift_key_test);
        ctrlKeyIcon = findViewById(R.id.id_ctrl_key_test);
        windowsKeyIcon = findViewById(R.id.id_windows_key_test);
        altKeyIcon = findViewById(R.id.id_alt_key_test);

        wheelUpIcon = findViewById(R.id.id_mouse_wheel_up_test);
        leftButtonIcon = findViewById(R.id.id_mouse_left_test);
        middleButtonIcon = findViewById(R.id.id_mouse_middle_test);
        rightButtonIcon = findViewById(R.id.id_mouse_right_test);
        sideUpIcon = findViewById(R.id.id_mouse_key_up);
        wheelDownIcon = findViewById(R.id.id_mouse_wheel_down_test);
        sideDownIcon = findViewById(R.id.id_mouse_key_down_test);

        // Scheduled before binding, so the hint still fires if the service never connects.
        handler.postDelayed(connectHintTask, 5000);
        // BIND_AUTO_CREATE starts BleService if it is not already running; the result arrives in
        // serviceConnection.
        bindService(new Intent(this, BleService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // bleService is null if binding never completed, in which case there is nothing to disable
        // or unregister.
        if (bleService != null) {
            bleService.enableReadKeyMouse(false);
            bleService.listeners.remove(this);
        }
        unbindService(serviceConnection);

        handler.removeCallbacks(resetMouseIconsTask);
        handler.removeCallbacks(connectHintTask);
        super.onDestroy();
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onReceiveMouse(MouseData mouseData) {
        // Every button icon returns to idle first, so a button released since the last report
        // stops showing as pressed.
        leftButtonIcon.setImageResource(R.drawable.mouse);
        middleButtonIcon.setImageResource(R.drawable.mouse);
        rightButtonIcon.setImageResource(R.drawable.mouse);
        sideUpIcon.setImageResource(R.drawable.mouse_key);
        sideDownIcon.setImageResource(R.drawable.mouse_key);

        // Each button is tested on its own, so several can light at once, e.g. left and right
        // clicked in the same report.
        if (mouseData.isLeftClick()) {
            leftButtonIcon.setImageResource(R.drawable.mouse_left);
        }
        if (mouseData.isRightClick()) {
            rightButtonIcon.setImageResource(R.drawable.mouse_right);
        }
        if (mouseData.isMiddleClick()) {
            middleButtonIcon.setImageResource(R.drawable.mouse_middle);
        }
        if (mouseData.isSideDown()) {
            sideDownIcon.setImageResource(R.drawable.mouse_key_down);
        }
        if (mouseData.isSideUp()) {
            sideUpIcon.setImageResource(R.drawable.mouse_key_up);
        }

        // Wheel down takes precedence when both directions are set, and each branch also clears
        // the other direction's icon.
        if (mouseData.isWheelDown()) {
            wheelUpIcon.setImageResource(R.drawable.mouse);
            wheelDownIcon.setImageResource(R.drawable.mouse_wheel_down);
        } else if (mouseData.isWheelUp()) {
            wheelUpIcon.setImageResource(R.drawable.mouse_wheel_up);
            wheelDownIcon.setImageResource(R.drawable.mouse);
        } else {
            // With no wheel movement both icons go idle now, and the pending reset is cancelled so
            // nothing stays scheduled.
            wheelUpIcon.setImageResource(R.drawable.mouse);
            wheelDownIcon.setImageResource(R.drawable.mouse);

            handler.removeCallbacks(resetMouseIconsTask);
            return;
        }

        // Each wheel report moves the reset to 1000 ms after it.
        handler.removeCallbacks(resetMouseIconsTask);
        // E.g. wheel reports at 0 ms and 600 ms leave a single reset pending, which fires at 1600
        // ms.
        handler.postDelayed(resetMouseIconsTask, 1000);
    }

    @Override
    public void onReceiveKey(KeyData keyData) {
        // Modifier icons and all six key labels are cleared first, so keys released since the
        // previous report disappear.
        enterKeyIcon.setImageResource(R.drawable.enter);
        shiftKeyIcon.setImageResource(R.drawable.shift);
        ctrlKeyIcon.setImageResource(R.drawable.ctrl);
        windowsKeyIcon.setImageResource(R.drawable.windows);
        altKeyIcon.setImageResource(R.drawable.alt);

        key1Button.setText("");
        key2Button.setText("");
        key3Button.setText("");
        key4Button.setText("");
        key5Button.setText("");
        key6Button.setText("");

        // The six key slots are handled alike: a name equal to Enter, in any case, lights the
        // Enter icon instead of labeling the button; any other non-null name is lowercased and has
        // "keypad" removed, e.g. "Keypad5" becomes "keypad5" then "5"; a null name never equals
        // Enter and leaves the button blank.
        if ("Enter".equalsIgnoreCase(KeyMapping.getKeyName(keyData.getKey1()))) {
            enterKeyIcon.setImageResource(R.drawable.enter_selected);
        } else {
            String key1Name = KeyMapping.getKeyName(keyData.getKey1());
            if (key1Name != null) {
                key1Button.setText(key1Name.toLowerCase().replace("keypad", ""));
            }
        }
        if ("Enter".equalsIgnoreCase(KeyMapping.getKeyName(keyData.getKey2()))) {
            enterKeyIcon.setImageResource(R.drawable.enter_selected);
        } else {
            String key2Name = KeyMapping.getKeyName(keyData.getKey2());
            if (key2Name != null) {
                key2Button.setText(key2Name.toLowerCase().replace("keypad", ""));
            }
        }
        if ("Enter".equalsIgnoreCase(KeyMapping.getKeyName(keyData.getKey3()))) {
            enterKeyIcon.setImageResource(R.drawable.enter_selected);
        } else {
            String key3Name = KeyMapping.getKeyName(keyData.getKey3());
            if (key3Name != null) {
                key3Button.setText(key3Name.toLowerCase().replace("keypad", ""));
            }
        }
        if ("Enter".equalsIgnoreCase(KeyMapping.getKeyName(keyData.getKey4()))) {
            enterKeyIcon.setImageResource(R.drawable.enter_selected);
        } else {
            String key4Name = KeyMapping.getKeyName(keyData.getKey4());
            if (key4Name != null) {
                key4Button.setText(key4Name.toLowerCase().replace("keypad", ""));
            }
        }
        if ("Enter".equalsIgnoreCase(KeyMapping.getKeyName(keyData.getKey5()))) {
            enterKeyIcon.setImageResource(R.drawable.enter_selected);
        } else {
            String key5Name = KeyMapping.getKeyName(keyData.getKey5());
            if (key5Name != null) {
                key5Button.setText(key5Name.toLowerCase().replace("keypad", ""));
            }
        }
        if ("Enter".equalsIgnoreCase(KeyMapping.getKeyName(keyData.getKey6()))) {
            enterKeyIcon.setImageResource(R.drawable.enter_selected);
        } else {
            String key6Name = KeyMapping.getKeyName(keyData.getKey6());
            if (key6Name != null) {
                key6Button.setText(key6Name.toLowerCase().replace("keypad", ""));
            }
        }

        // Left and right variants share one icon for Ctrl, Shift and Alt; for Windows only the
        // left flag is checked.
        if (keyData.isLeftCtrl() || keyData.isRightCtrl()) {
            ctrlKeyIcon.setImageResource(R.drawable.ctrl_selected);
        }
        if (keyData.isLeftShift() || keyData.isRightShift()) {
            shiftKeyIcon.setImageResource(R.drawable.shift_selected);
        }
        if (keyData.isLeftAlt() || keyData.isRightAlt()) {
            altKeyIcon.setImageResource(R.drawable.alt_selected);
        }
        if (keyData.isLeftWindow()) {
            windowsKeyIcon.setImageResource(R.drawable.windows_selected);
        }
    }

    @Override
    public void onEnableKeyMouse(boolean enable) {
        // Only logs; the screen does not change when reading is enabled.
        Log.d(TAG, "enableKeyMouse: 启动实时读键盘鼠标");
    }

    @Override
    public void onClick(View view) {
        // Only the return view finishes the activity; other ids are ignored.
        if (view == null) return;
        int viewId = view.getId();
        if (viewId == R.id.id_device_test_return) {
            finish();
        }
    }
}
