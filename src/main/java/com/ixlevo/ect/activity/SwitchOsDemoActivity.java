/*
 * Plays a GIF from the app assets as a demo and offers two exits: one closes the screen, the other
 * closes it and opens the system Bluetooth settings.
 */
package com.ixlevo.ect.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import app.activity.BaseActivity;
import app.util.ScreenUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SwitchOsDemoActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_switch_os_demo );
        ScreenUtils.configureActionBar( this, R.layout.actionbar_switch_os_demo );

        GifImageView view = findViewById( R.id.id_play_demo_image );
        try {
            // openFd works only for assets stored uncompressed in the package; a compressed asset
            // makes it throw, which lands in the catch below.
            AssetFileDescriptor assetFileDescriptor = Ect.appContext.getAssets().openFd( "switchOS.gif" );
            // The file is read from the descriptor instead of being decoded in memory first.
            GifDrawable drawable = new GifDrawable( assetFileDescriptor );
            view.setImageDrawable( drawable );
            drawable.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        findViewById( R.id.id_play_demo_close ).setOnClickListener( v -> {
            // Each listener is set on a single view, so this id check passes for every click it
            // receives.
            if (v.getId() == R.id.id_play_demo_close) {
                finish();
            }
        } );
        findViewById( R.id.id_play_forward_bt_settings ).setOnClickListener( v -> {
            if (v.getId() == R.id.id_play_forward_bt_settings) {
                // finish only marks this activity to close, so startActivity still runs, and Back
                // from the settings screen skips the demo.
                finish();
                startActivity( new Intent( Settings.ACTION_BLUETOOTH_SETTINGS ) );
            }
        } );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { // back button
            finish();
            return true;
        } else
            return super.onOptionsItemSelected( item );
    }
}
