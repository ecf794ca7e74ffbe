package com.ixlevo.ect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.provider.Settings;

import com.ixlevo.ect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The gif library's decoder is an Android-only native library: here its natives are no-ops, the asset is not
 * opened natively, and frames are 320x240. This class runs in its own sandbox and never touches libnative.so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = SwitchOsDemoActivityTest.ShadowGifInfoHandle.class)
public class SwitchOsDemoActivityTest {

    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class ShadowGifInfoHandle {
        @Implementation
        protected void __constructor__(AssetFileDescriptor afd) {
        }

        @Implementation
        protected static int getWidth(long gifInfoPtr) {
            return 320;
        }

        @Implementation
        protected static int getHeight(long gifInfoPtr) {
            return 240;
        }
    }

    @Test
    public void demoPlaysItsAnimationAndLeadsToBluetoothSettings() {
        ActivityController<SwitchOsDemoActivity> demo = Robolectric.buildActivity(SwitchOsDemoActivity.class).setup();
        GifImageView image = demo.get().findViewById(R.id.id_play_demo_image);
        assertTrue(((GifDrawable) image.getDrawable()).isPlaying());
        demo.get().findViewById(R.id.id_play_forward_bt_settings).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(demo.get()).getNextStartedActivity().getAction());
        assertTrue(demo.get().isFinishing());
        demo.pause().stop().destroy();
    }
}
