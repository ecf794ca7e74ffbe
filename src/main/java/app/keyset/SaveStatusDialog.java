/*
 * A floating status dialog with one text view. Tapping its layout dismisses the map service's info
 * dialog. When the dialog is linked to a bound device-manager fragment, the tap also closes the
 * map configuration and unbinds that fragment's map service. dismissAfterDelay waits two seconds
 * on a background thread, then runs a ClickRunnable for this dialog on the UI thread.
 */
package app.keyset;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.devicemanager.DeviceManagerFragment;
import androidx.fragment.app.FragmentActivity;

import ui.floatwindow.FloatWindow;

import com.ixlevo.ect.R;
import com.ixlevo.ect.service.MapService;

public class SaveStatusDialog extends FloatWindow implements View.OnClickListener {
    public MapService mapService;
    public TextView infoText;
    public SaveStatusDialog(boolean touchModal, boolean landscape, boolean noLimits, float alpha) {
        super(touchModal, landscape, noLimits, alpha);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_save_status_dialog;
    }

    @Override
    public void bindViews() {
        infoText = findView(R.id.id_save_status_dialog_info);
        RelativeLayout layout = findView(R.id.id_save_status_dialog);
        if(layout != null) {
            layout.setOnClickListener(this);
        };
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onFirstShow() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View v) {
        if(mapService != null) {
            FloatWindow floatWindow = mapService.infoDialog;
            if(floatWindow != null) {
                floatWindow.dismiss();
                // Clearing the reference keeps a later tap from dismissing the same window again.
                mapService.infoDialog = null;
            }
        }

        // The unbind part needs deviceManager and bound set by the caller, and the fragment still
        // attached to an activity.
        if (deviceManager == null || !bound) return;
        Activity activity = deviceManager.getActivity();
        if (activity == null) return;
        deviceManager.mapService.closeMapConfig();
        // The flag is cleared before unbinding so the same connection is not unbound twice.
        if (deviceManager.mapServiceBound) {
            deviceManager.mapServiceBound = false;
            activity.unbindService(deviceManager.mapServiceConnection);
        }
    }

    public DeviceManagerFragment deviceManager;
    public boolean bound;

    public void dismissAfterDelay(FragmentActivity activity) {
        new Thread(()-> {
            try {
                // The wait runs on its own thread so the UI thread is not blocked; runOnUiThread
                // brings the follow-up back onto it.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(new ClickRunnable(this));
        }).start();

    }
}
