package app.activity;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlevo.ect.activity.ServiceCenterActivity;

/**
 * Shows the bundled error page on any load or HTTP error of the page itself. A failed favicon
 * request is ignored, so a missing icon does not replace the page.
 */
public class ServiceCenterWebViewClient extends WebViewClient {
	public final ServiceCenterActivity activity;

	public ServiceCenterWebViewClient (ServiceCenterActivity activity) {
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

		if (path != null && path.endsWith ("/favicon.ico")) {} else if (request.isForMainFrame ()) {
			activity.webView.loadUrl ("file:///android_asset/error.html");
		}
	}
}
