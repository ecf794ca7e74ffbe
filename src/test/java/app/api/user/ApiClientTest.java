/*
 * Tests ApiClient against a BackendServer started before each test and stopped after it.
 * AppState's user name and token are cleared after each test so the next one starts logged out.
 * The nickname test shows the request succeeds only when both values are set. The download test
 * checks the saved bytes, and expects a false result for a file the server lacks or a path that
 * can't be written.
 */
package app.api.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.map.AppState;

import com.ixlevo.ect.stub.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void stopServer() {
        AppState.userName = null;
        AppState.token = null;
        server.stop();
    }

    /**
     * With only the user name, then only the token, the code is 1; with both set it is 0 and the
     * account's nickname changes.
     */
    @Test
    public void userNameAndTokenHeadersGoOutOnlyWhenBothAreSet() {
        BackendServer.Account account = server.addAccount("小明", "password1", "13800000000", "明");
        AppState.userName = "小明";
        assertEquals(1, changeNickName("甲"));
        AppState.userName = null;
        AppState.token = account.token;
        assertEquals(1, changeNickName("乙"));
        AppState.userName = "小明";
        assertEquals(0, changeNickName("丙"));
        assertEquals("丙", account.nickName);
    }

    @Test
    public void downloadLandsOnDiskAndAFailedOneReportsFalse() throws Exception {
        byte[] apk = "apk content".getBytes();
        String path = server.publishApp("2.0", "ect.apk", apk).path;
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File apkFile = new File(dir, "ect.apk");
        assertEquals(List.of(true), download(path, apkFile));
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        // not on the server, and a file that can't be written
        assertEquals(false, download("/api/user/file/app/99/none.apk", new File(dir, "none.apk")).get(0));
        assertEquals(false, download(path, new File(dir, "no_such_dir/ect.apk")).get(0));
    }

    private static int changeNickName(String nickName) {
        return ApiClient.instance.api.changeNickName("小明", nickName).blockingFirst().getCode();
    }

    /**
     * Starts a download and waits for its callback, idling the main looper between checks so
     * results posted there arrive; the list is thread-safe because the callback may add to it from
     * another thread.
     */
    private static List<Boolean> download(String path, File file) throws InterruptedException {
        List<Boolean> results = new CopyOnWriteArrayList<>();
        ApiClient.instance.downloadFile(path, file, results::add);
        // At most 500 rounds of idling plus a 10 ms sleep, about five seconds, then the list is
        // returned, empty if no result came.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return results;
    }
}
