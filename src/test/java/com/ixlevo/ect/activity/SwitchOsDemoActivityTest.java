/*
 * Checks that tapping the demo screen's forward button opens Android's Bluetooth settings and that
 * the demo screen then finishes itself.
 */
package com.ixlevo.ect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.ixlevo.ect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SwitchOsDemoActivityTest {

    @Test
    public void demoLeadsToBluetoothSettings() {
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        ActivityController<SwitchOsDemoActivity> demo = Robolectric.buildActivity(SwitchOsDemoActivity.class).setup();
        demo.get().findViewById(R.id.id_play_forward_bt_settings).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(demo.get()).getNextStartedActivity().getAction());
        assertTrue(demo.get().isFinishing());
        // Tears the activity down once the checks are done.
        demo.pause().stop().destroy();
    }
}
