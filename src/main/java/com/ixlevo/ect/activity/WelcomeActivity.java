/*
 * Startup screen that loads the stored user info, then hands off to the next screen after a short
 * wait. Two tasks are posted on one Handler. At 700 ms, checkScreen writes the real screen size, a
 * notch flag for Xiaomi devices and a full-screen flag into static fields of ScreenUtils. At 800
 * ms, openNextPage picks the splash or router screen and finishes this one. The shorter delay
 * makes the screen check run first, so the next screen already sees those values.
 */
package com.ixlevo.ect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import app.map.AppState;
import app.util.ScreenUtils;

import com.ixlevo.ect.R;

public class WelcomeActivity extends Activity {
    public static final String TAG = WelcomeActivity.class.getSimpleName();

    public Handler handler;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_welcome );

        // delayed message
        handler = new Handler();
        // load the user info
        AppState.loadUserInfo();
        // go to next page
        handler.postDelayed( this::openNextPage, 800 ); // 0.8s
        // detect the screen size
        handler.postDelayed( this::checkScreen, 700 ); // 0.7s
    }

    @Override
    public void onDestroy() {
        // A screen closed before its wait ends opens no next page.
        handler.removeCallbacksAndMessages( null );
        super.onDestroy();
    }

    /*
     * Check: whether full screen, and whether a Xiaomi device has a notch.
     */
    public final void checkScreen() {
        final Rect rect = new Rect();
        final Window window = getWindow();
        // The visible frame leaves out the status bar, so its top is 0 only when no status bar is
        // shown.
        window.getDecorView().getWindowVisibleDisplayFrame( rect );

        Point point = ScreenUtils.getRealDisplaySize();
        ScreenUtils.screenWidth = point.x;
        ScreenUtils.screenHeight = point.y;

        if (ScreenUtils.isXiaomi()) {
            // known screen heights of models without a notch
            Point mi_point = new Point();
            // The checks run in order and the first match wins, so the specific "8" models come
            // before the catch-all "8" test. "mi 8 se" gets 2244, while "mi 8", or any other model
            // containing 8, falls through to 2248. A model that matches none of them leaves the
            // expected height at 0.
            if (Build.MODEL.toLowerCase().contains( "8" ) && Build.MODEL.toLowerCase().contains( "se" )) {
                mi_point.x = 1080;
                mi_point.y = 2244;
            } else if (Build.MODEL.toLowerCase().contains( "8" ) && Build.MODEL.toLowerCase().contains( "explorer" )) {
                mi_point.x = 1080;
                mi_point.y = 2248;
            } else if (Build.MODEL.toLowerCase().contains( "8" ) && Build.MODEL.toLowerCase().contains( "ud" )) {
                mi_point.x = 1080;
                mi_point.y = 2248;
            } else if (Build.MODEL.toLowerCase().contains( "8" ) && Build.MODEL.toLowerCase().contains( "lite" )) {
                mi_point.x = 1080;
                mi_point.y = 2280;
            } else if (Build.MODEL.toLowerCase().contains( "poco" ) && Build.MODEL.toLowerCase().contains( "f1" )) {
                mi_point.x = 1080;
                mi_point.y = 2246;
            } else if (Build.MODEL.toLowerCase().contains( "redmi" ) && Build.MODEL.toLowerCase().contains( "6" )
                    && Build.MODEL.toLowerCase().contains( "pro" )) {
                mi_point.x = 1080;
                mi_point.y = 2280;
            } else if (Build.MODEL.toLowerCase().contains( "8" )) {
                mi_point.x = 1080;
                mi_point.y = 2248;
            }
            // Any real height other than the expected one counts as a notch. A height of 2248 on a
            // plain "8" model gives false, and an unmatched model, whose expected height is 0,
            // gives true for any nonzero height.
            if (point.y != mi_point.y) {
                ScreenUtils.hasNotch = true; // has notch
            } else {
                ScreenUtils.hasNotch = false; // no notch
            }
        }

        final boolean isFullScreen = (rect.top == 0);
        ScreenUtils.setFullScreen( isFullScreen );

        // This logged value also needs the bottom to reach the real height, so it can differ from
        // the flag stored above.
        Log.d( TAG, "checkScreen: full screen: " + (rect.top == 0 && rect.bottom == point.y) );
        Log.d( TAG, "checkScreen: welcome size: " + rect + System.currentTimeMillis() );
        Log.d( TAG, "checkScreen: screen raw size: " + point );
        Log.d( TAG, "checkScreen: " + Build.MODEL );
        Log.d( TAG, "checkScreen: " + Build.MANUFACTURER );
    }

    /**
     * Opens the splash pages on first boot, otherwise the router page.
     */
    public final void openNextPage() {
        if (AppState.checkFirstBoot()) {
            Intent intent = new Intent( WelcomeActivity.this, SplashScreenActivity.class );
            startActivity( intent );
        } else {
            Intent intent = new Intent( WelcomeActivity.this, RouterActivity.class );
            startActivity( intent );
        }
        // Finishing here keeps this screen off the back stack, so Back from the next screen does
        // not return to it.
        this.finish();
    }

}
