/*
 * Notice dialog from dialog_device_test whose confirm button closes it; the constructor flag
 * decides whether back or an outside touch can cancel it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixlevo.ect.R;

/**
 * 键鼠测试界面的设备未连接提示
 */
public class DeviceTestDialog extends Dialog implements View.OnClickListener {

    public DeviceTestDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_test);
        findViewById(R.id.id_device_test_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is registered, so any click here closes the dialog.
        dismiss();
    }
}
