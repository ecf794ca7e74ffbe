package com.ixlevo.ect;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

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
}
