/*
 * Sends the official web view to the bundled error.html asset when a main-frame load fails, either
 * at network level or with an HTTP error status. Errors from subresources leave the current page
 * in place.
 */
package app.activity;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlevo.ect.activity.OfficialWeb;

/**
 * Shows the bundled error page when the page itself fails to load, except for a failed favicon
 * request.
 */
public class OfficialWebViewClient extends WebViewClient {
	public final OfficialWeb web;

	public OfficialWebViewClient (OfficialWeb web) {
		this.web = web;
	}

	@Override
	public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
		if (request.isForMainFrame ()) {
			web.webView.loadUrl ("file:///android_asset/error.html");
		}
	}

	@Override
	public void onReceivedHttpError (WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		String path = request.getUrl ().getPath ();

		// A null path skips the favicon test and falls through to the main-frame check. A favicon
		// path is ignored even when it is the main frame.
		if (path != null && path.endsWith ("/favicon.ico")) {} else if (request.isForMainFrame ()) {
			web.webView.loadUrl ("file:///android_asset/error.html");
		}
	}
}
