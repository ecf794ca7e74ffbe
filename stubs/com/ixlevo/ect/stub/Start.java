/*
 * Stand-in for the host's start: Android isn't here, so Robolectric plays the phone. It launches the app the way the
 * launcher does (the manifest's MAIN/LAUNCHER activity, with the Application Ect created from the manifest), with the
 * backend server (BackendServer) and BLE device (DeviceStandIn) stand-ins running, follows it on a first boot to the
 * screen the user lands on (Welcome, the splash pages, a tap on the last one, the main screen and each of its three
 * tabs) and writes a PNG of each screen reached under target/screens/. It asserts nothing; its name matches none of
 * surefire's default includes, so `mvn test` leaves it out.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.ixlevo.ect.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixlevo.ect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        screens.mkdirs();
        Context app = RuntimeEnvironment.getApplication();
        // the device beside the phone; surefire's -Drobolectric.bindRealServices=true lets bindService create services
        DeviceStandIn.plugIn();

        // the launcher: the manifest's MAIN/LAUNCHER activity
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = open(launch);
        save(welcome, "welcome");

        // first boot: after 0.8 s Welcome opens the splash pages
        Activity splash = open(next(welcome, 800));
        ViewPager pages = splash.findViewById(R.id.viewPager);
        int count = pages.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            pages.setCurrentItem(i, false);
            idle(0);
            save(splash, "splash-" + (i + 1));
        }
        // a tap on the last page opens the main screen
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) pages.getChildAt(i).performClick();
        }
        Activity router = open(next(splash, 0));
        idle(1000);
        save(router, "main-strategy");
        router.findViewById(R.id.id_tab_device_manage).performClick();
        // the app connects to the device and reads it on its own threads
        TextView state = router.findViewById(R.id.id_device_connect_state);
        DeviceStandIn.until(() -> state.getText().toString().equals("设备已连接"));
        idle(1000);
        save(router, "main-device-manager");
        router.findViewById(R.id.id_tab_mine).performClick();
        idle(1000);
        save(router, "main-mine");

        server.stop();
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /** The app activity the given one starts within the given time (system pages it opens on the way are passed by). */
    private Intent next(Activity from, long millis) {
        idle(millis);
        Intent intent;
        do {
            // Robolectric only records a started activity's intent and never launches it, so each
            // one is taken from here and built by open().
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(from.getPackageName())));
        return intent;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
