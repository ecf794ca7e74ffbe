/*
 * Follows the app from launch to the main screen. WelcomeActivity waits 0.8 s, then opens the
 * splash pages on first boot and the router on later boots; the splash's last page also opens the
 * router. With notifications off, the router opens their settings once and shows a warning only if
 * they stay off after that round trip. Each of the router's three tabs brings its own page into
 * view. State left by one boot within a test makes the next boot count as a later launch.
 */
package com.ixlevo.ect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixlevo.ect.R;
import com.ixlevo.ect.service.BleService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /** Starts Welcome and returns the page it opens after its 0.8 s wait. */
    private static Intent boot() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances exactly the 800 ms the welcome screen waits, after which it must already be
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstBootShowsTheSplashPagesAndTheLastPageTapOpensTheMainScreen() {
        Intent intent = boot();
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        ViewPager pages = splash.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());

        // A tap on the first page must start nothing.
        pages.getChildAt(0).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        pages.setCurrentItem(2, false);
        // Every child is tapped, so the test does not depend on which child view holds page 2.
        for (int i = 0; i < pages.getChildCount(); i++) pages.getChildAt(i).performClick();
        assertEquals(RouterActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterBootOpensTheMainScreenDirectly() {
        // The first boot's result is discarded; it only runs the first launch.
        boot();
        assertEquals(RouterActivity.class.getName(), boot().getComponent().getClassName());
    }

    @Test
    public void notificationsOffOpenTheirSettingsOnceAndWarnOnlyIfLeftOff() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        shadowOf(notifications).setImportance(NotificationManager.IMPORTANCE_NONE);
        ActivityController<RouterActivity> controller = Robolectric.buildActivity(RouterActivity.class).setup();
        RouterActivity router = controller.get();
        int opened = 0;
        // Drains every started intent and counts those aimed at notification settings, so a second
        // open would show up as 2.
        for (Intent intent; (intent = shadowOf(router).getNextStartedActivity()) != null; ) {
            if (Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(intent.getAction())) opened++;
        }
        assertEquals(1, opened);
        shadowOf(notifications).setImportance(NotificationManager.IMPORTANCE_DEFAULT);   // the user turns them on
        // Returning with notifications now on shows no toast. Both calls pass the same result
        // code, so only the current importance decides the outcome.
        router.onActivityResult(124, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        shadowOf(notifications).setImportance(NotificationManager.IMPORTANCE_NONE);
        router.onActivityResult(124, Activity.RESULT_CANCELED, null);
        // If notifications are still off, the same return shows the warning toast.
        assertEquals("拒绝通知栏权限 不能使用通知栏唤醒", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void eachMainScreenTabShowsWhenTapped() {
        // Android creates BleService for the device tab's bindService
        BleService ble = Robolectric.buildService(BleService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ble, BleService.class), ble.onBind(null));
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class).setup().get();
        int[] tabs = {R.id.id_tab_strategy, R.id.id_tab_device_manage, R.id.id_tab_mine};
        int[] pages = {R.id.id_web_view_container, R.id.id_device_connect_state, R.id.id_mine_menu};
        // Visits tabs in the order 1, 2, 0, so the first tab is also reached by a tap rather than
        // only by default.
        for (int i : new int[]{1, 2, 0}) {
            router.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, router.viewPager.getCurrentItem());
            Fragment page = router.fragments.get(i);
            // The selected page must report the visible hint, and its marker view must actually be
            // shown.
            assertTrue(page.getUserVisibleHint());
            View content = page.getView().findViewById(pages[i]);
            assertTrue(content.isShown());
        }
    }
}
