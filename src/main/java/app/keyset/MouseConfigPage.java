/*
 * Lets the user set two mouse sensitivities, left-right and up-down, each on a SeekBar with slow
 * and fast step buttons, plus a checkbox that keeps both bars equal. Save converts mouseButton's
 * location with ScreenUtils.convertPointScale. It packs that point with both progress values
 * through Native.buildMouseRotateCmd, wraps the result in a MapItem of type 4, stores it with
 * AppState.putSelectedItem(1, item) and marks the button modified. Cancel and save both ask
 * mapService to close the page. The sync flag is read from and written back to AppState.
 */
package app.keyset;

import android.graphics.Point;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.map.AppState;
import app.util.ScreenUtils;
import ui.floatwindow.FloatWindow;

import com.ixlevo.ect.Native;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.MapItem;
import com.ixlevo.ect.service.MapService;

public class MouseConfigPage extends FloatWindow implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    public MouseConfigPage(boolean touchModal, boolean landscape, boolean noLimits, float alpha) {
        super(touchModal, landscape, noLimits, alpha);
    }

    /**
     * Set by the caller; every use checks for null first.
     */
    public MapService mapService;
    public SeekBar leftRightSeekBar, upDownSeekBar;
    public TextView upDownValue, leftRightValue;
    public CheckBox syncCheckBox;
    /**
     * Set by the caller; save reads it without a null check, so it must be set before save is
     * clicked.
     */
    public MapButton mouseButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_config_mouse_config;
    }

    @Override
    public void bindViews() {
        TextView saveView = findView(R.id.id_mouse_config_save);
        saveView.setOnClickListener(this);
        TextView cancelView = findView(R.id.id_mouse_config_cancel);
        cancelView.setOnClickListener(this);

        final LinearLayout leftRightSlowView = findView(R.id.id_mouse_config_left_right_slow);
        leftRightSlowView.setOnClickListener(this);
        final LinearLayout leftRightFastView = findView(R.id.id_mouse_config_left_right_fast);
        leftRightFastView.setOnClickListener(this);
        this.leftRightSeekBar = findView(R.id.id_mouse_config_seekbar_left_right);
        this.leftRightSeekBar.setOnSeekBarChangeListener(this);
        this.leftRightValue = findView(R.id.id_mouse_config_left_right_value);
        // The label starts at the progress the layout gives, because no listener call has happened
        // yet.
        this.leftRightValue.setText(String.valueOf(leftRightSeekBar.getProgress()));

        final LinearLayout upDownSlowView = findView(R.id.id_mouse_config_up_down_slow);
        upDownSlowView.setOnClickListener(this);
        final LinearLayout upDownFastView = findView(R.id.id_mouse_config_up_down_fast);
        upDownFastView.setOnClickListener(this);
        this.upDownSeekBar = findView(R.id.id_mouse_config_seekbar_up_down);
        this.upDownSeekBar.setOnSeekBarChangeListener(this);
        this.upDownValue = findView(R.id.id_mouse_config_up_down_value);
        this.upDownValue.setText(String.valueOf(upDownSeekBar.getProgress()));

        this.syncCheckBox = findView(R.id.id_mouse_config_sync_adjust);
        // The saved flag is applied before the listener is attached, so restoring it does not run
        // onCheckedChanged, write AppState back or copy progress.
        syncCheckBox.setChecked(AppState.isSyncConfig());
        syncCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onFirstShow() {

    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.id_mouse_config_cancel:
                if (mapService != null) {
                    mapService.closeMouseConfigPage();
                }
                break;
            case R.id.id_mouse_config_save:
                // Unlike save, cancel stores nothing, and the chosen progress values are kept only
                // in the SeekBars.
                final Point point = ScreenUtils.convertPointScale(this.mouseButton.getLocation(), true);
                this.mouseButton.modified = true;
                long value = Native.buildMouseRotateCmd(point.x, point.y, leftRightSeekBar.getProgress(), upDownSeekBar.getProgress());
                MapItem item = new MapItem(4, value);
                AppState.putSelectedItem(1, item);
                if (mapService != null) {
                    mapService.closeMouseConfigPage();
                }
                break;
            case R.id.id_mouse_config_left_right_slow:
                adjustSeekBar(this.leftRightSeekBar, this.leftRightValue, false);
                // With sync on, a step on one axis is also applied to the other axis.
                if (syncCheckBox.isChecked()) {
                    adjustSeekBar(this.upDownSeekBar, this.upDownValue, false);
                }
                break;
            case R.id.id_mouse_config_left_right_fast:
                adjustSeekBar(this.leftRightSeekBar, this.leftRightValue, true);
                if (syncCheckBox.isChecked()) {
                    adjustSeekBar(this.upDownSeekBar, this.upDownValue, true);
                }
                break;
            case R.id.id_mouse_config_up_down_slow:
                adjustSeekBar(this.upDownSeekBar, this.upDownValue, false);
                if (syncCheckBox.isChecked()) {
                    adjustSeekBar(this.leftRightSeekBar, this.leftRightValue, false);
                }
                break;
            case R.id.id_mouse_config_up_down_fast:
                adjustSeekBar(this.upDownSeekBar, this.upDownValue, true);
                if (syncCheckBox.isChecked()) {
                    adjustSeekBar(this.leftRightSeekBar, this.leftRightValue, true);
                }
                break;
        }
    }

    /**
     * Moves a bar one step up or down and updates its label; a null bar is ignored.
     */
    public final void adjustSeekBar(SeekBar seekBar, TextView textView, boolean addOrReduce) {
        if (seekBar != null) {
            final int maxProgress = seekBar.getMax();
            int progressValue = seekBar.getProgress();
            if (addOrReduce) {
                // Stops one below the maximum: with a max of 100, progress 98 goes to 99, and 99
                // stays at 99.
                if (progressValue + 1 < maxProgress) {
                    progressValue++;
                }
            } else {
                // Stops at 2: progress 3 goes to 2, and 2 stays at 2.
                if (progressValue - 1 > 1) {
                    progressValue--;
                }
            }
            seekBar.setProgress(progressValue);
            // The label is also set here, because setProgress with an unchanged value does not
            // call onProgressChanged.
            textView.setText(String.valueOf(progressValue));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar != null) {
            switch (seekBar.getId()) {
                case R.id.id_mouse_config_seekbar_left_right:
                    if (this.leftRightValue != null) {
                        this.leftRightValue.setText(String.valueOf(seekBar.getProgress()));
                    }
                    // With sync on, setting the other bar calls this method again for that bar,
                    // which copies back the same value; SeekBar does not report an unchanged
                    // progress, so the echo stops after one round.
                    if (syncCheckBox.isChecked()) {
                        this.upDownSeekBar.setProgress(seekBar.getProgress());
                    }
                    break;
                case R.id.id_mouse_config_seekbar_up_down:
                    if (this.upDownValue != null) {
                        this.upDownValue.setText(String.valueOf(seekBar.getProgress()));
                    }
                    if (syncCheckBox.isChecked()) {
                        this.leftRightSeekBar.setProgress(seekBar.getProgress());
                    }
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The flag is kept in AppState, so bindViews restores it the next time the page is built.
        AppState.setSyncConfig(isChecked);
        if (isChecked) {
            // When sync is turned on, the left-right value wins and up-down is set to match it.
            final int progressValue = this.leftRightSeekBar.getProgress();
            this.upDownSeekBar.setProgress(progressValue);
        }
    }

    @Override
    public void onDismiss() {

    }
}
