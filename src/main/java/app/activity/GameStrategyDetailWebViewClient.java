/*
 * Swaps the strategy detail WebView to the bundled error.html asset when a main-frame request
 * fails at network level or gets an HTTP error status. Failures of images, scripts and other
 * subresources are ignored, so a partly broken page stays on screen.
 */
package app.activity;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlevo.ect.activity.GameStrategyDetailActivity;

/**
 * Replaces the page with the bundled error page whenever the page itself fails to load.
 */
public class GameStrategyDetailWebViewClient extends WebViewClient {
	public final GameStrategyDetailActivity activity;

	public GameStrategyDetailWebViewClient (GameStrategyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
		if (request.isForMainFrame ()) {
			activity.webView.loadUrl ("file:///android_asset/error.html");
		}
	}

	@Override
	public void onReceivedHttpError (WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		String path = request.getUrl ().getPath ();

		// getPath can be null, so it is checked before endsWith. A favicon path is skipped even
		// for the main frame, so a missing icon never replaces the page.
		if (path != null && path.endsWith ("/favicon.ico")) {} else if (request.isForMainFrame ()) {
			activity.webView.loadUrl ("file:///android_asset/error.html");
		}
	}
}
