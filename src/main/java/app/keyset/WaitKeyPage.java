/*
 * Waits for a tap anywhere on its window. The tap runs waitKeyCallback and then asks mapService to
 * close the page. Both are public fields the caller sets; either one may be null, and then it is
 * skipped.
 */
package app.keyset;

import android.view.View;
import android.widget.RelativeLayout;

import app.device.CompletionCallback;
import ui.floatwindow.FloatWindow;

import com.ixlevo.ect.R;
import com.ixlevo.ect.service.MapService;

public class WaitKeyPage extends FloatWindow implements View.OnClickListener {

    public WaitKeyPage(boolean touchModal, boolean landscape, boolean noLimits, float alpha) {
        super(touchModal, landscape, noLimits, alpha);
    }

    public CompletionCallback waitKeyCallback;

    public MapService mapService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_config_wait_key;
    }

    @Override
    public void bindViews() {
        final RelativeLayout relativeLayout = findView(R.id.id_wait_key_window);
        // If the layout has no such view, bindViews still completes, and taps do nothing.
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(this);
        }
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
    public void onClick(View view) {
        // The callback runs before closeWaitKey, so it sees the page while it is still open.
        if (this.waitKeyCallback != null) {
            this.waitKeyCallback.onComplete();
        }
        if (this.mapService != null) {
            mapService.closeWaitKey();
        }
    }
}
