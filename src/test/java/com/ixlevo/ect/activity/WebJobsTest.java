/*
 * Tests the app's WebView screens under Robolectric: the strategy tab and its JavaScript bridge,
 * comment posting on the strategy detail page against BackendServer, the service centre, about,
 * official site, product info and user agreement pages, and how each page's WebViewClient takes
 * load errors. router() builds RouterActivity with a BleService bound by hand. openFromMine()
 * turns a tap on a mine-menu row into the intent it started, and pull() plays a pull-to-refresh
 * gesture and returns the URL that gets reloaded. The checks read ShadowWebView's recorded URLs
 * and calls, not page content.
 */
package com.ixlevo.ect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.devicemanager.StrategyFragment;
import app.map.AppState;

import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.DataStrategyComment;
import com.ixlevo.ect.service.BleService;
import com.ixlevo.ect.stub.BackendServer;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    private static final String STRATEGY_PAGE = "http://www.game-hall.example/strategy_mobile.html";
    /**
     * The app's bundled error page, which a page switches to after a failed main-frame load.
     */
    private static final String ERROR_PAGE = "file:///android_asset/error.html";

    /** The main screen; Android creates BleService for the device tab's bindService. */
    private static RouterActivity router() {
        // The service is created first so its binder can be registered; bindService from the
        // device tab then connects to this instance.
        BleService ble = Robolectric.buildService(BleService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ble, BleService.class), ble.onBind(null));
        return Robolectric.buildActivity(RouterActivity.class).setup().get();
    }

    /** Taps a row of the "mine" tab's menu and returns the page it opens. */
    private static Intent openFromMine(int row) {
        RouterActivity router = router();
        router.findViewById(R.id.id_tab_mine).performClick();
        // Runs the main-thread work queued by the tab switch before the row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(router).clearNextStartedActivities();
        ((ListView) router.findViewById(R.id.id_mine_menu)).performItemClick(null, row, row);
        return shadowOf(router).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks that the app's intent targets the expected screen before building it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The page ends loading, then a finger pulls the layout down; returns the page it reloads. */
    private static String pull(WebView webView, SwipeRefreshLayout layout) throws Exception {
        // Progress 100 tells the page's chrome client the load has ended, which must stop the
        // spinner before the pull.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(layout.isRefreshing());
        // Loading about:blank first means the page URL is returned only if the refresh listener
        // loads it again.
        webView.loadUrl("about:blank");
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10 and moves in steps of 20 down to 600, far enough that the
        // layout is refreshing after release.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
        assertTrue(layout.isRefreshing());
        // the layout calls its listener when its spinner's animation ends, which a frame draws
        Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        drawChild.setAccessible(true);
        // A 1x1 bitmap is enough, since only the drawing time passed to drawChild matters.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Three frames, at t, t+500 and t+1000 ms, carry the spinner's animation to its end so the
        // listener runs.
        for (long frame = 0; frame <= 1000; frame += 500) {
            for (int i = 0; i < layout.getChildCount(); i++) drawChild.invoke(layout, canvas, layout.getChildAt(i), t + frame);
        }
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void strategyTabShowsItsPageAndTheBridgeOpensAStrategy() throws Exception {
        RouterActivity router = router();
        // Index 0 of the router's fragments is the strategy tab.
        StrategyFragment page = (StrategyFragment) router.fragments.get(0);
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(STRATEGY_PAGE, web.getLastLoadedUrl());
        // The spinner shows while the first load has not reported progress.
        assertTrue(page.swipeLayout.isRefreshing());

        // the page calls native.showMessage / detail(id) / finishCall
        assertSame(page, web.getJavascriptInterface("native"));
        page.showMessage("欢迎");
        assertEquals("欢迎", ShadowToast.getTextOfLatestToast());
        // An id that is not a number ends in a toast instead of opening a screen; "7" opens the
        // detail screen with strategyId 7.
        page.detail("abc");
        assertEquals("打开攻略错误", ShadowToast.getTextOfLatestToast());
        page.finishCall("ok");
        page.detail("7");
        ShadowActivity.IntentForResult opened = shadowOf(router).getNextStartedActivityForResult();
        assertEquals(7, start(GameStrategyDetailActivity.class, opened.intent).strategyId);
        // Even a cancelled result from the detail screen makes the page run
        // refreshViewCommentCount.
        shadowOf(router).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:refreshViewCommentCount()", web.getLastLoadedUrl());

        // With history available, the back button calls goBack on the WebView, counted once.
        web.setCanGoBack(true);
        router.findViewById(R.id.id_web_view_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(STRATEGY_PAGE, pull(page.webView, page.swipeLayout));
        // The strategy page's WebView runs with LOAD_NO_CACHE, so loads skip the cache.
        assertEquals(WebSettings.LOAD_NO_CACHE, page.webView.getSettings().getCacheMode());
    }

    @Test
    public void aCommentIsPostedToTheServerThenTheInputClearsAndTheCommentsRefresh() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            // A logged-in account on the server; the same name and token go into AppState, and the
            // finally block clears them so other tests start logged out.
            BackendServer.Account account = server.addAccount("小明", "password1", "13800000000", "明");
            AppState.userName = account.userName;
            AppState.token = account.token;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameStrategyDetailActivity.class);
            GameStrategyDetailActivity detail = start(GameStrategyDetailActivity.class, intent.putExtra("id", 7));
            ShadowWebView web = shadowOf(detail.webView);
            // The detail URL carries the id extra, here 7.
            assertEquals("http://www.game-hall.example/strategy_detail_mobile.html?id=7", web.getLastLoadedUrl());

            // Spaces around the text are trimmed before posting: " 写得好 " reaches the server as
            // "写得好".
            detail.commentInput.setText(" 写得好 ");
            detail.findViewById(R.id.id_game_strategy_comment_send).performClick();
            // The post is answered off the main thread; the loop idles the main looper and sleeps
            // 10 ms up to 500 times, about 5 s, until the page is sent a javascript: URL.
            for (int i = 0; i < 500 && !web.getLastLoadedUrl().startsWith("javascript:"); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertEquals("javascript:refreshComment()", web.getLastLoadedUrl());
            assertEquals("", detail.commentInput.getText().toString());
            DataStrategyComment comment = server.comments.get(0);
            assertEquals("写得好", comment.getContent());
            assertEquals(7, (int) comment.getStrategyId());
            assertEquals("小明", comment.getUserName());

            // the server gone: a toast, and the text stays for another try
            server.stop();
            // With the server stopped the post fails; the input keeps its text, and the server
            // still holds only the first comment.
            detail.commentInput.setText("再来");
            detail.findViewById(R.id.id_game_strategy_comment_send).performClick();
            // Waits in the same way, this time for the failure toast.
            for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertEquals("网络或服务器异常", ShadowToast.getTextOfLatestToast());
            assertEquals("再来", detail.commentInput.getText().toString());
            assertEquals(1, server.comments.size());
        } finally {
            AppState.userName = null;
            AppState.token = null;
            server.stop();
        }
    }

    @Test
    public void mineTabOpensTheServiceCentrePage() throws Exception {
        // Row 3 of the mine menu opens the service centre.
        ServiceCenterActivity centre = start(ServiceCenterActivity.class, openFromMine(3));
        String page = "https://www.service-center.example/index.php/about/12";
        assertEquals(page, shadowOf(centre.webView).getLastLoadedUrl());
        // Progress 40 means the load is still running, so the spinner stays on.
        shadowOf(centre.webView).getWebChromeClient().onProgressChanged(centre.webView, 40);
        assertTrue(centre.swipeRefreshLayout.isRefreshing());
        assertEquals(page, pull(centre.webView, centre.swipeRefreshLayout));
    }

    @Test
    public void mineTabOpensAboutWhichLeadsToTheOfficialSiteProductInfoAndAgreement() throws Exception {
        // Row 2 of the mine menu opens About; each of its links starts a screen that is built from
        // the started intent.
        AboutActivity about = start(AboutActivity.class, openFromMine(2));
        about.findViewById(R.id.id_about_official_web).performClick();
        OfficialWeb official = start(OfficialWeb.class, shadowOf(about).getNextStartedActivity());
        assertEquals("http://www.official-site.example/", pull(official.webView, official.refreshLayout));
        about.findViewById(R.id.id_about_product_info).performClick();
        ProductInfo info = start(ProductInfo.class, shadowOf(about).getNextStartedActivity());
        assertEquals("http://www.official-site.example/index.php/content/91", pull(info.webView, info.refreshLayout));
        about.findViewById(R.id.id_about_user_agreement).performClick();
        start(UserAgreementActivity.class, shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void userAgreementShowsItsAssetWithScriptsOff() throws Exception {
        // Built without an extra, since the agreement page is a fixed asset.
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        assertEquals("file:///android_asset/userAgreement.html", shadowOf(agreement.webView).getLastLoadedUrl());
        assertFalse(agreement.webView.getSettings().getJavaScriptEnabled());
        // Reading one byte shows the asset ships with the app; read() returns -1 only for an empty
        // file.
        assertTrue(agreement.getAssets().open("userAgreement.html").read() >= 0);
    }

    @Test
    public void aFailedLoadShowsTheErrorPageButAMissingFaviconOrSubResourceDoesNot() throws Exception {
        RouterActivity router = router();
        // Every WebView screen goes through the same error checks.
        WebView[] views = {((StrategyFragment) router.fragments.get(0)).webView,
                Robolectric.buildActivity(GameStrategyDetailActivity.class).setup().get().webView,
                Robolectric.buildActivity(ServiceCenterActivity.class).setup().get().webView,
                Robolectric.buildActivity(OfficialWeb.class).setup().get().webView,
                Robolectric.buildActivity(ProductInfo.class).setup().get().webView,
                Robolectric.buildActivity(UserAgreementActivity.class).setup().get().webView};
        for (WebView view : views) {
            String url = shadowOf(view).getLastLoadedUrl();
            // A failing favicon leaves the page as it is, even though this request is marked as
            // main frame.
            shadowOf(view).getWebViewClient().onReceivedHttpError(view, request(Uri.parse(url).buildUpon().path("/favicon.ico").build(), true), null);
            assertEquals(url, shadowOf(view).getLastLoadedUrl());
            Uri image = Uri.parse(url).buildUpon().path("/logo.png").build();
            // HTTP and network errors on a sub-resource such as an image leave the page as it is
            // too.
            shadowOf(view).getWebViewClient().onReceivedHttpError(view, request(image, false), null);
            shadowOf(view).getWebViewClient().onReceivedError(view, request(image, false), null);
            assertEquals(url, shadowOf(view).getLastLoadedUrl());
            // An HTTP error on the page's own main-frame request switches to the error page.
            shadowOf(view).getWebViewClient().onReceivedHttpError(view, request(Uri.parse(url), true), null);
            assertEquals(ERROR_PAGE, shadowOf(view).getLastLoadedUrl());
            // The page is loaded again first, so the next check shows that onReceivedError, not
            // the earlier HTTP error, loaded the error page.
            view.loadUrl(url);
            shadowOf(view).getWebViewClient().onReceivedError(view, request(Uri.parse(url), true), null);
            assertEquals(ERROR_PAGE, shadowOf(view).getLastLoadedUrl());
        }
    }

    /** A request as WebView hands it to its client. */
    private static WebResourceRequest request(Uri url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
