/*
 * Replaces the strategy page with the bundled error page when its main document fails to load or
 * returns an HTTP error; failed sub-resources and favicon requests are ignored.
 */
package app.devicemanager;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StrategyWebViewClient extends WebViewClient {
    public final StrategyFragment fragment;

    public StrategyWebViewClient(StrategyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // 这里进行无网络或错误处理
        if (request.isForMainFrame()) {
            fragment.webView.loadUrl("file:///android_asset/error.html");
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        String path = request.getUrl().getPath();

        if (path != null && path.endsWith("/favicon.ico")) {
            // ignore this
        } else if (request.isForMainFrame()) {
            // Loads into the fragment's webView field, which is the view this client is attached
            // to.
            fragment.webView.loadUrl("file:///android_asset/error.html");
        }
    }
}
