/*
 * Floating dialog that builds a direction-key mapping from two seek bars (radius and delay), a
 * radio group choosing one of two key layouts, and an optional switch key captured from the next
 * key or mouse input. Pressing the switch-key button sets waitingForKey and asks mapService to
 * show a wait prompt and start reading input. onKey or onMouse then take the first input that has
 * both a name and a value, tick the checkbox and stop reading. Save packs these settings with the
 * converted button position into a long via Native.buildDirKeyCmd, stores it as the selected item,
 * then falls through to the cancel path that stops reading and closes the dialog. mapService and
 * directionButton are never assigned in this class, so they must be set before clicks arrive.
 */
package app.keyset;

import android.graphics.Point;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.device.CompletionCallback;
import app.device.KeyMouseListener;
import app.map.AppState;
import app.util.KeyMapping;
import app.util.ScreenUtils;
import ui.floatwindow.FloatWindow;

import com.ixlevo.ect.Native;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.KeyData;
import com.ixlevo.ect.pojo.KeyMouseValue;
import com.ixlevo.ect.pojo.MapItem;
import com.ixlevo.ect.pojo.MouseData;
import com.ixlevo.ect.service.MapService;

public class DirectionKeyDialog extends FloatWindow implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener, KeyMouseListener, CompletionCallback {
    public MapButton directionButton;
    public SeekBar radiusSeekBar;
    public TextView radiusValue;
    public SeekBar delaySeekBar;
    public TextView delayValue;
    public MapService mapService;
    /**
     * True puts type 1 into the saved command and false type 2; only the radio group changes it.
     */
    public boolean wasd = true;
    public Button switchKeyButton;
    /**
     * Set by the switch-key button and cleared on a capture or by onComplete; onKey and onMouse
     * ignore all input while it is false.
     */
    public boolean waitingForKey;
    public String keyName;
    /**
     * Last captured switch key; save nulls it when the checkbox is unchecked, so the command then
     * carries 0 for both code and func.
     */
    public KeyMouseValue keyValue;
    public CheckBox useSwitchKeyBox;

    public DirectionKeyDialog(boolean modal, boolean landscape, boolean fullscreen, float alpha) {
        super(modal, landscape, fullscreen, alpha);
    }

    @Override
    public void onKey(KeyData keyData) {
        // An input with no name or no value is skipped and the dialog keeps waiting for the next
        // one.
        if (waitingForKey) {
            String name = KeyMapping.getKeyDataName(keyData);
            if (name != null) {
                KeyMouseValue keyValue = KeyMapping.toKeyValue(keyData);
                if (keyValue != null) {
                    this.keyName = name;
                    this.keyValue = keyValue;
                    switchKeyButton.setText(name);
                    useSwitchKeyBox.setChecked(true);
                    // The flag is cleared before reading stops so no later input can overwrite the
                    // captured key.
                    waitingForKey = false;
                    mapService.enableReadKeyMouse(false);
                    mapService.closeWaitKey();
                }
            }
        }
    }

    @Override
    public void onComplete() {
        // Ends the wait without a capture; any earlier keyName, keyValue and checkbox state are
        // kept as they were.
        waitingForKey = false;
        mapService.enableReadKeyMouse(false);
    }

    @Override
    public void onMouse(MouseData mouseData) {
        // Same capture steps as onKey, but the name and value come from the mouse mappings.
        if (waitingForKey) {
            String name = KeyMapping.getMouseName(mouseData);
            if (name != null) {
                KeyMouseValue keyValue = KeyMapping.mouseToKeyValue(mouseData);
                if (keyValue != null) {
                    this.keyName = name;
                    this.keyValue = keyValue;
                    switchKeyButton.setText(name);
                    useSwitchKeyBox.setChecked(true);
                    waitingForKey = false;
                    mapService.enableReadKeyMouse(false);
                    mapService.closeWaitKey();

                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_config_direction_key;
    }

    @Override
    public void bindViews() {
        this.<TextView>findClickableView(R.id.id_direction_key_save, this);
        this.<TextView>findClickableView(R.id.id_direction_key_cancel, this);

        this.<LinearLayout>findClickableView(R.id.id_direction_key_radius_low, this);
        this.<LinearLayout>findClickableView(R.id.id_direction_key_radius_high, this);
        radiusSeekBar = this.findView(R.id.id_direction_key_seekbar_radius);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        radiusValue = this.findView(R.id.id_direction_key_radius_value);
        // The label is filled once here because onProgressChanged only fires when the progress
        // later changes.
        radiusValue.setText(String.valueOf(radiusSeekBar.getProgress()));

        this.<LinearLayout>findClickableView(R.id.id_direction_key_delay_fast, this);
        this.<LinearLayout>findClickableView(R.id.id_direction_key_delay_slow, this);
        delaySeekBar = this.findView(R.id.id_direction_key_seekbar_delay);
        delaySeekBar.setOnSeekBarChangeListener(this);
        delayValue = this.findView(R.id.id_direction_key_delay_value);
        delayValue.setText(String.valueOf(delaySeekBar.getProgress()));

        // The group is not kept in a field; wasd follows it only through onCheckedChanged.
        RadioGroup typeGroup = this.findView(R.id.id_direction_key_type);
        typeGroup.setOnCheckedChangeListener(this);

        switchKeyButton = this.findView(R.id.id_direction_key_add_switch_key);
        switchKeyButton.setOnClickListener(this);
        this.waitingForKey = false;
        this.useSwitchKeyBox = this.findView(R.id.id_use_switch_key);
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
        int viewId = view.getId();
        switch (viewId) {
            case R.id.id_direction_key_save:
                // The button location goes through ScreenUtils.convertPointScale with true, and
                // only the resulting x and y enter the command.
                Point point = ScreenUtils.convertPointScale(directionButton.getLocation(), true);
                directionButton.modified = true;
                // An unchecked box discards any captured key even if one was picked earlier.
                if (!useSwitchKeyBox.isChecked()) {
                    keyValue = null;
                }
                // For example, layout type 1, no switch key, point (500, 300), radius 50 and delay
                // 10 give buildDirKeyCmd(1, 0, 0, 500, 300, 50, 10).
                long value = Native.buildDirKeyCmd(wasd ? 1 : 2,
                        keyValue != null ? keyValue.getKeyCode() : 0,
                        keyValue != null ? keyValue.getKeyFunc() : 0,
                        point.x,
                        point.y,
                        radiusSeekBar.getProgress(),
                        delaySeekBar.getProgress());
                MapItem mapItem = new MapItem(5, value);
                // The packed value is wrapped in a MapItem and stored in selected-item slot 0.
                AppState.putSelectedItem(0, mapItem);
            // Save has no break, so after storing it also runs this path; both buttons stop input
            // reading and close the dialog.
            case R.id.id_direction_key_cancel:
                mapService.enableReadKeyMouse(false);
                mapService.closeDirectionKeyDialog();
                break;
            case R.id.id_direction_key_radius_low:
                adjustSeekBar(radiusSeekBar, radiusValue, false);
                break;
            case R.id.id_direction_key_radius_high:
                adjustSeekBar(radiusSeekBar, radiusValue, true);
                break;
            case R.id.id_direction_key_delay_slow:
                // The slow button raises the delay value and the fast button lowers it.
                adjustSeekBar(delaySeekBar, delayValue, true);
                break;
            case R.id.id_direction_key_delay_fast:
                adjustSeekBar(delaySeekBar, delayValue, false);
                break;
            case R.id.id_direction_key_add_switch_key:
                // The flag is set before reading starts so input that arrives right away is
                // accepted by onKey or onMouse.
                waitingForKey = true;
                mapService.showWaitKey(this);
                mapService.enableReadKeyMouse(true);
                break;
        }
    }

    /**
     * Adjusts the SeekBar's progress and updates the corresponding TextView.
     *
     * @param seekBar  The SeekBar to be adjusted.
     * @param textView The TextView to display the progress value.
     * @param increase True to increase the progress, false to decrease.
     */
    public final void adjustSeekBar(SeekBar seekBar, TextView textView, boolean increase) {
        // Steps by one but only while the result stays strictly between 0 and max: with max 100,
        // progress 99 stays 99 on increase and 1 stays 1 on decrease; textView must be non-null
        // when seekBar is.
        if (seekBar != null) {
            int max = seekBar.getMax();
            int progress = seekBar.getProgress();
            if (increase) {
                if (progress + 1 < max) {
                    progress += 1;
                }
            } else {
                if (progress - 1 > 0) {
                    progress -= 1;
                }
            }
            // setProgress can also trigger onProgressChanged, which writes the same text to the
            // label.
            seekBar.setProgress(progress);
            textView.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar != null) {
            TextView valueText;
            // The label is picked by seek bar id; a seek bar with any other id is ignored.
            switch (seekBar.getId()) {
                case R.id.id_direction_key_seekbar_radius:
                    valueText = radiusValue;
                    break;
                case R.id.id_direction_key_seekbar_delay:
                    valueText = delayValue;
                    break;
                default:
                    return;
            }
            valueText.setText(String.valueOf(seekBar.getProgress()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int selectedType) {
        // Reads the group's checked id rather than the parameter; any other id leaves wasd
        // unchanged.
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        switch (checkedRadioButtonId) {
            case R.id.id_direction_key_wasd:
                wasd = true;
                break;
            case R.id.id_direction_key_udlr:
                wasd = false;
                break;
        }
    }


}
