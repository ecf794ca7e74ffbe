/*
 * Checks two start-up effects under Robolectric. The application built from the manifest registers
 * itself as Ect.appContext and creates its four working folders under its files dir.
 * CrashLogHandler hands a crash to the default handler that was set before it ran.
 */
package com.ixlevo.ect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.map.CrashLogHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EctTest {

    @Test
    public void applicationFromManifestCreatesItsWorkingFolders() {
        Ect app = (Ect) RuntimeEnvironment.getApplication();
        assertSame(app, Ect.appContext);
        for (String dir : new String[]{"firmwares", "game_config", "user_photo", "app"}) {
            assertTrue(dir, new File(app.getFilesDir(), dir).isDirectory());
        }
    }

    @Test
    public void anUncaughtExceptionIsHandedOnToTheHandlerItReplaced() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        // The recorder is installed before CrashLogHandler is built, so it is the handler the
        // crash should reach.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add(e));
        RuntimeException crash = new RuntimeException(new IllegalStateException());
        new CrashLogHandler().uncaughtException(Thread.currentThread(), crash);
        // The earlier default is restored before asserting, so the recorder never stays
        // process-wide for later tests when the check fails.
        Thread.setDefaultUncaughtExceptionHandler(before);
        // Exactly one call is expected, carrying the wrapping exception itself rather than its
        // cause.
        assertEquals(List.of(crash), seen);
    }
}
